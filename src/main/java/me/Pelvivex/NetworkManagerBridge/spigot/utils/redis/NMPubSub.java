/*
 * Listens on the Redis channel and handles each message on an async task. It answers pings, logs
 * ping replies, and reloads caches or permission data when another server announces a change. A
 * message is space-separated tokens: a bracketed type, a server token, then arguments that depend
 * on the type. onSubscribe and onUnsubscribe clear the owning Redis's isSubscribing flag, which
 * Redis sets just before it subscribes.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils.redis;

import java.sql.SQLException;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedPunishment;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedValues;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.PermissionManagerBase;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

public class NMPubSub extends JedisPubSub {
	private NetworkManagerBridge networkManagerBridge;
	private Redis redis;
	
	public NMPubSub(NetworkManagerBridge networkManagerBridge, Redis redis) {
		this.networkManagerBridge = networkManagerBridge;
		this.redis = redis;
	}
	
    @Override
    public void onMessage(final String channel, final String msg) {
    	
    	// Each message runs as its own async task, so reloads do not hold up the thread blocked in
    	// the subscribe loop.
    	getNetworkManagerBridge().getScheduler().runAsync(() -> {
    		// Messages from any channel other than the one Redis subscribes to are ignored.
    		if (!channel.equals(getRedis().getChannel()))
    			return;

    		String[] split = msg.split(" ");
    		// At least a type token and one more token are needed; shorter messages are dropped.
    		if (split.length < 2)
    			return;

    		String first = split[0];
    		// A ping carries the sender in its third token. The reply "[pingreply] <this server's
    		// name> <sender>" goes back on the same channel through a pooled connection, and
    		// try-with-resources returns it to the pool.
    		if (first.equals("[ping]") && split.length >= 3) {
    			String sender = split[2];

    			try (Jedis temp = getRedis().getPool().getResource()) {
    				temp.publish(getRedis().getChannel(), "[pingreply] " + getNetworkManagerBridge().getServerName() + " " + sender);
    			}
    		} else if (first.equals("[pingreply]") && split.length >= 3) {
    			String server = split[1];
    			String sender = split[2];
    			
    			// A reply is logged through debug only when the ping came from the console.
    			if (sender.equalsIgnoreCase("console"))
    				getNetworkManagerBridge().debug("§c| §7Received Redis ping from server " + server + ".");
    		} else if (first.equals("[update]") && split.length >= 3) {
    			String server = split[1];
    			
    			// An update carrying this server's own id is skipped, so a server does not reload
    			// for its own announcement.
    			if (server.equals(getNetworkManagerBridge().getServerId()))
    				return;			
    			
    			NMCachedValues cachedValues = (NMCachedValues) getNetworkManagerBridge().getCacheManager().getCachedValues();
    			CachedPlayer cachedPlayer = getNetworkManagerBridge().getCacheManager().getCachedPlayer();
    			NMCachedPunishment cachedPunishment = (NMCachedPunishment) getNetworkManagerBridge().getCacheManager().getCachedPunishments();
    			
    			
    			// The third token picks what to reload; a value that matches no case does nothing.
    			switch (split[2]) {
    				case "cachedvalues":    					
    					try {
							// If reloading cached values throws SQLException, the stack trace is
							// printed and the debug line below still runs.
							cachedValues.reload();
						} catch (SQLException e) {
							e.printStackTrace();
						}
    					getNetworkManagerBridge().debug(" §c|  §7Received Reload Values message from server " + server + ".");
    					break;
	  				case "cachedpermissions":
	  					getNetworkManagerBridge().getCacheManager().getCachedPermissions().reload();
	  					getNetworkManagerBridge().debug("§c|  §7Received Reload Permissions message from server " + server + ".");
	  					break;
	  				case "cachedpunishments":
	  					cachedPunishment.reload(); 
	  					getNetworkManagerBridge().debug("§c|  §7Received Reload Punishments message from server " + server + ".");
	  					break;
	  				case "permissiongroups":
	  					getNetworkManagerBridge().getPermissionManager().reloadGroups();
	  					getNetworkManagerBridge().getLogger().info(PermissionManagerBase.consolePrefix + "Reloaded all groups.");	  					
	  					break;
	  				case "permissionplayers":
	  					getNetworkManagerBridge().getPermissionManager().reloadPlayers();
	  					getNetworkManagerBridge().getLogger().info(PermissionManagerBase.consolePrefix + "Reloaded all players.");
	  					break;
	  				case "permissionplayer":
	  					final UUID uuid = UUID.fromString(split[3]);
	  					getNetworkManagerBridge().getPermissionManager().reloadPlayer(uuid);
	  					getNetworkManagerBridge().getLogger().info(PermissionManagerBase.consolePrefix + "Reloaded permissionplayer: " + uuid);
	  					break;
	  				case "permissiongroup":
	  					final Integer group = Integer.parseInt(split[3]);
	  					getNetworkManagerBridge().getPermissionManager().reloadGroups();
	  					getNetworkManagerBridge().getLogger().info(PermissionManagerBase.consolePrefix + "Reloaded permissiongroup: " + group);
	  					break;
    				case "cachedplayer":
    					UUID user = UUID.fromString(split[3]);
    					// The nickname form is exactly six tokens: "[update] <server> cachedplayer
    					// <uuid> nickname <name>". "off" in any case clears the nickname to an
    					// empty string. A nickname that contains spaces gives more tokens and
    					// falls through to a full player reload.
    					if (split.length == 6 && split[4].equals("nickname")) {
	          				String nickname = split[5];
	          				if (nickname.equalsIgnoreCase("off"))
	          					nickname = "";

	          				cachedPlayer.getPlayer(user, true).setNickName(nickname);
	          				getNetworkManagerBridge().debug(" §c|  §7Received Update Player Nickname message from server " + server + " for player " + user.toString() + " : " + nickname + ".");
    						// Returning here ends the task, so the full reload below is skipped
    						// for nickname updates.
    						return;
	  					}
    					cachedPlayer.reloadPlayer(user);
    					getNetworkManagerBridge().debug(" §c|  §7Received Reload NMCachedPlayer message from server " + server + " for player " + user.toString() + ".");
	  					break;
    			}
    		}
    	}, false);
    }

    @Override
    public void onSubscribe(final String channel, final int subscribedChannels) {
    	// Both the subscribe confirmation and an unsubscribe clear the flag.
    	this.getRedis().isSubscribing = false;
    }

    @Override
    public void onUnsubscribe(final String channel, final int subscribedChannels) {
    	this.getRedis().isSubscribing = false;
    }

	private Redis getRedis() {
		return this.redis;
	}

	private NetworkManagerBridge getNetworkManagerBridge() {
		return networkManagerBridge;
	}

}
