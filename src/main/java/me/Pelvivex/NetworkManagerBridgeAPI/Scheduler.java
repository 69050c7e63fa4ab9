/*
 * Declares task scheduling: one-off async or sync runs, repeating runs that return an int,
 * stopRepeating taking an int key, and delayed runs by date or ticks.
 */
package me.Pelvivex.NetworkManagerBridgeAPI;

import java.util.Date;

public interface Scheduler {

    void runAsync(Runnable runnable, boolean force);

    void runSync(Runnable runnable, boolean force);

    void runSync(Runnable runnable);

    int runRepeating(Runnable runnable, int interval);

    void stopRepeating(int key);

    int runDelayed(Runnable runnable, Date date);

    int runDelayed(Runnable runnable, long ticks);

}
