// Stand-in for Bukkit 1.12's org.bukkit.command.PluginCommandYamlParser: plugin.yml's commands (description, usage, aliases, permission).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PluginCommandYamlParser {

    public static List<Command> parse(Plugin plugin) {
        List<Command> pluginCommands = new ArrayList<Command>();
        // Bukkit skips, with a logged error, any command whose name contains a colon, and also
        // reads permission-message; this stub does neither.
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> values = entry.getValue() == null ? Collections.<String, Object>emptyMap() : entry.getValue();
            // Bukkit drops, with a logged error, any alias containing a colon; this stub keeps
            // every alias.
            Object aliases = values.get("aliases");
            List<String> aliasList = new ArrayList<String>();
            if (aliases instanceof List) {
                for (Object alias : (List<?>) aliases) {
                    aliasList.add(alias.toString());
                }
            } else if (aliases != null) {
                aliasList.add(aliases.toString());
            }
            command.setAliases(aliasList);
            if (values.get("description") != null) {
                command.setDescription(values.get("description").toString());
            }
            if (values.get("usage") != null) {
                command.setUsage(values.get("usage").toString());
            }
            if (values.get("permission") != null) {
                command.setPermission(values.get("permission").toString());
            }
            pluginCommands.add(command);
        }
        return pluginCommands;
    }
}
