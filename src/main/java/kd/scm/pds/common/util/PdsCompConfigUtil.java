/*
 * Picks which enabled component configuration (pds_compconfig) applies to a business object, then
 * reads that configuration's entry rows to list field keys by their visible, editable or required
 * flags. A lookup first finds the enabled registration in pds_compreg for the entity and component
 * number. It then loads the enabled configurations tied to that registration's business node and
 * component. Each configuration is keyed by its group property values joined with '_'. The bill's
 * own values for the same properties are scored against each key to choose the best match. Bill
 * values pass through an IGetValFunction, and the default one reads certain empty fields from the
 * bill's project.
 */
package kd.scm.pds.common.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.function.IGetValFunction;

/**
 * PDS构件配置工具类
 *
 */
public class PdsCompConfigUtil {

	/**
	 * 获取构件配置
	 * @param entityKey 实体标识，可为空
	 * @param compKey 构件标识，可为空
	 * @return
	 */
	public static DynamicObject getCompConfig(String entityKey, String compKey) {
		// A null entityKey or compKey drops that condition, which leaves the registration filter
		// broader.
		QFilter bidCompfilter = new QFilter("enable", QCP.equals, "1");
		if (null != entityKey)
			bidCompfilter.and("biznode.bizobject", QCP.equals, entityKey);
		if (null != compKey)
			bidCompfilter.and("bizobject.number", QCP.equals, compKey);
		DynamicObject bidComp = BusinessDataServiceHelper.loadSingle("pds_compreg", "id,biznode,bizobject",
				new QFilter[] { bidCompfilter });
		if (null == bidComp)
			return null;
		String selectFields = "id";
		// Only id and the entryentity fields are selected, so other header fields of the
		// configuration are not loaded here.
		selectFields = kd.scm.common.util.DynamicObjectUtil.getEntrySelectfields(selectFields, "pds_compconfig", "entryentity", false);
		QFilter filter = new QFilter("enable", QCP.equals, "1");
		DynamicObject bizNode = bidComp.getDynamicObject("biznode");
		// Without a business node on the registration, configurations are matched on the component
		// alone.
		if (null != bizNode) {
			filter.and("biznode", QCP.equals, Long.parseLong(bizNode.getPkValue().toString()));
		}
		filter.and("component", QCP.equals, Long.parseLong(bidComp.getPkValue().toString()));
		DynamicObject compConfig = BusinessDataServiceHelper.loadSingle("pds_compconfig", selectFields,
				new QFilter[] { filter });
		return compConfig;
	}

	/**
	 * 根据业务对象和构件获取构件配置，可自定义分组属性和属性值获取函数
	 * @param obj 业务对象，必填
	 * @param compKey 构件标识，必填
	 * @param groupPros 分组属性， 必填（该参数如果是包含审批备注的规则配置单，需要包含purchaser字段）
	 * @param getValFunction 获取属性值函数，可为空
	 * @return
	 */
	public static DynamicObject getCompConfig(DynamicObject obj, String compKey, List<String> groupPros,IGetValFunction getValFunction) {
		DynamicObject[] compConfigs = getCompconfigObjs(obj, compKey);
		if (null == compConfigs)
			return null;
		// isBill is true, so the purchaser position holds the current user id rather than the
		// bill's purchaser.
		List<String> proValList = getVals(obj, groupPros, true,getValFunction);
		int maxMatchCount = 0;
		DynamicObject compConfig = null;
		Map<String, DynamicObject> groupKeyCompConfigMap = groupCompConfig(compConfigs, groupPros);
		for (Map.Entry<String, DynamicObject> configEntry : groupKeyCompConfigMap.entrySet()) {
			String groupKey = configEntry.getKey();
			// Splitting the key recovers one value per group property, in the same order as
			// groupPros and proValList.
			String[] vals = groupKey.split("_");
			int matchCount = 0;
			int nullCount = 0;
			boolean isAllNull = true;
			// At each position an equal value counts as a match, and a config value of "null" that
			// does not match counts as a wildcard. Any other value is a mismatch.
			for (int i = 0; i < proValList.size(); i++) {
				boolean isMatch = false;
				if (proValList.get(i).equals(vals[i])) {
					matchCount++;
					isMatch = true;
				}
				if (!"null".equals(vals[i])) {
					isAllNull = false;
				} else if (!isMatch) {
					nullCount++;
				}
			}
			// A config qualifies only if every position is a match or a wildcard, and it wins with
			// the most matches. Example: the bill has [A,B,C], so "A_null_C" scores 2+1=3 and is
			// kept with 2 matches, while "A_X_C" scores 2+0 and is rejected. Ties keep the first
			// config found, in HashMap order.
			if (maxMatchCount < matchCount
					&& matchCount + nullCount == proValList.size()) {
				maxMatchCount = matchCount;
				compConfig = configEntry.getValue();
				continue;
			} else if (maxMatchCount == 0 && matchCount == 0 && isAllNull) {
				compConfig = configEntry.getValue();
			}
		}
		return compConfig;
	}
	
