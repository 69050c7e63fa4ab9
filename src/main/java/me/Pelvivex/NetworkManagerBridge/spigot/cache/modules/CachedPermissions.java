/*
 * Acts as the permissions cache module. On reload it loads groups into the permission manager and,
 * the first time, hooks that manager and the permissions command into the server. Its other
 * methods are SQL helpers over the nm_permissions_* tables for players, groups, player and group
 * permissions, group memberships, group parents, and group prefixes and suffixes. Each helper
 * prepares a statement on the bridge's MySQL handle and binds values in placeholder order. It
 * returns a success flag or a DBResult built from rows or an affected-row count, and prints SQL
 * failures instead of throwing them.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.PermissionCommandExecutor;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.NMPermissionManager;
import me.Pelvivex.NetworkManagerBridgeAPI.DBResult;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;

/**
 * Keeps no cached data of its own. Every read and write goes straight to the database through the
 * bridge, so callers see the current table contents.
 */
public class CachedPermissions extends CacheModule {
    /**
     * Owning bridge, used for the MySQL handle, logger, server, cache manager and permission
     * manager.
     */
    private NetworkManagerBridge networkManagerBridge;
    /**
     * Flips to true only inside the enabled branch of reload. A reload that finds the module
     * disabled therefore leaves it false, and a later enabled reload still registers the listener
     * and command.
     */
    private Boolean registered = false;

    /**
     * Passes the module name to the base cache module and keeps the bridge for later database and
     * server access.
     */
    public CachedPermissions(NetworkManagerBridge networkManagerBridge) {
        super("Permissions");
        this.networkManagerBridge = networkManagerBridge;
    }

    /**
     * Synchronized so that two reloads cannot both pass the registered check and register the
     * listener and command executor twice.
     */
    @Override
    public synchronized void reload() {
        CachedValues cachedValues = getNetworkManagerBridge().getCacheManager().getCachedValues();
        // The module runs only when the cached value's text is "1"; any other text skips both
        // loading and registration.
        if (cachedValues.getObject("module_permissions_spigot").toString().equalsIgnoreCase("1")) {
            // The cast ties this module to NMPermissionManager, because registerEvents needs it as
            // a listener. Any other manager type fails here with a ClassCastException.
            NMPermissionManager permissionManager = (NMPermissionManager) getNetworkManagerBridge().getPermissionManager();
            // Groups are reloaded on every enabled reload, unlike the one-time registration below.
            permissionManager.loadGroups();
            // Listener and command are only registered on the first reload
            if (!registered) {
                getNetworkManagerBridge().getServer().getPluginManager().registerEvents(permissionManager, getNetworkManagerBridge());
                // One executor instance serves as both command executor and tab completer, so both
                // share its state.
                PermissionCommandExecutor executor = new PermissionCommandExecutor(getNetworkManagerBridge(), getNetworkManagerBridge().getPermissionManager());
                // The command name must be declared by the plugin for getCommand to return it.
                getNetworkManagerBridge().getCommand("networkmanagerpermissionsbridge").setExecutor(executor);
                getNetworkManagerBridge().getCommand("networkmanagerpermissionsbridge").setTabCompleter(executor);
            }
            // Placed after the registration block so that the first enabled reload registers once
            // and later ones skip it.
            registered = true;
        }
    }

