package me.Pelvivex.NetworkManagerBridgeAPI.cache.modules;

import java.util.ArrayList;

/**
 * Network Manager Cached Values Manager gives the variables of nm_values.
 */
public interface CachedValues {

    Object getObject(String variable);

    String getMessage(String variable);

    /**
     * Matched on the variable name. A variable appearing twice in the list is not merged.
     */
    Value getValue(String variable);

    /**
     * The returned list is the cache's own. Tests add or remove Values in it to change what
     * lookups return, and restore it afterwards.
     */
    ArrayList<Value> getValues();

    /**
     * One variable and its value.
     */
    class Value {

        private String variable;
        private Object value;

        public Value(String variable, Object value) {
            this.variable = variable;
            this.value = value;
        }

        public String getVariable() {
            return variable;
        }

        public Object getValue() {
            return value;
        }
    }
}
