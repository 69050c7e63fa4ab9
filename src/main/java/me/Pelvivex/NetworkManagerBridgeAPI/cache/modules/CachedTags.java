package me.Pelvivex.NetworkManagerBridgeAPI.cache.modules;

import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.tags.Tag;

/**
 * Network Manager Cached Tags Manager allows for getting instances of {@link Tag}.
 *
 * @see Tag
 */
public interface CachedTags {

    /**
     * Reloads the tag cache
     *
     * @param name The name of the tag
     */
    void reload(String name);

    /**
     * Gets the ArrayList of cached tags
     *
     * @return ArrayList of cached tags
     */
    ArrayList<Tag> getTags();

    /**
     * Gets the ArrayList of cached tags for a server
     *
     * @param server The server the tags apply to
     * @return ArrayList of cached tags
     */
    ArrayList<Tag> getTags(String server);

    /**
     * Gets the tag named
     *
     * @param name The name of the tag
     * @return Instance of {@link Tag} of name or null
     */
    Tag getTag(String name);

    /**
     * Gets the tag named for the given server.
     *
     * @param name The name of the tag
     * @param server The server the tag applies to
     *
     * @return Instance of {@link Tag} of name or null
     */
    Tag getTag(String name, String server);

    /**
     * Create a {@link Tag} with the specific name, description and prefix.
     * @param name Tags name
     * @param description Tags description
     * @param prefix Tags prefix
     */
    void createTag(String name, String description, String prefix);

    /**
     * Delete a {@link Tag}.
     *
     * @param name Tags name
     */
    void deleteTag(String name);

    /**
     * Set the {@link Tag}s description with the specified name.
     *
     * @param name Tags name
     * @param description Tags description
     */
    void setTagDescription(String name, String description);

    /**
     * Check if a {@link Tag} and its name exists in the cache
     *
     * @param name Tag name
     *
     * @return if a {@link Tag} and its name exists in the cache
     */
    Boolean tagExists(String name);
}
