// Stand-in for Bukkit 1.12's org.bukkit.Material: only the members this project calls, and a few common items.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, GRASS, DIRT, COBBLESTONE, WOOD, SAND, GLASS, WOOL, CHEST, STAINED_GLASS, STAINED_GLASS_PANE, BARRIER,
    IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, ARROW, BOOK, BOOK_AND_QUILL, ENCHANTED_BOOK, PAPER, NAME_TAG, WATCH,
    COMPASS, SKULL_ITEM, SIGN, REDSTONE, EMPTY_MAP, MAP, DIAMOND_SWORD, IRON_SWORD, ANVIL, HOPPER, EXP_BOTTLE,
    NETHER_STAR, FEATHER, ENDER_PEARL, EYE_OF_ENDER, BEACON;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        String filtered = name.toUpperCase(Locale.ENGLISH);
        if (filtered.startsWith("MINECRAFT:")) {
            filtered = filtered.substring("MINECRAFT:".length());
        }
        return getMaterial(filtered.replaceAll("\\s+", "_").replaceAll("\\W", ""));
    }
}
