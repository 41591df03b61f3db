// Stand-in of the host platform (kd.bos): a map-backed, typed data object. Dotted paths follow
// references; a reference kept as an id is resolved from the store when it is read.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.standin.Store;
import kd.bos.standin.Values;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public Object getPkValue() {
        DynamicProperty pk = type.getPrimaryKey();
        return pk == null ? null : get(pk.getName());
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public void set(IDataEntityProperty property, Object value) {
        set(property.getName(), value);
    }

    public Object get(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property != null) {
            return getValue(property);
        }
        BasedataProp ref = refOfIdName(name);
        if (ref != null) {
            return refId(ref);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            String head = name.substring(0, dot);
            String rest = name.substring(dot + 1);
            DynamicProperty headProperty = type.getProperty(head);
            if (headProperty instanceof BasedataProp && "id".equals(rest)) {
                return refId((BasedataProp) headProperty);
            }
            if (headProperty != null || type.isSchemaless()) {
                Object value = get(head);
                return value instanceof DynamicObject ? ((DynamicObject) value).get(rest) : null;
            }
        }
        // In this stub, a schemaless type reads an unknown name as null; the platform throws for a
        // property its type does not have.
        if (type.isSchemaless()) {
            return null;
        }
        throw new IllegalArgumentException("no property " + name + " in " + type.getName());
    }

    public void set(String name, Object value) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            BasedataProp ref = refOfIdName(name);
            if (ref != null) {
                property = ref;
            }
        }
        if (property == null && name.indexOf('.') > 0) {
            DynamicProperty head = type.getProperty(name.substring(0, name.indexOf('.')));
            if (head != null) {
                Object target = get(head.getName());
                if (target instanceof DynamicObject) {
                    ((DynamicObject) target).set(name.substring(name.indexOf('.') + 1), value);
                    return;
                }
            }
        }
        if (property == null) {
            property = type.ensureProperty(name);
        }
        if (property == null) {
            throw new IllegalArgumentException("no property " + name + " in " + type.getName());
        }
        if (value == null && property instanceof DynamicCollectionProperty) {
            values.remove(property.getName());
            getValue(property);
            return;
        }
        Object converted = property.convert(value);
        if (converted instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) converted).setParent(this);
        }
        values.put(property.getName(), converted);
    }

    private BasedataProp refOfIdName(String name) {
        if (!name.endsWith("_id")) {
            return null;
        }
        DynamicProperty ref = type.getProperty(name.substring(0, name.length() - 3));
        return ref instanceof BasedataProp ? (BasedataProp) ref : null;
    }

    private Object refId(BasedataProp ref) {
        Object value = values.get(ref.getName());
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value == null ? 0L : value;
    }

    private Object getValue(DynamicProperty property) {
        String name = property.getName();
        if (!values.containsKey(name)) {
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                DynamicObjectCollection rows = property instanceof MulBasedataProp
                        ? new MulBasedataDynamicObjectCollection(itemType, this)
                        : new DynamicObjectCollection(itemType, this);
                values.put(name, rows);
                return rows;
            }
            return property.getDefaultValue();
        }
        Object value = values.get(name);
        if (property instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            DynamicObject ref = Store.loadReference(((BasedataProp) property).getBaseEntityId(), value);
            if (ref != null) {
                values.put(name, ref);
            }
            return ref;
        }
        return value;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : Values.toText(value);
    }

    public int getInt(String name) {
        return Values.toInt(get(name));
    }

    public long getLong(String name) {
        return Values.toLong(get(name));
    }

    public boolean getBoolean(String name) {
        return Values.toBoolean(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return Values.toDecimal(get(name));
    }

    public Date getDate(String name) {
        return Values.toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    // ---- stand-in internals: the store and OrmUtils copy objects through these ----

    /** The names of the values that were set or loaded. */
    public Set<String> presentNames() {
        return values.keySet();
    }

    /** Puts a value as it is, without conversion. */
    public void putRaw(String name, Object value) {
        values.put(name, value);
    }

    /** The value as kept, without resolving a reference id. */
    public Object rawValue(String name) {
        return values.get(name);
    }

    /**
     * A deep copy: rows of entries and multi-basedata fields are copied; references are kept as
     * their ids when idRefs is set, else as the same objects.
     */
    public DynamicObject copy(boolean idRefs, boolean clearPk) {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            DynamicProperty property = type.getProperty(e.getKey());
            Object value = e.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection copied = rows instanceof MulBasedataDynamicObjectCollection
                        ? new MulBasedataDynamicObjectCollection(rows.getDynamicObjectType(), copy)
                        : new DynamicObjectCollection(rows.getDynamicObjectType(), copy);
                for (DynamicObject row : rows) {
                    copied.add(row.copy(idRefs, clearPk));
                }
                value = copied;
            } else if (value instanceof DynamicObject) {
                if (property instanceof BasedataProp) {
                    value = idRefs ? ((DynamicObject) value).getPkValue() : value;
                } else {
                    value = ((DynamicObject) value).copy(idRefs, false);
                }
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else if (value instanceof Collection && !(value instanceof DynamicObjectCollection)) {
                value = new java.util.ArrayList<Object>((Collection<?>) value);
            }
            copy.values.put(e.getKey(), value);
        }
        if (clearPk && type.getPrimaryKey() != null) {
            copy.values.put(type.getPrimaryKey().getName(), type.getPrimaryKey().getDefaultValue());
        }
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
