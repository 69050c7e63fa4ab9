// Stand-in for a Bukkit 1.12 server (CraftServer): loads one plugin, ticks a main thread, takes console verbs, prints what players see.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.logging.*;
import java.util.regex.Pattern;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A small Bukkit 1.12 server: loads one plugin (a jar or a classes directory with plugin.yml) after the stand-in
 * plugins, ticks a main thread 20 times a second, runs async tasks on an unbounded pool, dispatches commands, fires
 * events, and prints one line for each thing a player or the console sees.
 * <p>
 * Run: {@code java -jar stand-in-server-shaded.jar <plugin jar or dir> [work dir, default run]}, then console verbs on
 * standard input: {@code join <name> [hostname]}, {@code quit <name>}, {@code cmd <name|console> <command line>},
 * {@code click <name> <slot>}, {@code chat <name> <text>}, {@code op <name>}, {@code wait <ticks>}, {@code stop}.
 * <p>
 * Output lines: {@code [<player>] <message>}, {@code [console] <message>}, {@code [<Plugin>] <log message>} (WARNING and
 * SEVERE records prefixed with the level, stack traces follow), {@code [kick] <name>: <reason>},
 * {@code [login refused] <name>: <message>}, {@code [chat] <line>}, {@code [inventory] <player> opened <title>} then
 * {@code   <slot>: <display name or material>} plus {@code  | <lore line>} per lore line for each filled slot,
 * {@code [inventory] <player> closed}, {@code [inventory] <player> took <slot>: <item>} (a click nobody cancelled), and
 * {@code [standin] <notice>} for the server's own notices (usage, failed verbs).
 * <p>
 * In-process (tests): {@link #start(File, File, PrintStream, String...)} returns the running server (Bukkit's server
 * until {@link #stop()}); {@link #console(String)} runs a verb on the main thread and returns the lines printed
 * meanwhile; {@link #mark()}, {@link #awaitLine(Predicate, long)}, {@link #awaitLine(String, long)} and {@link #lines()}
 * watch the output; {@link #sync(Callable)} runs code on the main thread; {@link #registerVerb(String, Verb)} adds a verb.
 */
public class StandInServer implements Server {

    /** A console verb: runs on the main thread with the rest of the console line ("" when none). */
    public interface Verb {
        void run(String args) throws Exception;
    }

    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final File workDir;
    private final PrintStream out;
    private final List<String> lines = new ArrayList<String>();
    private int mark;
    private final Logger logger = Logger.getAnonymousLogger();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final StandInPluginManager pluginManager = new StandInPluginManager(this, loader);
    private final StandInScheduler scheduler = new StandInScheduler(this, pool);
    private final BlockingQueue<Runnable> mainQueue = new LinkedBlockingQueue<Runnable>();
    private final Thread mainThread = new Thread(this::runMain, "Server thread");
    private final Object tickLock = new Object();
    private volatile boolean running = true;
    private volatile long tick;
    private final Map<String, StandInPlayer> players = Collections.synchronizedMap(new LinkedHashMap<String, StandInPlayer>());
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<UUID, String>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final World world = () -> "world";
    private final ConsoleCommandSender console = new Console();
    private final Map<String, Verb> verbs = new ConcurrentHashMap<String, Verb>();
    private Plugin plugin;

    /** The stand-in plugins, listed as enabled (before the plugin) unless left out. */
    private List<StandInPlugin> standInPlugins() {
        return Arrays.asList(new StandInPlugin(this, "Vault"), new be.maximvdw.placeholderapi.MVdWPlaceholderAPI(this),
                new me.robin.leaderheads.LeaderHeads(this), new importer.Importer(this));
    }

    protected StandInServer(File workDir, PrintStream out) {
        this.workDir = workDir;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                String level = record.getLevel().intValue() >= Level.WARNING.intValue() ? record.getLevel().getName() + " " : "";
                String message = getFormatter().formatMessage(record);
                print(message == null ? level.trim() : level + message);
                if (record.getThrown() != null) {
                    printStackTrace(record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        logger.getHandlers()[0].setFormatter(new SimpleFormatter());
        logger.getHandlers()[0].setLevel(Level.INFO);
        // The real /help pages through help topics, while this one prints every label without a
        // colon, plus every alias, on one line.
        commandMap.register("bukkit", new Command("help", "Lists the commands", "/help", Collections.singletonList("?")) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                Set<String> names = new TreeSet<String>();
                for (Command command : commandMap.getCommands()) {
                    if (!command.getLabel().contains(":")) {
                        names.add(command.getLabel());
                    }
                    names.addAll(command.getAliases());
                }
                sender.sendMessage(ChatColor.GOLD + "Commands: " + ChatColor.WHITE + String.join(", ", names));
                return true;
            }
        });
        commandMap.register("bukkit", new Command("plugins", "Lists the plugins", "/plugins", Collections.singletonList("pl")) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                List<String> names = new ArrayList<String>();
                for (Plugin plugin : pluginManager.getPlugins()) {
                    names.add((plugin.isEnabled() ? ChatColor.GREEN : ChatColor.RED) + plugin.getName());
                }
                sender.sendMessage("Plugins (" + names.size() + "): " + String.join(ChatColor.WHITE + ", ", names));
                return true;
            }
        });
        registerVerb("join", this::join);
        registerVerb("quit", args -> disconnect(online(args.trim())));
        registerVerb("cmd", this::command);
        registerVerb("click", this::click);
        registerVerb("chat", this::chat);
        registerVerb("op", args -> {
            setOp(args.trim(), true);
            print("[standin] Opped " + args.trim());
        });
    }

    /** Starts a server in workDir with the plugin (jar or classes directory), printing to out; leftOut: stand-in plugins not installed. */
    public static StandInServer start(File workDir, File pluginJarOrDir, PrintStream out, String... leftOut) throws Exception {
        StandInServer server = new StandInServer(workDir, out);
        Bukkit.setServer(server);
        server.mainThread.start();
        server.sync(() -> {
            server.load(pluginJarOrDir, Arrays.asList(leftOut));
            return null;
        });
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: java -jar stand-in-server-shaded.jar <plugin jar or classes dir> [work dir]");
            return;
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInServer server = start(new File(args.length > 1 ? args[1] : "run"), new File(args[0]), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            server.console(line);
        }
        server.stop();
        System.exit(0);
    }

    private void load(File file, List<String> leftOut) {
        for (StandInPlugin standIn : standInPlugins()) {
            if (!leftOut.contains(standIn.getName())) {
                pluginManager.add(standIn);
                standIn.setEnabled(true);
            }
        }
        try {
            PluginDescriptionFile description = loader.getPluginDescription(file);
            File dataFolder = new File(workDir, "plugins/" + description.getName());
            dataFolder.mkdirs();
            plugin = loader.loadPlugin(file, dataFolder);
            pluginManager.add(plugin);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Could not load '" + file + "'", e);
            return;
        }
        try {
            plugin.onLoad();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while initializing " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
        }
        for (Command command : PluginCommandYamlParser.parse(plugin)) {
            commandMap.register(plugin.getName().toLowerCase(Locale.ENGLISH), command);
        }
        loader.enablePlugin(plugin);
    }

    /** Disables the plugins (onDisable) and ends the main thread and the pool; Bukkit's server is cleared. */
    public void stop() throws Exception {
        if (!running) {
            return;
        }
        sync(() -> {
            List<Plugin> all = Arrays.asList(pluginManager.getPlugins());
            Collections.reverse(all);
            for (Plugin each : all) {
                pluginManager.disablePlugin(each);
            }
            running = false;
            return null;
        });
        mainThread.join();
        pool.shutdownNow();
        if (Bukkit.getServer() == this) {
            Bukkit.setServer(null);
        }
    }

    private void runMain() {
        long next = System.nanoTime();
        while (running) {
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long now;
            while (running && (now = System.nanoTime()) < next) {
                try {
                    Runnable job = mainQueue.poll(next - now, TimeUnit.NANOSECONDS);
                    if (job != null) {
                        job.run();
                    }
                } catch (InterruptedException e) {
                    // keep ticking
                }
            }
            if (System.nanoTime() - next > TimeUnit.SECONDS.toNanos(1)) {
                next = System.nanoTime();
            }
            tick++;
            scheduler.heartbeat(tick);
            synchronized (tickLock) {
                tickLock.notifyAll();
            }
        }
        for (Runnable job; (job = mainQueue.poll()) != null; ) {
            ((FutureTask<?>) job).cancel(false);
        }
    }

    /** Runs the task on the main thread (at once when called there) and returns its result. */
    public <T> T sync(Callable<T> task) throws Exception {
        if (isPrimaryThread()) {
            return task.call();
        }
        if (!running) {
            throw new IllegalStateException("The server has stopped");
        }
        FutureTask<T> future = new FutureTask<T>(task);
        mainQueue.put(future);
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** Adds a console verb; it runs on the main thread. */
    public void registerVerb(String name, Verb verb) { verbs.put(name, verb); }

    /** Runs one console line (a verb and its arguments); returns the lines printed until it finished. */
    public List<String> console(String line) {
        int from;
        synchronized (lines) {
            from = lines.size();
        }
        String[] parts = line.trim().split("\\s+", 2);
        String args = parts.length > 1 ? parts[1] : "";
        Verb verb = verbs.get(parts[0]);
        try {
            if (parts[0].isEmpty()) {
                return Collections.emptyList();
            } else if (parts[0].equals("wait")) {
                long until = tick + Long.parseLong(args.trim());
                synchronized (tickLock) {
                    while (tick < until && running) {
                        tickLock.wait(100);
                    }
                }
            } else if (parts[0].equals("stop")) {
                stop();
            } else if (verb == null) {
                Set<String> names = new TreeSet<String>(verbs.keySet());
                names.addAll(Arrays.asList("wait", "stop"));
                print("[standin] Unknown verb '" + parts[0] + "'. Verbs: " + String.join(", ", names));
            } else {
                sync(() -> {
                    verb.run(args);
                    return null;
                });
            }
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                print("[standin] " + parts[0] + ": " + e.getMessage());
            } else {
                print("[standin] " + parts[0] + " failed: " + e);
                printStackTrace(e);
            }
        }
        synchronized (lines) {
            return new ArrayList<String>(lines.subList(from, lines.size()));
        }
    }

    private void join(String args) {
        String[] parts = args.trim().split("\\s+");
        String name = parts[0];
        String hostname = parts.length > 1 ? parts[1] : "localhost";
        if (!hostname.contains(":")) {
            hostname += ":25565";
        }
        if (getPlayerExact(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        StandInPlayer player = new StandInPlayer(this, name, offlineUUID(name));
        // Unlike CraftServer, nothing checks bans, the whitelist or a full server before this
        // event, so the result starts as ALLOWED and only a listener can refuse the login.
        PlayerLoginEvent login = new PlayerLoginEvent(player, hostname, player.getAddress().getAddress());
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[login refused] " + name + ": " + login.getKickMessage());
            return;
        }
        knownNames.put(player.getUniqueId(), name);
        player.online = true;
        players.put(name.toLowerCase(Locale.ENGLISH), player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(join);
        broadcast(join.getJoinMessage());
    }

    /** The player quits (PlayerQuitEvent); used by the quit verb. */
    void disconnect(StandInPlayer player) {
        player.closeInventory();
        PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(quit);
        players.remove(player.getName().toLowerCase(Locale.ENGLISH));
        player.online = false;
        broadcast(quit.getQuitMessage());
    }

    private void broadcast(String message) {
        if (message != null) {
            for (Player player : getOnlinePlayers()) {
                player.sendMessage(message);
            }
        }
    }

    private void command(String args) {
        String[] parts = args.trim().split("\\s+", 2);
        CommandSender sender = parts[0].equalsIgnoreCase("console") ? console : online(parts[0]);
        String commandLine = parts.length > 1 ? parts[1] : "";
        try {
            dispatchCommand(sender, commandLine.startsWith("/") ? commandLine.substring(1) : commandLine);
        } catch (CommandException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, null, e);
        }
    }

    /** A left click (PICKUP_ALL) on a raw slot of the player's open inventory; uncancelled, it takes the item. */
    private void click(String args) {
        String[] parts = args.trim().split("\\s+");
        StandInPlayer player = online(parts[0]);
        int slot = Integer.parseInt(parts[1]);
        InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), slot < 0 ? SlotType.OUTSIDE : SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL);
        pluginManager.callEvent(click);
        ItemStack item = click.getCurrentItem();
        if (!click.isCancelled() && item != null) {
            // Uncancelled, the item is only cleared from the slot, whereas a real server moves a
            // PICKUP_ALL item onto the player's cursor.
            click.setCurrentItem(null);
            print("[inventory] " + player.getName() + " took " + slot + ": " + describe(item));
        }
    }

    /** Fires AsyncPlayerChatEvent off the main thread, then prints the line unless cancelled. */
    private void chat(String args) throws Exception {
        String[] parts = args.trim().split("\\s+", 2);
        StandInPlayer player = online(parts[0]);
        AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(true, player, parts.length > 1 ? parts[1] : "", new HashSet<Player>(getOnlinePlayers()));
        try {
            pool.submit(() -> {
                pluginManager.callEvent(chat);
                if (!chat.isCancelled()) {
                    print("[chat] " + String.format(chat.getFormat(), player.getDisplayName(), chat.getMessage()));
                }
            }).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ENGLISH));
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    boolean isOp(String name) { return ops.contains(name.toLowerCase(Locale.ENGLISH)); }

    void setOp(String name, boolean op) {
        if (op) {
            ops.add(name.toLowerCase(Locale.ENGLISH));
        } else {
            ops.remove(name.toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Joins and getOfflinePlayer always use this offline-mode UUID derived from the name, as a
     * server with online-mode off does, whereas an online-mode server uses the account's UUID.
     */
    private static UUID offlineUUID(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /* Output */

    /** Prints one line to the output and records it. */
    public void print(String line) {
        synchronized (lines) {
            out.println(line);
            lines.add(line);
            lines.notifyAll();
        }
    }

    private void printStackTrace(Throwable thrown) {
        StringWriter trace = new StringWriter();
        thrown.printStackTrace(new PrintWriter(trace));
        synchronized (lines) {
            for (String line : trace.toString().split("\\r?\\n")) {
                print(line);
            }
        }
    }

    void printInventory(String player, Inventory inventory) {
        synchronized (lines) {
            print("[inventory] " + player + " opened " + inventory.getTitle());
            ItemStack[] contents = inventory.getContents();
            for (int slot = 0; slot < contents.length; slot++) {
                if (contents[slot] != null) {
                    print("  " + slot + ": " + describe(contents[slot]));
                }
            }
        }
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        StringBuilder text = new StringBuilder(meta != null && meta.hasDisplayName() ? meta.getDisplayName() : item.getType().name());
        if (meta != null && meta.hasLore()) {
            for (String lore : meta.getLore()) {
                text.append(" | ").append(lore);
            }
        }
        return text.toString();
    }

    /** Sets the mark to the end of the output so far and returns it. */
    public int mark() {
        synchronized (lines) {
            return mark = lines.size();
        }
    }

    /** The lines printed since the mark. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<String>(lines.subList(mark, lines.size()));
        }
    }

    /** Waits for a line since the mark that matches; returns it and moves the mark past it, or null after the timeout. */
    public String awaitLine(Predicate<String> match, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (lines) {
            for (int i = mark; ; i++) {
                while (i >= lines.size()) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        return null;
                    }
                    lines.wait(left);
                }
                if (match.test(lines.get(i))) {
                    mark = i + 1;
                    return lines.get(i);
                }
            }
        }
    }

    /** awaitLine for a line in which the regular expression finds a match. */
    public String awaitLine(String regex, long timeoutMillis) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        return awaitLine(line -> pattern.matcher(line).find(), timeoutMillis);
    }

    /* Accessors for tests and stand-in plugins */

    public File getWorkDir() { return workDir; }

    /* Server */

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return pluginManager; }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            // This is a snapshot copy, unlike CraftServer, which returns an unmodifiable view of
            // its live player list, so joins and quits after the call don't show in the returned
            // list.
            return Collections.unmodifiableList(new ArrayList<Player>(players.values()));
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ENGLISH)); }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        return player != null ? player : new Offline(offlineUUID(name), name);
    }

    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        return new StandInInventory(owner, size, title);
    }

    public Logger getLogger() { return logger; }
    public List<World> getWorlds() { return Collections.singletonList(world); }
    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }

    /** Dispatches through the command map; an unknown command gets Spigot's message. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    private final class Console extends StandInSender implements ConsoleCommandSender {

        Console() { super(StandInServer.this); }
        String tag() { return "console"; }
        public String getName() { return "CONSOLE"; }
        public boolean isOp() { return true; }
    }

    private final class Offline implements OfflinePlayer {

        private final UUID id;
        private final String name;

        Offline(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() { return name; }
        public UUID getUniqueId() { return id; }
        public boolean isOnline() { return false; }
    }
}
