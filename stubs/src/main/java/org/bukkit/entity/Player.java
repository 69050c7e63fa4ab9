// Stand-in for Bukkit 1.12's org.bukkit.entity.Player: only the members this project calls.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public interface Player extends HumanEntity, OfflinePlayer {

    void updateInventory();
    World getWorld();
    Spigot spigot();

    class Spigot {

        public void sendMessage(BaseComponent... components) { throw new UnsupportedOperationException("Not supported yet."); }
    }
}
