package me.Pelvivex.NetworkManagerBridge.test;

import static me.Pelvivex.NetworkManagerBridge.test.TestServer.*;
import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedPermissions;

import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Test;

/**
 * Spigot permissions: the nodes a join applies, the permissions command, Redis player updates.
 */
public class PermissionsTest {

    /**
     * Group ids to delete after the test. JUnit 4 creates a new instance for each test method, so
     * the list holds only the current test's groups; groupNode fills it, and so do direct adds.
     */
    private final List<Integer> groups = new ArrayList<>();
    /**
     * UUIDs of players the test joined or prepared, deleted in cleanUp.
     */
    private final List<UUID> players = new ArrayList<>();

    @Test
    public void joinAppliesExactlyTheNodesOfTheDatabase() throws Exception {
        String name = uniqueName("Pj");
        // Only works out the UUID and records it; the player joins later, once every row below
        // exists, so the first join already sees them.
        UUID uuid = join(name, false);
        // The stale name 'old' lets the check after the join prove that the row's name is
        // rewritten to the joining name.
        update("INSERT INTO nm_permissions_players (uuid, name) VALUES (?, 'old')", uuid.toString());
        // child inherits from parent, and the player is a plain member of child and a negated
        // member of negated, so one join tests inheritance, negation, world, server and expiry
        // together.
        int parent = group(uniqueName("Pp")), child = group(uniqueName("Pc")), negated = group(uniqueName("Pn"));
        update("INSERT INTO nm_permissions_groupparents (groupid, parentgroupid) VALUES (?, ?)", child, parent);
        groupNode(parent, "p.node", "", "", null);
        groupNode(parent, "p.taken", "", "", null);
        // The child's "-p.taken" is expected to win over the parent's p.taken, so the player shows
        // the node as set but false ("-p.taken").
        groupNode(child, "-p.taken", "", "", null);
        groupNode(child, "c.world", "world", "", null);
        groupNode(child, "c.nether", "nether", "", null);
        groupNode(child, "c.here", "all", SERVERNAME, "2100-01-01 00:00:00");
        groupNode(child, "c.other", "", "other", null);
        groupNode(child, "c.expired", "", "", "2000-01-01 00:00:00");
        groupNode(child, "c.gone", "", "", null);
        // Both child and negated grant c.gone; the player's membership in negated is negated, and
        // the expected result leaves c.gone unset.
        groupNode(negated, "c.gone", "", "", null);
        update("INSERT INTO nm_permissions_playergroups (playeruuid, groupid, negated) VALUES (?, ?, 0), (?, ?, 1)", uuid.toString(), child, uuid.toString(), negated);
        // own.node applies on server 'all'. The player's -c.here is limited to server other, so
        // c.here from child still holds on this server.
        update("INSERT INTO nm_permissions_playerpermissions (playeruuid, permission, server) VALUES (?, 'own.node', 'all'), (?, '-c.here', 'other')", uuid.toString(), uuid.toString());
        // The groups were written straight to the database, so they are reloaded before the join.
        plugin().getPermissionManager().reloadGroups();

        Player player = join(name);
        // TestServer.await polls for up to 10 s, so the check below runs only once nodes are
        // attached; checking at once could see the player before that.
        await(() -> player.isPermissionSet("p.node"));
        // Of the nine nodes asked for, c.nether (world nether), c.other (server other), c.expired
        // (expired in 2000) and c.gone must be unset, while c.world and c.here (this server,
        // expiring in 2100) are kept.
        assertEquals("p.node -p.taken c.world c.here own.node", nodes(player, "p.node", "p.taken", "c.world", "c.nether", "c.here", "c.other", "c.expired", "c.gone", "own.node"));
        assertEquals(name, query("SELECT name FROM nm_permissions_players WHERE uuid=?", uuid.toString()).get(0).get("name"));
        console("quit " + name);
        // After the quit the nodes are expected to be gone from the Player object as well.
        assertFalse(player.isPermissionSet("p.node"));
    }

