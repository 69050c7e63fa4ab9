// Stand-in for CraftBukkit's command senders and PermissibleBase: messages go to the server's output, permissions from attachments.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

abstract class StandInSender implements CommandSender {

    protected final StandInServer server;
    private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<PermissionAttachment>();
    private volatile Map<String, Boolean> permissions = new HashMap<String, Boolean>();

    StandInSender(StandInServer server) { this.server = server; }

    /** The name in brackets before each message this sender is sent. */
    String tag() { return getName(); }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n")) {
            server.print("[" + tag() + "] " + line);
        }
    }

    public boolean isPermissionSet(String name) { return permissions.containsKey(name.toLowerCase(Locale.ENGLISH)); }

    /** The attachments' value for the node (later attachments win); an unset node is granted to operators. */
    @Override
    public boolean hasPermission(String name) {
        // Unlike Bukkit, registered permissions' defaults and child nodes are ignored here, so a
        // node defaulting to true is denied to non-operators.
        Boolean value = permissions.get(name.toLowerCase(Locale.ENGLISH));
        return value != null ? value : isOp();
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin, this);
        attachments.add(attachment);
        recalculatePermissions();
        return attachment;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        if (!attachments.remove(attachment)) {
            throw new IllegalArgumentException("Given attachment is not part of Permissible object " + this);
        }
        recalculatePermissions();
    }

    @Override
    public void recalculatePermissions() {
        Map<String, Boolean> calculated = new HashMap<String, Boolean>();
        for (PermissionAttachment attachment : attachments) {
            calculated.putAll(attachment.getPermissions());
        }
        permissions = calculated;
    }
}
