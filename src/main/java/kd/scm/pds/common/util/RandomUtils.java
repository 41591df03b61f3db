/*
 * Draws from one shared SecureRandom; a bound of zero or less makes nextInt throw
 * IllegalArgumentException.
 */
package kd.scm.pds.common.util;

import java.security.SecureRandom;

/**
 * 随机数工具类
 */
public class RandomUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * [0, bound) 内的随机整数
	 */
	public static int getRandomInt(int bound) {
		return RANDOM.nextInt(bound);
	}
}
