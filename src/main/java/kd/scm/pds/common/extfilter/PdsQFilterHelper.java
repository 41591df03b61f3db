/*
 * Joins names with a bare comma; an empty list gives "".
 */
package kd.scm.pds.common.extfilter;

import java.util.List;

/**
 * 过滤条件辅助类
 */
public class PdsQFilterHelper {

	/**
	 * 多值条件在过滤描述中显示的文字：名称以“,”连接
	 */
	public static String buildNames(List<String> names) {
		return String.join(",", names);
	}
}
