/*
 * Gives an entry grid on a bill form an Excel round trip: toolbar clicks export either a blank
 * template or the current entry rows, and an upload reads a workbook back into the same entry.
 * Export builds the column list from entry metadata, then writes a header row whose titles carry
 * each field key as ${key} and mark required columns, and can add cell comments and dropdowns.
 * Import checks the uploaded columns against that same column list and converts each cell by field
 * type through getVal. It matches rows to existing entry rows by a joined unique-column value,
 * updates matches in place and gathers new rows for one batch insert. Many protected methods with
 * empty or fixed bodies are hooks for subclasses: unique columns, required fields, linked-field
 * checks, per-row vetoes and callbacks around the import.
 */
package kd.scm.pds.common.edit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.impt.ExcelReader;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.MetaDataUtil;
import kd.scm.common.util.excel.ExcelDataEntity;
import kd.scm.common.util.excel.ExcelUtil;
import kd.scm.pds.common.entity.DataImportSheetHandler;
import kd.scm.pds.common.util.PdsMetadataUtil;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 单据类的数据引入
 */
public abstract class AbstractBillImportEdit extends AbstractFormPlugin implements UploadListener {

    protected static final String IMPORTDATA = "importdata";
    /**
     * Item keys matched in itemClick and getLoadingTitle: the data export writes the current entry
     * rows, the template export writes only the header row and its formatting.
     */
    protected static final String EXPORT_DATA = "exportdata";
    protected static final String EXPORT_TPL = "exporttpl";
    /**
     * Key that upload passes to getLoadingTitle to pick the importing text; itemClick does not
     * match it.
     */
    public static final String UPLOAD = "upload";
    /**
     * Parsed rows of the latest upload, set from the sheet handler once validation passes: row
     * index to a map of column index to cell text. The row at key 0 is the header, and importData
     * takes its size as the column count.
     */
    public Map<Integer, Map<Integer, String>> dataRows;
    /**
     * Entry field key to base data entity id for each base data field that is not an assistant
     * field, rebuilt at the start of each import; getVal returns null for base data columns
     * missing here, and updateOrInsertRow uses it to spot values of 0.
     */
    protected Map<String, String> bdProMap;
    /**
     * Entry field key to a two-entry map holding the assistant type id under ASSISTANT_TYPE and
     * the base entity id under ASSISTANT_KEY, rebuilt per import from the entry's assistant
     * fields.
     */
    protected Map<String, Map<String, String>> assistantProMap;

    /**
     * Keys inside each assistantProMap value; getVal parses the type id as a long to filter
     * assistant data by group.
     */
    protected static final String ASSISTANT_TYPE = "assistant_type";
    protected static final String ASSISTANT_KEY = "assistant_key";

    /**
     * Adds upload listening to both toolbars when they exist, so an upload from either reaches
     * upload(); item-click listening is added only on the advanced toolbar.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Toolbar toolBar = this.<Toolbar>getControl("toolbarap");
        if (null != toolBar) {
            toolBar.addUploadListener(this);
        }

        Toolbar advToolBar = this.<Toolbar>getControl("advcontoolbarap");
        if (null != advToolBar) {
            advToolBar.addUploadListener(this);
            advToolBar.addItemClickListener(this);
        }
    }

    /**
     * Runs the matching export between showing and hiding a loading mask titled by
     * getLoadingTitle; any other item key does nothing here.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        IFormView view = this.getView();
        switch (itemKey) {
            case EXPORT_DATA:
                view.showLoading(new LocaleString(this.getLoadingTitle(itemKey)));
                this.exportData();
                view.hideLoading();
                break;
            case EXPORT_TPL:
                view.showLoading(new LocaleString(this.getLoadingTitle(itemKey)));
                this.exportTpl();
                view.hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Upload gets the importing text, both export keys share the exporting text, and any other key
     * yields an empty string.
     */
    public String getLoadingTitle(String opKey) {
        String loadingTitle = "";
        switch (opKey) {
            case UPLOAD:
                loadingTitle = ResManager.loadKDString("导入中...", "AbstractBillImportEdit_31", "scm-pds-common");
                break;
            case EXPORT_DATA:
            case EXPORT_TPL:
                loadingTitle = ResManager.loadKDString("导出中...", "AbstractBillImportEdit_32", "scm-pds-common");
                break;
        }
        return loadingTitle;
    }

    // 导出数据
    protected void exportData() {
        this.export(true);
    }

    // 导出模板
    protected void exportTpl() {
        this.export(false);
    }

    // 导出
    protected void export(boolean includeData) {
        // Order matters: setColumn fills the column key list that setExcelHeader titles,
        // setExcelHeader writes row 0, which setCellFormat attaches comments to, and only then is
        // the body written. Only an IOException becomes the failure message; the KDBizException
        // that setColumn throws for a missing key is not caught here.
        IFormView view = this.getView();
        try {
            // A fresh XSSF workbook with one sheet created up front; setCellFormat later looks up
            // the sheet named Sheet0 in this workbook.
            ExcelDataEntity excelDataEntity = new ExcelDataEntity(new XSSFWorkbook());
            excelDataEntity.createSheet();
            IDataModel model = this.getModel();
            String entityKey = model.getDataEntityType().getName();
            String fileName = "";
            if (includeData) {
                fileName = this.getExportDataTitile();
            } else {
                fileName = this.getExportTplTitle();
            }
            // Both titles come from the bill's display name; the data title also ends in a
            // yyyyMMddHHmmss timestamp, so repeated exports get distinct names.
            excelDataEntity.setFileName(fileName + ".xlsx");
            excelDataEntity.setEntityKey(entityKey);
            excelDataEntity.setEntryKey(this.getEntryKey());

            // 列标题带上字段key
            excelDataEntity.setAddColumnKeyToHeader(true);

            this.setColumn(excelDataEntity);

            this.setExcelHeader(excelDataEntity, model);

            // 设置单元格格式
            this.setCellFormat(excelDataEntity);

            // 导出数据
            if (includeData) {
                this.setEexclBody(excelDataEntity);
            } else {
                this.setEexclBodyCommand(excelDataEntity);
            }
            // 下载
            ExcelUtil.exportExcel(view, excelDataEntity);
        } catch (IOException e) {
            view.showMessage(ResManager.loadKDString("导出失败。", "AbstractBillImportEdit_0", "scm-pds-common"));
        }
    }

    /**
     * Template body hook, empty by default, so a template holds only the header row with its
     * comments and dropdowns.
     */
    protected void setEexclBodyCommand(ExcelDataEntity excelDataEntity) throws IOException {
    }

    protected void setColumn(ExcelDataEntity excelDataEntity) {
        // Column keys come from the entity and entry metadata, then keys the bill's entity type
        // cannot resolve are dropped. validateImportData calls this same method to get the
        // expected columns of an upload, so export and import agree on the column set.
        String entityKey = excelDataEntity.getEntityKey();
        if (null == entityKey) {
            throw new KDBizException(ResManager.loadKDString("entityKey不能为空。", "AbstractBillImportEdit_1", "scm-pds-common"));
        }
        String entryKey = excelDataEntity.getEntryKey();
        if (null == entryKey) {
            throw new KDBizException(ResManager.loadKDString("entryKey不能为空。", "AbstractBillImportEdit_2", "scm-pds-common"));
        }
        List<String> columnList = MetaDataUtil.getColumnKey(entityKey, entryKey);
        excelDataEntity.setColumnKeyList(columnList);

        this.removeUnValidColumnKey(excelDataEntity);
    }

