// Stand-in for Bukkit 1.12's org.bukkit.OfflinePlayer: only the members this project calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();
    boolean isOnline();
}
