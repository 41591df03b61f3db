// Stand-in of the host platform (kd.bos): an integer field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Values;

public class IntegerProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;

    public IntegerProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    @Override
    public Object getDefaultValue() {
        return 0;
    }

    @Override
    public Object convert(Object value) {
        return value == null ? null : Values.toInt(value);
    }
}
