// Stand-in of the host platform (kd.bos): answers SQL queries from the rows the host's part set for the SQL text.
package kd.bos.db;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.List;

import kd.bos.standin.Services;
import kd.bos.standin.Values;

public class DB {
    /**
     * Runs the handler over the rows set for the SQL text (Services.setSqlRows); no rows set
     * gives an empty result. The ResultSet supports next, getString/getObject/getLong/getInt by
     * column number (from 1), wasNull, close and isClosed; other methods throw
     * UnsupportedOperationException. A checked exception of the handler comes back unchecked.
     */
    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        ResultSet rs = resultSet(Services.sqlRows(sql));
        try {
            return handler.handle(rs);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("query failed: " + sql, e);
        }
    }

    private static ResultSet resultSet(List<Object[]> rows) {
        int[] row = {-1};
        boolean[] state = {false, false}; // closed, last value null
        return (ResultSet) Proxy.newProxyInstance(DB.class.getClassLoader(), new Class<?>[] {ResultSet.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    switch (name) {
                        case "next":
                            return ++row[0] < rows.size();
                        case "close":
                            state[0] = true;
                            return null;
                        case "isClosed":
                            return state[0];
                        case "wasNull":
                            return state[1];
                        case "toString":
                            return "ResultSet" + rows.size();
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            break;
                    }
                    if (args != null && args.length == 1 && args[0] instanceof Integer
                            && ("getString".equals(name) || "getObject".equals(name) || "getLong".equals(name)
                                    || "getInt".equals(name))) {
                        if (row[0] < 0 || row[0] >= rows.size()) {
                            throw new java.sql.SQLException("no current row");
                        }
                        Object[] columns = rows.get(row[0]);
                        int index = (Integer) args[0];
                        if (index < 1 || index > columns.length) {
                            throw new java.sql.SQLException("no column " + index);
                        }
                        Object value = columns[index - 1];
                        state[1] = value == null;
                        if ("getString".equals(name)) {
                            return value == null ? null : value.toString();
                        }
                        if ("getLong".equals(name)) {
                            return Values.toLong(value);
                        }
                        if ("getInt".equals(name)) {
                            return Values.toInt(value);
                        }
                        return value;
                    }
                    throw new UnsupportedOperationException("ResultSet." + name + " in the stand-in");
                });
    }
}
