// Stand-in of the host platform (kd.bos): an entry, a collection of rows.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends DynamicCollectionProperty {
    private static final long serialVersionUID = 1L;

    public EntryProp(String name, LocaleString displayName, DynamicObjectType itemType) {
        super(name, displayName, itemType);
    }
}