	/**
	 * 根据业务对象和构件获取构件配置，可自定义分组属性，该方法带有默认的属性void值处理
	 * @param obj 业务对象， 必填
	 * @param compKey 构件标识，必填
	 * @param groupPros 分组属性， 必填（该参数如果是包含审批备注的规则配置单，需要包含purchaser字段）
	 * @return
	 */
	public static DynamicObject getCompConfig(DynamicObject obj, String compKey, List<String> groupPros){
		// A null function makes getVals use the default that reads values from the project.
		return getCompConfig(obj,compKey,groupPros,null);
	}

	/**
	 * 根据业务对象和构件获取构件配置，默认分组属性为寻源类型，寻源类别，源单类型，采购部门，采购员，寻源方式, 该方法带有默认的属性void值处理
	 * @param obj 业务对象，必填
	 * @param compKey 组件标识，必填
	 * @return
	 */
	public static DynamicObject getCompConfig(DynamicObject obj, String compKey) {
		List<String> groupPros = getGroupKeys();
		return getCompConfig(obj, compKey, groupPros);
	}

	/**
	 * 获取配置单
	 * @param obj 业务对象，必填
	 * @param compKey 组价标识，必填
	 * @return
	 */
	public static DynamicObject[] getCompconfigObjs(DynamicObject obj, String compKey) {
		if (null == obj)
			return null;
		String entityKey = obj.getDynamicObjectType().getName();
		QFilter bidCompfilter = new QFilter("enable", QCP.equals, "1");
		if (null != entityKey)
			bidCompfilter.and("biznode.bizobject", QCP.equals, entityKey);
		if (null != compKey)
			bidCompfilter.and("bizobject.number", QCP.equals, compKey);
		DynamicObject bidComp = BusinessDataServiceHelper.loadSingle("pds_compreg", "id,biznode,bizobject",
				new QFilter[] { bidCompfilter });
		if (null == bidComp)
			return null;
		// Unlike the first getCompConfig, all header fields are selected together with the entry
		// fields.
		String selectFields = kd.scm.common.util.DynamicObjectUtil.getSelectfields("pds_compconfig", false);
		selectFields = kd.scm.common.util.DynamicObjectUtil.getEntrySelectfields(selectFields,"pds_compconfig", "entryentity", false);
		QFilter filter = new QFilter("enable", QCP.equals, "1");
		DynamicObject bizNode = bidComp.getDynamicObject("biznode");
		if (null != bizNode) {
			filter.and("biznode", QCP.equals, Long.parseLong(bizNode.getPkValue().toString()));
		}
		filter.and("component", QCP.equals, Long.parseLong(bidComp.getPkValue().toString()));
		DynamicObject[] compConfigs = BusinessDataServiceHelper.load("pds_compconfig", selectFields,
				new QFilter[] { filter });
		// An empty result is turned into null, so callers need to check only for null.
		if (compConfigs.length == 0)
			return null;
		return compConfigs;
	}

	/**
	 * 配置单进行分组，根据不同的属性分组
	 * @param compConfigs 配置单
	 * @param groupPros 分组属性，必填
	 * @return
	 */
	public static Map<String, DynamicObject> groupCompConfig(DynamicObject[] compConfigs, List<String> groupPros) {
		// When two configs share a group key, the later one overwrites the earlier, so one config
		// survives per value combination.
		Map<String, DynamicObject> groupKeyCompConfigMap = new HashMap<>(8);
		for (DynamicObject compConfig : compConfigs) {
			// isBill is false, so purchaser is read from the config itself and not from the
			// current user.
			List<String> vals = getVals(compConfig, groupPros,false);
			StringBuilder groupKey = new StringBuilder();
			for (String val : vals) {
				if (groupKey.length() > 0) {
					groupKey.append('_');
					groupKey.append(val);
				} else
					groupKey.append(val);
			}
			groupKeyCompConfigMap.put(groupKey.toString(), compConfig);
		}
		return groupKeyCompConfigMap;
	}

