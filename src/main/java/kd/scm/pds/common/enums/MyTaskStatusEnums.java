/*
 * Four entrystatus codes: A, B, C and E. The example's member tasks are saved with "A", the
 * not-started code.
 */
package kd.scm.pds.common.enums;

/**
 * 我的任务状态（src_memberclarify.entrystatus）
 */
public enum MyTaskStatusEnums {

	/** 待处理 */
	NOTSTARTED("A"),
	/** 已授权 */
	GRANTED("B"),
	/** 已转交 */
	ENTRUSTED("C"),
	/** 已终止 */
	TERMINATED("E");

	private final String value;
	MyTaskStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
