// Stand-in for Bukkit 1.12's org.bukkit.inventory.InventoryView: only the members this project calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {

    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();

    /** The item at a raw slot: the top inventory's slots first, then the player's (hotbar last). */
    public ItemStack getItem(int slot) {
        if (slot < 0) {
            return null;
        }
        return slot < getTopInventory().getSize() ? getTopInventory().getItem(slot) : getBottomInventory().getItem(convertSlot(slot));
    }

    public int convertSlot(int rawSlot) {
        int numInTop = getTopInventory().getSize();
        if (rawSlot < numInTop) {
            return rawSlot;
        }
        int slot = rawSlot - numInTop;
        // No crafting-view armor remap here, unlike Bukkit.
        return slot >= 27 ? slot - 27 : slot + 9;
    }

}
