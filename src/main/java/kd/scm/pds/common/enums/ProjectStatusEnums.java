/*
 * The single to-quote entry status code, "A", returned as text.
 */
package kd.scm.pds.common.enums;

/**
 * 采购清单状态（src_purlistf7.entrystatus）
 */
public enum ProjectStatusEnums {

	/** 待报价 */
	TOQUOTE("A");

	private final String value;

	ProjectStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