	/**
	 * Returns one string per group property, in order. A DynamicObject value is reduced to its
	 * primary key, and a missing, failed or blank value becomes "null".
	 */
	private static List<String> getVals(DynamicObject obj, List<String> groupPros, boolean isBill,IGetValFunction getValFunction) {
		if(null==getValFunction){//若未设置自定义值获取函数，将特殊字段读取逻辑封装进默认函数中，处理void值的情况
			// The default function takes the special fields from the bill's project on the special
			// bills where the bill's own value is empty.
			getValFunction=getFunction(getSpecialFields(),getSpecialBills());
		}
		List<String> proValList = new ArrayList<>(16);
		for (int j = 0; j < groupPros.size(); j++) {
			String proName = groupPros.get(j);
			Object proValObj = null;
			String proVal = "null";
			try {
				// On a bill the purchaser group is the logged-in user, so configs are chosen per
				// current user.
				if (isBill && "purchaser".equals(proName)) {
					proValObj = RequestContext.get().getCurrUserId();
				} else {
					proValObj = obj.get(groupPros.get(j));
				}
				if (null != proValObj && proValObj instanceof DynamicObject) {
					proVal = String.valueOf(((DynamicObject) proValObj).getPkValue());
				} else {
					proVal = String.valueOf(proValObj);
				}
			} catch (Exception e) {
				// A read failure is only logged, and the property keeps "null", which can still
				// match wildcard configs.
				BizLog.log(e.getMessage());
			}
			// The function may replace the value, for example with one taken from the project. A
			// blank result is then stored as "null".
			proVal=getValFunction.getVal(obj,proName,proVal);//获取实际值
			proValList.add(proVal.trim().length() == 0 ? "null" : proVal);
		}
		return proValList;
	}
	
	private static List<String> getVals(DynamicObject obj, List<String> groupPros, boolean isBill) {
		return getVals(obj,groupPros,isBill,null);
	}
	
	/**
	 * 获取默认分组属性组
	 * @return
	 */
	public static List<String> getGroupKeys() {
		// The order matters, because group keys and bill values are compared by position.
		List<String> groupPros = new ArrayList<>();
		groupPros.add("sourcetype");// 寻源类型
		groupPros.add("sourceclass");// 寻源类别
		groupPros.add("srctype");// 源单类型
		groupPros.add("purdept");// 采购部门
		groupPros.add("purchaser");// 采购员
		groupPros.add("negotiatetype");// 寻源方式
		return groupPros;
	}

	/**
	 *根据业务对象获取应显示属性
	 * @param obj 业务对象，必填
	 * @param entityKey 实体标识，必填
	 * @param entryKey 分录组建标识，可为空
	 * @return
	 */
	public static List<String> getVisiblePros(DynamicObject obj, String entityKey, String entryKey) {
		return getPros(obj,entityKey,entryKey,Boolean.TRUE,null);
	}
	
	/**
	 * 根据业务对象获取应可编辑属性
	 * @param obj 业务对象，必填
	 * @param entityKey 实体标识，必填
	 * @param entryKey 分录组建标识，可为空
	 * @return
	 */
	public static List<String> getEditablePros(DynamicObject obj, String entityKey, String entryKey) {
		return getPros(obj,entityKey,entryKey,Boolean.TRUE,Boolean.TRUE);
	}

