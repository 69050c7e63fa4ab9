// Stand-in for CraftBukkit's CraftScheduler: tasks fall due by tick; sync ones run on the main thread, async ones on the pool.
package standin;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandInScheduler implements BukkitScheduler {

    private final StandInServer server;
    private final ExecutorService pool;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentSkipListMap<Integer, Task>();
    private volatile long currentTick;

    StandInScheduler(StandInServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    /** Runs (sync) or hands to the pool (async) every task due by this tick; called by the main thread. */
    void heartbeat(long tick) {
        currentTick = tick;
        // Due tasks run in id order; CraftScheduler takes them from a queue ordered by due tick.
        for (Task task : new ArrayList<Task>(tasks.values())) {
            if (task.nextRun > tick) {
                continue;
            }
            task.nextRun = task.period > 0 ? tick + task.period : Long.MAX_VALUE;
            if (task.sync) {
                task.run();
            } else {
                pool.execute(task);
            }
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(ids.incrementAndGet(), plugin, runnable, sync, period == 0 ? 1 : Math.max(period, -1));
        task.nextRun = currentTick + Math.max(delay, 0);
        tasks.put(task.id, task);
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (Task task : tasks.values()) {
            if (task.plugin.equals(plugin)) {
                cancelTask(task.id);
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, -1); }
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, -1); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, period); }

    private final class Task implements BukkitTask, Runnable {

        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final boolean sync;
        final long period;
        final AtomicInteger running = new AtomicInteger();
        volatile long nextRun;
        volatile boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, boolean sync, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            running.incrementAndGet();
            try {
                runnable.run();
            } catch (Throwable e) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for " + plugin.getDescription().getFullName() + " generated an exception", e);
            } finally {
                running.decrementAndGet();
                if (period <= 0) {
                    tasks.remove(id);
                }
            }
        }

        public int getTaskId() { return id; }
    }
}
