/*
 * Converts each attachment map one-to-one, in input order. Most keys are copied as they are, id is
 * renamed to attPkId and createtime to createdate, and fixed status and bill-id entries are added.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表与附件展示工具类
 */
public class PdsReportUtils {

	/**
	 * 附件字段信息（PdsFileFacade 收集的格式）转为附件面板信息（AttachmentUtils.setAttachMapValue 的格式）
	 */
	public static List<Map<String, Object>> fieldAttach2PanelAttach(List<Map<String, Object>> fieldAttachs,
			long billId) {
		List<Map<String, Object>> panelAttachs = new ArrayList<>(fieldAttachs.size());
		for (Map<String, Object> fieldAttach : fieldAttachs) {
			Map<String, Object> panelAttach = new HashMap<>(16);
			panelAttach.put("attPkId", fieldAttach.get("id"));
			// String.valueOf turns a missing name into the text "null" rather than a null value;
			// description behaves the same way.
			panelAttach.put("name", String.valueOf(fieldAttach.get("name")));
			panelAttach.put("url", fieldAttach.get("url"));
			panelAttach.put("previewurl", fieldAttach.get("previewurl"));
			panelAttach.put("size", fieldAttach.get("size"));
			panelAttach.put("type", fieldAttach.get("type"));
			panelAttach.put("uid", fieldAttach.get("uid"));
			panelAttach.put("createdate", fieldAttach.get("createtime"));
			panelAttach.put("creator", fieldAttach.get("creator"));
			panelAttach.put("status", "success");
			panelAttach.put("description", String.valueOf(fieldAttach.get("description")));
			// The bill id is stored as text, so 9 becomes "9".
			panelAttach.put("billPkId", String.valueOf(billId));
			panelAttachs.add(panelAttach);
		}
		return panelAttachs;
	}
}
