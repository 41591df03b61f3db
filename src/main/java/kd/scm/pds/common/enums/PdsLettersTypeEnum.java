/*
 * Letter codes "1" to "5" and "9". PdsMessageConstant maps each of them to a business type name.
 */
package kd.scm.pds.common.enums;

/**
 * 供应商函件类型（supletterstype）
 */
public enum PdsLettersTypeEnum {

	/** 中标通知书 */
	WIN("1"),
	/** 候选通知书 */
	BACKUP("2"),
	/** 未中标通知书 */
	FAIL("3"),
	/** 邀请函 */
	INVITE("4"),
	/** 培育通知书 */
	CULTIVATE("5"),
	/** 预中标通知书 */
	PREWIN("9");

	private final String val;

	PdsLettersTypeEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
