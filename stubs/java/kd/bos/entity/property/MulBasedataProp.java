// Stand-in of the host platform (kd.bos): a multi-basedata field; each row carries "fbasedataid".
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends DynamicCollectionProperty {
    private static final long serialVersionUID = 1L;
    private final String baseEntityId;

    public MulBasedataProp(String name, LocaleString displayName, DynamicObjectType itemType, String baseEntityId) {
        super(name, displayName, itemType);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