    @Test
    public void commandChangesAnOnlinePlayerAtOnceAndDeleteCascades() throws Exception {
        String name = uniqueName("Pm"), first = uniqueName("Pf"), second = uniqueName("Ps");
        Player player = join(name);
        String uuid = player.getUniqueId().toString();
        command("group " + first + " create", "Created group " + first + ".");
        // "staff 5" sets the ladder and rank, as the info answer checked below shows ("rank 5,
        // ladder staff").
        command("group " + second + " create staff 5", "Created group " + second + ".");
        groups.add(groupId(first));
        groups.add(groupId(second));
        // Waits for the plugin's own group update before adding nodes. awaitRedis drops every
        // earlier message, so a later wait cannot be met by this one.
        awaitRedis("[update] " + plugin().getServerId() + " permissiongroups");
        command("group " + first + " add f.node", "Added f.node to group " + first + ".");
        // s.node is limited to this server and world "world".
        command("group " + second + " add s.node " + SERVERNAME + " world", "Added s.node to group " + second + ".");
        // The answer shows the alternate code &a turned into the section-sign colour code.
        command("group " + second + " prefix &a[S]", "Set the prefix of group " + second + " to §a[S].");
        command("group " + second, "Group " + second + ": rank 5, ladder staff, parents []");
        command("group " + first + " addparent " + second, "Added parent " + second + " of group " + first + ".");
        command("user " + name + " addgroup " + first, "Added player " + name + " to group " + first + ".");
        // Waits for the player update that the membership change publishes. After it, f.node comes
        // from first directly and s.node through first's parent second.
        awaitRedis("[update] " + plugin().getServerId() + " permissionplayer " + uuid);
        assertEquals("f.node s.node", nodes(player, "f.node", "s.node", "own.node"));
        command("user " + name + " add own.node", "Added own.node to player " + name + ".");
        command("group " + first + " remove f.node", "Removed f.node from group " + first + ".");
        // No wait here: command only waits for the answer line, so the node changes are expected
        // to reach the online player by the time it is printed.
        assertEquals("s.node own.node", nodes(player, "f.node", "s.node", "own.node"));
        // f.node reached the player through a group, not as a player node, so removing it from the
        // player is refused.
        command("user " + name + " remove f.node", "Player " + name + " doesn't have f.node.");
        command("user " + name + " frob x", "Usage: /networkmanagerpermissionsbridge groups");

        // Index 1 is second, since first was added before it.
        int deleted = groups.get(1);
        // A direct membership row in second, so the delete must also clear
        // nm_permissions_playergroups.
        update("INSERT INTO nm_permissions_playergroups (playeruuid, groupid) VALUES (?, ?)", uuid, deleted);
        command("group " + second + " delete", "Deleted group " + second + ".");
        // With second deleted, s.node, which came through first's parent link, disappears too.
        assertEquals("own.node", nodes(player, "f.node", "s.node", "own.node"));
        // Each entry completes a query such as "SELECT * FROM nm_permissions_groupparents WHERE
        // parentgroupid=?", so first's parent link to the deleted group is checked too.
        for (String where : new String[] {"groups WHERE id", "grouppermissions WHERE groupid", "groupparents WHERE parentgroupid", "groupprefixes WHERE groupid", "playergroups WHERE groupid"})
            assertTrue(where, query("SELECT * FROM nm_permissions_" + where + "=?", deleted).isEmpty());
        console("quit " + name);
    }

    @Test
    public void redisPlayerUpdateFromAnotherServer() throws Exception {
        String name = uniqueName("Pr");
        Player player = join(name);
        // The row is written directly to the database, so the player gets the node only after the
        // update below, published as if from a server named other.
        update("INSERT INTO nm_permissions_playerpermissions (playeruuid, permission) VALUES (?, 'redis.node')", player.getUniqueId().toString());
        publish("[update] other permissionplayer " + player.getUniqueId());
        await(() -> player.hasPermission("redis.node"));
        int group = group(uniqueName("Pg"));
        groupNode(group, "group.node", "", "", null);
        update("INSERT INTO nm_permissions_playergroups (playeruuid, groupid) VALUES (?, ?)", player.getUniqueId().toString(), group);
        // The update names only the group id; the member's new node must still reach the player
        // through it.
        publish("[update] other permissiongroup " + group);
        await(() -> player.hasPermission("group.node"));
        console("quit " + name);
    }

    @After
    public void cleanUp() throws Exception {
        // Runs after each test and deletes every recorded group and player through the plugin's
        // permission cache.
        CachedPermissions cachedPermissions = plugin().getCacheManager().getCachedPermissions();
        groups.forEach(cachedPermissions::deleteGroup);
        players.forEach(cachedPermissions::deletePlayer);
    }

    /** A new group row; its id. */
    public static int group(String name) throws Exception {
        update("INSERT INTO nm_permissions_groups (name) VALUES (?)", name);
        return groupId(name);
    }

    private static int groupId(String name) throws Exception {
        // Reads the id from the first row with that name; uniqueName keeps names distinct between
        // tests.
        return (Integer) query("SELECT id FROM nm_permissions_groups WHERE name=?", name).get(0).get("id");
    }

    /**
     * Records the group for clean-up only once, even when several nodes are added to it, and
     * returns the update count. An empty world or server with a null expiry is what these tests
     * use for a node with no such limit.
     */
    private int groupNode(int group, String node, String world, String server, String expires) throws Exception {
        if (!groups.contains(group))
            groups.add(group);
        return update("INSERT INTO nm_permissions_grouppermissions (groupid, permission, world, server, expires) VALUES (?, ?, ?, ?, ?)", group, node, world, server, expires);
    }

    private Player join(String name) throws Exception {
        // Looks the player up by exact name after the console join.
        join(name, true);
        return plugin().getServer().getPlayerExact(name);
    }

    /** The player's UUID, kept for clean-up; the player joins when asked to. */
    private UUID join(String name, boolean now) throws Exception {
        // The name-based UUID of offline mode ("OfflinePlayer:" + name), so database rows can be
        // keyed by it before the player has joined.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        players.add(uuid);
        if (now)
            console("join " + name);
        return uuid;
    }

    /** Runs the permissions command from the console and waits for its answer. */
    private static void command(String args, String answer) throws Exception {
        console("cmd console networkmanagerpermissionsbridge " + args);
        // Pattern.quote makes brackets, dots and § in the answer literal. awaitLine searches only
        // the lines after the last awaited one, so each command has to find its own answer.
        awaitLine("^\\[console\\] " + Pattern.quote(answer));
    }

    /** The nodes set on the player, negated ones with a leading "-". */
    private static String nodes(Player player, String... nodes) {
        List<String> set = new ArrayList<>();
        for (String node : nodes) {
            // Unset nodes are skipped, and a node set to false is written with a leading "-". For
            // example, p.taken set false gives "-p.taken", and the output keeps the order of the
            // arguments.
            if (player.isPermissionSet(node))
                set.add(player.hasPermission(node) ? node : "-" + node);
        }
        return String.join(" ", set);
    }
}
