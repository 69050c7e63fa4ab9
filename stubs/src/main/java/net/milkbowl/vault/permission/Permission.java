// Stand-in for Vault's net.milkbowl.vault.permission.Permission: only the members this project implements.
package net.milkbowl.vault.permission;

import org.bukkit.plugin.Plugin;

/**
 * Vault's class also has concrete Player and OfflinePlayer overloads that delegate to these; the
 * stub has none.
 */
public abstract class Permission {

    protected Plugin plugin = null;

    public abstract String getName();
    public abstract boolean isEnabled();
    public abstract boolean hasSuperPermsCompat();
    public abstract boolean playerHas(String world, String player, String permission);
    public abstract boolean playerAdd(String world, String player, String permission);
    public abstract boolean playerRemove(String world, String player, String permission);
    public abstract boolean groupHas(String world, String group, String permission);
    public abstract boolean groupAdd(String world, String group, String permission);
    public abstract boolean groupRemove(String world, String group, String permission);
    public abstract boolean playerInGroup(String world, String player, String group);
    public abstract boolean playerAddGroup(String world, String player, String group);
    public abstract boolean playerRemoveGroup(String world, String player, String group);
    public abstract String[] getPlayerGroups(String world, String player);
    public abstract String getPrimaryGroup(String world, String player);
    public abstract String[] getGroups();
    public abstract boolean hasGroupSupport();
}
