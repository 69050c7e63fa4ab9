/*
 * Shows active punishments, other than reports and notes, as a paged 54-slot chest menu, and lets
 * a clicker set non-global bans and mutes inactive. updatePunishmentsGUI rebuilds the shared
 * punishmentsGUI field for one page, with up to 45 paper items in the top five rows and Previous,
 * Close and Next controls in the bottom row. openPunishmentsGUI rebuilds that page and then shows
 * it. onClick recognises the menu by its title, reads the current page back out of that title,
 * cancels item movement, and then either turns pages or finds the punishment whose id is in the
 * clicked item's name. setPunishmentInactive unbans that punishment, drops it from the cache and
 * reopens the same page.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.menus;

import java.util.ArrayList;
import java.util.regex.Pattern;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.Methods;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.InventoryBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.ItemBuilder;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPunishments;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * One instance serves every player, and the menu is a single field that each open or update
 * replaces, so a player who already has the menu open keeps the older inventory object.
 */
public class PunishmentsGUI implements Listener {

    private NetworkManagerBridge networkManagerBridge;

    // The banlist GUI
    private Inventory punishmentsGUI;

    public PunishmentsGUI(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    /**
     * Scans slots 0 to 44 in order and returns the first empty one, or -1 when all 45 are filled.
     * The bottom row, slots 45 to 53, is never returned, so the three control items are not
     * overwritten.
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
    public void openPunishmentsGUI(Player player, int page) {
        // This must run before openInventory, because updatePunishmentsGUI replaces the
        // punishmentsGUI field with a new inventory for this page.
        updatePunishmentsGUI(page);
        player.openInventory(punishmentsGUI);
    }

    public void updatePunishmentsGUI(int page) {
        // Used only to turn the punished player's UUID and the punisher's UUID into names in the
        // item lore.
        CachedPlayer cachedPlayer = getNetworkManagerBridge().getCacheManager().getCachedPlayer();

        // Computed before building so that the title reads, for example, "Banlist (2/3)". onClick
        // later parses the page number back out of that title.
        int max_page = getMaxPages();
        // Create a new GUI
        punishmentsGUI = new InventoryBuilder(null, 54, "&cBanlist (" + page + "/" + max_page + ")")
                .setItem(45, new ItemBuilder(Material.ARROW).name("Previous").build())
                .setItem(49, new ItemBuilder(Material.BOOK).name("Close").build())
                .setItem(53, new ItemBuilder(Material.ARROW).name("Next").build()).create();
        // The following makes the pagination work.
        // The min variable sets what is the first number that will be shown after
        // you click on next
        // The max variable sets what is the last number that will be shown after you
        // click on next
        int min = (page - 1) * 45;
        // With 45 items per page, page 2 gives min 45 and max 90, so list indexes 45 to 89 are
        // shown. The size check below stops early on the last page.
        int max = page * 45;

        // for the bans.
        for (int j = min; j < max; j++) {
            // getPunishments builds a fresh filtered list on every call in cache order, so index j
            // follows the same ordering that getMaxPages counted.
            if (j < getPunishments().size()) {
                Punishment punishment = getPunishments().get(j);
                ItemStack item;
                // Ban and mute types, global or not, get an extra blank line and a click hint, and
                // any other type gets the same lines without them. The name "ID: <id>" is what
                // onClick splits on a space to find the id.
                if (punishment.getType().equals(Punishment.Type.GBAN) || punishment.getType().equals(Punishment.Type.GTEMPBAN) || punishment.getType().equals(Punishment.Type.GIPBAN) || punishment.getType().equals(Punishment.Type.GMUTE) || punishment.getType().equals(Punishment.Type.GTEMPMUTE) || punishment.getType().equals(Punishment.Type.GIPMUTE) || punishment.getType().equals(Punishment.Type.BAN) || punishment.getType().equals(Punishment.Type.TEMPBAN) || punishment.getType().equals(Punishment.Type.IPBAN) || punishment.getType().equals(Punishment.Type.MUTE) || punishment.getType().equals(Punishment.Type.TEMPMUTE) || punishment.getType().equals(Punishment.Type.IPMUTE)) {
                    item = new ItemBuilder(Material.PAPER)
                            .name("&7ID: &c" + punishment.getId())
                            .lore("&4» &cName: &7" + cachedPlayer.getPlayer(punishment.getUuid()).getRealName())
                            .lore("&4» &cPunished by: &7" + cachedPlayer.getName(punishment.getPunisher()))
                            .lore("&4» &cType: &7" + punishment.getType().name())
                            .lore("&4» &cDate: &7" + Methods.ConvertMilliSecondsToFormattedDate(String.valueOf(punishment.getTime())))
                            .lore("&4» &cReason: &7" + punishment.getReason())
                            .lore("")
                            .lore("&7Click to make the punishent inactive!")
                            .build();
                } else {
                    item = new ItemBuilder(Material.PAPER)
                            .name("&7ID: &c" + punishment.getId())
                            .lore("&4» &cName: &7" + cachedPlayer.getPlayer(punishment.getUuid()).getRealName())
                            .lore("&4» &cPunished by: &7" + cachedPlayer.getName(punishment.getPunisher()))
                            .lore("&4» &cType: &7" + punishment.getType().name())
                            .lore("&4» &cDate: &7" + Methods.ConvertMilliSecondsToFormattedDate(String.valueOf(punishment.getTime())))
                            .lore("&4» &cReason: &7" + punishment.getReason())
                            .build();
                }
                // Items fill the slots from 0 upward in list order, so the first punishment on the
                // page lands in the top-left slot.
                punishmentsGUI.setItem(getAvailableSlot(punishmentsGUI), item);
            }
        }
    }

    /**
     * The handler receives clicks in any inventory, so the title check below is what limits the
     * work to this menu.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // First we are checking if the player who clicked is not null.
        // Then we are checking if the action that was performed was not null.
        // Finally we are checking if the current item was not null.
        if (e.getWhoClicked() != null) {
            if (e.getAction() != null) {
                if (e.getCurrentItem() != null) {
                    Player player = (Player) e.getWhoClicked();
                    // This is going to check if the GUI's title is what we are looking for.
                    if (e.getInventory().getName().startsWith(ChatColor.RED + "Banlist (")) {
                        // The page is read from the title: "Banlist (2/3)" split on "(" gives
                        // "2/3)" as its second part, and splitting that on "/" leaves "2". The
                        // title built in updatePunishmentsGUI must keep this shape, or parseInt
                        // throws.
                        int page = Integer.parseInt(e.getInventory().getName().split(Pattern.quote("("))[1].split(Pattern.quote("/"))[0]);

                        // This will check for every action in the inventory and cancel it.
                        // This is done so people can't pick up / move items.
                        switch (e.getAction()) {
                            // Each listed action is cancelled and the player's view is resynced
                            // with updateInventory, so menu items stay in place and the client
                            // does not show a moved item.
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

                        // Now check for the item clicked.
                        if (e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
                            // Controls are matched by their colour-stripped display names, which
                            // are set without colour codes in updatePunishmentsGUI. An item named
                            // "ID: 12" matches none of them and falls through to the loop below.
                            switch (ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName())) {
                                case "Next":
                                    // Next stops at the last page and Previous stops at page 1, so
                                    // a click at either end leaves the menu as it is.
                                    if (page < getMaxPages()) {
                                        openPunishmentsGUI(player, page + 1);
                                    }
                                    break;
                                case "Previous":
                                    if (page > 1) {
                                        openPunishmentsGUI(player, page - 1);
                                    }
                                    break;
                                case "Close":
                                    player.closeInventory();
                                    break;
                            }

                            // This is checking for all punishments and loop trough them.
                            for (Punishment punishment : getPunishments()) {
                                // Next we are going to define a string array that will split the item name
                                // on every space that it finds, so that the ID is the second part.
                                String[] title = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()).split(" ");
                                // Now we are going to check if the type is a (non-global) ban or mute.
                                // Next to that we are then also checking if the punishment id is the same as the item's title id
                                if ((punishment.getType().equals(Punishment.Type.BAN) || punishment.getType().equals(Punishment.Type.TEMPBAN) || punishment.getType().equals(Punishment.Type.IPBAN) || punishment.getType().equals(Punishment.Type.MUTE) || punishment.getType().equals(Punishment.Type.TEMPMUTE) || punishment.getType().equals(Punishment.Type.IPMUTE)) && title.length > 1 && String.valueOf(punishment.getId()).equals(title[1])) {
                                    // Only the six non-global ban and mute types pass the
                                    // condition above. getPunishments returned a separate list, so
                                    // removing the punishment from the cache inside
                                    // setPunishmentInactive does not disturb this loop. A control
                                    // name is one word, so its split has length 1 and matches
                                    // nothing.
                                    setPunishmentInactive(player, page, punishment);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this menu instance, so two clicks handled on different threads cannot
     * interleave the unban, the cache removal and the redraw.
     */
    private synchronized void setPunishmentInactive(Player player, int page, Punishment punishment) {
        // The clicker's UUID is passed as the one lifting the punishment.
        punishment.unban(player.getUniqueId());
        // Removing the punishment from the cached list is what keeps it off the rebuilt page,
        // since getPunishments reads only that cache.
        getNetworkManagerBridge().getCacheManager().getCachedPunishments().getPunishments().remove(punishment);
        getNetworkManagerBridge().msg(player, "&7You've set the punishment with id: " + punishment.getId() + " on inactive.");
        // Reopens the same page number, and each entry after the removed one moves back by one
        // index.
        openPunishmentsGUI(player, page);
        player.updateInventory();
    }

    /**
     * Returns a new list of active punishments other than REPORT and NOTE, in cache order. Callers
     * may change it without touching the cache, and an empty cache gives an empty list.
     */
    private ArrayList<Punishment> getPunishments() {
        ArrayList<Punishment> punishments = new ArrayList<>();
        // Only active punishments that are not reports or notes are collected.
        CachedPunishments cachedPunishment = getNetworkManagerBridge().getCacheManager().getCachedPunishments();
        for (Punishment punishment : cachedPunishment.getPunishments()) {
            if (punishment.isActive() && !punishment.getType().equals(Punishment.Type.REPORT) && !punishment.getType().equals(Punishment.Type.NOTE)) {
                punishments.add(punishment);
            }
        }
        return punishments;
    }

    /**
     * The loop adds a page while more than 45 remain. 0 entries gives 1 page, 45 gives 1, 46 gives
     * 2 and 90 gives 2.
     */
    private int getMaxPages() {
        // Now the next following integers are for the pages.
        int remaining = getPunishments().size();
        int max_page = 1;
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
