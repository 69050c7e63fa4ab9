package me.Pelvivex.NetworkManagerBridge.spigot.modules.languages;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.languages.Language;

/**
 * One row of nm_languages. It has no equals: the cache reload removes old entries by identity.
 */
public class NMLanguage implements Language {

    /**
     * Set from an int in the constructor, so it is never null despite the Integer type.
     */
    private Integer lang_id;
    private String name;

    public NMLanguage(int lang_id, String name) {
        this.lang_id = lang_id;
        this.name = name;
    }

    @Override
    public Integer getLang_id() {
        return lang_id;
    }

    @Override
    public String getName() {
        return name;
    }
}
