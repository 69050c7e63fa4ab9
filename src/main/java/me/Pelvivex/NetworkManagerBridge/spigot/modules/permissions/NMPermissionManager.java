/*
 * Keeps each online player's Bukkit permissions in step with the permission tables. loadGroups
 * builds the group list from the cached group, permission, parent, prefix and suffix rows.
 * getNodes merges a player's memberships and own rows into one node map, and reloadPlayer applies
 * that map as a fresh attachment on the main thread. Join and world-change events call
 * reloadPlayer from the executor, and quit drops the attachment. The change methods reload locally
 * and then announce the update over Redis when it is set up.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedPermissions;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.MySQL;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.TimeUtils;
import me.Pelvivex.NetworkManagerBridgeAPI.DBDocument;
import me.Pelvivex.NetworkManagerBridgeAPI.DBResult;
import me.Pelvivex.NetworkManagerBridgeAPI.Group;
import me.Pelvivex.NetworkManagerBridgeAPI.Permission;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.PermissionAttachment;

/**
 * Loads the groups and gives online players the nodes of their rows, groups and parents through one
 * permission attachment each. Database work runs on the executor or the caller's thread; the
 * attachments are changed on the main thread only.
 */
public class NMPermissionManager extends PermissionManagerBase implements Listener {

    private NetworkManagerBridge networkManagerBridge;
    /**
     * A cached pool reuses idle threads and makes new ones when all are busy, so a slow lookup
     * does not hold back the next join.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Holds one attachment per online player, keyed by UUID. It is read and written only by the
     * runSync task and the quit event, so it is touched on the main thread only.
     */
    private HashMap<UUID, PermissionAttachment> attachments = new HashMap<>();

