// Stand-in of the host platform (kd.bos): the grid of an entry; keeps column settings and selection.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryGrid extends Control {
    private final List<Control> items = new ArrayList<>();
    private final Map<String, Object> columnProperties = new HashMap<>();
    private int[] selectRows = new int[0];

    /** The column controls, in column order. */
    public List<Control> getItems() {
        return items;
    }

    public String getEntryKey() {
        return getKey();
    }

    public void setColumnProperty(String column, String property, Object value) {
        columnProperties.put(column + "." + property, value);
    }

    public Object getColumnProperty(String column, String property) {
        return columnProperties.get(column + "." + property);
    }

    public void selectRows(int row) {
        selectRows = new int[] {row};
    }

    public void selectRows(int row, boolean focus) {
        selectRows(row);
    }

    public void selectRows(int[] rows, int focusRow) {
        selectRows = rows.clone();
    }
}
