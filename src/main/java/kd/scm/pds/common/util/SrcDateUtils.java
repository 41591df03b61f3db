/*
 * Formats the platform's current time with a new formatter on each call, so no SimpleDateFormat is
 * shared between threads.
 */
package kd.scm.pds.common.util;

import java.text.SimpleDateFormat;

import kd.bos.servicehelper.TimeServiceHelper;

/**
 * 寻源日期工具类
 */
public class SrcDateUtils {

	/**
	 * 当前日期时间（yyyy-MM-dd HH:mm:ss）
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(TimeServiceHelper.now());
	}
}
