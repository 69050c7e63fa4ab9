// Stand-in for Bukkit 1.12's org.bukkit.permissions.PermissionAttachment: only the members this project calls.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PermissionAttachment {

    private final Map<String, Boolean> permissions = new LinkedHashMap<String, Boolean>();
    private final Permissible permissible;
    private final Plugin plugin;

    public PermissionAttachment(Plugin plugin, Permissible permissible) {
        // A disabled plugin gets an IllegalArgumentException here; Bukkit throws
        // IllegalPluginAccessException for that case and keeps IllegalArgumentException for a null
        // plugin.
        if (plugin == null || !plugin.isEnabled()) {
            throw new IllegalArgumentException("Plugin " + plugin + " is disabled");
        }
        this.plugin = plugin;
        this.permissible = permissible;
    }

    /** A copy of the nodes this attachment sets. */
    public Map<String, Boolean> getPermissions() {
        synchronized (permissions) {
            return new LinkedHashMap<String, Boolean>(permissions);
        }
    }

    public void setPermission(String name, boolean value) {
        synchronized (permissions) {
            permissions.put(name.toLowerCase(Locale.ENGLISH), value);
        }
        permissible.recalculatePermissions();
    }

    public boolean remove() {
        try {
            permissible.removeAttachment(this);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
