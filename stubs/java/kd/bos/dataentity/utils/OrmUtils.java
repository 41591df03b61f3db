// Stand-in of the host platform (kd.bos): deep copies of records.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class OrmUtils {
    /** A deep copy, entries included; clearPk sets the primary keys of the copy to 0. */
    public static Object clone(Object obj, boolean onlyDbProperty, boolean clearPk) {
        return ((DynamicObject) obj).copy(false, clearPk);
    }
}
