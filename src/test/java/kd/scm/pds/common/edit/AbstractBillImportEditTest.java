/*
 * Tests AbstractBillImportEdit, a bill plug-in that exports an entry's template or rows to an
 * Excel workbook and imports rows from an uploaded one, here on a src_purlist_stand view. open()
 * fills one entry row and registers the plug-in so its toolbar listeners are attached. click()
 * fires the advanced toolbar's item listeners and parses the newest download from the temp file
 * cache with POI. upload() writes a workbook with the same header form, stores it in that cache,
 * calls the first upload listener of the other toolbar and returns the last message. Header cells
 * hold a caption, an asterisk when required, and the field key in ${...}.
 */
package kd.scm.pds.common.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.mvc.bill.BillView;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;

class AbstractBillImportEditTest extends HostTest {

    /** The caller's plug-in: the unit is required and the material identifies a row. */
    static class PurListImportEdit extends AbstractBillImportEdit {
        /**
         * The entry unit is required, so its header gets the asterisk and the yellow fill, and an
         * import row with an empty unit fails.
         */
        @Override
        protected Map<String, String> getMustInputProMap() {
            Map<String, String> mustInput = new HashMap<>();
            mustInput.put("entryentity.unit", "unit");
            return mustInput;
        }

        /**
         * Material is the matching column: an imported row whose material equals an existing row's
         * updates that row instead of adding one.
         */
        @Override
        protected void addUniqueColumn(List<String> uniqueColumnList) {
            uniqueColumnList.add("material");
        }
    }

    private BillView view;

    /** A purchase list with one row, opened as the host opens it, with the plug-in registered. */
    private void open(AbstractBillImportEdit plugin) throws ParseException {
        // The unit is saved first so the row can refer to it by pk; the export writes its number
        // "PCS", and the import looks it up by that number.
        Object pcs = save("bd_measureunits", "number", "PCS", "name", "Piece").getPkValue();
        view = Host.openView("src_purlist_stand", null, null, null);
        IDataModel model = view.getModel();
        model.createNewEntryRow("entryentity");
        model.setValue("material", "M1", 0);
        model.setValue("unit", pcs, 0);
        model.setValue("qty", new BigDecimal("2"), 0);
        model.setValue("deliverdate", date("2024-05-01"), 0);
        plugin.setView(view);
        // Without this call the toolbars carry no listeners, so click() would fire nothing and
        // upload() would find no listener at index 0.
        plugin.registerListener(new EventObject(view));
    }

    private static Date date(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /** Clicks an item of the advanced toolbar and reads the downloaded workbook. */
    private Sheet click(String itemKey) throws IOException {
        Toolbar bar = view.getControl("advcontoolbarap");
        bar.getItemClickListeners().forEach(listener -> listener.itemClick(new ItemClickEvent(bar, itemKey)));
        // The newest download is the one this click produced.
        String url = view.getDownloads().get(view.getDownloads().size() - 1);
        try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url)) {
            return new XSSFWorkbook(in).getSheetAt(0);
        }
    }

    private static List<String> texts(Row row) {
        List<String> texts = new ArrayList<>();
        for (Cell cell : row) {
            // DataFormatter gives each cell as displayed, so numbers and dates compare as text,
            // such as "2" and "2024-05-01".
            texts.add(new DataFormatter().formatCellValue(cell));
        }
        return texts;
    }

    @Test
    void I1_exportsTemplateHeaderWithKeysAndRequiredMark() throws Exception {
        open(new PurListImportEdit());
        // A template export holds only the header row (last row index 0), and the required unit
        // column's header is filled yellow.
        Sheet sheet = click("exporttpl");
        assertEquals(Arrays.asList("Material${material}", "Unit*${unit}", "Quantity${qty}", "Delivery date${deliverdate}"),
                texts(sheet.getRow(0)));
        assertEquals(0, sheet.getLastRowNum());
        assertEquals(IndexedColors.YELLOW.getIndex(), sheet.getRow(0).getCell(1).getCellStyle().getFillForegroundColor());
    }

    @Test
    void I2_exportsEntryRows() throws Exception {
        open(new PurListImportEdit());
        // A data export holds the header plus one row per entry row: one row here, so the last row
        // index is 1.
        Sheet sheet = click("exportdata");
        assertEquals("Unit*${unit}", sheet.getRow(0).getCell(1).getStringCellValue());
        // base data as the number the import looks it up by
        assertEquals(Arrays.asList("M1", "PCS", "2", "2024-05-01"), texts(sheet.getRow(1)));
        assertEquals(1, sheet.getLastRowNum());
    }

    private static void row(Sheet sheet, int index, String... cells) {
        Row row = sheet.createRow(index);
        for (int i = 0; i < cells.length; i++) {
            row.createCell(i).setCellValue(cells[i]);
        }
    }

    /** Uploads a file of the template's header and these rows as the host does; gives the summary shown. */
    private String upload(String[]... rows) throws IOException {
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        row(sheet, 0, "Material${material}", "Unit*${unit}", "Quantity${qty}", "Delivery date${deliverdate}");
        for (int i = 0; i < rows.length; i++) {
            row(sheet, i + 1, rows[i]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("list.xlsx", out.toByteArray(), 0);
        Toolbar bar = view.getControl("toolbarap");
        bar.getUploadListeners().get(0).upload(new UploadEvent(bar, new Object[] {url}));
        return view.getMessages().get(view.getMessages().size() - 1);
    }

    @Test
    void I3_importsNewRowsUpdatesMatchingRowAndReportsEmptyRequiredCell() throws Exception {
        open(new PurListImportEdit());
        String message = upload(new String[] {"M2", "PCS", "3", "2024/06/02"}, new String[] {"M1", "PCS", "5", "2024-06-01"},
                new String[] {"M3", "PCS", "4"}, new String[] {"M4", "", "1"});
        assertTrue(message.startsWith("引入新增成功2条，更新成功1条，失败1条。"), message);
        assertTrue(message.contains("第5行属性“Unit”必录，不能为空"), message);
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(3, rows.size());
        assertEquals(0, new BigDecimal("5").compareTo(rows.get(0).getBigDecimal("qty")));
        assertEquals(date("2024-06-01"), rows.get(0).getDate("deliverdate"));
        assertEquals("M2", rows.get(1).getString("material"));
        assertEquals("PCS", rows.get(1).getString("unit.number"));
        assertEquals(date("2024-06-02"), rows.get(1).getDate("deliverdate"));
        assertEquals("M3", rows.get(2).getString("material"));
        assertNull(rows.get(2).getDate("deliverdate"));
    }

    @Test
    void I3_withoutUniqueColumnsEveryRowIsNew() throws Exception {
        // With no required or matching columns, both M1 rows are added beside the existing M1 row,
        // giving three rows.
        open(new AbstractBillImportEdit() {
        });
        String message = upload(new String[] {"M1", "PCS", "5"}, new String[] {"M1", "PCS", "6"});
        assertEquals("引入新增成功2条，更新成功0条，失败0条。", message);
        assertEquals(3, view.getModel().getEntryRowCount("entryentity"));
    }
}
