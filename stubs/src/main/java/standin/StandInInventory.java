// Stand-in for CraftBukkit's custom inventory (Bukkit.createInventory) and a player's own inventory.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

final class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() { return items.length; }
    public String getName() { return title; }
    public String getTitle() { return title; }
    public synchronized ItemStack getItem(int index) { return items[index]; }

    /** Stores a copy, like the server does. */
    public synchronized void setItem(int index, ItemStack item) { items[index] = item == null ? null : item.clone(); }
    public synchronized ItemStack[] getContents() { return items.clone(); }
}
