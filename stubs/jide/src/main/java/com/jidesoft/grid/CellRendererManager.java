/*
 * Stand-in for JIDE's com.jidesoft.grid.CellRendererManager, written from the console's callers.
 * A global registry of table cell renderers keyed by cell class and editor context; the tables of this stand-in
 * (CellStyleTable and its subclasses) take their cell renderers from it.
 */
package com.jidesoft.grid;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {

	/** Stands for "no context" in the registry. */
	private static final EditorContext NO_CONTEXT = new EditorContext("");

	private static final Map<Class<?>, Map<EditorContext, TableCellRenderer>> RENDERERS = new HashMap<>();

	private CellRendererManager() {
	}

	/**
	 * Registers the default renderer: a ContextSensitiveCellRenderer for every class, which shows the text of the
	 * ObjectConverterManager.
	 */
	public static synchronized void initDefaultRenderer() {
		// Only this Object renderer is registered here, while JIDE's initDefaultRenderer also
		// registers renderers for other types such as Boolean.
		registerRenderer(Object.class, new ContextSensitiveCellRenderer());
	}

	/**
	 * Registers a renderer for the cells of a class that have no editor context.
	 *
	 * @param _type the cell class
	 * @param _renderer the renderer
	 */
	public static void registerRenderer(final Class<?> _type, final TableCellRenderer _renderer) {
		registerRenderer(_type, _renderer, null);
	}

	/**
	 * Registers a renderer for the cells of a class with the given editor context.
	 *
	 * @param _type the cell class
	 * @param _renderer the renderer
	 * @param _context the editor context, or null for cells without one
	 */
	public static synchronized void registerRenderer(final Class<?> _type, final TableCellRenderer _renderer,
			final EditorContext _context) {
		RENDERERS.computeIfAbsent(_type, _k -> new HashMap<>()).put(_context == null ? NO_CONTEXT : _context,
				_renderer);
	}

	/**
	 * Looks up the renderer for a cell: first one registered with the cell's context for the class, its superclasses
	 * and interfaces, then one registered without context the same way.
	 *
	 * @param _type the cell class
	 * @param _context the cell's editor context, or null
	 * @return the renderer, or null if none fits
	 */
	static synchronized TableCellRenderer getRenderer(final Class<?> _type, final EditorContext _context) {
		// Package-private in this stub, whereas JIDE's getRenderer is public.
		if (_context != null) {
			final TableCellRenderer r = find(_type, _context);
			if (r != null) {
				return r;
			}
		}
		return find(_type, NO_CONTEXT);
	}

	private static TableCellRenderer find(final Class<?> _type, final EditorContext _context) {
		final Deque<Class<?>> queue = new ArrayDeque<>();
		final Set<Class<?>> seen = new HashSet<>();
		queue.add(_type == null ? Object.class : _type);
		while (!queue.isEmpty()) {
			final Class<?> c = queue.poll();
			if (!seen.add(c)) {
				continue;
			}
			final Map<EditorContext, TableCellRenderer> byContext = RENDERERS.get(c);
			if (byContext != null && byContext.get(_context) != null) {
				return byContext.get(_context);
			}
			if (c.getSuperclass() != null) {
				queue.add(c.getSuperclass());
			}
			for (final Class<?> i : c.getInterfaces()) {
				queue.add(i);
			}
			if (queue.isEmpty() && !seen.contains(Object.class)) {
				queue.add(Object.class);
			}
		}
		return null;
	}

}
