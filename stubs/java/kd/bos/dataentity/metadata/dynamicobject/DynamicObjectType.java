// Stand-in of the host platform (kd.bos): the type of a DynamicObject; a schemaless type gains
// a plain property when a value is first set.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType, Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private LocaleString displayName;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();
    private boolean schemaless;

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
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

    @Override
    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection collection = new DataEntityPropertyCollection();
        synchronized (properties) {
            collection.addAll(properties.values());
        }
        return collection;
    }

    public DynamicProperty getProperty(String name) {
        synchronized (properties) {
            return properties.get(name);
        }
    }

    public void addProperty(DynamicProperty property) {
        property.setParent(this);
        synchronized (properties) {
            properties.put(property.getName(), property);
        }
    }

    /**
     * The key here is simply the property named "id", or null when the type has none; the platform
     * instead takes the property its metadata marks as the primary key, whatever its name.
     */
    public DynamicProperty getPrimaryKey() {
        return getProperty("id");
    }

    public boolean isSchemaless() {
        return schemaless;
    }

    public void setSchemaless(boolean schemaless) {
        this.schemaless = schemaless;
    }

    /** The property of that name, added as a plain one to a schemaless type; null otherwise. */
    public DynamicProperty ensureProperty(String name) {
        synchronized (properties) {
            DynamicProperty property = properties.get(name);
            if (property == null && schemaless) {
                property = new DynamicProperty(name, null);
                addProperty(property);
            }
            return property;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
