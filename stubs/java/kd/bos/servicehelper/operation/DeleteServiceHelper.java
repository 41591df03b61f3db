// Stand-in of the host platform (kd.bos): deletes records from the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class DeleteServiceHelper {
    public static int delete(String entity, QFilter[] filters) {
        List<Object> pks = new ArrayList<>();
        for (DynamicObject obj : Query.load(entity, filters, null)) {
            pks.add(obj.getPkValue());
        }
        return Store.delete(entity, pks);
    }

    public static void delete(IDataEntityType type, Object[] pks) {
        Store.delete(type.getName(), Arrays.asList(pks));
    }
}
