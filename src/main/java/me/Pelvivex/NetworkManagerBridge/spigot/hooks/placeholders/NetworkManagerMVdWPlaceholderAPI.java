/*
 * Registers three MVdW placeholders, for playtime, tag and nickname, computed from the bridge's
 * cached player. The constructor does all of the registering through register, which wraps each
 * value function with the cache lookup and the fallback for a player who is not cached.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks.placeholders;

import java.util.function.Function;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.TimeUtils;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player;

public class NetworkManagerMVdWPlaceholderAPI {

    private NetworkManagerBridge networkManagerBridge;

    public NetworkManagerMVdWPlaceholderAPI(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
        // Playtime is turned into text by TimeUtils.getTimeString and the tag is passed through
        // the bridge's format, while the nickname is returned as stored.
        register("networkmanager_playtime", player -> TimeUtils.getTimeString(player.getPlaytime()));
        register("networkmanager_tag", player -> getNetworkManagerBridge().format(player.getTag()));
        register("networkmanager_nickname", Player::getNickName);
    }

    /**
     * Fills the placeholder from the cached player; a player who is not cached gets an empty text.
     */
    private void register(String placeholder, Function<Player, String> value) {
        // The cache lookup runs on each placeholder request, so the value follows the current
        // cache and not a copy taken at registration.
        PlaceholderAPI.registerPlaceholder(getNetworkManagerBridge(), placeholder, event -> {
            Player player = getNetworkManagerBridge().getPlayer(event.getOfflinePlayer().getUniqueId());
            return player == null ? "" : value.apply(player);
        });
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
