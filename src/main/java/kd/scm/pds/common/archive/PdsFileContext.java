/*
 * Carries one archive run: the caller sets the bill and the scheme id, and
 * PdsFileFacade.fileGatherUnsave appends one map per attachment to the list.
 */
package kd.scm.pds.common.archive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 归档上下文：业务单据、归档方案及收集到的附件
 */
public class PdsFileContext {

	private DynamicObject billObj;
	private long fileSchemeId;
	/**
	 * Starts as an empty list so gathering can append without a null check. The getter returns
	 * this same list, so callers see later appends.
	 */
	private List<Map<String, Object>> attachments = new ArrayList<>();

	public DynamicObject getBillObj() {
		return billObj;
	}

	public void setBillObj(DynamicObject billObj) {
		this.billObj = billObj;
	}

	public long getFileSchemeId() {
		return fileSchemeId;
	}

	public void setFileSchemeId(long fileSchemeId) {
		this.fileSchemeId = fileSchemeId;
	}

	public List<Map<String, Object>> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Map<String, Object>> attachments) {
		this.attachments = attachments;
	}
}
