// Stand-in of the host platform (kd.bos): a database route.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute meta = new DBRoute("meta");
    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    @Override
    public String toString() {
        return routeKey;
    }
}
