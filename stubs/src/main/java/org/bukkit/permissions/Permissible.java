// Stand-in for Bukkit 1.12's org.bukkit.permissions.Permissible (with ServerOperator's isOp/setOp): only the members this project calls.
package org.bukkit.permissions;

import org.bukkit.plugin.Plugin;

public interface Permissible {

    boolean isPermissionSet(String name);
    boolean hasPermission(String name);
    PermissionAttachment addAttachment(Plugin plugin);
    void removeAttachment(PermissionAttachment attachment);
    void recalculatePermissions();
    boolean isOp();
}
