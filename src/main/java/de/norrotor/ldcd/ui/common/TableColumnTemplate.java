/*
 * Mutable bean describing one table column: the bound property, title, value class, width,
 * visibility, editability, JIDE converter and editor contexts, and an id flag. The PROPERTY_*
 * constants hold the bean property names of these fields, so columns can be configured by string.
 * The class is abstract but declares no abstract method.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;

public abstract class TableColumnTemplate
{
    //~ Static ---------------------------------------------------------------------------------------------------------

    public static final String PROPERTY_CLAZZ = "clazz";
    public static final String PROPERTY_CONVERTER_CONTEXT = "converterContext";
    public static final String PROPERTY_EDITABLE = "editable";
    public static final String PROPERTY_EDITOR_CONTEXT = "editorContext";
    /**
     * The value is "idColumn", not "id", so it matches the field and the isIdColumn accessor.
     */
    public static final String PROPERTY_ID = "idColumn";
    public static final String PROPERTY_PROPERTY = "property";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_VISIBLE = "visible";
    public static final String PROPERTY_WIDTH = "width";

    //~ Instance -------------------------------------------------------------------------------------------------------

    private Class<?>         clazz;
    private ConverterContext converterContext;
    /**
     * Boxed so it can be left null, unlike idColumn, which defaults to false.
     */
    private Boolean          editable;
    private EditorContext    editorContext;
    /**
     * Primitive, so its getter is isIdColumn rather than a get-prefixed one.
     */
    private boolean          idColumn;
    private String           property;
    private String           title;
    /**
     * Boxed like editable, so null is possible.
     */
    private Boolean          visible;
    /**
     * Boxed, so getWidth may return null when no width was set.
     */
    private Integer          width;

    //~ Methods --------------------------------------------------------------------------------------------------------

    public Class<?> getClazz()
    {
        return clazz;
    }


    public ConverterContext getConverterContext()
    {
        return converterContext;
    }


    public Boolean getEditable()
    {
        return editable;
    }


    public EditorContext getEditorContext()
    {
        return editorContext;
    }


    public String getProperty()
    {
        return property;
    }


    public String getTitle()
    {
        return title;
    }


    public Boolean getVisible()
    {
        return visible;
    }


    public Integer getWidth()
    {
        return width;
    }


    public boolean isIdColumn()
    {
        return idColumn;
    }


    public void setClazz(final Class<?> _clazz)
    {
        clazz = _clazz;
    }


    public void setConverterContext(final ConverterContext _converterContext)
    {
        converterContext = _converterContext;
    }


    public void setEditable(final Boolean _editable)
    {
        editable = _editable;
    }


    public void setEditorContext(final EditorContext _editorContext)
    {
        editorContext = _editorContext;
    }


    public void setIdColumn(final boolean _idColumn)
    {
        idColumn = _idColumn;
    }


    public void setProperty(final String _property)
    {
        property = _property;
    }


    public void setTitle(final String _title)
    {
        title = _title;
    }


    public void setVisible(final Boolean _visible)
    {
        visible = _visible;
    }


    public void setWidth(final Integer _width)
    {
        width = _width;
    }
}
