package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;

// SKELETON: filled by the commands-and-menus work
public class PunishmentsGUICommand extends NMCommand {

    public PunishmentsGUICommand(NetworkManagerBridge networkManagerBridge, String name) {
        super(networkManagerBridge, name, null);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
    }
}
