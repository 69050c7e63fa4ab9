package me.Pelvivex.NetworkManagerBridge.test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;
import standin.StandInServer;

/**
 * One stand-in server per test JVM, started on first use with the plugin from target/classes, MariaDB
 * and Redis (.ci/services.sh). Its settings: servername "test", Redis on, no update check.
 */
public final class TestServer {

    /**
     * Written as servername; nodes for server "test" apply here.
     */
    public static final String SERVERNAME = "test";
    public static final String SUBSCRIBER = "nmtest";
    private static final String DB_URL = "jdbc:mysql://localhost:3306/network?useSSL=false";

    private static StandInServer server;
    /**
     * Filled by the test subscriber and consumed by awaitRedis.
     */
    private static BlockingQueue<String> redisMessages;

    private TestServer() {
    }

    /** The running server; the first call starts it and waits until the caches have loaded. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            // A fresh directory per JVM, so no files survive from an earlier run.
            File work = Files.createTempDirectory("nmtest").toFile();
            File data = new File(work, "plugins/NetworkManagerBridge");
            data.mkdirs();
            // Written before the start so the plugin reads these settings when it is enabled.
            Files.write(new File(data, "settings.yml").toPath(), ("networkmanager:\n"
                    + "  redis:\n    enabled: true\n"
                    + "  servername: " + SERVERNAME + "\n"
                    + "  updatechecker: false\n").getBytes(StandardCharsets.UTF_8));
            server = StandInServer.start(work, new File("classes"), System.out);
            // Nothing else stops the server; this hook does so at JVM exit.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    server.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }));
            // Tests may use the caches only once they have loaded.
            await(() -> plugin().getCacheManager().isStarted());
            // Subscribed after the start, so awaitRedis sees only messages from this run on.
            subscribe();
        }
        return server;
    }

    public static NetworkManagerBridge plugin() throws Exception {
        server();
        return NetworkManagerBridge.getInstance();
    }

    /** Runs a console verb (join, cmd, click, chat, ...) and returns the lines it printed; no cache reload runs meanwhile. */
    public static List<String> console(String line) throws Exception {
        synchronized (plugin().getCacheManager()) {
            return server().console(line);
        }
    }

    /** Waits up to 10 s for a line since the last awaited one (or mark) that the regex finds. */
    public static String awaitLine(String regex) throws Exception {
        String line = server().awaitLine(regex, 10000);
        if (line == null)
            throw new AssertionError("No line matching " + regex + " in " + server().lines());
        return line;
    }

    /** Waits up to 10 s for the condition. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // A null result counts as false.
        while (!Boolean.TRUE.equals(condition.call())) {
            // The condition is called at least once; it fails only on a false result after the
            // deadline.
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("Condition not met within 10 s");
            Thread.sleep(50);
        }
    }

    /** Runs the body while the periodic cache reload is held off (it waits on the cache manager). */
    public static void withoutReloads(Callable<?> body) throws Exception {
        synchronized (plugin().getCacheManager()) {
            body.call();
        }
    }

    /** A unique player or tag name (at most 16 characters). */
    public static String uniqueName(String prefix) {
        // E.g. "Pj" plus 14 hex digits; a prefix of 16 or more characters leaves no random part.
        return (prefix + UUID.randomUUID().toString().replace("-", "")).substring(0, 16);
    }

    /* Database: the test database, statements with ? parameters */

    public static int update(String sql, Object... params) throws SQLException {
        // A new connection per statement; with JDBC's default auto-commit each write is visible to
        // the plugin at once.
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** The rows read, each by column label. */
    public static List<Map<String, Object>> query(String sql, Object... params) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // Columns with the same label overwrite each other.
                Map<String, Object> row = new HashMap<>();
                // JDBC columns count from 1.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds a player row (language 1, no tag) and returns its UUID. */
    public static UUID addPlayer(String name, String ip) throws SQLException {
        UUID uuid = UUID.randomUUID();
        update("INSERT INTO nm_players (uuid, username, ip) VALUES (?, ?, ?)", uuid.toString(), name, ip);
        return uuid;
    }

    /** Locks the tables ("nm_punishments READ") from a connection of its own, and unlocks them after millis. */
    public static void lockTables(String tables, long millis) throws SQLException {
        // Not closed here: the lock lasts as long as this connection, and closing it releases the
        // lock.
        Connection con = connect();
        con.createStatement().execute("LOCK TABLES " + tables);
        Thread unlock = new Thread(() -> {
            try {
                Thread.sleep(millis);
                con.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, "test unlock");
        // Daemon, so a pending unlock does not keep the JVM alive.
        unlock.setDaemon(true);
        unlock.start();
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(DB_URL, "manager", "password");
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            ps.setObject(i + 1, params[i]);
        return ps;
    }

    /* Redis: the channel NetworkManager */

    public static void publish(String message) throws Exception {
        // Starts the server first, so the plugin is running when the message goes out.
        server();
        try (Jedis jedis = jedis()) {
            jedis.publish("NetworkManager", message);
        }
    }

    /** Waits up to 10 s for a message on the channel that equals text; the messages before it are dropped. */
    public static void awaitRedis(String text) throws Exception {
        // Also makes sure the queue exists.
        server();
        long deadline = System.currentTimeMillis() + 10000;
        // Each poll waits only the time left; once it runs out, poll returns null and the loop
        // ends.
        for (String message; (message = redisMessages.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            // Messages that don't match are dropped for good.
            if (message.equals(text))
                return;
        }
        throw new AssertionError("No Redis message " + text);
    }

    private static void subscribe() throws InterruptedException {
        redisMessages = new LinkedBlockingQueue<>();
        JedisPubSub subscriber = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                // The queue is unbounded, so add never blocks or fails.
                redisMessages.add(message);
            }
        };
        Jedis jedis = jedis();
        // Named, so the plugin's own subscription can be told from this one.
        jedis.clientSetname(SUBSCRIBER);
        // subscribe blocks for as long as the subscription lasts, hence its own daemon thread.
        Thread thread = new Thread(() -> jedis.subscribe(subscriber, "NetworkManager"), "test redis");
        thread.setDaemon(true);
        thread.start();
        // A message published before the subscription is active would be lost.
        while (!subscriber.isSubscribed())
            Thread.sleep(20);
    }

    public static Jedis jedis() {
        Jedis jedis = new Jedis("localhost", 6379);
        jedis.auth("password");
        return jedis;
    }
}
