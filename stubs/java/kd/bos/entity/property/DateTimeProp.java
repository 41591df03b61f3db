// Stand-in of the host platform (kd.bos): a date and time field.
package kd.bos.entity.property;

import java.text.SimpleDateFormat;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.standin.Values;

public class DateTimeProp extends DynamicProperty {
    private static final long serialVersionUID = 1L;

    public DateTimeProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    public SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public Object convert(Object value) {
        return Values.toDate(value);
    }
}
