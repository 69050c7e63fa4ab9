/*
 * Sets up the LeaderHeads hook: load() schedules a zero-delay task. When isEnabled() holds at run
 * time, the task constructs a LeaderHeadsPlayTimeTop bound to the bridge and prints a confirmation
 * to the console.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.hooks.leaderheads.LeaderHeadsPlayTimeTop;

public class LeaderHeadsHook extends PluginHookModule {

    private NetworkManagerBridge networkManagerBridge;

    LeaderHeadsHook(NetworkManagerBridge networkManagerBridge) {
        super("LeaderHeads");
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public void load() {
        getNetworkManagerBridge().getScheduler().runDelayed(() -> {
            if(isEnabled()) {
                // Constructing the object is the whole setup step; the instance is not kept in a
                // field, so this hook holds no reference to it afterwards.
                new LeaderHeadsPlayTimeTop(getNetworkManagerBridge());
                getNetworkManagerBridge().msg("console", "§c| §7NetworkManagerBridge hooked into §c" + getName());
            }
        }, 0L);
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }

}
