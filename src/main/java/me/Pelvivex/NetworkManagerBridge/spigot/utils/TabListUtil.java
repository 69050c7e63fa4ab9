/*
 * Keeps a reference to the bridge and a map from string keys to group settings, each a prefix, a
 * suffix, a position and a mode. The map starts empty, and both it and the bridge getter are
 * private to the class.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils;

import java.util.HashMap;
import java.util.Map;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

public class TabListUtil {

    private NetworkManagerBridge networkManagerBridge;
    private Map<String, ConfigGroup> groupMap;

    public TabListUtil(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
        this.groupMap = new HashMap<>();
    }

    /**
     * Immutable: every field is final and set once in the constructor.
     */
    private class ConfigGroup {
        final String prefix, suffix;
        final int position;
        final Mode mode;

        ConfigGroup(String prefix, String suffix, int position, Mode mode) {
            this.prefix = prefix;
            this.suffix = suffix;
            this.position = position;
            this.mode = mode;
        }

        String getPrefix() {
            return prefix;
        }

        String getSuffix() {
            return suffix;
        }

        int getPosition() {
            return position;
        }

        Mode getMode() {
            return mode;
        }
    }

    /**
     * The four values a ConfigGroup can hold in its mode field.
     */
    private enum Mode {
        FALSE,
        PREFIX,
        SUFFIX,
        BOTH
    }

    /*
    Getter
     */

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }

}
