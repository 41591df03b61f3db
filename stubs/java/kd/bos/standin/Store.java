// Stand-in of the host platform (kd.bos): the in-memory store, one table per entity number keyed by
// primary key. Rows are kept with references as ids; reads hand out copies.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.TextProp;

public final class Store {
    private static final AtomicLong SEQUENCE = new AtomicLong(100000L);
    private static Map<String, Map<Object, DynamicObject>> tables = new LinkedHashMap<>();
    private static final List<String[]> OPERATIONS = new ArrayList<>();

    private Store() {
    }

    public static long newId() {
        return SEQUENCE.incrementAndGet();
    }

    /** Empties every table and the operation record. */
    public static synchronized void reset() {
        tables = new LinkedHashMap<>();
        OPERATIONS.clear();
    }

    /** The key of a primary key value in the table of that type. */
    public static Object key(DynamicObjectType type, Object pk) {
        if (pk instanceof DynamicObject) {
            pk = ((DynamicObject) pk).getPkValue();
        }
        DynamicProperty pkProperty = type.getPrimaryKey();
        if (pkProperty instanceof TextProp) {
            return pk == null ? null : pk.toString();
        }
        return Values.toId(pk);
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, e -> new LinkedHashMap<>());
    }

    public static synchronized DynamicObject load(String entity, Object pk) {
        DynamicObject row = table(entity).get(key(Meta.type(entity), pk));
        return row == null ? null : row.copy(true, false);
    }

    /** The record a reference id points to, or null. */
    public static DynamicObject loadReference(String entity, Object id) {
        return entity == null ? null : load(entity, id);
    }

    /** Copies of every row of the entity, in the order they were first saved. */
    public static synchronized List<DynamicObject> loadAll(String entity) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            rows.add(row.copy(true, false));
        }
        return rows;
    }

    /**
     * Saves the object: a fresh id for a new object and its rows, given in place; an existing row
     * keeps the values the object does not carry.
     */
    public static synchronized void save(DynamicObject obj) {
        assignIds(obj);
        DynamicObjectType type = obj.getDataEntityType();
        DynamicObject copy = obj.copy(true, false);
        Map<Object, DynamicObject> table = table(type.getName());
        Object pk = key(type, obj.getPkValue());
        DynamicObject stored = table.get(pk);
        if (stored == null) {
            table.put(pk, copy);
        } else {
            for (String name : copy.presentNames()) {
                stored.putRaw(name, copy.rawValue(name));
            }
        }
    }

    private static void assignIds(DynamicObject obj) {
        DynamicProperty pk = obj.getDataEntityType().getPrimaryKey();
        if (pk != null) {
            Object value = obj.getPkValue();
            if (value == null || "".equals(value.toString().trim()) || Values.same(value, 0L)) {
                obj.set(pk.getName(), pk instanceof TextProp ? String.valueOf(newId()) : (Object) newId());
            }
        }
        for (String name : new ArrayList<>(obj.presentNames())) {
            Object value = obj.rawValue(name);
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    assignIds(row);
                }
            }
        }
    }

    public static synchronized int delete(String entity, Collection<Object> pks) {
        int count = 0;
        Map<Object, DynamicObject> table = table(entity);
        for (Object pk : pks) {
            if (table.remove(key(Meta.type(entity), pk)) != null) {
                count++;
            }
        }
        return count;
    }

    /** A copy of every table, to be put back by restore. */
    public static synchronized Object snapshot() {
        Map<String, Map<Object, DynamicObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<Object, DynamicObject>> t : tables.entrySet()) {
            Map<Object, DynamicObject> rows = new LinkedHashMap<>();
            for (Map.Entry<Object, DynamicObject> r : t.getValue().entrySet()) {
                rows.put(r.getKey(), r.getValue().copy(true, false));
            }
            copy.put(t.getKey(), rows);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        tables = (Map<String, Map<Object, DynamicObject>>) snapshot;
    }

    /** Records that an operation ran on a record. */
    public static synchronized void recordOperation(String operation, String entity, Object pk) {
        OPERATIONS.add(new String[] {operation, entity, String.valueOf(pk)});
    }

    /** Every operation run since the last reset: {operation key, entity, pk}. */
    public static synchronized List<String[]> operations() {
        return new ArrayList<>(OPERATIONS);
    }
}
