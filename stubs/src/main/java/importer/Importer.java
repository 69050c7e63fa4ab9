// Stands in for the Importer plugin: sources register by plugin; `import <source>` prints the source's records.
package importer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

import standin.StandInPlugin;
import standin.StandInServer;

public class Importer extends StandInPlugin {

    private static final Map<String, ImportSource> sources = new ConcurrentHashMap<>();

    public Importer(StandInServer server) {
        super(server, "Importer");
    }

    /** The source is named after its plugin. */
    public static void registerSource(Plugin plugin, ImportSource source) {
        sources.put(plugin.getName(), source);
    }

    @Override
    public void onEnable() {
        server.registerVerb("import", args -> {
            ImportSource source = sources.get(args.trim());
            if (source == null) {
                throw new IllegalArgumentException("no source '" + args.trim() + "'");
            }
            for (ImportRecord record : source.getRecords()) {
                getLogger().info(record.toString());
            }
        });
    }
}
