// Stand-in for a plugin the project hooks into (Vault, MVdWPlaceholderAPI, LeaderHeads, Importer): listed and enabled by name.
package standin;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

public class StandInPlugin implements Plugin {

    protected final StandInServer server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Logger logger;
    private boolean enabled;

    public StandInPlugin(StandInServer server, String name) {
        this.server = server;
        // The version is always 1.0, whatever version of the plugin this stands for.
        this.description = new PluginDescriptionFile(name, "1.0", getClass().getName());
        this.dataFolder = new File(server.getWorkDir(), "plugins/" + name);
        this.logger = new PluginLogger(this);
    }

    /** Sets the flag, then runs onEnable or onDisable. */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public boolean isEnabled() { return enabled; }
    public PluginDescriptionFile getDescription() { return description; }
    public Server getServer() { return server; }

    @Override
    public void onDisable() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    public Logger getLogger() { return logger; }
    public String getName() { return description.getName(); }
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
    public String toString() { return description.getFullName(); }
}
