package me.Pelvivex.NetworkManagerBridgeAPI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface IMySQL {
    void init() throws SQLException;
    boolean hasConnectionCheck();
    boolean isConnected();
    boolean reconnect();
    void disconnect();
    boolean ping();
    /**
     * A statement that cannot be prepared, for example on a dropped connection, throws SQLException.
     */
    PreparedStatement prepareStatement(String statement) throws SQLException;
    DBResult fromResultSet(ResultSet set) throws SQLException;
}
