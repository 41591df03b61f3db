// Stand-in of the host platform (kd.bos): a text field; numbers and chars set on it keep their text.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Values;

public class TextProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;

    public TextProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    @Override
    public Object getDefaultValue() {
        return "";
    }

    @Override
    public Object convert(Object value) {
        return Values.toText(value);
    }
}
