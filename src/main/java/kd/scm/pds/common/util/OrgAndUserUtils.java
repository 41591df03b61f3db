/*
 * Reads the superior field of the bos_user row with the given id, and returns 0 when no such row
 * exists.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 组织与用户工具类
 */
public class OrgAndUserUtils {

	/**
	 * 用户的直接上级，没有时为 0
	 */
	public static long getSuperiorIdByUserId(long userId) {
		DynamicObject user = QueryServiceHelper.queryOne("bos_user", "superior",
				new QFilter[] {new QFilter("id", "=", userId)});
		return null == user ? 0L : user.getLong("superior");
	}
}
