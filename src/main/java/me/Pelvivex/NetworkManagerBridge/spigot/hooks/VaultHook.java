/*
 * Registers the bridge as Vault's permission and chat provider. Unlike the other hooks, load()
 * runs immediately rather than through the scheduler. It needs the config flag, isEnabled() and a
 * successful hook(), checked in that order; because && short-circuits, hook() is attempted only
 * when the first two hold. hook() builds VaultPermissions, wraps it in VaultChat, and registers
 * both with Bukkit's services manager at High priority, under the Vault plugin.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.hooks;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.hooks.vault.VaultChat;
import me.Pelvivex.NetworkManagerBridge.spigot.hooks.vault.VaultPermissions;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

public class VaultHook extends PluginHookModule {

    private NetworkManagerBridge networkManagerBridge;

    VaultHook(NetworkManagerBridge networkManagerBridge) {
        super("Vault");
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public void load() {
        if(getNetworkManagerBridge().getConfigManager().useVaultHook() &&
                isEnabled() && hook()) {
            getNetworkManagerBridge().msg("console", "§c| §7NetworkManagerBridge hooked into §c" + getName());
        }
    }

    public Boolean hook() {
        // success starts as true and becomes false if any Exception is thrown while building or
        // registering; Errors such as NoClassDefFoundError are not caught here.
        Boolean success = true;
        try {
            Plugin vault = getNetworkManagerBridge().getServer().getPluginManager().getPlugin("Vault");
            VaultPermissions vaultPermissions = new VaultPermissions(getNetworkManagerBridge());
            // VaultChat receives the same VaultPermissions instance that is registered below as
            // the Permission service.
            VaultChat vaultChat = new VaultChat(vaultPermissions, getNetworkManagerBridge());
            getNetworkManagerBridge().getServer().getServicesManager().register(net.milkbowl.vault.permission.Permission.class, vaultPermissions,vault, ServicePriority.High);
            // If the Permission registration above succeeded but this line throws, the Permission
            // provider stays registered even though hook() returns false.
            getNetworkManagerBridge().getServer().getServicesManager().register(net.milkbowl.vault.chat.Chat.class, vaultChat, vault, ServicePriority.High);
        } catch(Exception ex) {
            success = false;
        }
        return success;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }

}
