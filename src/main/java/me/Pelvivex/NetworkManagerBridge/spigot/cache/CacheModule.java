/*
 * A named cache that a subclass refills in reload, which may throw SQLException to whoever
 * triggers the reload.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache;

import java.sql.SQLException;

/**
 * One cache that NMCacheManager reloads by name.
 */
public abstract class CacheModule {

    private String name;

    public CacheModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void reload() throws SQLException;
}
