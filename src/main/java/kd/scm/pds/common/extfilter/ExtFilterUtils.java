/*
 * Builds ORM query filters (QFilter) from filter-scheme settings and extension plugins, and reads
 * the ids those filters need from an ExtFilterContext. getExtQFilters ANDs the filter configured
 * through FilterGridUtils with the filter left on a shared context by each plugin that
 * ExtFilterFactory returns for the entity and number. A scheme's enabled field rows become
 * conditions in buildQFilter, which ANDs them into a map under "qfilter" and joins their readable
 * text under "description". The public getFieldMatchQFilter then merges that map into the context.
 * Other helpers read ids from context parameters or bill and project objects, with 0 as the "not
 * found" value, cache entity property maps as JSON in the page cache, and build filters that also
 * match records whose field is empty.
 */
package kd.scm.pds.common.extfilter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.constant.FieldTypeConstant;
import kd.scm.pds.common.util.MultiBasedataUtils;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsMetadataUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods and keeps no state of its own.
 */
public class ExtFilterUtils {

	/**
	 * 获取筛选方案中的筛选字段
	 */
	public static Set<String> getFilterFields(String filterNumber) {
		// 1、单据字段关联筛选方案
		QFilter qFilter = new QFilter("number", QCP.equals, filterNumber).or("basedata.number", QCP.equals, filterNumber);
		// 2、筛选方案状态为已审核
		qFilter.and("status", QCP.equals, BillStatusEnum.AUDIT.getVal());
		// 3、筛选方案为启用
		qFilter.and("enable", QCP.equals, "1");
		// 查询数据库
		DynamicObjectCollection rows = QueryServiceHelper.query(
				"pds_extfilter", "entryselect.fieldid", qFilter.toArray());
		// A scheme matches when its own number or its basedata number equals filterNumber, it is
		// audited and it is enabled. With no match the result is null rather than an empty set, so
		// callers must check for null.
		if(rows == null || rows.size() == 0) {
			return null;
		}
		// 取出字段名称放入集合
		return rows.stream().map(row -> row.getString("entryselect.fieldid")).collect(Collectors.toSet());
	}
	
