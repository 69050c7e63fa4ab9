// Stand-in for Bukkit 1.12's org.bukkit.command.SimpleCommandMap: only the members this project calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.defaults.BukkitCommand;

public class SimpleCommandMap implements CommandMap {

    /**
     * This map starts empty here. Bukkit's map starts with its default commands (such as version,
     * reload and plugins) already registered, so those labels are taken.
     */
    protected final Map<String, Command> knownCommands = new HashMap<String, Command>();

    public boolean register(String fallbackPrefix, Command command) { return register(command.getName(), fallbackPrefix, command); }

    /** Always under "prefix:label"; under the label and each alias only when free (aliases that are not get dropped). */
    @Override
    public boolean register(String label, String fallbackPrefix, Command command) {
        label = label.toLowerCase(Locale.ENGLISH).trim();
        fallbackPrefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        boolean registered = register(label, command, false, fallbackPrefix);
        for (Iterator<String> iterator = command.getAliases().iterator(); iterator.hasNext(); ) {
            if (!register(iterator.next().toLowerCase(Locale.ENGLISH).trim(), command, true, fallbackPrefix)) {
                iterator.remove();
            }
        }
        // Bukkit also calls command.register(this) before returning; this stub leaves that out.
        if (!registered) {
            command.setLabel(fallbackPrefix + ":" + label);
        }
        return registered;
    }

    private synchronized boolean register(String label, Command command, boolean isAlias, String fallbackPrefix) {
        knownCommands.put(fallbackPrefix + ":" + label, command);
        if ((command instanceof BukkitCommand || isAlias) && knownCommands.containsKey(label)) {
            return false;
        }
        // A command already holding the label under its own name keeps it; one there as an alias gives way.
        Command conflict = knownCommands.get(label);
        if (conflict != null && conflict.getLabel().equals(label)) {
            return false;
        }
        if (!isAlias) {
            command.setLabel(label);
        }
        knownCommands.put(label, command);
        return true;
    }

    /** True once a command is found, whatever its execute returns. */
    @Override
    public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] args = commandLine.split(" ");
        if (args.length == 0) {
            return false;
        }
        String label = args[0].toLowerCase(Locale.ENGLISH);
        Command target = getCommand(label);
        if (target == null) {
            return false;
        }
        try {
            target.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException e) {
            throw e;
        } catch (Throwable e) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, e);
        }
        return true;
    }

    public synchronized Collection<Command> getCommands() { return new ArrayList<Command>(knownCommands.values()); }

    public synchronized Command getCommand(String name) { return knownCommands.get(name.toLowerCase(Locale.ENGLISH)); }
}
