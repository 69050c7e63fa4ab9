package me.Pelvivex.NetworkManagerBridgeAPI.cache.modules;

import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.languages.Language;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.languages.LanguageMessage;

/**
 * Network Manager Cached Languages Manager allows for getting instances of {@link Language} and {@link LanguageMessage}.
 *
 * @see Language
 * @see LanguageMessage
 */
public interface CachedLanguages {

    /**
     * Get a message for the fall back language with the key listed
     * @param key Language message key
     * @return Language message for the fall back language with the key listed
     */
    String getMessage(String key);

    /**
     * Get a message for the language ID with the key listed
     *
     * @param languageID Language ID
     * @param key Language message key
     *
     * @return Language message for the language ID with the key listed
     */
    String getMessage(Integer languageID, String key);

    /**
     * Get a language with the specified name
     *
     * @param name Language name
     *
     * @return Language with the specified name
     */
    Language getLanguage(String name);

    /**
     * Add a language to the collection
     *
     * @param language Language to be added.
     */
    void addLanguage(Language language);

    /**
     * Add a language message to the collection
     *
     * @param languageMessage Language message to be added.
     */
    void addLanguageMessage(LanguageMessage languageMessage);

    /**
     * Get the list of cached languages
     *
     * @return List of languages
     */
    ArrayList<Language> getLanguages();

    /**
     * Get the list of cached language messages
     *
     * @return List of language messages
     */
    ArrayList<LanguageMessage> getLanguageMessages();
}
