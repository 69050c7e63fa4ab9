/*
 * Holds one punishment and writes it to the nm_punishments table. punish() puts the object into
 * the shared CachedPunishments list and fires PunishmentEvent on the calling thread. A scheduler
 * task then inserts the row, copies the generated key into id and, if Redis is set up, tells other
 * servers to reload. unban() changes the fields at once and queues an UPDATE keyed by id, so it
 * reaches the inserted row only after punish()'s task has set that id.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.modules.punishments;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.MySQL;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPunishments;
import me.Pelvivex.NetworkManagerBridgeAPI.events.PunishmentEvent;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

/**
 * A punishment record. punish() adds this object to the shared cache, fires PunishmentEvent and
 * queues the database insert; the Redis notice follows once the row is written.
 */
public class NMPunishment implements Punishment {

    /**
     * Starts as the constructor's value; punish() replaces it with the key the database generates,
     * and unban() matches rows by it.
     */
    private int id;
    private Punishment.Type type;
    private UUID uuid;
    private UUID punisher;
    /**
     * Null until unban() sets it; the insert in punish() writes null to the unbanner column
     * whatever this holds.
     */
    private UUID unbanner;
    private long time;
    private long end;
    private String ip;
    private String server;
    private String reason;
    private boolean active;

    /**
     * Stores every argument as given, with no checks; punish() needs type, uuid and punisher to be
     * non-null.
     */
    public NMPunishment(int id, Type type, UUID uuid, UUID punisher, UUID unbanner, long time, long end, String ip, String server, String reason, boolean active) {
        this.id = id;
        this.type = type;
        this.uuid = uuid;
        this.punisher = punisher;
        this.unbanner = unbanner;
        this.time = time;
        this.end = end;
        this.ip = ip;
        this.server = server;
        this.reason = reason;
        this.active = active;
    }

    /**
     * Synchronized on this object only while the task is queued; the insert itself runs later,
     * outside the lock.
     */
    @Override
    public synchronized void punish() {

        CachedPunishments cachedPunishment = NetworkManagerBridge.getInstance().getCacheManager().getCachedPunishments();
        cachedPunishment.getPunishments().add(this);
        // Listeners see the punishment before its row exists, so getId() still returns the
        // constructor's value here.
        NetworkManagerBridge.getInstance().getServer().getPluginManager().callEvent(new PunishmentEvent(this));

        // The insert runs on the scheduler, off the calling thread.
        NetworkManagerBridge.getInstance().getScheduler().runAsync(() -> {

            try (PreparedStatement preparedStatement = ((MySQL) NetworkManagerBridge.getInstance().getMySQL()).prepareStatement("INSERT nm_punishments (type, uuid, punisher, time, end, reason, ip, server, unbanner, active) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {

                // The type is stored as its numeric id, not its name.
                preparedStatement.setInt(1, this.type.getId());
                preparedStatement.setString(2, this.uuid.toString());
                preparedStatement.setString(3, this.punisher.toString());
                preparedStatement.setLong(4, this.time);
                preparedStatement.setLong(5, this.end);
                preparedStatement.setString(6, this.reason);
                preparedStatement.setString(7, this.ip);
                preparedStatement.setString(8, this.server);
                preparedStatement.setString(9, null);
                preparedStatement.setBoolean(10, this.active);

                preparedStatement.executeUpdate();

                // The id the database gave the row, so unban() updates this row.
                try (ResultSet keys = preparedStatement.getGeneratedKeys()) {
                    if (keys.next())
                        this.id = keys.getInt(1);
                }

                // The notice goes out only when Redis is configured, and only once the row is
                // written, so the other servers' reload finds it. Its form is "[update]
                // <serverId> cachedpunishments".
                if(NetworkManagerBridge.getInstance().getRedis() != null) {
                    NetworkManagerBridge.getInstance().sendRedisMessage("[update] " + NetworkManagerBridge.getInstance().getServerId() + " cachedpunishments");
                    NetworkManagerBridge.getInstance().debug("Sended a reload notification for all punishments");
                }

            } catch (SQLException ex) {
                ex.printStackTrace();
                // No row was written, so the punishment leaves the cache again.
                cachedPunishment.getPunishments().remove(this);
            }

        }, false);

    }

    /**
     * Sets unbanner and active in memory at once, so the getters show the unban before the
     * database write runs.
     */
    @Override
    public synchronized void unban(UUID unbanner) {
        this.unbanner = unbanner;
        this.active = false;

        NetworkManagerBridge.getInstance().getScheduler().runAsync(() -> {

            try (PreparedStatement preparedStatement = NetworkManagerBridge.getInstance().getMySQL().prepareStatement("UPDATE nm_punishments SET active=?, unbanner=? WHERE id=?")) {

                // Writes false directly rather than the active field; unbanner must be non-null or
                // toString() throws inside the task, and the SQLException catch does not catch
                // that.
                preparedStatement.setBoolean(1, false);
                preparedStatement.setString(2, getUnbanner().toString());
                preparedStatement.setInt(3, getId());

                preparedStatement.executeUpdate();

            } catch (SQLException ex) {
                // On failure only the stack trace is printed; the object stays unbanned in memory.
                ex.printStackTrace();
            }

        }, false);

        // Sent right after the update is queued, not after it runs, and carries the id, e.g.
        // "[update] <serverId> cachedpunishments 42" for id 42.
        if(NetworkManagerBridge.getInstance().getRedis() != null) {
            NetworkManagerBridge.getInstance().sendRedisMessage("[update] " + NetworkManagerBridge.getInstance().getServerId() + " cachedpunishments " + id);
        }
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public UUID getPunisher() {
        return punisher;
    }

    @Override
    public UUID getUnbanner() {
        return unbanner;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getEnd() {
        return end;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public String getServer() {
        return server;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Changes only the in-memory flag; nothing is written to the database or sent over Redis.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
