/*
 * Declares read access to a group's identity, parents, prefixes, suffixes, permission lists,
 * ladder and rank, plus one setter.
 */
package me.Pelvivex.NetworkManagerBridgeAPI;

import java.util.HashMap;
import java.util.List;

public interface Group {
    int getId();
    String getName();
    List<Group> getParents();
    String getPrefix(String server);
    String getSuffix(String server);
    HashMap<String, String> getPrefixes();
    HashMap<String, String> getSuffixes();
    List<Permission> getOwnPermissions();
    List<Permission> getPermissions();
    String getLadder();
    int getRank();
    /**
     * Takes parent IDs as integers, whereas getParents returns Group objects.
     */
    void setParents(List<Integer> parents);

}
