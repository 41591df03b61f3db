/*
 * Finds a scheme in two stages. Registered plugins first build a database filter on a shared
 * context. Then the schemes loaded by that filter are checked in memory, in id order, by isFit,
 * and the first that passes is returned. In both the enable and bizobject checks and the parameter
 * matching, a blank scheme field acts as a wildcard.
 */
package kd.scm.pds.common.extfilter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.SrmCommonUtil;

/**
 * 方案过滤工具类：取适用于业务单据的第一个方案（如标书过滤、归档、模板方案）。
 * 方案适用的条件：未禁用（enable 不为 "0"）；有 bizobject 字段时为空或等于业务对象；
 * 每个参数对应方案的同名字段（或参数名去掉 number 后的基础资料字段的编码）为空或等于参数值；
 * 并满足按“方案实体.过滤标识”注册的扩展过滤插件的条件。多个方案适用时取先创建的。
 */
public class SchemeFilterUtils {

	public static DynamicObject getFirstSchemeByBizObject(String bizEntity, DynamicObject billObj,
			String schemeEntity, String filterKey, Map<String, Object> params) {
		ExtFilterContext context = new ExtFilterContext();
		// Copies params, so the entityname and number entries added for the plugins never reach
		// the caller's map. isFit is given the caller's original params, not this copy.
		Map<String, Object> paramMap = null == params ? new HashMap<>() : new HashMap<>(params);
		paramMap.put("entityname", schemeEntity);
		paramMap.put("number", filterKey);
		context.setParamMap(paramMap);
		context.setBillObj(billObj);
		if (null != billObj) {
			DynamicProperty project = billObj.getDataEntityType().getProperty("project");
			// If the bill has a base-data property named project, the referenced project is used.
			// Otherwise, including when there is no such property, the bill itself serves as the
			// project.
			context.setProjectObj(project instanceof BasedataProp ? billObj.getDynamicObject("project") : billObj);
		}
		for (IExtFilterPlugin plugin : ExtFilterFactory.getInstance().getExtFilterInstance(schemeEntity, filterKey)) {
			plugin.buildQFilter(context);
		}
		QFilter qfilter = context.getQfilter();
		// Ordered by id. A null filter loads every scheme of the entity.
		DynamicObject[] schemes = BusinessDataServiceHelper.load(schemeEntity, "id",
				null == qfilter ? null : qfilter.toArray(), "id");
		for (DynamicObject scheme : schemes) {
			// The first fitting scheme is returned without checking the rest; no fit gives null.
			if (isFit(scheme, bizEntity, params)) {
				return scheme;
			}
		}
		return null;
	}

	public static long getFirstSchemeIdByBizObject(String bizEntity, DynamicObject billObj, String schemeEntity,
			String filterKey, Map<String, Object> params) {
		return SrmCommonUtil.getPkValue(getFirstSchemeByBizObject(bizEntity, billObj, schemeEntity, filterKey, params));
	}

	/**
	 * 适用于单据的第一个模板方案（pds_tplconfig）主键，没有时为 0
	 */
	public static long getFirstSchemeId(DynamicObject billObj, String filterKey, Map<String, Object> params) {
		// The bill's entity name is the biz object to match. A null bill gives null, which only
		// schemes with a blank bizobject accept.
		String bizEntity = null == billObj ? null : billObj.getDataEntityType().getName();
		return getFirstSchemeIdByBizObject(bizEntity, billObj, "pds_tplconfig", filterKey, params);
	}

	private static boolean isFit(DynamicObject scheme, String bizEntity, Map<String, Object> params) {
		DynamicObjectType type = scheme.getDataEntityType();
		// Only an explicit "0" disables a scheme; a scheme type without an enable field counts as
		// enabled.
		if (null != type.getProperty("enable") && "0".equals(scheme.getString("enable"))) {
			return false;
		}
		if (null != type.getProperty("bizobject") && !isBlankOrEqual(scheme, "bizobject", bizEntity)) {
			return false;
		}
		// With no params, the scheme fits as soon as it passes the enable and bizobject checks.
		if (null == params) {
			return true;
		}
		for (Map.Entry<String, Object> param : params.entrySet()) {
			String key = param.getKey();
			Object value = param.getValue();
			// A param named like a scheme field is compared directly. Otherwise a key ending in
			// "number" (six characters) whose prefix is a base-data field is compared with that
			// field's number: "suppliernumber" checks supplier.number. Keys matching neither are
			// ignored.
			if (null != type.getProperty(key)) {
				if (!isBlankOrEqual(scheme, key, value)) {
					return false;
				}
			} else if (key.endsWith("number")
					&& type.getProperty(key.substring(0, key.length() - 6)) instanceof BasedataProp) {
				if (!isBlankOrEqual(scheme, key.substring(0, key.length() - 6) + ".number", value)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean isBlankOrEqual(DynamicObject scheme, String field, Object value) {
		Object schemeValue = scheme.get(field);
		// A base-data reference compares by its primary key, so a parameter of 42 matches a
		// reference whose key is 42.
		if (schemeValue instanceof DynamicObject) {
			schemeValue = ((DynamicObject) schemeValue).getPkValue();
		}
		// A null or whitespace-only scheme value matches any parameter, null included.
		if (null == schemeValue || schemeValue.toString().trim().isEmpty()) {
			return true;
		}
		// Both sides compare as text, so Long 42 and "42" are equal but "42.0" is not.
		return null != value && schemeValue.toString().equals(value.toString());
	}
}
