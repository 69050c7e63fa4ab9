package me.Pelvivex.NetworkManagerBridge.spigot.hooks;

import org.bukkit.Bukkit;

/**
 * A hook into the plugin of the same name, loaded by PluginHookManager.
 */
public abstract class PluginHookModule {

    private String name;

    public PluginHookModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        // The name must match the plugin's name in Bukkit. This is false when that plugin is
        // missing or disabled.
        return Bukkit.getPluginManager().isPluginEnabled(getName());
    }

    public abstract void load();
}
