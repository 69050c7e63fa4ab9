// Stand-in for CraftBukkit's item metas: a display name and lore, and a skull's owner.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;

    /** A fresh meta for the type: a SkullMeta for SKULL_ITEM, none for AIR. */
    public static ItemMeta of(Material type) {
        // Any other type gets this plain meta; CraftBukkit gives a type its own meta, such as
        // BookMeta for written books.
        return type == Material.AIR ? null : type == Material.SKULL_ITEM ? new Skull() : new StandInItemMeta();
    }

    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { this.displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<String>(lore); }
    /**
     * Null lines are kept; CraftBukkit's meta stores them as empty strings.
     */
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<String>(lore); }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta meta = (StandInItemMeta) super.clone();
            meta.setLore(lore);
            return meta;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    public String toString() { return "meta{name=" + displayName + ", lore=" + lore + "}"; }

    static final class Skull extends StandInItemMeta implements SkullMeta {

        private String owner;

        @Override
        public boolean setOwner(String owner) {
            if (owner != null && owner.length() > 16) {
                return false;
            }
            this.owner = owner;
            return true;
        }

        public Skull clone() { return (Skull) super.clone(); }
    }
}