    // 分录域排除标签中定义的不合法字段
    protected void removeUnValidColumnKey(ExcelDataEntity excelData) {
        // A key is invalid when findProperty on the bill's entity type returns null for it. When
        // no key is invalid the method returns early and leaves the list as it was, duplicates
        // included; otherwise the kept keys are copied and de-duplicated, keeping the order in
        // which they first appear.
        IDataModel model = this.getModel();
        List<String> needRemoveColumn = new ArrayList<>();
        for (int i = 0; i < excelData.getColumnKeyList().size(); i++) {
            String column = excelData.getColumnKeyList().get(i);
            DynamicProperty pro = (DynamicProperty) model.getDataEntityType().findProperty(column);
            if (null == pro) {
                needRemoveColumn.add(column);
            }
        }

        if (needRemoveColumn.size() == 0) {
            return;
        }
        List<String> newColumnKeyList = new ArrayList<>(excelData.getColumnKeyList());
        newColumnKeyList.removeAll(needRemoveColumn);

        // 去重
        newColumnKeyList = newColumnKeyList.stream().distinct().collect(Collectors.toList());
        excelData.setColumnKeyList(newColumnKeyList);

    }

    // 设置excel标题
    protected void setExcelHeader(ExcelDataEntity excelDataEntity, IDataModel model) throws IOException {
        // 列标题
        List<String> columnTitleList = new ArrayList<>();
        // Field display names keyed either by entry-qualified key or by plain key; putAll lets
        // getCustomColumnMap entries replace metadata names that share a key.
        Map<String, String> proMap = PdsMetadataUtil.getProMap(excelDataEntity.getEntityKey(), false);
        proMap.putAll(this.getCustomColumnMap());
        List<Integer> mustInputIndexList = new ArrayList<>();
        Map<String, String> mustInputProMap = getMustInputProMap();

        // Counts titles written so far, which equals the column index because each column yields
        // one title; required columns record this index for styling.
        Integer rowCount = 0;
        for (int i = 0; i < excelDataEntity.getColumnKeyList().size(); i++) {
            String column = excelDataEntity.getColumnKeyList().get(i);

            // Entry-qualified lookup first, such as entryentity.qty, then the plain key, then a
            // fallback text that begins with a dot.
            String proName = proMap.get(excelDataEntity.getEntryKey() + "." + column);
            if (null == proName) {
                proName = proMap.getOrDefault(column, ResManager.loadKDString(".未定义", "AbstractBillImportEdit_3", "scm-pds-common"));
            }
            if (null != proName) {
                // When the name contains a dot, the text between the first and second dot becomes
                // the title, so the fallback's text after its leading dot is shown; a name without
                // a dot is used whole.
                String[] proNames = proName.split("\\.");
                StringBuilder headTitileSb = new StringBuilder();
                if (proNames.length > 1) {
                    headTitileSb.append(proNames[1]);
                } else {
                    headTitileSb.append(proName);
                }
                // Required marking uses the same entry-qualified key as getMustInputProMap.
                // Example: display name Quantity, key qty, required, with keys added to headers as
                // export sets them, gives the title Quantity*${qty}.
                if (null != mustInputProMap.get(excelDataEntity.getEntryKey() + "." + column)) {
                    headTitileSb.append('*');
                    mustInputIndexList.add(rowCount);
                }
                if (excelDataEntity.isAddColumnKeyToHeader()) {
                    headTitileSb.append("${");
                    headTitileSb.append(column);
                    headTitileSb.append('}');
                }

                columnTitleList.add(headTitileSb.toString());
                rowCount++;
            }
        }
        // 设置字段key到excel标题
        excelDataEntity.setExcelHeader(columnTitleList);

        this.setColumnTitleColor(excelDataEntity, mustInputIndexList);
    }

    /**
     * Gives each required column's header cell the one style from getCellStyle, a solid yellow
     * fill with a red font; negative indices are skipped, and an IOException from setStyle is only
     * logged, so the remaining columns are still styled.
     */
    protected void setColumnTitleColor(ExcelDataEntity excelDataEntity, List<Integer> mustInputIndexList) {
        CellStyle style = this.getCellStyle(excelDataEntity);
        for (int colIndex : mustInputIndexList) {
            if (colIndex >= 0) {
                try {
                    excelDataEntity.setStyle(0, 0, colIndex, style, 4000);
                } catch (IOException e) {
                    BizLog.log(e.getMessage());
                }
            }
        }

    }

    /**
     * 加入自定义的字段
     */
    public Map<String, String> getCustomColumnMap() {
        // Returns no extra names by default; subclasses return key to display-name entries, which
        // take precedence over metadata names in header titles.
        return new HashMap<>(2);
    }

    /**
     * Each call creates a new style on the workbook; setColumnTitleColor calls it once per export,
     * so all required headers share that single style.
     */
    protected CellStyle getCellStyle(ExcelDataEntity excelDataEntity) {
        CellStyle style = excelDataEntity.getWorkbook().createCellStyle();
        style.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
        // 设置背景色
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // 水平对齐方式
        style.setAlignment(HorizontalAlignment.GENERAL);
        // 设置字体红色
        Font font = excelDataEntity.getWorkbook().createFont();
        font.setColor(IndexedColors.RED.getIndex());
        style.setFont(font);
        return style;
    }

    protected Map<String, String> getMustInputProMap() {
        // Required-field hook keyed as entryKey.fieldKey; any non-null value marks the field
        // required, which stars its header and makes an empty cell an error in getVal. Empty by
        // default.
        return new HashMap<>(1);
    }

    protected void setCellFormat(ExcelDataEntity excelDataEntity) {
        // The loop index i is used as the sheet column, so keys in the comment and dropdown maps
        // take effect only for keys in the final column list, at that key's position.
        XSSFWorkbook wb = (XSSFWorkbook) excelDataEntity.getWorkbook();
        int sheetAt = 0;
        XSSFSheet sheet = wb.getSheet("Sheet" + sheetAt);
        // 添加批注
        Map<String, String> commentMap = new HashMap<>(4);
        this.addComment(commentMap);

        // 设置单元格数据范围属性
        Map<String, List<String>> cellRangeListMap = new HashMap<>(4);
        this.addCellRangeList(cellRangeListMap);

        List<String> columnKeyList = excelDataEntity.getColumnKeyList();
        for (int i = 0; i < columnKeyList.size(); i++) {
            String columnKey = columnKeyList.get(i);
            // 设置批注
            String commentStr = commentMap.get(columnKey);
            if (null != commentStr) {
                // 批注框的位置，按批注长度调整大小
                XSSFClientAnchor anChor = null;
                // Longer comment text gets a box that starts nearer the top-left, and every box
                // ends at column 5, row 6: over 100 characters spans columns and rows from 1, over
                // 50 from 2, anything shorter from 3.
                if (commentStr.length() > 100) {
                    anChor = new XSSFClientAnchor(0, 0, 0, 0, 1, 1, 5, 6);
                } else if (commentStr.length() > 50) {
                    anChor = new XSSFClientAnchor(0, 0, 0, 0, 2, 2, 5, 6);
                } else {
                    anChor = new XSSFClientAnchor(0, 0, 0, 0, 3, 3, 5, 6);
                }

                XSSFDrawing draw = sheet.createDrawingPatriarch();
                XSSFComment comment = draw.createCellComment(anChor);
                comment.setString(new XSSFRichTextString(commentStr));
                // The comment hangs on this column's header cell in row 0, which must already
                // exist, so setExcelHeader has to run before this method.
                sheet.getRow(0).getCell(i).setCellComment(comment);
            }
            // 设置下拉框
            List<String> cellRangeList = cellRangeListMap.get(columnKey);
            if (null != cellRangeList && cellRangeList.size() > 0) {
                // 设置单元格范围（从第2行开始，第三、四个参数为下拉框所在的列，从0开始）
                CellRangeAddressList regions = new CellRangeAddressList(1, 65535, i, i);
                DataValidationHelper helper = sheet.getDataValidationHelper();
                // 创建下拉框约束
                DataValidationConstraint constraint = helper.createExplicitListConstraint(cellRangeList.toArray(new String[] {}));
                XSSFDataValidation validation = (XSSFDataValidation) helper.createValidation(constraint, regions);
                sheet.addValidationData(validation);
            }
        }
    }

