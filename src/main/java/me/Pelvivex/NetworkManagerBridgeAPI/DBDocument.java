/*
 * Wraps one result row's column-to-value map; the typed getters read a column and turn a missing
 * or null value into null, 0 or false.
 */
package me.Pelvivex.NetworkManagerBridgeAPI;

import java.util.Map;

/**
 * One row of a query result, its values by column name.
 */
public class DBDocument {

    private Map<String, Object> data;

    public DBDocument(Map<String, Object> data) {
        this.data = data;
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        // A Boolean is returned as is; any other value must be a Number and counts as true when
        // non-zero, so 1 gives true and 0 gives false.
        return value instanceof Boolean ? (Boolean) value : value != null && ((Number) value).intValue() != 0;
    }
}
