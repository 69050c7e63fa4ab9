package me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.MySQL;

import org.bukkit.event.Listener;

// SKELETON: filled by the permissions work
public class NMPermissionManager extends PermissionManagerBase implements Listener {

    private MySQL mySQL;
    private NetworkManagerBridge networkManagerBridge;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public NMPermissionManager(MySQL mySQL, NetworkManagerBridge networkManagerBridge) {
        this.mySQL = mySQL;
        this.networkManagerBridge = networkManagerBridge;
    }

    public void loadGroups() {
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void reloadGroups() {
    }

    @Override
    public void reloadPlayers() {
    }

    @Override
    public void reloadPlayer(UUID uuid) {
    }
}
