/*
 * Bukkit event that carries one Punishment, with the static handler list that Bukkit's event
 * system needs to register listeners.
 */
package me.Pelvivex.NetworkManagerBridgeAPI.events;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PunishmentEvent extends Event
{
	private final Punishment punishment;
	
	/**
	 * Shared by every instance, so getHandlers and getHandlerList return this same list.
	 */
	private static final HandlerList handlers = new HandlerList();
	
	public PunishmentEvent(Punishment punishment)
	{
		this.punishment = punishment;
	}
	
	public Punishment getPunishment()
	{
		return this.punishment;
	}

	public HandlerList getHandlers()
	{
		return handlers;
	}

	public static HandlerList getHandlerList()
	{
		return handlers;
	}
}
