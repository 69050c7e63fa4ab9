/*
 * Supplies LeaderHeads with a playtime board built from the bridge's player cache. Each getScores
 * call walks the cached players and maps each real name to that player's playtime as a double.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks.leaderheads;

import java.util.HashMap;
import java.util.Map;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player;
import me.robin.leaderheads.datacollectors.DataCollector;

/**
 * The playtime of every cached player as the scores of the board "networkmanager-playtime".
 */
public class LeaderHeadsPlayTimeTop extends DataCollector {

    private NetworkManagerBridge networkManagerBridge;

    public LeaderHeadsPlayTimeTop(NetworkManagerBridge networkManagerBridge) {
        super("networkmanager-playtime");
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public Map<String, Double> getScores() {
        Map<String, Double> scores = new HashMap<>();
        for (Player player : getNetworkManagerBridge().getCacheManager().getCachedPlayer().getPlayers()) {
            // Scores are keyed by real name in a HashMap, so if two cached players share a name,
            // only the playtime put last remains.
            scores.put(player.getRealName(), (double) player.getPlaytime());
        }
        return scores;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
