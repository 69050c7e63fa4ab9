package me.Pelvivex.NetworkManagerBridge.spigot.hooks.placeholders;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

// SKELETON: filled by the hooks work
public class NetworkManagerMVdWPlaceholderAPI {

    private NetworkManagerBridge networkManagerBridge;

    public NetworkManagerMVdWPlaceholderAPI(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }
}
