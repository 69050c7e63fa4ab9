/*
 * Caches the rows of nm_punishments as NMPunishment objects when the punishments module flag is on
 * in the cached values. Lookups by type or id scan that list and never query the database. reload
 * refills the list from the table. getLatestID goes to the table for the next free id and blocks
 * the caller until the query finishes.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.punishments.NMPunishment;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPunishments;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

public class NMCachedPunishment extends CacheModule implements CachedPunishments {
    private NetworkManagerBridge networkManagerBridge;
    /**
     * Filled only by reload; getPunishments returns this list itself, not a copy.
     */
    private ArrayList<Punishment> punishments;

    public NMCachedPunishment(NetworkManagerBridge networkManagerBridge) {
        super("Punishments");
        this.networkManagerBridge = networkManagerBridge;
        punishments = new ArrayList<>();
    }

    @Override
    public synchronized void reload() {
        CachedValues cachedValues = getNetworkManagerBridge().getCacheManager().getCachedValues();
        // With the module off, reload leaves the current list as it is; it is not cleared. The rows
        // are read into a new list first, so a failed query leaves the current list as it is too.
        if (cachedValues.getObject("module_punishments").toString().equalsIgnoreCase("1")) {
            ArrayList<Punishment> loaded = new ArrayList<>();

            try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id,type,uuid,punisher,unbanner,time,end,ip,reason,active,server FROM nm_punishments")) {
                ResultSet resultSet = preparedStatement.executeQuery();
                try {
                    while (resultSet.next()) {
                        // Rows whose type number matches no Punishment.Type are skipped rather
                        // than loaded.
                        if (getType(resultSet.getInt("type")) == null) {
                            continue;
                        }
                        // Nullable columns get defaults: a missing unbanner gives null, a missing
                        // end gives 0 and a missing server gives null.
                        UUID unbanner = null;
                        if (resultSet.getObject("unbanner") != null) {
                            unbanner = UUID.fromString(resultSet.getString("unbanner"));
                        }
                        long end = 0;
                        if (resultSet.getObject("end") != null) {
                            end = resultSet.getLong("end");
                        }
                        String server = null;
                        if (resultSet.getObject("server") != null) {
                            server = resultSet.getString("server");
                        }
                        NMPunishment punishment = new NMPunishment(resultSet.getInt("id"), getType(resultSet.getInt("type")), UUID.fromString(resultSet.getString("uuid")), UUID.fromString(resultSet.getString("punisher")), unbanner, resultSet.getLong("time"), end, resultSet.getString("ip"), server, resultSet.getString("reason"), resultSet.getBoolean("active"));
                        loaded.add(punishment);
                    }
                    // clear and addAll keep the same list object, so lists returned by
                    // getPunishments show the new rows.
                    punishments.clear();
                    punishments.addAll(loaded);
                } finally {
                    if (resultSet != null) {
                        // The result set is closed here, and the statement by the
                        // try-with-resources around it.
                        resultSet.close();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ArrayList<Punishment> getPunishments() {
        return punishments;
    }

    /**
     * Searches the enum values by id and returns null for an unknown id, which reload uses to skip
     * rows.
     */
    public Punishment.Type getType(int id) {
        for (Punishment.Type type : Punishment.Type.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    @Override
    public synchronized ArrayList<Punishment> getPunishment(Punishment.Type type) {
        ArrayList<Punishment> punis = new ArrayList<>();
        for (Punishment punishment : getPunishments()) {
            if (punishment.getType().equals(type)) {
                punis.add(punishment);
            }
        }
        return punis;
    }

    @Override
    public synchronized Punishment getPunishment(Integer id) {
        for (Punishment punishment : getPunishments()) {
            if (punishment.getId() == id) {
                return punishment;
            }
        }
        return null;
    }

    @Override
    public int getLatestID() {
        Integer id = 0;
        try {
            id = CompletableFuture.supplyAsync(this::getLatestIDSQL).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Next free id: the highest stored id plus 1, for example 41 gives 42. An empty table gives 1,
     * the database's first id, and an SQL error gives 0.
     */
    private int getLatestIDSQL() {
        int id = 0;
        try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL()
                .prepareStatement("SELECT id FROM nm_punishments ORDER BY id DESC")) {
            try (ResultSet rs = preparedStatement.executeQuery()) {
                if (rs.next()) {
                    id = rs.getInt("id") + 1;
                } else {
                    id = 1;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
