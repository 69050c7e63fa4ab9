// Stand-in for Bukkit 1.12's org.bukkit.inventory.Inventory: only the members this project calls.
package org.bukkit.inventory;

public interface Inventory {

    int getSize();

    /** The title, as in 1.12. */
    String getName();
    String getTitle();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    ItemStack[] getContents();
}
