/*
 * Both public checks read the node rows of the flow that the bill's srctype points to, through
 * getFlowNodes. That method returns an empty collection when the bill has no flow or the flow
 * can't be loaded, so the checks answer false or null.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.SrmCommonUtil;

/**
 * 寻源流程工具类：单据的 srctype 指向寻源流程 pds_flowconfig，其分录 entryentity 按顺序列出业务节点 biznode
 */
public class PdsFlowConfigUtils {

	/**
	 * 单据所属流程是否包含该编码的业务节点
	 */
	public static boolean existsSpecificNode(DynamicObject bill, String nodeNumber) {
		if (null == nodeNumber) {
			return false;
		}
		for (DynamicObject row : getFlowNodes(bill)) {
			if (nodeNumber.equals(row.getString("biznode.number"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 流程中当前单据节点的上一节点编码，没有时返回 null
	 */
	public static String getCurrPreviousNodeNo(DynamicObject bill) {
		String entityName = bill.getDataEntityType().getName();
		DynamicObjectCollection rows = getFlowNodes(bill);
		// The loop starts at index 1 because the first node has no predecessor. For nodes A, B, C
		// with the bill's entity on B, A's number is returned; a bill that matches only A gets
		// null.
		for (int i = 1; i < rows.size(); i++) {
			if (entityName.equals(rows.get(i).getString("biznode.bizobject.id"))) {
				return rows.get(i - 1).getString("biznode.number");
			}
		}
		return null;
	}

	private static DynamicObjectCollection getFlowNodes(DynamicObject bill) {
		long flowId = SrmCommonUtil.getPkValue(bill.getDynamicObject("srctype"));
		// A zero id skips the load entirely.
		DynamicObject flowObj = flowId == 0 ? null : BusinessDataServiceHelper.loadSingle(flowId, "pds_flowconfig");
		return null == flowObj ? new DynamicObjectCollection() : flowObj.getDynamicObjectCollection("entryentity");
	}
}
