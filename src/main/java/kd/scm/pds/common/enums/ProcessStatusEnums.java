/*
 * The codes "F" and "G" for the closed and terminated bizstatus states.
 */
package kd.scm.pds.common.enums;

/**
 * 项目业务状态（src_project.bizstatus）
 */
public enum ProcessStatusEnums {

	/** 已关闭 */
	CLOSED("F"),
	/** 已终止 */
	TERMINATED("G");

	private final String value;

	ProcessStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
