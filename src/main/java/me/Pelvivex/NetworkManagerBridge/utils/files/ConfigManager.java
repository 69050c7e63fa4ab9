/*
 * Backs a settings.yml file: the constructor hands seventeen keys with default values to a Config
 * and then saves it, and each getter reads one fixed key back through getConfig. Values come back
 * as text or booleans depending on the getter, and only the Redis port is converted to a number
 * here.
 */
package me.Pelvivex.NetworkManagerBridge.utils.files;

import java.io.File;

import me.Pelvivex.NetworkManagerBridgeAPI.NetworkManagerPlugin;

public class ConfigManager {

    private NetworkManagerPlugin plugin;
    private Config config;

    public ConfigManager(NetworkManagerPlugin plugin, String path) {
        this.plugin = plugin;
        // The file name is fixed and path only names the folder, so a path of plugins/X gives
        // plugins/X/settings.yml.
        config = new Config(path + File.separator + "settings.yml");
        config.addDefault("networkmanager.mysql.host", "localhost");
        config.addDefault("networkmanager.mysql.port", 3306);
        config.addDefault("networkmanager.mysql.database", "network");
        config.addDefault("networkmanager.mysql.username", "manager");
        config.addDefault("networkmanager.mysql.password", "password");
        config.addDefault("networkmanager.mysql.connectioncheck", false);
        config.addDefault("networkmanager.redis.enabled", false);
        config.addDefault("networkmanager.redis.host", "localhost");
        config.addDefault("networkmanager.redis.port", 6379);
        config.addDefault("networkmanager.redis.password", "password");
        config.addDefault("networkmanager.use-vaulthook", false);
        config.addDefault("networkmanager.permissions.vault_assumption", "local");
        config.addDefault("networkmanager.permissions.vault_offline", false);
        config.addDefault("networkmanager.chatformat.enabled", false);
        config.addDefault("networkmanager.chatformat.format", "&7%playername% &c> &r%message%");
        config.addDefault("networkmanager.servername", "");
        config.addDefault("networkmanager.updatechecker", true);
        // save runs once, after all seventeen defaults are in place.
        config.save();
    }

    public Config getConfig() {
        return this.config;
    }


    public String getMySQLHost() {
        return getConfig().getString("networkmanager.mysql.host");
    }

    /**
     * The default port is stored as the number 3306, but getString returns it as text such as
     * "3306", so callers must convert it themselves.
     */
    public String getMySQLPort() {
        return getConfig().getString("networkmanager.mysql.port");
    }

    public String getMySQLDatabase() {
        return getConfig().getString("networkmanager.mysql.database");
    }

    public String getMySQLUsername() {
        return getConfig().getString("networkmanager.mysql.username");
    }

    public String getMySQLPassword() {
        return getConfig().getString("networkmanager.mysql.password");
    }

    public Boolean isRedisEnabled() {
        return getConfig().getBoolean("networkmanager.redis.enabled");
    }


    public String getRedisHost() {
        return getConfig().getString("networkmanager.redis.host");
    }

    public Integer getRedisPort() {
        // Integer.parseInt throws NumberFormatException unless the stored text is a plain decimal
        // integer; the default 6379 parses to 6379.
        return Integer.parseInt(getConfig().getString("networkmanager.redis.port"));
    }

    public String getRedisPassword() {
        return getConfig().getString("networkmanager.redis.password");
    }

    public Boolean useVaultHook() {
        return getConfig().getBoolean("networkmanager.use-vaulthook");
    }

    public Boolean useVaultLocal() {
        // The comparison ignores case, so "local", "Local" and "LOCAL" all give true and any other
        // text gives false.
        return getConfig().getString("networkmanager.permissions.vault_assumption").equalsIgnoreCase("local");
    }

    public Boolean useVaultOffline() {
        return getConfig().getBoolean("networkmanager.permissions.vault_offline");
    }

    public Boolean isChatFormatEnabled() {
        return getConfig().getBoolean("networkmanager.chatformat.enabled");
    }

    public String getChatFormat() {
        return getConfig().getString("networkmanager.chatformat.format");
    }

    public String getServerName() {
        return getConfig().getString("networkmanager.servername");
    }

    public boolean updateCheckerEnabled() {
        return getConfig().getBoolean("networkmanager.updatechecker");
    }

    public boolean isDebug() {
        // networkmanager.debug is not among the keys given defaults in the constructor, so its
        // value comes only from the file or the Config.
        return getConfig().getBoolean("networkmanager.debug");
    }


    private NetworkManagerPlugin getNetworkManagerBridge() {
        return this.plugin;
    }

}
