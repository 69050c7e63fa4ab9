// Stands in for LeaderHeads' DataCollector: a board's source of scores, registered by name when created.
package me.robin.leaderheads.datacollectors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DataCollector {

    private static final Map<String, DataCollector> collectors = new ConcurrentHashMap<>();

    public DataCollector(String name) {
        collectors.put(name, this);
    }

    public static DataCollector getCollector(String name) {
        return collectors.get(name);
    }

    /** Score by player name. */
    public abstract Map<String, Double> getScores();
}
