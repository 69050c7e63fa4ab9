/*
 * Shows a player the measured ticks per second and the JVM's heap use. A repeating task started by
 * the first instance records the wall-clock time every 20 ticks. For example, 1000 ms between two
 * runs gives 20.0, and 1250 ms gives 16.0.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import java.util.Collections;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.utils.NMCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TPSCommand extends NMCommand {

    // CachedCommands builds a new command on every reload, so the measuring task is started once.
    private static Integer task;
    private static volatile long lastCheck;
    /**
     * Stays 20 until the task's second run, since the first run only records lastCheck.
     */
    private static volatile double tps = 20;

    public TPSCommand(NetworkManagerBridge networkManagerBridge, String name) {
        super(networkManagerBridge, name, Collections.singletonList("networkmanager." + name));
        if (task == null) {
            // Every 20 ticks: 20 ticks divided by the seconds they took.
            task = networkManagerBridge.getScheduler().runRepeating(() -> {
                long now = System.currentTimeMillis();
                if (lastCheck != 0)
                    tps = 20000.0 / (now - lastCheck);
                lastCheck = now;
            }, 20);
        }
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (!isPlayer(sender))
            return;
        Runtime runtime = Runtime.getRuntime();
        msg(sender, getNetworkManager().getMessage(getNetworkManager().getPlayer(((Player) sender).getUniqueId()).getLanguage(), "lang_tps_message_1"));
        // Rounded to two decimals: 19.876 times 100 is 1987.6, which rounds to 1988 and divides
        // back to 19.88.
        msg(sender, "&7TPS: &c" + Math.round(tps * 100) / 100.0);
        // Used heap is total minus free; both it and the maximum are converted from bytes to MB by
        // dividing by 1048576, which is 1024 times 1024.
        msg(sender, "&7Memory: &c" + (runtime.totalMemory() - runtime.freeMemory()) / 1048576 + " MB &7/ &c" + runtime.maxMemory() / 1048576 + " MB");
    }
}