	private static List<String> getPros(DynamicObject obj, String entityKey, String entryKey, Boolean isVisable,
			Boolean isEditable) {
		// entityKey serves both as the component number for the config lookup and as the key for
		// the property map.
		DynamicObject compConfig = getCompConfig(obj, entityKey);
		List<String> proList = new ArrayList<>();
		if (null == compConfig) {
			return proList;
		}
		// Entries whose fieldid is not in this property map are skipped.
		Map<String, String> propetiesMap = PdsMetadataUtil.getProMap(entityKey);
		DynamicObjectCollection cols = compConfig.getDynamicObjectCollection("entryentity");
		for (DynamicObject col : cols) {
			String fieldId = col.getString("fieldid");
			if (null == fieldId || null == propetiesMap.get(fieldId))
				continue;
			// A fieldid such as "entryentity.qty" gives entry key "entryentity" and field key
			// "qty". A fieldid without a dot is a header field with a null entry key.
			String[] fieldKeys = fieldId.split("\\.");
			String fieldKey = null;
			String fieldEntryKey = null;
			if (fieldKeys.length > 1) {
				fieldEntryKey = fieldKeys[0];
				fieldKey = fieldKeys[1];
			} else {
				fieldKey = fieldId;
			}
			// A null flag skips that check, so getVisiblePros filters only on isvisible.
			if (null != isVisable && isVisable) {
				boolean curIsVisible = col.getBoolean("isvisible");
				if (!curIsVisible)
					continue;
			}
			if (null != isEditable && isEditable) {
				boolean curIsEditable = col.getBoolean("iseditable");
				if (!curIsEditable)
					continue;
			}
			// With entryKey only that entry's fields are returned. Without it, header and entry
			// field keys are all returned together.
			if (null != entryKey) {
				if (entryKey.equals(fieldEntryKey))
					proList.add(fieldKey);
			} else
				proList.add(fieldKey);
		}
		return proList;
	}

	/**
	 * 获取必填值
	 * @param configId 构件配置单主键，必填
	 * @return
	 */
	public static Map<String, String> getMustInputValByCompConfig(Object configId) {
		Map<String, String> mustInputValMap = new HashMap<>(8);
		// configId must be non-null, and its string form is parsed as a long primary key.
		DynamicObject compConfigObj = BusinessDataServiceHelper.loadSingle(Long.parseLong(configId.toString()),
				"pds_compconfig");
		if (null == compConfigObj)
			return mustInputValMap;
		DynamicObjectCollection cols = compConfigObj.getDynamicObjectCollection("entryentity");
		for (DynamicObject col : cols) {
			boolean isVisiable = col.getBoolean("isvisible");
			boolean isMustInput = col.getBoolean("ismustinput");
			// A field counts as required only when it is both visible and must-input. The map goes
			// from fieldid to fieldname.
			if (isVisiable && isMustInput) {
				String fieldId = col.getString("fieldid");
				String fieldName = col.getString("fieldname");
				mustInputValMap.put(fieldId, fieldName);
			}
		}
		return mustInputValMap;
	}

	/**
	 * 检查属性值是否符合必填规则（非0、非空）
	 * @param proVal 属性值，必填
	 * @param fieldKey 属性标识，必填
	 * @return
	 */
	public static boolean isValidate(Object proVal, String fieldKey) {
		// Zero Long, Integer or BigDecimal values, an empty multi-basedata collection, and null or
		// blank strings are invalid. Any other value is valid. Example: a BigDecimal of 0.00
		// compares equal to ZERO, so it is invalid.
		boolean isValidate = true;
		if (proVal instanceof Long) {
			Long longVal = (Long) proVal;
			if (longVal == 0)
				isValidate = false;
		} else if (proVal instanceof Integer) {
			Integer intVal = (Integer) proVal;
			if (intVal == 0)
				isValidate = false;
		} else if (proVal instanceof BigDecimal) {
			BigDecimal decimalVal = (BigDecimal) proVal;
			if (decimalVal.compareTo(BigDecimal.ZERO) == 0)
				isValidate = false;
		} else if (proVal instanceof MulBasedataDynamicObjectCollection) {
			MulBasedataDynamicObjectCollection cols = (MulBasedataDynamicObjectCollection) proVal;
			if (cols.size() == 0)
				isValidate = false;
		} else if (null == proVal || String.valueOf(proVal).trim().length() == 0)
			isValidate = false;
		return isValidate;
	}

	public static boolean isValidate(Object proVal, IFormView view, String fieldKey) {
		return isValidate(proVal, fieldKey);
	}

	/**
	 * 根据构件配置单获取属性列表
	 * @param obj 业务对象，必填
	 * @param compKey 组件标识，必填
	 * @param compEntryKey 组件分录标识，可选
	 * @param pro 属性KEY
	 * @param val
	 * @return
	 */
	public static List<String> getPros(DynamicObject obj, String compKey,String compEntryKey, String pro, boolean val) {
		// The default group properties are used, with compKey as the component number.
		DynamicObject compConfig = getCompConfig(obj, compKey);
		List<String> proList = new ArrayList<>();
		if (null == compConfig) {
			return proList;
		}
		return getProsByCompConfig(compConfig,compKey,compEntryKey,pro,val);
	}

