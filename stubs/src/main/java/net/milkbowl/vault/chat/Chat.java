// Stand-in for Vault's net.milkbowl.vault.chat.Chat: only the members this project implements.
package net.milkbowl.vault.chat;

import net.milkbowl.vault.permission.Permission;

public abstract class Chat {

    /**
     * Only stored here; Vault's Chat also reads it in group helpers the stub leaves out.
     */
    private Permission perms;

    public Chat(Permission perms) { this.perms = perms; }
    public abstract String getName();
    public abstract boolean isEnabled();
    public abstract String getPlayerPrefix(String world, String player);
    public abstract void setPlayerPrefix(String world, String player, String prefix);
    public abstract String getPlayerSuffix(String world, String player);
    public abstract void setPlayerSuffix(String world, String player, String suffix);
    public abstract String getGroupPrefix(String world, String group);
    public abstract void setGroupPrefix(String world, String group, String prefix);
    public abstract String getGroupSuffix(String world, String group);
    public abstract void setGroupSuffix(String world, String group, String suffix);
}
