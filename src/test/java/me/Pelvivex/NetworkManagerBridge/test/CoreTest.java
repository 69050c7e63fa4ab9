/*
 * Checks the plugin's core against a running server with a database and Redis. It covers the files
 * and rows written at start, cache reloads and lookups, and UUID lookups in each server mode. It
 * also covers Redis pings and update notices, punishing and unbanning, tags, proxy-only logins and
 * the chat format. Settings, the server mode and cached values are changed in place and restored
 * in finally. Steps that edit a cache or time a reload run inside withoutReloads, so the periodic
 * reload cannot interfere.
 */
package me.Pelvivex.NetworkManagerBridge.test;

import static me.Pelvivex.NetworkManagerBridge.test.TestServer.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.cache.NMCacheManager;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedPlayer;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedPunishment;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.punishments.NMPunishment;
import me.Pelvivex.NetworkManagerBridgeAPI.ServerMode;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTags;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues.Value;
import me.Pelvivex.NetworkManagerBridgeAPI.events.PunishmentEvent;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Start, caches, player lookups, Redis, punishments, tags, proxy-only logins and the chat format.
 */
public class CoreTest {

    /**
     * Fixed UUID used as punisher and unbanner in these tests.
     */
    private static final UUID CONSOLE = UUID.fromString("1a6b7d7c-f2a8-4763-a9a8-b762f309e84c");

    @Test
    public void startWritesFilesAndSeedsTheDatabase() throws Exception {
        File data = plugin().getDataFolder();
        // settings.yml must contain a chatformat section, and each menu file must contain a
        // CloseMenu control.
        assertTrue(new String(Files.readAllBytes(new File(data, "settings.yml").toPath()), StandardCharsets.UTF_8).contains("chatformat:"));
        for (String menu : new String[] {"tagsgui", "reportsgui", "playtimegui"})
            assertTrue(menu, new String(Files.readAllBytes(new File(data, "Menus/" + menu + ".json").toPath()), StandardCharsets.UTF_8).contains("\"CloseMenu\""));
        // Each value variable must exist exactly once. Messages may have several rows each, so
        // DISTINCT counts the variables instead.
        assertEquals(3, query("SELECT variable FROM nm_values WHERE variable IN ('module_tps', 'module_proxy_only', 'setting_proxy_only_allowed_ips')").size());
        assertEquals(2, query("SELECT DISTINCT variable FROM nm_language_messages WHERE variable IN ('lang_tps_message_1', 'lang_proxy_only_kick')").size());
    }

    @Test
    public void rowAddedShowsAfterReload() throws Exception {
        String name = uniqueName("tag");
        update("INSERT INTO nm_tags (name, tag, description, server) VALUES (?, '&7[R]', '', '')", name);
        try {
            // The reload finishes later than forceReload returns, so the tag is awaited rather
            // than checked at once.
            plugin().getCacheManager().forceReload();
            await(() -> plugin().getCacheManager().getCachedTags().tagExists(name));
        } finally {
            update("DELETE FROM nm_tags WHERE name=?", name);
        }
    }

    @Test
    public void playerLookupsPerServerMode() throws Exception {
        String name = uniqueName("Pl");
        UUID uuid = addPlayer(name, "10.0.0.1");
        NMCachedPlayer cachedPlayer = (NMCachedPlayer) plugin().getCacheManager().getCachedPlayer();
        // A miss by UUID loads the row in the background.
        await(() -> cachedPlayer.getPlayer(uuid) != null);
        // Once the background load is done, the cached player carries the inserted name.
        assertEquals(name, cachedPlayer.getPlayer(uuid).getRealName());
        String unknown = uniqueName("Nx");
        // Kept free of periodic reloads so the cache stays as it is while the server mode is
        // switched.
        withoutReloads(() -> {
            // A name asked for by UUID before the player is cached.
            String fresh = uniqueName("Pn");
            assertEquals(fresh, cachedPlayer.getName(addPlayer(fresh, "10.0.0.1")));
            ServerMode mode = plugin().getServerMode();
            try {
                plugin().setServerMode(ServerMode.ONLINE);
                // In ONLINE mode the lookup ignores case, so the lower-case name still finds the
                // UUID.
                assertEquals(uuid, cachedPlayer.getUUID(name.toLowerCase()));
                plugin().setServerMode(ServerMode.OFFLINE);
                assertEquals(uuid, cachedPlayer.getUUID(name));
                plugin().setServerMode(ServerMode.MIXED);
                assertEquals(uuid, cachedPlayer.getUUID(name));
                // An unknown name gets the offline-mode UUID computed from OfflinePlayer:name.
                assertEquals(UUID.nameUUIDFromBytes(("OfflinePlayer:" + unknown).getBytes(StandardCharsets.UTF_8)), cachedPlayer.getConvertedUUID(unknown));
            } finally {
                // The mode is put back in finally so later tests run in the mode they started
                // with.
                plugin().setServerMode(mode);
            }
            return null;
        });
        // Deletes both players added on this IP.
        update("DELETE FROM nm_players WHERE ip='10.0.0.1'");
    }

