// Stand-in for Bukkit 1.12's org.bukkit.Material: only the members this project calls, and the items its menus name.
package org.bukkit;

public enum Material {
    AIR, STAINED_GLASS, STAINED_GLASS_PANE, BARRIER, ARROW, BOOK, PAPER, NAME_TAG, WATCH, SKULL_ITEM;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
