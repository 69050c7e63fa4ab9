package me.Pelvivex.NetworkManagerBridgeAPI;

import me.Pelvivex.NetworkManagerBridgeAPI.cache.CacheManager;

/**
 * Plugin entry point giving access to caches, permissions, translated messages, formatting and the
 * scheduler.
 */
public interface NetworkManagerPlugin {

    /**
     * Reports the configured server mode, one of the values listed in ServerMode.
     */
    ServerMode getServerMode();

    /**
     *  Sends a debug message to the console.
     *
     * @param message The message sent to the console
     */
    void debug(String message);

    /**
     * Gets the cache manager for the {@link NetworkManagerPlugin}
     *
     * @return CacheManager for the {@link NetworkManagerPlugin}
     */
    CacheManager getCacheManager();

    /**
     * Gets the permission manager for the {@link NetworkManagerPlugin}
     *
     * @return The {@link NetworkManagerPlugin} permissions manager
     */
    PermissionManager getPermissionManager();

    /**
     * Gets a translated message of the {@link NetworkManagerPlugin}
     *
     * @param key The translation message key
     *
     * @return Translation message requested
     */
    String getMessage(String key);

    /**
     * Applies formatting to a string
     *
     * @param message The message to be formatted
     *
     * @return The formatted message
     */
    String format(String message);

    /**
     * The {@link NetworkManagerPlugin} scheduler for repeating and delayed tasks
     *
     * @return {@link NetworkManagerPlugin} scheduler
     */
    Scheduler getScheduler();
}
