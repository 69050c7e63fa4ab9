// Stand-in for Bukkit 1.12's org.bukkit.plugin.Plugin: only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;

public interface Plugin extends TabExecutor {

    PluginDescriptionFile getDescription();
    Server getServer();
    boolean isEnabled();
    void onDisable();
    void onLoad();
    void onEnable();
    String getName();
}
