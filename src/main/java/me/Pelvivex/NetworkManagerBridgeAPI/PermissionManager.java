package me.Pelvivex.NetworkManagerBridgeAPI;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Tests call reloadGroups after writing group rows, so that the permission checks see them.
 */
public interface PermissionManager {

    /**
     * Runs the commands' permission checks and their work.
     */
    ExecutorService getExecutor();

    void reloadGroups();

    void reloadPlayers();

    void reloadPlayer(UUID uuid);
}
