// Stand-in of the host platform (kd.bos): a field that shows a property of another base-data field.
package kd.bos.metadata.entity.businessfield;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.commonfield.Field;

public class BasedataPropField extends Field<Object> {
    public BasedataPropField(String key, LocaleString name) {
        super(key, name);
    }
}
