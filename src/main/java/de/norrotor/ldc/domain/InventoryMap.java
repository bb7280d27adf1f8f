/*
 * Describes how inventory values are shown. Columns, keyed by attribute key, give a label, a shown
 * unit and the unit of the stored value. Collections are named presets that list the keys of the
 * columns they show. Columns and presets are plain objects that fire no events; the map and list
 * are handed out live, and the reverse lookup is rebuilt on each call.
 */
package de.norrotor.ldc.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes the inventory columns (label, unit) and the column presets.
 */
public class InventoryMap {
    /**
     * One inventory column.
     */
    public static class Column {
        private String label;
        private String unit;
        private String is_unit;

        /**
         * The no-argument constructors leave all fields null.
         */
        public Column() {
        }

        /**
         * @param _label header
         * @param _unit shown unit
         * @param _is_unit unit of the stored value
         */
        public Column(final String _label, final String _unit, final String _is_unit) {
            label = _label;
            unit = _unit;
            is_unit = _is_unit;
        }

        public String getLabel() {
            return label;
        }

        public String getUnit() {
            return unit;
        }

        public String getIs_unit() {
            return is_unit;
        }
    }

    /**
     * A column preset.
     */
    public static class Collection {
        private String sid;
        private String label;
        /**
         * Kept by reference as given; null means the preset shows no column.
         */
        private List<String> enable;

        public Collection() {
        }

        /**
         * @param _sid id of the preset
         * @param _label name of the preset
         * @param _enable keys of the shown columns
         */
        public Collection(final String _sid, final String _label, final List<String> _enable) {
            sid = _sid;
            label = _label;
            enable = _enable;
        }

        public String getSid() {
            return sid;
        }

        public String getLabel() {
            return label;
        }

        public List<String> getEnable() {
            return enable;
        }

        /**
         * @param _key a column key
         * @return true if the preset shows that column
         */
        public boolean isEnabled(final String _key) {
            // A null list and an unknown key both give false. For example, enable [cpu, ram]
            // answers true for ram and false for disk.
            return enable != null && enable.contains(_key);
        }
    }

    private Map<String, Column> columns = new LinkedHashMap<>();
    private List<Collection> collections = new ArrayList<>();

    /**
     * @return the columns by attribute key
     */
    public Map<String, Column> getColumns() {
        return columns;
    }

    public void setColumns(final Map<String, Column> _columns) {
        // Null resets to an empty map, so getColumns and getReverseColumns never see null; a given
        // map is kept by reference.
        columns = _columns == null ? new LinkedHashMap<>() : _columns;
    }

    /**
     * @return the attribute key of each column
     */
    public Map<Column, String> getReverseColumns() {
        // Column does not override equals or hashCode, so keys are matched by identity; if one
        // Column object sits under two keys, the later key wins.
        final Map<Column, String> reverse = new LinkedHashMap<>();
        for (final Map.Entry<String, Column> entry : columns.entrySet()) {
            reverse.put(entry.getValue(), entry.getKey());
        }
        return reverse;
    }

    /**
     * @return the presets (a live list)
     */
    public List<Collection> getCollections() {
        return collections;
    }

    public void setCollections(final List<Collection> _collections) {
        collections = _collections;
    }

    /**
     * @param _key attribute key
     * @return the unit of the stored value of that column, or null
     */
    public String getColumnIs_unit(final String _key) {
        final Column column = columns.get(_key);
        // An unknown key and a column without is_unit both give null.
        return column == null ? null : column.getIs_unit();
    }
}