	/**
	 * 获取表单中有取值的字段数量
	 * @param view
	 * @param filterNumber
	 * @return
	 */
	public static int getMatchFields(IFormView view, String filterNumber) {
		// Counts the scheme fields whose value on the form is not empty. It returns 0 when the
		// scheme has no fields.
		int count = 0;
		// 获取筛选方案中的筛选字段
		Set<String> fieldSet = getFilterFields(filterNumber);
		if (fieldSet == null || fieldSet.size() == 0) {
			return count;
		}
		for (String field : fieldSet) {
			Object obj = view.getModel().getValue(field);
			// Null, "" and any value whose text is "0" count as empty. The "0" case covers, for
			// example, a Long 0.
			if (Objects.isNull(obj) || String.valueOf(obj).equals("") || String.valueOf(obj).equals("0")) {
				continue;
			} else {
				// A BigDecimal zero such as 0.00 prints as "0.00" and gets past the "0" text check
				// above, so it is compared numerically instead.
				if (obj instanceof BigDecimal) {
					BigDecimal bigDecimal = (BigDecimal) obj;
					if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
						continue;
					}
				}
				// An empty multi-select collection also counts as having no value.
				if (obj instanceof DynamicObjectCollection) {
					DynamicObjectCollection objCol = (DynamicObjectCollection) obj;
					long size = objCol.size();
					if (size == 0L) {
						continue;
					}
				}
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 通过扩展插件来创建屏蔽条件
	 * 
	 * @param entityName
	 * @param number
	 * @return
	 */
	public static QFilter getExtFilterByPlugin(String entityName, String number, IFormView view, Map<String, Object> paramMap) {
		ExtFilterContext context = new ExtFilterContext();
		// When the caller passes a map, it is changed in place: its "entityname" and "number" keys
		// are overwritten before the plugins read them.
		if(null == paramMap) {
			paramMap = new HashMap<>(4);
		}
		paramMap.put("entityname", entityName);
		paramMap.put("number", number);
		context.setParamMap(paramMap);
		context.setView(view);
		// All plugins share one context and run in list order. Each may set or extend the context
		// filter, so the result is whatever the last plugin leaves there.
		List<IExtFilterPlugin> extFilters = ExtFilterFactory.getInstance().getExtFilterInstance(entityName, number);
		
		if(null != extFilters && extFilters.size() > 0) {
			for(IExtFilterPlugin extFilter : extFilters) {
				extFilter.buildQFilter(context);
			}
		}
		// This is null when no plugin set a filter.
		return context.getQfilter();
	}
	
	/**
	 * 通过过滤配置和扩展插件来创建屏蔽条件
	 * 
	 * @param entityName
	 * @param number
	 * @return
	 */
	public static QFilter getExtQFilters(String entityName, String number, IFormView view, Map<String, Object> paramMap) {
		QFilter qFilter = null;
		// The configured filter is read from the "qfilter" key of the returned map and may be
		// absent.
		Map<String, Object> qFilterMap = FilterGridUtils.getQFilter(entityName, number);
		if(!Objects.isNull(qFilterMap.get("qfilter"))) {
			qFilter = (QFilter) qFilterMap.get("qfilter");
		}
		QFilter plugQFilter = getExtFilterByPlugin(entityName, number, view, paramMap);
		// Either part may be missing. When both are missing, the method returns null.
		if(plugQFilter != null) {
			if(qFilter == null) {
				qFilter = plugQFilter;
			} else {
				qFilter.and(plugQFilter);
			}
		}
		return qFilter;
	}
	
	/**
	 * 获取满足筛选方案条件的值
	 * @param schemeObj
	 * @param valueObj
	 * @return
	 */
	private static Map<String, Object> getFieldMatchQFilter(DynamicObject schemeObj, DynamicObject valueObj) {
		// A null input or a scheme with no field rows gives null, which the public overload treats
		// as nothing to add.
		if(null == schemeObj || null == valueObj) {
			return null;
		}
		
		DynamicObjectCollection rows = schemeObj.getDynamicObjectCollection("entryentity_field");
		if(rows.size() == 0) {
			return null;
		}
		
		// Both keys start as null. The first usable row sets them, and each later row extends
		// them.
		Map<String, Object> qfilterMap = new HashMap<>(2);
		qfilterMap.put("qfilter", null);
		qfilterMap.put("description", null);
		for(DynamicObject row : rows) {
			// 是否启用
			if(!row.getBoolean("fieldenable")) {
				continue;
			}
			// 记录值
			buildQFilter(schemeObj, valueObj, row, qfilterMap);
		}
		
		return qfilterMap;
	}
	
	/**
	 * 根据筛选方案行组装过滤条件和描述
	 * @param schemeObj
	 * @param valueObj
	 * @param row
	 * @param qfilterMap
	 */
	private static void buildQFilter(DynamicObject schemeObj, DynamicObject valueObj, DynamicObject row, Map<String, Object> qfilterMap) {
		// 读取字段和条件参数
		String queryField = row.getString("queryfield");
		String queryFieldType = row.getString("queryfieldtype");
		String queryFieldName = row.getString("queryfieldname");
		String valueField = row.getString("valuefield");
		String valueFieldType = row.getString("valuefieldtype");
		String matchType = row.getString("matchtype");
		// A row that lacks a query field, a value field or a match type is ignored.
		if(StringUtils.isBlank(queryField) || StringUtils.isBlank(valueField) || StringUtils.isBlank(matchType)) {
			return;
		}
		
		if(FieldTypeConstant.getMulBasedataType().contains(queryFieldType)) {
			// A multi-select basedata query field is matched on its fbasedataid sub-field, so
			// "material" becomes "material.fbasedataid".
			queryField += '.' + "fbasedataid";
		}
		
		Map<String, Object> valueMap = getConditionValue(valueObj, valueField, valueFieldType);
		// When the source bill has no value for the value field, no condition is added for this
		// row.
		if(null == valueMap || null == valueMap.get("value")) {
			return;
		}
		
		// 对象字段的条件默认值处理
		if(FieldTypeConstant.getBasedataType().contains(valueFieldType) || valueObj.get(valueField) instanceof DynamicObject) {
			// A single basedata value is compared by its primary key, so the configured match type
			// is replaced by equals.
			matchType = QCP.equals;
		}
				
		// 多选字段的条件默认值处理
		if((FieldTypeConstant.getMulBasedataType().contains(valueFieldType)
				|| valueObj.get(valueField) instanceof DynamicObjectCollection)
				&& !matchType.equals("in") && !matchType.equals("not in")) {
			// A multi-select value is a set of ids. Equals, "match" and "exists" become "in"; any
			// other type, for example "!=", becomes "not in". A type that is already "in" or "not
			// in" is kept.
			if(matchType.equals(QCP.equals) || matchType.equals("match") || matchType.equals("exists")) {
				matchType = "in";
			} else {
				matchType = "not in";
			}
		}
		
		QFilter qfilters = (QFilter) qfilterMap.get("qfilter");
		Object value = valueMap.get("value");

		if(matchType.equals(QCP.like)) {
			// For "like", the value is wrapped in wildcards, so "abc" becomes "%abc%".
			value = "%" + value + "%";
		}
		QFilter qfilter = new QFilter(queryField, matchType, value);

		// 查询字段值为空时也匹配
		if(row.getBoolean("fieldenable")) {
			// The condition is widened so that records whose query field is empty also match. This
			// means a multi-select with no entries, a basedata or number field of 0, a null date,
			// or the empty text forms in addStringNullFilter.
			if(FieldTypeConstant.getMulBasedataType().contains(queryFieldType)) {
				qfilter.or(queryField, QCP.is_null, 0L);
			} else if(FieldTypeConstant.getBasedataType().contains(queryFieldType)) {
				qfilter.or(queryField, QCP.equals, 0L);
			} else if(FieldTypeConstant.getNumberType().contains(queryFieldType)) {
				qfilter.or(queryField, QCP.equals, 0L);
			} else if(FieldTypeConstant.getDateType().contains(queryFieldType)) {
				qfilter.or(queryField, QCP.equals, null);
			} else if(FieldTypeConstant.getTextType().contains(queryFieldType)) {
				addStringNullFilter(queryField, qfilter);
			}
		}
		
		// 组装条件
		if(null != qfilters) {
			// Each row's condition is ANDed onto the conditions of the rows before it.
			qfilters.and(qfilter);
		} else {
			qfilters = qfilter;
		}
		if(null != qfilters) {
			qfilterMap.put("qfilter", qfilters);
		}
		
		// 记录描述
		StringBuilder descriptions = (StringBuilder) qfilterMap.get("description");
		String matchTypeName = getMatchTypeName(matchType);
		Object descriptionValue = valueMap.get("description");
		StringBuilder description = new StringBuilder().append(ResManager.loadKDString(" 并且 ", "ExtFilterUtils_0",
				"scm-pds-common")).append(queryFieldName)
				.append(' ').append(matchTypeName)
				.append(' ').append(descriptionValue);
		if(null != descriptions) {
			descriptions.append(description);
		} else {
			descriptions = description;
		}
		if(null != descriptions) {
			qfilterMap.put("description", descriptions);
		}
	}
	
	/**
	 * 获取匹配方式名称
	 * @param matchType
	 * @return
	 */
	private static String getMatchTypeName(String matchType) {
		String matchTypeName = matchType;
		// Only equals, "in", "match", "like" and "ftlike" get localized labels. Any other type,
		// such as "not in", is shown as its raw operator text.
		switch(matchType) {
		case QCP.equals :
			matchTypeName = ResManager.loadKDString(" 等于 ", "ExtFilterUtils_1",
					"scm-pds-common");
			break;
		case "in" :
			matchTypeName = ResManager.loadKDString(" 包括 ", "ExtFilterUtils_2",
					"scm-pds-common");
			break;
		case "match" :
			matchTypeName = ResManager.loadKDString(" 匹配 ", "ExtFilterUtils_3",
					"scm-pds-common");
			break;
		case "like":
		case "ftlike" :
			matchTypeName = ResManager.loadKDString(" 相似 ", "ExtFilterUtils_4",
					"scm-pds-common");
			break;
		}
		return matchTypeName;
	}
	
	/**
	 * 获取值
	 * @param valueObj
	 * @param valueField
	 * @param valueFieldType
	 * @return
	 */
	private static Map<String, Object> getConditionValue(DynamicObject valueObj, String valueField, String valueFieldType) {
		Map<String, Object> valueMap = new HashMap<>(2);
		Object value = null;
		// Reading a field the object does not have throws. That case, a null value and an empty
		// text value all return a map without "value", which makes buildQFilter skip the row.
		try {
			value = valueObj.get(valueField);
		}catch(Exception e) {
			return valueMap;
		}
		
		if(null == value || value.toString().length() == 0) {
			return valueMap;
		}

		// A single basedata value becomes its primary key, with its name as the description. If
		// reading the name fails, the description stays unset.
		if(valueFieldType.equals("BasedataEdit") || valueObj.get(valueField) instanceof DynamicObject) {
			valueMap.put("value", SrmCommonUtil.getPkValue((DynamicObject)value));
			try {
				valueMap.put("description", ((DynamicObject)value).getString("name"));
			}catch(Exception e) {}
		} else if(valueFieldType.equals("MulBasedataEdit") || valueObj.get(valueField) instanceof DynamicObjectCollection) {
			// A multi-select value becomes its set of basedata ids, and an empty set counts as no
			// value. The selected names are joined by PdsQFilterHelper.buildNames to form the
			// description.
			Set<Long> valueSet = MultiBasedataUtils.getBasedataIdSet(valueObj, valueField);
			if(valueSet.size() <= 0) {
				return valueMap;
			}
			valueMap.put("value", valueSet);

			List<String> selectNames = ((DynamicObjectCollection)valueObj.get(valueField)).stream().map(row->row.getString("fbasedataid.name")).collect(Collectors.toList());
			String description = PdsQFilterHelper.buildNames(selectNames);
			valueMap.put("description", description);
		} else {
			// A plain value serves as both the condition value and its description.
			valueMap.put("value", value);
			valueMap.put("description", value);
		}
		return valueMap;
	}
	
	/**
	 * 获取符合筛选方案条件的过滤条件
	 * @param context
	 * @param schemeObj
	 * @param valueObj
	 */
	public static void getFieldMatchQFilter(ExtFilterContext context, DynamicObject schemeObj, DynamicObject valueObj) {
		Map<String, Object> fieldQFilterMap = ExtFilterUtils.getFieldMatchQFilter(schemeObj, valueObj);
		// A non-null "qfilter" means the same buildQFilter call also set "description", so the
		// toString below has a value to read.
		if(null == fieldQFilterMap || null == fieldQFilterMap.get("qfilter")) {
			return;
		}
		QFilter qfilter = context.getQfilter();
		if(null == qfilter) {
			context.setQfilter((QFilter)fieldQFilterMap.get("qfilter"));
		} else {
			// The scheme conditions are ANDed onto whatever filter the context already holds.
			context.setQfilter(qfilter.and((QFilter)fieldQFilterMap.get("qfilter")));
		}
		StringBuilder sb = context.getDescription();
		// An empty context description is replaced. A non-empty one has this text appended to it.
		if(null == sb || sb.length() == 0) {
			context.setDescription(new StringBuilder(fieldQFilterMap.get("description").toString()));
		} else {
			Object description = fieldQFilterMap.get("description");
			if(null != description) {
				context.setDescription(sb.append(new StringBuilder(description.toString())));
			}
		}
	}
	
	/**
	 * 根据筛选方案设置字段的显示隐藏
	 * @param schemdId
	 * @param entityName
	 * @param view
	 * @param isVisible
	 */
	public static void setProperiesVisibleByScheme(long schemdId, String entityName, IFormView view, Boolean isVisible) {
		// An id with no record of entityName leaves every field's visibility unchanged.
		if(!QueryServiceHelper.exists(entityName, schemdId)) {
			return;
		}
		Set<String> fields = new HashSet<>(16);
		List<DynamicObject> enableRows;
		List<DynamicObject> fieldRows;
		String field;
		
		DynamicObject schemeObj = BusinessDataServiceHelper.loadSingle(schemdId, entityName);
		DynamicObjectCollection rows = schemeObj.getDynamicObjectCollection("entryentity");
		// Fields come from the display fields of enabled "entryentity" rows and from the value
		// field of every "entryentity_field" row, whether or not that row is enabled. The set
		// removes duplicates, and all fields get the same visibility.
		if(rows.size() > 0) {
			enableRows = rows.stream().filter(
					e -> e.getBoolean("entryenable") && !StringUtils.isEmpty(e.getString("displayfields"))
					).collect(Collectors.toList());
			for(DynamicObject row : enableRows) {
				fields.addAll(PdsCommonUtils.getMulComboFieldValue(row, "displayfields"));
			}
		}
		rows = schemeObj.getDynamicObjectCollection("entryentity_field");
		if(rows.size() > 0) {
			fieldRows = rows.stream().filter(e -> !StringUtils.isEmpty(e.getString("valuefield"))).collect(Collectors.toList());
			for(DynamicObject row : fieldRows) {
				field = row.getString("valuefield");
				if(null != field && field.length() > 0) {
					fields.add(field);
				}
			}
		}
		
		for(String f : fields) {
			view.setVisible(isVisible, f);
		}
	}
	
	/**
	 * 设置属性类别
	 * @param view
	 * @param entityName
	 * @param newValue
	 * @param fieldName
	 * @param index
	 */
	public static void setPropertyType(IFormView view, String entityName, Object newValue, String fieldName, int index) {
		// A cleared value clears the target field. For queryfieldtype it also clears
		// queryfieldname on the same row.
		if(null == newValue || newValue.toString().length() == 0) {
			view.getModel().setValue(fieldName, null, index);
			if(fieldName.equals("queryfieldtype")) {
				view.getModel().setValue("queryfieldname", null, index);
			}
			return;
		}
		Map<String, String> proTypeMap = getProMapFromPageCache(view, entityName, "protype");
		// newValue is a property key. Its type comes from the "protype" map, and only
		// queryfieldtype also gets a display name from the "pro" map.
		view.getModel().setValue(fieldName, proTypeMap.get(newValue.toString()), index);
		if(fieldName.equals("queryfieldtype")) {
			Map<String, String> proMap = getProMapFromPageCache(view, entityName, "pro");
			view.getModel().setValue("queryfieldname", proMap.get(newValue.toString()), index);
		}
	}
	
	/**
	 * 从缓存中获取属性集
	 * @param view
	 * @param entityName
	 * @param type
	 * @return
	 */
	private static Map<String, String> getProMapFromPageCache(IFormView view, String entityName, String type) {
		Map<String, String> proMap = new HashMap<>();
		// The key combines entity and kind, such as entityName + "_protype". The first call builds
		// the map from entity metadata and stores it as JSON, and later calls on the same page
		// deserialize that JSON.
		String key = entityName + '_' + type;
		String proMapString = view.getPageCache().get(key);
		if(null != proMapString) {
			proMap = SerializationUtils.fromJsonString(proMapString, proMap.getClass());
		} else {
			// 获取实体对应字段字典
			if(type.equals("pro")) {
				proMap = PdsMetadataUtil.getProMap(entityName, true);
			} else {
				proMap = PdsMetadataUtil.getProTypeMap(entityName, true);
			}
			// 放入缓存
			view.getPageCache().put(key, SerializationUtils.toJsonString(proMap));
		}
		return proMap;
	}
	
	/**
	 * 从上下文中获取参数值
	 * @param context
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getParamValueFromContext(ExtFilterContext context, String key) {
		// The cast is unchecked, so a stored value of another type fails with ClassCastException
		// where the caller assigns it.
		Map<String, Object> paramMap = context.getParamMap();
		if(null == paramMap) {
			return null;
		}
		Object obj = paramMap.get(key);
		if(null == obj) {
			return null;
		}
		return (T)obj;
	}
	
	/**
	 * 从上下文中获取项目对象
	 * @param context
	 * @return
	 */
	public static DynamicObject getProjectObjFromContext(ExtFilterContext context) {
		// An object set on the context takes precedence over the "project" parameter.
		DynamicObject projectObj = context.getProjectObj();
		if(null == projectObj) {
			projectObj = getParamValueFromContext(context, "project");
		}
		return projectObj;
	}
	
	/**
	 * 从上下文中获取寻源方式id
	 * @param context
	 * @return
	 */
	public static long getSourceTypeIdFromContext(ExtFilterContext context) {
		// A positive "sourcetype" parameter wins. Otherwise the id is read from the project
		// object, through its "project" reference when the object is not a project bill. A read
		// error keeps the value from the parameter step.
		long sourceTypeId = PdsCommonUtils.object2Long(getParamValueFromContext(context, "sourcetype"));
		if(sourceTypeId > 0L) {
			return sourceTypeId;
		}
		DynamicObject projectObj = getProjectObjFromContext(context);
		if(null == projectObj) {
			return 0L;
		}
		try {
			if(PdsCommonUtils.isNotProjectBill(projectObj.getDataEntityType().getName())) {
				sourceTypeId = SrmCommonUtil.getPkValue(projectObj.getDynamicObject("project.sourcetype"));
			} else {
				sourceTypeId = SrmCommonUtil.getPkValue(projectObj.getDynamicObject("sourcetype"));
			}
		} catch(Exception e) {}
		return sourceTypeId;
	}
	
	/**
	 * 从上下文中获取寻源流程id
	 * @param context
	 * @return
	 */
	public static long getSourceFlowIdFromContext(ExtFilterContext context) {
		// This follows the same order as getSourceTypeIdFromContext, using the "srctype" parameter
		// and field.
		long sourceFlowId = PdsCommonUtils.object2Long(getParamValueFromContext(context, "srctype")); 
		if(sourceFlowId > 0L) {
			return sourceFlowId;
		}
		DynamicObject projectObj = getProjectObjFromContext(context);
		if(null == projectObj) {
			return 0L;
		}
		try {
			if(PdsCommonUtils.isNotProjectBill(projectObj.getDataEntityType().getName())) {
				sourceFlowId = SrmCommonUtil.getPkValue(projectObj.getDynamicObject("project.srctype"));
			} else {
				sourceFlowId = SrmCommonUtil.getPkValue(projectObj.getDynamicObject("srctype"));
			}
		} catch(Exception e) {}
		return sourceFlowId;
	}
	
	/**
	 * 从上下文中获取采购申请类型id
	 * @param context
	 * @return
	 */
	public static long getReqTypeIdFromContext(ExtFilterContext context) {
		// A positive "reqtype" parameter wins. Otherwise the id is read from the bill object's
		// reqtype, and a read error keeps the earlier value.
		long reqTypeId = PdsCommonUtils.object2Long(getParamValueFromContext(context, "reqtype")); 
		if(reqTypeId > 0L) {
			return reqTypeId;
		}
		DynamicObject billObj = getReqObjFromContext(context);
		if(null == billObj) {
			return 0L;
		}
		try {
			reqTypeId = SrmCommonUtil.getPkValue(billObj.getDynamicObject("reqtype"));
		} catch(Exception e) {}
		return reqTypeId;
	}
	
	/**
	 * 从上下文中获取采购计划类型
	 * @param context
	 * @return
	 */
	public static long getPlanTypeIdFromContext(ExtFilterContext context) {
		// This follows the same order as getReqTypeIdFromContext, using "plantype".
		long planTypeId = PdsCommonUtils.object2Long(getParamValueFromContext(context, "plantype")); 
		if(planTypeId > 0L) {
			return planTypeId;
		}
		DynamicObject reqObj = getReqObjFromContext(context);
		if(null == reqObj) {
			return 0L;
		}
		try {
			planTypeId = SrmCommonUtil.getPkValue(reqObj.getDynamicObject("plantype"));
		} catch(Exception e) {}
		return planTypeId;
	}
	
	/**
	 * 从上下文中获取采购组织
	 * @param context
	 * @return
	 */
	public static long getReqOrgIdFromContext(ExtFilterContext context) {
		// This follows the same order as getReqTypeIdFromContext, using "org".
		long reqOrgId = PdsCommonUtils.object2Long(getParamValueFromContext(context, "org")); 
		if(reqOrgId > 0L) {
			return reqOrgId;
		}
		DynamicObject reqObj = getReqObjFromContext(context);
		if(null == reqObj) {
			return 0L;
		}
		try {
			reqOrgId = SrmCommonUtil.getPkValue(reqObj.getDynamicObject("org"));
		} catch(Exception e) {}
		return reqOrgId;
	}
	
	/**
	 * 从上下文中获取单据对象
	 * @param context
	 * @return
	 */
	public static DynamicObject getReqObjFromContext(ExtFilterContext context) {
		// The context's bill object comes first, then the "reqobj" parameter.
		DynamicObject reqObj = context.getBillObj();
		if(null == reqObj) {
			reqObj = getParamValueFromContext(context, "reqobj");
		}
		return reqObj;
	}
	
	/**
	 * 获取应用Id
	 * @return
	 */
	public static String getAppId(ExtFilterContext context) {
		// Unlike getReqObjFromContext, this ignores the "reqobj" parameter and returns "" when the
		// context has no bill object.
		if(null == context.getBillObj()) {
			return "";
		} else {
			// The app id is the first three characters of the entity name, so "src_bidchange"
			// gives "src".
			return context.getBillObj().getDataEntityType().getName().substring(0, 3);
		}
	}
	
	/**
	 * 从变更单中获取变更类型id
	 * @param billObj
	 * @return
	 */
	public static long getChangeTypeId(DynamicObject billObj) {
		if(billObj == null) {
			return 0L;
		}
		// Only the two bid change entities carry a change type; any other bill gives 0.
		if(!billObj.getDataEntityType().getName().equals("src_bidchange")
				&& !billObj.getDataEntityType().getName().equals("tnd_bidchange")) {
			return 0L;
		}
		DynamicObject obj = null;
		try {
			obj = billObj.getDynamicObject("template");
		} catch(Exception e) {}
		if(null == obj) {
			return 0L;
		}
		return SrmCommonUtil.getPkValue(obj);
	}
	
	/**
	 * 从单据或其所属项目中获取指定基础资料字段的id
	 * @param billObj
	 * @param fieldName
	 * @return
	 */
	public static long getSourceFlowOrSourceTypeId(DynamicObject billObj, String fieldName) {
		if(billObj == null) {
			return 0L;
		}
		DynamicObject projectObj = billObj;
		// A bill that is not a project bill is read through its "project" reference. When that
		// reference is empty, the result is 0.
		if(PdsCommonUtils.isNotProjectBill(billObj.getDataEntityType().getName())) {
			projectObj = projectObj.getDynamicObject("project");
			if(null == projectObj) {
				return 0L;
			}
		}
		DynamicObject obj = null;
		try {
			obj = projectObj.getDynamicObject(fieldName);
		} catch(Exception e) {}
		if(null == obj) {
			return 0L;
		}
		return SrmCommonUtil.getPkValue(obj);
	}
	
	/**
	 * 获取字符串过滤条件
	 * @param keyFeld
	 * @param value
	 * @return
	 */
	public static QFilter getStringFilter(String keyFeld, String value) {
		QFilter qfilter = new QFilter(keyFeld, QCP.equals, value);
		addStringNullFilter(keyFeld, qfilter);
		return qfilter;
	}
	
	/**
	 * 获取字符串过滤条件
	 * @param keyFeld
	 * @param valueSet
	 * @return
	 */
	public static QFilter getStringFilter(String keyFeld, Set<String> valueSet) {
		QFilter qfilter = new QFilter(keyFeld, QCP.in, valueSet);
		addStringNullFilter(keyFeld, qfilter);
		return qfilter;
	}
	
	/**
	 * 字符串为空过滤条件
	 * @param keyFeld
	 * @param qfilter
	 */
	public static void addStringNullFilter(String keyFeld, QFilter qfilter) {
		// Besides matching the value, the filter also matches "", a single space, null and ",,".
		qfilter.or(keyFeld, QCP.equals, "");
		qfilter.or(keyFeld, QCP.equals, " ");
		qfilter.or(keyFeld, QCP.is_null, "");
		qfilter.or(keyFeld, QCP.equals, ",,");
	}
	
	/**
	 * 获取单个基础资料过滤条件
	 * @param keyFeld
	 * @param value
	 * @return
	 */
	public static QFilter getBaseDataFilter(String keyFeld, long value) {
		QFilter qfilter = new QFilter(keyFeld, QCP.equals, value);
		// A basedata id of 0 means the field is unset, so unset records match as well.
		qfilter.or(keyFeld, QCP.equals, 0);
		return qfilter;
	}
	
	/**
	 * 获取多个基础资料过滤条件
	 * @param keyFeld
	 * @param valueSet
	 * @return
	 */
	public static QFilter getBaseDataFilter(String keyFeld, Set<Long> valueSet) {
		QFilter qfilter = new QFilter(keyFeld, QCP.in, valueSet);
		qfilter.or(keyFeld, QCP.equals, 0);
		return qfilter;
	}
	
	/**
	 * 获取多选基础资料单值过滤条件
	 * @param keyFeld
	 * @param value
	 * @return
	 */
	public static QFilter getMultiBaseDataFilter(String keyFeld, long value) {
		QFilter qfilter = new QFilter(keyFeld + '.' + "fbasedataid", QCP.equals, value);
		// A null fbasedataid matches records with nothing selected in the multi-select field.
		qfilter.or(keyFeld + '.' + "fbasedataid", QCP.is_null, 0L);
		return qfilter;
	}
	
	/**
	 * 获取多选基础资料多值过滤条件
	 * @param keyFeld
	 * @param valueSet
	 * @return
	 */
	public static QFilter getMultiBaseDataFilter(String keyFeld, Set<Long> valueSet) {
		QFilter qfilter = new QFilter(keyFeld + '.' + "fbasedataid", QCP.in, valueSet);
		qfilter.or(keyFeld + '.' + "fbasedataid", QCP.is_null, 0L);
		return qfilter;
	}
	
	/**
	 * 获取流程业务节点id
	 * @param entityKey
	 * @return
	 */
	public static long getBizNodeId(String entityKey) {
		if(null == entityKey) {
			return 0L;
		}
		QFilter nodeFilter = new QFilter("bizobject.number", QCP.equals, entityKey);
		// The first pds_biznode whose business object number equals entityKey gives the id. When
		// there is none, the result is 0.
		DynamicObject nodeObj = QueryServiceHelper.queryOne("pds_biznode", "id", nodeFilter.toArray());
		if(null == nodeObj) {
			return 0L;
		}
		return nodeObj.getLong("id");
	}
}
