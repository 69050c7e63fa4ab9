package me.Pelvivex.NetworkManagerBridge.spigot.hooks.leaderheads;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

// SKELETON: filled by the hooks work
public class LeaderHeadsPlayTimeTop {

    private NetworkManagerBridge networkManagerBridge;

    public LeaderHeadsPlayTimeTop(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }
}
