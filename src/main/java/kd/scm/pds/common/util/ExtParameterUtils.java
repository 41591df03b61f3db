package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 扩展参数工具类：读取配置（如寻源流程 pds_flowconfig）的扩展参数分录 extparamentry（paramkey, paramvalue）
 */
public class ExtParameterUtils {

	/**
	 * 配置记录的扩展参数值；配置不存在或没有该参数时返回默认值
	 *
	 * @param configEntity 配置实体
	 * @param configId 配置主键
	 * @param key 参数标识
	 * @param defaultValue 默认值
	 * @param billId 业务单据主键
	 */
	public static Object getExtParameterValueById(String configEntity, long configId, String key,
			Object defaultValue, long billId) {
		if (configId == 0) {
			return defaultValue;
		}
		DynamicObject configObj = BusinessDataServiceHelper.loadSingle(configId, configEntity);
		if (null == configObj) {
			return defaultValue;
		}
		for (DynamicObject row : configObj.getDynamicObjectCollection("extparamentry")) {
			if (key.equals(row.getString("paramkey"))) {
				return row.get("paramvalue");
			}
		}
		return defaultValue;
	}

	/**
	 * Boolean 原样返回；"1"、"true" 为 true；其余为 false
	 */
	public static boolean convertToBoolen(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return null != value && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
	}
}
