// Stands in for the LeaderHeads plugin: `leaderheads <board>` prints the board's collector's scores, highest first.
package me.robin.leaderheads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.robin.leaderheads.datacollectors.DataCollector;
import standin.StandInPlugin;
import standin.StandInServer;

public class LeaderHeads extends StandInPlugin {

    public LeaderHeads(StandInServer server) {
        super(server, "LeaderHeads");
    }

    @Override
    public void onEnable() {
        server.registerVerb("leaderheads", args -> {
            DataCollector collector = DataCollector.getCollector(args.trim());
            if (collector == null) {
                throw new IllegalArgumentException("no board '" + args.trim() + "'");
            }
            List<Map.Entry<String, Double>> scores = new ArrayList<>(collector.getScores().entrySet());
            scores.sort(Map.Entry.<String, Double>comparingByValue().reversed());
            for (int rank = 1; rank <= scores.size(); rank++) {
                getLogger().info(rank + ". " + scores.get(rank - 1).getKey() + " " + scores.get(rank - 1).getValue());
            }
        });
    }
}
