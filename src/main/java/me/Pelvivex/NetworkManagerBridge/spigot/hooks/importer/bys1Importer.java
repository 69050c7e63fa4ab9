/*
 * Turns the bridge's cached players into import records for the Importer plugin. The constructor
 * registers the instance with Importer straight away, and each getRecords call builds a fresh list
 * from the player cache, one record per cached player.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks.importer;

import java.util.ArrayList;
import java.util.List;

import importer.ImportRecord;
import importer.ImportSource;
import importer.Importer;
import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player;

/**
 * Offers the cached players to the Importer plugin as the source named after this plugin.
 */
public class bys1Importer implements ImportSource {

    private NetworkManagerBridge networkManagerBridge;

    public bys1Importer(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
        // The field is assigned before registering, so the bridge is already in place when this
        // instance is handed to Importer.
        Importer.registerSource(networkManagerBridge, this);
    }

    @Override
    public List<ImportRecord> getRecords() {
        List<ImportRecord> records = new ArrayList<>();
        for (Player player : getNetworkManagerBridge().getCacheManager().getCachedPlayer().getPlayers()) {
            records.add(new ImportRecord(player.getUuid(), player.getRealName(), player.getPlaytime(), player.getFirstlogin(), player.getLastlogin()));
        }
        return records;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
