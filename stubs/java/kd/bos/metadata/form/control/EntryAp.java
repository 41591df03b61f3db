// Stand-in of the host platform (kd.bos): the metadata of an entry grid with its columns.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class EntryAp extends ControlAp<Control> {
    private final List<ControlAp<?>> items = new ArrayList<>();

    public List<ControlAp<?>> getItems() {
        return items;
    }
}
