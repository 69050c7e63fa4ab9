package me.Pelvivex.NetworkManagerBridgeAPI.cache;

import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPlayer;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedPunishments;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTags;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedTickets;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedValues;

/**
 * NetworkManager's {@link CacheManager} gives access to the cached data.
 * <br>
 * <br>The caches are shown below with their respective return type from the getters in this interface:
 * <ul>
 * <li>Players:  {@link CachedPlayer}</li>
 * <li>Punishments:   {@link CachedPunishments}</li>
 * <li>Tags:   {@link CachedTags}</li>
 * <li>Tickets:   {@link CachedTickets}</li>
 * <li>Values:   {@link CachedValues}</li>
 * </ul>
 *
 * @see CachedPlayer
 * @see CachedPunishments
 * @see CachedTags
 * @see CachedTickets
 * @see CachedValues
 */
public interface CacheManager {

    /**
     * Network Manager cached value manager object.
     *
     * @return {@link CachedValues} object
     */
    CachedValues getCachedValues();

    /**
     * Network Manager cached ticket manager object.
     *
     * @return {@link CachedTickets} object
     */
    CachedTickets getCachedTickets();

    /**
     * Network Manager cached tag manager object.
     *
     * @return {@link CachedTags} object
     */
    CachedTags getCachedTags();

    /**
     * Network Manager cached player manager object.
     *
     * @return {@link CachedPlayer} object
     */
    CachedPlayer getCachedPlayer();

    /**
     * Network Manager cached punishment manager object.
     *
     * @return {@link CachedPunishments} object
     */
    CachedPunishments getCachedPunishments();

}
