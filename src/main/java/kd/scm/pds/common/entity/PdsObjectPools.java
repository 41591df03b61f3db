/*
 * A static, process-wide map with no eviction or removal. Entries live until the process ends, and
 * a later put replaces the earlier one.
 */
package kd.scm.pds.common.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内对象池：按键缓存元数据、扩展资料等对象，线程安全，允许缓存 null 值
 */
public class PdsObjectPools {

	/** 代表缓存的 null 值 */
	private static final Object NULL_VALUE = new Object();

	/**
	 * Holds NULL_VALUE in place of null, because ConcurrentHashMap refuses null values.
	 */
	private static final Map<String, Object> POOLS = new ConcurrentHashMap<>();

	/**
	 * 取缓存对象，未缓存或缓存的是 null 时返回 null
	 */
	public static Object getInstance(String key) {
		Object value = POOLS.get(key);
		// A cached null and a key never put both come back as null.
		return value == NULL_VALUE ? null : value;
	}

	public static void putInstance(String key, Object value) {
		POOLS.put(key, value == null ? NULL_VALUE : value);
	}
}
