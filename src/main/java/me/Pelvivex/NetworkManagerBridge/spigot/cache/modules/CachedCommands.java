/*
 * Registers the plugin's commands according to feature flags held in the cached values. Each flag
 * that reads as "1" turns on one command, and playtimegui is registered on every pass. It runs as
 * one of the cache manager's modules, so registration repeats on every reload cycle. It relies on
 * the values module having been reloaded just before it in the same pass.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.HelpCommand;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.LookupGUICommand;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.PlaytimeGUICommand;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.PunishmentsGUICommand;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.ReportsGUICommand;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.TPSCommand;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.TagsCommand;
import me.Pelvivex.NetworkManagerBridge.spigot.commands.TicketsGUICommand;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;

public class CachedCommands extends CacheModule {

    private NetworkManagerBridge networkManagerBridge;
    public CachedCommands(NetworkManagerBridge networkManagerBridge) {
        super("Commands");
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public void reload() {

        // Fetched through the manager on each pass rather than kept in a field, so it always sees
        // the values module's current contents.
        CachedValues cachedValues = getNetworkManagerBridge().getCacheManager().getCachedValues();

        // The flag is turned into text before a case-insensitive compare, so a numeric 1 or the
        // string "1" enables the command, while values such as "0" or "true" leave it
        // unregistered; this method never unregisters a command when a flag is off.
        if(cachedValues.getObject("module_punishments").toString().equalsIgnoreCase("1"))
            getNetworkManagerBridge().registerCommand("punishmentsgui", new PunishmentsGUICommand(getNetworkManagerBridge(), "punishmentsgui"));

        if(cachedValues.getObject("module_reports").toString().equalsIgnoreCase("1"))
            getNetworkManagerBridge().registerCommand("reportsgui", new ReportsGUICommand(getNetworkManagerBridge(), "reportsgui"));

        if(cachedValues.getObject("module_lookup").toString().equalsIgnoreCase("1"))
            getNetworkManagerBridge().registerCommand("lookupgui", new LookupGUICommand(getNetworkManagerBridge(), "lookupgui"));

        if(cachedValues.getObject("module_tps").toString().equalsIgnoreCase("1"))
            getNetworkManagerBridge().registerCommand("tps", new TPSCommand(getNetworkManagerBridge(), "tps"));

        if(cachedValues.getObject("module_tickets").toString().equalsIgnoreCase("1"))
            getNetworkManagerBridge().registerCommand("ticketsgui", new TicketsGUICommand(getNetworkManagerBridge(), "ticketsgui"));

        if(cachedValues.getObject("module_tags").toString().equalsIgnoreCase("1"))
            getNetworkManagerBridge().registerCommand("tags", new TagsCommand(getNetworkManagerBridge()));

        if (cachedValues.getObject("module_help_command").toString().equalsIgnoreCase("1"))
            getNetworkManagerBridge().registerNewCommand("help", new HelpCommand(getNetworkManagerBridge()));

        // No flag guards this one, so it is registered on every pass.
        getNetworkManagerBridge().registerCommand("playtimegui", new PlaytimeGUICommand(getNetworkManagerBridge(), "playtimegui"));
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return this.networkManagerBridge;
    }
}
