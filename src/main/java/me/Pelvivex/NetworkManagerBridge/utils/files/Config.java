/*
 * Loads a YAML map once at construction and lets callers read and default nested values by dotted
 * path. The whole map is written back only when save is called, so defaults added with addDefault
 * exist only in memory until then.
 */
package me.Pelvivex.NetworkManagerBridge.utils.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file read by dotted keys: "a.b.c" is the key c of the map b of the map a.
 */
public class Config {

    private File file;
    private Map<String, Object> values;

    @SuppressWarnings("unchecked")
    public Config(String path) {
        this.file = new File(path);
        this.values = new LinkedHashMap<>();

        // A missing file, a read error or a document whose top level is not a map all leave an
        // empty map, so get returns null for every path.
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Object loaded = getYaml().load(reader);
                if (loaded instanceof Map)
                    values = (Map<String, Object>) loaded;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The default is kept only when the file has no value for the key.
     */
    @SuppressWarnings("unchecked")
    public void addDefault(String path, Object value) {
        // A key that already has a value, even false or 0, is left alone.
        if (get(path) != null)
            return;

        Map<String, Object> section = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            // A step holding a non-map value is replaced by an empty map. For example, with "db:
            // x" in the file, addDefault("db.host", h) finds db.host null and turns db into a map
            // holding only host, so x is lost.
            if (!(section.get(keys[i]) instanceof Map))
                section.put(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        section.put(keys[keys.length - 1], value);
    }

    public void save() {
        // Creates the parent folders first, so saving to a new path works.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            getYaml().dump(values, writer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public Object get(String path) {
        Object value = values;
        // Walks one key per step. A missing key gives null, and null is not a Map, so the rest of
        // the path also returns null.
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map))
                return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        // Numbers and booleans come back as text; for example, 25 gives "25".
        return value == null ? null : value.toString();
    }

    /**
     * A missing key reads false.
     */
    public boolean getBoolean(String path) {
        // Only "true", in any letter case, reads true; "yes" and 1 read false.
        return Boolean.parseBoolean(getString(path));
    }

    private Yaml getYaml() {
        DumperOptions options = new DumperOptions();
        // Block style writes nested maps as indented lines instead of inline braces.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options);
    }
}
