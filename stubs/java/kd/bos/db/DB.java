// Stand-in of the host platform (kd.bos): runs SQL queries on the platform database (Services.database()).
package kd.bos.db;

import java.sql.ResultSet;
import java.sql.Statement;

import kd.bos.standin.Services;

public class DB {
    /** Runs the query and the handler over its ResultSet; a checked exception comes back unchecked. */
    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        try (Statement statement = Services.database().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            return handler.handle(rs);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("query failed: " + sql, e);
        }
    }
}
