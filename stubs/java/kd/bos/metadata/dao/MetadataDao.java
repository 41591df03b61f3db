// Stand-in of the host platform (kd.bos): reads entity and form metadata from the JSON definitions;
// the id of a definition is its number.
package kd.bos.metadata.dao;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.standin.Meta;

public class MetadataDao {
    /** The id of the definition with that number, or null when there is none. */
    public static String getIdByNumber(String number, MetaCategory category) {
        return Meta.isDefined(number) ? number : null;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        return category == MetaCategory.Form ? new FormMetadata(id) : new EntityMetadata(id);
    }
}
