/*
 * Opens the playtime menu, called with 1, for a player who runs the command; unlike most of the
 * menu commands, it passes null as NMCommand's third argument.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlaytimeGUICommand extends NMCommand {

    public PlaytimeGUICommand(NetworkManagerBridge networkManagerBridge, String name) {
        super(networkManagerBridge, name, null);
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (!isPlayer(sender))
            return;
        getNetworkManager().getPlaytimeGUI().openPlaytimeGUI((Player) sender, 1);
    }
}
