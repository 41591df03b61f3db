/*
 * Two openstatus states, stored as the codes "A" and "D" and read through getValue.
 */
package kd.scm.pds.common.enums;

/**
 * 开标状态（单据的 openstatus）
 */
public enum BidOpenStatusEnums {

	/** 未开标 */
	NOOPEN("A"),
	/** 议价中 */
	NEGOTIATE("D");

	private final String value;

	BidOpenStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
