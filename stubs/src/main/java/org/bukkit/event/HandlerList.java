// Stand-in for Bukkit 1.12's org.bukkit.event.HandlerList: only the members this project calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

    private static final List<HandlerList> allLists = new ArrayList<HandlerList>();

    private final List<RegisteredListener> handlers = new ArrayList<RegisteredListener>();
    private RegisteredListener[] baked;

    public HandlerList() {
        synchronized (allLists) {
            allLists.add(this);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        if (handlers.contains(listener)) {
            throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
        }
        handlers.add(listener);
        baked = null;
    }

    public synchronized void unregister(Plugin plugin) {
        if (handlers.removeIf(l -> l.getPlugin().equals(plugin))) {
            baked = null;
        }
    }

    public synchronized void unregister(Listener listener) {
        if (handlers.removeIf(l -> l.getListener().equals(listener))) {
            baked = null;
        }
    }

    /** The registered listeners, lowest priority first. */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        if (baked == null) {
            List<RegisteredListener> sorted = new ArrayList<RegisteredListener>(handlers);
            sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
            baked = sorted.toArray(new RegisteredListener[0]);
        }
        return baked;
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : lists()) {
            list.unregister(plugin);
        }
    }

    private static List<HandlerList> lists() {
        synchronized (allLists) {
            return new ArrayList<HandlerList>(allLists);
        }
    }
}
