/*
 * The first bidding round as zero-padded text, "01".
 */
package kd.scm.pds.common.enums;

/**
 * 竞价轮次（vieturns，数字文本）
 */
public enum VieTurnsEnums {

	/** 第一轮竞价 */
	VIE01("01");

	private final String value;

	VieTurnsEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
