/*
 * Plain holder for enrollment code. The ids are primitive longs, so an unset project or supplier
 * reads as 0, not null.
 */
package kd.scm.pds.common.enroll;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 报名上下文：项目、供应商及报名单（联系人、职务、电话、地址、邮箱、备注）
 */
public class PdsEnrollContext {

	private long projectId;
	private long supplierId;
	private DynamicObject billObj;

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public DynamicObject getBillObj() {
		return billObj;
	}

	public void setBillObj(DynamicObject billObj) {
		this.billObj = billObj;
	}
}
