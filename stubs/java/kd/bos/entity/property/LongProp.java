// Stand-in of the host platform (kd.bos): a long field, such as a numeric primary key.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Values;

public class LongProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;

    public LongProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    @Override
    public Object getDefaultValue() {
        return 0L;
    }

    @Override
    public Object convert(Object value) {
        return value == null ? 0L : Values.toLong(value);
    }
}
