// Stand-in of the host platform (kd.bos): flat query rows from the in-memory store.
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.ListDataSet;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return Query.query(entity, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return Query.query(entity, selectFields, filters, orderBy, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy,
                                                int top) {
        return Query.query(entity, selectFields, filters, orderBy, top);
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = Query.query(entity, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !Query.load(entity, filters, null).isEmpty();
    }

    public static boolean exists(String entity, Object pk) {
        return Store.load(entity, pk) != null;
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters,
                                       String orderBy) {
        return new ListDataSet(Query.query(entity, selectFields, filters, orderBy, -1));
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters,
                                       String orderBy, int top) {
        return new ListDataSet(Query.query(entity, selectFields, filters, orderBy, top));
    }
}
