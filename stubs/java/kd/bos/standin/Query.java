// Stand-in of the host platform (kd.bos): filters, selects and ordering over the in-memory store.
package kd.bos.standin;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.orm.query.QFilter;

public final class Query {
    private Query() {
    }

    /** One result candidate: a record and the collection rows bound for it by the select. */
    private static final class Hit {
        final DynamicObject obj;
        final Map<String, DynamicObject> binding;

        Hit(DynamicObject obj, Map<String, DynamicObject> binding) {
            this.obj = obj;
            this.binding = binding;
        }
    }

    /** The stored records of the entity that match every filter, as copies, ordered. */
    public static List<DynamicObject> load(String entity, QFilter[] filters, String orderBy) {
        List<Hit> hits = new ArrayList<>();
        for (DynamicObject obj : Store.loadAll(entity)) {
            Hit hit = new Hit(obj, Collections.emptyMap());
            if (matches(filters, hit)) {
                hits.add(hit);
            }
        }
        sort(hits, orderBy);
        List<DynamicObject> result = new ArrayList<>();
        for (Hit hit : hits) {
            result.add(hit.obj);
        }
        return result;
    }

    /**
     * Flat rows keyed by the select names as written ("bidder.id", an alias after "x alias"). A
     * path through an entry or a multi-basedata field gives one row per row of it.
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy,
                                                int top) {
        List<String[]> columns = new ArrayList<>();
        for (String item : selectFields == null ? new String[0] : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            String alias = parts.length >= 3 && "as".equalsIgnoreCase(parts[1]) ? parts[2]
                    : parts.length >= 2 ? parts[1] : parts[0];
            columns.add(new String[] {parts[0], alias});
        }
        DynamicObjectType mainType = Meta.type(entity);
        List<String> chain = new ArrayList<>();
        for (String[] column : columns) {
            List<String> c = collectionChain(mainType, column[0]);
            if (c.size() > chain.size()) {
                chain = c;
            }
        }
        List<Hit> hits = new ArrayList<>();
        for (DynamicObject obj : Store.loadAll(entity)) {
            for (Map<String, DynamicObject> binding : bindings(obj, chain, 0, new HashMap<>())) {
                Hit hit = new Hit(obj, binding);
                if (matches(filters, hit)) {
                    hits.add(hit);
                }
            }
        }
        sort(hits, orderBy);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        rowType.setSchemaless(true);
        for (String[] column : columns) {
            rowType.ensureProperty(column[1]);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        for (Hit hit : hits) {
            if (top > 0 && rows.size() >= top) {
                break;
            }
            DynamicObject row = new DynamicObject(rowType);
            for (String[] column : columns) {
                row.set(column[1], first(values(hit.obj, column[0], hit.binding)));
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    /** The prefixes of a path that are collections of the record itself, outermost first. */
    private static List<String> collectionChain(DynamicObjectType type, String path) {
        List<String> chain = new ArrayList<>();
        String prefix = "";
        for (String segment : path.split("\\.")) {
            DynamicProperty p = type == null ? null : type.getProperty(segment);
            prefix = prefix.isEmpty() ? segment : prefix + "." + segment;
            if (p instanceof DynamicCollectionProperty) {
                chain.add(prefix);
                type = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType();
            } else {
                break;
            }
        }
        return chain;
    }

    private static List<Map<String, DynamicObject>> bindings(DynamicObject obj, List<String> chain, int level,
                                                             Map<String, DynamicObject> bound) {
        List<Map<String, DynamicObject>> result = new ArrayList<>();
        if (level == chain.size()) {
            result.add(new HashMap<>(bound));
            return result;
        }
        String prefix = chain.get(level);
        DynamicObject owner = level == 0 ? obj : bound.get(chain.get(level - 1));
        String segment = prefix.substring(prefix.lastIndexOf('.') + 1);
        if (owner.getDynamicObjectCollection(segment).isEmpty()) {
            // No rows: the record still gives one row, its columns there null (a left join).
            result.add(new HashMap<>(bound));
            return result;
        }
        for (DynamicObject row : owner.getDynamicObjectCollection(segment)) {
            bound.put(prefix, row);
            result.addAll(bindings(obj, chain, level + 1, bound));
            bound.remove(prefix);
        }
        return result;
    }

    private static boolean matches(QFilter[] filters, Hit hit) {
        if (filters == null) {
            return true;
        }
        for (QFilter filter : filters) {
            if (filter != null && !matches(filter, hit)) {
                return false;
            }
        }
        return true;
    }

    /** Whether one record matches the filter, on its own. */
    public static boolean matches(QFilter filter, DynamicObject obj) {
        return matches(filter, new Hit(obj, Collections.emptyMap()));
    }

