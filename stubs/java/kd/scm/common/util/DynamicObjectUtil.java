// Replacement of the SCM common library (kd.scm.common): field lists and helpers on records.
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;

public class DynamicObjectUtil {
    /**
     * Every field of the entity (references, multi-basedata fields and entries included), comma separated; a
     * reference also as "x.id", which query rows are read by.
     */
    public static String getSelectfields(String entity, boolean flag) {
        List<String> fields = new ArrayList<>();
        for (IDataEntityProperty p : EntityMetadataCache.getDataEntityType(entity).getProperties()) {
            fields.add(p.getName());
            if (p instanceof BasedataProp) {
                fields.add(p.getName() + ".id");
            }
        }
        return String.join(",", fields);
    }

    /** The select list plus every field of that entry, as entryKey.field. */
    public static String getEntrySelectfields(String selectFields, String entity, String entryKey, boolean flag) {
        StringBuilder sb = new StringBuilder(selectFields);
        IDataEntityProperty entry = EntityMetadataCache.getDataEntityType(entity).getProperty(entryKey);
        for (IDataEntityProperty p : ((DynamicCollectionProperty) entry).getDynamicCollectionItemPropertyType()
                .getProperties()) {
            sb.append(',').append(entryKey).append('.').append(p.getName());
        }
        return sb.toString();
    }

    public static List<Long> col2ListId(DynamicObjectCollection rows, String field) {
        List<Long> ids = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            Object value = row.get(field);
            ids.add(value instanceof DynamicObject ? SrmCommonUtil.getPkValue((DynamicObject) value) : row.getLong(field));
        }
        return ids;
    }

    /** Numbers the entry rows' seq from 1. */
    public static void setBillEntrySeq(DynamicObject bill, String entryKey) {
        int seq = 1;
        for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
            row.set("seq", seq++);
        }
    }

    /** The field keys of the grid's columns, in column order. */
    public static List<String> getContainerProperties(EntryGrid grid) {
        List<String> keys = new ArrayList<>();
        for (Control column : grid.getItems()) {
            keys.add(column.getKey());
        }
        return keys;
    }

    /** The property names of the object's type, without its primary key. */
    public static List<String> getDynamicAllProperties(DynamicObject obj) {
        List<String> names = new ArrayList<>();
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            if (!"id".equals(p.getName())) {
                names.add(p.getName());
            }
        }
        return names;
    }
}
