// Replacement of the SCM common library (kd.scm.common): application parameters, as the host's part
// set them (kd.bos.standin.Host.setAppParam).
package kd.scm.common.util;

import kd.bos.standin.Host;

public class ParamUtil {
    /** The parameter's value, or null when it is not set. */
    public static Object getParamObj(String appId, String key) {
        return Host.getAppParam(appId, key);
    }
}
