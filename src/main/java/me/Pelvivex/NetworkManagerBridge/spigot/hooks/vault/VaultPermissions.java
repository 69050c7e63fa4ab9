/*
 * Implements Vault's permission service over the bridge's permission manager and permission cache.
 * Each player call first turns the name into a UUID through getUUID and the world into a server
 * through getServer. It then reads from NMPermissionManager, or writes through CachedPermissions
 * or the manager's remove methods. A successful write is followed by playerChanged or
 * groupsChanged, and a failed lookup or write returns false, null or an empty array. VaultChat
 * reuses getUUID, getServer and getPrimaryGroup, which are package-private.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks.vault;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedPermissions;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.NMPermissionManager;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.PermissionManagerBase;
import me.Pelvivex.NetworkManagerBridgeAPI.Group;

import net.milkbowl.vault.permission.Permission;

/**
 * Vault's permission service on the bridge's permission tables. A call with a world applies to
 * that world on this server; one without a world to this server (vault_assumption "local") or to
 * all servers. Players who are not online are answered from the database only with vault_offline.
 */
public class VaultPermissions extends Permission {

    private NetworkManagerBridge networkManagerBridge;

    public VaultPermissions(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
        // Stores the owning plugin in the field that Vault's Permission base class keeps for it.
        this.plugin = networkManagerBridge;
    }

    @Override
    public String getName() {
        return "NetworkManagerBridge";
    }

    @Override
    public boolean isEnabled() {
        return getNetworkManagerBridge().isEnabled();
    }

    @Override
    public boolean hasSuperPermsCompat() {
        // Returning true tells Vault that this service is meant to be compatible with Bukkit's own
        // superperms checks.
        return true;
    }

    @Override
    public boolean playerHas(String world, String player, String permission) {
        UUID uuid = getUUID(player);
        // A node missing from the resolved map counts as not granted, and an unknown player gets
        // false without a node lookup.
        return uuid != null && getPermissionManager().getNodes(uuid, getServer(world), getWorld(world)).getOrDefault(permission, false);
    }

    @Override
    public boolean playerAdd(String world, String player, String permission) {
        UUID uuid = getUUID(player);
        // Mind the argument order: insertPlayerPermission takes the world before the server, while
        // removePlayerPermission below takes the server before the world.
        if (uuid == null || !getCachedPermissions().insertPlayerPermission(uuid, permission, getWorld(world), getServer(world), null))
            return false;
        getPermissionManager().playerChanged(uuid);
        return true;
    }

    @Override
    public boolean playerRemove(String world, String player, String permission) {
        UUID uuid = getUUID(player);
        if (uuid == null || !getPermissionManager().removePlayerPermission(uuid, permission, getServer(world), getWorld(world)))
            return false;
        getPermissionManager().playerChanged(uuid);
        return true;
    }

    @Override
    public boolean groupHas(String world, String group, String permission) {
        Group nmGroup = getPermissionManager().getGroup(group);
        if (nmGroup == null)
            return false;
        Map<String, Boolean> nodes = new HashMap<>();
        // The group's nodes are resolved into a fresh map from getPermissions, which for NMGroup
        // lists the parents' rows before the group's own.
        PermissionManagerBase.addNodes(nodes, nmGroup.getPermissions(), getServer(world), getWorld(world));
        return nodes.getOrDefault(permission, false);
    }

    @Override
    public boolean groupAdd(String world, String group, String permission) {
        Group nmGroup = getPermissionManager().getGroup(group);
        if (nmGroup == null || !getCachedPermissions().insertGroupPermission(nmGroup.getId(), permission, getWorld(world), getServer(world), null))
            return false;
        getPermissionManager().groupsChanged();
        return true;
    }

    @Override
    public boolean groupRemove(String world, String group, String permission) {
        Group nmGroup = getPermissionManager().getGroup(group);
        if (nmGroup == null || !getPermissionManager().removeGroupPermission(nmGroup, permission, getServer(world), getWorld(world)))
            return false;
        getPermissionManager().groupsChanged();
        return true;
    }

    @Override
    public boolean playerInGroup(String world, String player, String group) {
        for (String name : getPlayerGroups(world, player)) {
            // Group names are compared ignoring case, so "Admin" matches a group named "admin".
            if (name.equalsIgnoreCase(group))
                return true;
        }
        return false;
    }

    @Override
    public boolean playerAddGroup(String world, String player, String group) {
        UUID uuid = getUUID(player);
        Group nmGroup = getPermissionManager().getGroup(group);
        // Both the player and the group must resolve. The group is stored by its id for the server
        // that getServer gives for the world.
        if (uuid == null || nmGroup == null || !getCachedPermissions().insertPlayerGroup(uuid, nmGroup.getId(), getServer(world), false, null))
            return false;
        getPermissionManager().playerChanged(uuid);
        return true;
    }

    @Override
    public boolean playerRemoveGroup(String world, String player, String group) {
        UUID uuid = getUUID(player);
        Group nmGroup = getPermissionManager().getGroup(group);
        if (uuid == null || nmGroup == null || !getPermissionManager().removePlayerGroup(uuid, nmGroup, getServer(world)))
            return false;
        getPermissionManager().playerChanged(uuid);
        return true;
    }

    @Override
    public String[] getPlayerGroups(String world, String player) {
        UUID uuid = getUUID(player);
        // An unknown player gets an empty array, not null.
        if (uuid == null)
            return new String[0];
        List<String> names = PermissionManagerBase.getNames(getPermissionManager().getPlayerGroups(uuid, getServer(world), false));
        return names.toArray(new String[0]);
    }

    @Override
    public String getPrimaryGroup(String world, String player) {
        UUID uuid = getUUID(player);
        // The UUID overload below picks the group; this overload only maps the result to its name.
        Group primary = uuid == null ? null : getPrimaryGroup(world, uuid);
        return primary == null ? null : primary.getName();
    }

    /**
     * The player's group of the highest rank; null when the player is in none.
     */
    Group getPrimaryGroup(String world, UUID uuid) {
        Group primary = null;
        for (Group group : getPermissionManager().getPlayerGroups(uuid, getServer(world), false)) {
            // Because the comparison is strictly greater, the first group met keeps its place when
            // ranks tie; for example, ranks 5, 10, 10 pick the first group with rank 10.
            if (primary == null || group.getRank() > primary.getRank())
                primary = group;
        }
        return primary;
    }

    @Override
    public String[] getGroups() {
        return PermissionManagerBase.getNames(getPermissionManager().getGroups()).toArray(new String[0]);
    }

    @Override
    public boolean hasGroupSupport() {
        return true;
    }

    UUID getUUID(String player) {
        // Whether players who are not online can be resolved depends on useVaultOffline, which is
        // read from the config on each call.
        return getPermissionManager().getUUID(player, getNetworkManagerBridge().getConfigManager().useVaultOffline());
    }

    String getServer(String world) {
        // Example: world "world_nether" gives this server's name. A null world gives this server's
        // name only when useVaultLocal is on, and otherwise the empty string.
        return world != null || getNetworkManagerBridge().getConfigManager().useVaultLocal() ? getNetworkManagerBridge().getServerName() : "";
    }

    private String getWorld(String world) {
        // A null world becomes the empty string, so calls without a world read and write the empty
        // world.
        return world == null ? "" : world;
    }

    private CachedPermissions getCachedPermissions() {
        return getNetworkManagerBridge().getCacheManager().getCachedPermissions();
    }

    private NMPermissionManager getPermissionManager() {
        return (NMPermissionManager) getNetworkManagerBridge().getPermissionManager();
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
