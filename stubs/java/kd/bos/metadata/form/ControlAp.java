// Stand-in of the host platform (kd.bos): the metadata of one control of a form.
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class ControlAp<T extends Control> {
    private String key;
    private String id;
    private String parentId;
    private LocaleString name;
    private boolean hidden;
    private int visibleValue = 0xFFFF;
    private transient java.util.function.Supplier<Control> factory = Control::new;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The states the control is visible in, as bits; 0 is never. */
    public int getVisibleValue() {
        return visibleValue;
    }

    public void setVisibleValue(int visibleValue) {
        this.visibleValue = visibleValue;
    }

    public void setFactory(java.util.function.Supplier<Control> factory) {
        this.factory = factory;
    }

    /** A new runtime control of this metadata. */
    public Control buildRuntimeControl() {
        Control control = factory.get();
        control.setKey(key);
        return control;
    }
}
