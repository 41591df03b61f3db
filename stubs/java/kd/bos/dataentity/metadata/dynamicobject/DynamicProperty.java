// Stand-in of the host platform (kd.bos): a plain property; subclasses keep values in their type.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private LocaleString displayName;
    private DynamicObjectType parent;

    public DynamicProperty() {
    }

    public DynamicProperty(String name, LocaleString displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName == null ? new LocaleString(name) : displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    /** The value an unset property reads as. */
    public Object getDefaultValue() {
        return null;
    }

    /** The value kept when something is set. */
    public Object convert(Object value) {
        return value;
    }
}
