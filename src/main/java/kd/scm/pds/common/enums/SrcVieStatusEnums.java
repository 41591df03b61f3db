/*
 * Bidding in progress is "B" and paused is "C", both as text.
 */
package kd.scm.pds.common.enums;

/**
 * 竞价状态
 */
public enum SrcVieStatusEnums {

	/** 竞价中 */
	BIDDING("B"),
	/** 已暂停 */
	PAUSED("C");

	private final String value;

	SrcVieStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
