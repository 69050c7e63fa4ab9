// Stand-in for CraftBukkit's CraftPlayer: what a player is sent and opens is printed by the server.
package standin;

import java.net.InetSocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

final class StandInPlayer extends StandInSender implements Player {

    private final String name;
    private final UUID uuid;
    /**
     * A fixed loopback address; CraftPlayer gives the client's.
     */
    private final InetSocketAddress address = new InetSocketAddress("127.0.0.1", 50000);
    private final InventoryView defaultView;
    private volatile InventoryView openView;
    private volatile String displayName;
    volatile boolean online;

    private final Player.Spigot spigot = new Player.Spigot() {
        // Flattens to legacy text, dropping click and hover actions that Spigot would send.
        public void sendMessage(BaseComponent... components) { StandInPlayer.this.sendMessage(BaseComponent.toLegacyText(components)); }
    };

    StandInPlayer(StandInServer server, String name, UUID uuid) {
        super(server);
        this.name = name;
        this.uuid = uuid;
        this.displayName = name;
        this.defaultView = new View(new StandInInventory(null, 5, "container.crafting"), new StandInInventory(null, 36, "container.inventory"), this);
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean isOnline() { return online; }
    public boolean isOp() { return server.isOp(name); }
    public String getDisplayName() { return displayName; }
    public InetSocketAddress getAddress() { return address; }

    /** The client sees inventory changes anyway; nothing to print. */
    @Override
    public void updateInventory() {
    }

    /**
     * Always the first world; CraftPlayer gives the player's own.
     */
    public World getWorld() { return server.getWorlds().get(0); }
    public Player.Spigot spigot() { return spigot; }

    @Override
    public InventoryView getOpenInventory() {
        InventoryView view = openView;
        return view != null ? view : defaultView;
    }

    /** Closes the open one first, then prints the title and the filled slots. */
    @Override
    public synchronized InventoryView openInventory(Inventory inventory) {
        // No InventoryCloseEvent or InventoryOpenEvent is called, so nothing can cancel the open
        // as in CraftBukkit.
        closeInventory();
        openView = new View(inventory, defaultView.getBottomInventory(), this);
        server.printInventory(name, inventory);
        return openView;
    }

    @Override
    public synchronized void closeInventory() {
        if (openView != null) {
            openView = null;
            server.print("[inventory] " + name + " closed");
        }
    }

    public String toString() { return "StandInPlayer{name=" + name + "}"; }

    private static final class View extends InventoryView {

        private final Inventory top;
        private final Inventory bottom;
        private final HumanEntity player;

        View(Inventory top, Inventory bottom, HumanEntity player) {
            this.top = top;
            this.bottom = bottom;
            this.player = player;
        }

        public Inventory getTopInventory() { return top; }
        public Inventory getBottomInventory() { return bottom; }
        public HumanEntity getPlayer() { return player; }
    }
}
