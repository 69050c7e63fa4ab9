// Stands in for MVdWPlaceholderAPI's PlaceholderReplaceEvent: the player a placeholder is filled for.
package be.maximvdw.placeholderapi;

import org.bukkit.OfflinePlayer;

public class PlaceholderReplaceEvent {

    private final OfflinePlayer offlinePlayer;

    public PlaceholderReplaceEvent(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    public OfflinePlayer getOfflinePlayer() {
        return offlinePlayer;
    }
}
