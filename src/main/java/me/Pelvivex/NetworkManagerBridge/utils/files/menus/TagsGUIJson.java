/*
 * Backs tagsgui.json, the tags menu's title and its named items: next and previous arrows, a close
 * book and a clear-tag barrier. init writes these defaults only into an empty file. The getters
 * all look in the first element of the Items array, where the item object keyed by name is
 * expected, and return either a single field or the full item as JSON text.
 */
package me.Pelvivex.NetworkManagerBridge.utils.files.menus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.builders.JsonItemBuilder;
import me.Pelvivex.NetworkManagerBridge.utils.files.JSONFile;

public class TagsGUIJson extends JSONFile {

	public TagsGUIJson(String parent) {
		super(parent, "tagsgui.json");
	}

	public void init() {
		// Skipping this block for a non-empty file keeps any stored title and items as they are.
		if(this.isEmpty()) {
			this.setDefault("Title", "&cTagsGUI");
			JsonObject jsonObjectItems = new JsonObject();
			jsonObjectItems.add("NextPage", createDefaultNextPageItem());
			jsonObjectItems.add("PreviousPage", createDefaultPreviousPageItem());
			jsonObjectItems.add("ClearTag", createDefaultClearTagItem());
			jsonObjectItems.add("CloseMenu", createDefaultCloseMenuItem());
			NetworkManagerBridge.getInstance().debug(jsonObjectItems.toString());
			// The item map is stored as one value under Items, which is why every lookup below
			// takes array element 0.
			this.addValuesToList("Items", jsonObjectItems);
		}
	}


	public String getMenuTitle() {
		return this.getValue("Title", String.class);
	}

	public String getDisplayNameOfItem(String item) {
		JsonArray array = this.getValue("Items", JsonArray.class);
		// A name other than NextPage, PreviousPage, ClearTag or CloseMenu, in the defaults, makes
		// getAsJsonObject return null, so get throws.
		return array.get(0).getAsJsonObject().getAsJsonObject(item).get("DisplayName").getAsString();
	}

	public String getSlotOfItem(String item) {
		JsonArray array = this.getValue("Items", JsonArray.class);
		// ClearTag has no Slot in its default, so asking for its slot makes getAsString throw on
		// the null result; for the others, a stored 45 returns "45".
		return array.get(0).getAsJsonObject().getAsJsonObject(item).get("Slot").getAsString();
	}


	public String getNextPageItem(){
		JsonArray array = this.getValue("Items",JsonArray.class);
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

	public String getClearTagItem(){
		JsonArray array = this.getValue("Items",JsonArray.class);
		// The whole ClearTag object is returned as JSON text, with no Slot unless one was added to
		// the file.
		return array.get(0).getAsJsonObject().getAsJsonObject("ClearTag").toString();
	}


	private JsonElement createDefaultNextPageItem(){
		JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("ARROW").amount(1).name("Next").toJson());
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// JsonParser requires toJson to produce a JSON object, otherwise getAsJsonObject throws
		// IllegalStateException before the slot is added.
		jsonObject.addProperty("Slot",53);
		return jsonObject;
	}

	private JsonElement createDefaultPreviousPageItem(){
		JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("ARROW").amount(1).name("Previous").toJson());
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		jsonObject.addProperty("Slot",45);
		return jsonObject;
	}

	private JsonElement createDefaultClearTagItem(){
		// Unlike the other items, no Slot property is added here, so the item's position must come
		// from elsewhere.
		JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("BARRIER").amount(1).name("Clear Tag").toJson());
		return jsonElement.getAsJsonObject();
	}

	private JsonElement createDefaultCloseMenuItem(){
		JsonElement jsonElement = new JsonParser().parse(new JsonItemBuilder("BOOK").amount(1).name("Close").toJson());
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		jsonObject.addProperty("Slot",49);
		return jsonObject;
	}
}
