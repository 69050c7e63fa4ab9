package me.Pelvivex.NetworkManagerBridge.spigot.modules.permissions;

import me.Pelvivex.NetworkManagerBridgeAPI.PermissionManager;

// SKELETON: filled by the permissions work
public abstract class PermissionManagerBase implements PermissionManager {

    public static String consolePrefix = "[NetworkManagerPermissions] ";
}
