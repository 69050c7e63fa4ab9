package me.Pelvivex.NetworkManagerBridge.spigot.modules.languages;

import me.Pelvivex.NetworkManagerBridgeAPI.modules.languages.LanguageMessage;

/**
 * One row of nm_language_messages. It has no equals: the cache reload removes old entries by
 * identity.
 */
public class NMLanguageMessage implements LanguageMessage {

    /**
     * lang_id is set from an int, so it is never null. All three values are stored as given and
     * are never changed after construction.
     */
    private Integer lang_id;
    private String variable;
    private String message;

    public NMLanguageMessage(int lang_id, String variable, String message) {
        this.lang_id = lang_id;
        this.variable = variable;
        this.message = message;
    }

    @Override
    public Integer getLang_id() {
        return lang_id;
    }

    @Override
    public String getVariable() {
        return variable;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
