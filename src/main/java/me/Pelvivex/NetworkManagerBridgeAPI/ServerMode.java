package me.Pelvivex.NetworkManagerBridgeAPI;

/**
 * Value returned by NetworkManagerPlugin.getServerMode.
 */
public enum ServerMode {
    /** Server is set to online mode */
    ONLINE,

    /** Server is set to offline mode */
    OFFLINE,

    /** Server is set to a mixed mode */
    MIXED
}
