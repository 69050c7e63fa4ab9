/*
 * Shows the tags cached for this server as name-tag items, 45 per page in a 54-slot chest, and
 * lets a player pick a tag, clear theirs or change page. openTagsGUI builds one page and writes
 * the page number and page count into the title. onClick finds the menu again by its title prefix
 * and reads the page back out of that title. It then matches the clicked item's display name
 * against the configured control names, and only when none match treats the name as a tag.
 * Choosing or clearing a tag goes through setTag, which updates the cached player, the player
 * cache and, when Redis is present, the other servers.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.menus;

import java.util.regex.Pattern;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.InventoryBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.ItemBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.JsonItemBuilder;
import me.Pelvivex.NetworkManagerBridge.utils.files.menus.TagsGUIJson;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTags;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.tags.Tag;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TagsGUI implements Listener {

	private NetworkManagerBridge networkManagerBridge;

	public TagsGUI(NetworkManagerBridge networkManagerBridge) {
		this.networkManagerBridge = networkManagerBridge;
	}

	/**
	 * Returns the first empty slot among 0 to 44, the five rows above the bottom row, or -1 once
	 * all 45 are filled. Tag items are placed through it one after another, so they fill the grid
	 * in list order around any item already sitting there.
	 */
	private int getAvailableSlot(Inventory inv) {
		Integer[] slots = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
				25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44 };
		for (Integer i : slots) {
			if (inv.getItem(i) == null)
				return i;
		}
		return -1;
	}

	/**
	 * page is 1-based; the title suffix written here, such as " (2/3)", is what onClick later
	 * parses to know which page was clicked.
	 */
	public void openTagsGUI(Player p, int page) {
		TagsGUIJson tagsGUIJson = getNetworkManagerBridge().getMenuFileManager().getTagsGUIJson();

		CachedTags cachedTags = getNetworkManagerBridge().getCacheManager().getCachedTags();

		int max_page = getMaxPages();

		// Only the literal suffix gets the numbers filled in before it is appended to the
		// configured title. Slots 47 and 51 both get the clear-tag item. The other three control
		// items go to slots read from the menu file and parsed with Integer.parseInt, so a
		// non-numeric slot value there throws NumberFormatException.
		Inventory inventory = new InventoryBuilder(null, 54, tagsGUIJson.getMenuTitle() + " (%page%/%max_page%)"
				.replaceAll("%page%", String.valueOf(page)).replaceAll("%max_page%", String.valueOf(max_page)))
						.setItem(Integer.parseInt(tagsGUIJson.getSlotOfItem("PreviousPage")),
								JsonItemBuilder.fromJson(tagsGUIJson.getPreviousPageItem()).build())
						.setItem(47, JsonItemBuilder.fromJson(tagsGUIJson.getClearTagItem()).build())
						.setItem(Integer.parseInt(tagsGUIJson.getSlotOfItem("CloseMenu")),
								JsonItemBuilder.fromJson(tagsGUIJson.getCloseMenuItem()).build())
						.setItem(51, JsonItemBuilder.fromJson(tagsGUIJson.getClearTagItem()).build())
						.setItem(Integer.parseInt(tagsGUIJson.getSlotOfItem("NextPage")),
								JsonItemBuilder.fromJson(tagsGUIJson.getNextPageItem()).build())
						.create();

		// Page 2 covers list indexes 45 to 89; indexes past the end of the server's tag list are
		// skipped, so the last page may be partly empty.
		int min = (page - 1) * 45;
		int max = page * 45;
		for (int j = min; j < max; j++) {
			if (j < cachedTags.getTags(getNetworkManagerBridge().getConfigManager().getServerName()).size()) {
				Tag tag = cachedTags.getTags(getNetworkManagerBridge().getConfigManager().getServerName()).get(j);

				// The display name is the tag name with an italic code in front; onClick strips
				// colour codes and looks the tag up by what is left, so the name must stay the
				// only text in it.
				ItemStack item = new ItemBuilder(Material.NAME_TAG).name("&o" + tag.getName()).lore(tag.getTag())
						.lore(tag.getDescription()).build();

				inventory.setItem(getAvailableSlot(inventory), item);
			}
		}

		p.openInventory(inventory);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		TagsGUIJson tagsGUIJson = getNetworkManagerBridge().getMenuFileManager().getTagsGUIJson();

		if ((e.getWhoClicked() != null && e.getAction() != null && e.getCurrentItem() != null)) {
			Player p = (Player) e.getWhoClicked();
			// A prefix match is used because the page suffix makes the full title differ on every
			// page.
			if (e.getInventory().getName().startsWith(getNetworkManagerBridge().format(tagsGUIJson.getMenuTitle()))) {

				me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player player = getNetworkManagerBridge().getPlayer(p.getUniqueId());

				// Reads the page from the title: "Tags (2/3)" splits at "(" into "2/3)", then at
				// "/" into "2".
				int page = Integer.parseInt(e.getInventory().getName().split(Pattern.quote("("))[1].split(Pattern.quote("/"))[0]);

				CachedTags cachedTags = getNetworkManagerBridge().getCacheManager().getCachedTags();

				// Each listed action is cancelled and the client resynced, so items cannot be
				// taken from or placed into the menu; actions not listed fall to default and go
				// through.
				switch (e.getAction()) {
				case CLONE_STACK:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case COLLECT_TO_CURSOR:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case DROP_ALL_CURSOR:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case DROP_ALL_SLOT:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case DROP_ONE_CURSOR:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case DROP_ONE_SLOT:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case HOTBAR_MOVE_AND_READD:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case HOTBAR_SWAP:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case MOVE_TO_OTHER_INVENTORY:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case NOTHING:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case PICKUP_ALL:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case PICKUP_HALF:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case PICKUP_ONE:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case PICKUP_SOME:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case PLACE_ALL:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case PLACE_ONE:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case PLACE_SOME:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case SWAP_WITH_CURSOR:
					e.setCancelled(true);
					p.updateInventory();
					break;
				case UNKNOWN:
					e.setCancelled(true);
					p.updateInventory();
					break;
				default:
					break;
				}

				if (e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()) {
					String displayName = e.getCurrentItem().getItemMeta().getDisplayName();

					if (displayName.equals(getNetworkManagerBridge().format(tagsGUIJson.getDisplayNameOfItem("NextPage")))) {
						// Next and previous stop at the last and first page; at either edge the
						// click does nothing beyond the cancel above.
						if (page < getMaxPages())
							openTagsGUI(p, page+1);
					} else if (displayName.equals(getNetworkManagerBridge().format(tagsGUIJson.getDisplayNameOfItem("PreviousPage")))) {
						if (page > 1)
							openTagsGUI(p, page-1);	
					} else if (displayName.equals(getNetworkManagerBridge().format(tagsGUIJson.getDisplayNameOfItem("CloseMenu")))) {
						p.closeInventory();
					} else if (displayName.equals(getNetworkManagerBridge().format(tagsGUIJson.getDisplayNameOfItem("ClearTag")))) {
						// Clearing stores tag id 0 through the same path as choosing a tag.
						setTag(p, 0);
						getNetworkManagerBridge().msg(p, getNetworkManagerBridge().getMessage(player.getLanguage(), "lang_tags_clear")
								.replaceAll("%pluginprefix%", getNetworkManagerBridge().getMessage(player.getLanguage(), "lang_prefix")));
					} else {
						
						String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());

						Tag tag = cachedTags.getTag(name, getNetworkManagerBridge().getConfigManager().getServerName());
						// A named item that is no tag here, such as one from the player's own
						// inventory, is left alone.
						if (tag == null)
							return;
						// Any one of the three permissions is enough; the per-tag node uses the
						// name as shown, for example networkmanager.tags.VIP for a tag named VIP.
						if (!p.hasPermission("networkmanager.tags." + name) && !p.hasPermission("networkmanager.tags.*") && !p.hasPermission("networkmanager.*")) {
							getNetworkManagerBridge().msg(p, getNetworkManagerBridge().getMessage(player.getLanguage(), "lang_tags_nopermission")
									.replaceAll("%pluginprefix%", getNetworkManagerBridge().getMessage(player.getLanguage(), "lang_prefix"))
									.replace("%tag%", tag.getTag()));
							return;
						}
						setTag(p, tag.getId());
						getNetworkManagerBridge().msg(p, getNetworkManagerBridge().getMessage(player.getLanguage(), "lang_tags_change")
								.replaceAll("%pluginprefix%", getNetworkManagerBridge().getMessage(player.getLanguage(), "lang_prefix"))
								.replace("%tag%", tag.getTag()));
					}
					
				}
			}
		}
	}

	/**
	 * Sets the tag on the cached player and in the database, then has the other servers reload
	 * the player.
	 */
	private void setTag(Player p, int tagId) {
		getNetworkManagerBridge().getPlayer(p.getUniqueId()).setTagid(tagId);
		getNetworkManagerBridge().getCacheManager().getCachedPlayer().updatePlayerTagID(p.getUniqueId(), tagId, true);
		// Without Redis only this server's cache changes; the message carries this server's id and
		// the player's UUID after the "[update]" and "cachedplayer" words.
		if (getNetworkManagerBridge().getRedis() != null)
			getNetworkManagerBridge().sendRedisMessage("[update] " + getNetworkManagerBridge().getServerId() + " cachedplayer " + p.getUniqueId());
	}

	/**
	 * Counts pages of 45. The loop runs while more than 45 remain, so 0 tags gives 1 page, 45
	 * gives 1, 46 gives 2 and 90 gives 2.
	 */
	private int getMaxPages() {

		CachedTags cachedTags = getNetworkManagerBridge().getCacheManager().getCachedTags();

		int max_page = 1;

		int remaining = cachedTags.getTags(getNetworkManagerBridge().getConfigManager().getServerName()).size();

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
