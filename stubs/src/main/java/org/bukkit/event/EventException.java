// Stand-in for Bukkit 1.12's org.bukkit.event.EventException.
package org.bukkit.event;

public class EventException extends Exception {

    public EventException(Throwable cause) { super(cause); }
}
