/*
 * Hands the report's Punishment to Bukkit listeners, with a cancel flag that starts false. Bukkit
 * finds the listeners through the static handler list, and getHandlers returns that same list.
 */
package me.Pelvivex.NetworkManagerBridgeAPI.events;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Bukkit event fired before a report is closed; a listener that cancels it keeps the report open.
 */
public class ReportCloseEvent extends Event implements Cancellable
{
	/**
	 * One list is shared by every instance, because Bukkit looks the handlers up per event class.
	 */
	private static final HandlerList handlers = new HandlerList();

	private final Punishment punishment;

	private boolean cancelled;

	public ReportCloseEvent(Punishment punishment)
	{
		this.punishment = punishment;
	}

	public Punishment getPunishment()
	{
		return this.punishment;
	}

	public boolean isCancelled()
	{
		return this.cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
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
