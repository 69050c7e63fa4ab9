/*
 * Builds and opens a read-only nine-slot menu with one player's cached details, and cancels clicks
 * in any inventory whose uncoloured title starts with the menu's prefix. openLookupGUI fills five
 * slots, each item's lore built from the target's getters, and onClick blocks taking items out and
 * putting them in.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.menus;

import me.Pelvivex.NetworkManagerBridge.spigot.utils.Methods;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.TimeUtils;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.InventoryBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Listener for the 9-slot lookup menu: what the cache holds on one player. The menu is recognised
 * by its stripped title prefix "Lookup | ".
 */
public class LookupGUI implements Listener {

    /**
     * The viewer and the target are separate: player sees the menu, while target supplies every
     * value, and the target's real name also sets the head's skin owner and the menu title.
     */
    public void openLookupGUI(Player player, me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player target) {
        // Durability 3 is a player head, showing the player's skin.
        ItemStack head = new ItemBuilder(Material.SKULL_ITEM).durability(3).name("&7Name: &c" + target.getRealName())
                .lore("&4» &cNickname: &7" + target.getNickName())
                .lore("&4» &cUUID: &7" + target.getUuid())
                .lore("&4» &cCountry: &7" + target.getCountry())
                .lore("&4» &cVersion: &7" + target.getParsedVersion(target.getVersion())).build();
        // The owner is set on the meta after building and then written back with setItemMeta,
        // because Bukkit's getItemMeta hands out a copy that has no effect until it is set on the
        // item again.
        SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
        skullMeta.setOwner(target.getRealName());
        head.setItemMeta(skullMeta);

        // Slots 0, 2, 4, 6 and 8 are filled and the odd slots stay empty. The online line shows
        // yes only for Boolean.TRUE, so a null online state reads as no.
        player.openInventory(new InventoryBuilder(null, 9, "&cLookup | " + target.getRealName())
                .setItem(0, head)
                .setItem(2, new ItemBuilder(Material.WATCH).name("&7Activity")
                        .lore("&4» &cFirst login: &7" + Methods.ConvertMilliSecondsToFormattedDate(String.valueOf(target.getFirstlogin())))
                        .lore("&4» &cLast login: &7" + Methods.ConvertMilliSecondsToFormattedDate(String.valueOf(target.getLastlogin())))
                        .lore("&4» &cPlaytime: &7" + TimeUtils.getTimeString(target.getPlaytime()))
                        .lore("&4» &cOnline: &7" + (Boolean.TRUE.equals(target.getOnlineState()) ? "yes" : "no")).build())
                .setItem(4, new ItemBuilder(Material.NAME_TAG).name("&7Tag")
                        .lore("&4» &cTag: &7" + (target.hasTag() ? target.getTag() : "none")).build())
                .setItem(6, new ItemBuilder(Material.PAPER).name("&7Punishments")
                        .lore("&4» &cBanned: &7" + (target.isBanned() ? "yes, " + target.getActiveBan().getReason() : "no"))
                        .lore("&4» &cMuted: &7" + (target.isMuted() ? "yes, " + target.getActiveMute().getReason() : "no")).build())
                .setItem(8, new ItemBuilder(Material.BOOK).name("&7Alts")
                        .lore("&4» &cAlts: &7" + String.join(", ", target.getAlts())).build())
                .create());
    }

    /**
     * Colour codes are stripped before comparing, so a coloured title still matches the plain
     * prefix.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Nothing can be taken out of or put into this menu.
        if (ChatColor.stripColor(e.getInventory().getName()).startsWith("Lookup | "))
            e.setCancelled(true);
    }
}
