package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;

// SKELETON: filled by the commands-and-menus work
public class TagsCommand extends NMCommand {

    public TagsCommand(NetworkManagerBridge networkManagerBridge) {
        super(networkManagerBridge, "tags", null);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
    }
}
