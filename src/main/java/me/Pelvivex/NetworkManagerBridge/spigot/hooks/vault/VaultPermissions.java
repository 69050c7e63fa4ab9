package me.Pelvivex.NetworkManagerBridge.spigot.hooks.vault;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

import net.milkbowl.vault.permission.Permission;

// SKELETON: filled by the Vault work; the Vault stand-in's abstract members are implemented here
public class VaultPermissions extends Permission {

    private NetworkManagerBridge networkManagerBridge;

    public VaultPermissions(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }
}
