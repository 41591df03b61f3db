// Stand-in of the host platform (kd.bos): the data model of an open form, holding one data entity
// of the form's entity type. Entry fields are found by name alone.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public class AbstractFormDataModel implements IDataModel {
    private DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Set<String> changes = new LinkedHashSet<>();
    private final List<IDataModelChangeListener> listeners = new ArrayList<>();
    private boolean dataChanged;
    private int initDepth;

    public AbstractFormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** Replaces the data entity, as a refresh does. */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** Adds a plug-in that is told of each field value change (see setValue). */
    public void addDataModelChangeListener(IDataModelChangeListener listener) {
        listeners.add(listener);
    }

    /** The entry holding that field, or null for a header field. */
    private String entryOf(String field) {
        if (dataEntity.getDataEntityType().getProperty(field) != null) {
            return null;
        }
        for (IDataEntityProperty p : dataEntity.getDataEntityType().getProperties()) {
            if (p instanceof EntryProp && ((EntryProp) p).getDynamicCollectionItemPropertyType().getProperty(field) != null) {
                return p.getName();
            }
        }
        return null;
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOf(key);
        if (entry == null) {
            return dataEntity.get(key);
        }
        int row = getEntryCurrentRowIndex(entry);
        return row < 0 ? null : getValue(key, row);
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = entryOf(key);
        return entry == null ? dataEntity.get(key) : getEntryRowEntity(entry, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        if (entry == null) {
            change(dataEntity, key, value, 0);
        } else {
            setValue(key, value, Math.max(getEntryCurrentRowIndex(entry), 0));
        }
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        change(entry == null ? dataEntity : getEntryRowEntity(entry, row), key, value, row);
    }

    /** Sets the value; outside beginInit/endInit the listening plug-ins get propertyChanged. */
    private void change(DynamicObject target, String key, Object value, int row) {
        boolean fire = initDepth == 0 && !listeners.isEmpty();
        Object oldValue = fire ? target.get(key) : null;
        assign(target, key, value);
        if (fire) {
            ChangeData data = new ChangeData(target, row, oldValue, target.get(key));
            for (IDataModelChangeListener listener : new ArrayList<>(listeners)) {
                listener.propertyChanged(new PropertyChangedArgs(target.getDynamicObjectType().getProperty(key),
                        new ChangeData[] {data}));
            }
        }
    }

    private void assign(DynamicObject target, String key, Object value) {
        DynamicProperty p = target.getDynamicObjectType().getProperty(key);
        if (p instanceof MulBasedataProp) {
            DynamicObjectCollection rows = target.getDynamicObjectCollection(key);
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else if (value instanceof Object[]) {
                items.addAll(Arrays.asList((Object[]) value));
            } else if (value != null) {
                items.add(value);
            }
            rows.clear();
            for (Object item : items) {
                Object id = item instanceof DynamicObject && ((DynamicObject) item).containsProperty("fbasedataid")
                        ? ((DynamicObject) item).get("fbasedataid") : item;
                rows.addNew().set("fbasedataid", id);
            }
        } else {
            target.set(key, value);
        }
        if (initDepth == 0) {
            dataChanged = true;
            changes.add(p == null ? key : p.getDisplayName().toString());
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // Here includeEntry is ignored and the same entity is always returned. On the platform,
        // passing true makes sure the entry rows are loaded into the returned entity.
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        DynamicObjectType type = dataEntity.getDataEntityType();
        return type instanceof MainEntityType ? (MainEntityType) type : null;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        return row != null ? row : getEntryRowCount(entryKey) > 0 ? 0 : -1;
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        getEntryEntity(entryKey).addNew();
        if (initDepth == 0) {
            dataChanged = true;
        }
        return getEntryRowCount(entryKey) - 1;
    }

    /** Adds one row per row of the setter, filled with its values; gives the new row indexes. */
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        int[] rows = new int[setter.getCount()];
        for (int i = 0; i < setter.getCount(); i++) {
            rows[i] = createNewEntryRow(entryKey);
            for (Map.Entry<String, Object> value : setter.getRow(i).entrySet()) {
                assign(getEntryRowEntity(entryKey, rows[i]), value.getKey(), value.getValue());
            }
        }
        return rows;
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
        dataChanged = initDepth == 0 || dataChanged;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            deleteEntryRow(entryKey, sorted[i]);
        }
    }

    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        dataChanged = initDepth == 0 || dataChanged;
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth = Math.max(0, initDepth - 1);
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
        if (!changed) {
            changes.clear();
        }
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    /** The display names of the fields changed since the data was last saved or loaded. */
    @Override
    public String getChangeDesc() {
        return dataChanged ? String.join(", ", changes) : "";
    }

    /**
     * This does nothing in this stub. On the platform it writes the model's current data back to
     * the page cache, so that later requests on the form see the changes.
     */
    @Override
    public void updateCache() {
    }

    @Override
    public boolean isDataLoaded() {
        // This is always true in this stub. The platform instead reports whether the model's data
        // has been created yet.
        return true;
    }
}
