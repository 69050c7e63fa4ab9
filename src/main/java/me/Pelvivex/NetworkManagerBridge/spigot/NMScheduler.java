package me.Pelvivex.NetworkManagerBridge.spigot;

import java.util.Date;

import me.Pelvivex.NetworkManagerBridgeAPI.Scheduler;

import org.bukkit.scheduler.BukkitScheduler;

/**
 * The plugin's scheduler on top of Bukkit's. With force set, runAsync and runSync run the task on
 * the calling thread.
 */
public class NMScheduler implements Scheduler {

    private NetworkManagerBridge networkManagerBridge;

    public NMScheduler(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public void runAsync(Runnable runnable, boolean force) {
        if (force)
            runnable.run();
        else
            getBukkitScheduler().runTaskAsynchronously(getNetworkManagerBridge(), runnable);
    }

    @Override
    public void runSync(Runnable runnable, boolean force) {
        // Without force the task is queued for the main thread, even when called from it.
        if (force)
            runnable.run();
        else
            runSync(runnable);
    }

    @Override
    public void runSync(Runnable runnable) {
        getBukkitScheduler().runTask(getNetworkManagerBridge(), runnable);
    }

    /**
     * Runs on the main thread, first at once, then every interval ticks.
     */
    @Override
    public int runRepeating(Runnable runnable, int interval) {
        // The returned id is the key that stopRepeating cancels.
        return getBukkitScheduler().runTaskTimer(getNetworkManagerBridge(), runnable, 0L, interval).getTaskId();
    }

    @Override
    public void stopRepeating(int key) {
        getBukkitScheduler().cancelTask(key);
    }

    /**
     * A date in the past runs the task on the next tick.
     */
    @Override
    public int runDelayed(Runnable runnable, Date date) {
        // A tick is 50 ms at the normal 20 per second, so milliseconds are divided by 50 and
        // rounded down: a date 1,049 ms ahead gives 20 ticks. Past dates become 0.
        return runDelayed(runnable, Math.max(0L, (date.getTime() - System.currentTimeMillis()) / 50));
    }

    @Override
    public int runDelayed(Runnable runnable, long ticks) {
        return getBukkitScheduler().runTaskLater(getNetworkManagerBridge(), runnable, ticks).getTaskId();
    }

    private BukkitScheduler getBukkitScheduler() {
        return getNetworkManagerBridge().getServer().getScheduler();
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
