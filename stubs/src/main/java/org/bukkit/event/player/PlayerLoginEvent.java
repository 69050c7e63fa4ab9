// Stand-in for Bukkit 1.12's org.bukkit.event.player.PlayerLoginEvent: only the members this project calls.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();
    private final InetAddress address;
    private final String hostname;
    private Result result = Result.ALLOWED;
    private String message = "";

    public PlayerLoginEvent(Player player, String hostname, InetAddress address) {
        super(player);
        this.hostname = hostname;
        this.address = address;
    }

    public Result getResult() { return result; }
    public String getKickMessage() { return message; }

    /** The host name the player connected to, with the port (like "localhost:25565"). */
    public String getHostname() { return hostname; }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public enum Result {
        ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER
    }
}
