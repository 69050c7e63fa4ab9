/*
 * Holds one tag as plain fields: an Integer id, a name, the tag text, a description and a server.
 * Getters return the fields as stored, and setters replace them in memory only, with no database
 * write or notification; any value, null included, is accepted.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.modules.tags;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.tags.Tag;

public class NMTag implements Tag {

    /**
     * Boxed, so it can be null, and no setter changes it.
     */
    private Integer id;
    private String name;
    private String tag;
    private String description;
    private String server;

    public NMTag(Integer id, String name, String tag, String description, String server) {
        this.id = id;
        this.name = name;
        this.tag = tag;
        this.description = description;
        this.server = server;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getServer() {
        return server;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setServer(String server) {
        this.server = server;
    }
}
