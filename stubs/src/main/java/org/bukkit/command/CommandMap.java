// Stand-in for Bukkit 1.12's org.bukkit.command.CommandMap: only the members this project calls.
package org.bukkit.command;

public interface CommandMap {

    boolean register(String fallbackPrefix, Command command);
    boolean register(String label, String fallbackPrefix, Command command);

    boolean dispatch(CommandSender sender, String cmdLine) throws CommandException;

    Command getCommand(String name);
}
