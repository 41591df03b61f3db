// Replacement of the SCM common library (kd.scm.common): a workbook being exported, with its file name and columns.
package kd.scm.common.util.excel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelDataEntity {
    private final Workbook workbook;
    private String fileName;
    private String entityKey;
    private String entryKey;
    private boolean addColumnKeyToHeader;
    private List<String> columnKeyList = new ArrayList<>();

    public ExcelDataEntity(Workbook workbook) {
        this.workbook = workbook;
    }

    /** Without a workbook: only the columns are used. */
    public ExcelDataEntity() {
        this(null);
    }

    /** Creates sheet 0, named "Sheet0". */
    public void createSheet() {
        workbook.createSheet("Sheet0");
    }

    /** Writes the titles into row 0 of sheet 0. */
    public void setExcelHeader(List<String> titles) {
        Row row = workbook.getSheetAt(0).createRow(0);
        for (int i = 0; i < titles.size(); i++) {
            row.createCell(i).setCellValue(titles.get(i));
        }
    }

    /** Styles an existing cell and sets its column width (in 1/256 of a character). */
    public void setStyle(int sheetIx, int rowIx, int colIx, CellStyle style, int width) throws IOException {
        Sheet sheet = workbook.getSheetAt(sheetIx);
        Cell cell = sheet.getRow(rowIx).getCell(colIx);
        if (cell == null) {
            throw new IOException("no cell " + rowIx + "," + colIx);
        }
        cell.setCellStyle(style);
        sheet.setColumnWidth(colIx, width);
    }

    public void createRow(int sheetIx, int rowIx) {
        workbook.getSheetAt(sheetIx).createRow(rowIx);
    }

    public Workbook getWorkbook() {
        return workbook;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public boolean isAddColumnKeyToHeader() {
        return addColumnKeyToHeader;
    }

    public void setAddColumnKeyToHeader(boolean addColumnKeyToHeader) {
        this.addColumnKeyToHeader = addColumnKeyToHeader;
    }

    public List<String> getColumnKeyList() {
        return columnKeyList;
    }

    public void setColumnKeyList(List<String> columnKeyList) {
        this.columnKeyList = columnKeyList;
    }
}
