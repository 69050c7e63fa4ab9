/*
 * Wraps one ItemStack so its name, lore, amount and durability can be set in a chain. Each meta
 * change reads the meta, edits it and writes it back, because getItemMeta hands out a copy.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils.builders;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds an item; names and lore lines have their & colour codes turned into § codes.
 */
public class ItemBuilder {

    private ItemStack itemStack;

    /**
     * The new stack starts with an amount of one.
     */
    public ItemBuilder(Material material) {
        this(new ItemStack(material));
    }

    /**
     * Changes the given item itself.
     */
    public ItemBuilder(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemBuilder name(String name) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        itemStack.setItemMeta(meta);
        return this;
    }

    /**
     * Appends one line to the lore.
     */
    public ItemBuilder lore(String line) {
        ItemMeta meta = itemStack.getItemMeta();
        // Lines already on the item are kept, so successive calls add lines in order.
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&', line));
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder amount(Integer amount) {
        itemStack.setAmount(amount);
        return this;
    }

    public ItemBuilder durability(int durability) {
        // The cast keeps only the low 16 bits, so 70000 becomes 4464.
        itemStack.setDurability((short) durability);
        return this;
    }

    /**
     * Returns the same stack on every call, not a copy.
     */
    public ItemStack build() {
        return itemStack;
    }
}