    @Test
    public void cacheLookupsBeforeInitAndDuringAReload() throws Exception {
        // A manager that has not been initialised has no punishment cache yet.
        assertNull(new NMCacheManager(plugin()).getCachedPunishments());

        NMCachedPunishment punishments = (NMCachedPunishment) plugin().getCacheManager().getCachedPunishments();
        UUID uuid = UUID.randomUUID();
        update("INSERT INTO nm_punishments (type, uuid, punisher, time, ip, reason, server) VALUES (1, ?, ?, 0, '', 'reload', ?)", uuid.toString(), CONSOLE.toString(), SERVERNAME);
        plugin().getCacheManager().forceReload();
        await(() -> punishments.getPunishment(Punishment.Type.BAN).stream().anyMatch(ban -> ban.getUuid().equals(uuid)));
        withoutReloads(() -> {
            // The reload's query waits on the lock; a lookup meanwhile waits for the reload.
            lockTables("nm_punishments WRITE", 1000);
            Thread reload = new Thread(punishments::reload);
            reload.start();
            // 300 ms lets the reload start and block on the lock before the lookup, which must
            // still find the ban.
            Thread.sleep(300);
            assertTrue(punishments.getPunishment(Punishment.Type.BAN).stream().anyMatch(ban -> ban.getUuid().equals(uuid)));
            // join waits for the reload to end before periodic reloads resume.
            reload.join();
            return null;
        });
        update("DELETE FROM nm_punishments WHERE uuid=?", uuid.toString());
        // The ban has no player row, so it leaves the cache at once: the banlist reads each ban's player.
        punishments.reload();
    }

    @Test
    public void redisPingAndPlayerUpdate() throws Exception {
        // A ping from server x to console is answered with this server's name.
        publish("[ping] x console");
        awaitRedis("[pingreply] " + SERVERNAME + " console");

        UUID uuid = addPlayer(uniqueName("Rd"), "10.0.0.2");
        await(() -> plugin().getPlayer(uuid) != null);
        withoutReloads(() -> {
            update("UPDATE nm_players SET nickname='Nick' WHERE uuid=?", uuid.toString());
            // A notice carrying this server's own id is ignored, so after a second the nickname is
            // still empty.
            publish("[update] " + plugin().getServerId() + " cachedplayer " + uuid);
            Thread.sleep(1000);
            assertEquals("", plugin().getPlayer(uuid).getNickName());
            // The same notice from another id makes the plugin reload the player row, and the new
            // nickname appears.
            publish("[update] other cachedplayer " + uuid);
            await(() -> "Nick".equals(plugin().getPlayer(uuid).getNickName()));
            return null;
        });
        update("DELETE FROM nm_players WHERE uuid=?", uuid.toString());

        // The plugin's subscription drops; it subscribes again and answers pings.
        try (Jedis jedis = jedis()) {
            for (String client : jedis.clientList().split("\n"))
                if (client.contains(" cmd=subscribe") && !client.contains(" name=" + SUBSCRIBER + " "))
                    jedis.clientKill(client.split(" addr=")[1].split(" ")[0]);
            // The subscriber count on the channel returns to 2 once the dropped subscription has
            // been made again.
            await(() -> "2".equals(jedis.pubsubNumSub("NetworkManager").get("NetworkManager")));
        }
        publish("[ping] x console");
        awaitRedis("[pingreply] " + SERVERNAME + " console");
    }

