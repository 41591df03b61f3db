// Stand-in of the host platform (kd.bos): a check box; "1"/"0", '1' and "true" set on it keep a boolean.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Values;

public class BooleanProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;

    public BooleanProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    @Override
    public Object getDefaultValue() {
        return Boolean.FALSE;
    }

    @Override
    public Object convert(Object value) {
        return Values.toBoolean(value);
    }
}
