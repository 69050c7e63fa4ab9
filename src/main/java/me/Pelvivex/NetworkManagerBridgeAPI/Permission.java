/*
 * Declares a permission entry with its id, string, world and server scope, and expiration date
 * queries.
 */
package me.Pelvivex.NetworkManagerBridgeAPI;

import java.util.Date;

public interface Permission {
    int getId();
    String getPermissionString();
    String getWorld();
    String getServer();
    Date getExpirationDate();
    boolean willExpire();
    boolean hasExpired();
}
