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
     * Declares no checked SQLException, unlike init and fromResultSet.
     */
    PreparedStatement prepareStatement(String statement);
    DBResult fromResultSet(ResultSet set) throws SQLException;
}
