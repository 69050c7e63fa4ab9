// Stand-in for Bukkit 1.12's org.bukkit.plugin.java.JavaPluginLoader: loads, enables and disables a JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {

    private final Server server;

    public JavaPluginLoader(Server instance) { this.server = instance; }

    /** Reads plugin.yml from a jar or a classes directory. */
    public PluginDescriptionFile getPluginDescription(File file) throws Exception {
        // Bukkit reads only jars and throws InvalidDescriptionException if plugin.yml is missing.
        if (file.isDirectory()) {
            try (InputStream in = new FileInputStream(new File(file, "plugin.yml"))) {
                return new PluginDescriptionFile(in);
            }
        }
        try (JarFile jar = new JarFile(file); InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
            return new PluginDescriptionFile(in);
        }
    }

    /** Makes the plugin's main class in its own class loader (parent first: the server's). */
    public Plugin loadPlugin(File file, File dataFolder) throws Exception {
        PluginDescriptionFile description = getPluginDescription(file);
        // No depend check, and unlike Bukkit's PluginClassLoader this loader cannot find other
        // plugins' classes.
        ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).newInstance();
        plugin.init(server, description, dataFolder, file, loader);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        // No PluginEnableEvent follows, unlike Bukkit.
        if (!plugin.isEnabled()) {
            server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        // No PluginDisableEvent, unlike Bukkit.
        if (plugin.isEnabled()) {
            server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
            }
        }
    }
}
