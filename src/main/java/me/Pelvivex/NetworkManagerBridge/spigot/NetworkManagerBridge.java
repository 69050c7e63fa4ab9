package me.Pelvivex.NetworkManagerBridge.spigot;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.cache.NMCacheManager;
import me.Pelvivex.NetworkManagerBridge.spigot.hooks.PluginHookManager;
import me.Pelvivex.NetworkManagerBridge.spigot.listeners.PlayerListener;
import me.Pelvivex.NetworkManagerBridge.spigot.menus.PunishmentsGUI;
import me.Pelvivex.NetworkManagerBridge.spigot.menus.ReportsGUI;
import me.Pelvivex.NetworkManagerBridge.spigot.menus.TagsGUI;
import me.Pelvivex.NetworkManagerBridge.spigot.menus.TicketsGUI;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.MySQL;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.UpdateChecker;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.redis.Redis;
import me.Pelvivex.NetworkManagerBridge.utils.files.ConfigManager;
import me.Pelvivex.NetworkManagerBridge.utils.files.MenuFileManager;
import me.Pelvivex.NetworkManagerBridgeAPI.IMySQL;
import me.Pelvivex.NetworkManagerBridgeAPI.NetworkManagerPlugin;
import me.Pelvivex.NetworkManagerBridgeAPI.PermissionManager;
import me.Pelvivex.NetworkManagerBridgeAPI.Scheduler;
import me.Pelvivex.NetworkManagerBridgeAPI.ServerMode;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import redis.clients.jedis.Jedis;

/**
 * The plugin's main class: starts the settings, menu files, database, Redis, caches and hooks, and
 * gives the rest of the plugin its shared objects.
 */
public class NetworkManagerBridge extends JavaPlugin implements NetworkManagerPlugin {

    private static NetworkManagerBridge instance;

    // Tells this running server apart in Redis messages, so it skips its own broadcasts.
    private final String serverId = UUID.randomUUID().toString();
    private final NMScheduler scheduler = new NMScheduler(this);

    private ConfigManager configManager;
    private MenuFileManager menuFileManager;
    private MySQL mySQL;
    private Redis redis;
    private NMCacheManager cacheManager;
    private PermissionManager permissionManager;
    private ServerMode serverMode;

    private PunishmentsGUI punishmentsGUI;
    private ReportsGUI reportsGUI;
    private TicketsGUI ticketsGUI;
    private TagsGUI tagsGUI;

