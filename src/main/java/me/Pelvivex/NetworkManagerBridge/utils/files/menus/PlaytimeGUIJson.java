/*
 * Backs playtimegui.json, which holds the playtime menu's title and its named item definitions. On
 * an empty file, init writes a title and four default items built with JsonItemBuilder. Later
 * reads use getValue and treat Items as an array whose first element is the object of items keyed
 * by name. Lookups return either one field of an item or the whole item as compact JSON text for
 * the caller to rebuild.
 */
package me.Pelvivex.NetworkManagerBridge.utils.files.menus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.JsonItemBuilder;
import me.Pelvivex.NetworkManagerBridge.utils.files.JSONFile;

public class PlaytimeGUIJson extends JSONFile {

    public PlaytimeGUIJson(String parent) {
        super(parent, "playtimegui.json");
    }

    public void init() {
        // Defaults are written only when isEmpty reports no content, so this method leaves an
        // existing file's contents alone.
        if(this.isEmpty()) {
            this.setDefault("Title", "&cPlaytimeGUI");
            JsonObject jsonObjectItems = new JsonObject();
            jsonObjectItems.add("NextPage", createDefaultNextPageItem());
            jsonObjectItems.add("PreviousPage", createDefaultPreviousPageItem());
            jsonObjectItems.add("Playtime", createPlaytimeItem());
            jsonObjectItems.add("CloseMenu", createDefaultCloseMenuItem());
            NetworkManagerBridge.getInstance().debug(jsonObjectItems.toString());
            // All four items go in as one object under Items, and every getter below reads it back
            // as element 0 of an array.
            this.addValuesToList("Items",jsonObjectItems);
        }
    }


    public String getMenuTitle() {
        return this.getValue("Title", String.class);
    }

    public String getDisplayNameOfItem(String item) {
        JsonArray array = this.getValue("Items", JsonArray.class);
        // If the item name is not in the object, getAsJsonObject returns null and the following
        // get throws a NullPointerException.
        return array.get(0).getAsJsonObject().getAsJsonObject(item).get("DisplayName").getAsString();
    }

    public String getSlotOfItem(String item) {
        JsonArray array = this.getValue("Items", JsonArray.class);
        // Only NextPage (53), PreviousPage (45) and CloseMenu (49) get a Slot in the defaults, so
        // for Playtime get("Slot") returns null and getAsString throws. A stored 53 comes back as
        // the text "53".
        return array.get(0).getAsJsonObject().getAsJsonObject(item).get("Slot").getAsString();
    }


    public String getNextPageItem(){
        JsonArray array = this.getValue("Items",JsonArray.class);
        // toString gives compact JSON for the whole item, including the Slot property added at
        // creation.
        return array.get(0).getAsJsonObject().getAsJsonObject("NextPage").toString();
    }

    public String getPreviousPageItem(){
        JsonArray array = this.getValue("Items",JsonArray.class);
        return array.get(0).getAsJsonObject().getAsJsonObject("PreviousPage").toString();
    }

    public String getCloseMenuItem(){
        JsonArray array = this.getValue("Items",JsonArray.class);
        return array.get(0).getAsJsonObject().getAsJsonObject("CloseMenu").toString();
    }

    public String getPlaytimeItem(){
        JsonArray array = this.getValue("Items",JsonArray.class);
        return array.get(0).getAsJsonObject().getAsJsonObject("Playtime").toString();
    }




    private JsonElement createDefaultNextPageItem(){
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("ARROW").amount(1).name("Next").toJson());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        jsonObject.addProperty("Slot",53);
        return jsonObject;
    }

    private JsonElement createDefaultPreviousPageItem(){
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("ARROW").amount(1).name("Previous").toJson());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        jsonObject.addProperty("Slot",45);
        return jsonObject;
    }

    private JsonElement createPlaytimeItem(){
        // %playername% and %playtime% are stored as literal text, because nothing in this class
        // fills them in.
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("WATCH").amount(1).name("&7Name: &c%playername%")
                .lore("&4» &cPlaytime: &7%playtime%").toJson());
        return jsonElement.getAsJsonObject();
    }

    private JsonElement createDefaultCloseMenuItem(){
        JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("BOOK").amount(1).name("Close").toJson());
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        jsonObject.addProperty("Slot",49);
        return jsonObject;
    }
}
