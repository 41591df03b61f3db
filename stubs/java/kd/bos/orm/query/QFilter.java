// Stand-in of the host platform (kd.bos): a filter condition. and/or change the filter in place;
// each combines everything built so far with its argument, and a QFilter argument is one group.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? null : cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"AND", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"OR", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** The and/or parts in the order they were added: {"AND" or "OR", QFilter}. */
    public List<Object[]> getNests() {
        return nests;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(property).append(' ').append(cp);
        if (!"is null".equals(cp) && !"is not null".equals(cp)) {
            sb.append(' ').append(text(value));
        }
        for (Object[] nest : nests) {
            sb.insert(0, '(').append(") ").append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return sb.toString();
    }

    private static String text(Object v) {
        if (v instanceof Collection) {
            return v.toString();
        }
        if (v instanceof Object[]) {
            return Arrays.toString((Object[]) v);
        }
        return v instanceof String ? "'" + v + "'" : String.valueOf(v);
    }
}
