// Stand-in for Bukkit 1.12's org.bukkit.inventory.meta.SkullMeta: only the members this project calls.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    boolean setOwner(String owner);

    @Override
    SkullMeta clone();
}