    /**
     * Hook: put column key to comment text; columns without an entry get no comment.
     */
    protected void addComment(Map<String, String> commentMap) {

    }

    /**
     * Hook: put column key to its allowed values; a missing or empty list adds no dropdown.
     */
    protected void addCellRangeList(Map<String, List<String>> cellRangeListMap) {

    }

    // 导出模板标题
    protected String getExportTplTitle() {
        // Starts from the plain template text; when the entity type is found, the bill's display
        // name is formatted into the localized template pattern instead.
        String entityKey = this.getModel().getDataEntityType().getName();
        String fileName = ResManager.loadKDString("模板", "AbstractBillImportEdit_4", "scm-pds-common");
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entityKey);
        if (entityKey != null || null != type) {
            fileName = String.format(ResManager.loadKDString("%1$s模板", "AbstractBillImportEdit_5", "scm-pds-common"), type.getDisplayName().toString());
        }
        return fileName;
    }

    // 导出数据标题
    protected String getExportDataTitile() {
        // Display name followed by a 14-digit timestamp of the current time; stays empty when no
        // display name is used.
        String entityKey = this.getModel().getDataEntityType().getName();
        String fileName = "";
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entityKey);
        if (entityKey != null || null != type) {
            fileName = type.getDisplayName().toString() + DateUtil.date2str(new Date(), "yyyyMMddHHmmss");
        }
        return fileName;
    }

    protected void setEexclBody(ExcelDataEntity excelDataEntity) throws IOException {
        // Entry row i goes to sheet row i+1 because row 0 holds the header; each cell value comes
        // from getRowVal in column-list order.
        int rowCount = this.getModel().getEntryRowCount(this.getEntryKey());
        List<String> columnKeyList = excelDataEntity.getColumnKeyList();
        for (int i = 0; i < rowCount; i++) {
            List<Object> rowData = this.getRowDataByIndex(columnKeyList, i);
            excelDataEntity.createRow(0, i + 1);
            this.setRowValue(excelDataEntity, 0, i + 1, rowData);
        }
    }

    public boolean setRowValue(ExcelDataEntity excelDataEntity, int sheetIx, int rowIndex, List<Object> rowData) throws IOException {
        // One text-format (@) style is created per call and reused for string cells. Strings and
        // unlisted types are written as text, while Double, BigDecimal, Calendar, Date and Boolean
        // become native cells; BigDecimal goes in as its double value. The row must already exist,
        // as setEexclBody creates it first, and the method always returns true.
        Sheet sheet = excelDataEntity.getWorkbook().getSheetAt(sheetIx);
        CellStyle cellStyle = excelDataEntity.getWorkbook().createCellStyle();
        DataFormat dataFormat = excelDataEntity.getWorkbook().createDataFormat();
        cellStyle.setDataFormat(dataFormat.getFormat("@"));
        Row row = sheet.getRow(rowIndex);
        for (int i = 0; i < rowData.size(); i++) {
            Object data = rowData.get(i);
            if (data instanceof String) {
                // 将String类型的数据保存为字符串格式，避免以科学计数法显示
                row.createCell(i).setCellValue(String.valueOf(data));
                row.getCell(i).setCellStyle(cellStyle);
            } else if (data instanceof Double) {
                row.createCell(i).setCellValue(((Double) data).doubleValue());
            } else if (data instanceof BigDecimal) {
                row.createCell(i).setCellValue(((BigDecimal) data).doubleValue());
            } else if (data instanceof Calendar) {
                row.createCell(i).setCellValue((Calendar) data);
            } else if (data instanceof Date) {
                row.createCell(i).setCellValue((Date) data);
            } else if (data instanceof Boolean) {
                row.createCell(i).setCellValue((Boolean) data);
            } else {
                // 将其他类型的数据保存为字符串格式，避免以科学计数法显示
                row.createCell(i).setCellValue(String.valueOf(data));
                row.getCell(i).setCellStyle(cellStyle);
            }
        }
        return true;
    }

    public List<Object> getRowDataByIndex(List<String> columnKeyList, int i) {
        List<Object> rowData = new ArrayList<>(columnKeyList.size());
        // Reads one entry row and converts each column through getRowVal, keeping column order so
        // values line up with the header titles.
        DynamicObject col = this.getModel().getEntryRowEntity(this.getEntryKey(), i);
        for (String column : columnKeyList) {
            Object val = this.getRowVal(col, column, i);
            rowData.add(val);
        }
        return rowData;
    }

    public Object getRowVal(DynamicObject col, String column, int i) {
        // Null and zero decimals export as blank and base data as its match property (getBdPro),
        // the one getVal looks it up by on import. Booleans become the same yes/no texts that
        // getVal accepts on import.
        Object val = "";
        // Example: 1.23456789 with the default scale 6 becomes 1.234568 under HALF_UP; a
        // DateTimeProp field is formatted with its own date format, any other date as yyyy-MM-dd.
        Object columnVal = col.get(column);
        if (columnVal == null) {
            val = "";
        } else if (columnVal instanceof DynamicObject) {
            val = ((DynamicObject) columnVal).get(this.getBdPro(column));
        } else if (columnVal instanceof BigDecimal) {
            if (((BigDecimal) columnVal).compareTo(BigDecimal.ZERO) == 0) {
                val = "";
            } else {
                val = ((BigDecimal) columnVal).setScale(this.getScale(col, column, i), RoundingMode.HALF_UP);
            }
        } else if (columnVal instanceof Boolean) {
            if ((Boolean) columnVal) {
                val = ResManager.loadKDString("是", "AbstractBillImportEdit_18", "scm-pds-common");
            } else {
                val = ResManager.loadKDString("否", "AbstractBillImportEdit_19", "scm-pds-common");
            }
        } else if (columnVal instanceof Date) {
            IDataEntityProperty pro = findPro(column);
            if (pro instanceof DateTimeProp) {
                val = ((DateTimeProp) pro).getDateFormat().format(columnVal);
            } else {
                val = DateUtil.date2str((Date) columnVal, "yyyy-MM-dd");
            }
        } else {
            val = columnVal;
        }
        return val;
    }

    /**
     * Decimal places for exported non-zero decimals, 6 by default; subclasses can vary it by
     * column or row.
     */
    public int getScale(DynamicObject col, String column, int rowIndex) {
        return 6;
    }

    /**
     * 上传导入
     */
    @Override
    public void upload(UploadEvent evt) {
        // Only the first uploaded URL is used; a null URL ends the upload with no message.
        String url = (String) evt.getUrls()[0];
        if (null == url) {
            return;
        }

        // 解析excel
        FileService fileService = FileServiceFactory.getAttachmentFileService();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Downloads the whole file into memory, then parses it into the sheet handler. A read
        // failure is only logged, the import still runs with whatever the handler holds, and
        // validateImportData decides whether that is a usable template.
        fileService.download(url, outStream, "httpclient");
        ByteArrayInputStream input = new ByteArrayInputStream(outStream.toByteArray());
        ExcelReader reader = new ExcelReader();
        DataImportSheetHandler handler = new DataImportSheetHandler();
        IFormView view = this.getView();
        try {
            reader.read(input, handler);
        } catch (Exception e) {
            BizLog.log(String.format(ResManager.loadKDString("读取文件失败：%1$s", "AbstractBillImportEdit_30", "scm-pds-common"), e.getMessage()));
        }

        // hideLoading sits in finally, so the mask closes whether importData finishes, returns
        // early or throws; an exception is logged and shown with its message.
        try {
            // 显示等待界面
            view.showLoading(new LocaleString(this.getLoadingTitle(UPLOAD)));
            // 导入数据
            this.importData(handler);
        } catch (Exception e) {
            BizLog.log(String.format("import error：%1$s",e.getMessage()));
            view.showMessage("import fail：" + e.getMessage());
        } finally {
            // 关闭等待界面
            view.hideLoading();
        }
    }

    /**
     * Hook run after validation passes and dataRows is set, before any row is converted.
     */
    protected void beforeImport() {
    }

    /**
     * Hook run after the row loop and before the batch insert; successCount here still includes
     * updated rows.
     */
    public void beforeBatchCreateNewEntry(TableValueSetter ts, int successCount) {
    }

    /**
     * Hook run after the result message is shown, also when the batch insert failed; it is not
     * reached when validation rejects the file.
     */
    protected void afterImport() {
    }

    // 导入数据
    private void importData(DataImportSheetHandler handler) {
        // The start index and unique columns go to the handler before validation, since
        // validateImportData compares the row count with this start index and the loop reads
        // unique values from the handler.
        int startImportRowIndex = this.getStratImportIndex();
        handler.setStartImportRowIndex(startImportRowIndex);
        List<String> uniqueColumnList = this.getUniqueColumnList();
        handler.setUniqueColumnList(uniqueColumnList);

        if (!this.validateImportData(handler)) {
            return;
        }
        this.dataRows = handler.getRows();

        this.beforeImport();

        StringBuilder msgSb = new StringBuilder();
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        TableValueSetter ts = new TableValueSetter();
        // The base data and assistant field maps are built from the entry's own dynamic type, for
        // getVal and updateOrInsertRow to consult during this import.
        DynamicObject obj = this.getModel().getDataEntity();
        DynamicObjectCollection cols = obj.getDynamicObjectCollection(this.getEntryKey());
        IDataEntityType objType = cols.getDynamicObjectType();
        bdProMap = getDynamicBdProperties(objType);
        assistantProMap = getAssistantProperties(objType);

        Map<String, DynamicObject> uniqueColumnColMap = new HashMap<>(8);
        Map<String, Integer> columnIndexMap = new HashMap<>(8);
        // Indexes existing entry rows by their unique-column value; columnIndexMap gives the entry
        // row to update for an imported row with the same value.
        this.groupEntryData(uniqueColumnColMap, columnIndexMap);

        // Entry grid in which each matched row is selected as it is updated.
        EntryGrid entry = this.<EntryGrid>getControl(this.getEntryKey());

        // rowIndex counts new rows and is each one's slot in ts; successCount counts new and
        // updated rows together; updateCount counts only updates.
        int rowIndex = 0;
        int updateCount = 0;
        int successCount = 0;
        int failCount = 0;

        // The column count comes from the header row at key 0, so cells beyond the header's width
        // are never read.
        int columSize = dataRows.get(0).size();

        // 从页面获取高级关联（联动）表头字段num
        Map<String, Object> highLevelProIndexMap = getHighLevelProIndexMap(handler, columSize);

        // 导入的数据的唯一字段列表
        Set<String> importUniqueValSet = new HashSet<>(8);

        // Rows before the start index and rows with no cells are skipped without counting as
        // failures.
        for (Map.Entry<Integer, Map<Integer, String>> row : this.dataRows.entrySet()) {
            int i = row.getKey();
            if (i < startImportRowIndex) {
                continue;
            }
            if (null == row.getValue() || row.getValue().size() == 0) {
                continue;
            }
            boolean isSuccess = true;
            boolean isUpdate = false;
            Integer updateRowIndex = null;
            // 判断数据是否已经存在

            String uniqueColumnVal = handler.getColumnVal(i);
            // 判断导入的数据是否重复，重复就需要修改
            if (isRepeat(importUniqueValSet, uniqueColumnVal, i)) {
                // A repeated unique value stops the whole import: counters reset, failCount
                // becomes the number of parsed rows minus one, and rowIndex 0 makes the batch
                // insert below skip. Values already written with setValue for earlier matched rows
                // stay in the model.
                failCount = this.dataRows.size() - 1;
                successCount = 0;
                updateCount = 0;
                rowIndex = 0;
                msgSb.append(ResManager.loadKDString("存在重复的行数据，请修改后再操作，重复字段列：", "AbstractBillImportEdit_28", "scm-pds-common"))
                        .append(uniqueColumnList.toString());
                msgSb.append('\n');
                break;
            }

            // Example: unique columns material and unit give the key M001_PCS; if an existing
            // entry row built the same key, that row is updated. No match means a new row, or a
            // failed row when isAddNew is false.
            updateRowIndex = getUpdateRowIndex(columnIndexMap, uniqueColumnVal, i);
            if (null != updateRowIndex) {
                isUpdate = true;
                entry.selectRows(updateRowIndex, true);
            } else if (!this.isAddNew()) {
                failCount++;
                msgSb.append(
                        String.format(ResManager.loadKDString("第%1$s行未匹配到现有的分录数据，无法引入。", "AbstractBillImportEdit_7", "scm-pds-common"), i + 1));
                msgSb.append('\n');
                continue;
            }
            // 获取这一行的高级关联操作（联动）的字段值
            Map<String, Object> highLevelProValMap = getHighLevelProValMap(this.dataRows, highLevelProIndexMap, i);
            // LinkedHashMap keeps the sheet's column order, so setValue and ts.set later run in
            // that order.
            Map<String, Object> importDataMap = new LinkedHashMap<>(16);
            for (int j = 0; j < columSize; j++) {
                String columnKey = handler.getColumnName(j);
                // Columns whose header yields no key name are skipped.
                if (columnKey.length() == 0) {
                    continue;
                }
                Object valObj = row.getValue().get(j);
                // Missing cells become empty text, which getVal turns into null, zero or a
                // required-field error depending on the field type.
                String rowVal = String.valueOf(null == valObj ? "" : valObj);
                StringBuilder rowDetailMsg = new StringBuilder();
                Object setVal = this.getVal(columnKey, i, rowVal, rowDetailMsg);

                // 校验行高级关联操作的值
                if (this.validateDataByHighLevlePro(highLevelProValMap, setVal, columnKey)) {
                    // A true from the linked-field hook marks the row successful even after an
                    // earlier cell failed; otherwise any message from getVal fails the row. With
                    // the default hook returning false, only getVal messages decide.
                    isSuccess = true;
                } else if (rowDetailMsg.length() > 0) {
                    msgSb.append(String.format(ResManager.loadKDString("第%1$s行%2$s", "AbstractBillImportEdit_8", "scm-pds-common"), i + 1,
                            rowDetailMsg));
                    isSuccess = false;
                }

                // Once the row has failed, later cells are not collected; null conversions are
                // never put, so they neither set nor clear a field.
                if (null != setVal && isSuccess) {
                    importDataMap.put(columnKey, setVal);
                }
            }

            StringBuilder rowMsg = new StringBuilder();
            // isImport runs only for rows still successful and can veto them with its own message.
            if (isSuccess && !this.isImport(isUpdate, updateRowIndex, rowMsg, importDataMap)) {
                msgSb.append(String.format(ResManager.loadKDString("第%1$s行%2$s", "AbstractBillImportEdit_8", "scm-pds-common"), i + 1,
                        rowMsg));
                isSuccess = false;
            }

            if (isSuccess) {
                successCount++;
                // For new rows updateRowIndex is passed as 0 and not used; rowIndex is the next
                // free slot in ts.
                this.updateOrInsertRow(importDataMap, ts, null == updateRowIndex ? 0 : updateRowIndex, rowIndex, isUpdate);
            } else {
                failCount++;
            }
            if (isSuccess && !isUpdate) {
                rowIndex++;
            } else if (isSuccess && isUpdate) {
                updateCount++;
            }
        }
        this.beforeBatchCreateNewEntry(ts, successCount);

        // New rows are inserted in one batch only after the loop, and only if at least one was
        // collected. If the batch fails, every collected new row counts as failed, on top of the
        // rows that failed before, and successCount drops to 0. Updates already written through
        // setValue stay in the model.
        if (rowIndex > 0) {
            try {
                model.batchCreateNewEntryRow(this.getEntryKey(), ts);
            } catch (Exception e) {
                msgSb.append(ResManager.loadKDString("导入的数据格式有误。", "AbstractBillImportEdit_9", "scm-pds-common"));
                msgSb.append("message:");
                msgSb.append(e.getMessage());
                msgSb.append('\n');

                successCount = 0;
                failCount += ts.getCount();
            }
        }

        this.showMessage(msgSb, updateCount, successCount, failCount);

        this.afterImport();
    }

    /**
     * 更新或者新增一行数据，有需要可以重写该方法
     * @param importDataMap 表体行数据
     * @param ts 新增数据集对象
     * @param updateRowIndex 修改行号
     * @param rowIndex 新增行号
     * @param isUpdate 是否修改
     */
    public void updateOrInsertRow(Map<String, Object> importDataMap, TableValueSetter ts, int updateRowIndex, int rowIndex,
            boolean isUpdate) {
        // Keys the entity type cannot resolve are skipped rather than written.
        IDataModel model = this.getModel();
        for (Map.Entry<String, Object> importDataMapEntry : importDataMap.entrySet()) {
            // 此属性已经删除或者不存在了（避免报错错误）
            IDataEntityProperty pro = this.findPro(importDataMapEntry.getKey());
            if (null == pro) {
                continue;
            }
            if (isUpdate) {
                // 处理基础数据为0的问题（传入0表示清空当前基础数据）
                String valStr = String.valueOf(importDataMapEntry.getValue());
                // On update, a base data or assistant value of 0 clears the field. getVal yields 0
                // for an empty base data cell that is not required, and also for text with no
                // match, but that case also adds a message, so the row fails before reaching here.
                if ((null != bdProMap.get(importDataMapEntry.getKey())
                        || null != assistantProMap.get(importDataMapEntry.getKey()))
                        && Long.valueOf(valStr).intValue() == 0) {
                    model.setValue(importDataMapEntry.getKey(), null, updateRowIndex);
                } else {
                    model.setValue(importDataMapEntry.getKey(), importDataMapEntry.getValue(), updateRowIndex);
                }
            } else {
                // New rows go into the batch setter at rowIndex and reach the model only through
                // batchCreateNewEntryRow after the loop.
                ts.set(importDataMapEntry.getKey(), importDataMapEntry.getValue(), rowIndex);
            }
        }
        // Both afterImportOneRow overloads run for each written row, the second also receiving the
        // row's values; updates pass the entry row index, inserts their slot in ts.
        if (isUpdate) {
            this.afterImportOneRow(ts, updateRowIndex, isUpdate);
            this.afterImportOneRow(importDataMap, ts, updateRowIndex, isUpdate);
        } else {
            this.afterImportOneRow(ts, rowIndex, isUpdate);
            this.afterImportOneRow(importDataMap, ts, rowIndex, isUpdate);
        }
    }

    /**
     * 重复行校验
     * @param importUniqueValSet 校验的表体字段set
     * @param uniqueColumnVal 导入数据的行字段
     * @param index 行号
     * @return true存在重复 false不存在
     */
    public boolean isRepeat(Set<String> importUniqueValSet, String uniqueColumnVal, int index) {
        // Set.add returns false for a value already seen, which marks a repeat, e.g. M001_PCS on a
        // second row; a value whose text is exactly null is exempt from the check.
        if (!importUniqueValSet.add(uniqueColumnVal) && !Objects.equals("null", uniqueColumnVal)) {
            return true;
        }
        return false;
    }

    /**
     * 获取修改行号，有需要额外判断可以重写该方法
     */
    public Integer getUpdateRowIndex(Map<String, Integer> columnIndexMap, String uniqueColumnVal, int index) {
        // Looks the imported key up among existing entry rows; when the entry holds duplicate
        // keys, groupEntryData kept the last such row's index.
        return columnIndexMap.get(uniqueColumnVal);
    }

    // 默认从索引为1的行开始导入，跳过标题行
    public int getStratImportIndex() {
        return 1;
    }

    /**
     * 检验行数据
     * @param isUpdate 是否修改
     * @param updateRowIndex 修改行号
     * @param rowMsg 错误信息
     * @param importDataMap 行数据
     */
    protected boolean isImport(boolean isUpdate, Integer updateRowIndex, StringBuilder rowMsg, Map<String, Object> importDataMap) {
        // Per-row veto hook: return false and write the reason into rowMsg to fail the row.
        return true;
    }

    // 检验导入的文件是否合法
    protected boolean validateImportData(DataImportSheetHandler handler) {
        // Three checks, each with its own message: the handler must recognise a template, the
        // uploaded column keys must match setColumn's list in count and content with order not
        // compared, and there must be rows past the start index.
        IFormView view = this.getView();
        if (!handler.isTemplate()) {
            view.showMessage(ResManager.loadKDString("模板不对，请检查模板是否正确。", "AbstractBillImportEdit_10", "scm-pds-common"));
            return false;
        }

        // 模板中的字段和当前页面导出的字段不一致的话，也是错误的模板
        List<String> importColumnKeyList = handler.getImportColumnKeyList();
        ExcelDataEntity excelDataEntity = new ExcelDataEntity();

        IDataModel model = this.getModel();
        String entityKey = model.getDataEntityType().getName();
        excelDataEntity.setEntityKey(entityKey);
        excelDataEntity.setEntryKey(this.getEntryKey());
        this.setColumn(excelDataEntity);
        List<String> realExportList = excelDataEntity.getColumnKeyList();
        if (importColumnKeyList.size() != realExportList.size() || !importColumnKeyList.containsAll(realExportList)) {
            view.showMessage(ResManager.loadKDString("模板不对，请检查模板是否正确。", "AbstractBillImportEdit_10", "scm-pds-common"));
            return false;
        }
        // Example: a header plus three data rows with start index 1 gives 4 rows, accepted since 4
        // > 1; a header alone gives 1 and is rejected.
        int importRowCount = handler.getRows().size();
        if (importRowCount <= handler.getStartImportRowIndex()) {
            view.showMessage(ResManager.loadKDString("导入数据为空，请确认导入文件是否正确。", "AbstractBillImportEdit_11", "scm-pds-common"));
            return false;
        }

        // Without new entries the file must hold exactly one data row per existing entry row, e.g.
        // 5 entry rows need 6 parsed rows when the start index is 1.
        if (!this.isAddNew()) {
            int rowCount = this.getModel().getEntryRowCount(this.getEntryKey());
            if (rowCount != importRowCount - handler.getStartImportRowIndex()) {
                StringBuilder msgSb = new StringBuilder();
                msgSb.append(String.format(
                        ResManager.loadKDString("不允许导入新增分录，只允许导入%1$s条数据。",
                                "AbstractBillImportEdit_12", "scm-pds-common"), (rowCount)));
                view.showMessage(msgSb.toString());
                return false;
            }
        }
        return true;
    }

    // 是否允许新增分录(有的控件是预制数据进行引入。是不允许新增的，默认允许新增数据)
    protected boolean isAddNew() {
        // When false, unmatched rows fail in importData and validateImportData requires the data
        // row count to equal the entry row count.
        return true;
    }

    // 从页面获取高级关联（联动）表头字段num(重写这个方法，这样就可以进行联关联（联动）操作)
    protected Set<String> getHighLevelProSet() {
        // Hook returning the column keys whose values other columns are checked against; the
        // default empty set turns the linked checks off.
        return new HashSet<>();
    }
    /**
     * Records the sheet column position of each linked key by scanning the header names; keys
     * absent from the sheet get no entry.
     */
    protected Map<String, Object> getHighLevelProIndexMap(DataImportSheetHandler handler, int columSize) {
        // 高级关联(联动)表头的num和列数字号
        Map<String, Object> highLevelProIndexMap = new HashMap<>(4);
        // 从页面获取高级关联（联动）表头字段num
        Set<String> highLevelProSet = getHighLevelProSet();
        if (highLevelProSet.size() == 0) {
            return highLevelProIndexMap;
        }
        // 根据columSize和高级关联(联动)表头的num获取对应的高级关联（联动）表头num和列数字号
        for (int i = 0; i < columSize; i++) {
            String columnKey = handler.getColumnName(i);
            if (highLevelProSet.contains(columnKey)) {
                // 高级关联（联动）表头的num和列数字号
                highLevelProIndexMap.put(columnKey, i);
            }
        }
        return highLevelProIndexMap;
    }
    /**
     * Row index to that row's converted linked values, written by getHighLevelProValMap; entries
     * from an earlier upload stay until the same row index is processed again.
     */
    public Map<Integer, Map<String, Object>> highLevelProMap = new HashMap<>(8);

    // 获取这一行的高级关联（联动）操作字段对应的值
    protected Map<String, Object> getHighLevelProValMap(Map<Integer, Map<Integer, String>> rows, Map<String, Object> highLevelProIndexMap,
            int rowIndex) {

        // 高级关联（联动）操作字段对应的值
        Map<String, Object> highLevelProValMap = new HashMap<>(4);
        // Each linked cell is converted through getVal, whose messages go into a builder that is
        // dropped, so the linked value's errors surface only when the loop converts that cell
        // itself. A cell absent from the row becomes the text null through String.valueOf.
        Map<Integer, String> data = rows.get(rowIndex);
        if (null == data) {
            return highLevelProValMap;
        }
        for (Map.Entry<String, Object> highLevelProIndexMapEntry : highLevelProIndexMap.entrySet()) {
            int proIndex = Integer.parseInt(highLevelProIndexMapEntry.getValue().toString());
            String rowVal = String.valueOf(data.get(proIndex));
            StringBuilder rowMsg = new StringBuilder();
            Object proVal = getVal(highLevelProIndexMapEntry.getKey(), rowIndex, rowVal, rowMsg);
            highLevelProValMap.put(highLevelProIndexMapEntry.getKey(), proVal);
        }
        highLevelProMap.put(rowIndex, highLevelProValMap);
        return highLevelProValMap;
    }

    // 判断联动的相对应的字段是否合法（重写这个方法，这样就可以进行联动操作）
    // 在导入的行循环中调用，传入导入行对应的联动字段值、当前字段值和字段key
    // return true 进行导入
    // return false 有错误信息时不导入该行
    protected boolean validateDataByHighLevlePro(Map<String, Object> highLevelProValMap, Object setVal, String pro) {
        // Default false, so in importData only getVal's messages decide whether a cell fails its
        // row.
        return false;
    }

    /**
     * Per-row callbacks after a row's values are written or queued; empty by default.
     */
    protected void afterImportOneRow(TableValueSetter ts, int rowIndex, boolean isUpdate) {

    }
    protected void afterImportOneRow(Map<String, Object> importDataMap, TableValueSetter ts, int rowIndex, boolean isUpdate) {

    }

    // 提示信息
    private void showMessage(StringBuilder msgSb, int updateCount, int successCount, int failCount) {
        // New rows are shown as successCount minus updateCount unless successCount is 0. Example:
        // 2 new and 3 updated gives successCount 5 and updateCount 3, shown as 2 new and 3
        // updated; after a failed batch successCount is 0, so 0 new is shown rather than a
        // negative count. Collected messages become the dialog's detail.
        IFormView view = this.getView();
        StringBuilder titileSb = new StringBuilder();
        titileSb.append(String.format(ResManager.loadKDString("引入新增成功%1$s条，更新成功%2$s条，失败%3$s条。", "AbstractBillImportEdit_29", "scm-pds-common"),
                successCount == 0 ? successCount : successCount - updateCount, updateCount, failCount));
        if (msgSb.length() > 0) {
            view.showMessage(titileSb.toString(), msgSb.toString(), MessageTypes.Default);
        } else {
            view.showMessage(titileSb.toString());
        }

    }

    // 根据字段类型进行对应的转换
    protected Object getVal(String column, int index, Object val, StringBuilder msg) {
        // Converts one cell's text to the value the entry field expects and appends any error to
        // msg; the caller treats a non-empty msg as a failed row, even when a value is also
        // returned.
        boolean isBd = false;
        Object returnVal = val;
        IDataEntityProperty pro = this.findPro(column);
        // Base data cells are looked up by the field's match property, and assistant fields also
        // filter by their assistant type; a column absent from the maps returns null at once and
        // skips the required check.
        if (pro instanceof BasedataProp) {
            isBd = true;
            if (pro instanceof AssistantProp) {
                Map<String, String> assistantMap = assistantProMap.get(column);
                if (null == assistantMap) {
                    return null;
                }
                if (StringUtils.isEmpty(String.valueOf(val))) {
                    returnVal = null;
                } else {
                    String assistantType = assistantMap.get(ASSISTANT_TYPE);
                    String assistantKey = assistantMap.get(ASSISTANT_KEY);
                    returnVal = this.getAssistantBdVal(column, assistantKey, Long.parseLong(assistantType), val);
                }
            } else {
                String bdKey = bdProMap.get(column);
                if (null == bdKey) {
                    return null;
                }
                if (StringUtils.isEmpty(String.valueOf(val))) {
                    returnVal = null;
                } else {
                    returnVal = this.getBdVal(column, bdKey, val);
                }
            }

            // 0 from a lookup means no match, so an unknown code yields an error naming the field
            // and the text. An empty cell yields null here and is handled by the required check
            // below.
            if ("0".equals(String.valueOf(returnVal))) {
                msg.append(String.format(ResManager.loadKDString("属性“%1$s”系统中没有值为'%2$s'的基础资料",
                        "AbstractBillImportEdit_17", "scm-pds-common"), pro.getDisplayName(), val));
                msg.append('\n');
            }
        } else if (pro instanceof BooleanProp) {
            // Only the exact localized yes and no texts that export writes are accepted; anything
            // else keeps the raw text as the value and records an error.
            if (ResManager.loadKDString("是", "AbstractBillImportEdit_18", "scm-pds-common").equals(String.valueOf(val))) {
                returnVal = Boolean.TRUE;
            } else if (ResManager.loadKDString("否", "AbstractBillImportEdit_19", "scm-pds-common").equals(String.valueOf(val))) {
                returnVal = Boolean.FALSE;
            } else {
                msg.append(String
                        .format(ResManager.loadKDString("属性“%1$s”是布尔类型，只能输入是或者否", "AbstractBillImportEdit_20", "scm-pds-common"),
                                pro.getDisplayName()));
                msg.append('\n');
            }
        } else if (pro instanceof DecimalProp) {
            // A blank cell reads as 0, so an empty decimal cell imports as zero and never reaches
            // the required check.
            String decimalValStr = val == null || String.valueOf(val).trim().length() <= 0 ? "0" : String.valueOf(val);
            try {
                BigDecimal decimalVal = new BigDecimal(decimalValStr);
                if (pro instanceof PriceProp) {
                    if (decimalVal.compareTo(BigDecimal.ZERO) < 0) {
                        msg.append(String.format(ResManager.loadKDString("属性“%1$s”不能为负数",
                                "AbstractBillImportEdit_21", "scm-pds-common"), pro.getDisplayName()));
                        msg.append('\n');
                    } else {
                        // Precision comes from getCurrency, by default the header field curr; with
                        // no currency the decimal places are not checked.
                        DynamicObject currency = getCurrency(index);
                        if (Objects.nonNull(currency)) {
                            int priceprecision = currency.getInt("priceprecision");
                            // Places are counted on the text as typed. Example with price
                            // precision 2: 12.345 fails, 12.500 fails because its fraction 500 is
                            // non-zero and three digits long, and 12.000 passes since its fraction
                            // is zero.
                            String[] split = decimalValStr.split("\\.");
                            if (split.length == 2) {
                                BigDecimal decimal = new BigDecimal(split[1]);
                                // 校验小数位数不超过币别的单价精度
                                if (decimal.compareTo(BigDecimal.ZERO) > 0 && split[1].length() > priceprecision) {
                                    msg.append(String.format(ResManager.loadKDString("属性“%1$s”不能超过%2$s位小数",
                                            "AbstractBillImportEdit_22", "scm-pds-common"), pro.getDisplayName(), priceprecision));
                                    msg.append('\n');
                                }
                            }
                        }
                    }
                } else if (pro instanceof AmountProp) {
                }
                // The parsed number is returned even when a message was added; the message alone
                // fails the row.
                returnVal = decimalVal;
            } catch (NumberFormatException e) {
                msg.append(String.format(ResManager.loadKDString("属性“%1$s”数据格式不符合小数格式",
                        "AbstractBillImportEdit_23", "scm-pds-common"), pro.getDisplayName()));
                msg.append('\n');
            }

        } else if (pro instanceof DateProp) {
            if (val != null && String.valueOf(val).trim().length() > 0) {
                String str = String.valueOf(val).trim();
                // Dots, vertical bars and slashes are turned into hyphens, then the text is parsed
                // strictly, so an impossible month or day is an error instead of rolling over;
                // blank cells give null.
                String newStr = str.replace('.', '-').replace('|', '-').replace('/', '-');
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                df.setLenient(false);
                try {
                    returnVal = df.parse(newStr);
                } catch (ParseException e) {
                    msg.append(String.format(
                            ResManager.loadKDString("属性“%1$s”数据格式不是合法的日期格式，格式如下：yyyy-MM-dd", "AbstractBillImportEdit_26", "scm-pds-common"),
                            pro.getDisplayName()));
                    msg.append('\n');
                    returnVal = null;
                }
            } else {
                returnVal = null;
            }
        } else if (pro instanceof DateTimeProp) {
            if (val != null && String.valueOf(val).trim().length() > 0) {
                String str = String.valueOf(val).trim();
                String newStr = str.replace('.', '-').replace('|', '-').replace('/', '-');
                // Same separator handling as dates, but a time part is also required, so a date
                // with no time fails to parse.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setLenient(false);
                try {
                    returnVal = df.parse(newStr);
                } catch (ParseException e) {
                    msg.append(String.format(
                            ResManager.loadKDString("属性“%1$s”数据格式不是合法的长日期格式，格式如下：yyyy-MM-dd HH:mm:ss", "AbstractBillImportEdit_27",
                                    "scm-pds-common"),
                            pro.getDisplayName()));
                    msg.append('\n');
                    returnVal = null;
                }
            } else {
                returnVal = null;
            }
        }
        // For empty results, a required field gets a must-input message only when no other message
        // exists yet; a base data field that is not required becomes 0, which updateOrInsertRow
        // treats as clearing. Other null results, such as blank dates, are left out of the row.
        if (null == returnVal) {
            StringBuilder configKeySb = new StringBuilder();
            configKeySb.append(this.getEntryKey()).append('.').append(column);

            Map<String, String> mustInputProMap = this.getMustInputProMap();
            if (null != mustInputProMap.get(configKeySb.toString()) && msg.length() == 0) {
                IDataEntityProperty prop = this.getModel().getDataEntityType().findProperty(column);
                if (null != prop) {
                    msg.append(String.format(ResManager.loadKDString("属性“%1$s”必录，不能为空",
                            "AbstractBillImportEdit_25", "scm-pds-common"), pro.getDisplayName())).append('\n');
                }
            } else if (isBd) {
                // 非必录的基础资料为空时用0表示
                returnVal = Long.valueOf(0L);
            }
        }

        return returnVal;
    }

    protected Object getBdVal(String column, String bdKey, Object val) {

        // Key joins entity id, column and cell text, e.g. import_ + entity id + _material_M001.
        // Only found ids are cached, as text, for getBdCacheExpireSeconds; a miss returns 0 and is
        // queried again on the next call.
        StringBuilder cacheKeySb = new StringBuilder();
        cacheKeySb.append("import_");
        cacheKeySb.append(bdKey);
        cacheKeySb.append('_');
        cacheKeySb.append(column);
        cacheKeySb.append('_');
        cacheKeySb.append(val);
        Object bdVal = this.getBdCache().get(cacheKeySb.toString(), Object.class);
        if (null != bdVal) {
            return bdVal;
        }
        if (null == val || String.valueOf(val).trim().length() == 0) {
            return null;
        }
        String bdPro = this.getBdPro(column);
        QFilter bdFilter = new QFilter(bdPro, "=", val);
        // Matches on the field's match property from getBdPro and reads only the id.
        DynamicObject bdObj = QueryServiceHelper.queryOne(bdKey, "id", bdFilter.toArray());
        if (null == bdObj) {
            bdVal = Long.valueOf(0L);
        } else {
            bdVal = bdObj.get("id");
            this.getBdCache().put(cacheKeySb.toString(), String.valueOf(bdVal), this.getBdCacheExpireSeconds());
        }
        return bdVal;
    }

    protected Object getAssistantBdVal(String column, String bdKey, long assistantType, Object val) {
        // Works like getBdVal, with the assistant type in the cache key and a group filter, so
        // equal codes under different types resolve separately.
        StringBuilder cacheKeySb = new StringBuilder();
        cacheKeySb.append("import_");
        cacheKeySb.append(bdKey);
        cacheKeySb.append('_');
        cacheKeySb.append(assistantType);
        cacheKeySb.append('_');
        cacheKeySb.append(column);
        cacheKeySb.append('_');
        cacheKeySb.append(val);
        Object bdVal = this.getBdCache().get(cacheKeySb.toString(), Object.class);
        if (null != bdVal) {
            return bdVal;
        }
        if (null == val || String.valueOf(val).trim().length() == 0) {
            return null;
        }
        String bdPro = this.getBdPro(column);
        QFilter assistantFilter = new QFilter(bdPro, "=", val);
        assistantFilter.and("group", "=", Long.valueOf(assistantType));
        DynamicObject bdObj = QueryServiceHelper.queryOne(bdKey, "id", assistantFilter.toArray());
        if (null == bdObj) {
            bdVal = Long.valueOf(0L);
        } else {
            bdVal = bdObj.get("id");
            this.getBdCache().put(cacheKeySb.toString(), String.valueOf(bdVal), this.getBdCacheExpireSeconds());
        }
        return bdVal;
    }

    /**
     * Application cache named pds that holds resolved ids for getBdVal and getAssistantBdVal.
     */
    public IAppCache getBdCache() {
        return AppCache.get("pds");
    }

    protected int getBdCacheExpireSeconds() {
        // Cached ids expire after 1800 seconds, half an hour.
        return 1800;
    }

    /**
     * Single unique column, still read first by getUniqueColumnList; null adds nothing.
     */
    @Deprecated
    protected String getUniqueColumnName() {
        return null;
    }

    // 要根据业务自己确定那些列的值是唯一的（用于判断是否需要修改或新增分录）
    protected List<String> getUniqueColumnList() {
        // The single column comes first, then the hook's columns; this order fixes the order of
        // parts in the joined key.
        List<String> uniqueColumnList = new ArrayList<>();
        String uniqueColumn = this.getUniqueColumnName();
        if (null != uniqueColumn) {
            uniqueColumnList.add(uniqueColumn);
        }

        this.addUniqueColumn(uniqueColumnList);

        return uniqueColumnList;
    }

    protected void addUniqueColumn(List<String> uniqueColumnList) {
    }

    /**
     * Rebuilds the index of all entry rows on each call, then looks up the value's text; with
     * several unique columns the value must already be the joined key.
     */
    protected Integer getUpdateRowIndex(Object val) {
        Map<String, Integer> columnIndexMap = new HashMap<>(8);
        Map<String, DynamicObject> uniqueColumnColMap = new HashMap<>(8);
        this.groupEntryData(uniqueColumnColMap, columnIndexMap);
        return columnIndexMap.get(String.valueOf(val));
    }

    protected void groupEntryData(Map<String, DynamicObject> uniqueColumnColMap, Map<String, Integer> columnIndexMap) {
        // A later entry row with the same key replaces an earlier one in both maps. With no unique
        // columns every row keys as the empty string.
        List<String> uniqueColumnList = this.getUniqueColumnList();
        int rowIndex = 0;
        DynamicObjectCollection cols = this.getModel().getEntryEntity(this.getEntryKey());
        for (DynamicObject col : cols) {
            String valStr = this.getGroupVal(col, uniqueColumnList);
            uniqueColumnColMap.put(valStr, col);
            columnIndexMap.put(valStr, rowIndex);
            rowIndex++;
        }
    }

    /**
     * 得到某个字段的值
     * @param col 对象
     * @param uniqueColumn 字段key
     */
    protected String getGroupVal(DynamicObject col, String uniqueColumn) {
        // Turns one field into the text used in keys: base data by its match property, booleans as
        // the localized yes/no texts, null as empty, anything else by String.valueOf.
        Object val = col.get(uniqueColumn);
        String valStr = null;
        if (val instanceof DynamicObject) {
            DynamicObject valObj = (DynamicObject) val;
            String bdPro = this.getBdPro(uniqueColumn);
            valStr = valObj.getString(bdPro);
        } else if (val instanceof Boolean) {
            if ((Boolean) val) {
                valStr = ResManager.loadKDString("是", "AbstractBillImportEdit_18", "scm-pds-common");
            } else {
                valStr = ResManager.loadKDString("否", "AbstractBillImportEdit_19", "scm-pds-common");
            }
        } else if (val == null) {
            valStr = "";
        } else {
            valStr = String.valueOf(val);
        }
        return valStr;
    }

    /**
     * 得到多个字段组成的值
     * @param col 对象
     * @param uniqueColumnList 字段key
     */
    protected String getGroupVal(DynamicObject col, List<String> uniqueColumnList) {
        // A separator is added only once the builder is non-empty, e.g. M001 and PCS give
        // M001_PCS, while an empty first value followed by PCS gives just PCS.
        StringBuilder groupValStrSb = new StringBuilder();
        for (String uniqueColumn : uniqueColumnList) {
            String valStr = this.getGroupVal(col, uniqueColumn);
            if (groupValStrSb.length() > 0) {
                groupValStrSb.append("_");
                groupValStrSb.append(valStr);
            } else {
                groupValStrSb.append(valStr);
            }
        }
        return groupValStrSb.toString();
    }

    // 获取分录的基础资料的字段
    protected Map<String, String> getDynamicBdProperties() {
        // Convenience overload that reads the type from the current entry collection.
        DynamicObject obj = this.getModel().getDataEntity();
        DynamicObjectCollection cols = obj.getDynamicObjectCollection(this.getEntryKey());
        return getDynamicBdProperties(cols.getDynamicObjectType());
    }

    // 获取分录的基础资料的字段
    private static Map<String, String> getDynamicBdProperties(IDataEntityType objType) {
        // Only base data fields that are not assistant fields are kept, each mapped to its base
        // entity id; a null type gives an empty map.
        HashMap<String, String> bdMap = new HashMap<>();
        if (objType != null) {
            DataEntityPropertyCollection proptiesCol = objType.getProperties();
            Iterator<IDataEntityProperty> iterator = proptiesCol.iterator();
            while (iterator.hasNext()) {
                IDataEntityProperty iDataEntityProperty = iterator.next();
                if (!(iDataEntityProperty instanceof AssistantProp)) {
                    if (iDataEntityProperty instanceof BasedataProp) {
                        bdMap.put(iDataEntityProperty.getName(), ((BasedataProp) iDataEntityProperty).getBaseEntityId());
                    }
                }
            }
        }
        return bdMap;
    }

    // 获取分录的辅助资料资料的字段(返回的是字段计类型，字段类型的基础资料，当前字段的基础资料)
    public Map<String, Map<String, String>> getAssistantProperties(IDataEntityType objType) {
        // Only assistant fields are kept, each mapped to its assistant type id and base entity id
        // under the two ASSISTANT keys.
        Map<String, Map<String, String>> assisbdMap = new HashMap<>(1);
        DataEntityPropertyCollection proptiesCol = objType.getProperties();
        for (IDataEntityProperty iDataEntityProperty : proptiesCol) {
            if (iDataEntityProperty instanceof AssistantProp) {
                Map<String, String> assistantMap = new HashMap<>(2);
                assistantMap.put(ASSISTANT_TYPE, ((AssistantProp) iDataEntityProperty).getAsstTypeId());
                assistantMap.put(ASSISTANT_KEY, ((AssistantProp) iDataEntityProperty).getBaseEntityId());
                assisbdMap.put(iDataEntityProperty.getName(), assistantMap);
            }
        }

        return assisbdMap;
    }

    protected String getBdPro(String column) {
        // 非基础资料默认用number更新
        String bdMatchPro = "number";
        // For a base data field the match property is its own number property, so export writes
        // and import looks up the same property.
        IDataEntityProperty pro = this.findPro(column);
        if (pro instanceof BasedataProp) {
            bdMatchPro = ((BasedataProp) pro).getNumbProp().getName();
        }
        return bdMatchPro;
    }

    protected IDataEntityProperty findPro(String column) {
        IDataModel model = this.getModel();
        // Returns null for keys the entity type cannot resolve; getVal then returns the text
        // unchanged and getBdPro falls back to number.
        return model.getDataEntityType().findProperty(column);
    }

    // 获取分录的key
    protected String getEntryKey() {
        // Entry key, entryentity by default; every entry access, the grid control and the
        // required-field key prefix use it.
        return "entryentity";
    }

    protected DynamicObject getCurrency(int index) {
        // Header currency field curr; index is not used here, so one currency applies to every row
        // unless a subclass overrides this.
        return this.getModel().getDataEntity().getDynamicObject("curr");
    }
}
