/*
 * Reads the words into one of four branches: list groups, reload, a group subcommand or a user
 * subcommand. Each branch returns the answer text, or null when the command is used wrongly.
 * Changes are written through CachedPermissions or the NMPermissionManager, and groupsChanged or
 * playerChanged is called only when a branch gets past all its early returns. Tab completion
 * offers fixed subcommand words, group names and online player names, filtered by the word being
 * typed.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridge.spigot.cache.modules.CachedPermissions;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.NMPermissionManager;
import me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions.PermissionManagerBase;
import me.Pelvivex.NetworkManagerBridgeAPI.DBDocument;
import me.Pelvivex.NetworkManagerBridgeAPI.Group;
import me.Pelvivex.NetworkManagerBridgeAPI.Permission;
import me.Pelvivex.NetworkManagerBridgeAPI.PermissionManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /networkmanagerpermissionsbridge: shows and changes groups and players. The work runs on the
 * permission manager's executor; each change is applied here and announced before the one answer
 * line goes out on the main thread.
 */
public class PermissionCommandExecutor implements CommandExecutor, TabCompleter {

    /**
     * Only onTabComplete reads these lists; run and its helpers compare the words themselves.
     */
    private static final List<String> COMMANDS = Arrays.asList("groups", "group", "user", "reload");
    private static final List<String> GROUP_COMMANDS = Arrays.asList("create", "delete", "add", "remove", "addparent", "removeparent", "prefix", "suffix", "rank", "ladder");
    private static final List<String> USER_COMMANDS = Arrays.asList("add", "remove", "addgroup", "removegroup", "prefix", "suffix");

    private NetworkManagerBridge networkManagerBridge;
    /**
     * Stored as the interface, but every use goes through a cast to NMPermissionManager, so any
     * other implementation fails there with ClassCastException.
     */
    private PermissionManager permissionManager;

    public PermissionCommandExecutor(NetworkManagerBridge networkManagerBridge, PermissionManager permissionManager) {
        this.networkManagerBridge = networkManagerBridge;
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // onCommand returns true at once while the command runs on the manager's executor, so
        // Bukkit never prints the plugin.yml usage.
        getPermissionManager().getExecutor().execute(() -> {
            String answer;
            try {
                answer = run(args);
            } catch (NumberFormatException ex) {
                answer = null;
            }
            // null: wrong use
            String line = answer != null ? answer : "Usage: /" + label + " groups | reload | group <name> [create [ladder] [rank] | delete | add <node> [server] [world] | remove <node> | addparent <group> | removeparent <group> | prefix <text> [server] | suffix <text> [server] | rank <n> | ladder <name>] | user <name> [add <node> [server] [world] | remove <node> | addgroup <group> [server] | removegroup <group> | prefix <text> | suffix <text>]";
            // The answer is worked out on the executor, so sending it is handed back to the main
            // thread through runSync.
            getNetworkManagerBridge().getScheduler().runSync(() -> getNetworkManagerBridge().msg(sender, line));
        });
        return true;
    }

