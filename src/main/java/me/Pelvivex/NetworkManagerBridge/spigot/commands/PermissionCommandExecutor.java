package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import java.util.ArrayList;
import java.util.List;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridgeAPI.PermissionManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

// SKELETON: filled by the permissions work
public class PermissionCommandExecutor implements CommandExecutor, TabCompleter {

    private NetworkManagerBridge networkManagerBridge;
    private PermissionManager permissionManager;

    public PermissionCommandExecutor(NetworkManagerBridge networkManagerBridge, PermissionManager permissionManager) {
        this.networkManagerBridge = networkManagerBridge;
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
