/*
 * Base for commands that check permissions before calling the subclass's onExecute. Both entry
 * points share one rule: a player runs the command when permissions is null or when they hold any
 * one listed permission, otherwise they get the lang_prefix and lang_nopermission messages in
 * their language. Any other sender runs it with no check. execute() does this on the permission
 * manager's executor, onCommand() on the calling thread.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public abstract class NMCommand extends BukkitCommand implements CommandExecutor {

    /**
     * Null means no permission is needed; an empty list lets no player run the command, since the
     * loop finds no match.
     */
    protected List<String> permissions;
    private NetworkManagerBridge networkManagerBridge;
    private String name;
    private ArrayList<String> aliases;

    public NMCommand(NetworkManagerBridge networkManagerBridge, String name, List<String> permissions, String... aliases) {
        super(name);
        this.networkManagerBridge = networkManagerBridge;
        this.permissions = permissions;
        this.name = name;
        // Copied into a new ArrayList, so getAliases() returns a changeable list separate from the
        // varargs array.
        this.aliases = new ArrayList<String>(Arrays.asList(aliases));
    }

    /**
     * Only submits the check and the command to the executor and returns false at once; the true
     * values inside the lambda become the task's result, not this method's.
     */
    public boolean execute(CommandSender sender, String alias, String[] args) {

        getNetworkManager().getPermissionManager().getExecutor().submit(() -> {
            if (sender instanceof Player) {
                Player player = (Player) sender;

                if (permissions == null) {
                    onExecute(player, args);
                    return true;
                }
                for (String permission : permissions) {
                    if (player.hasPermission(permission)) {
                        onExecute(player, args);
                        return true;
                    }
                }
                // Language 1 when the player is not loaded, as in onCommand.
                me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player nmPlayer = getNetworkManager().getPlayer(player.getUniqueId());
                Integer lang_id = nmPlayer != null ? nmPlayer.getLanguage() : 1;
                msg(player, getNetworkManager().getMessage(lang_id, "lang_prefix") + " " + getNetworkManager().getMessage(lang_id, "lang_nopermission"));
                return true;
            }
            // Senders that are not players, such as the console, skip the permission check.
            onExecute(sender, args);
            return true;
        });

        return false;
    }

    /**
     * Same check as execute(), but run on the calling thread, and the language is looked up before
     * the permission test.
     */
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {

        if (sender instanceof Player) {

            // Language 1 is used when the player has no loaded record.
            Integer lang_id = 1;

            Player bukkitPlayer = (Player) sender;
            me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player player = getNetworkManager().getPlayer(bukkitPlayer.getUniqueId());

            if (player != null) lang_id = player.getLanguage();

            if (permissions == null) {
                onExecute(bukkitPlayer, args);
                return true;
            }

            for (String permission : permissions) {
                if (bukkitPlayer.hasPermission(permission)) {
                    onExecute(bukkitPlayer, args);
                    return true;
                }
            }

            msg(bukkitPlayer, getNetworkManager().getMessage(lang_id, "lang_prefix") + " " + getNetworkManager().getMessage(lang_id, "lang_nopermission"));
            return true;
        }

        onExecute(sender, args);
        return true;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return this.aliases;
    }

    public List<String> getPermissions() {
        return this.permissions;
    }

    /*
     Abstract
     */

    public abstract void onExecute(CommandSender sender, String[] args);

    /*
     Helper
     */

    public void msg(CommandSender commandSender, String message) {
        getNetworkManager().msg(commandSender, message);
    }

    public void msg(CommandSender commandSender, BaseComponent[] message) {
        getNetworkManager().msg(commandSender, message);
    }

    /**
     * Tells a sender who is not a player, such as the console, that the command is for players only.
     */
    public boolean isPlayer(CommandSender commandSender) {
        // Returns true only for a Player; other senders also get the message.
        if (!(commandSender instanceof Player))
            msg(commandSender, "&cThis command is for players only.");
        return commandSender instanceof Player;
    }

    /*
     Formatting Helper
     */

    public String format(String text) {
        return getNetworkManager().format(text);
    }

    public NetworkManagerBridge getNetworkManager() {
        return this.networkManagerBridge;
    }

}
