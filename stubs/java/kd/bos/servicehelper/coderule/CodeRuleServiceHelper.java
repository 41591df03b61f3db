// Stand-in of the host platform (kd.bos): bill numbers from the code rules the host's part registered.
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Services;

public class CodeRuleServiceHelper {
    /** Whether the host's part registered a code rule for the entity (Services.setCodeRule). */
    public static boolean isExist(String entity, DynamicObject billObj, String orgId) {
        return Services.hasCodeRule(entity);
    }

    /** A new number on every call: the rule's prefix and a counter. */
    public static String getNumber(String entity, DynamicObject billObj, String orgId) {
        return Services.nextNumber(entity);
    }
}
