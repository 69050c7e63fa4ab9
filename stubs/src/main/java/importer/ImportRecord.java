// Stands in for the Importer plugin's record: one player as a source gives it.
package importer;

import java.util.UUID;

public class ImportRecord {

    private final UUID uuid;
    private final String name;
    private final long playtime;
    private final long firstLogin;
    private final long lastLogin;

    public ImportRecord(UUID uuid, String name, long playtime, long firstLogin, long lastLogin) {
        this.uuid = uuid;
        this.name = name;
        this.playtime = playtime;
        this.firstLogin = firstLogin;
        this.lastLogin = lastLogin;
    }

    @Override
    public String toString() {
        return uuid + " " + name + " playtime=" + playtime + " firstlogin=" + firstLogin + " lastlogin=" + lastLogin;
    }
}
