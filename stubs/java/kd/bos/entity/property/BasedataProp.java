// Stand-in of the host platform (kd.bos): a reference to a record of a base entity. It keeps the
// record or its id; an id is resolved from the store when read.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.Values;

public class BasedataProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;
    private final String baseEntityId;

    public BasedataProp(String name, LocaleString displayName, String baseEntityId) {
        super(name, displayName);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DynamicObjectType getComplexType() {
        return baseEntityId == null ? null : EntityMetadataCache.getDataEntityType(baseEntityId);
    }

    /** The number property of the base entity ("number"). */
    public DynamicProperty getNumbProp() {
        DynamicObjectType type = getComplexType();
        DynamicProperty number = type == null ? null : type.getProperty("number");
        return number != null ? number : new DynamicProperty("number", null);
    }

    @Override
    public Object convert(Object value) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        Object id = Values.toId(value);
        if (id instanceof Long && (Long) id == 0L || "".equals(id)) {
            return null;
        }
        return id;
    }
}
