// Stand-in of the host platform (kd.bos): the form part of a definition: a flat list of every
// control (entry columns included), each with its id and parent id.
package kd.bos.metadata.form;

import java.util.List;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.standin.Forms;

public class FormMetadata {
    private final String number;
    private final List<ControlAp<?>> items;

    public FormMetadata(String number) {
        this.number = number;
        this.items = Forms.items(number);
    }

    public String getKey() {
        return number;
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public void bindEntityMetadata(EntityMetadata entityMetadata) {
    }
}
