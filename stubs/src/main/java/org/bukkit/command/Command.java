// Stand-in for Bukkit 1.12's org.bukkit.command.Command: only the members this project calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public abstract class Command {

    private final String name;
    private String label;
    private List<String> aliases;
    private String permission;
    protected String description;
    protected String usageMessage;

    protected Command(String name) { this(name, "", "/" + name, new ArrayList<String>()); }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.label = name;
        this.description = description;
        this.usageMessage = usageMessage;
        this.aliases = new ArrayList<String>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }
    public String getLabel() { return label; }

    /**
     * Always sets the label and returns true; Bukkit's refuses with false once the command is
     * registered.
     */
    public boolean setLabel(String name) {
        this.label = name;
        return true;
    }

    public List<String> getAliases() { return aliases; }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<String>(aliases);
        return this;
    }

    public void setPermission(String permission) { this.permission = permission; }

    public Command setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage == null ? "" : usage;
        return this;
    }

    /**
     * Always sends the default denial text; Bukkit's sends the command's own permission message
     * when one is set.
     */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty()) {
            return true;
        }
        for (String p : permission.split(";")) {
            if (target.hasPermission(p)) {
                return true;
            }
        }
        target.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        return false;
    }

    public String toString() { return getClass().getName() + '(' + name + ')'; }
}
