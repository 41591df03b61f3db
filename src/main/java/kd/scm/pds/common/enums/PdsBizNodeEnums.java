/*
 * Each value is an entity id, for the project, the publish notice and the decision bills.
 */
package kd.scm.pds.common.enums;

/**
 * 寻源流程业务节点（pds_biznode.number）
 */
public enum PdsBizNodeEnums {

	/** 寻源项目 */
	PROJECT("src_project"),
	/** 寻源公告 */
	BIDPUBLISH("src_bidpublish"),
	/** 定标 */
	DECISION("src_decision");

	private final String value;

	PdsBizNodeEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
