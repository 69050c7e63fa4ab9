package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.tags.NMTag;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTags;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.tags.Tag;

/**
 * Cache of the nm_tags table. Lookups by name ignore case, and every accessor works on the one
 * live list.
 */
public class NMCachedTags extends CacheModule implements CachedTags {

    private NetworkManagerBridge networkManagerBridge;
    private ArrayList<Tag> tags;
    
    public NMCachedTags(NetworkManagerBridge networkManagerBridge) {
        super("Tags");
        
        this.networkManagerBridge = networkManagerBridge;
        this.tags = new ArrayList<>();
    }
    
    /**
     * Reloads the entire Cache Module
     * 
     * @throws SQLException
     */
    @Override
    public synchronized void reload() throws SQLException {
        CachedValues cachedValues = this.getNetworkManagerBridge().getCacheManager().getCachedValues();
        
        // Needs a module_tags entry in the values cache, because getObject throws when the
        // variable is unknown. Tags load only when its value reads "1".
        if (cachedValues.getObject("module_tags").toString().equalsIgnoreCase("1")) {
            // Fresh rows are appended behind a snapshot of the current entries, and the snapshot
            // is removed afterwards. The list is never empty while the query runs.
            ArrayList<Tag> old = new ArrayList<>(this.tags);
            
            // If the query throws part way, the method exits before the snapshot is removed, so
            // old and new entries both remain.
            try (PreparedStatement ps = this.getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id, name, tag, description, server FROM nm_tags"); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) { 
                    this.tags.add(new NMTag(rs.getInt("id"), rs.getString("name"), rs.getString("tag"), rs.getString("description"), rs.getString("server")));
                }
            }
            
            // removeAll drops every element equal to one in the snapshot.
            this.tags.removeAll(old);
        }
    }
    
    /**
     * Reloads only one tag
     * 
     * @param tag
     */
    @Override
    public synchronized void reload(String tag) {
        // Looked up before the query so the stale instance can be dropped after the fresh one is
        // appended.
        Tag old = this.getTag(tag);
        
        try (PreparedStatement ps = this.getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id, name, tag, description, server FROM nm_tags WHERE name=?")) {
            ps.setString(1, tag);
                
            try (ResultSet rs = ps.executeQuery()) {
                // No matching row adds nothing, and the old entry is still removed below. A tag
                // deleted in the database therefore leaves the cache on reload.
                if (rs.next()) {
                    this.tags.add(new NMTag(rs.getInt("id"), rs.getString("name"), rs.getString("tag"), rs.getString("description"), rs.getString("server")));
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
            
        // Runs even after an SQLException. When the name was not cached, old is null and nothing
        // is removed.
        this.tags.remove(old);
    }

    /**
     * Returns the locally saved tags
     * 
     * @return
     */
    @Override
    public ArrayList<Tag> getTags() {
        // Returns the live list, so changes by callers alter the cache.
        return this.tags;
    }
    
    /**
     * Returns the tags saved for a specific server
     * 
     * @return
     */
    @Override
    public synchronized ArrayList<Tag> getTags(String servername) {
        ArrayList<Tag> tags = new ArrayList<>();
        
        for (Tag tag : this.getTags()) {
            // Server names match case-sensitively. An empty server or "all" in any case makes the
            // tag global.
            if (tag.getServer().equals(servername) || (tag.getServer().equals("") || tag.getServer().equalsIgnoreCase("all"))) { 
                tags.add(tag);
            }
        }
        
        return tags;
    }
    
    /**
     * Returns the tag Object with this name (can also be null)
     * 
     * @return
     */
    @Override
    public synchronized Tag getTag(String name) {
        // Returns the first case-insensitive match.
        for (Tag tag : this.getTags()) {
            if (tag.getName().equalsIgnoreCase(name)) {
                return tag;
            }
        }
        
        return null;
    }
    
    /**
     * Returns the Tag object with this name (can also be null), but only if it is available on this server
     * 
     * @return
     */
    @Override
    public synchronized Tag getTag(String name, String servername) {
        for (Tag tag : this.getTags()) {
            if (tag.getName().equalsIgnoreCase(name) && (tag.getServer().equals(servername) || (tag.getServer().equals("") || tag.getServer().equalsIgnoreCase("all")))) {
                return tag;
            }
        }
        
        return null;
    }
    
    /**
     * Creates a new tag in the database and loads it into the cache
     * 
     * @param name
     * @param tag
     */
    @Override
    public synchronized void createTag(String name, String tag, String server) {
        // synchronized only covers scheduling; the insert and reload run later on another thread.
        this.getNetworkManagerBridge().runTaskAsynchronously(() -> {
            try (PreparedStatement ps = this.getNetworkManagerBridge().getMySQL().prepareStatement("INSERT INTO nm_tags(name, tag, description, server) VALUES (?, ?, '', ?);")) {
                ps.setString(1, name);
                ps.setString(2, tag);
                ps.setString(3, server);
                ps.execute();
                // Reloads by name to pull in the database-assigned id.
                this.reload(name);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        });
    }
    
    /**
     * Deletes a tag from the database and the cache and resets it for all players using it
     * 
     * @param name
     */
    @Override
    public synchronized void deleteTag(String name) {
        // Taken on the calling thread before the task is queued.
        CachedPlayer cachedPlayer = this.getNetworkManagerBridge().getCacheManager().getCachedPlayer();
        
        this.getNetworkManagerBridge().runTaskAsynchronously(() -> {
            try (PreparedStatement ps = this.getNetworkManagerBridge().getMySQL().prepareStatement("DELETE FROM nm_tags WHERE name=?;")) {
                ps.setString(1, name);
                ps.executeUpdate();
                // Expects the tag to still be cached; a null here throws at getId.
                Tag tag = this.getTag(name);
                // Player references are reset by id before the tag leaves the cache. The removal
                // holds the cache's lock, so no lookup iterates the list meanwhile.
                cachedPlayer.resetTagsIDByTagID(tag.getId());
                synchronized (this) {
                    this.tags.remove(tag);
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        });
    }
    
    /**
     * Changes the tag description in the cache and in the database
     * 
     * @param name
     * @param description
     */
    @Override
    public synchronized void setTagDescription(String name, String description) {
        Tag tag = this.getTag(name);
        
        if (tag != null) {
            // The cache changes at once and the database asynchronously. An unknown name changes
            // nothing.
            tag.setDescription(description);
            
            this.getNetworkManagerBridge().runTaskAsynchronously(() -> {
                try (PreparedStatement ps = this.getNetworkManagerBridge().getMySQL().prepareStatement("UPDATE nm_tags SET description=? WHERE name=?")) {
                    ps.setString(1, description);
                    ps.setString(2, name);
                    ps.executeUpdate();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            });
        }
    }
    
    /**
     * Checks if a tag with this name exists
     * 
     * @param name
     * @return 
     */
    @Override
    public synchronized Boolean tagExists(String name) {
        for (Tag tag : this.getTags()) {
            if (tag.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        
        return false;
    }
    
    private NetworkManagerBridge getNetworkManagerBridge() {
        return this.networkManagerBridge;
    }

}
