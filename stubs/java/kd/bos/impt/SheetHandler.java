// Stand-in of the host platform (kd.bos): receives the rows an ExcelReader reads.
package kd.bos.impt;

import java.util.Map;

public interface SheetHandler {
    /** One row: its 0-based index and the texts of its non-blank cells by 0-based column. */
    void handleRow(int rowIndex, Map<Integer, String> cells);
}
