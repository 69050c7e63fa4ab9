/*
 * Answers Vault's chat calls with prefixes and suffixes from the bridge's permission cache and
 * groups. Naming, enabled state, player-name lookup, primary-group choice and the world-to-server
 * mapping are all taken from the VaultPermissions passed in, so both services resolve players and
 * servers the same way. Writes go to the cached permissions or to NMPermissionManager and are then
 * reported with playerChanged or groupsChanged. A player's own value is read first, and the
 * primary group's value is used when the own value is empty.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks.vault;

import java.util.List;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedPermissions;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.NMPermissionManager;
import me.Pelvivex.NetworkManagerBridgeAPI.DBDocument;
import me.Pelvivex.NetworkManagerBridgeAPI.Group;

import net.milkbowl.vault.chat.Chat;

/**
 * Vault's chat service: prefixes and suffixes of players and groups, with the worlds, servers and
 * players resolved as VaultPermissions does.
 */
public class VaultChat extends Chat {

    private VaultPermissions vaultPermissions;
    private NetworkManagerBridge networkManagerBridge;

    public VaultChat(VaultPermissions vaultPermissions, NetworkManagerBridge networkManagerBridge) {
        // The Chat base class receives the VaultPermissions instance as its permission service,
        // and the instance is also kept in a field for the delegating calls below.
        super(vaultPermissions);
        this.vaultPermissions = vaultPermissions;
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public String getName() {
        // Name and enabled state both come from VaultPermissions, so the two Vault services report
        // the same.
        return getVaultPermissions().getName();
    }

    @Override
    public boolean isEnabled() {
        return getVaultPermissions().isEnabled();
    }

    @Override
    public String getPlayerPrefix(String world, String player) {
        return getPlayerValue(world, player, "prefix");
    }

    @Override
    public void setPlayerPrefix(String world, String player, String prefix) {
        UUID uuid = getVaultPermissions().getUUID(player);
        // playerChanged runs only when a UUID was found and setPlayerPrefix returned true; an
        // unknown player or a failed write changes nothing and reports nothing.
        if (uuid != null && getCachedPermissions().setPlayerPrefix(uuid, prefix))
            getPermissionManager().playerChanged(uuid);
    }

    @Override
    public String getPlayerSuffix(String world, String player) {
        return getPlayerValue(world, player, "suffix");
    }

    @Override
    public void setPlayerSuffix(String world, String player, String suffix) {
        UUID uuid = getVaultPermissions().getUUID(player);
        if (uuid != null && getCachedPermissions().setPlayerSuffix(uuid, suffix))
            getPermissionManager().playerChanged(uuid);
    }

    @Override
    public String getGroupPrefix(String world, String group) {
        Group nmGroup = getPermissionManager().getGroup(group);
        // VaultPermissions.getServer turns the world into a server name. A null world therefore
        // asks for this server's value when useVaultLocal is on, and otherwise for the empty
        // server.
        return nmGroup == null ? null : nmGroup.getPrefix(getVaultPermissions().getServer(world));
    }

    @Override
    public void setGroupPrefix(String world, String group, String prefix) {
        Group nmGroup = getPermissionManager().getGroup(group);
        // An unknown group is ignored without notice, since Vault's setter returns void.
        if (nmGroup == null)
            return;
        getPermissionManager().setGroupPrefix(nmGroup, prefix, getVaultPermissions().getServer(world));
        getPermissionManager().groupsChanged();
    }

    @Override
    public String getGroupSuffix(String world, String group) {
        Group nmGroup = getPermissionManager().getGroup(group);
        return nmGroup == null ? null : nmGroup.getSuffix(getVaultPermissions().getServer(world));
    }

    @Override
    public void setGroupSuffix(String world, String group, String suffix) {
        Group nmGroup = getPermissionManager().getGroup(group);
        if (nmGroup == null)
            return;
        getPermissionManager().setGroupSuffix(nmGroup, suffix, getVaultPermissions().getServer(world));
        getPermissionManager().groupsChanged();
    }

    /**
     * The player's own prefix or suffix, else the primary group's; null for a player not answered.
     */
    private String getPlayerValue(String world, String player, String column) {
        UUID uuid = getVaultPermissions().getUUID(player);
        if (uuid == null)
            return null;
        // Only the first cached row is read. With no rows the value starts empty, which sends the
        // lookup on to the group.
        List<DBDocument> rows = getCachedPermissions().getPlayer(uuid).getRows();
        String value = rows.isEmpty() ? "" : rows.get(0).getString(column);
        Group group = getVaultPermissions().getPrimaryGroup(world, uuid);
        // An empty own value with no primary group returns the empty string, not null.
        if (!value.isEmpty() || group == null)
            return value;
        String server = getVaultPermissions().getServer(world);
        // Example: a player whose own prefix is empty and whose highest-ranked group is admin gets
        // admin's prefix for the server derived from the world.
        return column.equals("prefix") ? group.getPrefix(server) : group.getSuffix(server);
    }

    private VaultPermissions getVaultPermissions() {
        return vaultPermissions;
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
