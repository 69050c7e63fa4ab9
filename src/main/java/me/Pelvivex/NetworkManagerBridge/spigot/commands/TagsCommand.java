/*
 * Opens the tags menu, called with 1, for a player; the command is always named tags and passes
 * null as NMCommand's third argument.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TagsCommand extends NMCommand {

    public TagsCommand(NetworkManagerBridge networkManagerBridge) {
        super(networkManagerBridge, "tags", null);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (!isPlayer(sender))
            return;
        getNetworkManager().getTagsGUI().openTagsGUI((Player) sender, 1);
    }
}
