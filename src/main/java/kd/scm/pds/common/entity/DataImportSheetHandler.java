/*
 * Stores the rows as the reader delivers them and treats row 0 as the header, where a cell marks
 * its field key as ${key}. Key lookups, the template check and the per-row unique value all read
 * that header. The unique value joins the cells under the configured unique keys.
 */
package kd.scm.pds.common.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.impt.SheetHandler;

/**
 * 分录引入的行数据：ExcelReader 读入的各行，第 0 行为带 ${字段key} 标记的标题行
 */
public class DataImportSheetHandler implements SheetHandler {

	/**
	 * Captures the text up to the first closing brace. With find(), only the first mark in a cell
	 * counts, so "Price ${price}" gives "price".
	 */
	private static final Pattern KEY_MARK = Pattern.compile("\\$\\{([^}]+)\\}");

	/** 行号（从 0 开始）→（列号 → 单元格文本） */
	private final Map<Integer, Map<Integer, String>> rows = new TreeMap<>();
	/**
	 * By default data starts right after the header. This class only stores the value.
	 */
	private int startImportRowIndex = 1;
	private List<String> uniqueColumnList = new ArrayList<>();

	@Override
	public void handleRow(int rowIndex, Map<Integer, String> cells) {
		// 读到任何行时第 0 行（标题行）都在，文件缺标题行时为空行
		rows.putIfAbsent(0, new HashMap<>());
		// The TreeMap keeps rows ordered by index. A repeated index replaces the earlier cells,
		// and a real row 0 replaces the empty placeholder.
		rows.put(rowIndex, cells);
	}

	public Map<Integer, Map<Integer, String>> getRows() {
		return rows;
	}

	/**
	 * 是否读到带 ${key} 标记的标题行
	 */
	public boolean isTemplate() {
		return !getImportColumnKeyList().isEmpty();
	}

	/**
	 * 标题行中各列的字段key，按列顺序
	 */
	public List<String> getImportColumnKeyList() {
		List<String> keys = new ArrayList<>();
		Map<Integer, String> header = rows.get(0);
		if (header != null) {
			for (String title : header.values()) {
				String key = keyOf(title);
				if (!key.isEmpty()) {
					keys.add(key);
				}
			}
		}
		return keys;
	}

	/**
	 * 标题行第 col 列的字段key，没有标记时为 ""
	 */
	public String getColumnName(int col) {
		Map<Integer, String> header = rows.get(0);
		// A column absent from the header gives null, which keyOf turns into "".
		return header == null ? "" : keyOf(header.get(col));
	}

	private static String keyOf(String title) {
		if (title == null) {
			return "";
		}
		Matcher matcher = KEY_MARK.matcher(title);
		// A cell without a mark gives "", which the callers use to skip it.
		return matcher.find() ? matcher.group(1) : "";
	}

	/**
	 * 行的唯一值：各唯一列的单元格文本依次用 "_" 连接（首个非空值之前不加），没有唯一列时为 "null"
	 */
	public String getColumnVal(int row) {
		// A null or empty list both give the literal text "null", not a null reference.
		if (uniqueColumnList == null || uniqueColumnList.isEmpty()) {
			return "null";
		}
		Map<Integer, String> cells = rows.get(row);
		Map<Integer, String> header = rows.get(0);
		StringBuilder sb = new StringBuilder();
		for (String column : uniqueColumnList) {
			String text = "";
			// A missing row, missing header, unmatched key or empty cell each contributes "".
			if (cells != null && header != null) {
				for (Integer col : header.keySet()) {
					if (column.equals(keyOf(header.get(col)))) {
						text = cells.getOrDefault(col, "");
						break;
					}
				}
			}
			// A separator is added only once something has been written. So values "", "x", ""
			// give "x_", and "1", "2" give "1_2".
			if (sb.length() > 0) {
				sb.append('_');
			}
			sb.append(text);
		}
		return sb.toString();
	}

	public int getStartImportRowIndex() {
		return startImportRowIndex;
	}

	public void setStartImportRowIndex(int startImportRowIndex) {
		this.startImportRowIndex = startImportRowIndex;
	}

	public void setUniqueColumnList(List<String> uniqueColumnList) {
		this.uniqueColumnList = uniqueColumnList;
	}
}
