/*
 * Sets up the Importer hook: load() schedules a task with zero delay. If the hook reports itself
 * enabled when the task runs, the task constructs a bys1Importer bound to the bridge and prints a
 * coloured notice to the console.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.hooks.importer.bys1Importer;

public class ImporterHook extends PluginHookModule {

    private NetworkManagerBridge networkManagerBridge;

    ImporterHook(NetworkManagerBridge networkManagerBridge) {
        super("Importer");
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public void load() {
        // isEnabled() is checked inside the scheduled task, not when load() is called, so the
        // result reflects the state at the moment the task fires.
        getNetworkManagerBridge().getScheduler().runDelayed(() -> {
            if(isEnabled()) {
                new bys1Importer(getNetworkManagerBridge());
                getNetworkManagerBridge().msg("console", "§c| §7NetworkManagerBridge hooked into §c" + getName());
            }
        }, 0L);
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }

}
