package me.Pelvivex.NetworkManagerBridgeAPI.cache.modules;

import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.punishments.Punishment;

/**
 * Network Manager Cached Punishment Manager allows for getting instances of {@link Punishment}.
 *
 * @see Punishment
 */
public interface CachedPunishments {

    /**
     * Gets the ArrayList of cached Punishments.
     *
     * @return The ArrayList of cached Punishments
     */
    ArrayList<Punishment> getPunishments();

    /**
     * Get an instance of {@link Punishment} with the specified ID.
     *
     * @param id Punishment ID
     *
     * @return {@link Punishment} requested
     */
    Punishment getPunishment(Integer id);

    /**
     * Get a list of {@link Punishment} instances that match the punishment type.
     *
     * @param type {@link Punishment.Type} to search matching punishments for
     *
     * @return list of {@link Punishment} instances that match the punishment type
     */
    ArrayList<Punishment> getPunishment(Punishment.Type type);

    /**
     * Get the latest Network Manager punishment ID
     *
     * @return Latest punishment ID
     */
    int getLatestID();
}
