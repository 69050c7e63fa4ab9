/*
 * Checks the plugin's hooks into other plugins on the test server. The hook manager hooks only
 * into enabled plugins, and each hook answers from the player and tag rows. The second test
 * inserts a tag and a player row, reloads the caches, then reads placeholders, a leaderboard and
 * an import through the console.
 */
package me.Pelvivex.NetworkManagerBridge.test;

import static me.Pelvivex.NetworkManagerBridge.test.TestServer.*;
import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.hooks.PluginHookManager;

import org.junit.Test;

import standin.StandInPlugin;

/**
 * The MVdWPlaceholderAPI, LeaderHeads and Importer hooks.
 */
public class HooksTest {

    @Test
    public void hooksOnlyIntoEnabledPlugins() throws Exception {
        StandInPlugin importer = (StandInPlugin) server().getPluginManager().getPlugin("Importer");
        List<String> seen = new ArrayList<>();
        try {
            server().sync(() -> {
                // Importer is disabled on the server's thread before init, so the hook manager
                // must skip it; finally enables it again.
                server().getPluginManager().disablePlugin(importer);
                server().mark();
                new PluginHookManager(plugin()).init();
                return null;
            });
            // ArrayList.add always returns true, so every output line up to the MVdWPlaceholderAPI
            // hook line is kept in seen.
            assertNotNull(server().awaitLine(line -> seen.add(line) && line.endsWith("hooked into §cMVdWPlaceholderAPI"), 10000));
        } finally {
            server().sync(() -> {
                importer.setEnabled(true);
                return null;
            });
        }
        assertTrue(seen.contains("[console] §c| §7NetworkManagerBridge hooked into §cLeaderHeads"));
        // No output line may name Importer.
        assertFalse(seen.toString().contains("§cImporter"));
    }

    @Test
    public void hooksAnswerWithTheRowsValues() throws Exception {
        String name = uniqueName("Hk");
        String tag = uniqueName("tag");
        // The offline-mode UUID the server gives this name, so the row matches the player the
        // hooks look up.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        update("INSERT INTO nm_tags (name, tag, description, server) VALUES (?, '&7[H]', '', '')", tag);
        int tagId = (Integer) query("SELECT id FROM nm_tags WHERE name=?", tag).get(0).get("id");
        // 90061 seconds is 86400 + 3600 + 60 + 1, which the placeholder shows as 1 day 1 hour 1
        // minute 1 second.
        update("INSERT INTO nm_players (uuid, username, nickname, tagid, playtime, firstlogin, lastlogin) VALUES (?, ?, 'Nick', ?, 90061, 1000, 2000)", uuid.toString(), name, tagId);
        try {
            plugin().getCacheManager().forceReload();
            await(() -> plugin().getCacheManager().getCachedTags().tagExists(tag) && plugin().getPlayer(uuid) != null);
            // The tag comes back with its colour code translated, so &7[H] becomes §7[H].
            assertEquals(Collections.singletonList("[MVdWPlaceholderAPI] 1 day 1 hour 1 minute 1 second, §7[H], Nick"),
                    console("placeholders " + name + " {networkmanager_playtime}, {networkmanager_tag}, {networkmanager_nickname}"));
            // LeaderHeads prints the rank, the name and the playtime as a double, here 90061.0.
            assertTrue(console("leaderheads networkmanager-playtime").stream().anyMatch(line -> line.matches("\\[LeaderHeads\\] \\d+\\. " + name + " 90061\\.0")));
            assertTrue(console("import NetworkManagerBridge").contains("[Importer] " + uuid + " " + name + " playtime=90061 firstlogin=1000 lastlogin=2000"));
        } finally {
            update("DELETE FROM nm_players WHERE uuid=?", uuid.toString());
            update("DELETE FROM nm_tags WHERE name=?", tag);
        }
    }
}
