/*
 * Opens the lookup menu about a named player for the player who runs the command. The command name
 * is chosen by the caller, and networkmanager plus that name goes to NMCommand, so the name
 * lookupgui gives networkmanager.lookupgui.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import java.util.Collections;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LookupGUICommand extends NMCommand {

    public LookupGUICommand(NetworkManagerBridge networkManagerBridge, String name) {
        super(networkManagerBridge, name, Collections.singletonList("networkmanager." + name));
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (!isPlayer(sender))
            return;
        if (args.length < 1) {
            msg(sender, "&7Usage: &c/lookupgui <player>");
            return;
        }
        // Only args[0] is read, so extra words are ignored; the target is looked up by name in the
        // player cache.
        me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player player = getNetworkManager().getCacheManager().getCachedPlayer().getPlayer(args[0]);
        if (player == null) {
            msg(sender, "&7The player &c" + args[0] + " &7was not found.");
            return;
        }
        getNetworkManager().getLookupGUI().openLookupGUI((Player) sender, player);
    }
}
