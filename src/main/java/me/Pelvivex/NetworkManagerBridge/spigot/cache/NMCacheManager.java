/*
 * Keeps the plugin's cached database data current. init builds a fixed, ordered list of cache
 * modules, installs the permission manager and schedules a repeating reload. Each pass first
 * probes the MySQL connection when connection checking is on, then reloads every module in list
 * order. Because of that order, a module can read what earlier modules loaded in the same pass, as
 * the commands module does with the values module. Modules are found by case-insensitive name, and
 * the typed getters cast that lookup to the matching class.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedCommands;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedPermissions;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedLanguages;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedPlayer;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedPunishment;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedTags;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedTickets;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.NMCachedValues;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.NMPermissionManager;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.MySQL;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.CacheManager;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedLanguages;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPunishments;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTags;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTickets;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;

public class NMCacheManager implements CacheManager{

    private NetworkManagerBridge networkManagerBridge;
    /**
     * List order is reload order: values must stay ahead of commands, whose reload reads the
     * cached values.
     */
    private ArrayList<CacheModule> cacheModules = new ArrayList<>();
    /**
     * Becomes true once the first scheduled pass finishes and is never reset; forced reloads do
     * not set it.
     */
    private Boolean isStarted = false;
    /**
     * Id handed back by runRepeating for the reload task.
     */
    private int taskId;

    public NMCacheManager(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    public void init() {
        // Replaces any earlier list, so a second init starts from fresh module instances.
        cacheModules = new ArrayList<>();

        cacheModules.add(new NMCachedValues(getNetworkManagerBridge()));
        cacheModules.add(new CachedCommands(getNetworkManagerBridge()));
        cacheModules.add(new NMCachedPunishment(getNetworkManagerBridge()));
        cacheModules.add(new NMCachedPlayer(getNetworkManagerBridge()));
        cacheModules.add(new NMCachedLanguages(getNetworkManagerBridge()));
        cacheModules.add(new CachedPermissions(getNetworkManagerBridge()));
        cacheModules.add(new NMCachedTickets(getNetworkManagerBridge()));
        cacheModules.add(new NMCachedTags(getNetworkManagerBridge()));

        // The cast requires getMySQL to return the concrete MySQL class; any other implementation
        // throws ClassCastException here.
        getNetworkManagerBridge().setPermissionManager(new NMPermissionManager((MySQL) getNetworkManagerBridge().getMySQL(), getNetworkManagerBridge()));

        // Scheduling comes last so the first pass already sees the full module list and the
        // permission manager.
        start();
    }

    /**
     * Synchronized, so a forced reload and a scheduled pass on this manager never run at the same
     * time.
     */
    private synchronized void reload(){

        if(getNetworkManagerBridge().getMySQL().hasConnectionCheck()){
            // A one-row query against nm_players serves as a liveness test; any SQLException leads
            // to one reconnect attempt, and the module reloads below run whether or not it
            // succeeds.
            try (PreparedStatement preparedStatement = getNetworkManagerBridge().getMySQL().prepareStatement("select 1 from nm_players")){
                preparedStatement.executeQuery();

            } catch (SQLException ex) {
                if (getNetworkManagerBridge().getMySQL().reconnect())
                    getNetworkManagerBridge().debug("Reconnected to MySQL Database");
            }
        }

        for(CacheModule cacheModule : getCacheModules()){
            long time = System.currentTimeMillis();
            // Each module's SQLException is caught and printed on its own, so one failing module
            // does not stop the rest of the pass; other exception types are not caught here.
            try {
                cacheModule.reload();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            getNetworkManagerBridge().debug("§c|  §7Reload of §c" + cacheModule.getName() + " §7took " + (System.currentTimeMillis() - time) + "ms");
        }

    }

    private void start(){
        // The repeating callback does no work itself: it hands each pass to runAsync, with 120 as
        // the repeat period.
        taskId = getNetworkManagerBridge().getScheduler().runRepeating(() -> getNetworkManagerBridge().getScheduler().runAsync(() -> {
            long time = System.currentTimeMillis();
            reload();

            if(!isStarted)
                isStarted = true;

            getNetworkManagerBridge().debug("§c|  §7Cache reload took§c " + (System.currentTimeMillis() - time) + "ms");
        }, false), 120);
    }

    public void forceReload() {
        // Runs one extra pass through runAsync without touching the repeating task or isStarted;
        // it waits on the same lock as the scheduled passes.
        getNetworkManagerBridge().getScheduler().runAsync(this::reload, false);
    }

    public ArrayList<CacheModule> getCacheModules() {
        return cacheModules;
    }

    /**
     * Linear, case-insensitive scan that returns the first module with a matching name or null,
     * e.g. "values" finds the module named "Values".
     */
    public CacheModule getModule(String moduleName){
        for(CacheModule cacheModule : getCacheModules()){
            if(cacheModule.getName().equalsIgnoreCase(moduleName))
                return cacheModule;
        }
        return null;
    }

    /**
     * Each typed getter casts the lookup result; a null from getModule passes through the cast as
     * null.
     */
    public CachedCommands getCachedCommands() {
        return (CachedCommands) getModule("Commands");
    }

    public CachedPermissions getCachedPermissions() {
        return (CachedPermissions) getModule("Permissions");
    }

    public CachedLanguages getCachedLanguages() {
        return (CachedLanguages) getModule("Languages");
    }

    @Override
    public CachedPlayer getCachedPlayer() {
        return (NMCachedPlayer) getModule("Player");
    }

    @Override
    public CachedPunishments getCachedPunishments() {
        return (NMCachedPunishment) getModule("Punishments");
    }

    @Override
    public CachedTags getCachedTags() {
        return (NMCachedTags) getModule("Tags");
    }

    @Override
    public CachedTickets getCachedTickets() {
        return (NMCachedTickets) getModule("Tickets");
    }

    @Override
    public CachedValues getCachedValues() {
        return (NMCachedValues) getModule("Values");
    }

    public Boolean isStarted() {
        return isStarted;
    }

    private NetworkManagerBridge getNetworkManagerBridge(){
        return this.networkManagerBridge;
    }
}