    private static boolean matches(QFilter filter, Hit hit) {
        boolean result = test(filter, hit);
        for (Object[] nest : filter.getNests()) {
            boolean other = matches((QFilter) nest[1], hit);
            result = "AND".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    private static boolean test(QFilter filter, Hit hit) {
        String cp = filter.getCP();
        Object expected = filter.getValue();
        List<Object> actual = values(hit.obj, filter.getProperty(), hit.binding);
        switch (cp) {
            case "not in":
                return actual.stream().noneMatch(a -> in(a, expected));
            case "is null":
                return actual.stream().anyMatch(a -> a == null);
            case "is not null":
                return actual.stream().anyMatch(a -> a != null);
            default:
                return actual.stream().anyMatch(a -> compare(cp, a, expected));
        }
    }

    private static List<Object> items(Object expected) {
        List<Object> list = new ArrayList<>();
        if (expected instanceof Collection) {
            list.addAll((Collection<?>) expected);
        } else if (expected != null && expected.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(expected); i++) {
                list.add(Array.get(expected, i));
            }
        } else {
            list.add(expected);
        }
        return list;
    }

    private static boolean in(Object actual, Object expected) {
        for (Object item : items(expected)) {
            if (actual != null && Values.same(actual, item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean compare(String cp, Object actual, Object expected) {
        switch (cp) {
            case "=":
                return actual != null && Values.same(actual, expected);
            case "!=":
            case "<>":
                return !Values.same(actual, expected);
            case "in":
                return in(actual, expected);
            case ">":
                return actual != null && expected != null && Values.compare(actual, expected) > 0;
            case ">=":
                return actual != null && expected != null && Values.compare(actual, expected) >= 0;
            case "<":
                return actual != null && expected != null && Values.compare(actual, expected) < 0;
            case "<=":
                return actual != null && expected != null && Values.compare(actual, expected) <= 0;
            case "like":
                return actual != null && like(actual.toString(), String.valueOf(expected));
            // A null value passes not like here, unlike a SQL NOT LIKE, where a NULL column gives
            // no match and leaves the row out.
            case "not like":
                return actual == null || !like(actual.toString(), String.valueOf(expected));
            // Both full-text operators become a plain substring test here, with every % removed
            // from the value, instead of the platform's full-text search.
            case "match":
            case "ftlike":
                return actual != null && expected != null && actual.toString().contains(expected.toString().replace("%", ""));
            default:
                throw new IllegalArgumentException("unknown operator " + cp);
        }
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    /**
     * The values a path reaches from a record: one per row of an entry or multi-basedata field on
     * the way (the bound row where the select bound one), null when such a collection is empty. A
     * reference at the end gives its id.
     */
    public static List<Object> values(DynamicObject obj, String path, Map<String, DynamicObject> binding) {
        String[] segments = path.split("\\.");
        List<Object> current = new ArrayList<>();
        current.add(obj);
        String prefix = "";
        boolean bindable = true;
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            boolean last = i == segments.length - 1;
            boolean idNext = i == segments.length - 2 && "id".equals(segments[i + 1]);
            String full = prefix.isEmpty() ? segment : prefix + "." + segment;
            List<Object> next = new ArrayList<>();
            boolean followedRef = false;
            for (Object o : current) {
                if (!(o instanceof DynamicObject)) {
                    next.add(null);
                    continue;
                }
                DynamicObject d = (DynamicObject) o;
                DynamicObjectType type = d.getDynamicObjectType();
                DynamicProperty p = type.getProperty(segment);
                if (p instanceof DynamicCollectionProperty) {
                    DynamicObject bound = bindable ? binding.get(full) : null;
                    List<DynamicObject> rows = new ArrayList<>();
                    if (bound != null) {
                        rows.add(bound);
                    } else {
                        rows.addAll(d.getDynamicObjectCollection(segment));
                    }
                    if (rows.isEmpty()) {
                        next.add(null);
                    }
                    for (DynamicObject row : rows) {
                        next.add(last && p instanceof MulBasedataProp ? refId(row, "fbasedataid") : last ? row.getPkValue() : row);
                    }
                } else if (p instanceof BasedataProp && (last || idNext)) {
                    next.add(refId(d, segment));
                    followedRef = idNext;
                } else if (p instanceof BasedataProp) {
                    next.add(d.get(segment));
                    followedRef = true;
                } else if (p == null && !type.isSchemaless() && !segment.endsWith("_id")) {
                    throw new IllegalArgumentException("no property " + segment + " in " + type.getName());
                } else {
                    Object v = d.get(segment);
                    next.add(v instanceof DynamicObject && last ? ((DynamicObject) v).getPkValue() : v);
                }
            }
            current = next;
            if (followedRef) {
                bindable = false;
                if (idNext) {
                    break;
                }
            }
            prefix = full;
        }
        return current;
    }

    /** The id of a reference; an empty reference gives the base entity's empty id (0 or ""). */
    private static Object refId(DynamicObject d, String name) {
        BasedataProp p = (BasedataProp) d.getDynamicObjectType().getProperty(name);
        Object raw = d.rawValue(name);
        if (raw instanceof DynamicObject) {
            return ((DynamicObject) raw).getPkValue();
        }
        if (raw != null) {
            return raw;
        }
        DynamicObjectType base = p.getComplexType();
        return base != null && base.getPrimaryKey() instanceof TextProp ? "" : 0L;
    }

    private static void sort(List<Hit> hits, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<Hit> comparator = null;
        for (String item : orderBy.split(",")) {
            String[] parts = item.trim().split("\\s+");
            boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
            Comparator<Hit> c = (a, b) -> Values.compare(first(values(a.obj, parts[0], a.binding)),
                    first(values(b.obj, parts[0], b.binding)));
            c = desc ? c.reversed() : c;
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        hits.sort(comparator);
    }
}
