// Stand-in of the host platform (kd.bos): writes plain Java values as JSON text and reads them back.
package kd.bos.dataentity.serialization;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SerializationUtils {
    /**
     * JSON text of null, Boolean, Number, String/Character, Date (epoch millis), Map (keys as
     * text), Collection and arrays; any other object is written as its text.
     */
    public static String toJsonString(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    /**
     * The value of the JSON text as the class: a Map type gives a LinkedHashMap (or the concrete
     * map class), Set a LinkedHashSet, List/Collection an ArrayList, Date a Date from a number,
     * String the text, Long/Integer/Double/BigDecimal/Boolean the converted scalar, Object the
     * plain value. Inside, objects are LinkedHashMaps, arrays ArrayLists and whole numbers Longs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T fromJsonString(String text, Class<T> type) {
        if (text == null) {
            return null;
        }
        Reader reader = new Reader(text);
        Object value = reader.value();
        reader.end();
        if (value == null) {
            return null;
        }
        if (type == Object.class || type.isInstance(value) && !(value instanceof Collection) && !(value instanceof Map)) {
            return (T) value;
        }
        if (Map.class.isAssignableFrom(type) && value instanceof Map) {
            Map map = Modifier.isAbstract(type.getModifiers()) ? new LinkedHashMap() : (Map) newInstance(type);
            map.putAll((Map) value);
            return (T) map;
        }
        if (Collection.class.isAssignableFrom(type) && value instanceof List) {
            Collection collection;
            if (Modifier.isAbstract(type.getModifiers())) {
                collection = Set.class.isAssignableFrom(type) ? new LinkedHashSet() : new ArrayList();
            } else {
                collection = (Collection) newInstance(type);
            }
            collection.addAll((List) value);
            return (T) collection;
        }
        if (type == String.class) {
            return (T) (value instanceof String ? value : toJsonString(value));
        }
        if (type == Date.class && value instanceof Number) {
            return (T) new Date(((Number) value).longValue());
        }
        if (value instanceof Number || value instanceof String) {
            BigDecimal number = new BigDecimal(value.toString());
            if (type == Long.class || type == long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (type == Integer.class || type == int.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (type == Double.class || type == double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
            if (type == BigDecimal.class) {
                return (T) number;
            }
        }
        if ((type == Boolean.class || type == boolean.class) && value instanceof String) {
            return (T) Boolean.valueOf((String) value);
        }
        // This stub rejects a bean class with IllegalArgumentException, while the platform fills a
        // new instance of the class from the JSON object.
        throw new IllegalArgumentException("cannot read " + type.getName() + " from JSON: " + text);
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make a " + type.getName(), e);
        }
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Number) {
            writeNumber(sb, (Number) value);
        } else if (value instanceof Date) {
            sb.append(((Date) value).getTime());
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeText(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (value.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, Array.get(value, i));
            }
            sb.append(']');
        } else {
            // This stub writes any other object as its quoted toString text, while the platform
            // writes a bean's properties as a JSON object.
            writeText(sb, value.toString());
        }
    }

    private static void writeNumber(StringBuilder sb, Number n) {
        if (n instanceof Double && (((Double) n).isNaN() || ((Double) n).isInfinite())
                || n instanceof Float && (((Float) n).isNaN() || ((Float) n).isInfinite())) {
            sb.append("null");
        } else if (n instanceof BigDecimal) {
            sb.append(((BigDecimal) n).toPlainString());
        } else {
            sb.append(n);
        }
    }

    private static void writeText(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** A small JSON reader giving LinkedHashMap, ArrayList, String, Long, BigDecimal, Boolean and null. */
    private static final class Reader {
        private final String s;
        private int pos;

        Reader(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            if (pos >= s.length()) {
                throw error("unexpected end");
            }
            char c = s.charAt(pos);
            if (c == '{') {
                return object();
            }
            if (c == '[') {
                return array();
            }
            if (c == '"') {
                return text();
            }
            if (s.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            if (s.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            return number();
        }

        void end() {
            skipSpace();
            if (pos < s.length()) {
                throw error("text after the value");
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') {
                pos++;
                return map;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') {
                    throw error("expected a key");
                }
                String key = text();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect('}');
                    return map;
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect(']');
                    return list;
                }
            }
        }

        private String text() {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= s.length()) {
                    throw error("unterminated text");
                }
                char c = s.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (pos >= s.length()) {
                    throw error("unterminated escape");
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error("bad escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        sb.append(e);
                }
            }
        }

        private Object number() {
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
                pos++;
            }
            if (start == pos) {
                throw error("unexpected character");
            }
            String n = s.substring(start, pos);
            try {
                BigDecimal d = new BigDecimal(n);
                if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
                    BigInteger i = d.toBigInteger();
                    if (i.bitLength() < 64) {
                        return i.longValue();
                    }
                }
                return d;
            } catch (NumberFormatException e) {
                throw error("bad number " + n);
            }
        }

        private void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        private char peek() {
            if (pos >= s.length()) {
                throw error("unexpected end");
            }
            return s.charAt(pos);
        }

        private void expect(char c) {
            if (peek() != c) {
                throw error("expected '" + c + "'");
            }
            pos++;
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException("bad JSON (" + message + " at " + pos + "): " + s);
        }
    }
}
