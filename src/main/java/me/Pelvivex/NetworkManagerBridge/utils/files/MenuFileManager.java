/*
 * Creates the three menu JSON files for the tags, reports and playtime menus in one Menus folder
 * beside the plugin's data folder, then hands them out through getters. These getters return null
 * until init has run, because the fields are only assigned there.
 */
package me.Pelvivex.NetworkManagerBridge.utils.files;

import java.io.File;
import java.util.HashMap;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.utils.files.menus.PlaytimeGUIJson;
import me.Pelvivex.NetworkManagerBridge.utils.files.menus.ReportsGUIJson;
import me.Pelvivex.NetworkManagerBridge.utils.files.menus.TagsGUIJson;

public class MenuFileManager {

    private NetworkManagerBridge networkManagerBridge;
    private TagsGUIJson tagsGUIJson;
    private ReportsGUIJson reportsGUIJson;
    private PlaytimeGUIJson playtimeGUIJson;
    private HashMap<String, JSONFile> menuFiles;

    public MenuFileManager(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
        // The map starts empty, and its getter returns this same instance, so all callers share
        // it.
        menuFiles = new HashMap<>();
    }

    public void init() {
        // With a data folder of plugins/NetworkManagerBridge, getParent gives plugins, so the
        // folder is plugins/NetworkManagerBridge/Menus. Each file's init runs right after it is
        // built, so its defaults exist before any getter reads them.
        tagsGUIJson = new TagsGUIJson(getNetworkManagerBridge().getDataFolder().getParent() + File.separator + "NetworkManagerBridge" + File.separator + "Menus");
        tagsGUIJson.init();
        reportsGUIJson = new ReportsGUIJson(getNetworkManagerBridge().getDataFolder().getParent() + File.separator + "NetworkManagerBridge" + File.separator + "Menus");
        reportsGUIJson.init();
        playtimeGUIJson = new PlaytimeGUIJson(getNetworkManagerBridge().getDataFolder().getParent() + File.separator + "NetworkManagerBridge" + File.separator + "Menus");
        playtimeGUIJson.init();
    }

    public TagsGUIJson getTagsGUIJson() {
        return tagsGUIJson;
    }

    public ReportsGUIJson getReportsGUIJson() {
        return reportsGUIJson;
    }

    public PlaytimeGUIJson getPlaytimeGUIJson() {
        return playtimeGUIJson;
    }

    public HashMap<String, JSONFile> getMenuFiles() {
        return menuFiles;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
