// Stand-in of the host platform (kd.bos): a combo field with its items.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;

public class ComboProp extends TextProp {
    private static final long serialVersionUID = 1L;
    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public ComboProp(String name, LocaleString displayName) {
        super(name, displayName);
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
