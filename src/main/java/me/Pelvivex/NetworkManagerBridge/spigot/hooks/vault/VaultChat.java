package me.Pelvivex.NetworkManagerBridge.spigot.hooks.vault;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

import net.milkbowl.vault.chat.Chat;

// SKELETON: filled by the Vault work; the Vault stand-in's abstract members are implemented here
public class VaultChat extends Chat {

    private NetworkManagerBridge networkManagerBridge;

    public VaultChat(VaultPermissions vaultPermissions, NetworkManagerBridge networkManagerBridge) {
        super(vaultPermissions);
        this.networkManagerBridge = networkManagerBridge;
    }
}
