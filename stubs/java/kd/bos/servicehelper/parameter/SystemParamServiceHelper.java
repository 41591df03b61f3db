// Stand-in of the host platform (kd.bos): bill parameters, as the host's part set them.
package kd.bos.servicehelper.parameter;

import kd.bos.standin.Services;

public class SystemParamServiceHelper {
    /** The parameter set by Services.setBillParameter, or null. */
    public static Object getBillParameter(String entity, String key) {
        return Services.billParameter(entity, key);
    }
}
