/*
 * Maps one permission row to a value with an id, permission text, world, server and an optional
 * expiry date. Parsing the date and checking the expiry are both delegated to
 * PermissionManagerBase.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions;

import java.util.Date;

import me.Pelvivex.NetworkManagerBridgeAPI.DBDocument;
import me.Pelvivex.NetworkManagerBridgeAPI.Permission;

/**
 * One row of nm_permissions_grouppermissions or nm_permissions_playerpermissions.
 */
public class NMPermission implements Permission {

    private int id;
    private String permission;
    private String world;
    private String server;
    private Date expires;

    public NMPermission(DBDocument row) {
        this.id = row.getInt("id");
        this.permission = row.getString("permission");
        this.world = row.getString("world");
        this.server = row.getString("server");
        // The expiry comes through PermissionManagerBase.getDate. A null result marks a permanent
        // permission, for which willExpire reports false.
        this.expires = PermissionManagerBase.getDate(row, "expires");
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getPermissionString() {
        return permission;
    }

    @Override
    public String getWorld() {
        return world;
    }

    @Override
    public String getServer() {
        return server;
    }

    @Override
    public Date getExpirationDate() {
        return expires;
    }

    @Override
    public boolean willExpire() {
        return expires != null;
    }

    @Override
    public boolean hasExpired() {
        // hasExpired receives the date as it is, which may be null.
        return PermissionManagerBase.hasExpired(expires);
    }
}
