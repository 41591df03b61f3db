// Stand-in of the host platform (kd.bos): text checks and helpers.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Null, or an object whose text is blank. */
    public static boolean isBlank(Object obj) {
        return obj == null || isBlank(obj.toString());
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The texts of the items joined by the separator; null items give "". */
    public static String join(Object[] items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    /** The text after the first separator; "" when it is absent. */
    public static String substringAfter(String s, String separator) {
        if (isEmpty(s)) {
            return s;
        }
        if (separator == null) {
            return "";
        }
        int at = s.indexOf(separator);
        return at < 0 ? "" : s.substring(at + separator.length());
    }
}