	/**
	 * 根据构件配置单，获取指定属性值与val相符的字段列表
	 * @param compConfig 构件配置单，必填
	 * @param compKey 组件标识，必填
	 * @param compEntryKey 组件分录标识，可选
	 * @param pro 属性KEY
	 * @param val
	 * @return
	 */
	public static List<String> getProsByCompConfig(DynamicObject compConfig,String compKey,String compEntryKey, String pro, boolean val) {
		List<String> proList = new ArrayList<>();
		if (null == compConfig)
			return proList;
		Map<String, String> propetiesMap = PdsMetadataUtil.getProMap(compKey);
		DynamicObjectCollection cols = compConfig.getDynamicObjectCollection("entryentity");
		for (DynamicObject col : cols) {
			String fieldId = col.getString("fieldid");
			if (null == fieldId || null == propetiesMap.get(fieldId))
				continue;
			String[] fieldKeys = fieldId.split("\\.");
			String fieldKey = null;
			String fieldEntryKey = null;
			if (fieldKeys.length > 1) {
				fieldEntryKey = fieldKeys[0];
				fieldKey = fieldKeys[1];
			} else {
				fieldKey = fieldId;
			}
			// A row is kept only when its boolean column pro equals val. For example, pro
			// "iseditable" with val false lists the read-only fields.
			boolean proVal = col.getBoolean(pro);
			if (!proVal == val)
				continue;
			if (null != compEntryKey) {
				if (compEntryKey.equals(fieldEntryKey))
					proList.add(fieldKey);
			} else
				proList.add(fieldKey);
		}
		return proList;
	}

	/**
	 * 判断配置单是否发生改变
	 * @param compView
	 * @return
	 */
	public static boolean isTemplateChanged(IFormView compView) {
		// Only the exact custom parameter "1" counts as changed, and a missing parameter means
		// unchanged.
		String param = compView.getFormShowParameter().getCustomParam("isTemplateChanged");
		if (null != param && "1".equals(param))
			return true;
		return false;
	}

	/**
	 * 父页面是否是标准项目或特殊项目寻源
	 * @return
	 */
	public static boolean parentIsProject(IFormView compView){
		IFormView parentView=compView.getParentView();
		if(parentView==null){
			return false;
		}else{
			// The result is true only when the parent form's entity id is src_project.
			return Objects.equals(parentView.getEntityId(),"src_project");
		}
	}

	/**
	 * Builds a value function that, for fields in fieldSet on bills in billSet, replaces an empty
	 * value with the project's value for the same property.
	 */
	public static IGetValFunction getFunction(Set<String> fieldSet,Set<String> billSet){
		return new IGetValFunction() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getVal(DynamicObject obj, String pro, String val) {
				String entityKey=obj.getDataEntityType().getName();
				Object proValObj=val;
				String proVal=val;
				// The project's value is taken only where the bill's own value is empty ("null" or
				// blank). A null project field yields "null".
				if(fieldSet.contains(pro)&&billSet.contains(entityKey)&&(null==val||"null".equals(val)||val.trim().length()==0)){//特殊字段，从项目类型中获取
					DynamicObject projectObj= obj.getDynamicObject("project");
					if(null!=projectObj){
						proValObj=projectObj.get(pro);
					}
				}
				// A project basedata value is reduced to its primary key, matching how getVals
				// renders values.
				if (null != proValObj && proValObj instanceof DynamicObject) {
					proVal = String.valueOf(((DynamicObject) proValObj).getPkValue());
				} else {
					proVal = String.valueOf(proValObj);
				}
				return proVal;
			}
		};
	}

	/**
	 * 获取需进行特殊处理的字段列表，可能为void的字段，需从项目中获取值
	 * @return
	 */
	public static Set<String> getSpecialFields(){
		// These properties are a subset of getGroupKeys, so the project fallback affects matching
		// only on these positions.
		Set<String> fieldSet=new HashSet<>(4);
		fieldSet.add("sourcetype");// 寻源类型
		fieldSet.add("sourceclass");// 寻源类别
		fieldSet.add("srctype");// 源单类型
		return fieldSet;
	}

	/**
	 * 获取特殊单据的元数据标识，如果特殊单据的特殊字段值为void，需从项目中获取
	 * @return
	 */
	public static Set<String> getSpecialBills(){
		Set<String> billSet=new HashSet<>(4);
		billSet.add("src_negotiatebill");//寻源单
		billSet.add("tnd_tenderbill");//招标单
		billSet.add("tnd_quotebill");//投标单
		return billSet;
	}

}
