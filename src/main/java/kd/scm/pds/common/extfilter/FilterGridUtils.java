/*
 * Loads the one filter config matching the entity and code and folds its condition rows into a
 * single QFilter. Rows are read in stored order, and the comparison text picks how each row's
 * value is parsed. The returned map always holds a "qfilter" key.
 */
package kd.scm.pds.common.extfilter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.enums.BillStatusEnum;

/**
 * 过滤配置工具类：实体和过滤编码的过滤条件配置在扩展过滤 pds_extfilter 上（basedata 为实体、number 为过滤编码，
 * 已审核且启用），条件行 entryfilter 为“字段 比较符 值”，各行以“并且”连接；in、not in 的值以“,”分隔
 */
public class FilterGridUtils {

	/**
	 * 获取配置的过滤条件，"qfilter" 为条件，没有配置时为 null
	 */
	public static Map<String, Object> getQFilter(String entityName, String number) {
		Map<String, Object> qfilterMap = new HashMap<>(2);
		// Preset to null so the map has the same key whether or not a config is found.
		qfilterMap.put("qfilter", null);
		QFilter configFilter = new QFilter("basedata", QCP.equals, entityName);
		configFilter.and("number", QCP.equals, number);
		configFilter.and("status", QCP.equals, BillStatusEnum.AUDIT.getVal());
		configFilter.and("enable", QCP.equals, "1");
		DynamicObject config = BusinessDataServiceHelper.loadSingle("pds_extfilter", "id,entryfilter",
				configFilter.toArray());
		if (null == config) {
			return qfilterMap;
		}
		QFilter qfilter = null;
		for (DynamicObject row : config.getDynamicObjectCollection("entryfilter")) {
			String compare = row.getString("filtercp");
			String value = row.getString("filtervalue");
			QFilter rowFilter;
			// The value is split on commas without trimming, so "a, b" gives "a" and " b".
			if (QCP.in.equals(compare) || QCP.not_in.equals(compare)) {
				rowFilter = new QFilter(row.getString("filterfield"), compare, Arrays.asList(value.split(",")));
			} else if (QCP.is_null.equals(compare) || QCP.is_notnull.equals(compare)) {
				// Null checks take no value, so any filtervalue on the row is ignored.
				rowFilter = new QFilter(row.getString("filterfield"), compare);
			} else {
				rowFilter = new QFilter(row.getString("filterfield"), compare, value);
			}
			// The first row starts the chain and each later row is and-ed on, so rows A and B give
			// A and B. A config with no rows leaves the filter null.
			qfilter = null == qfilter ? rowFilter : qfilter.and(rowFilter);
		}
		qfilterMap.put("qfilter", qfilter);
		return qfilterMap;
	}
}
