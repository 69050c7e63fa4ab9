/*
 * Drives the plugin's menu commands through the test server's console. A player row is inserted
 * and the player joined, a command opens a menu, and the printed inventory lines give the slot of
 * an item. A click on that slot is then checked against the console output and the database. The
 * helpers run commands and cache reloads inside withoutReloads, so the periodic reload cannot run
 * between a command and the line it waits for. Each test deletes the rows it inserted.
 */
package me.Pelvivex.NetworkManagerBridge.test;

import static me.Pelvivex.NetworkManagerBridge.test.TestServer.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.utils.files.JSONFile;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues.Value;
import me.Pelvivex.NetworkManagerBridgeAPI.events.ReportCloseEvent;

import com.google.gson.JsonObject;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

/**
 * The commands of CachedCommands typed by players on the stand-in server, and the clicks in their menus.
 */
public class CommandsTest {

    @Test
    public void punishmentMadeInactiveAndReportClosedUnlessCancelled() throws Exception {
        String name = player("Pu", "10.1.0.1", 0, true);
        String uuid = uuid(name);
        int ban = punishment(1, uuid, "cmd ban");
        // These 45 reports are inactive, so the reports menu still fits on one page, as the title
        // (1/1) checked below shows.
        for (int i = 0; i < 45; i++)
            update("INSERT INTO nm_punishments (type, uuid, punisher, time, ip, reason, server, active) VALUES (20, ?, ?, 0, '', 'closed', ?, 0)", uuid, uuid, SERVERNAME);
        int report = punishment(20, uuid, "cmd report $1");
        // An array, because the anonymous listener can only capture an effectively final variable,
        // yet the test must flip the flag later.
        boolean[] cancel = {true};
        plugin().getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onReportClose(ReportCloseEvent e) {
                // Cancels only this test's report, and only while cancel[0] is true; any other
                // close goes through.
                e.setCancelled(cancel[0] && e.getPunishment().getId() == report);
            }
        }, plugin());
        // The report must be in the punishment cache before the reports menu can show an item for
        // it.
        await(() -> plugin().getCacheManager().getCachedPunishments().getPunishment(report) != null);

        // open returns the ban's slot in the banlist, and the click on it is what sets the ban
        // inactive.
        console("click " + name + " " + open(name, "punishmentsgui", "§cBanlist (1/", "§7ID: §c" + ban + " "));
        awaitLine("You've set the punishment with id: " + ban + " on inactive");
        await(() -> query("SELECT id FROM nm_punishments WHERE id=? AND active=0", ban).size() == 1);

        // A control whose configured name has a colour code.
        Field items = JSONFile.class.getDeclaredField("jsonObject");
        items.setAccessible(true);
        // Reflection reaches the private parsed JSON of the loaded reports menu, and the first
        // item's CloseMenu display name gets a colour code; finally sets it back to Close.
        JsonObject close = ((JsonObject) items.get(plugin().getMenuFileManager().getReportsGUIJson())).getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonObject("CloseMenu");
        close.addProperty("DisplayName", "&cClose");
        try {
            // The $ is escaped so the regex matches the reason's literal $1.
            int slot = open(name, "reportsgui", "§cReportsGUI (1/1)", "§7ID: §c" + report + " .* §7cmd report \\$1 ");
            console("click " + name + " " + slot);
            // A cancelled close leaves nothing to wait for, so a fixed pause gives a wrongful
            // close time to happen before the row is checked to be still active.
            Thread.sleep(500);
            assertEquals(1, query("SELECT id FROM nm_punishments WHERE id=? AND active=1", report).size());
            // From here the listener lets the close through, so the same click now makes the
            // report inactive.
            cancel[0] = false;
            console("click " + name + " " + slot);
            await(() -> query("SELECT id FROM nm_punishments WHERE id=? AND active=0", report).size() == 1);
            // Slot 49 holds the close control, and clicking it must still close the inventory
            // although its display name now carries a colour code.
            assertTrue(console("click " + name + " 49").contains("[inventory] " + name + " closed"));
        } finally {
            close.addProperty("DisplayName", "Close");
        }
        update("DELETE FROM nm_punishments WHERE uuid=?", uuid);
        update("DELETE FROM nm_players WHERE uuid=?", uuid);
    }

    @Test
    public void ticketClosedStaysClosedAfterReload() throws Exception {
        String name = player("Ti", "10.1.0.2", 0, true);
        String title = uniqueName("ticket");
        // The ticket is inserted straight into the table, so the tickets cache is reloaded before
        // the menu can list it.
        update("INSERT INTO nm_tickets_tickets (creator, title, message, priority) VALUES (?, ?, 'help', 1)", uuid(name), title);
        int id = (Integer) query("SELECT id FROM nm_tickets_tickets WHERE title=?", title).get(0).get("id");
        reload(plugin().getCacheManager().getCachedTickets());

        console("click " + name + " " + open(name, "ticketsgui", "§cTicketsGUI (1/", "§7Title: §c" + title));
        // The first click opened the ticket's manager menu. Slot 22 there sets the ticket
        // inactive, and the manager menu opens again for the same id.
        assertTrue(console("click " + name + " 22").contains("[inventory] " + name + " opened §cTicketsGUI | Manager #" + id));
        assertEquals(1, query("SELECT id FROM nm_tickets_tickets WHERE id=? AND active=0", id).size());
        // A second reload shows that the inactive state comes from the row, not only from the
        // object already in the cache.
        reload(plugin().getCacheManager().getCachedTickets());
        assertFalse(plugin().getCacheManager().getCachedTickets().getTicket(id).isActive());
        update("DELETE FROM nm_tickets_tickets WHERE id=?", id);
        update("DELETE FROM nm_players WHERE uuid=?", uuid(name));
    }

    @Test
    public void tagPickedWithPermissionOnlyAndCleared() throws Exception {
        String tag = uniqueName("tag");
        update("INSERT INTO nm_tags (name, tag, description, server) VALUES (?, '&7[T]', 'desc', ?)", tag, SERVERNAME);
        // Only the second player is opped, and the first is expected to be refused the tag.
        String without = player("Tn", "10.1.0.3", 0, false);
        String with = player("Tw", "10.1.0.4", 0, true);
        reload(plugin().getCacheManager().getCachedTags());
        int id = plugin().getCacheManager().getCachedTags().getTag(tag).getId();

        console("click " + without + " " + open(without, "tags", "§cTagsGUI (1/", "§o" + tag));
        awaitLine("\\[" + without + "\\] .*You don't have permission to use the tag");
        console("click " + with + " " + open(with, "tags", "§cTagsGUI (1/", "§o" + tag));
        // Picking the tag is announced on Redis as an update of this player's cached row; the
        // reload then reads the new tagid.
        awaitRedis("[update] " + plugin().getServerId() + " cachedplayer " + uuid(with));
        reload(plugin().getCacheManager().getCachedPlayer());
        assertEquals(0, plugin().getPlayer(UUID.fromString(uuid(without))).getTagId());
        assertEquals(id, plugin().getPlayer(UUID.fromString(uuid(with))).getTagId());

        // Slot 47 clears the chosen tag, which leaves tagid at 0.
        console("click " + with + " 47");
        reload(plugin().getCacheManager().getCachedPlayer());
        assertEquals(0, plugin().getPlayer(UUID.fromString(uuid(with))).getTagId());

        // A tag that left the cache while the menu is open: its item is no longer taken as a tag.
        int slot = open(with, "tags", "§cTagsGUI (1/", "§o" + tag);
        // The row is deleted and only this tag is reloaded, so the cache drops it while the open
        // menu still shows its item.
        update("DELETE FROM nm_tags WHERE name=?", tag);
        plugin().getCacheManager().getCachedTags().reload(tag);
        // The click must not throw inside the event handler, which Bukkit would log as Could not
        // pass event.
        assertFalse(String.join("\n", console("click " + with + " " + slot)).contains("Could not pass event"));
        update("DELETE FROM nm_players WHERE uuid IN (?, ?)", uuid(without), uuid(with));
    }

    @Test
    public void playtimePagesLookupHelpAndTps() throws Exception {
        String ip = uniqueName("ip");
        // The playtime is 2000000000 seconds, which the menu shows as 63 years (2000000000 /
        // 31536000 ≈ 63.4).
        String name = player("Pt", ip, 2000000000, true);
        String alt = player("Pa", ip, 0, false);
        // 45 more players on a different IP (ip + "x") push the list past one page, and they are
        // not alts of the player.
        for (int i = 0; i < 45; i++)
            update("INSERT INTO nm_players (uuid, username, ip) VALUES (?, ?, ?)", UUID.randomUUID().toString(), uniqueName("Pp"), ip + "x");
        reload(plugin().getCacheManager().getCachedPlayer());

        // With by far the largest playtime, the player is expected in slot 0 of the first page.
        assertEquals(0, open(name, "playtimegui", "§cPlaytimeGUI (1/", "§7Name: §c" + name + " \\| §4» §cPlaytime: §763 years"));
        // Slot 53 moves to page 2 and slot 45 back to page 1; slot 49 closes the menu.
        assertTrue(String.join("\n", console("click " + name + " 53")).contains("opened §cPlaytimeGUI (2/"));
        assertTrue(String.join("\n", console("click " + name + " 45")).contains("opened §cPlaytimeGUI (1/"));
        assertTrue(console("click " + name + " 49").contains("[inventory] " + name + " closed"));

        // The lookup menu of the player shows the name, an empty nickname and the UUID in slot 0.
        assertEquals(0, open(name, "lookupgui " + name, "§cLookup | " + name, "§7Name: §c" + name + " \\| §4» §cNickname: §7 \\| §4» §cUUID: §7" + uuid(name)));
        // Slot 8 lists the alts, the players sharing the IP, so the second player must appear
        // there.
        awaitLine("^  8: §7Alts \\| §4» §cAlts: §7.*" + alt);
        // Clicking the alts item prints nothing, so it opens no menu.
        assertTrue(console("click " + name + " 8").isEmpty());
        command(name, "lookupgui", "§7Usage: §c/lookupgui <player>");
        command(name, "lookupgui " + uniqueName("Nx"), "§7The player §c.* §7was not found\\.");
        command(name, "help", Pattern.quote(plugin().getMessage(1, "lang_help_message")));

        // module_tps is set to 1 in the cached values only, and the commands cache is reloaded so
        // that tps gets registered. The value is taken out again in finally, leaving the list as
        // it was.
        withoutReloads(() -> {
            List<Value> values = plugin().getCacheManager().getCachedValues().getValues();
            values.add(0, new Value("module_tps", "1"));
            try {
                plugin().getCacheManager().getCachedCommands().reload();
            } finally {
                values.remove(0);
            }
            return null;
        });
        // The server ticks for 1.5 seconds before tps is asked for; the check below accepts a
        // value between 15 and 25.
        Thread.sleep(1500);
        command(name, "tps", "Spigot statistics");
        // The number after §c on the TPS line is parsed, so "§7TPS: §c20.0" gives 20.0.
        double tps = Double.parseDouble(awaitLine("§7TPS: §c").split("§c")[1]);
        assertTrue(tps > 15 && tps < 25);
        awaitLine("§7Memory: §c\\d+ MB §7/ §c\\d+ MB");
        // The LIKE pattern removes both players on ip and the 45 on ip + "x".
        update("DELETE FROM nm_players WHERE ip LIKE ?", ip + "%");
    }

    @Test
    public void noPermissionAndConsole() throws Exception {
        String name = player("Np", "10.1.0.7", 0, false);
        // A player who is not opped gets the no-permission message, and the console is refused a
        // menu command that only players may use.
        command(name, "punishmentsgui", "^\\[" + name + "\\] §c§lNetworkManager §7You don't have permission to do this\\.$");
        command("console", "reportsgui", "^\\[console\\] §cThis command is for players only\\.$");
        update("DELETE FROM nm_players WHERE uuid=?", uuid(name));
    }

    /** A player row under the UUID the stand-in server gives the name, cached and joined (and opped). */
    private static String player(String prefix, String ip, int playtime, boolean op) throws Exception {
        String name = uniqueName(prefix);
        update("INSERT INTO nm_players (uuid, username, ip, playtime, country) VALUES (?, ?, ?, ?, 'NL')", uuid(name), name, ip, playtime);
        // Waits until the plugin has the row cached before the join, so the join finds the player.
        await(() -> plugin().getPlayer(UUID.fromString(uuid(name))) != null);
        console("join " + name);
        if (op)
            console("op " + name);
        return name;
    }

    private static String uuid(String name) {
        // The same UUID Bukkit gives an offline-mode player, built from the bytes of
        // OfflinePlayer:name, so the inserted row matches the joined player.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static int punishment(int type, String uuid, String reason) throws Exception {
        update("INSERT INTO nm_punishments (type, uuid, punisher, time, ip, reason, server) VALUES (?, ?, ?, 0, '', ?, ?)", type, uuid, uuid, reason, SERVERNAME);
        // The new id is found by reason and uuid, so each reason a test passes must be unique for
        // that player.
        return (Integer) query("SELECT id FROM nm_punishments WHERE reason=? AND uuid=?", reason, uuid).get(0).get("id");
    }

    /**
     * The sender types the command (it runs off the main thread); waits for the line. The periodic
     * reload, which empties and refills each cache, waits meanwhile, so a menu never reads a cache
     * half-filled.
     */
    private static void command(String sender, String command, String line) throws Exception {
        withoutReloads(() -> {
            // Marked before the command is typed, so the awaited line is looked for in the output
            // from this point on.
            server().mark();
            console("cmd " + sender + " " + command);
            return awaitLine(line);
        });
    }

    /** Opens the menu with the command; returns the slot of the item whose line starts with the regex. */
    private static int open(String player, String command, String title, String item) throws Exception {
        command(player, command, "^\\[inventory\\] " + player + " opened " + Pattern.quote(title));
        // An inventory line reads like "  12: text"; the number before the colon is the slot, here
        // 12.
        return Integer.parseInt(awaitLine("^  \\d+: " + item).trim().split(":")[0]);
    }

    /** One reload of the cache module, as the periodic reload does it. */
    private static void reload(Object module) throws Exception {
        // The parameter is Object, so any cache getter's result can be passed, but it must be a
        // CacheModule or the cast fails.
        withoutReloads(() -> {
            ((CacheModule) module).reload();
            return null;
        });
    }
}
