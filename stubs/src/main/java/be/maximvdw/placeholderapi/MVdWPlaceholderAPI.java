// Stands in for the MVdWPlaceholderAPI plugin: `placeholders <player> <text>` prints the text with its placeholders filled.
package be.maximvdw.placeholderapi;

import standin.StandInPlugin;
import standin.StandInServer;

public class MVdWPlaceholderAPI extends StandInPlugin {

    public MVdWPlaceholderAPI(StandInServer server) {
        super(server, "MVdWPlaceholderAPI");
    }

    @Override
    public void onEnable() {
        server.registerVerb("placeholders", args -> {
            String[] parts = args.trim().split("\\s+", 2);
            getLogger().info(PlaceholderAPI.replacePlaceholders(server.getOfflinePlayer(parts[0]), parts.length > 1 ? parts[1] : ""));
        });
    }
}
