/*
 * Holds one permission group as loaded: id, name, ladder, rank, per-server prefixes and suffixes,
 * its own permission rows and its parent ids. Parent ids are turned into groups on each getParents
 * call through the manager, and getPermissions walks the parents recursively so inherited rows
 * come before the group's own. The prefix, suffix and own-permission collections are returned as
 * the fields themselves, so callers that fill them change this group.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.Pelvivex.NetworkManagerBridgeAPI.Group;
import me.Pelvivex.NetworkManagerBridgeAPI.Permission;

/**
 * One permission group. Prefixes and suffixes are kept by server; parents by id, resolved through
 * the manager's loaded groups.
 */
public class NMGroup implements Group {

    private PermissionManagerBase permissionManager;
    private int id;
    private String name;
    private String ladder;
    private int rank;
    private List<Integer> parents = new ArrayList<>();
    private HashMap<String, String> prefixes = new HashMap<>();
    private HashMap<String, String> suffixes = new HashMap<>();
    private List<Permission> permissions = new ArrayList<>();

    public NMGroup(PermissionManagerBase permissionManager, int id, String name, String ladder, int rank) {
        this.permissionManager = permissionManager;
        this.id = id;
        this.name = name;
        this.ladder = ladder;
        this.rank = rank;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Group> getParents() {
        List<Group> groups = new ArrayList<>();
        for (int parent : parents) {
            // A parent id with no loaded group is skipped.
            Group group = permissionManager.getGroup(parent);
            if (group != null)
                groups.add(group);
        }
        return groups;
    }

    /**
     * The prefix for this server, else the one for "" or "all"; null when there is none.
     */
    @Override
    public String getPrefix(String server) {
        // Example: with keys "lobby" and "all", server "lobby" gets its own prefix and "survival"
        // gets the "all" prefix; an entry under "" takes precedence over "all".
        return prefixes.getOrDefault(server, prefixes.getOrDefault("", prefixes.get("all")));
    }

    @Override
    public String getSuffix(String server) {
        return suffixes.getOrDefault(server, suffixes.getOrDefault("", suffixes.get("all")));
    }

    @Override
    public HashMap<String, String> getPrefixes() {
        return prefixes;
    }

    @Override
    public HashMap<String, String> getSuffixes() {
        return suffixes;
    }

    @Override
    public List<Permission> getOwnPermissions() {
        return permissions;
    }

    /**
     * The parents' permissions first, then this group's own, so its own come last and win.
     */
    @Override
    public List<Permission> getPermissions() {
        List<Permission> all = new ArrayList<>();
        for (Group parent : getParents())
            all.addAll(parent.getPermissions());
        all.addAll(permissions);
        return all;
    }

    @Override
    public String getLadder() {
        return ladder;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public void setParents(List<Integer> parents) {
        // The given list is stored as it is, replacing the old one, and getParents resolves it on
        // its next call.
        this.parents = parents;
    }
}
