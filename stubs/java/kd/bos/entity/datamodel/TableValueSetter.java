// Stand-in of the host platform (kd.bos): values for new entry rows, by field and row.
package kd.bos.entity.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableValueSetter {
    private final Map<String, Map<Integer, Object>> values = new LinkedHashMap<>();
    private int count;

    public TableValueSetter(String... fields) {
        for (String field : fields) {
            values.put(field, new LinkedHashMap<>());
        }
    }

    public void set(String field, Object value, int row) {
        values.computeIfAbsent(field, f -> new LinkedHashMap<>()).put(row, value);
        count = Math.max(count, row + 1);
    }

    public Object get(String field, int row) {
        Map<Integer, Object> column = values.get(field);
        return column == null ? null : column.get(row);
    }

    public int getCount() {
        return count;
    }

    /** The values of one row, by field. */
    public Map<String, Object> getRow(int row) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<Integer, Object>> column : values.entrySet()) {
            if (column.getValue().containsKey(row)) {
                result.put(column.getKey(), column.getValue().get(row));
            }
        }
        return result;
    }
}
