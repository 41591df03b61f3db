// Stand-in of the host platform (kd.bos): value conversions and comparisons shared by the data layer.
package kd.bos.standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public final class Values {
    private Values() {
    }

    public static String toText(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public static boolean isNumeric(String s) {
        if (s == null || s.trim().isEmpty()) {
            return false;
        }
        try {
            new BigDecimal(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static BigDecimal toDecimal(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof DynamicObject) {
            return toDecimal(((DynamicObject) v).getPkValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        return new BigDecimal(s);
    }

    public static long toLong(Object v) {
        if (v instanceof DynamicObject) {
            throw new ClassCastException("a DynamicObject is not a number");
        }
        BigDecimal d = toDecimal(v);
        return d == null ? 0L : d.longValue();
    }

    public static int toInt(Object v) {
        return (int) toLong(v);
    }

    public static boolean toBoolean(Object v) {
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        String pattern = s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }

    /** An id as the store keys it: numbers as Long, numeric text as Long, other text as it is. */
    public static Object toId(Object v) {
        if (v instanceof DynamicObject) {
            return toId(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String && isNumeric((String) v) && ((String) v).trim().matches("-?\\d+")) {
            return Long.valueOf(((String) v).trim());
        }
        return v;
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            return v.toString();
        }
        if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    /**
     * Equality as the store's filters see it: numbers by value across types and numeric text,
     * "1"/"0" and "true"/"false" against booleans, a char against its one-letter text, an object by its id.
     */
    public static boolean same(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null && b == null;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            Object other = a instanceof Boolean ? b : a;
            boolean flag = a instanceof Boolean ? (Boolean) a : (Boolean) b;
            if (other instanceof Boolean) {
                return flag == (Boolean) other;
            }
            String s = other.toString().trim();
            if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
                return flag;
            }
            if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
                return !flag;
            }
            return false;
        }
        if (a instanceof Date || b instanceof Date) {
            Date x = toDate(a);
            Date y = toDate(b);
            return x != null && y != null && x.getTime() == y.getTime();
        }
        if (a instanceof Number || b instanceof Number) {
            if (isNumber(a) && isNumber(b)) {
                return toDecimal(a).compareTo(toDecimal(b)) == 0;
            }
            return false;
        }
        return a.toString().equals(b.toString());
    }

    private static boolean isNumber(Object v) {
        return v instanceof Number || (v instanceof String && isNumeric((String) v));
    }

    /** Order of two values; nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Date || b instanceof Date) {
            return toDate(a).compareTo(toDate(b));
        }
        if (isNumber(a) && isNumber(b) && (a instanceof Number || b instanceof Number)) {
            return toDecimal(a).compareTo(toDecimal(b));
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
