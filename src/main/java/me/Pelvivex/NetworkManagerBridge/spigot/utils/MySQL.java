package me.Pelvivex.NetworkManagerBridge.spigot.utils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;
import me.Pelvivex.NetworkManagerBridgeAPI.DBDocument;
import me.Pelvivex.NetworkManagerBridgeAPI.DBResult;
import me.Pelvivex.NetworkManagerBridgeAPI.IMySQL;
import me.Pelvivex.NetworkManagerBridgeAPI.Scheduler;

/**
 * Wraps one shared JDBC Connection. Every statement, including those run by async tasks, is
 * prepared on it.
 */
public class MySQL implements IMySQL {

    private NetworkManagerBridge networkManagerBridge;
    private Connection con;

    public MySQL(NetworkManagerBridge networkManagerBridge) {
        this.networkManagerBridge = networkManagerBridge;
    }

    @Override
    public void init() throws SQLException {
        // A failed connect is passed on to the caller as SQLException. Defaults are seeded only
        // once a connection is held.
        connect();

        if (isConnected()) {
            create();
        } else {
            getNetworkManagerBridge().msg("console", "§c| §cNo connection to Database");
        }
    }

    @Override
    public boolean hasConnectionCheck() {
        return getNetworkManagerBridge().getConfigManager().getConfig().getBoolean("networkmanager.mysql.connectioncheck");
    }

    private void connect() throws SQLException {
        this.con = DriverManager.getConnection("jdbc:mysql://" +
                getNetworkManagerBridge().getConfigManager().getMySQLHost() + ":" +
                getNetworkManagerBridge().getConfigManager().getMySQLPort() + "/" +
                getNetworkManagerBridge().getConfigManager().getMySQLDatabase() + "?autoReconnect=true",
                getNetworkManagerBridge().getConfigManager().getMySQLUsername(),
                getNetworkManagerBridge().getConfigManager().getMySQLPassword());
    }

    @Override
    public boolean isConnected() {
        // This only checks that a connection object was assigned. A closed or dropped connection
        // still counts, so use ping() to check liveness.
        return this.con != null;
    }

    @Override
    public boolean reconnect() {
        // Returns false only when connect() throws. The exception is printed, not rethrown.
        Boolean success = true;

        try {
            connect();
        } catch (SQLException ex) {
            ex.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    public void disconnect() {
        try {
            // Needs a prior connect(); if con is null this throws NullPointerException. con is not
            // cleared here, so isConnected() stays true afterwards.
            this.con.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Seeds default values and language messages. Both adders leave existing entries untouched, so
     * this can run at every start.
     */
    private void create() throws SQLException {
        addVariable("module_tps", "0", "2.2.0");
        addLanguageMessage("lang_tps_message_1", "&c&lNetworkManager &7Spigot statistics", "2.2.0");

        addVariable("module_proxy_only", "0", "2.2.0");
        addLanguageMessage("lang_proxy_only_kick", "%newline%&c&lNetworkManager%newline%&7Please join using our BungeeCords!%newline%&7Use the ip: play.yourserverip.net", "2.2.0");
        addVariable("setting_proxy_only_allowed_ips", "play.yourserverip.net, server.yourserverip.net", "2.2.0");
    }

    @Override
    public boolean ping() {
        try {
            if(this.con == null)
                return false;
            // The isValid timeout is in seconds, so ping() can block for up to 10 s.
            if(!this.con.isValid(10))
                return false;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public PreparedStatement prepareStatement(String sql) {
        try {
            // Returns null when preparation fails, so callers must handle a null statement.
            return this.con.prepareStatement(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addVariable(String variable, Object value, String version) throws SQLException {
        // The duplicate-key branch sets the key to itself. An existing row therefore keeps its
        // stored value and version, and edited values survive restarts.
        try (PreparedStatement statement = prepareStatement("INSERT INTO nm_values(variable, value, version) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE variable=?")) {
            statement.setString(1, variable);
            statement.setObject(2, value);
            statement.setString(3, version);
            statement.setString(4, variable);
            statement.executeUpdate();
            getNetworkManagerBridge().debug("§c|  §7Added variable §c" + variable);
        }
    }

    private void removeVariable(String variable, String version) throws SQLException {
        try (PreparedStatement statement = prepareStatement("DELETE FROM nm_values WHERE variable=? AND version=?")) {
            statement.setString(1, variable);
            statement.setString(2, version);
            statement.executeUpdate();
            getNetworkManagerBridge().debug("§c|  §7Removed variable §c" + variable);
        }
    }

    private void addLanguageMessage(String variable, String message, String version) throws SQLException {
        // If any one language already has this variable, nothing is inserted for any language.
        try (PreparedStatement statement = prepareStatement("SELECT language_id, variable FROM nm_language_messages, (SELECT id FROM nm_languages) AS nm_lang WHERE nm_language_messages.language_id=nm_lang.id AND variable=?")) {
            statement.setString(1, variable);
            try (ResultSet resultSet = statement.executeQuery()) {

                if (!resultSet.next()) {
                    // INSERT ... SELECT adds one row per row in nm_languages. With no languages,
                    // nothing is inserted.
                    try (PreparedStatement insertStatement = prepareStatement("INSERT INTO nm_language_messages(language_id, variable, message, version) SELECT id, ?, ?, ? FROM nm_languages")) {
                        insertStatement.setString(1, variable);
                        insertStatement.setObject(2, message);
                        insertStatement.setString(3, version);
                        insertStatement.executeUpdate();
                        getNetworkManagerBridge().debug("§c|  §7Added variable §c" + variable);
                    }
                }

            }
        }
    }

    private void removeLanguageMessage(String variable, String version) throws SQLException {
        try (PreparedStatement statement = prepareStatement("DELETE FROM nm_language_messages WHERE variable=? AND version=?")) {
            statement.setString(1, variable);
            statement.setString(2, version);
            statement.executeUpdate();
            getNetworkManagerBridge().debug("§c|  §7Removed message §c" + variable);
        }
    }

    public boolean tableExists(String table) {
        boolean exists = false;

        try{
            DatabaseMetaData dbm = this.con.getMetaData();
            // The name is passed as a pattern, so "_" and "%" in it act as wildcards. Any
            // SQLException yields false.
            ResultSet tables = dbm.getTables(null, null, table, null);
            if (tables.next()) {
                exists = true;
            }
        } catch (SQLException ex){
            ex.printStackTrace();
        }

        return exists;
    }

    @Override
    public DBResult fromResultSet(ResultSet r) throws SQLException{
        ArrayList<DBDocument> rows = new ArrayList<>();
        ResultSetMetaData md = r.getMetaData();
        int columns = md.getColumnCount();
        while (r.next()){
            Map<String,Object> row = new HashMap<>(columns);
            for(int i=1; i<=columns; ++i){
                row.put(md.getColumnName(i),r.getObject(i));
            }
            rows.add(new DBDocument(row));
        }
        return new DBResult(rows);
    }

    public Scheduler getScheduler() {
        return this.getNetworkManagerBridge().getScheduler();
    }

    private NetworkManagerBridge getNetworkManagerBridge() {
        return networkManagerBridge;
    }
}
