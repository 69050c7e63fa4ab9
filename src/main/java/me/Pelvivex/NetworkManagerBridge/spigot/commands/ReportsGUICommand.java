/*
 * Opens the reports menu, called with 1, for a player who runs the command. The caller picks the
 * name, and networkmanager plus that name goes to NMCommand, so the name x gives networkmanager.x.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import java.util.Collections;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportsGUICommand extends NMCommand {

    public ReportsGUICommand(NetworkManagerBridge networkManagerBridge, String name) {
        super(networkManagerBridge, name, Collections.singletonList("networkmanager." + name));
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (!isPlayer(sender))
            return;
        getNetworkManager().getReportsGUI().openReportsGUI((Player) sender, 1);
    }
}
