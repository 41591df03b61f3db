/*
 * The composite-document pack file type, stored as the code "6" and returned by getValue.
 */
package kd.scm.pds.common.enums;

/**
 * 标书文件类型（src_biddoctplf7.packfiletype）
 */
public enum BidDocTypeEnums {

	/** 综合文件 */
	SYN_DOC("6");

	private final String value;

	BidDocTypeEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
