package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;

// SKELETON: filled by the commands-and-menus work
public class HelpCommand extends NMCommand {

    public HelpCommand(NetworkManagerBridge networkManagerBridge) {
        super(networkManagerBridge, "help", null);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
    }
}
