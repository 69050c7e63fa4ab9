package me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.Pelvivex.NetworkManagerBridgeAPI.DBDocument;
import me.Pelvivex.NetworkManagerBridgeAPI.Group;
import me.Pelvivex.NetworkManagerBridgeAPI.Permission;
import me.Pelvivex.NetworkManagerBridgeAPI.PermissionManager;

/**
 * What the permission manager shares: the loaded groups and the rules a permission row or a
 * membership must meet to apply (server, world, expiry).
 */
public abstract class PermissionManagerBase implements PermissionManager {

    /**
     * Prepended to console messages.
     */
    public static String consolePrefix = "[NetworkManagerPermissions] ";

    // Replaced as a whole by each load, so readers on other threads see either list complete
    private volatile List<Group> groups = new ArrayList<>();

    public List<Group> getGroups() {
        return groups;
    }

    protected void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * Names match ignoring case. Returns null when no group has that name.
     */
    public Group getGroup(String name) {
        // The first match in load order wins.
        for (Group group : getGroups()) {
            if (group.getName().equalsIgnoreCase(name))
                return group;
        }
        return null;
    }

    public Group getGroup(int id) {
        for (Group group : getGroups()) {
            if (group.getId() == id)
                return group;
        }
        return null;
    }

    public static List<String> getNames(List<Group> groups) {
        List<String> names = new ArrayList<>();
        for (Group group : groups)
            names.add(group.getName());
        return names;
    }

    /**
     * A row's server or world applies when it is the current one, "" or "all".
     */
    public static boolean applies(String value, String current) {
        // current is compared exactly; only "all" ignores case. value must not be null.
        return value.equals(current) || value.isEmpty() || value.equalsIgnoreCase("all");
    }

    public static boolean hasExpired(Date expires) {
        // A null date never expires. A date equal to now is not yet expired.
        return expires != null && expires.before(new Date());
    }

    /**
     * Reads a DATETIME column as a plain Date (not a Timestamp), so Date.equals and
     * TimeUtils.dateApplies compare it by its time.
     */
    public static Date getDate(DBDocument row, String column) {
        Object value = row.get(column);
        // The column must hold a Date or null; anything else throws ClassCastException.
        return value == null ? null : new Date(((Date) value).getTime());
    }

    /**
     * Puts the nodes that apply on this server and world into the map, later ones over earlier
     * ones. A leading "-" negates the node.
     */
    public static void addNodes(Map<String, Boolean> nodes, List<Permission> permissions, String server, String world) {
        for (Permission permission : permissions) {
            if (applies(permission.getServer(), server) && applies(permission.getWorld(), world) && !permission.hasExpired()) {
                String node = permission.getPermissionString();
                // Example: "-fly" puts fly=false and "fly" puts fly=true. Whichever comes later in
                // the list stays.
                nodes.put(node.startsWith("-") ? node.substring(1) : node, !node.startsWith("-"));
            }
        }
    }
}
