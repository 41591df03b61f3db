// Stand-in of the host platform (kd.bos): the metadata of a toolbar button with its dropdown items.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.commonfield.DropdownItem;

public class BarItemAp extends ButtonAp {
    private final List<DropdownItem> dropdownItems = new ArrayList<>();

    public List<DropdownItem> getDropdownItems() {
        return dropdownItems;
    }
}