    @Test
    public void punishAndUnban() throws Exception {
        List<Punishment> fired = new ArrayList<>();
        // Collects every PunishmentEvent so the fired punishment can be compared with the one
        // punished.
        plugin().getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPunishment(PunishmentEvent e) {
                fired.add(e.getPunishment());
            }
        }, plugin());
        UUID uuid = UUID.randomUUID();
        NMPunishment punishment = new NMPunishment(0, Punishment.Type.BAN, uuid, CONSOLE, null, System.currentTimeMillis(), 0, "10.0.0.3", SERVERNAME, "core test", true);
        // The insert waits a second on the lock; the notice follows the written row.
        lockTables("nm_punishments READ", 1000);
        // sync runs punish on the server's thread and waits for it, so the event has fired when it
        // returns.
        server().sync(() -> {
            punishment.punish();
            return null;
        });
        // fired is read straight after sync, so the event must come during punish and not after
        // it.
        assertEquals(punishment, fired.get(0));
        awaitRedis("[update] " + plugin().getServerId() + " cachedpunishments");
        assertEquals(1, query("SELECT id FROM nm_punishments WHERE uuid=? AND type=1 AND active=1", uuid.toString()).size());

        // Unbanned through the same object, which now has the row's id.
        int id = (Integer) query("SELECT id FROM nm_punishments WHERE uuid=?", uuid.toString()).get(0).get("id");
        punishment.unban(CONSOLE);
        // Waits until the row is inactive with CONSOLE as unbanner; orElse(null) keeps the check
        // false while no such row exists.
        await(() -> CONSOLE.toString().equals(query("SELECT unbanner FROM nm_punishments WHERE id=? AND active=0", id).stream().map(row -> row.get("unbanner")).findFirst().orElse(null)));
        update("DELETE FROM nm_punishments WHERE uuid=?", uuid.toString());
    }

    @Test
    public void tagsCreateDescribeDelete() throws Exception {
        CachedTags tags = plugin().getCacheManager().getCachedTags();
        String name = uniqueName("tag");
        tags.createTag(name, "&7[C]", SERVERNAME);
        await(() -> tags.tagExists(name));
        tags.setTagDescription(name, "described");
        await(() -> "described".equals(query("SELECT description FROM nm_tags WHERE name=?", name).get(0).get("description")));

        UUID holder = addPlayer(uniqueName("Tg"), "10.0.0.4");
        // The holder points at the tag, so deleting the tag must reset the holder's tagid to 0.
        update("UPDATE nm_players SET tagid=? WHERE uuid=?", tags.getTag(name).getId(), holder.toString());
        tags.deleteTag(name);
        await(() -> !tags.tagExists(name) && query("SELECT id FROM nm_tags WHERE name=?", name).isEmpty());
        assertEquals(0, query("SELECT tagid FROM nm_players WHERE uuid=?", holder.toString()).get(0).get("tagid"));
        update("DELETE FROM nm_players WHERE uuid=?", holder.toString());
    }

    @Test
    public void proxyOnlyLogins() throws Exception {
        // The kick message with %newline% turned into line breaks, as the refused-login line
        // prints it.
        String kick = plugin().getMessage("lang_proxy_only_kick").replace("%newline%", "\n");
        withoutReloads(() -> {
            // The values are set in the cache only; the database is shared with other test runs.
            List<Value> values = plugin().getCacheManager().getCachedValues().getValues();
            // A copy of the list, put back in finally, undoes every setValue below.
            List<Value> saved = new ArrayList<>(values);
            try {
                // While the module is on, only logins through one of these comma-separated
                // hostnames get in.
                setValue(values, "setting_proxy_only_allowed_ips", "proxy.test, lobby.test");
                setValue(values, "module_proxy_only", "1");
                String refused = uniqueName("Px");
                // evil.test is not listed, so the login is refused with the kick message. The port
                // after the colon is not compared, since lobby.test:25565 is let in.
                assertTrue(join(refused, "evil.test:25565").contains("[login refused] " + refused + ": " + kick));
                assertFalse(join(uniqueName("Px"), "lobby.test:25565").contains("[login refused]"));
                // With the module off, any hostname gets in.
                setValue(values, "module_proxy_only", "0");
                assertFalse(join(uniqueName("Px"), "evil.test:25565").contains("[login refused]"));
            } finally {
                values.clear();
                values.addAll(saved);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    @Test
    public void chatFormatOnAndOff() throws Exception {
        String name = uniqueName("Ch");
        console("join " + name);
        // The chatformat section map is edited in place; finally turns the format off again.
        Map<String, Object> chatformat = (Map<String, Object>) plugin().getConfigManager().getConfig().get("networkmanager.chatformat");
        try {
            chatformat.put("enabled", true);
            // The format is applied while the message stays as typed, so % and &a pass through
            // unchanged.
            assertTrue(console("chat " + name + " hi 100% &a").contains("[chat] §7" + name + " §c> §rhi 100% &a"));
            chatformat.put("enabled", false);
            // Turned off, chat falls back to Bukkit's default <name> message format.
            assertTrue(console("chat " + name + " hi").contains("[chat] <" + name + "> hi"));
        } finally {
            chatformat.put("enabled", false);
            console("quit " + name);
        }
    }

    /** Joins through the hostname; returns the output, and the player leaves again. */
    private static String join(String name, String hostname) throws Exception {
        // The join's output lines are joined with newlines so callers can search them as one
        // string.
        String output = String.join("\n", console("join " + name + " " + hostname));
        // A refused player never joined, so only an accepted one is made to quit.
        if (!output.contains("[login refused]"))
            console("quit " + name);
        return output;
    }

    private static void setValue(List<Value> values, String variable, String value) {
        // Every earlier entry for the variable is removed first, so the list ends with exactly one
        // entry for it.
        values.removeIf(each -> each.getVariable().equals(variable));
        values.add(new Value(variable, value));
    }
}
