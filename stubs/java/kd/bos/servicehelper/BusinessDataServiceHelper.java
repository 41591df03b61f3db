// Stand-in of the host platform (kd.bos): loads whole records from the in-memory store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Meta;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return load(entity, selectFields, filters, null);
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters, String orderBy) {
        // selectFields is ignored here and whole records come back, unlike the platform, which
        // loads only the listed fields into each object.
        return Query.load(entity, filters, orderBy).toArray(new DynamicObject[0]);
    }

    /** The records of those primary keys that exist, in the order of the keys. */
    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return loadRefence(pks, type).values().toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = Query.load(entity, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return Store.load(entity, pk);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String selectFields) {
        // selectFields is ignored here as well; the platform loads only the listed fields.
        return Store.load(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return Store.load(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectFields, QFilter[] filters) {
        return loadSingle(entity, selectFields, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : Query.load(entity, filters, null)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
        return loadRefence(pks, EntityMetadataCache.getDataEntityType(entity));
    }

    public static Map<Object, DynamicObject> loadRefence(Object[] pks, IDataEntityType type) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject obj = Store.load(type.getName(), pk);
            if (obj != null) {
                result.put(obj.getPkValue(), obj);
            }
        }
        return result;
    }

    /** A new object of the entity with the default values of its fields. */
    public static DynamicObject newDynamicObject(String entity) {
        return Meta.newObject(entity);
    }
}
