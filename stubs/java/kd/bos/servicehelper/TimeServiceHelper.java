// Stand-in of the host platform (kd.bos): the clock.
package kd.bos.servicehelper;

import java.util.Date;

import kd.bos.standin.Services;

public class TimeServiceHelper {
    /** The current time, or the fixed time the host's part set (Services.setNow). */
    public static Date now() {
        return Services.now();
    }
}
