// Stand-in of the host platform (kd.bos): a decimal field.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Values;

public class DecimalProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;

    public DecimalProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    @Override
    public Object getDefaultValue() {
        return BigDecimal.ZERO;
    }

    @Override
    public Object convert(Object value) {
        return Values.toDecimal(value);
    }
}
