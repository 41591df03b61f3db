package kd.scm.pds.common.enums;

/**
 * 我的任务状态（src_memberclarify.entrystatus）
 */
public enum MyTaskStatusEnums {

	/** 待处理 */
	NOTSTARTED("A", "待处理"),
	/** 已授权 */
	GRANTED("B", "已授权"),
	/** 已转交 */
	ENTRUSTED("C", "已转交"),
	/** 已终止 */
	TERMINATED("E", "已终止");

	private final String value;
	private final String name;

	MyTaskStatusEnums(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
