package kd.scm.pds.common.enums;

/**
 * 项目成员业务类型（pds_extdata 分组 C0218 的数据主键，对应 src_memberclarify.biztype）
 */
public enum BidTypeEnums {

	/** 资格审查 */
	APT(1021811L),
	/** 资格审查（二） */
	APT2(1021812L),
	/** 技术标 */
	TEC(1021801L),
	/** 商务标 */
	BIZ(1021802L),
	/** 其他标 */
	OTH(1021803L),
	/** 综合 */
	SYN(1021806L);

	private final long id;
	BidTypeEnums(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
