/*
 * Lists every cached ticket as a book in a paged 54-slot menu, 45 per page, with Previous, Close
 * and Next in slots 45, 49 and 53. It also opens a 27-slot manager menu for one ticket, where its
 * open or closed state can be flipped. The click handler tells the two menus apart by their
 * colour-stripped title prefixes. It reads state back out of text: the page from the list title,
 * the ticket ID from the first lore line of a clicked ticket, and the ID from the manager title.
 * Toggling a ticket changes the cached Ticket object and the active column of nm_tickets_tickets.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.menus;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.InventoryBuilder;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.ItemBuilder;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTickets;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.tickets.Ticket;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jsoup.Jsoup;

public class TicketsGUI implements Listener {

	private NetworkManagerBridge networkManagerBridge;

	public TicketsGUI(NetworkManagerBridge networkManagerBridge) {
		this.networkManagerBridge = networkManagerBridge;
	}

	/**
	 * Returns the first empty slot among 0 to 44, or -1 once all are taken; with the controls in
	 * the bottom row, these 45 slots match the 45 tickets a page holds.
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
	 * 0 tickets gives 1 page, 45 gives 2.
	 */
	private int getMaxPages() {

		CachedTickets cachedTickets = getNetworkManagerBridge().getCacheManager().getCachedTickets();

		// Starting at 0 and looping while remaining is not negative gives floor(n/45)+1 pages: 44
		// tickets give 1, 46 give 2 and 90 give 3.
		int max_page = 0;

		int remaining = cachedTickets.getTickets().size();

		while (remaining >= 0) {
			remaining -= 45;
			max_page++;
		}
		return max_page;
	}

	/**
	 * Tickets are taken in cache list order, so page p shows indexes (p-1)*45 up to p*45-1,
	 * skipping any past the end of the list.
	 */
	public Inventory getTicketsGUI(Integer page) {

		CachedPlayer cachedPlayer = getNetworkManagerBridge().getCacheManager().getCachedPlayer();
		CachedTickets cachedTickets = getNetworkManagerBridge().getCacheManager().getCachedTickets();

		int max_pages = getMaxPages();

		int min = (page - 1) * 45;
		int max = page * 45;

		// With colour codes stripped, this title reads "TicketsGUI (page/max)", which is what
		// onClick matches and parses.
		Inventory inventory = new InventoryBuilder(null, 54, "&cTicketsGUI (" + page + "/" + max_pages + ")")
				.setItem(45, new ItemBuilder(Material.ARROW).name("Previous").build())
				.setItem(49, new ItemBuilder(Material.BOOK).name("Close").build())
				.setItem(53, new ItemBuilder(Material.ARROW).name("Next").build()).create();

		for (int j = min; j < max; j++) {
			if (j < cachedTickets.getTickets().size()) {
				Ticket ticket = cachedTickets.getTickets().get(j);

				ItemStack item = new ItemBuilder(Material.BOOK).name("&7Title: &c" + ticket.getTitle())
						.lore("&7ID: &c#" + ticket.getId())
						.lore("&7Created by: &c" + cachedPlayer.getPlayer(ticket.getCreator()).getUserName())
						.lore("&7Message: &c" + Jsoup.parse(ticket.getMessage()).text())
						.lore("&7Created on: &c" + format(ticket.getCreation()))
						.lore("&7Priority: &c" + cachedTickets.getPriority(ticket.getPriority()).getPriorityname())
						.lore("&7Laste Updated: &c" + format(ticket.getLast_update()))
						.build();
				
				// Assigned To is added only when set, while Status is always appended last, so the
				// number of lore lines varies from ticket to ticket.
				if(ticket.getAssigned_to() != null)
					item = new ItemBuilder(item).lore("&7Assigned To: &c" + ticket.getAssigned_to()).build();
				item = new ItemBuilder(item).lore("&7Status: &c" + (ticket.isActive() ? "&aOpen" : "&cClosed")).build();

				inventory.setItem(getAvailableSlot(inventory), item);
			}
		}

		return inventory;
	}

	/**
	 * Builds the manager menu for the ticket with that ID, or returns null when no cached ticket
	 * has it. Slot 22 holds the toggle, whose label names the action: closing an open ticket or
	 * opening a closed one.
	 */
	public Inventory getManagerTicketGUI(Integer ticketid) {
		CachedTickets cachedTickets = getNetworkManagerBridge().getCacheManager().getCachedTickets();

		Inventory inventory = null;
		for (Ticket ticket : cachedTickets.getTickets()) {
			if (ticket.getId().equals(ticketid)) {
				inventory = new InventoryBuilder(null, 27, "&cTicketsGUI | Manager #" + ticketid).setItem(18,
						new ItemBuilder(Material.STAINED_GLASS_PANE).durability(1).name("&5&l★ &6Return &5&l★").build())
						.setItem(26, new ItemBuilder(Material.STAINED_GLASS_PANE).durability(2)
								.name("&5&l★ &6Close &5&l★").build())
						.create();
				if (ticket.isActive())
					inventory.setItem(22, new ItemBuilder(Material.STAINED_GLASS).durability(5).name("&c&lClose Ticket!")
							.lore("&7Click here to &c&nClose&7 the ticket!").build());
				else
					inventory.setItem(22, new ItemBuilder(Material.STAINED_GLASS).durability(14).name("&a&lOpen Ticket!")
							.lore("&7Click here to &a&nOpen&7 the ticket!").build());
			}
		}

		return inventory;
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if ((e.getWhoClicked() != null && e.getAction() != null && e.getCurrentItem() != null)) {
			CachedTickets cachedTickets = getNetworkManagerBridge().getCacheManager().getCachedTickets();

			Player p = (Player) e.getWhoClicked();
			String inventoryname = ChatColor.stripColor(e.getInventory().getName());
			ItemStack item = e.getCurrentItem();

			// Both menus are recognised by their titles with colour codes stripped.
			if (inventoryname.startsWith("TicketsGUI (") || inventoryname.startsWith("TicketsGUI | Manager #")) {
				// Listed actions are cancelled and the client resynced, so nothing can be moved in
				// or out of either menu; unlisted actions pass through.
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
					if (ChatColor.stripColor(e.getInventory().getName()).startsWith("TicketsGUI (")) {
						String itemname = ChatColor.stripColor(item.getItemMeta().getDisplayName());

						// Uses the unstripped title: "TicketsGUI (2/3)" splits at "(" into "2/3)"
						// and at "/" into "2".
						int page = Integer.parseInt(e.getInventory().getName().split(Pattern.quote("("))[1]
								.split(Pattern.quote("/"))[0]);

						// Navigation matches on the plain item name, so any item named Close, Next
						// or Previous acts as that control.
						switch (itemname) {
						case "Close":
							p.closeInventory();
							break;
						case "Next":
							if (page < getMaxPages())
								p.openInventory(getTicketsGUI(page + 1));
							break;
						case "Previous":
							if (page > 1)
								p.openInventory(getTicketsGUI(page - 1));
							break;
						default:
							break;
						}

						// Navigation items carry no lore
						if (item.getItemMeta().hasLore()
								&& ChatColor.stripColor(getLoreLine(item.getItemMeta().getLore(), 0)).startsWith("ID: #")) {
							// Splitting "ID: #17" at "#" gives "17" as the ticket ID.
							String[] split = ChatColor.stripColor(getLoreLine(item.getItemMeta().getLore(), 0))
									.split("#");

							p.closeInventory();
							p.openInventory(getManagerTicketGUI(Integer.parseInt(split[1])));
						}
					} else if (inventoryname.startsWith("TicketsGUI | Manager #")) {

						// The title "TicketsGUI | Manager #12" splits at "#" into "12".
						String[] split = inventoryname.split("#");

						Integer ticketid = Integer.parseInt(split[1]);

						Ticket ticket = cachedTickets.getTicket(ticketid);

						// Raw slots 18, 22 and 26 lie in the 27-slot manager menu itself, so
						// clicks in the player's own inventory below never match them.
						switch (e.getRawSlot()) {
						case 18:
							// Return always goes back to the first page of the list.
							p.openInventory(getTicketsGUI(1));
							break;
						case 22:
							// The menu is rebuilt after the flip so that slot 22 shows the action
							// now available.
							if (cachedTickets.getTicket(ticketid).isActive()) {
								ticket.setActive(false);
								p.openInventory(getManagerTicketGUI(ticketid));
							} else {
								ticket.setActive(true);
								p.openInventory(getManagerTicketGUI(ticketid));
							}
							// The database gets the new state too, so the next reload keeps it.
							try (PreparedStatement ps = getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_tickets_tickets SET active=? WHERE id=?")) {
								// The statement writes the state the ticket now holds; on
								// SQLException the cached state stays changed and only the stack
								// trace is printed.
								ps.setBoolean(1, ticket.isActive());
								ps.setInt(2, ticketid);
								ps.executeUpdate();
							} catch (SQLException ex) {
								ex.printStackTrace();
							}
							break;
						case 26:
							p.closeInventory();
							break;
						default:
							break;
						}

					}

				}
			}
		}
	}

	private String getLoreLine(List<String> lore, Integer line) {
		return lore.get(line);
	}

	/**
	 * Formats epoch milliseconds with the pattern stored as the lang_lookup_datetime_format
	 * message, creating a new SimpleDateFormat on each call.
	 */
	private String format(long millis) {
		SimpleDateFormat date = new SimpleDateFormat(
				getNetworkManagerBridge().getMessage("lang_lookup_datetime_format"));
		return date.format(new Date(millis));
	}

	private NetworkManagerBridge getNetworkManagerBridge() {
		return networkManagerBridge;
	}

}
