/*
 * Reads one JSON object when constructed and keeps it in memory. setDefault and addValuesToList
 * change it and write the whole object back. getValue maps a key's JSON into a Java type with the
 * shared Gson.
 */
package me.Pelvivex.NetworkManagerBridge.utils.files;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A file holding one JSON object, created with its folders. Every change is saved at once.
 */
public class JSONFile {

    /**
     * Pretty printing keeps the file readable. With HTML escaping off, characters such as < and =
     * are written as they are.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private File file;
    private JsonObject jsonObject;

    public JSONFile(String parent, String name) {
        this.file = new File(parent, name);
        this.jsonObject = new JsonObject();

        // A missing file is written out at once as an empty object. A file holding an array or
        // another non-object leaves the empty object in memory and is not rewritten until the next
        // change.
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                JsonElement loaded = new JsonParser().parse(reader);
                if (loaded.isJsonObject())
                    jsonObject = loaded.getAsJsonObject();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            save();
        }
    }

    public boolean isEmpty() {
        return jsonObject.size() == 0;
    }

    public void setDefault(String key, Object value) {
        // A key that already exists keeps its value, even when that value is a JSON null.
        if (!jsonObject.has(key)) {
            jsonObject.add(key, gson.toJsonTree(value));
            save();
        }
    }

    /**
     * Appends the value to the array under key, which is created when missing.
     */
    public void addValuesToList(String key, JsonElement value) {
        // The key must hold an array or be missing.
        JsonArray array = jsonObject.has(key) ? jsonObject.getAsJsonArray(key) : new JsonArray();
        array.add(value);
        jsonObject.add(key, array);
        save();
    }

    public <T> T getValue(String key, Class<T> type) {
        // A missing key yields null.
        return gson.fromJson(jsonObject.get(key), type);
    }

    private void save() {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(jsonObject, writer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
