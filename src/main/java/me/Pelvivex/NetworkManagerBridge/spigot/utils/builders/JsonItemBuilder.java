/*
 * Holds an item's material name, display name, amount and lore lines in a shape Gson can
 * serialize, and turns it into a Bukkit ItemStack through ItemBuilder. The fluent setters return
 * this so calls can chain. toJson and fromJson use the declared field names, so stored JSON has
 * the keys Material, DisplayName, MaterialAmount and Lore.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils.builders;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class JsonItemBuilder {

    private String Material;
    private String DisplayName;
    private Integer MaterialAmount;
    /**
     * Starts as an empty list so lore() can append at once. setLore stores the caller's list
     * reference itself, so later lore() calls add to that list.
     */
    private List<String> Lore = new ArrayList<>();

    public JsonItemBuilder(String material) {
        this.Material = material;
    }

    public JsonItemBuilder name(String name) {
        this.DisplayName = name;
        return this;
    }

    public JsonItemBuilder amount(Integer amount) {
        this.MaterialAmount = amount;
        return this;
    }

    public JsonItemBuilder setLore(List<String> lore) {
        this.Lore = lore;
        return this;
    }

    /**
     * Appends one line; lines keep the order they were added in.
     */
    public JsonItemBuilder lore(String str) {
        this.Lore.add(str);
        return this;
    }

    public String getMaterial() {
        return this.Material;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public Integer getMaterialAmount() {
        return MaterialAmount;
    }

    public List<String> getLore () { return Lore; }

    /**
     * A new Gson instance is made on each call, with default settings.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public static JsonItemBuilder fromJson(String json) {
        return new Gson().fromJson(json, JsonItemBuilder.class);
    }

    /**
     * Looks up the material by its name. The lore lines are then added to the ItemBuilder in list
     * order before building.
     */
    public ItemStack build() {
        // The field named Material hides the Bukkit class, so it is referenced by its full name
        final ItemBuilder item = new ItemBuilder(org.bukkit.Material.getMaterial(Material))
                .name(this.DisplayName).amount(this.MaterialAmount);
		for (String lore : this.Lore)
        	item.lore(lore);
		return item.build();
    }
}
