package me.Pelvivex.NetworkManagerBridge.spigot.listeners;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedValues;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * The proxy-only login check and the chat format.
 */
public class PlayerListener implements Listener {

    private NetworkManagerBridge networkManagerBridge;

    public PlayerListener(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    /**
     * With module_proxy_only on, a login through a hostname (port left off) that is not allowed is
     * refused.
     */
    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        NMCachedValues cachedValues = (NMCachedValues) getNetworkManagerBridge().getCacheManager().getCachedValues();
        // The setting is compared as text, so only "1" turns the check on. The hostname carries
        // the port, which is cut off before matching. Any %newline% in the kick message becomes a
        // line break.
        if (cachedValues.getObject("module_proxy_only").toString().equalsIgnoreCase("1") && !cachedValues.getAllowedIPs().contains(e.getHostname().split(":")[0]))
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, getNetworkManagerBridge().getMessage("lang_proxy_only_kick").replaceAll("%newline%", "\n"));
    }

    /**
     * The player's name and text go in as format arguments, so the text keeps its own & and %.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // Bukkit fills %1$s with the player's display name and %2$s with the message when it
        // formats the line.
        if (getNetworkManagerBridge().getConfigManager().isChatFormatEnabled())
            e.setFormat(getNetworkManagerBridge().format(getNetworkManagerBridge().getConfigManager().getChatFormat()
                    .replace("%playername%", "%1$s").replace("%message%", "%2$s")));
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
