// Stand-in of the host platform (kd.bos): an attachment field, rows of bd_attachment.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class AttachmentProp extends MulBasedataProp {
    private static final long serialVersionUID = 1L;

    public AttachmentProp(String name, LocaleString displayName, DynamicObjectType itemType) {
        super(name, displayName, itemType, "bd_attachment");
    }
}
