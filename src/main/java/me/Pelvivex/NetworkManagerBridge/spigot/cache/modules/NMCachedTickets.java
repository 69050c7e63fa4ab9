/*
 * Keeps an in-memory copy of every row of the tickets table, loaded only while the tickets module
 * flag in the cached values is "1". A reload reads all rows into a fresh list and then swaps them
 * into the cached list. Lookups by id and the priority mapping then read that list, or the
 * Priority enum, without touching the database.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.tickets.NMTicket;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTickets;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.tickets.Ticket;

public class NMCachedTickets extends CacheModule implements CachedTickets {

    private NetworkManagerBridge networkManagerBridge;
    private ArrayList<Ticket> tickets;
    
    public NMCachedTickets(NetworkManagerBridge networkManagerBridge) {
        super("Tickets");
        
        this.networkManagerBridge = networkManagerBridge;
        this.tickets = new ArrayList<>();
    }
    
    /**
     * Reloads the entire Cache Module
     */
    @Override
    public void reload() {
        CachedValues cachedValues = this.getNetworkManagerBridge().getCacheManager().getCachedValues();
        
        // The flag comes through getObject, so if the values cache holds no "module_tickets" entry
        // this line throws a NullPointerException before any query runs.
        if (cachedValues.getObject("module_tickets").toString().equalsIgnoreCase("1")) {
            // Unlike tags, the rows are read into a new list that replaces the cached ones once the
            // query has finished, so an SQLException leaves the cached tickets as they were.
            ArrayList<Ticket> loaded = new ArrayList<>();
            
            try (PreparedStatement ps = this.getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id, creator, title, message, creation, priority, last_answer, last_update, assigned_from, assigned_to, assigned_on, closed_by, closed_on, active FROM nm_tickets_tickets"); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // UUID.fromString throws IllegalArgumentException on a malformed creator, and
                    // that exception is not caught here. Because the swap happens only after the
                    // loop, the cached tickets stay unchanged in that case. An SQL NULL in a long
                    // column reads as 0.
                    loaded.add(new NMTicket(rs.getInt("id"), UUID.fromString(rs.getString("creator")), rs.getString("title"), rs.getString("message"), rs.getLong("creation"), rs.getInt("priority"), rs.getString("last_answer"), rs.getLong("last_update"), rs.getString("assigned_from"), rs.getString("assigned_to"), rs.getLong("assigned_on"), rs.getString("closed_by"), rs.getLong("closed_on"), rs.getBoolean("active")));
                }
                // Clearing and refilling the same list object, instead of assigning a new one,
                // means a list already handed out by getTickets shows the fresh rows.
                this.tickets.clear();
                this.tickets.addAll(loaded);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the current locally saved tickets
     * 
     * @return
     */
    @Override
    public ArrayList<Ticket> getTickets() {
        // Returns the live cached list, not a copy, so changes made by callers alter the cache.
        return this.tickets;
    }
    
    /**
     * Returns the ticket object (can also be NULL)
     * 
     * @param id
     * @return
     */
    @Override
    public Ticket getTicket(Integer id) {
        for (Ticket ticket : this.getTickets()) {
            // equals compares the ids by value, so boxed ids above the small Integer cache still
            // match. A null id never matches and gives null.
            if (ticket.getId().equals(id)) {
                return ticket;
            }
        }
        
        return null;
    }
    
    /**
     * Returns the priority type
     * 
     * @param i
     * @return
     */
    @Override
    public Ticket.Priority getPriority(int i) {
        // Scans the enum constants in declaration order. It returns the first constant whose
        // getPriority equals i, or null when none does.
        for (Ticket.Priority type : Ticket.Priority.values()) {
            if (type.getPriority() == i) {
                return type;
            }
        }
        
        return null;
    }
    
    public NetworkManagerBridge getNetworkManagerBridge() {
        return this.networkManagerBridge;
    }

}
