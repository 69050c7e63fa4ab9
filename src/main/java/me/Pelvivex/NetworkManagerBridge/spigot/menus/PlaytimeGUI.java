/*
 * Shows the cached players in a 54-slot menu ranked by playtime, with page controls taken from the
 * menu JSON, and handles clicks in it. openPlaytimeGUI writes the page number into the title, and
 * onClick parses it back from there to choose the next page, so the title format and that parser
 * must change together. Both methods read PlaytimeGUIJson anew on each call, and each open takes a
 * fresh sorted copy of the cache.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.menus;

import java.util.ArrayList;
import java.util.regex.Pattern;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.TimeUtils;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.InventoryBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.ItemBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.JsonItemBuilder;
import me.Pelvivex.NetworkManagerBridge.utils.files.menus.PlaytimeGUIJson;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Listener for the paged playtime menu: the cached players, most playtime first, 45 to a page.
 * Its title, items and control slots come from PlaytimeGUIJson.
 */
public class PlaytimeGUI implements Listener {

    private NetworkManagerBridge networkManagerBridge;

    public PlaytimeGUI(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    public void openPlaytimeGUI(Player player, int page) {
        PlaytimeGUIJson playtimeGUIJson = getNetworkManagerBridge().getMenuFileManager().getPlaytimeGUIJson();
        ArrayList<me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player> players = getPlayers();

        // onClick reads the page back from the text after the first "(" up to the "/".
        Inventory inventory = new InventoryBuilder(null, 54, playtimeGUIJson.getMenuTitle() + " (" + page + "/" + getMaxPages() + ")")
                .setItem(Integer.parseInt(playtimeGUIJson.getSlotOfItem("PreviousPage")), JsonItemBuilder.fromJson(playtimeGUIJson.getPreviousPageItem()).build())
                .setItem(Integer.parseInt(playtimeGUIJson.getSlotOfItem("CloseMenu")), JsonItemBuilder.fromJson(playtimeGUIJson.getCloseMenuItem()).build())
                .setItem(Integer.parseInt(playtimeGUIJson.getSlotOfItem("NextPage")), JsonItemBuilder.fromJson(playtimeGUIJson.getNextPageItem()).build()).create();

        // The playtime item template is parsed once and reused for every player on the page.
        JsonItemBuilder jsonItemBuilder = JsonItemBuilder.fromJson(playtimeGUIJson.getPlaytimeItem());
        // Page 1 covers player indexes 0-44 in slots 0-44, page 2 covers 45-89.
        for (int j = (page - 1) * 45; j < page * 45 && j < players.size(); j++) {
            me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player nmPlayer = players.get(j);
            // Material.getMaterial looks up the configured material name, and %playername% in the
            // display name becomes the player's real name.
            ItemBuilder builder = new ItemBuilder(Material.getMaterial(jsonItemBuilder.getMaterial())).name(jsonItemBuilder.getDisplayName().replaceAll("%playername%", nmPlayer.getRealName())).amount(jsonItemBuilder.getMaterialAmount());
            for (String lore : jsonItemBuilder.getLore()) {
                // Each lore line may use %playername% and %playtime%, and the playtime is
                // formatted by TimeUtils.getTimeString.
                builder.lore(lore.replaceAll("%playername%", nmPlayer.getRealName()).replaceAll("%playtime%", TimeUtils.getTimeString(nmPlayer.getPlaytime())));
            }
            // j % 45 maps the player index back into slots 0-44; for example, index 50 on page 2
            // goes to slot 5. Player items are set after the controls, so a control placed in a
            // slot below 45 can be overwritten.
            inventory.setItem(j % 45, builder.build());
        }
        player.openInventory(inventory);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        PlaytimeGUIJson playtimeGUIJson = getNetworkManagerBridge().getMenuFileManager().getPlaytimeGUIJson();
        // The configured title is formatted before the prefix check so that it can match the title
        // as it is shown.
        if (!e.getInventory().getName().startsWith(getNetworkManagerBridge().format(playtimeGUIJson.getMenuTitle())))
            return;
        // Nothing can be taken out of or put into this menu.
        e.setCancelled(true);

        // Clicks on empty slots, or on items without a display name, are cancelled and then
        // ignored. Buttons are recognised by their display name, not by their slot.
        if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
            Player player = (Player) e.getWhoClicked();
            // Example: a title ending in " (3/7)" splits at the first "(" into "3/7)" and then at
            // "/" into "3", so page is 3.
            int page = Integer.parseInt(e.getInventory().getName().split(Pattern.quote("("))[1].split(Pattern.quote("/"))[0]);
            String displayName = e.getCurrentItem().getItemMeta().getDisplayName();

            if (displayName.equals(getNetworkManagerBridge().format(playtimeGUIJson.getDisplayNameOfItem("NextPage")))) {
                // Next stops at the last page and previous stops at page 1, so a click past either
                // end leaves the menu as it is.
                if (page < getMaxPages())
                    openPlaytimeGUI(player, page + 1);
            } else if (displayName.equals(getNetworkManagerBridge().format(playtimeGUIJson.getDisplayNameOfItem("PreviousPage")))) {
                if (page > 1)
                    openPlaytimeGUI(player, page - 1);
            } else if (displayName.equals(getNetworkManagerBridge().format(playtimeGUIJson.getDisplayNameOfItem("CloseMenu")))) {
                player.closeInventory();
            }
        }
    }

    /**
     * A sorted copy of the cached players, most playtime first.
     */
    private ArrayList<me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player> getPlayers() {
        ArrayList<me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player> players = new ArrayList<>(getNetworkManagerBridge().getCacheManager().getCachedPlayer().getPlayers());
        // With b compared before a, the sort runs in descending order, and players with equal
        // playtime keep their cache order because List.sort is stable.
        players.sort((a, b) -> Integer.compare(b.getPlaytime(), a.getPlaytime()));
        return players;
    }

    /**
     * 0 players gives 1 page, 45 gives 2.
     */
    private int getMaxPages() {
        return getNetworkManagerBridge().getCacheManager().getCachedPlayer().getPlayers().size() / 45 + 1;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
