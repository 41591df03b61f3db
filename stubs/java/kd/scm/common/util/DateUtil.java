// Replacement of the SCM common library (kd.scm.common): date formatting.
package kd.scm.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** The date in that pattern; null for a null date. */
    public static String date2str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
