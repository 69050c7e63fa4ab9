package me.Pelvivex.NetworkManagerBridge.spigot.hooks.importer;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

// SKELETON: filled by the hooks work
public class bys1Importer {

    private NetworkManagerBridge networkManagerBridge;

    public bys1Importer(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }
}