    @Override
    public void onEnable() {
        instance = this;
        msg("console", "§c| §7Enabling NetworkManagerBridge §c" + getDescription().getVersion());

        configManager = new ConfigManager(this, getDataFolder().getPath());
        menuFileManager = new MenuFileManager(this);
        menuFileManager.init();
        msg("console", "§c| §7Loaded settings and menu files");

        mySQL = new MySQL(this);
        try {
            mySQL.init();
        } catch (SQLException ex) {
            msg("console", "§c| §cCould not connect to the database: " + ex.getMessage());
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        msg("console", "§c| §7Connected to the database");

        if (getConfigManager().isRedisEnabled()) {
            redis = new Redis(this, getConfigManager().getRedisHost(), getConfigManager().getRedisPort(), getConfigManager().getRedisPassword());
            msg("console", "§c| §7Connected to Redis");
        }

        cacheManager = new NMCacheManager(this);
        cacheManager.init();
        msg("console", "§c| §7Started the caches");

        try {
            new PluginHookManager(this).init();
        } catch (NoClassDefFoundError ex) {
            msg("console", "§c| §cCould not hook into a plugin: " + ex.getMessage());
        }

        punishmentsGUI = new PunishmentsGUI(this);
        reportsGUI = new ReportsGUI(this);
        ticketsGUI = new TicketsGUI(this);
        tagsGUI = new TagsGUI(this);
        for (Listener listener : new Listener[] {punishmentsGUI, reportsGUI, ticketsGUI, tagsGUI, new PlayerListener(this)})
            getServer().getPluginManager().registerEvents(listener, this);

        if (getConfigManager().updateCheckerEnabled())
            runTaskAsynchronously(() -> new UpdateChecker(this).getNMVersionFromSpigot());

        msg("console", "§c| §7NetworkManagerBridge enabled");
    }

    @Override
    public void onDisable() {
        if (redis != null)
            redis.destroy();
        if (mySQL != null && mySQL.isConnected())
            mySQL.disconnect();
        msg("console", "§c| §7NetworkManagerBridge disabled");
    }

    public static NetworkManagerBridge getInstance() {
        return instance;
    }

    /*
     Messages
     */

    @Override
    public String getMessage(String key) {
        return getCacheManager().getCachedLanguages().getMessage(key);
    }

    public String getMessage(Integer languageId, String key) {
        return getCacheManager().getCachedLanguages().getMessage(languageId, key);
    }

    /**
     * Only "console" is sent to the console; any other receiver is an online player's name.
     */
    public void msg(String receiver, String message) {
        msg(receiver.equalsIgnoreCase("console") ? getServer().getConsoleSender() : getServer().getPlayerExact(receiver), message);
    }

    public void msg(CommandSender sender, String message) {
        sender.sendMessage(format(message));
    }

    public void msg(CommandSender sender, BaseComponent[] message) {
        if (sender instanceof org.bukkit.entity.Player)
            ((org.bukkit.entity.Player) sender).spigot().sendMessage(message);
        else
            sender.sendMessage(TextComponent.toLegacyText(message));
    }

    @Override
    public void debug(String message) {
        if (getConfigManager().isDebug())
            msg("console", message);
    }

    @Override
    public String format(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /*
     Commands
     */

    /**
     * Runs on every cache reload, so a name already in the command map is left alone.
     */
    public void registerCommand(String name, NMCommand command) {
        if (getCommandMap().getCommand(name) == null)
            getCommandMap().register(getDescription().getName(), command);
    }

    /**
     * Takes the name over from the command registered under it, such as the server's own one.
     */
    public void registerNewCommand(String name, NMCommand command) {
        try {
            Field knownCommands = SimpleCommandMap.class.getDeclaredField("knownCommands");
            knownCommands.setAccessible(true);
            ((Map<?, ?>) knownCommands.get(getCommandMap())).remove(name);
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
        getCommandMap().register(getDescription().getName(), command);
    }

    private CommandMap getCommandMap() {
        try {
            Field commandMap = getServer().getClass().getDeclaredField("commandMap");
            commandMap.setAccessible(true);
            return (CommandMap) commandMap.get(getServer());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("The server has no command map", ex);
        }
    }

    /*
     Players
     */

    public Player getPlayer(UUID uuid) {
        return getCacheManager().getCachedPlayer().getPlayer(uuid);
    }

    public boolean isPlayerOnline(String name) {
        return getServer().getPlayerExact(name) != null;
    }

    public UUID getPlayerUUID(String name) {
        return getServer().getPlayerExact(name).getUniqueId();
    }

    /*
     Tasks and Redis
     */

    public void runTaskAsynchronously(Runnable runnable) {
        getServer().getScheduler().runTaskAsynchronously(this, runnable);
    }

    public void sendRedisMessage(String message) {
        try (Jedis jedis = getRedis().getConnection()) {
            if (jedis != null)
                jedis.publish(getRedis().getChannel(), message);
        }
    }

    /*
     Getter and Setter
     */

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public NMCacheManager getCacheManager() {
        return cacheManager;
    }

    public IMySQL getMySQL() {
        return mySQL;
    }

    public Redis getRedis() {
        return redis;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MenuFileManager getMenuFileManager() {
        return menuFileManager;
    }

    @Override
    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    @Override
    public ServerMode getServerMode() {
        return serverMode;
    }

    public void setServerMode(ServerMode serverMode) {
        this.serverMode = serverMode;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return getConfigManager().getServerName();
    }

    public PunishmentsGUI getPunishmentsGUI() {
        return punishmentsGUI;
    }

    public ReportsGUI getReportsGUI() {
        return reportsGUI;
    }

    public TicketsGUI getTicketsGUI() {
        return ticketsGUI;
    }

    public TagsGUI getTagsGUI() {
        return tagsGUI;
    }
}
