// Stand-in for Bukkit 1.12's org.bukkit.World: only the members this project calls.
package org.bukkit;

public interface World {

    String getName();
}
