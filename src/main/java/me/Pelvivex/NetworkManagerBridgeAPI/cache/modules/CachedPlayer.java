package me.Pelvivex.NetworkManagerBridgeAPI.cache.modules;

import java.util.ArrayList;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.player.Player;

/**
 * Network Manager Cached Player Manager allows for getting instances of {@link Player}, its overloads and other utilities.
 *
 * @see Player
 */
public interface CachedPlayer {

    /**
     * Gets an instance of {@link Player} matching the specified UUID from the cache.
     *
     * @param uuid UUID to search the cache for
     * @return Instance of {@link Player} matching the specified UUID or null
     */
    Player getPlayer(UUID uuid);

    /**
     * Gets an instance of {@link Player} matching the specified UUID.
     * If set to <code>false</code> then the {@link Player} will be taken from the cache.
     * If set to <code>true</code> then the {@link Player} will be loaded from the database.
     *
     * @param uuid UUID to search for
     * @param live Get instance from the database instead of the cache
     *
     * @return Instance of {@link Player} matching the specified UUID or null
     */
    Player getPlayer(UUID uuid, Boolean live);

    /**
     * Gets an instance of {@link Player} matching the specified String Name.
     *
     * @param name String to search the cache for
     *
     * @return Instance of {@link Player} matching the specified Name or null
     */
    Player getPlayer(String name);

    /**
     * Gets an instance of {@link Player} matching the specified String Name.
     * If set to <code>false</code> then the {@link Player} will be taken from the cache.
     * If set to <code>true</code> then the {@link Player} will be loaded from the database.
     *
     * @param name String to search for
     * @param live Get instance from the database instead of the cache
     *
     * @return Instance of {@link Player} matching the specified name or null
     */
    Player getPlayer(String name, Boolean live);

    /**
     * Gets the name of a {@link Player} from the cached player list.
     * <p>This is used to convert {@link UUID} to {@link String}.</p>
     *
     * @param uuid UUID to search the cache for
     *
     * @return String representing the name of a cached player
     */
    String getName(UUID uuid);

    /**
     * Gets the UUID of a {@link Player} from the cached player list.
     * <p>This is used to convert {@link String} to {@link UUID}.</p>
     *
     * @param name String to search the cache for
     *
     * @return UUID of the {@link Player} matching the requested name
     */
    UUID getUUID(String name);

    /**
     * Gets a list of cached {@link Player}s
     *
     * @return List of cached {@link Player}s
     */
    ArrayList<Player> getPlayers();

    /**
     * Loads a {@link Player} into the cached player list using the specified UUID.
     *
     * @param uuid UUID
     */
    void reloadPlayer(UUID uuid);

    /**
     * Updates the tag ID of a {@link Player} with a specific UUID.
     * <p>If the add value is set to <code>false</code> then the tag with the defined ID
     * will be removed from the {@link Player} instance.</p><p>If the add value is set to <code>true</code> then the tag with the defined ID
     * will be added to the {@link Player} instance.</p>
     *
     * @param uuid UUID to search the cache for
     * @param tagID Tag ID
     * @param add Whether the tag is added or removed
     */
    void updatePlayerTagID(UUID uuid, Integer tagID, Boolean add);

    /**
     * This is used to clear all instances of a tag ID from cached players
     *
     * @param tagID Tag ID
     */
    void resetTagsIDByTagID(Integer tagID);
}
