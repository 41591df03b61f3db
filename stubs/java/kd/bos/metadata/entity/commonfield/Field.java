// Stand-in of the host platform (kd.bos): the metadata of a field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.dataentity.entity.LocaleString;

public class Field<T> {
    private final String key;
    private final LocaleString name;

    public Field(String key, LocaleString name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }
}
