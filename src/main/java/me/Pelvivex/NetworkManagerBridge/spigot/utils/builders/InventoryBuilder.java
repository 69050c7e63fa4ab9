/*
 * Wraps one inventory so slots can be filled in a chain. create returns that same inventory, so
 * setItem calls made later still change it.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils.builders;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Builds an inventory; its title has its & colour codes turned into § codes.
 */
public class InventoryBuilder {

    private Inventory inventory;

    public InventoryBuilder(InventoryHolder holder, int size, String title) {
        // For a chest-style inventory, Bukkit requires the size to be a multiple of 9.
        this.inventory = Bukkit.createInventory(holder, size, ChatColor.translateAlternateColorCodes('&', title));
    }

    public InventoryBuilder setItem(int slot, ItemStack itemStack) {
        inventory.setItem(slot, itemStack);
        return this;
    }

    public Inventory create() {
        return inventory;
    }
}
