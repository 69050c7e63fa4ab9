/*
 * Mirrors the variable/value pairs of the values table in memory and serves them by exact variable
 * name. Lookups on an empty cache meet null, so reload has to fill it before the Tags or Tickets
 * reload, since both read their module flags through getObject. While reading, reload also passes
 * the server mode setting to the bridge.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridgeAPI.ServerMode;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;

public class NMCachedValues extends CacheModule implements CachedValues {

    private ArrayList<Value> values;
    private NetworkManagerBridge networkManagerBridge;
    
    public NMCachedValues(NetworkManagerBridge networkManagerBridge) {
        super("Values");
        
        this.networkManagerBridge = networkManagerBridge;
        this.values = new ArrayList<>();
    }
    
    /**
     * Reloads the entire Cache Module
     * 
     * @throws SQLException
     */
    @Override
    public synchronized void reload() throws SQLException {
        // The snapshot is taken before the query. New rows are appended, then every entry equal to
        // one from the snapshot is removed.
        ArrayList<Value> oldvalues = new ArrayList<>(this.values);
        
        try (PreparedStatement ps = this.getNetworkManagerBridge().getMySQL().prepareStatement("SELECT variable, value FROM nm_values")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if (rs.getString("variable").equals("setting_servermode")) {
                    // Upper-casing lets a lowercase stored value match an enum constant name. An
                    // unknown name makes valueOf throw IllegalArgumentException, which ends the
                    // reload with some rows already appended.
                    this.getNetworkManagerBridge().setServerMode(ServerMode.valueOf(rs.getString("value").toUpperCase()));
                }

                this.values.add(new Value(rs.getString("variable"), rs.getObject("value")));
            }
        }
        
        this.values.removeAll(oldvalues);
    }
    
    /**
     * Returns the saved value
     * 
     * @param variable
     * @return
     */
    @Override
    public synchronized Object getObject(String variable) {
        // getValue returns null for an unknown variable, so this throws a NullPointerException
        // rather than returning null.
        return this.getValue(variable).getValue();
    }
    
    /**
     * Returns a specific message
     * 
     * @param variable
     * @return
     */
    @Override
    public synchronized String getMessage(String variable) {
        for (Value value : this.getValues()) {
            if (value.getVariable().equals(variable)) {
                // Turns ampersand colour codes into Minecraft section-sign codes. For example
                // "&aHi" becomes "§aHi".
                return value.getValue().toString().replaceAll("&", "§");
            }
        }
        
        return null;
    }
    
    /**
     * Returns the Value object
     * 
     * @param variable
     * @return 
     */
    @Override
    public synchronized Value getValue(String variable) {
        for (Value value : this.getValues()) {
            if (value.getVariable().equals(variable)) {
                return value;
            }
        }
        
        return null;
    }
    
    /**
     * Returns a list of allowed IPs
     * 
     * @return
     */
    public synchronized List<String> getAllowedIPs() {
        // The split needs comma plus space exactly: "a, b" gives two entries, but "a,b" stays one.
        // The ArrayList copy makes the result resizable, which the fixed-size Arrays.asList view
        // is not.
        String[] IPs = this.getObject("setting_proxy_only_allowed_ips").toString().split(", ");
        return new ArrayList<>(Arrays.asList(IPs));
    }

    /**
     * Returns all values
     * 
     * @return
     */
    @Override
    public ArrayList<Value> getValues() {
        return this.values;
    }
    
    private NetworkManagerBridge getNetworkManagerBridge() {
        return this.networkManagerBridge;
    }
}
