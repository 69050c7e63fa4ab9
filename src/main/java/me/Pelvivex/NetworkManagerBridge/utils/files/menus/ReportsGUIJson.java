/*
 * Backs reportsgui.json, the reports menu's title plus four named items: paging arrows, a close
 * book and a report entry template. init fills the file only when it is empty. Every getter then
 * reads Items as an array and takes element 0 as the object mapping item names to their JSON
 * definitions, returning either one field or the whole item serialised as text.
 */
package me.Pelvivex.NetworkManagerBridge.utils.files.menus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.JsonItemBuilder;
import me.Pelvivex.NetworkManagerBridge.utils.files.JSONFile;

public class ReportsGUIJson extends JSONFile {

    public ReportsGUIJson(String parent) {
        super(parent, "reportsgui.json");
    }

    public void init() {
        // The check keeps this method from writing over a file that already has content. All five
        // default writes happen inside it.
        if (this.isEmpty()) {
            this.setDefault("Title", "&cReportsGUI");
            JsonObject jsonObjectItems = new JsonObject();
            jsonObjectItems.add("NextPage", createDefaultNextPageItem());
            jsonObjectItems.add("PreviousPage", createDefaultPreviousPageItem());
            jsonObjectItems.add("Report", createReportItem());
            jsonObjectItems.add("CloseMenu", createDefaultCloseMenuItem());
            // The combined item object is sent to debug as JSON text before it is stored.
            NetworkManagerBridge.getInstance().debug(jsonObjectItems.toString());
            this.addValuesToList("Items", jsonObjectItems);
        }
    }


    public String getMenuTitle() {
        return this.getValue("Title", String.class);
    }

    public String getDisplayNameOfItem(String item) {
        JsonArray array = this.getValue("Items", JsonArray.class);
        // An unknown item name gives null from getAsJsonObject, and the chained get then throws a
        // NullPointerException.
        return array.get(0).getAsJsonObject().getAsJsonObject(item).get("DisplayName").getAsString();
    }

    public String getSlotOfItem(String item) {
        JsonArray array = this.getValue("Items", JsonArray.class);
        // Report is built without a Slot, so only NextPage, PreviousPage and CloseMenu can answer
        // here; for Report, get returns null and getAsString throws.
        return array.get(0).getAsJsonObject().getAsJsonObject(item).get("Slot").getAsString();
    }


    public String getNextPageItem() {
        JsonArray array = this.getValue("Items", JsonArray.class);
        return array.get(0).getAsJsonObject().getAsJsonObject("NextPage").toString();
    }

    public String getPreviousPageItem() {
        JsonArray array = this.getValue("Items", JsonArray.class);
        return array.get(0).getAsJsonObject().getAsJsonObject("PreviousPage").toString();
    }

    public String getCloseMenuItem() {
        JsonArray array = this.getValue("Items", JsonArray.class);
        return array.get(0).getAsJsonObject().getAsJsonObject("CloseMenu").toString();
    }

    public String getReportItem() {
        JsonArray array = this.getValue("Items", JsonArray.class);
        // The returned text is the item's full JSON, for example its name, lore lines and any
        // Slot, exactly as Gson serialises it.
        return array.get(0).getAsJsonObject().getAsJsonObject("Report").toString();
    }


    private JsonElement createDefaultNextPageItem() {
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("ARROW").amount(1).name("Next").toJson());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // The default slots 45, 49 and 53 are spaced four apart, with CloseMenu at 49 between the
        // two arrows.
        jsonObject.addProperty("Slot", 53);
        return jsonObject;
    }

    private JsonElement createDefaultPreviousPageItem() {
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("ARROW").amount(1).name("Previous").toJson());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        jsonObject.addProperty("Slot", 45);
        return jsonObject;
    }

    private JsonElement createReportItem() {
        // Each lore call adds one line in call order. The empty lore("") line puts a blank line
        // between the reason and the click hint, and the percent-wrapped names stay literal text
        // here.
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("PAPER").amount(1).name("&7ID: &c%id%")
                .lore("&4» &cName: &7%playername%").lore("&4» &cReported by: &7%reported_by%")
                .lore("&4» &cDate: &7%date%").lore("&4» &cServer: &7%server%").lore("&4» &cReason: &7%reason%")
                .lore("").lore("&7Click to close the report!").toJson());
        return jsonElement.getAsJsonObject();
    }

    private JsonElement createDefaultCloseMenuItem() {
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("BOOK").amount(1).name("Close").toJson());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        jsonObject.addProperty("Slot", 49);
        return jsonObject;
    }

}
