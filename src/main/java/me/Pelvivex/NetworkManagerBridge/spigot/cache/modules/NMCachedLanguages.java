/*
 * Mirrors the nm_languages and nm_language_messages tables in two in-memory lists and answers
 * lookups of a language by name and of a message by language id and variable. Reload refills both
 * lists in place. Lookups and additions are synchronized on the instance, so they wait while a
 * reload runs. The two list getters hand out the live lists without that lock.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.cache.modules;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.CacheModule;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.languages.NMLanguage;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.languages.NMLanguageMessage;
import me.Pelvivex.NetworkManagerBridgeAPI.cache.modules.CachedLanguages;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.languages.Language;
import me.Pelvivex.NetworkManagerBridgeAPI.modules.languages.LanguageMessage;

public class NMCachedLanguages extends CacheModule implements CachedLanguages {

    private NetworkManagerBridge networkManagerBridge;
    private ArrayList<Language> languages;
    private ArrayList<LanguageMessage> languageMessages;

    public NMCachedLanguages(NetworkManagerBridge networkManagerBridge) {
        super("Languages");
        this.networkManagerBridge = networkManagerBridge;
        languages = new ArrayList<>();
        languageMessages = new ArrayList<>();
    }


    @Override
    public synchronized void reload() throws SQLException {

        // Snapshot taken before querying; it marks which entries count as old once the fresh rows
        // are appended.
        ArrayList<Language> oldlanguages = new ArrayList<>(languages);

        // If this query throws, the method exits before removeAll, so the list keeps the snapshot
        // entries plus any rows already appended, and messages are not reloaded in that pass.
        try (PreparedStatement languageStatement = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT id, name FROM nm_languages")) {
            ResultSet rs = languageStatement.executeQuery();
            while (rs.next()) {
                languages.add(new NMLanguage(rs.getInt("id"), rs.getString("name")));
            }
        }

        // Drops every element equal to a snapshot entry, including the snapshot objects
        // themselves, e.g. [A, B] plus fresh [A2, B2, C2] becomes [A, B, A2, B2, C2], then [A2,
        // B2, C2] when nothing new equals A or B.
        languages.removeAll(oldlanguages);

        ArrayList<LanguageMessage> oldlanguagemessages = new ArrayList<>(languageMessages);

        // Messages follow the same snapshot, append and remove steps, after the languages.
        try (PreparedStatement messageStatement = getNetworkManagerBridge().getMySQL().prepareStatement("SELECT language_id, variable, message FROM nm_language_messages")) {
            ResultSet rs = messageStatement.executeQuery();
            while (rs.next()) {
                languageMessages.add(new NMLanguageMessage(rs.getInt("language_id"), rs.getString("variable"), rs.getString("message")));
            }
        }

        languageMessages.removeAll(oldlanguagemessages);
    }

    @Override
    public synchronized Language getLanguage(String name) {
        for(Language language : getLanguages()) {
            if(language.getName().equals(name))
                return language;
        }
        return null;
    }

    @Override
    public synchronized String getMessage(String variable) {

        for(LanguageMessage languageMessage : getLanguageMessages()) {
            // Language id 1 acts as the default. The first entry matching both id and variable
            // wins, and its text passes through the bridge's format. Returns null when nothing
            // matches.
            if(languageMessage.getLang_id().equals(1) && languageMessage.getVariable().equals(variable))
                return getNetworkManagerBridge().format(languageMessage.getMessage());
        }
        return null;
    }

    @Override
    public synchronized String getMessage(Integer id, String variable) {

        for(LanguageMessage languageMessage : getLanguageMessages()) {
            // Integer.equals compares by value, so a null id matches nothing and the method
            // returns null.
            if(languageMessage.getLang_id().equals(id) && languageMessage.getVariable().equals(variable))
                return getNetworkManagerBridge().format(languageMessage.getMessage());
        }
        return null;
    }

    @Override
    public synchronized void addLanguage(Language language) {
        // An added entry lasts only until the next reload, whose snapshot includes it and so
        // removes it.
        getLanguages().add(language);
    }

    @Override
    public synchronized void addLanguageMessage(LanguageMessage languageMessage) {
        getLanguageMessages().add(languageMessage);
    }

    @Override
    public ArrayList<Language> getLanguages() {
        // Returns the live list that reload edits in place, not a copy, and does not take the
        // instance lock.
        return languages;
    }

    @Override
    public ArrayList<LanguageMessage> getLanguageMessages() {
        return languageMessages;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return this.networkManagerBridge;
    }
}
