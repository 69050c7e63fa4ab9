/*
 * Registers the Vault hook's Permission and Chat services through Bukkit's services manager and
 * checks them end to end. A group permission and prefix set through Vault reach an online player,
 * and the group rows are written for this server. An offline player is refused unless
 * vault_offline is on. The test edits the shared settings maps in place, puts vault_offline back
 * and deletes the group and both players' rows in finally.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks;

import static me.Pelvivex.NetworkManagerBridge.test.TestServer.*;
import static org.junit.Assert.*;

import java.util.Map;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedPermissions;
import me.Pelvivex.NetworkManagerBridge.test.PermissionsTest;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * The Vault hook's services answer from the permission tables, for offline players only with
 * vault_offline.
 */
public class VaultHookTest {

    @SuppressWarnings("unchecked")
    @Test
    public void vaultServicesThroughTheServicesManager() throws Exception {
        // The config maps are changed in place, and the hook reads them at call time, so
        // vault_offline below takes effect without a reload.
        Map<String, Object> settings = (Map<String, Object>) plugin().getConfigManager().getConfig().get("networkmanager");
        Map<String, Object> permissionSettings = (Map<String, Object>) settings.get("permissions");
        settings.put("use-vaulthook", true);
        new VaultHook(plugin()).load();
        // Turned off again once load has registered the services, which the two lookups below
        // still find.
        settings.put("use-vaulthook", false);
        Permission permission = plugin().getServer().getServicesManager().load(Permission.class);
        Chat chat = plugin().getServer().getServicesManager().load(Chat.class);

        String group = uniqueName("Vg"), online = uniqueName("Vo"), offline = uniqueName("Vf");
        int groupId = PermissionsTest.group(group);
        UUID offlineId = UUID.randomUUID();
        CachedPermissions cachedPermissions = plugin().getCacheManager().getCachedPermissions();
        // The offline player exists only as a permission row with prefix &7[off]; it never joins.
        cachedPermissions.insertPlayer(offlineId, offline, "&7[off]", "");
        plugin().getPermissionManager().reloadGroups();
        console("join " + online);
        Player player = plugin().getServer().getPlayerExact(online);
        try {
            assertTrue(permission.groupAdd(null, group, "v.group"));
            assertTrue(permission.playerAddGroup(null, online, group));
            assertTrue(permission.playerHas(null, online, "v.group"));
            // Vault answers from the tables at once, but the Bukkit permission on the joined
            // player may be applied later, hence the wait.
            await(() -> player.hasPermission("v.group"));
            assertArrayEquals(new String[] {group}, permission.getPlayerGroups(null, online));
            chat.setGroupPrefix(null, group, "&b[V]");
            assertEquals("&b[V]", chat.getPlayerPrefix(null, online));
            // vault_assumption "local": the rows are for this server
            assertEquals(SERVERNAME, query("SELECT server FROM nm_permissions_playergroups WHERE groupid=?", groupId).get(0).get("server"));

            // With vault_offline off, a write for an offline player fails and a prefix read
            // returns null.
            permissionSettings.put("vault_offline", false);
            assertFalse(permission.playerAdd(null, offline, "v.offline"));
            assertNull(chat.getPlayerPrefix(null, offline));
            permissionSettings.put("vault_offline", true);
            assertTrue(permission.playerAdd(null, offline, "v.offline"));
            assertTrue(permission.playerHas(null, offline, "v.offline"));
            assertEquals("&7[off]", chat.getPlayerPrefix(null, offline));
        } finally {
            // Restored first in finally, so a failed assertion above does not leave offline access
            // on for later tests.
            permissionSettings.put("vault_offline", false);
            console("quit " + online);
            cachedPermissions.deleteGroup(groupId);
            cachedPermissions.deletePlayer(offlineId);
            cachedPermissions.deletePlayer(player.getUniqueId());
        }
    }
}
