package me.Pelvivex.NetworkManagerBridge.spigot.menus;

import java.util.ArrayList;
import java.util.regex.Pattern;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.Methods;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.InventoryBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.ItemBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.JsonItemBuilder;
import me.Pelvivex.NetworkManagerBridge.utils.files.menus.ReportsGUIJson;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPunishments;
import me.Pelvivex.NetworkManagerBridgeAPI.events.ReportCloseEvent;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * Listener for the paged reports menu. Its title, items and control slots come from
 * ReportsGUIJson, and slots 0-44 hold report entries.
 */
public class ReportsGUI implements Listener {

    private NetworkManagerBridge networkManagerBridge;

    private Inventory reportsinventory;

    public ReportsGUI(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    /**
     * Returns the first empty slot in 0-44, or -1 when all are filled. A control placed in 0-44 is
     * skipped as filled.
     */
    private static int getAvailableSlot(Inventory inv) {
        Integer[] slots = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
                24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44};
        for (int available : slots) {
            if (inv.getItem(available) == null) {
                return available;
            }
        }
        return -1;
    }

    // The method to open the GUI
    public void openReportsGUI(Player player, int page) {
        // The menu is rebuilt before it is opened, so each open reflects the current cache.
        updateReportsGUI(page);
        player.openInventory(reportsinventory);
    }