    /**
     * Returns true when the insert runs without an SQLException and false otherwise. It does not
     * report the generated or given id.
     */
    public boolean insertGroup(int id, String group, String ladder, int rank) {
        boolean success = true;

        // An id of -1 leaves the id to the database
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_groups SET " + (id != -1 ? "`id`=?, " : "") + "`name`=?, `ladder`=?, `rank`=?")) {
            // Leaving out the id column shifts every later placeholder down by one. With id 5
            // there are four parameters, name at index 2. With id -1 there are three, name at
            // index 1.
            if (id != -1) {
                ps.setInt(1, id);
                ps.setString(2, group);
                ps.setString(3, ladder);
                ps.setInt(4, rank);
            } else {
                ps.setString(1, group);
                ps.setString(2, ladder);
                ps.setInt(3, rank);
            }
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Stores the UUID in its string form, the same form every other query here uses to match
     * players.
     */
    public boolean insertPlayer(UUID uuid, String name, String prefix, String suffix) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_players SET `uuid`=?, `name`=?, `prefix`=?, `suffix`=?;")) {
            ps.setString(1, uuid.toString());
            ps.setString(2, name);
            ps.setString(3, prefix);
            ps.setString(4, suffix);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Matches on the UUID string, so at most the rows stored under that exact string are returned.
     */
    public DBResult getPlayer(UUID uuid) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT uuid,name,prefix,suffix FROM nm_permissions_players WHERE uuid=?")) {
            ps.setString(1, uuid.toString());
            ps.execute();
            ResultSet rs = ps.getResultSet();
            // The rows are copied into a DBResult before try-with-resources closes the statement.
            // Closing a JDBC statement also closes its result set, so the copy has to happen here.
            result = getNetworkManagerBridge().getMySQL().fromResultSet(rs);
        } catch (SQLException ex) {
            ex.printStackTrace();
            // A failed query yields a DBResult built with false, which callers can tell apart from
            // a successful query with no rows.
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * The returned flag and amount describe only the player row. The permission and group clean-up
     * below runs whatever that delete did, and its results are ignored.
     */
    public DBResult deletePlayer(UUID uuid) {
        boolean success = true;
        int amount = 0;
        getNetworkManagerBridge().getLogger().info("Deleting player " + uuid + "...");
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_players WHERE `uuid`=?")) {
            ps.setString(1, uuid.toString());
            amount = ps.executeUpdate();
            // Zero affected rows counts as failure. With an unknown UUID, amount stays 0 and
            // success is false, yet the clean-up below still runs.
            if (amount <= 0) {
                success = false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        getNetworkManagerBridge().getLogger().info("Deleting player permissions...");
        // Removing the player's permission and membership rows keeps those tables from holding
        // rows for a player who no longer has a players row.
        deletePlayerPermissions(uuid);
        getNetworkManagerBridge().getLogger().info("Deleting player groups...");
        deletePlayerGroups(uuid);
        return new DBResult(success, amount);
    }

    /**
     * Pages through non-negated members of a group and returns only their names. With limit 10 and
     * offset 20 it returns the third page of ten.
     */
    public DBResult getPlayersInGroup(int groupId, int limit, int offset) {
        DBResult result;
        // The inner join drops membership rows whose player UUID has no row in
        // nm_permissions_players.
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT nm_permissions_players.name FROM nm_permissions_playergroups INNER JOIN nm_permissions_players ON nm_permissions_players.uuid=nm_permissions_playergroups.playeruuid WHERE `groupid`=? AND `negated`=? LIMIT ? OFFSET ?")) {
            ps.setInt(1, groupId);
            // Binding 0 for negated excludes memberships that negate the group, so the result
            // lists only players who actually hold it.
            ps.setInt(2, 0);
            ps.setInt(3, limit);
            ps.setInt(4, offset);
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * BINARY forces a byte-wise match, so "Steve" and "steve" are different names here.
     */
    public DBResult getPlayers(String name) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT uuid,name,prefix,suffix FROM nm_permissions_players WHERE BINARY `name`=?")) {
            ps.setString(1, name);
            ps.execute();
            ResultSet rs = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(rs);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Same query as getPlayers without BINARY, so matching follows the name column's collation.
     */
    public DBResult getPlayersCaseInsensitive(String name) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT uuid,name,prefix,suffix FROM nm_permissions_players WHERE `name`=?")) {
            ps.setString(1, name);
            ps.execute();
            ResultSet rs = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(rs);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Returns true even when no row has that UUID, because the update count is not checked.
     */
    public boolean setPlayerName(UUID uuid, String name) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_permissions_players SET `name`=? WHERE `uuid`=?;")) {
            ps.setString(1, name);
            ps.setString(2, uuid.toString());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Every row with that exact name gets the new UUID. Rows with other names are untouched, and
     * zero matches still return true.
     */
    public boolean setPlayerUUID(String name, UUID uuid) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_permissions_players SET `uuid`=? WHERE `name`=?;")) {
            ps.setString(1, uuid.toString());
            ps.setString(2, name);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Reads every group with its ladder and rank in one query.
     */
    public DBResult getGroups() {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id,name,ladder,rank FROM nm_permissions_groups")) {
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Uses SELECT *, so this DBResult can carry different columns from the no-argument overload,
     * which names its six columns.
     */
    public DBResult getGroupPermissions(int groupId) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT * FROM nm_permissions_grouppermissions WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Reads every group permission row at once, for callers that build all groups in one pass.
     */
    public DBResult getGroupPermissions() {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id,groupid,permission,world,server,expires FROM nm_permissions_grouppermissions")) {
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Reads only this player's direct permissions. Permissions that come through groups are in the
     * group tables.
     */
    public DBResult getPlayerPermissions(UUID uuid) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id,playeruuid,permission,world,server,expires FROM nm_permissions_playerpermissions WHERE `playeruuid`=?")) {
            ps.setString(1, uuid.toString());
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Reports whether an exact match exists: same player, permission, world, server and expiry.
     */
    public boolean playerHasPermission(UUID uuid, String permission, String world, String server, Date expires) {
        boolean success = false;
        // A null expiry needs IS NULL, because "= NULL" never matches in SQL. The fifth
        // placeholder exists only when a date is given, and the bind below follows the same
        // condition.
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id FROM nm_permissions_playerpermissions WHERE `playeruuid`=? AND `permission`=? AND `world`=? AND `server`=? AND " + (expires == null ? "`expires` is NULL" : "`expires`=?"))) {
            ps.setString(1, uuid.toString());
            ps.setString(2, permission);
            ps.setString(3, world);
            ps.setString(4, server);
            if (expires != null) {
                // Equality holds only if the stored value equals the formatted string to the
                // second. Milliseconds in the Date are dropped by the format.
                ps.setString(5, getExpirationDateString(expires));
            }
            ps.execute();
            ResultSet result = ps.getResultSet();
            // One row is enough. An SQLException also leaves the result false, so a failed query
            // reads the same as no match.
            if (result.next())
                success = true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Without an expiry the column is left out of the SET list, so the row takes the column's
     * default.
     */
    public boolean insertPlayerPermission(UUID uuid, String permission, String world, String server, Date expires) {

        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_playerpermissions SET `playeruuid`=?, `permission`=?, `world`=?, `server`=?" + (expires != null ? ", `expires`=?" : ""))) {
            ps.setString(1, uuid.toString());
            ps.setString(2, permission);
            ps.setString(3, world);
            ps.setString(4, server);
            if (expires != null) {
                ps.setString(5, getExpirationDateString(expires));
            }
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Deletes only rows matching all five values, with the same null-versus-equality rule for
     * expiry as playerHasPermission.
     */
    public DBResult deletePlayerPermission(UUID uuid, String permission, String world, String server, Date expires) {

        boolean success = true;
        int amount = 0;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_playerpermissions WHERE `playeruuid`=? AND `permission`=? AND `server`=? AND `world`=? AND " + (expires == null ? "`expires` is NULL" : "`expires`=?"))) {
            ps.setString(1, uuid.toString());
            ps.setString(2, permission);
            // The WHERE clause lists server before world, so the bindings follow that order, not
            // the parameter order of the method.
            ps.setString(3, server);
            ps.setString(4, world);
            if (expires != null) {
                ps.setString(5, getExpirationDateString(expires));
            }
            amount = ps.executeUpdate();
            // Zero rows counts as failure, so deleting a permission the player lacks returns
            // success false with amount 0.
            if (amount <= 0) {
                success = false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return new DBResult(success, amount);
    }

    /**
     * Zero rows also counts as failure here. A player with no direct permissions gets success
     * false, which deletePlayer ignores.
     */
    public DBResult deletePlayerPermissions(UUID uuid) {
        boolean success = true;
        int amount = 0;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM `nm_permissions_playerpermissions` WHERE `playeruuid`=?")) {
            ps.setString(1, uuid.toString());
            amount = ps.executeUpdate();
            if (amount <= 0) {
                success = false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return new DBResult(success, amount);
    }

    /**
     * Same optional expiry layout as insertPlayerPermission, keyed by numeric group id.
     */
    public boolean insertGroupPermission(int groupId, String permission, String world, String server, Date expires) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_grouppermissions SET `groupid`=?, `permission`=?, `world`=?, `server`=?" + (expires != null ? ", `expires`=?" : ""))) {
            ps.setInt(1, groupId);
            ps.setString(2, permission);
            ps.setString(3, world);
            ps.setString(4, server);
            if (expires != null) {
                ps.setString(5, getExpirationDateString(expires));
            }
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * An exact-match delete where world and server bind in the same order as the method
     * parameters.
     */
    public DBResult deleteGroupPermission(int groupId, String permission, String world, String server, Date expires) {

        boolean success = true;
        int amount = 0;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_grouppermissions WHERE `groupid`=? AND `permission`=? AND `world`=? AND `server`=? AND " + (expires == null ? "`expires` is NULL" : "`expires`=?"))) {
            ps.setInt(1, groupId);
            ps.setString(2, permission);
            ps.setString(3, world);
            ps.setString(4, server);
            if (expires != null) {
                ps.setString(5, getExpirationDateString(expires));
            }
            amount = ps.executeUpdate();
            if (amount <= 0) {
                success = false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return new DBResult(success, amount);
    }

    /**
     * Removes every permission of the group. Zero rows is reported as failure, which deleteGroup
     * ignores.
     */
    public DBResult deleteGroupPermissions(int groupId) {
        boolean success = true;
        int amount = 0;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_grouppermissions WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            amount = ps.executeUpdate();
            if (amount <= 0) {
                success = false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return new DBResult(success, amount);
    }

    /**
     * Like the other setters, success means only that no SQLException was thrown, not that a row
     * changed.
     */
    public boolean setPlayerPrefix(UUID uuid, String prefix) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_permissions_players SET `prefix`=? WHERE `uuid`=?")) {
            ps.setString(1, prefix);
            ps.setString(2, uuid.toString());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Writes the suffix for the player's row, with the same success meaning as setPlayerPrefix.
     */
    public boolean setPlayerSuffix(UUID uuid, String suffix) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_permissions_players SET `suffix`=? WHERE `uuid`=?")) {
            ps.setString(1, suffix);
            ps.setString(2, uuid.toString());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * The negated flag is bound as a boolean. getPlayersInGroup compares the same column with
     * integer 0.
     */
    public boolean insertPlayerGroup(UUID uuid, int groupId, String server, boolean negated, Date expires) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_playergroups SET `playeruuid`=?, `groupid`=?, `server`=?, `negated`=?" + (expires != null ? ", `expires`=?" : ""))) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, groupId);
            ps.setString(3, server);
            ps.setBoolean(4, negated);
            if (expires != null) {
                ps.setString(5, getExpirationDateString(expires));
            }
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Removes membership rows matching every value, including the negated flag and the
     * null-or-equal expiry.
     */
    public boolean deletePlayerGroup(UUID uuid, int groupId, String server, boolean negated, Date expires) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_playergroups WHERE `playeruuid`=? AND `groupid`=? AND `server`=? AND `negated`=? AND " + (expires == null ? "`expires` is NULL" : "`expires`=?"))) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, groupId);
            ps.setString(3, server);
            ps.setBoolean(4, negated);
            if (expires != null) {
                ps.setString(5, getExpirationDateString(expires));
            }
            // Logs the prepared statement text through the bridge's debug output before it runs.
            // What the text shows depends on the JDBC driver's toString.
            getNetworkManagerBridge().debug(ps.toString());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Removes all of the player's memberships in one statement. Success ignores how many rows
     * went.
     */
    public boolean deletePlayerGroups(UUID uuid) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_playergroups WHERE `playeruuid`=?")) {
            ps.setString(1, uuid.toString());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Returns each membership with its server, negation and expiry, for the caller to resolve.
     */
    public DBResult getPlayerGroups(UUID uuid) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id,playeruuid,groupid,server,negated,expires FROM nm_permissions_playergroups WHERE `playeruuid`=?")) {
            ps.setString(1, uuid.toString());
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Removes the group row and then every row that points at it. The returned flag reflects only
     * the first delete, and the later steps run even when it found nothing.
     */
    public boolean deleteGroup(int groupId) {
        boolean success = true;
        // Reused by each delete, so after the first statement it only feeds the log messages.
        int amount = 0;
        getNetworkManagerBridge().getLogger().info("Deleting group " + groupId + "...");
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groups WHERE `id`=?;")) {
            ps.setInt(1, groupId);
            amount = ps.executeUpdate();
            if (amount <= 0) {
                success = false;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        getNetworkManagerBridge().getLogger().info("Deleting group permissions...");
        deleteGroupPermissions(groupId);
        getNetworkManagerBridge().getLogger().info("Deleting group parents...");
        // Removes the links where this group is the child; the statement below removes the links
        // where it is the parent.
        deleteGroupParents(groupId);
        // Without this step, other groups would keep a parent id pointing at a group that no
        // longer exists.
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groupparents WHERE `parentgroupid`=?")) {
            ps.setInt(1, groupId);
            amount = ps.executeUpdate();
            getNetworkManagerBridge().getLogger().info("Deleted " + amount + " parent references.");
        } catch (SQLException ex) {
            ex.printStackTrace();
            getNetworkManagerBridge().getLogger().info("Could not delete parent references.");
        }
        getNetworkManagerBridge().getLogger().info("Deleting group prefixes...");
        deleteGroupPrefixes(groupId);
        getNetworkManagerBridge().getLogger().info("Deleting group suffixes...");
        deleteGroupSuffixes(groupId);
        getNetworkManagerBridge().getLogger().info("Deleting group references...");
        // Drops every player membership of the group, including negated ones. Players then no
        // longer reference the deleted id.
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_playergroups WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            amount = ps.executeUpdate();
            getNetworkManagerBridge().getLogger().info("Deleted " + amount + " group references.");
        } catch (SQLException ex) {
            ex.printStackTrace();
            getNetworkManagerBridge().getLogger().info("Could not delete group references.");
        }
        getNetworkManagerBridge().getLogger().info("Done.");
        return success;
    }

    /**
     * Stores one child-to-parent link: groupid is the child and parentgroupid the group it
     * inherits from.
     */
    public boolean insertGroupParent(int groupId, int parentGroupId) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_groupparents SET `groupid`=?, `parentgroupid`=?")) {
            ps.setInt(1, groupId);
            ps.setInt(2, parentGroupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Removes a single child-to-parent link. A missing link still returns true.
     */
    public boolean deleteGroupParent(int groupId, int parentGroupId) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groupparents WHERE `groupid`=? AND `parentgroupid`=?")) {
            ps.setInt(1, groupId);
            ps.setInt(2, parentGroupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Removes only the links where this group is the child; links naming it as a parent stay.
     */
    public boolean deleteGroupParents(int groupId) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groupparents WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Lists the parents of one group as groupid and parentgroupid pairs.
     */
    public DBResult getGroupParents(int groupId) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT groupid,parentgroupid FROM nm_permissions_groupparents WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Lists every parent link, for callers that build the whole hierarchy in one pass.
     */
    public DBResult getGroupParents() {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT groupid,parentgroupid FROM nm_permissions_groupparents")) {
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Prefixes are stored per group and per server, so a group can hold several rows, one per
     * server or more.
     */
    public boolean insertGroupPrefix(int groupId, String prefix, String server) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_groupprefixes SET `groupid`=?, `prefix`=?, `server`=?")) {
            ps.setInt(1, groupId);
            ps.setString(2, prefix);
            ps.setString(3, server);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * The prefix text must match exactly along with group and server for the row to be removed.
     */
    public boolean deleteGroupPrefix(int groupId, String prefix, String server) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groupprefixes WHERE `groupid`=? AND `prefix`=? AND `server`=?")) {
            ps.setInt(1, groupId);
            ps.setString(2, prefix);
            ps.setString(3, server);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Clears every prefix of the group on all servers.
     */
    public boolean deleteGroupPrefixes(int groupId) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groupprefixes WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Uses SELECT *, unlike the no-argument overload, which names four columns.
     */
    public DBResult getGroupPrefixes(int groupId) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT * FROM nm_permissions_groupprefixes WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Reads the prefix rows of every group in one query.
     */
    public DBResult getGroupPrefixes() {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id,groupid,prefix,server FROM nm_permissions_groupprefixes")) {
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Same per-group, per-server layout as insertGroupPrefix, in the suffix table.
     */
    public boolean insertGroupSuffix(int groupId, String suffix, String server) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_permissions_groupsuffixes SET `groupid`=?, `suffix`=?, `server`=?")) {
            ps.setInt(1, groupId);
            ps.setString(2, suffix);
            ps.setString(3, server);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Removes only rows whose group, suffix text and server all match.
     */
    public boolean deleteGroupSuffix(int groupId, String suffix, String server) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groupsuffixes WHERE `groupid`=? AND `suffix`=? AND `server`=?")) {
            ps.setInt(1, groupId);
            ps.setString(2, suffix);
            ps.setString(3, server);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Clears every suffix of the group on all servers.
     */
    public boolean deleteGroupSuffixes(int groupId) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_permissions_groupsuffixes WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Uses SELECT *, unlike the no-argument overload, which names four columns.
     */
    public DBResult getGroupSuffixes(int groupId) {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT * FROM nm_permissions_groupsuffixes WHERE `groupid`=?")) {
            ps.setInt(1, groupId);
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Reads the suffix rows of every group in one query.
     */
    public DBResult getGroupSuffixes() {
        DBResult result;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id,groupid,suffix,server FROM nm_permissions_groupsuffixes")) {
            ps.execute();
            ResultSet r = ps.getResultSet();
            result = getNetworkManagerBridge().getMySQL().fromResultSet(r);
        } catch (SQLException ex) {
            ex.printStackTrace();
            result = new DBResult(false);
        }
        return result;
    }

    /**
     * Moves the group to another ladder. Success means no SQLException, not that a row changed.
     */
    public boolean setGroupLadder(int groupId, String ladder) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_permissions_groups SET `ladder`=? WHERE `id`=?")) {
            ps.setString(1, ladder);
            ps.setInt(2, groupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Overwrites the group's rank. An unknown id changes nothing and still returns true.
     */
    public boolean setGroupRank(int groupId, int rank) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_permissions_groups SET `rank`=? WHERE `id`=?")) {
            ps.setInt(1, rank);
            ps.setInt(2, groupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Renames the group by id. Any player-group or permission rows stay linked because they store
     * the id, not the name.
     */
    public boolean setGroupName(int groupId, String name) {
        boolean success = true;
        try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_permissions_groups SET `name`=? WHERE `id`=?")) {
            ps.setString(1, name);
            ps.setInt(2, groupId);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Turns an expiry into the "yyyy-MM-dd HH:mm:ss" text used in expires comparisons and inserts.
     * The value is formatted in the JVM's default time zone, with milliseconds dropped.
     */
    private String getExpirationDateString(Date expires) {
        if (expires == null)
            return null;
        // A new formatter is created per call, so concurrent callers never share a
        // SimpleDateFormat instance.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = dateFormat.format(expires);

        if (format == null || format.equals("null"))
            return null;
        return format;
    }

    /**
     * Single access point to the owning bridge for every method above.
     */
    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
