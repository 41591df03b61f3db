// Stand-in of the host platform (kd.bos): a property holding rows (an entry or a multi-basedata field).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicCollectionProperty extends DynamicProperty {
    private static final long serialVersionUID = 1L;
    private DynamicObjectType itemType;

    public DynamicCollectionProperty(String name, LocaleString displayName, DynamicObjectType itemType) {
        super(name, displayName);
        this.itemType = itemType;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }
}
