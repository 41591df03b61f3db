/*
 * The quote round before negotiation, as the two-digit text "00".
 */
package kd.scm.pds.common.enums;

/**
 * 报价轮次（turns）
 */
public enum QuoteTurnsEnums {

	/** 议价前的报价轮次 */
	NEGOTIATE00("00");

	private final String value;

	QuoteTurnsEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