    private String run(String[] args) {
        // These need the exact word count: 'groups extra' matches nothing here and returns null.
        if (args.length == 1 && args[0].equalsIgnoreCase("groups"))
            return "Groups: " + String.join(", ", PermissionManagerBase.getNames(getPermissionManager().getGroups()));
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            getPermissionManager().reloadGroups();
            return "Reloaded the groups and players.";
        }
        // Both group and user need at least a name, so a bare 'group' falls through to null.
        if (args.length >= 2 && args[0].equalsIgnoreCase("group"))
            return group(args);
        if (args.length >= 2 && args[0].equalsIgnoreCase("user"))
            return user(args);
        return null;
    }

    private String group(String[] args) {
        NMPermissionManager manager = getPermissionManager();
        Group group = manager.getGroup(args[1]);
        // With no subcommand, sub becomes the empty string, which selects the info answer below.
        String sub = args.length > 2 ? args[2].toLowerCase() : "";

        // create is checked before the existence test because it needs the group to be absent.
        // Ladder defaults to 'default' and rank to 0, so 'group admin create' stores admin on
        // ladder default with rank 0.
        if (sub.equals("create")) {
            if (group != null)
                return "Group " + args[1] + " already exists.";
            getCachedPermissions().insertGroup(-1, args[1], args.length > 3 ? args[3] : "default", args.length > 4 ? Integer.parseInt(args[4]) : 0);
            manager.groupsChanged();
            return "Created group " + args[1] + ".";
        }
        if (group == null)
            return "Group " + args[1] + " doesn't exist.";
        if (sub.isEmpty())
            return "Group " + group.getName() + ": rank " + group.getRank() + ", ladder " + group.getLadder() + ", parents " + PermissionManagerBase.getNames(group.getParents()) + ", prefixes " + group.getPrefixes() + ", permissions " + getNodes(group.getOwnPermissions());
        // Every subcommand except delete needs a value in args[3]: 'group admin rank' has length 3
        // and returns null.
        if (args.length < 4 && !sub.equals("delete"))
            return null;

        String answer;
        switch (sub) {
            case "delete":
                getCachedPermissions().deleteGroup(group.getId());
                answer = "Deleted group " + group.getName() + ".";
                break;
            case "add":
                // The server and world words come from args[4] and args[5]; getArg turns missing
                // ones into empty strings.
                getCachedPermissions().insertGroupPermission(group.getId(), args[3], getArg(args, 5), getArg(args, 4), null);
                answer = "Added " + args[3] + " to group " + group.getName() + ".";
                break;
            case "remove":
                // A false result from the manager returns early, so groupsChanged is skipped when
                // nothing was removed.
                if (!manager.removeGroupPermission(group, args[3], null, null))
                    return "Group " + group.getName() + " doesn't have " + args[3] + ".";
                answer = "Removed " + args[3] + " from group " + group.getName() + ".";
                break;
            case "addparent":
            case "removeparent":
                // Both parent subcommands look up args[3] as an existing group before changing
                // anything.
                Group parent = manager.getGroup(args[3]);
                if (parent == null)
                    return "Group " + args[3] + " doesn't exist.";
                if (sub.equals("addparent"))
                    getCachedPermissions().insertGroupParent(group.getId(), parent.getId());
                else
                    getCachedPermissions().deleteGroupParent(group.getId(), parent.getId());
                answer = (sub.equals("addparent") ? "Added" : "Removed") + " parent " + parent.getName() + " of group " + group.getName() + ".";
                break;
            case "prefix":
                manager.setGroupPrefix(group, args[3], getArg(args, 4));
                answer = "Set the prefix of group " + group.getName() + " to " + args[3] + ".";
                break;
            case "suffix":
                manager.setGroupSuffix(group, args[3], getArg(args, 4));
                answer = "Set the suffix of group " + group.getName() + " to " + args[3] + ".";
                break;
            case "rank":
                // parseInt runs before setGroupRank, so a bad number throws before the group is
                // touched.
                getCachedPermissions().setGroupRank(group.getId(), Integer.parseInt(args[3]));
                answer = "Set the rank of group " + group.getName() + " to " + args[3] + ".";
                break;
            case "ladder":
                getCachedPermissions().setGroupLadder(group.getId(), args[3]);
                answer = "Set the ladder of group " + group.getName() + " to " + args[3] + ".";
                break;
            default:
                return null;
        }
        // Reached only after a change went through; every early return above skips it.
        manager.groupsChanged();
        return answer;
    }

    private String user(String[] args) {
        NMPermissionManager manager = getPermissionManager();
        // A name that resolves to no UUID stops here, before anything is read or written.
        UUID uuid = manager.getUUID(args[1], true);
        if (uuid == null)
            return "Player " + args[1] + " not found.";
        if (args.length == 2) {
            // Prefix and suffix come from the first cached row for the player, or '' when there
            // are no rows.
            List<DBDocument> rows = getCachedPermissions().getPlayer(uuid).getRows();
            return "Player " + args[1] + ": groups " + PermissionManagerBase.getNames(manager.getPlayerGroups(uuid, null, false)) + ", permissions " + getNodes(manager.getPlayerPermissions(uuid)) + ", prefix '" + (rows.isEmpty() ? "" : rows.get(0).getString("prefix")) + "', suffix '" + (rows.isEmpty() ? "" : rows.get(0).getString("suffix")) + "'";
        }
        // Every change needs a value in args[3]: 'user Steve prefix' has length 3 and returns
        // null.
        if (args.length < 4)
            return null;

        String answer;
        switch (args[2].toLowerCase()) {
            case "add":
                getCachedPermissions().insertPlayerPermission(uuid, args[3], getArg(args, 5), getArg(args, 4), null);
                answer = "Added " + args[3] + " to player " + args[1] + ".";
                break;
            case "remove":
                if (!manager.removePlayerPermission(uuid, args[3], null, null))
                    return "Player " + args[1] + " doesn't have " + args[3] + ".";
                answer = "Removed " + args[3] + " from player " + args[1] + ".";
                break;
            case "addgroup":
            case "removegroup":
                Group group = manager.getGroup(args[3]);
                if (group == null)
                    return "Group " + args[3] + " doesn't exist.";
                // addgroup inserts with args[4] as server; removegroup returns early when the
                // manager reports that the player wasn't in the group.
                if (args[2].equalsIgnoreCase("addgroup"))
                    getCachedPermissions().insertPlayerGroup(uuid, group.getId(), getArg(args, 4), false, null);
                else if (!manager.removePlayerGroup(uuid, group, null))
                    return "Player " + args[1] + " isn't in group " + group.getName() + ".";
                answer = (args[2].equalsIgnoreCase("addgroup") ? "Added player " + args[1] + " to" : "Removed player " + args[1] + " from") + " group " + group.getName() + ".";
                break;
            case "prefix":
                getCachedPermissions().setPlayerPrefix(uuid, args[3]);
                answer = "Set the prefix of player " + args[1] + " to " + args[3] + ".";
                break;
            case "suffix":
                getCachedPermissions().setPlayerSuffix(uuid, args[3]);
                answer = "Set the suffix of player " + args[1] + " to " + args[3] + ".";
                break;
            default:
                return null;
        }
        // Reached only after a change went through, so failed lookups and removals never trigger
        // it.
        manager.playerChanged(uuid);
        return answer;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        // args holds the words typed so far, including the unfinished last one, so a length of 1
        // means the first word is being completed.
        if (args.length == 1) {
            options.addAll(COMMANDS);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("group")) {
            options.addAll(PermissionManagerBase.getNames(getPermissionManager().getGroups()));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("user")) {
            for (Player player : getNetworkManagerBridge().getServer().getOnlinePlayers())
                options.add(player.getName());
        } else if (args.length == 3 && args[0].equalsIgnoreCase("group")) {
            options.addAll(GROUP_COMMANDS);
        } else if (args.length == 3 && args[0].equalsIgnoreCase("user")) {
            options.addAll(USER_COMMANDS);
        } else if (args.length == 4 && args[2].toLowerCase().matches("(add|remove)(parent|group)")) {
            options.addAll(PermissionManagerBase.getNames(getPermissionManager().getGroups()));
        }

        List<String> completions = new ArrayList<>();
        for (String option : options) {
            // Matches the start of each option against the last word, ignoring case; an empty last
            // word, as just after a space, keeps every option.
            if (option.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
                completions.add(option);
        }
        return completions;
    }

    private static String getArg(String[] args, int index) {
        // Optional arguments that were left out become empty strings rather than null.
        return args.length > index ? args[index] : "";
    }

    private static List<String> getNodes(List<Permission> permissions) {
        List<String> nodes = new ArrayList<>();
        for (Permission permission : permissions)
            nodes.add(permission.getPermissionString());
        return nodes;
    }

    private CachedPermissions getCachedPermissions() {
        return getNetworkManagerBridge().getCacheManager().getCachedPermissions();
    }

    private NMPermissionManager getPermissionManager() {
        return (NMPermissionManager) permissionManager;
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
