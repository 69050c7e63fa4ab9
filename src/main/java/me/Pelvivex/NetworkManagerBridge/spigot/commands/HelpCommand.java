/*
 * Answers a player's /help with the help text in that player's own language; senders that fail
 * isPlayer get nothing from this method.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HelpCommand extends NMCommand {

    public HelpCommand(NetworkManagerBridge networkManagerBridge) {
        super(networkManagerBridge, "help", null);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (!isPlayer(sender))
            return;
        // The sender's UUID must have a cached player record, because its language id selects the
        // message.
        msg(sender, getNetworkManager().getMessage(getNetworkManager().getPlayer(((Player) sender).getUniqueId()).getLanguage(), "lang_help_message"));
    }
}