    public void updateReportsGUI(int page) {
        ReportsGUIJson reportsGUIJson = getNetworkManagerBridge().getMenuFileManager().getReportsGUIJson();
        CachedPlayer cachedPlayer = getNetworkManagerBridge().getCacheManager().getCachedPlayer();

        int max_page = getMaxPages();

        // Create a new GUI
        reportsinventory = new InventoryBuilder(null, 54, reportsGUIJson.getMenuTitle() + " (%page%/%max_page%)".replaceAll("%page%", String.valueOf(page)).replaceAll("%max_page%", String.valueOf(max_page)))
                .setItem(Integer.parseInt(reportsGUIJson.getSlotOfItem("PreviousPage")), JsonItemBuilder.fromJson(reportsGUIJson.getPreviousPageItem()).build())
                .setItem(Integer.parseInt(reportsGUIJson.getSlotOfItem("CloseMenu")), JsonItemBuilder.fromJson(reportsGUIJson.getCloseMenuItem()).build())
                .setItem(Integer.parseInt(reportsGUIJson.getSlotOfItem("NextPage")), JsonItemBuilder.fromJson(reportsGUIJson.getNextPageItem()).build()).create();

        // The following makes the pagination work.
        // The min variable sets what is the first number that will be shown after you click on next
        // The max variable sets what is the last number that will be shown after you click on next
        int min = (page - 1) * 45;
        // Each page covers report indexes min up to max - 1, for example 0 to 44 on page 1.
        int max = page * 45;

        // For reports.
        for (int j = min; j < max; j++) {
            if (j < getReports().size()) {
                Punishment punishment = getReports().get(j);

                // Now we are checking if the report is active. If yes then we will continue.
                if (punishment.isActive()) {
                    JsonItemBuilder jsonItemBuilder = JsonItemBuilder.fromJson(reportsGUIJson.getReportItem());
                    ItemBuilder builder = new ItemBuilder(Material.getMaterial(jsonItemBuilder.getMaterial())).name(jsonItemBuilder.getDisplayName().replaceAll("%id%", String.valueOf(punishment.getId()))).amount(jsonItemBuilder.getMaterialAmount());
                    for (String lore : jsonItemBuilder.getLore()) {
                        // replace, not replaceAll, so a "$" or a backslash in a reason or name
                        // stays plain text.
                        builder.lore(lore.replace("%playername%", cachedPlayer.getName(punishment.getUuid()))
                                .replace("%reported_by%", cachedPlayer.getName(punishment.getPunisher()))
                                .replace("%date%", Methods.ConvertMilliSecondsToFormattedDate(String.valueOf(punishment.getTime())))
                                .replace("%server%", punishment.getServer())
                                .replace("%reason%", punishment.getReason())
                        );
                    }
                    // Entries fill the free slots of the new inventory in list order.
                    reportsinventory.setItem(getAvailableSlot(reportsinventory), builder.build());
                }
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // First we are checking if the player who clicked is not null.
        // Then we are checking if the action that was performed was not null.
        // Finally we are checking if the current item was not null.
        if (e.getWhoClicked() != null) {
            if (e.getAction() != null) {
                if (e.getCurrentItem() != null) {
                    ReportsGUIJson reportsGUIJson = getNetworkManagerBridge().getMenuFileManager().getReportsGUIJson();
                    Player player = (Player) e.getWhoClicked();
                    // This is going to check if the GUI's title is what we are looking for.
                    if (e.getInventory().getName().startsWith(getNetworkManagerBridge().format(reportsGUIJson.getMenuTitle()))) {
                        int page = Integer.parseInt(e.getInventory().getName().split(Pattern.quote("("))[1].split(Pattern.quote("/"))[0]);

                        // This will check for every action on the inventory and cancel it.
                        // This is so people can't pick up / move items.
                        switch (e.getAction()) {
                            case CLONE_STACK:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case COLLECT_TO_CURSOR:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case DROP_ALL_CURSOR:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case DROP_ALL_SLOT:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case DROP_ONE_CURSOR:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case DROP_ONE_SLOT:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case HOTBAR_MOVE_AND_READD:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case HOTBAR_SWAP:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case MOVE_TO_OTHER_INVENTORY:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case NOTHING:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case PICKUP_ALL:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case PICKUP_HALF:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case PICKUP_ONE:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case PICKUP_SOME:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case PLACE_ALL:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case PLACE_ONE:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case PLACE_SOME:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case SWAP_WITH_CURSOR:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                            case UNKNOWN:
                                e.setCancelled(true);
                                player.updateInventory();
                                break;
                        }

                        // Now we will check for the item clicked.
                        if (e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
                            String guiname = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                            // The stripped item name is compared with the formatted and stripped
                            // config names of the three controls.
                            if (guiname.equals(ChatColor.stripColor(getNetworkManagerBridge().format(reportsGUIJson.getDisplayNameOfItem("NextPage"))))) {
                                if (page < getMaxPages()) {
                                    openReportsGUI(player, page + 1);
                                }
                            } else if (guiname.equals(ChatColor.stripColor(getNetworkManagerBridge().format(reportsGUIJson.getDisplayNameOfItem("PreviousPage"))))) {
                                if (page > 1) {
                                    openReportsGUI(player, page - 1);
                                }
                            } else if (guiname.equals(ChatColor.stripColor(getNetworkManagerBridge().format(reportsGUIJson.getDisplayNameOfItem("CloseMenu"))))) {
                                player.closeInventory();
                            } else {
                                // Reached only for non-control items. The report item's display
                                // name must put %id% as its second space-separated word, for
                                // example "Report 12".
                                for (Punishment punishment : getReports()) {
                                    // Next we define the title as a string array. We will split this on every
                                    // space so that we have the ID of the report.
                                    String[] title = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()).split(" ");
                                    // Next we are going to check if the punishment id is the same as the item's title id
                                    if (title.length > 1 && String.valueOf(punishment.getId()).equals(title[1])) {
                                        deleteReport(player, page, punishment);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The cancellable ReportCloseEvent fires first. A cancel returns before Redis, the report or
     * the cache is touched.
     */
    private void deleteReport(Player player, int page, Punishment punishment) {
        final ReportCloseEvent reportCloseEvent = new ReportCloseEvent(punishment);
        getNetworkManagerBridge().getServer().getPluginManager().callEvent(reportCloseEvent);
        // Check if the reportCloseEvent has been cancelled and return if it is.
        if (reportCloseEvent.isCancelled()) {
            return;
        }
        // Check if we are using redis and update the cache on all servers if we are.
        if (getNetworkManagerBridge().getRedis() != null) {
            // Other servers are told to update their caches with "[update] <serverId>
            // cachedpunishments closereport <id>". This is sent only when Redis is set up, and
            // before the local change.
            getNetworkManagerBridge().sendRedisMessage("[update] " + getNetworkManagerBridge().getServerId() + " cachedpunishments closereport " + punishment.getId());
        }
        punishment.unban(player.getUniqueId());
        getNetworkManagerBridge().getCacheManager().getCachedPunishments().getPunishments().remove(punishment);
        // Now send the confirmation message to `player`
        getNetworkManagerBridge().msg(player, getNetworkManagerBridge().getMessage(getNetworkManagerBridge().getPlayer(player.getUniqueId()).getLanguage(), "lang_reports_closed").replaceAll("%id%", String.valueOf(punishment.getId())));
        // Rebuilding the same page removes the closed report from view.
        openReportsGUI(player, page);
        player.updateInventory();
    }

    private ArrayList<Punishment> getReports() {
        // Get all the reports from the cache.
        CachedPunishments cachedPunishment = getNetworkManagerBridge().getCacheManager().getCachedPunishments();
        // Only active reports are counted and paged; closed ones stay out of the menu.
        ArrayList<Punishment> reports = cachedPunishment.getPunishment(Punishment.Type.REPORT);
        reports.removeIf(punishment -> !punishment.isActive());
        return reports;
    }

    private int getMaxPages() {
        // Now the next following integers are for the pages.
        int remaining = getReports().size();
        int max_page = 1;
        // The loop adds a page while more than 45 remain. 0 or 45 reports give 1 page, 46 gives 2
        // and 90 gives 2.
        while (remaining > 45) {
            remaining -= 45;
            max_page++;
        }

        return max_page;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
