// Stand-in of the host platform (kd.bos): one item of a combo field.
package kd.bos.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

public class ValueMapItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String value;
    private final LocaleString name;
    private final boolean itemVisible;
    private final String imageKey;

    public ValueMapItem(String imageKey, String value, LocaleString name, boolean itemVisible) {
        this.imageKey = imageKey;
        this.value = value;
        this.name = name;
        this.itemVisible = itemVisible;
    }

    public String getValue() {
        return value;
    }

    public LocaleString getName() {
        return name;
    }

    public boolean isItemVisible() {
        return itemVisible;
    }

    public String getImageKey() {
        return imageKey;
    }
}
