/*
 * Keeps a host's inventory values indexed by their attribute key, in the order in which the keys
 * were first added.
 */
package de.norrotor.ldc.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Inventory data of a host: attribute values keyed by attribute key.
 */
public class Inventory {
    /**
     * One inventory attribute.
     */
    public static class Value {
        private String attribute_key;
        private String attribute_value;

        public String getAttribute_key() {
            return attribute_key;
        }

        public void setAttribute_key(final String _attribute_key) {
            attribute_key = _attribute_key;
        }

        public String getAttribute_value() {
            return attribute_value;
        }

        public void setAttribute_value(final String _attribute_value) {
            attribute_value = _attribute_value;
        }
    }

    /**
     * A LinkedHashMap keeps first-insertion order; putting a key again replaces the value but
     * keeps its position.
     */
    private final Map<String, Value> content = new LinkedHashMap<>();

    /**
     * @return the live map of values by attribute key
     */
    public Map<String, Value> getContent() {
        // Returned live, so changes callers make go straight into this inventory and nothing is
        // notified.
        return content;
    }

    /**
     * Stores a value under its attribute key.
     *
     * @param _value the value
     */
    public void putEntry(final Value _value) {
        // A null value throws a NullPointerException; a value without a key is stored under the
        // null key, which the map allows.
        content.put(_value.getAttribute_key(), _value);
    }
}
