/*
 * Builds the fixed set of plugin hooks and loads them. init() replaces the module list with new
 * Vault, Importer, LeaderHeads and MVdWPlaceholderAPI hooks, then start() calls load() on each in
 * that order. As a result, Vault's hook runs right away, before the other three schedule their
 * deferred tasks.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks;

import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

public class PluginHookManager {

    private NetworkManagerBridge networkManagerBridge;
    /**
     * This list is null until init() runs, and each call to init() discards the previous list
     * along with its modules.
     */
    private ArrayList<PluginHookModule> pluginHookModules;

    public PluginHookManager(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    public void init() throws NoClassDefFoundError {
        pluginHookModules = new ArrayList<>();
        pluginHookModules.add(new VaultHook(getNetworkManagerBridge()));
        pluginHookModules.add(new ImporterHook(getNetworkManagerBridge()));
        pluginHookModules.add(new LeaderHeadsHook(getNetworkManagerBridge()));
        pluginHookModules.add(new MVdWPlaceholderAPIHook(getNetworkManagerBridge()));
        start();
    }

    private void start() {
        for (PluginHookModule pluginHookModule : getPluginHookModules()) {
            pluginHookModule.load();
        }
    }

    /**
     * Returns the live list rather than a copy; a caller that asks before init() gets null.
     */
    public ArrayList<PluginHookModule> getPluginHookModules() {
        return pluginHookModules;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
