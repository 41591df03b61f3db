// Stand-in of the host platform (kd.bos): the metadata of an attachment field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.entity.LocaleString;

public class AttachmentField extends Field<Object> {
    public AttachmentField(String key, LocaleString name) {
        super(key, name);
    }
}
