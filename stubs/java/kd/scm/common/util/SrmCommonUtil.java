// Replacement of the SCM common library (kd.scm.common): small helpers on records.
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class SrmCommonUtil {
    /** The primary key as a long; 0 for null. */
    public static long getPkValue(DynamicObject obj) {
        if (obj == null || obj.getPkValue() == null) {
            return 0L;
        }
        return Long.parseLong(obj.getPkValue().toString());
    }
}
