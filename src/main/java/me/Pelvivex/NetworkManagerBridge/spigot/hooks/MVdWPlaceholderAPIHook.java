/*
 * Connects the bridge to MVdWPlaceholderAPI: load() schedules a zero-delay task that checks
 * isEnabled(). Only if that check passes does it build a NetworkManagerMVdWPlaceholderAPI for the
 * bridge and log the success to the console.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.hooks.placeholders.NetworkManagerMVdWPlaceholderAPI;

public class MVdWPlaceholderAPIHook extends PluginHookModule {

    private NetworkManagerBridge networkManagerBridge;

    MVdWPlaceholderAPIHook(NetworkManagerBridge networkManagerBridge) {
        super("MVdWPlaceholderAPI");
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public void load() {
        getNetworkManagerBridge().getScheduler().runDelayed(() -> {
            if(isEnabled()) {
                new NetworkManagerMVdWPlaceholderAPI(getNetworkManagerBridge());
                // The message is printed only on the enabled path; a hook that is not enabled
                // loads silently, with nothing written to the console.
                getNetworkManagerBridge().msg("console", "§c| §7NetworkManagerBridge hooked into §c" + getName());
            }
        }, 0L);
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }

}