    public NMPermissionManager(MySQL mySQL, NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    /**
     * Reads the groups with their permissions, parents, prefixes and suffixes. When the group query
     * fails, the groups loaded before stay.
     */
    public synchronized void loadGroups() {
        DBResult result = getCachedPermissions().getGroups();
        if (!result.isSuccess())
            return;

        // Groups are keyed by id so the permission, parent, prefix and suffix rows can find them.
        // The linked map keeps the order of the group query in the final list.
        Map<Integer, NMGroup> groups = new LinkedHashMap<>();
        for (DBDocument row : result.getRows())
            groups.put(row.getInt("id"), new NMGroup(this, row.getInt("id"), row.getString("name"), row.getString("ladder"), row.getInt("rank")));

        // Rows of groups that no longer exist are skipped
        for (DBDocument row : getCachedPermissions().getGroupPermissions().getRows()) {
            NMGroup group = groups.get(row.getInt("groupid"));
            if (group != null)
                group.getOwnPermissions().add(new NMPermission(row));
        }
        // Parent ids are gathered per group first. A group with no parent rows gets an empty list,
        // so setParents never receives null.
        Map<Integer, List<Integer>> parents = new HashMap<>();
        for (DBDocument row : getCachedPermissions().getGroupParents().getRows())
            parents.computeIfAbsent(row.getInt("groupid"), id -> new ArrayList<>()).add(row.getInt("parentgroupid"));
        for (NMGroup group : groups.values())
            group.setParents(parents.getOrDefault(group.getId(), new ArrayList<>()));
        addByServer(groups, getCachedPermissions().getGroupPrefixes(), "prefix");
        addByServer(groups, getCachedPermissions().getGroupSuffixes(), "suffix");

        // The list is swapped in only after every group is filled, so readers of getGroups never
        // see a half-built group.
        setGroups(new ArrayList<>(groups.values()));
    }

    /**
     * Entries are keyed by server name. When two rows have the same group and server, the later
     * row's text replaces the earlier one.
     */
    private void addByServer(Map<Integer, NMGroup> groups, DBResult result, String column) {
        for (DBDocument row : result.getRows()) {
            NMGroup group = groups.get(row.getInt("groupid"));
            if (group != null)
                (column.equals("prefix") ? group.getPrefixes() : group.getSuffixes()).put(row.getString("server"), row.getString(column));
        }
    }

    /**
     * The player's memberships that apply on the server (null: any) and have not expired, either
     * the negated or the other ones.
     */
    public List<Group> getPlayerGroups(UUID uuid, String server, boolean negated) {
        return getPlayerGroups(getCachedPermissions().getPlayerGroups(uuid).getRows(), server, negated);
    }

    /**
     * Takes the rows as a parameter so getNodes can filter one query twice. A row is kept when its
     * group is loaded, its negated flag equals the one asked for, its server applies (not checked
     * when server is null) and its expiry is null or still ahead.
     */
    private List<Group> getPlayerGroups(List<DBDocument> rows, String server, boolean negated) {
        List<Group> groups = new ArrayList<>();
        for (DBDocument row : rows) {
            Group group = getGroup(row.getInt("groupid"));
            if (group != null && row.getBoolean("negated") == negated && (server == null || applies(row.getString("server"), server)) && !hasExpired(getDate(row, "expires")))
                groups.add(group);
        }
        return groups;
    }

    /**
     * Makes one permission per row of the player's own table, with no server, world or expiry
     * filter; addNodes applies that filter later.
     */
    public List<Permission> getPlayerPermissions(UUID uuid) {
        List<Permission> permissions = new ArrayList<>();
        for (DBDocument row : getCachedPermissions().getPlayerPermissions(uuid).getRows())
            permissions.add(new NMPermission(row));
        return permissions;
    }

    /**
     * The nodes a player has on the server and world: the groups' (with their parents), less those
     * of negated memberships, then the player's own.
     */
    public Map<String, Boolean> getNodes(UUID uuid, String server, String world) {
        // Worked example: group A gives fly, and a negated membership in group B also lists fly.
        // Pass one puts fly=true, and pass two removes fly. Pass three adds the player's own rows
        // last, so a personal -fly would then set fly=false. The player's own rows always override
        // group results.
        Map<String, Boolean> nodes = new HashMap<>();
        List<DBDocument> rows = getCachedPermissions().getPlayerGroups(uuid).getRows();
        for (Group group : getPlayerGroups(rows, server, false))
            addNodes(nodes, group.getPermissions(), server, world);
        // Nodes are removed by their bare name, with any leading - stripped. The server, world and
        // expiry of the negated group's rows are not checked here.
        for (Group group : getPlayerGroups(rows, server, true)) {
            for (Permission permission : group.getPermissions())
                nodes.remove(permission.getPermissionString().replaceFirst("^-", ""));
        }
        addNodes(nodes, getPlayerPermissions(uuid), server, world);
        return nodes;
    }

    /**
     * An online player's UUID, else (when offline players are asked for) the one of the player's
     * row; null when neither is found.
     */
    public UUID getUUID(String name, boolean offline) {
        // Online players are tried first. The database lookup below ignores case and takes the
        // first row when several names match.
        Player player = getNetworkManagerBridge().getServer().getPlayerExact(name);
        if (player != null)
            return player.getUniqueId();
        if (!offline)
            return null;
        List<DBDocument> rows = getCachedPermissions().getPlayersCaseInsensitive(name).getRows();
        // UUID.fromString throws IllegalArgumentException when the stored text is not a UUID.
        return rows.isEmpty() ? null : UUID.fromString(rows.get(0).getString("uuid"));
    }

    /*
     Removal: server or world null matches any; expiries are matched with TimeUtils.dateApplies
     */

    private boolean matches(Permission permission, String node, String server, String world) {
        return permission.getPermissionString().equals(node) && (server == null || permission.getServer().equals(server)) && (world == null || permission.getWorld().equals(world)) && TimeUtils.dateApplies(permission.getExpirationDate(), TimeUtils.getAnyDate());
    }

    /**
     * Each matching row is deleted with its own world, server and expiry, so only that exact row
     * goes. Returns true when at least one delete succeeded and false when nothing matched.
     */
    public boolean removePlayerPermission(UUID uuid, String node, String server, String world) {
        boolean removed = false;
        for (Permission permission : getPlayerPermissions(uuid)) {
            if (matches(permission, node, server, world))
                removed |= getCachedPermissions().deletePlayerPermission(uuid, node, permission.getWorld(), permission.getServer(), permission.getExpirationDate()).isSuccess();
        }
        return removed;
    }

    /**
     * Only the group's own rows are searched, so nodes inherited from parents stay.
     */
    public boolean removeGroupPermission(Group group, String node, String server, String world) {
        boolean removed = false;
        for (Permission permission : group.getOwnPermissions()) {
            if (matches(permission, node, server, world))
                removed |= getCachedPermissions().deleteGroupPermission(group.getId(), node, permission.getWorld(), permission.getServer(), permission.getExpirationDate()).isSuccess();
        }
        return removed;
    }

    /**
     * Works like the permission removals but on memberships. The row's own server, negated flag
     * and expiry are passed, so normal and negated memberships of the group can both be deleted.
     */
    public boolean removePlayerGroup(UUID uuid, Group group, String server) {
        boolean removed = false;
        for (DBDocument row : getCachedPermissions().getPlayerGroups(uuid).getRows()) {
            if (row.getInt("groupid") == group.getId() && (server == null || row.getString("server").equals(server)) && TimeUtils.dateApplies(getDate(row, "expires"), TimeUtils.getAnyDate()))
                removed |= getCachedPermissions().deletePlayerGroup(uuid, group.getId(), row.getString("server"), row.getBoolean("negated"), getDate(row, "expires"));
        }
        return removed;
    }

    /**
     * Replaces the group's prefix for the server.
     */
    public void setGroupPrefix(Group group, String prefix, String server) {
        // The old prefix is taken from the loaded group. This method does not change the group's
        // in-memory map; it picks up the new value on the next loadGroups.
        if (group.getPrefixes().containsKey(server))
            getCachedPermissions().deleteGroupPrefix(group.getId(), group.getPrefixes().get(server), server);
        getCachedPermissions().insertGroupPrefix(group.getId(), prefix, server);
    }

    /**
     * Same steps as setGroupPrefix, on the suffix table.
     */
    public void setGroupSuffix(Group group, String suffix, String server) {
        if (group.getSuffixes().containsKey(server))
            getCachedPermissions().deleteGroupSuffix(group.getId(), group.getSuffixes().get(server), server);
        getCachedPermissions().insertGroupSuffix(group.getId(), suffix, server);
    }

    /**
     * Applies a change of the groups here and announces it to the other servers.
     */
    public void groupsChanged() {
        // The local reload runs first. Other servers get a message of the form "[update]
        // <serverId> permissiongroups"; without Redis only this server is refreshed.
        reloadGroups();
        if (getNetworkManagerBridge().getRedis() != null)
            getNetworkManagerBridge().sendRedisMessage("[update] " + getNetworkManagerBridge().getServerId() + " permissiongroups");
    }

    /**
     * Applies a change of the player here and announces it to the other servers.
     */
    public void playerChanged(UUID uuid) {
        // The message carries the UUID, so other servers can reload just that player.
        reloadPlayer(uuid);
        if (getNetworkManagerBridge().getRedis() != null)
            getNetworkManagerBridge().sendRedisMessage("[update] " + getNetworkManagerBridge().getServerId() + " permissionplayer " + uuid);
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Players are reloaded after the groups because their node maps are built from the group list.
     */
    @Override
    public void reloadGroups() {
        loadGroups();
        reloadPlayers();
    }

    @Override
    public void reloadPlayers() {
        // Iterates over a copy of the online player list.
        for (Player player : new ArrayList<>(getNetworkManagerBridge().getServer().getOnlinePlayers()))
            reloadPlayer(player.getUniqueId());
    }

    /**
     * Reads the nodes of an online player on the calling thread and applies them on the main
     * thread.
     */
    @Override
    public void reloadPlayer(UUID uuid) {
        // Offline players are skipped; they get their nodes through onJoin.
        Player player = getNetworkManagerBridge().getServer().getPlayer(uuid);
        if (player == null)
            return;
        // Runs on the calling thread because it queries the cache. The world is passed because
        // addNodes filters rows by world.
        Map<String, Boolean> nodes = getNodes(uuid, getNetworkManagerBridge().getServerName(), player.getWorld().getName());
        getNetworkManagerBridge().getScheduler().runSync(() -> {
            // The player may have left while the nodes were read
            if (!player.isOnline())
                return;
            // The old attachment must go first, or its nodes would stay next to the new ones and
            // removed nodes would keep working.
            removeAttachment(uuid);
            PermissionAttachment attachment = player.addAttachment(getNetworkManagerBridge());
            nodes.forEach(attachment::setPermission);
            attachments.put(uuid, attachment);
        });
    }

    /**
     * Does nothing when no attachment is stored for the UUID.
     */
    private void removeAttachment(UUID uuid) {
        PermissionAttachment attachment = attachments.remove(uuid);
        if (attachment != null)
            attachment.remove();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The database work leaves the main thread. A first join inserts the player row with two
        // empty fields, and a renamed player gets the new name stored. The nodes are loaded only
        // after that.
        getExecutor().execute(() -> {
            List<DBDocument> rows = getCachedPermissions().getPlayer(player.getUniqueId()).getRows();
            if (rows.isEmpty())
                getCachedPermissions().insertPlayer(player.getUniqueId(), player.getName(), "", "");
            else if (!player.getName().equals(rows.get(0).getString("name")))
                getCachedPermissions().setPlayerName(player.getUniqueId(), player.getName());
            reloadPlayer(player.getUniqueId());
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Runs on the main thread, like the runSync task, so the map is only touched there.
        removeAttachment(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // A new world can change which rows apply, so the nodes are rebuilt off the main thread.
        getExecutor().execute(() -> reloadPlayer(event.getPlayer().getUniqueId()));
    }

    /**
     * Looked up through the cache manager on each call rather than stored.
     */
    private CachedPermissions getCachedPermissions() {
        return getNetworkManagerBridge().getCacheManager().getCachedPermissions();
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
