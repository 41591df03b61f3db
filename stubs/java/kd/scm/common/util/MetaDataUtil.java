// Replacement of the SCM common library (kd.scm.common): field keys from form metadata.
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryAp;

public class MetaDataUtil {
    /** The bare field keys of the entry, in form order; empty when the form or entry is unknown. */
    public static List<String> getColumnKey(String entityKey, String entryKey) {
        List<String> keys = new ArrayList<>();
        String id = MetadataDao.getIdByNumber(entityKey, MetaCategory.Form);
        if (id == null) {
            return keys;
        }
        for (ControlAp<?> ap : ((FormMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Form)).getItems()) {
            if (ap instanceof EntryAp && ap.getKey().equals(entryKey)) {
                for (ControlAp<?> column : ((EntryAp) ap).getItems()) {
                    keys.add(column.getKey());
                }
            }
        }
        return keys;
    }
}
