// Stand-in of the host platform (kd.bos): the type of a main entity (a bill or base data).
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends DynamicObjectType {
    private static final long serialVersionUID = 1L;

    public MainEntityType(String name) {
        super(name);
    }

    /** A header field, an entry, or a field of one of its entries. */
    public DynamicProperty findProperty(String name) {
        DynamicProperty property = getProperty(name);
        if (property != null) {
            return property;
        }
        for (IDataEntityProperty p : getProperties()) {
            if (p instanceof EntryProp) {
                DynamicProperty inner = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType().getProperty(name);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
