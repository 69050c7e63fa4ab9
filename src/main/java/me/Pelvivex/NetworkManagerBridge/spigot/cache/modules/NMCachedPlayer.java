/*
 * Keeps an in-memory list of players read from the nm_players table and answers lookups by UUID or
 * name from it. A lookup that misses starts a database load for that player. On a miss, a name is
 * first resolved to a UUID through getConvertedUUID, and the row is then handed to loadPlayer,
 * which builds an NMPlayer and puts it in the list. Methods that touch the list are synchronized
 * on the cache object, and loadPlayer's query body takes the same lock before it changes the list.
 * reload replaces the whole list from the table, while the tag methods write only to the table.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import com.google.common.base.Charsets;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import bolts.Task;
import bolts.TaskCompletionSource;
import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.player.NMPlayer;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.mojang.UUIDFetcher;
import me.Pelvivex.NetworkManagerBridgeAPI.ServerMode;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player;

public class NMCachedPlayer extends CacheModule implements CachedPlayer {
    private NetworkManagerBridge networkManagerBridge;
    /**
     * Cached players. loadPlayer keeps at most one entry per UUID, and reload refills the list
     * from every row; getPlayers hands out this list itself.
     */
    private ArrayList<Player> players;


    public NMCachedPlayer(NetworkManagerBridge networkManagerBridge) {
        super("Player");
        this.networkManagerBridge = networkManagerBridge;
        players = new ArrayList<>();
    }

    /**
     * Reads the row for uuid through the scheduler, passing sameThread on to runAsync, and returns
     * a task that completes with the built NMPlayer. An SQLException completes the task with that
     * error. When no row matches, no result is set and the task does not complete.
     */
    private synchronized Task<NMPlayer> loadPlayer(UUID uuid, Boolean sameThread) {
        final TaskCompletionSource<NMPlayer> tcs = new TaskCompletionSource<>();
        getNetworkManagerBridge().debug("&c|  &7Loading player &c" + uuid);
        // The query itself runs without the cache lock; only the list update takes it. Because the
        // callers are synchronized, a body run on another thread waits at that point until the
        // calling method returns.
        getNetworkManagerBridge().getScheduler().runAsync(() -> {
            try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                    .prepareStatement("SELECT uuid,username,nickname, language,tagid,ip,country,version,firstlogin,lastlogin,lastlogout,online,playtime FROM nm_players WHERE uuid=?")) {
                preparedStatement.setString(1, uuid.toString());
                try (ResultSet rs = preparedStatement.executeQuery()) {
                    while (rs.next()) {
                        NMPlayer player = new NMPlayer(UUID.fromString(rs.getString("uuid")));
                        player.setUserName(rs.getString("username"));
                        player.setNickName(rs.getString("nickname"));
                        player.setLanguage(rs.getInt("language"));
                        player.setTagid(rs.getInt("tagid"));
                        player.setIp(rs.getString("ip"));
                        player.setCountry(rs.getString("country"));
                        player.setVersion(rs.getInt("version"));
                        player.setFirstlogin(rs.getLong("firstlogin"));
                        player.setLastlogin(rs.getLong("lastlogin"));
                        player.setLastlogout(rs.getLong("lastlogout"));
                        player.setOnlineState(rs.getBoolean("online"));
                        player.setPlaytime(rs.getInt("playtime"));
                        // The player is added to the cache before the task result is set, so code
                        // run on success can already find it through getPlayer. The cache's lock is
                        // held, and a copy added by an earlier load of the same player is replaced.
                        synchronized (NMCachedPlayer.this) {
                            players.removeIf(cached -> cached.getUuid().equals(player.getUuid()));
                            players.add(player);
                        }
                        tcs.setResult(player);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
                tcs.setError(e);
            }
        }, sameThread);
        return tcs.getTask();
    }

    @Override
    public synchronized Player getPlayer(UUID uuid) {
        return getPlayer(uuid, false);
    }

    @Override
    public synchronized Player getPlayer(UUID uuid, Boolean sameThread) {
        for (Player player : players) {
            if (player.getUuid().equals(uuid)) {
                return player;
            }
        }
        // Checks that a row exists before loading, so loadPlayer is only started for a UUID the
        // table holds and its task can complete.
        try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                .prepareStatement("SELECT uuid FROM nm_players WHERE uuid=?")) {
            preparedStatement.setString(1, uuid.toString());
            try (ResultSet rs = preparedStatement.executeQuery()) {
                while (rs.next()) {
                    loadPlayer(uuid, sameThread).onSuccess(task -> {
                        if (task.getResult() != null) {
                            return task.getResult();
                        }
                        return null;
                    });
                    // Stops after the first row, so at most one load is started per call.
                    break;
                }
                return null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // On an SQL error, if the connection check is enabled and reconnect succeeds, the
            // lookup runs again and may start the load; this call still returns null.
            if (getNetworkManagerBridge().getMySQL().hasConnectionCheck()) {
                if (getNetworkManagerBridge().getMySQL().reconnect()) {
                    getNetworkManagerBridge().debug("Reconnected to MySQL Database");
                    getPlayer(uuid, sameThread);
                }
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(String playerName) {
        return getPlayer(playerName, true);
    }

    @Override
    public synchronized Player getPlayer(String playerName, Boolean sameThread) {
        getNetworkManagerBridge().debug("&c|  &7Looking for player &c" + playerName);
        if (getNetworkManagerBridge().getServerMode() == ServerMode.ONLINE) {
            for (Player player : players) {
                if (player.getRealName().equalsIgnoreCase(playerName)) {
                    getNetworkManagerBridge().debug("&c|  &7Found player by playername &c" + playerName);
                    return player;
                }
            }
            UUID uuid = getConvertedUUID(playerName);
            if (uuid == null) {
                return null;
            } else {
                loadPlayer(uuid, sameThread).onSuccess(task -> {
                    if (task.getResult() != null) {
                        return task.getResult();
                    }
                    return null;
                });
                return null;
            }
        }
        for (Player player : players) {
            if (player.getRealName().equals(playerName)) {
                return player;
            }
        }
        UUID uuid = getConvertedUUID(playerName);
        if (uuid == null) {
            return null;
        }
        loadPlayer(uuid, sameThread).onSuccess(task -> {
            if (task.getResult() != null) {
                return task.getResult();
            }
            return null;
        });
        return null;
    }

    @Override
    public String getName(UUID uuid) {
        // The fixed UUID that getUUID gives for CONSOLE maps back to that name without any lookup.
        if (uuid.equals(UUID.fromString("1a6b7d7c-f2a8-4763-a9a8-b762f309e84c"))) {
            return "CONSOLE";
        }
        // A player not yet cached is loaded on this thread, so the second lookup finds it. null
        // when no row has this UUID.
        Player player = getPlayer(uuid, true);
        if (player == null)
            player = getPlayer(uuid);
        return player == null ? null : player.getRealName();
    }

    @Override
    public UUID getUUID(String realName) {
        // Any casing of CONSOLE, for example "console", gives the fixed console UUID.
        if (realName.equalsIgnoreCase("CONSOLE")) {
            return UUID.fromString("1a6b7d7c-f2a8-4763-a9a8-b762f309e84c");
        }
        // getPlayer(String) returns null while it starts a load, so a name not yet cached gives
        // null here.
        if (getPlayer(realName) != null) {
            return getPlayer(realName).getUuid();
        }
        return null;
    }

    /**
     * Turns a name or UUID string into a UUID by trying each step in turn: parsing it as a UUID,
     * then an online player with that name, then a stored row with that name, and finally an
     * answer chosen by server mode. Returns null when ONLINE mode finds nothing or when the MIXED
     * lookup throws.
     */
    public UUID getConvertedUUID(String playerName) {
        try {
            // A string in UUID form comes back as that UUID with no lookup; anything else makes
            // fromString throw and goes on to the name steps.
            return UUID.fromString(playerName);
        } catch (Exception ex) {
            if (getNetworkManagerBridge().isPlayerOnline(playerName)) {
                return getNetworkManagerBridge().getPlayerUUID(playerName);
            }
            HashMap<String, UUID> uuids;
            // ONLINE mode matches stored names with the column's own comparison, while other modes
            // match byte-exact through BINARY.
            if (getNetworkManagerBridge().getServerMode() == ServerMode.ONLINE) {
                uuids = getPlayerByNameCaseInsensitive(playerName);
            } else {
                uuids = getPlayerByName(playerName);
            }
            if (!uuids.isEmpty()) {
                // Each lookup map holds at most one entry, so the first entry is the only one.
                for (Map.Entry<String, UUID> entry : uuids.entrySet()) {
                    return entry.getValue();
                }
            }

            if (getNetworkManagerBridge().getServerMode() == ServerMode.MIXED) {
                // A name-based version 3 UUID of "OfflinePlayer:" plus the name, so the same name
                // always gives the same UUID; "Steve" hashes "OfflinePlayer:Steve".
                UUID offlineuuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(Charsets.UTF_8));
                getNetworkManagerBridge().debug("Generated mixed mode offline UUID " + offlineuuid);
                getNetworkManagerBridge().debug("Begin UUID retrieval...");
                try {
                    // Prefers the fetched online UUID when getPlayer finds it, then the offline
                    // UUID when that is found, and otherwise the online one. getPlayer returns
                    // non-null only for a player already cached, and on a miss it starts a load
                    // for a stored one.
                    if (UUIDFetcher.getUUID(playerName) != null) {
                        UUID onlineuuid = UUIDFetcher.getUUID(playerName);
                        getNetworkManagerBridge().debug("Retrieved UUID " + onlineuuid);
                        Player onlineplayer = getPlayer(onlineuuid);
                        if (onlineplayer != null) {
                            getNetworkManagerBridge().debug("online UUID found in DB");
                            return onlineuuid;
                        } else {
                            getNetworkManagerBridge().debug("online UUID not found in DB");
                            Player offlineplayer = getPlayer(offlineuuid);
                            if (offlineplayer != null) {
                                getNetworkManagerBridge().debug("offline UUID found in DB, return offline");
                                return offlineuuid;
                            } else {
                                getNetworkManagerBridge().debug("offline UUID not found in DB, return online");
                                return onlineuuid;
                            }
                        }
                    } else {
                        getNetworkManagerBridge().debug("Did not find online UUID for player name " + playerName + ", return offline");
                        return offlineuuid;
                    }
                } catch (Exception e) {
                    // An exception from the fetcher leaves this branch, and the method returns
                    // null at its end.
                    e.printStackTrace();
                }
            } else if (getNetworkManagerBridge().getServerMode() == ServerMode.ONLINE) {
                getNetworkManagerBridge().debug("Begin UUID retrieval...");
                try {
                    if (UUIDFetcher.getUUID(playerName) != null) {
                        getNetworkManagerBridge().debug("Retrieved UUID " + UUIDFetcher.getUUID(playerName));
                        return UUIDFetcher.getUUID(playerName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In ONLINE mode, a name the fetcher does not resolve gives null.
                return null;
            } else {
                // Any other mode always uses the offline UUID and never calls the fetcher.
                UUID offlineuuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(Charsets.UTF_8));
                getNetworkManagerBridge().debug("Generated offline mode UUID " + offlineuuid);
                return offlineuuid;
            }
        }
        return null;
    }

    @Override
    public ArrayList<Player> getPlayers() {
        // Returns the cache's own list, not a copy, so callers see later reloads, and any change
        // they make alters the cache.
        return players;
    }

    @Override
    public synchronized void reloadPlayer(UUID uuid) {
        Player player = getPlayer(uuid);
        if (player != null) {
            try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                    .prepareStatement("SELECT uuid,username,nickname, language,tagid,ip,country,version,firstlogin,lastlogin,lastlogout,online,playtime FROM nm_players WHERE uuid=?")) {
                preparedStatement.setString(1, uuid.toString());
                try (ResultSet rs = preparedStatement.executeQuery()) {
                    while (rs.next()) {
                        player.setUserName(rs.getString("username"));
                        player.setNickName(rs.getString("nickname"));
                        player.setLanguage(rs.getInt("language"));
                        player.setTagid(rs.getInt("tagid"));
                        player.setIp(rs.getString("ip"));
                        player.setCountry(rs.getString("country"));
                        player.setVersion(rs.getInt("version"));
                        player.setFirstlogin(rs.getLong("firstlogin"));
                        player.setLastlogin(rs.getLong("lastlogin"));
                        player.setLastlogout(rs.getLong("lastlogout"));
                        player.setPlaytime(rs.getInt("playtime"));
                        player.setOnlineState(rs.getBoolean("online"));
                        getNetworkManagerBridge().debug("&c|  &7Reloaded &c" + player.getRealName());
                        break;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void updatePlayerTagID(UUID uuid, Integer tagID, Boolean sameThread) {
        getNetworkManagerBridge().getScheduler().runAsync(() -> {
            try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                    .prepareStatement("UPDATE nm_players SET tagid=? WHERE uuid=?")) {
                preparedStatement.setInt(1, tagID);
                preparedStatement.setString(2, uuid.toString());
                preparedStatement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }, sameThread);
    }

    @Override
    public synchronized void resetTagsIDByTagID(Integer id) {
        try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                .prepareStatement("UPDATE nm_players SET tagid=? WHERE tagid=?")) {
            preparedStatement.setInt(1, 0);
            preparedStatement.setInt(2, id);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void reload() {
        // The rows are read into a new list that replaces the cached players once the query has
        // finished. If the query fails, the cached players stay as they were.
        ArrayList<Player> loaded = new ArrayList<>();
        try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                .prepareStatement("SELECT uuid,username,nickname, language,tagid,ip,country,version,firstlogin,lastlogin,lastlogout,online,playtime FROM nm_players")) {
            try (ResultSet rs = preparedStatement.executeQuery()) {
                while (rs.next()) {
                    NMPlayer player = new NMPlayer(UUID.fromString(rs.getString("uuid")));
                    player.setUserName(rs.getString("username"));
                    player.setNickName(rs.getString("nickname"));
                    player.setLanguage(rs.getInt("language"));
                    player.setTagid(rs.getInt("tagid"));
                    player.setIp(rs.getString("ip"));
                    player.setCountry(rs.getString("country"));
                    player.setVersion(rs.getInt("version"));
                    player.setFirstlogin(rs.getLong("firstlogin"));
                    player.setLastlogin(rs.getLong("lastlogin"));
                    player.setLastlogout(rs.getLong("lastlogout"));
                    player.setPlaytime(rs.getInt("playtime"));
                    player.setOnlineState(rs.getBoolean("online"));
                    loaded.add(player);
                }
            }
            // clear and addAll keep the same list object, so a list already returned by getPlayers
            // shows the new rows.
            players.clear();
            players.addAll(loaded);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Byte-exact name match through BINARY, so "Steve" does not find "steve". Returns a map from
     * stored name to UUID holding at most the first matching row; the map is empty when nothing
     * matches or the query fails.
     */
    private HashMap<String, UUID> getPlayerByName(String playerName) {
        HashMap<String, UUID> uuids = new HashMap<String, UUID>();
        try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                .prepareStatement("SELECT uuid,username FROM nm_players WHERE BINARY username=?")) {
            preparedStatement.setString(1, playerName);
            try (ResultSet rs = preparedStatement.executeQuery()) {
                if (rs.next()) {
                    uuids.put(rs.getString("username"), UUID.fromString(rs.getString("uuid")));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return uuids;
    }

    /**
     * Same as getPlayerByName but without BINARY, so whether case is ignored depends on the
     * username column's collation.
     */
    private HashMap<String, UUID> getPlayerByNameCaseInsensitive(String playerName) {
        HashMap<String, UUID> uuids = new HashMap<String, UUID>();
        try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                .prepareStatement("SELECT uuid,username FROM nm_players WHERE username=?")) {
            preparedStatement.setString(1, playerName);
            try (ResultSet rs = preparedStatement.executeQuery()) {
                if (rs.next()) {
                    uuids.put(rs.getString("username"), UUID.fromString(rs.getString("uuid")));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return uuids;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
