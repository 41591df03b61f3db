/*
 * Loads the scheme by id and walks each of its rows' attachfield, reading either a header
 * collection or the same collection on every entry row. Each referenced attachment is copied into
 * a plain map on the context, and nothing is saved back.
 */
package kd.scm.pds.common.archive;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 归档门面：按归档方案（pds_filescheme）从单据收集文件。方案分录 entryentity 的 attachfield
 * 是单据的附件字段标识，分录中的附件字段写作“分录标识.字段标识”。
 */
public class PdsFileFacade {

	/**
	 * 不保存，只把方案选中的附件（附件字段格式）放入上下文
	 */
	public static void fileGatherUnsave(PdsFileContext context) {
		DynamicObject scheme = BusinessDataServiceHelper.loadSingle(context.getFileSchemeId(), "pds_filescheme");
		DynamicObject billObj = context.getBillObj();
		// A missing scheme or bill leaves the context's list as it was.
		if (null == scheme || null == billObj) {
			return;
		}
		for (DynamicObject row : scheme.getDynamicObjectCollection("entryentity")) {
			String field = row.getString("attachfield");
			// The text is split at the first dot: "a" reads the header field a, and "a.b" reads
			// field b on every row of entry a.
			int dot = field.indexOf('.');
			if (dot < 0) {
				addAttachments(context, billObj.getDynamicObjectCollection(field));
				continue;
			}
			for (DynamicObject entryRow : billObj.getDynamicObjectCollection(field.substring(0, dot))) {
				addAttachments(context, entryRow.getDynamicObjectCollection(field.substring(dot + 1)));
			}
		}
	}

	private static void addAttachments(PdsFileContext context, DynamicObjectCollection attachRows) {
		for (DynamicObject attachRow : attachRows) {
			// Rows without a referenced attachment add nothing.
			DynamicObject attach = attachRow.getDynamicObject("fbasedataid");
			if (null == attach) {
				continue;
			}
			// Ten keys are copied. A capacity of 16 holds them without resizing, because the
			// resize threshold is 16 × 0.75 = 12.
			Map<String, Object> attachment = new HashMap<>(16);
			for (String key : new String[] { "id", "name", "url", "previewurl", "size", "type", "uid", "createtime",
					"creator", "description" }) {
				attachment.put(key, attach.get(key));
			}
			context.getAttachments().add(attachment);
		}
	}
}
