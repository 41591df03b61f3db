/*
 * Static helpers shared by the sourcing and bidding forms and services. They cover several areas:
 * building and joining QFilters for org and list permissions; reading form custom parameters and
 * the page cache; turning loose objects into long, int, boolean or String; copying DynamicObject
 * values between bills, entries and models; and finding the project bill behind a component view.
 * Most methods are stateless and call platform service helpers directly. The only process-wide
 * state is PdsObjectPools, which getSrmExtData and getIsvId use as a cache keyed by string. The
 * page cache stores pipe-joined or JSON strings per view. Many lookups return null rather than an
 * empty result when nothing matches, so callers must check.
 */
package kd.scm.pds.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.bos.list.BillList;
import kd.bos.logging.BizLog;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.org.api.IOrgService;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.ParamUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.enums.BidOpenStatusEnums;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.extplugin.ExtPluginContext;

import net.sf.json.JSONArray;

/**
 * 招标common 模块工具类
 */
public class PdsCommonUtils {

	/**
	 * Hands the object to the ORM so it is given a primary key in place, before anything is saved.
	 */
	public static void setPrimaryKey(DynamicObject entryObj) {
		ORM.create().setPrimaryKey(entryObj);
	}

	/**
	 * 刷新父界面的列表
	 *
	 * @param view
	 */
	public static void refreshParentView(IFormView view) {
		// Walks up at most four levels of parent pages, found by parent page id, and stops at the
		// first level with no parent. At each level whose entity passes isSourceEntity, the direct
		// parent of the current view runs a refresh operation. The result is pushed to the client
		// through the view passed in.
		IFormView currView = view;
		for (int i = 0; i < 4; i++) {
			IFormView parentView = currView
					.getViewNoPlugin(currView.getFormShowParameter().getParentPageId());
			if (parentView == null) {
				break;
			}
			if (isSourceEntity(parentView)) {
				parentView = currView.getParentView();
				parentView.invokeOperation("refresh");
				// sendFormAction goes through the starting view, not the parent, so the refresh
				// reaches the client from the page that made the call.
				view.sendFormAction(parentView);
			}
			currView = parentView;
		}
	}

	/**
	 * True for entity ids that start with pds_, src_, tnd_ or bos_. An entity registered as a
	 * business object in pds_compreg is excluded, and that check runs first, so every call costs
	 * one database query. The id must have at least four characters, or substring throws.
	 */
	private static boolean isSourceEntity(IFormView view) {

		String entityId = view.getEntityId();
		if (isCompReg(entityId)) {
			return false;
		}
		String prefix = entityId.substring(0, 4);
		return "pds_".equals(prefix) || "src_".equals(prefix) || "tnd_".equals(prefix)
				|| "bos_".equals(prefix);
	}

	/**
	 * Same prefix test without bos_ and without any database lookup; only src_projectcard is
	 * excluded by name. Example: src_project gives true, bos_list gives false.
	 */
	public static boolean isSourceEntityView(IFormView view) {

		String entityId = view.getEntityId();

		if (Objects.equals(entityId, "src_projectcard")) {
			return false;
		}
		String prefix = entityId.substring(0, 4);
		return "pds_".equals(prefix) || "src_".equals(prefix) || "tnd_".equals(prefix);
	}

	/**
	 * True when any pds_compreg record names this entity key in its bizobject field.
	 */
	private static boolean isCompReg(String entityKey) {
		QFilter entityFilter = new QFilter("bizobject", "=", entityKey);
		return QueryServiceHelper.exists("pds_compreg", entityFilter.toArray());
	}
	/**
	 * 判断报价流程实例是否已经关闭或终止
	 *
	 * @param projectId
	 * @return
	 */
	public static boolean isCloseOrTerminated(long projectId) {
		// An id of zero means there is no project, so no query is made and the answer is false.
		if (projectId == 0) {
			return false;
		}
		// The or of the two bizstatus values is nested inside the and, so the id condition applies
		// to both. The result is true only for this project when it is CLOSED or TERMINATED.
		QFilter qFilters = new QFilter("id", "=", projectId).and(
				new QFilter("bizstatus", "=", ProcessStatusEnums.CLOSED.getValue()).or("bizstatus",
						"=", ProcessStatusEnums.TERMINATED.getValue()));

		if (QueryServiceHelper.exists("src_project", qFilters.toArray())) {
			return true;
		}
		return false;
	}

	/**
	 * Loads all orgs of the org view numbered "02" and checks whether the request's current org is
	 * one of them; an empty list gives false.
	 */
	private static boolean currOrgIsPurchaseOrg() {
		IOrgService orgService = ServiceFactory.getService(IOrgService.class);
		List<Long> orgIds = orgService.getAllOrgByViewNumber("02", false);
		if (kd.bos.orm.util.CollectionUtils.isEmpty(orgIds)) {
			return false;
		}

		return orgIds.contains(RequestContext.get().getOrgId());
	}

	/**
	 * Same check as currOrgIsPurchaseOrg, but it returns the current org id on a match and 0
	 * otherwise. Callers must treat 0 as no usable org.
	 */
	public static long getPurchaseOrg() {
		IOrgService orgService = ServiceFactory.getService(IOrgService.class);
		List<Long> orgIds = orgService.getAllOrgByViewNumber("02", false);
		if (kd.bos.orm.util.CollectionUtils.isEmpty(orgIds)) {
			return 0L;
		}

		if (orgIds.contains(RequestContext.get().getOrgId())) {
			return RequestContext.get().getOrgId();
		}
		return 0L;
	}

	/**
	 * 设置默认组织，采购组织
	 *
	 * @param iDataModel
	 * @param entityNum
	 */
	public static void setDefaultOrg(IDataModel iDataModel, String entityNum) {
		// Only fills org when it is still empty and the current org is in view "02". An org that
		// is already set is never overwritten.
		DynamicObject org = iDataModel.getDataEntity().getDynamicObject("org");
		
		if (Objects.isNull(org) && currOrgIsPurchaseOrg()) {

			// Asks for the orgs on which the current user holds the fixed permission item for
			// entityNum. A null answer leaves the field empty.
			HasPermOrgResult hasPermOrgResult = PermissionServiceHelper
					.getAllPermOrgs(RequestContext.get().getCurrUserId(), null, entityNum,
							"47150e89000000ac");

			if (Objects.isNull(hasPermOrgResult)) {
				return;
			}

			Object orgId = RequestContext.get().getOrgId();
			// The current org is written only when the user has permission on all orgs or on this
			// org in particular.
			if (hasPermOrgResult.hasAllOrgPerm()
					|| hasPermOrgResult.getHasPermOrgs().contains(orgId)) {
				iDataModel.setValue("org", orgId);
			}
		}
	}

	public static void savePurOrg(IDataModel iDataModel) {
		// Copies the pk of the org_tmp reference into org. Nothing changes when org_tmp is empty.
		DynamicObject purOrg = iDataModel.getDataEntity().getDynamicObject("org_tmp");
		if (purOrg == null) {
			return;
		}
		iDataModel.setValue("org", purOrg.getPkValue());
	}
	/**
	 * 添加组织过滤器
	 *
	 * @param property
	 * @param entityNum
	 * @return
	 */
	public static QFilter setOrgFilter(String property, String entityNum) {

		// The filter limits property to all orgs of view "02". Unless the user has all-org
		// permission, a second in-condition on the permitted orgs is and-ed on, so the rows left
		// are in both lists.
		IOrgService orgService = ServiceFactory.getService(IOrgService.class);
		List<Long> purchaseOrgIds = orgService.getAllOrgByViewNumber("02", false);

		// An empty purchaseOrgIds list still yields an in-filter, which matches no org.
		QFilter qFilter = new QFilter(property, "in", purchaseOrgIds);
		HasPermOrgResult hasPermOrgResult = PermissionServiceHelper
				.getAllPermOrgs(RequestContext.get().getCurrUserId(), null, entityNum,
						"47150e89000000ac");

		if (!hasPermOrgResult.hasAllOrgPerm()) {
			qFilter.and(new QFilter(property, "in", hasPermOrgResult.getHasPermOrgs()));
		}
		return qFilter;
	}

	/**
	 * 列表权限过滤
	 *
	 * @param entityNum
	 * @param appId
	 * @return
	 */
	public static QFilter setListPermissionFilter(String entityNum, String appId) {
		// Gets the list permission filters for the entity and app. The non-null ones are combined
		// with and() into the first non-null filter, and that same object is returned. Null is
		// returned when the list has no non-null filter.
		QFilter qFilter = null;

		MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNum);
		List<QFilter> filters = PermissionFilterUtil.getListPermissionFilters(dataEntityType, true,
				appId, null, new UserService());

		for (QFilter filter : filters) {
			if (Objects.isNull(filter)) {
				continue;
			}

			if (qFilter != null) {
				qFilter.and(filter);
			} else {
				qFilter = filter;
			}
		}

		return qFilter;
	}

	/**
	 * 拼接过滤条件 and
	 *
	 * @param qFilters
	 * @return
	 */
	public static QFilter joinFilterByAnd(QFilter... qFilters) {
		// The first non-null argument is the object returned, and every later non-null one is
		// joined to it with and(). Empty or all-null input gives null. Example: (null, a, b)
		// returns a with b and-ed in.
		QFilter resultFilter = null;

		for (QFilter qFilter : qFilters) {
			if (Objects.isNull(qFilter)) {
				continue;
			}

			if (resultFilter != null) {
				resultFilter.and(qFilter);
			} else {
				resultFilter = qFilter;
			}
		}

		return resultFilter;
	}

	/**
	 * 拼接过滤条件 or
	 *
	 * @param qFilters
	 * @return
	 */
	public static QFilter joinFilterByOr(QFilter... qFilters) {
		// Same pattern as joinFilterByAnd but joined with or(). Example: (a, null, b) returns a
		// with b or-ed in; all-null input gives null.
		QFilter resultFilter = null;

		for (QFilter qFilter : qFilters) {
			if (Objects.isNull(qFilter)) {
				continue;
			}

			if (resultFilter != null) {
				resultFilter.or(qFilter);
			} else {
				resultFilter = qFilter;
			}
		}

		return resultFilter;
	}

	/**
	 * 给下拉框控件赋值
	 *
	 * @param view
	 * @param entityName
	 * @param controlName
	 */
	public static void setCombListValue(IFormView view, String entityName, String controlName) {
		// Builds one combo item per property of entityName, using PdsMetadataUtil, and sets them
		// on the combo named controlName. An empty property map leaves the combo unchanged.
		Map<String, String> propetiesMap = PdsMetadataUtil.getAllProMap(entityName, true, true);
		if (null == propetiesMap || propetiesMap.size() == 0) {
			return;
		}

		List<ComboItem> combList = PdsMetadataUtil.buildPropComboItems(propetiesMap);
		// On the pds_fileobject and pds_extfilter forms an extra item with value "id" is appended,
		// so the bill id itself can be chosen.
		if ("pds_fileobject".equals(view.getEntityId()) || "pds_extfilter".equals(view.getEntityId()) ) {
			ComboItem item = new ComboItem();
			item.setCaption(new LocaleString(ResManager.loadKDString("单据(ID)", "PdsCommonUtils_7", "scm-pds-common")));
			item.setValue("id");
			combList.add(item);
		}
		if (null == combList || combList.size() == 0) {
			return;
		}

		// A missing control is skipped without error.
		ComboEdit fieldsCombo = (ComboEdit) view.getControl(controlName);
		if (null != fieldsCombo) {
			fieldsCombo.setComboItems(combList);
		}
	}

	/**
	 * 获取多选下拉框的值
	 *
	 * @param model
	 * @param fieldName
	 * @return
	 */
	public static Set<String> getMulComboFieldValue(IDataModel model, String fieldName) {
		// A multi-select combo value is stored as one comma-separated string. It is split, empty
		// pieces are dropped and duplicates collapse, so ",a,b,a," gives {a, b}. A null value
		// returns null, not an empty set.
		Object obj = model.getValue(fieldName);
		if (obj == null) {
			return null;
		}
		return new HashSet<>(Arrays.asList(obj.toString().split("\\,"))).stream()
				.filter(s -> !"".equals(s)).collect(Collectors.toSet());
	}

	/**
	 * 获取多选下拉框的值
	 *
	 * @param row
	 * @param fieldName
	 * @return
	 */
	public static Set<String> getMulComboFieldValue(DynamicObject row, String fieldName) {
		// Same parsing as the model overload, for a value read straight from a row.
		Object obj = row.get(fieldName);
		if (obj == null) {
			return null;
		}
		return new HashSet<>(Arrays.asList(obj.toString().split("\\,"))).stream()
				.filter(s -> !"".equals(s)).collect(Collectors.toSet());
	}

	/**
	 * 获取扩展数据
	 *
	 * @param number
	 * @return
	 */
	public static DynamicObject getSrmExtData(String number) {
		// Cached per number in PdsObjectPools under "pds_extdata|" plus the number. On a miss, the
		// enabled pds_extdata record with that number is queried with a fixed field list, and the
		// result is pooled, including a null result.
		String key = "pds_extdata|" + number;
		DynamicObject extData = (DynamicObject) PdsObjectPools.getInstance(key);
		if (extData == null) {
			QFilter qfilter = new QFilter("number", "=", number);
			qfilter.and(new QFilter("enable", "=", "1"));
			extData = QueryServiceHelper.queryOne("pds_extdata", "id,number,name,remark",
					qfilter.toArray());
			PdsObjectPools.putInstance(key, extData);
		}
		return extData;
	}

	/**
	 * 对象转换成long
	 *
	 * @param obj
	 * @return
	 */
	public static long object2Long(Object obj) {
		// Parses toString() as a long. Null or unparsable input such as "12.5" or "abc" gives 0,
		// so 0 cannot be told apart from a real zero.
		long result = 0;
		if (Objects.nonNull(obj)) {
			try {
				result = Long.parseLong(obj.toString());
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		return result;
	}

	/**
	 * 对象转换成integer
	 *
	 * @param obj
	 * @return
	 */
	public static int object2Integer(Object obj) {
		// Same as object2Long for int. Text beyond the int range, such as "3000000000", also fails
		// to parse and gives 0.
		int result = 0;
		if (Objects.nonNull(obj)) {
			try {
				result = Integer.parseInt(obj.toString());
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		return result;
	}

	/**
	 * 对象转换成布尔值
	 *
	 * @param obj
	 * @return
	 */
	public static boolean object2Boolean(Object obj) {
		// A Boolean is returned as it is. Otherwise only values whose text is exactly "1" or
		// "true" count as true. Example: 1L gives true, while "TRUE" and "yes" give false.
		if (null == obj) {
			return false;
		}

		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}

		if (Objects.equals(String.valueOf(obj), "1") || Objects.equals(String.valueOf(obj), "true")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取界面传过来的参数
	 *
	 * @param iFormView
	 * @return
	 */
	public static String getCustomParams(IFormView iFormView) {
		// Returns the sourcetype custom parameter as text, or null when it is absent.
		String number = null;
		Map<String, Object> params = iFormView.getFormShowParameter().getCustomParams();
		Object sourceType = params.get("sourcetype");
		if (Objects.nonNull(sourceType)) {
			number = sourceType.toString();
		}

		return number;
	}

	/**
	 * 获取菜单设置的参数
	 *
	 * @param iFormView
	 * @return
	 */
	public static String getCustomParamsByMenu(IFormView iFormView, String paramPro) {
		// Returns the custom parameter named paramPro as text via String.valueOf, or null when it
		// is absent.
		String paramValStr = null;
		Map<String, Object> params = iFormView.getFormShowParameter().getCustomParams();
		Object paramVal = params.get(paramPro);
		if (Objects.nonNull(paramVal)) {
			paramValStr = String.valueOf(paramVal);
		}
		return paramValStr;
	}

	/**
	 * 从模板获取相关的项目
	 *
	 * @param view
	 * @return
	 */
	public static DynamicObject getProjectObj(IFormView view) {
		// Climbs two levels: view, then component view, then project view; either missing level
		// gives null. A src_project grandparent is returned itself, and a src_bidchange
		// grandparent gives its project field. Failing those, a src_addsupplier component gives
		// its project field; otherwise the grandparent's data entity is returned.
		IFormView componentView = view.getParentView();
		if (Objects.isNull(componentView)) {
			return null;
		}

		IFormView projectView = componentView.getParentView();
		if (Objects.isNull(projectView)) {
			return null;
		}

		if ("src_project".equals(projectView.getEntityId())) {
			return projectView.getModel().getDataEntity();
		}

		if ("src_bidchange".equals(projectView.getEntityId())) {
			return projectView.getModel().getDataEntity().getDynamicObject("project");

		}

		// This test runs only after the grandparent tests. A src_addsupplier component under
		// src_project still returns the src_project entity.
		if ("src_addsupplier".equals(componentView.getEntityId())) {
			return componentView.getModel().getDataEntity().getDynamicObject("project");
		}

		return projectView.getModel().getDataEntity();
	}

	/**
	 * 添加界面缓存信息
	 *
	 * @param iPageCache
	 * @param key
	 * @param value
	 */
	public static void setPageCache(IPageCache iPageCache, String key, Object value) {
		// Appends "|" plus the value to any existing entry. Calls with 1 and then 2 store "|1|2";
		// getPageCache drops the empty leading piece again.
		String cache = iPageCache.get(key);
		if (Objects.isNull(cache)) {
			cache = "";
		}
		iPageCache.put(key, cache + '|' + value);
	}

	/**
	 * 添加界面缓存信息
	 *
	 * @param iPageCache
	 * @param key
	 * @param set
	 */
	public static void setPageCache(IPageCache iPageCache, String key, Set<Long> set) {
		// Replaces rather than appends: the key is removed first, so an empty or null set leaves
		// no entry. {3, 5} is stored as "3|5" in the set's iteration order.
		iPageCache.remove(key);
		if (kd.bos.orm.util.CollectionUtils.isEmpty(set)) {
			return;
		}
		iPageCache.put(key, set.stream().map(String::valueOf).collect(Collectors.joining("|")));
	}

	/**
	 * 获取缓存的信息
	 *
	 * @param iPageCache
	 * @param key
	 * @return
	 */
	public static Set<Long> getPageCache(IPageCache iPageCache, String key) {
		// Splits on "|", skips empty pieces and parses each piece as a long; any non-numeric piece
		// throws NumberFormatException. A missing or empty entry gives a new, changeable empty
		// set.
		String cache = iPageCache.get(key);
		if (StringUtils.isNotEmpty(cache)) {
			return Arrays.stream(cache.split("\\|")).filter(StringUtils::isNotEmpty)
					.map(Long::parseLong).collect(Collectors.toSet());
		}
		return new HashSet<>();
	}

	/**
	 * 根据参数配置隐藏是否启用超限率
	 *
	 * @param formView
	 */
	public static void isEnableOthRatio(IFormView formView, String properties) {
		// Reads isratio_oth under a fixed parameter key. The controls named in properties are
		// shown only when the value is non-null and Boolean true; otherwise they are hidden. The
		// cast expects a Boolean value.
		Object isRatioOthObj = ParamUtil.getParamObj("0DUM2+6E41IA", "isratio_oth");
		if (Objects.nonNull(isRatioOthObj) && (Boolean) isRatioOthObj) {
			formView.setVisible(Boolean.TRUE, properties);
		} else {
			formView.setVisible(Boolean.FALSE, properties);
		}
	}

	/**
	 * 判断明细数据是否重复
	 *
	 * @param rows
	 * @return
	 */
	public static Map<String, Object> isRepeatForEntry(DynamicObjectCollection rows, String key1,
			String key2, String key3) {
		// Each row's key is built from key1 plus the optional key2 and key3, joined by "|". Row
		// numbers start at 1. Every later row that repeats an earlier key is listed in the
		// message, but the first row with that key is not. Example: keys A, B, A, A list rows 3
		// and 4. The result map always holds succed and message.
		Map<String, Object> resultMap = new HashMap<>(4);
		resultMap.put("succed", Boolean.TRUE);
		resultMap.put("message", "");
		boolean succed = true;
		// 存储每个key出现的次数
		Map<String, Integer> countMap = new HashMap<>();
		StringBuilder message = new StringBuilder();
		int i = 1;
		for (DynamicObject row : rows) {
			String key = getFieldValue(row, key1);
			if (key2 != null) {
				key = key + "|" + getFieldValue(row, key2);
			}
			if (key3 != null) {
				key = key + "|" + getFieldValue(row, key3);
			}
			// A key made only of bars and blanks, such as "|" when every part is empty, is an
			// unfilled row. It is skipped but still advances the row number.
			if ("".equals(key.replace("|", "").trim())) {
				i++;
				continue;
			}
			Integer count = countMap.get(key);
			if (count != null) {
				// The first duplicate uses the format without a leading separator and later ones
				// use the format with one, so the row list reads as one joined phrase.
				if (message.length() == 0) {
					message.append(MessageFormat
							.format(ResManager.loadKDString("第{0}行", "PdsCommonUtils_0", "scm-pds-common"), String.valueOf(i)));
				} else {
					message.append(
							MessageFormat.format(ResManager.loadKDString("，第{0}行", "PdsCommonUtils_1", "scm-pds-common")
									, String.valueOf(i)));
				}
				// The count grows with each repeat, but only whether a key was seen before affects
				// the result.
				countMap.put(key, count + 1);
				succed = false;
			} else {
				countMap.put(key, 1);
			}
			i++;
		}
		if (!succed) {
			resultMap.put("succed", Boolean.FALSE);
			// The entry's display name, taken from the collection's type, is put in front of the
			// row list in the final message.
			resultMap.put("message", String.format(
					ResManager.loadKDString("%1$s 分录中这些行重复了，请检查： %2$s", "PdsCommonUtils_5", "scm-pds-common")
					, rows.getDynamicObjectType().getDisplayName()
					, message));
		}
		return resultMap;
	}

	/**
	 * Null becomes an empty string. A referenced DynamicObject becomes its pk as text, so two rows
	 * pointing at the same base data compare equal. Anything else uses toString.
	 */
	private static String getFieldValue(DynamicObject row, String key) {
		Object value = row.get(key);
		if (null == value) {
			return "";
		}
		if (value instanceof DynamicObject) {
			return String.valueOf(((DynamicObject) value).getPkValue());
		}
		return value.toString();
	}

	/**
	 * 根据单位的精度设置表格单元格的值
	 */
	public static void setScaleByUnit(IDataModel iDataModel, DynamicObject unitObj,
			BigDecimal oldValue, String properties, int rowIndex) {
		// Zero is left untouched, and a null oldValue throws here. The unit's precision sets the
		// scale. precisionaccount "2" rounds down, "3" rounds up, and anything else rounds
		// half-up. Example: 1.235 with precision 2 gives 1.23, 1.24 and 1.24 respectively.
		if (BigDecimal.ZERO.compareTo(oldValue) == 0) {
			return;
		}
		int scale = unitObj.getInt("precision");
		String precisionAccount = unitObj.getString("precisionaccount");
		RoundingMode roundingMode;
		// A null precisionaccount makes this string switch throw NullPointerException.
		switch (precisionAccount) {
		case "2":
			roundingMode = RoundingMode.DOWN;
			break;
		case "3":
			roundingMode = RoundingMode.UP;
			break;
		default:
			roundingMode = RoundingMode.HALF_UP;
		}

		iDataModel.setValue(properties, oldValue.setScale(scale, roundingMode), rowIndex);
	}

	/**
	 * 排序：key 是对应的Id，value 是从大到小
	 *
	 * @param map
	 * @param <K>
	 * @param <V>
	 * @return
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortDescend(Map<K, V> map) {
		// Entries are ordered by value, compared as BigDecimal parsed from toString(), so each
		// value must print as a number. Example: {a=2, b=10, c=5} becomes b, c, a. List.sort is
		// stable, so equal values keep their input order.
		List<Map.Entry<K, V>> list = new ArrayList<>(map.entrySet());
		list.sort((o1, o2) -> {
			int compare = new BigDecimal(o1.getValue().toString())
					.compareTo(new BigDecimal(o2.getValue().toString()));
			return -compare;
		});
		// A LinkedHashMap keeps the sorted order when iterated; a plain HashMap would lose it.
		Map<K, V> returnMap = new LinkedHashMap<>(16);
		for (Map.Entry<K, V> entry : list) {
			returnMap.put(entry.getKey(), entry.getValue());
		}
		return returnMap;
	}

	/**
	 * 排序：key 是对应的Id，value 是从小到大
	 *
	 * @param map
	 * @param <K>
	 * @param <V>
	 * @return
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortAscend(Map<K, V> map) {
		// Same as sortDescend without negating the comparison. Example: {a=2, b=10, c=5} becomes
		// a, c, b.
		List<Map.Entry<K, V>> list = new ArrayList<>(map.entrySet());
		list.sort((o1, o2) -> {
			int compare = new BigDecimal(o1.getValue().toString())
					.compareTo(new BigDecimal(o2.getValue().toString()));
			return compare;
		});
		Map<K, V> returnMap = new LinkedHashMap<>(16);
		for (Map.Entry<K, V> entry : list) {
			returnMap.put(entry.getKey(), entry.getValue());
		}
		return returnMap;
	}

	/**
	 * 校验扩展插件
	 *
	 * @param view
	 * @return
	 */
	public static boolean verifyExtPlugin(IFormView view) {
		// Checks that pluginname names a class that can be loaded and built with its no-argument
		// constructor; the instance is thrown away. Each of the three caught exceptions shows one
		// message and gives false.
		try {
			Class.forName(view.getModel().getDataEntity().getString("pluginname")).newInstance();
			return true;
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException ext) {
			view.showMessage(ResManager.loadKDString("该插件无法实例化，请确认插件的路径及名称是否正确。", "PdsCommonUtils_3", "scm-pds-common"));
			return false;
		}
	}

	/**
	 * 校验扩展插件
	 *
	 * @param view
	 * @return
	 */
	public static boolean verifyEntryExtPlugin(IFormView view) {
		// Runs the same check for every entry row with a non-blank pluginname; blank rows count as
		// valid. Failures are gathered, each followed by ";" and a newline, and shown together in
		// one message.
		DynamicObjectCollection rows = view.getModel().getDataEntity(true)
				.getDynamicObjectCollection("entryentity");
		boolean isSucced = true;
		StringBuilder sb = new StringBuilder();
		for (DynamicObject row : rows) {
			String plugName = row.getString("pluginname");
			if (StringUtils.isBlank(plugName)) {
				continue;
			}

			try {
				Class.forName(plugName).newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException ext) {
				sb.append(plugName);
				sb.append(";\n");
				isSucced = false;
			}
		}

		if (!isSucced) {
			view.showMessage(String.format(ResManager.loadKDString(
					"这些插件无法实例化，请确认插件的路径及名称是否正确: %1$s", "PdsCommonUtils_4", "scm-pds-common"), sb.toString()));
		}
		return isSucced;
	}

	/**
	 * Each saveDynamicObjects overload returns null for null or empty input without calling the
	 * service. Otherwise it returns whatever SaveServiceHelper.save returns.
	 */
	public static Object[] saveDynamicObjects(List<DynamicObject> objs) {
		if (objs == null || objs.size() == 0) {
			return null;
		}
		return SaveServiceHelper.save(objs.toArray(new DynamicObject[0]));
	}

	public static Object[] saveDynamicObjects(DynamicObject[] objs) {
		if (objs == null || objs.length == 0) {
			return null;
		}
		return SaveServiceHelper.save(objs);
	}

	public static Object[] saveDynamicObjects(DynamicObject obj) {
		if (obj == null) {
			return null;
		}
		return SaveServiceHelper.save(new DynamicObject[] { obj });
	}

	public static String getIsvId() {
		// The ISV id is read from T_BAS_ISV on the meta route, using only the first row, and
		// pooled under isv_id. A pooled null fails the check above, so the query runs again on
		// each call while the value stays null.
		String isvId = (String) PdsObjectPools.getInstance("isv_id");
		if (isvId != null) {
			return isvId;
		}
		isvId = DB.query(DBRoute.meta, "select FISVID from T_BAS_ISV", rs -> {
			String isv = null;
			if (rs.next()) {
				isv = rs.getString(1);
			}
			return isv;
		});

		PdsObjectPools.putInstance("isv_id", isvId);
		return isvId;
	}

	/**
	 * setDataChanged(false) after writing isv_id keeps this value, set by code, from marking the
	 * form as modified.
	 */
	public static void setIsvId(IFormView view) {
		String isvId = getIsvId();
		view.getModel().setValue("isv_id", isvId);
		view.getModel().setDataChanged(false);
	}

	/**
	 * Returns the current user's bos_user object loaded from cache, not the bare id.
	 */
	public static DynamicObject getCurrentUserId() {
		return BusinessDataServiceHelper.loadSingleFromCache(RequestContext.get().getCurrUserId(),
				"bos_user");
	}

	/**
	 * 建立目标单据分录(目标分录只能是当前单据)
	 *
	 * @param sourceEntity
	 */
	public static void createEntryEntity(IFormView targetView, String sourceEntity,
			QFilter sourceQfilter, Set<String> excFields, String entryEntity) {
		// Replaces all rows of entryEntity on the target form with one row per loaded source
		// record. The existing rows are deleted first, so the entry ends up empty when no source
		// record matches.
		AbstractFormDataModel model = (AbstractFormDataModel) targetView.getModel();
		model.deleteEntryData(entryEntity);

		String selectfields = kd.scm.common.util.DynamicObjectUtil.getSelectfields(sourceEntity, true);
		// Loads every selectable field of sourceEntity that matches sourceQfilter, sorted by
		// purlist.id and then supplier.id; that sort fixes the order of the new rows.
		DynamicObject[] srouceRows = kd.bos.servicehelper.BusinessDataServiceHelper.load(sourceEntity, selectfields,
				new QFilter[] { sourceQfilter }, "purlist.id,supplier.id");
		if (srouceRows == null || srouceRows.length == 0) {
			return;
		}

		if (excFields == null) {
			excFields = Collections.emptySet();
		}

		EntryGrid entryGrid = (EntryGrid) targetView.getControl(entryEntity);
		// Only properties bound to the entry grid's columns are copied, minus any in excFields.
		List<String> properties = kd.scm.common.util.DynamicObjectUtil.getContainerProperties(entryGrid);
		TableValueSetter ts = new TableValueSetter();
		for (int i = 0; i < srouceRows.length; i++) {
			DynamicObject row = srouceRows[i];
			for (String pro : properties) {
				if (excFields.contains(pro)) {
					continue;
				}
				try {
					// srcentryid gets the source record's own pk, which links each new row back to
					// the record it came from.
					if (pro.equals("srcentryid")) {
						ts.set(pro, row.getPkValue(), i);
						continue;
					}
					// References are set by their pk, collections through cloneCols and other
					// values as they are. A failure on one property is logged and only that
					// property is skipped.
					if (row.get(pro) instanceof DynamicObject) {
						ts.set(pro, row.getDynamicObject(pro).getPkValue(), i);
						continue;
					}
					if (row.get(pro) instanceof DynamicObjectCollection) {
						ts.set(pro, cloneCols(row, pro), i);
						continue;
					}
					ts.set(pro, row.get(pro), i);
				} catch (Exception e) {
					BizLog.log(e.getMessage());
				}
			}

		}
		// All rows are created in one batch from the TableValueSetter; row i takes its values from
		// source record i.
		model.batchCreateNewEntryRow(entryEntity, ts);
	}

	public static String getConnectErp() {
		// Reads connecterp under a fixed parameter key. Null or empty gives "", so callers never
		// see null.
		Object obj = ParamUtil.getParamObj("eae607fb000143ac", "connecterp");
		if (Objects.isNull(obj) || StringUtils.isEmpty(obj.toString())) {
			return "";
		}
		return String.valueOf(obj);
	}

	public static DynamicObject getNoPackageNameObj(long projectId) {
		// Loads the package field of the src_packagef7 record for this project whose packagename
		// is "ByItem". Returns null when there is none.
		QFilter projectFilter = new QFilter("project", "=", projectId);
		projectFilter.and("packagename", "in", "ByItem");
		DynamicObject packageObj = kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle("src_packagef7",
				"package", new QFilter[] { projectFilter });
		return packageObj;
	}

	public static void setOperateListValue(IFormView view, DynamicObject bizObject,
			String OperateField) {

		// A missing control does nothing. When bizObject is null, or its entity number has no
		// operations, the combo is emptied and the field cleared, so no stale choice from an
		// earlier object remains.
		ComboEdit entityOpCombo = (ComboEdit) view.getControl(OperateField);
		if (null == entityOpCombo) {
			return;
		}

		if (null == bizObject) {
			entityOpCombo.setComboItems(new ArrayList<>());
			view.getModel().setValue(OperateField, "");
			return;
		}

		String entityNumber = bizObject.getString("number");
		List<ComboItem> comboList = PdsMetadataUtil.getOpreateComboItemList(entityNumber);
		if (null == comboList || comboList.size() == 0) {
			entityOpCombo.setComboItems(new ArrayList<>());
			view.getModel().setValue(OperateField, "");
			return;
		}

		entityOpCombo.setComboItems(comboList);
	}

	public static DynamicObject[] getPreviousObjs(DynamicObject[] objs) {
		// Reloads the stored versions of the given objects by their id field, using the first
		// object's type for all of them. objs must not be empty, since objs[0] is read.
		List<Long> idList = Arrays.asList(objs).stream().map(e -> e.getLong("id"))
				.collect(Collectors.toList());
		Long[] pkIds = idList.toArray(new Long[0]);
		DynamicObject[] previousObjs = kd.bos.servicehelper.BusinessDataServiceHelper.load(pkIds,
				objs[0].getDynamicObjectType());
		return previousObjs;
	}

	/**
	 * 获取界面参数
	 *
	 * @param currView
	 * @return
	 */
	public static Map<String, Object> getCustomParamMap(IFormView currView) {
		FormShowParameter formShowParameter = currView.getFormShowParameter();
		return formShowParameter.getCustomParams();
	}

	/**
	 * 获取界面参数的值
	 *
	 * @param currView
	 * @param key
	 * @return
	 */
	public static Object getCustomParamValue(IFormView currView, String key) {
		// A null or empty parameter map gives null; otherwise the result is the value for key, or
		// null when it is absent.
		Map<String, Object> paramMap = getCustomParamMap(currView);
		if (null == paramMap || paramMap.size() == 0) {
			return null;
		}

		Object valurObj = paramMap.get(key);
		if (null == valurObj) {
			return null;
		}
		return valurObj;
	}

	/**
	 * 获取选中的行的ID
	 *
	 * @param currView
	 * @return
	 */
	public static Map<String, Object> getSelectPrimaryKeysMap(IFormView currView) {
		// The form must have a BillList control named billlistap. The selected rows' pks, each
		// converted with object2Long, are put under billid in the map from getCustomParamMap, and
		// that map is returned.
		Map<String, Object> paramMap = getCustomParamMap(currView);
		BillList list = (BillList) currView.getControl("billlistap");
		Object[] selectedRows = list.getSelectedRows().getPrimaryKeyValues();
		List<Long> billIds = Arrays.asList(selectedRows).stream().map(row -> object2Long(row))
				.collect(Collectors.toList());
		paramMap.put("billid", billIds);
		return paramMap;
	}

	/**
	 * 获取字段改变的事件
	 *
	 * @param evt
	 * @return
	 */
	public static ChangeData getPropertyChangedData(PropertyChangedArgs evt) {
		// Only the first change in the set is examined. It is returned only when its row index is
		// zero or more; a null change or a negative index gives null.
		ChangeData[] changeSet = evt.getChangeSet();
		ChangeData changeData = changeSet[0];
		if (null == changeData) {
			return null;
		}

		int rowIndex = changeData.getRowIndex();
		if (rowIndex < 0) {
			return null;
		}

		return changeData;
	}

	/**
	 * 获取变更后的值
	 *
	 * @param evt
	 * @return
	 */
	public static Object getPropertyChangedNewValue(PropertyChangedArgs evt) {
		// Null whenever getPropertyChangedData rejects the change; otherwise the new value of that
		// first change.
		ChangeData changeData = getPropertyChangedData(evt);
		if (null == changeData) {
			return null;
		}

		return changeData.getNewValue();
	}

	/**
	 * 获取变更的行对象
	 *
	 * @param evt
	 * @param fieldName
	 * @return
	 */
	public static Object getPropertyChangedRowObject(PropertyChangedArgs evt, String fieldName) {
		// Reads fieldName from the data entity of the changed row, under the same rules as
		// getPropertyChangedData.
		ChangeData changeData = getPropertyChangedData(evt);
		if (null == changeData) {
			return null;
		}

		return changeData.getDataEntity().get(fieldName);

	}

	/**
	 * 根据过滤器获取对象
	 *
	 * @param qfilter
	 * @return
	 */
	public static DynamicObject[] loadBillObjsByQFilter(String entityName, QFilter qfilter) {
		// Works in two steps. First only ids matching qfilter are queried. Then the full bills are
		// loaded by those ids, with the type taken from a new empty object of entityName. No match
		// gives null, not an empty array.
		DynamicObjectCollection rows = QueryServiceHelper.query(entityName, "id",
				qfilter.toArray());
		if (rows.size() == 0) {
			return null;
		}

		Object[] pkIds = new Object[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			pkIds[i] = rows.get(i).getLong("id");
		}

		DynamicObject[] billObjs = kd.bos.servicehelper.BusinessDataServiceHelper.load(pkIds,
				kd.bos.servicehelper.BusinessDataServiceHelper.newDynamicObject(entityName)
						.getDynamicObjectType());

		return billObjs;
	}

	/**
	 * 根据ID的集合获取对象
	 *
	 * @param entityName
	 * @param idSet
	 * @return
	 */
	public static DynamicObject[] loadBillObjsByIdSet(String entityName, Set<Long> idSet) {
		// Loads full objects for the ids in idSet using the type of a new empty object of
		// entityName. There is no empty or null check before load.
		Object[] pkIds = idSet.toArray(new Object[0]);
		DynamicObject[] billObjs = kd.bos.servicehelper.BusinessDataServiceHelper.load(pkIds,
				kd.bos.servicehelper.BusinessDataServiceHelper.newDynamicObject(entityName)
						.getDynamicObjectType());
		return billObjs;
	}

	/**
	 * 将一个List按每组count个元素分成多个List
	 *
	 * @param list  要分组的List
	 * @param count 分组List里面元素的个数
	 * @return
	 */
	public static <T> List<List<T>> splitList(List<T> list, int count) {
		// Null or empty input gives an unchangeable empty list. count must be above zero. limit is
		// size divided by count, rounded up: 5 items with count 2 give 3 groups, [0,1], [2,3] and
		// [4]. The iterate stream is ordered, so the parallel collection still keeps groups in
		// page order.
		if (null == list || list.size() == 0) {
			return Collections.emptyList();
		}

		int limit = (list.size() + count - 1) / count;

		List<List<T>> splitList = Stream.iterate(0, n -> n + 1).limit(limit).parallel()
				.map(page -> list.stream().skip(page * count).limit(count).parallel()
						.collect(Collectors.toList()))
				.collect(Collectors.toList());
		return splitList;
	}


	/**
	 * 将对象转换为字符串
	 * @param obj
	 * @param defaultValue
	 * @return
	 */
	public static String object2String(Object obj, String defaultValue){
		// Blank input, as judged by StringUtils.isBlank, gives defaultValue, or "" when that is
		// null. A String comes back as it is. A List or Set gives only its first element's text,
		// [7, 8] giving "7"; for a Set it is whichever element comes first. Other objects use
		// toString.
		if (StringUtils.isBlank(obj)) {
			if(null != defaultValue ) {
				return defaultValue;
			}
			return "";
		}

		if (obj instanceof String){
			return obj.toString();
		}

		if (obj instanceof List) {
			List<?> objList = (List<?>) obj;
			return null != objList && objList.size() != 0 ? objList.get(0).toString() : "";
		}

		if (obj instanceof Set) {
			Set<?> objSet = (Set<?>) obj;
			return null != objSet && objSet.size() != 0 ? objSet.iterator().next().toString() : "";
		}

		return obj.toString();
	}

	public static long getBasedataIdByNumber(String entityName, String number) {
		// Returns the id of the row of entityName whose number matches, or 0 when none does.
		QFilter qfilters = new QFilter("number","=",number);
		DynamicObject baseDataObj = QueryServiceHelper.queryOne(entityName, "id",
				qfilters.toArray());
		if ( null != baseDataObj) {
			return  baseDataObj.getLong("id");
		}
		return 0L;
	}

	/**
	 * 复制对象的值
	 * @param oldObj
	 * @param newObj
	 * @param properties 属性集合
	 * @param excludedFields 排除的字段集合
	 */
	public static void copyDynamicObjectValue(DynamicObject oldObj, DynamicObject newObj, List<String> properties, Set<String> excludedFields, int seq, String subfix){
		// Copies each listed property from oldObj to newObj under the name property plus subfix;
		// exclusion is tested on the name without the suffix. References are copied as pk,
		// collections through cloneCols and other values as they are. Example: supplier with
		// suffix "_bak" sets supplier_bak to the supplier's pk.
		if (null == subfix) {
			subfix = "";
		}

		for (String property : properties) {
			if (null != excludedFields && excludedFields.size() > 0 && excludedFields.contains(property)) {
				continue;
			}
			// A property that fails on get or set is skipped, and the copy goes on with the next
			// one.
			try {
				Object objValue = oldObj.get(property);
				if (objValue instanceof DynamicObject) {
					newObj.set(property + subfix, ((DynamicObject) objValue).getPkValue());
					continue;
				}

				if (objValue instanceof DynamicObjectCollection) {
					newObj.set(property + subfix, cloneCols(oldObj, property));
					continue;
				}

				newObj.set(property + subfix, objValue);
			} catch (Exception e) {
				// 复制失败的属性忽略
			}
		}
		// seq is written only when seq is zero or more and the list holds no "fseq" entry; pass -1
		// to leave seq alone.
		if (seq >= 0 && !properties.contains("fseq")) {
			newObj.set("seq", seq);
		}
	}


	/**
	 * Like copyDynamicObjectValue, but an entry may be "source|target" to copy between different
	 * names, the form getPropertiesFromFieldMapper2 builds. An entry without a bar copies to the
	 * same name. Exclusion is tested on the target name. Example: "price|taxprice" copies
	 * oldObj.price into newObj.taxprice.
	 */
	public static void copyDynamicObjectValue2(DynamicObject oldObj, DynamicObject newObj, List<String> properties, Set<String> excludedFields, int seq, String subfix){
		if (null == subfix) {
			subfix = "";
		}

		for (String propertyStr : properties) {
			String sourceProperty = propertyStr;
			String targetProperty = propertyStr;

			String[] propertys = propertyStr.split("\\|");
			if (propertys.length > 1) {
				sourceProperty = propertys[0];
				targetProperty= propertys[1];
			}

			if (null != excludedFields && excludedFields.size() > 0 && excludedFields.contains(targetProperty)) {
				continue;
			}
			try {
				Object objValue = oldObj.get(sourceProperty);
				if (objValue instanceof DynamicObject) {
					newObj.set(targetProperty + subfix, ((DynamicObject) objValue).getPkValue());
					continue;
				}

				if (objValue instanceof DynamicObjectCollection) {
					newObj.set(targetProperty + subfix, cloneCols(oldObj, sourceProperty));
					continue;
				}

				newObj.set(targetProperty + subfix, objValue);
			} catch (Exception e) {
				// 复制失败的属性忽略
			}
		}
		if (seq >= 0 && !properties.contains("fseq")) {
			newObj.set("seq", seq);
		}
	}
	
	/**
	 * Copies with no suffix.
	 */
	public static void copyDynamicObjectValue(DynamicObject oldObj, DynamicObject newObj, List<String> properties, Set<String> excludedFields, int seq){
		copyDynamicObjectValue(oldObj, newObj, properties, excludedFields, seq,"");
	}

	/**
	 * 复制对象的值
	 * @param oldObj
	 * @param newObj
	 * @param properties 属性集合
	 * @param excludedFields 排除的字段集合
	 */
	public static void copyDynamicObjectValue(DynamicObject oldObj, DynamicObject newObj, DataEntityPropertyCollection properties, Set<String> excludedFields, int seq){
		// Uses the name of each property in the collection as the property list, then copies with
		// no suffix.
		List<String> propertiesList = properties.stream().map(e -> e.getName()).collect(Collectors.toList());
		copyDynamicObjectValue(oldObj, newObj, propertiesList, excludedFields, seq, "");
	}

	/**
	 * 复制对象的值
	 * @param oldObj
	 * @param properties 属性集合
	 * @param excludedFields 排除的字段集合
	 * @param model
	 */
	public static void copyDynamicObjectValue(DynamicObject oldObj, List<String> properties, Set<String> excludedFields, IDataModel model, int rowIndex){
		// Writes into row rowIndex of the model with setValue instead of into an object. There is
		// no suffix and no seq handling. References go in as pk and collections through cloneCols,
		// and a property that fails is skipped.
		for (String property : properties) {
			if (null != excludedFields && excludedFields.size() > 0 && excludedFields.contains(property)) {
				continue;
			}
			try {
				Object objValue = oldObj.get(property);
				if (objValue instanceof DynamicObject) {
					model.setValue(property, ((DynamicObject) objValue).getPkValue(), rowIndex);
					continue;
				}
				
				if (objValue instanceof DynamicObjectCollection) {
					model.setValue(property, cloneCols(oldObj, property), rowIndex);
					continue;
				}
				
				model.setValue(property, objValue, rowIndex);
			} catch (Exception e) {
				// 复制失败的属性忽略
			}
		}
	}

	/**
	 * 获取组件名称
	 * @param entityKey
	 * @param compKey
	 * @param bidComp
	 * @return
	 */
	public static String getShowCompTitle(String entityKey, String compKey, DynamicObject bidComp) {
		// Uses the registration record passed in, or looks one up when it is null; its name is the
		// title. With no registration at all, the display name of compKey's entity type is used.
		if (Objects.isNull(bidComp)) {
			bidComp = getCompRegData(entityKey, compKey);
		}

		String title = "";
		if (null != bidComp) {
			title = bidComp.getString("name");
		} else {
			MainEntityType type = MetadataServiceHelper.getDataEntityType(compKey);
			title = type.getDisplayName().toString();
		}
		return title;
	}

	/**
	 * 获取组件登记数据
	 * @param entityKey
	 * @param compKey
	 * @return
	 */
	public static DynamicObject getCompRegData(String entityKey, String compKey ) {

		// Only enabled registrations are searched. entityKey and compKey each add a condition only
		// when not null, so with both null any enabled registration may come back.
		QFilter bidCompfilter = new QFilter("enable", "=", "1");
		if (null != entityKey ) {
			bidCompfilter.and("biznode.bizobject", "=", entityKey);
		}

		if (null != compKey ) {
			bidCompfilter.and("bizobject.number", "=", compKey);
		}

		return kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle("pds_compreg", "id,name",
				new QFilter[] { bidCompfilter });
	}

	/**
	 * 是否设置为不和项目关联单据
	 * @param entityName
	 * @return
	 */
	public static boolean isNotProjectBill(String entityName) {
		// Builds a fresh set on every call and tests entityName against it.
		if (getNotProjectBill().contains(entityName)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取设置不和项目关联的单据
	 * @return
	 */
	public static Set<String> getNotProjectBill() {
		// getProjectObjByCompView reads the project field of these bills instead of returning the
		// bill itself.
		Set<String> billSet = new HashSet<>(8);
		billSet.add("src_negotiatebill");
		billSet.add("tnd_tenderbill");
		billSet.add("tnd_quotebill");
		billSet.add("src_bidchange");
		billSet.add("tnd_bidchange");
		billSet.add("src_batchdecision");
		billSet.add("src_bidopenapply");
		return billSet;
	}

	/**
	 * 设置字段是否必录
	 * @param view
	 * @param fieldName
	 * @param mustInput
	 */
	public static void setFieldMastInput(IFormView view, String fieldName, boolean mustInput) {
		// Only text and base data edit controls are handled; any other control type, or a missing
		// control, is left unchanged.
		Control cont = view.getControl(fieldName);
		if (cont instanceof TextEdit) {
			TextEdit td = (TextEdit) cont;
			td.setMustInput(mustInput);
		} else if (cont instanceof BasedataEdit) {
			BasedataEdit td = (BasedataEdit) cont;
			td.setMustInput(mustInput);
		}
	}

	/**
	 * A length of zero or less defaults to 4. min is 1 followed by codeLength-1 zeros, so 1000 for
	 * length 4, and max adds one more zero, giving 10000. A length above 9 makes max too large for
	 * int, and parseInt throws.
	 */
	public static String generateRandomCode(int codeLength, Set<String> existCodeSet) {
		if (codeLength <= 0) {
			codeLength = 4;
		}
		StringBuilder sb = new StringBuilder().append('1');
		for (int i = 0; i < codeLength - 1; i++) {
			sb.append('0');
		}
		int min = Integer.parseInt(sb.toString());
		int max = Integer.parseInt(sb.append('0').toString());
		String newCode;
		// Numbers are drawn until one has exactly codeLength digits and is new to existCodeSet,
		// which then holds it. If every code of that length is already in the set, the loop never
		// ends.
		do {
			newCode = String.valueOf(RandomUtils.getRandomInt(max - min + min + 1));
		} while (newCode.length() != codeLength || ! existCodeSet.add(newCode));
		return newCode;
	}

	/**
	 * 设置分录头部
	 * @param view
	 * @param entrygrid
	 * @param fieldId
	 * @param fieldName
	 */
	public static void setEntryGridTitle(IFormView view, String entrygrid, String fieldId, String fieldName){
		// Sets the header of column fieldId to fieldName as a LocaleString. The grid control named
		// entrygrid must exist.
		EntryGrid grid = (EntryGrid) view.getControl(entrygrid);
		grid.setColumnProperty(fieldId, "header", new LocaleString(fieldName));
	}

	/**
	 * 判断是否按供应商开标
	 * @param billObj
	 */
	public static boolean isOpenBySupplier(DynamicObject billObj) {
		// Reads the isopenbysupplier extension parameter in pds_flowconfig for the bill's source
		// flow (srctype), with false as the default and the bill's own pk as the last argument.
		// The value is then converted to boolean.
		long sourceFlowId = SrmCommonUtil.getPkValue(billObj.getDynamicObject("srctype"));
		return ExtParameterUtils.convertToBoolen(
				ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId,
						"isopenbysupplier", false, SrmCommonUtil.getPkValue(billObj)));
	}

	/**
	 * 获取字段类型
	 */
	public static Map<String,String>  getProMapFromPageCache(IFormView view, String entityName, String type, String entryName){
		// The cache key is entityName_type, or entityName_type_entryName when an entry is named. A
		// cached JSON string is read back as a map. Otherwise the map is built and stored as JSON,
		// so later calls on the same page skip the metadata lookup. Blank entityName gives an
		// empty map.
		Map<String, String> proMap = new HashMap<>();

		if (StringUtils.isBlank(entityName)) {
			return proMap;
		}

		String key;
		if (StringUtils.isNotEmpty(entryName)) {
			key = entityName + '_' +type + '_' + entryName;
		} else {
			key = entityName + '_' +type;
		}

		String proMapString = view.getPageCache().get(key);
		if (null != proMapString) {
			proMap = SerializationUtils.fromJsonString(proMapString, proMap.getClass());
		} else {
			// Type "base" reads the base data properties of entryName from a new empty object; any
			// other type reads the property type map of the entity.
			if (type.equals("base")) {
				proMap = PdsMetadataUtil.getDynamicBDProperties(BusinessDataServiceHelper.newDynamicObject(entityName), entryName);
			} else {
				proMap = PdsMetadataUtil.getProTypeMap(entityName, true);
			}
			view.getPageCache().put(key, SerializationUtils.toJsonString(proMap));
		}
		return  proMap;
	}

	/**
	 * Missing parameters or a missing key give an unchangeable empty set. Otherwise the value's
	 * text is parsed from JSON into a Set, and the element type T is not checked.
	 */
	public static <T> Set<T> getSetFormShowParam(IFormView view, String key) {
		Map<String, Object> paramMap = view.getFormShowParameter().getCustomParams();
		if (null == paramMap) {
			return Collections.emptySet();
		}
		Object obj = paramMap.get(key);
		if (null == obj ) {
			return Collections.emptySet();
		}
		return SerializationUtils.fromJsonString(obj.toString(), Set.class);
	}

	/**
	 * Fills the multi base data field named key from the ids in the custom parameter of the same
	 * name. With no ids, the field is hidden instead.
	 */
	public static void setMultiBasedataValue(IFormView view, String  key) {
		Set<Long> idSet = getSetFormShowParam(view, key);
		if (idSet.size() > 0) {
			MultiBasedataUtils.setMultiBasedataForModel(view.getModel(), idSet, key);
		} else {
			view.setVisible(false, key);
		}
	}

	public static void setMultiListValue(IFormView view, String key) {
		Set<String> idSet = getSetFormShowParam(view, key);
		if (idSet.size() > 0) {
			// Values are joined with commas, the same format getMulComboFieldValue splits; with no
			// values the field is hidden.
			view.getModel().setValue(key,  String.join(",", idSet));
		} else {
			view.setVisible(false, key);
		}
	}

	/**
	 * 获取超过半数的数量
	 * @param count  10
	 * @return ( 11/20 ) * 10 = 5.5 --> 6
	 */
	public static int getMoreThanHalfCount(int count) {
		// Zero gives zero instead of the 1 the formula would give.
		if (count == 0) {
			return 0;
		}
		// More than half: count / 2 + 1. For count 10 this is 6, for count 3 it is 2.
		return count / 2 + 1;
	}

	public static <T> Set<T> getIntersectSet(Set<T> set1, Set<T> set2) {
		// Null or empty input gives an unchangeable empty set. Otherwise a new HashSet holds the
		// elements found in both; neither input is changed.
		if (null == set1 || set1.size() == 0 || null == set2 || set2.size() == 0 ) {
			return Collections.emptySet();
		}
		Set<T> result = new HashSet<>(set1.size() + set2.size());
		result.addAll(set1);
		result.retainAll(set2);
		return result;
	}

	/**
	 * 根据对象的某个字段去重
	 * @param keyExtractor
	 * @param <T>
	 * @return
	 */
	public static  <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
		// Returns a predicate that keeps only the first element seen for each key, using a plain
		// HashMap that lives in the predicate. One call serves one stream. Example:
		// filter(distinctByKey(r -> r.get("supplier"))) keeps one row per supplier.
		Map<Object,Boolean> map = new HashMap<>();
		return t -> map.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
	}

	/**
	 * 根据供应商用户ID获取对应的用户ID
	 * @param specialSupUserIds 供应商用户ID
	 * @param userIds 用于收集用户ID的集合
	 */
	public static void getSupUser(Set<Long> specialSupUserIds, Set<Long> userIds) {
		// Adds to userIds the user field of each pur_supuser row whose id is in specialSupUserIds;
		// empty or null input adds nothing. userIds must be changeable.
		if (kd.bos.orm.util.CollectionUtils.isEmpty(specialSupUserIds)) {
			return;
		}
		DynamicObjectCollection specialUserDyns = QueryServiceHelper.query("pur_supuser", "id,user", new QFilter[] {new QFilter("id", "in", specialSupUserIds)});
		for (DynamicObject specialUserDyn : specialUserDyns) {
			userIds.add(specialUserDyn.getLong("user"));
		}
	}

	public static boolean isShowTenderBeforeBidOpen(DynamicObject billObj) {
		// Once openstatus is anything other than NOOPEN, the tender data is shown. Before opening
		// it is shown unless the flow's ishidetenderbeforeopen parameter is true.
		if (!BidOpenStatusEnums.NOOPEN.getValue().equals(billObj.getString("openstatus"))) {
			return true;
		}
		long sourceFlowId = SrmCommonUtil.getPkValue(billObj.getDynamicObject("srctype"));

		if (!ExtParameterUtils.convertToBoolen(
				ExtParameterUtils.getExtParameterValueById("pds_flowconfig", sourceFlowId,
						"ishidetenderbeforeopen",
						false, SrmCommonUtil.getPkValue(billObj)))) {
			return true;
		}
		return false;
	}

	/**
	 * 设置价格有关的字段启用状态
	 * @param taxType
	 * @param decisionType
	 * @param view
	 * @param isVie
	 */
	public static void setPriceProByTaxType(String taxType, String decisionType, IFormView view, boolean isVie, boolean isChange) {

		// decisionType "2" keeps the amount fields editable: taxType "2" keeps amount and
		// tieredprice, and "1" keeps taxamount and tieredtaxprice. Other decision types keep unit
		// prices, and isVie drops the tiered field. Any other taxType changes nothing.
		if (Objects.equals(decisionType, "2")) {
			if ("2".equals(taxType)) {
				setEnable(Arrays.asList("amount", "tieredprice"), view, isChange);
			} else if (Objects.equals("1", taxType)) {
				setEnable(Arrays.asList("taxamount", "tieredtaxprice"), view, isChange);
			}
		} else {
			if ("2".equals(taxType)) {
				if (isVie) {
					setEnable(Collections.singletonList("price"), view, isChange);
				} else {
					setEnable(Arrays.asList("price", "tieredprice"), view, isChange);
				}
			} else if (Objects.equals("1", taxType)) {
				if (isVie) {
					setEnable(Collections.singletonList("taxprice"), view, isChange);
				} else {
					setEnable(Arrays.asList("taxprice", "tieredtaxprice"), view, isChange);
				}
			}
		}
	}

	/**
	 * Every one of the six price fields not listed is disabled on all rows (index -1). Listed
	 * fields are enabled only when isChange; otherwise they keep their current state.
	 */
	private static void setEnable(List<String> fields, IFormView view, boolean isChange) {
		List<String> fieldList = Arrays.asList("taxprice", "price", "taxamount", "amount", "tieredprice", "tieredtaxprice");
		for (String field : fieldList) {
			if (fields.contains(field)) {
				if (isChange) {

					view.setEnable(Boolean.TRUE, -1, field);
				}
			} else {
				view.setEnable(Boolean.FALSE, -1, field);
			}
		}
	}

	/**
	 * 校验两个集合中的元素是否完全相等
	 *
	 * @param a 集合a
	 * @param b 集合b
	 * @return true if a equals b else false
	 */
	public static boolean isEqualCollection(Collection a, Collection b) {
		// Each element must occur as often in a as in b.
		return org.apache.commons.collections.CollectionUtils.isEqualCollection(a, b);
	}

	/**
	 * 生成String的Set集合
	 *
	 * @param values 字段数组
	 * @return 返回生成的HashSet集合
	 */
	public static Set<String> buildSet(String... values) {
		// Duplicate values collapse into one element.
		Set<String> set = new HashSet<>(values.length);
		for (String value : values) {
			set.add(value);
		}
		return set;
	}

	/**
	 * 生成Long的Set集合
	 *
	 * @param values 字段数组
	 * @return 返回生成的HashSet集合
	 */
	public static Set<Long> buildSet(Long... values) {
		Set<Long> set = new HashSet<>(values.length);
		for (Long value : values) {
			set.add(value);
		}
		return set;
	}

	/**
	 * 根据组件页面获取项目对象
	 * @param compView
	 * @return
	 */
	public static DynamicObject getProjectObjByCompView(IFormView compView) {
		// The component's parent decides the result. No parent, or the form designer, gives null.
		// A bill in getNotProjectBill gives its project field, and src_quotebillquery gives its
		// projectf7 field. Any other parent is taken to be the project itself.
		IFormView parentView = compView.getParentView();
		if (Objects.isNull(parentView)) {
			return null;
		}

		if (Objects.equals("ide_formdesigner", parentView.getEntityId())) {
			return null;
		}

		if (getNotProjectBill().contains(parentView.getEntityId())) {
			return parentView.getModel().getDataEntity().getDynamicObject("project");
		}

		if ("src_quotebillquery".equals(parentView.getEntityId())) {
			return parentView.getModel().getDataEntity().getDynamicObject("projectf7");
		}

		return parentView.getModel().getDataEntity();
	}

	/**
	 * 根据组件页面获取项目ID
	 * @param compView
	 * @return
	 */
	public static long getProjectIdByCompView(IFormView compView) {
		// This and the three getters below resolve the project through getProjectObjByCompView,
		// and return 0 or null when no project is found.
		DynamicObject projectObj = getProjectObjByCompView(compView);
		if (null == projectObj) {
			return 0L;
		}
		return projectObj.getLong("id");
	}

	/**
	 * 从组件对象中获取来源流程ID
	 * @param compView
	 * @return
	 */
	public static long getSourceFlowIdByCompView(IFormView compView) {
		DynamicObject projectObj = getProjectObjByCompView(compView);
		if (null == projectObj) {
			return 0L;
		}

		// Reads the id of the referenced source flow through the srctype.id path.
		return projectObj.getLong("srctype.id");
	}

	/**
	 * 从组件对象中获取含税标识
	 * @param compView
	 * @return
	 */
	public static String getTaxTypeByCompView(IFormView compView) {
		DynamicObject projectObj = getProjectObjByCompView(compView);
		if (null == projectObj) {
			return null;
		}

		return projectObj.getString("taxtype");
	}

	/**
	 * 从组件对象中获取阶梯报价类型
	 * @param compView
	 * @return
	 */
	public static String getTieredTypeByCompView(IFormView compView) {
		DynamicObject projectObj = getProjectObjByCompView(compView);
		if (null == projectObj) {
			return null;
		}

		return projectObj.getString("tieredtype");
	}

	/**
	 * 深度克隆集合
	 *
	 * @param cols
	 * @return
	 */
	public static DynamicObjectCollection cloneCols(DynamicObjectCollection cols) {
		// Creates a new collection of the same type, passing the source as the second constructor
		// argument, then adds a copy of each row made by OrmUtils.clone.
		DynamicObjectCollection newCols = new DynamicObjectCollection(cols.getDynamicObjectType(),
				cols);
		for (DynamicObject col : cols) {
			DynamicObject newCol = (DynamicObject) OrmUtils.clone(col, true, true);
			newCols.add(newCol);
		}
		return newCols;
	}

	public static DynamicObjectCollection cloneCols(DynamicObject row, String pro) {
		return cloneCols(row.getDynamicObjectCollection(pro));
	}

	/**
	 * Both cloneAttachment overloads simply call the matching cloneCols.
	 */
	public static DynamicObjectCollection cloneAttachment(DynamicObject row, String pro) {
		return cloneCols(row, pro);
	}

	public static DynamicObjectCollection cloneAttachment(DynamicObjectCollection cols) {
		return cloneCols(cols);
	}

	/**
	 * Walks only newObj's own properties, so names in excludedFields that the object lacks are
	 * ignored; each match is set to null.
	 */
	public static void cleanExcludedFieldValue(DynamicObject newObj, Set<String> excludedFields) {

		List<String> properties = kd.scm.common.util.DynamicObjectUtil.getDynamicAllProperties(newObj);
		for (String property : properties) {
			if (excludedFields.contains(property)) {
				newObj.set(property, null);
			}
		}
	}

	/**
	 * A blank number, or no src_project with that billno, gives 0.
	 */
	public static long getProjectIdByProjectNo(String projectNo) {
		if (StringUtils.isBlank(projectNo)) {
			return 0L;
		}
		DynamicObject projectObj = QueryServiceHelper.queryOne("src_project", "id",
				new QFilter[] { new QFilter("billno", "=", projectNo) });
		if (null == projectObj) {
			return 0L;
		}
		return projectObj.getLong("id");
	}

	/**
	 * 由实体相关的节点编号
	 * @param entityName
	 * @return
	 */
	public static String getNodeNoByEntityName(String entityName) {
		// Finds the pds_biznode bound to the business object numbered entityName and returns its
		// number, or null. Only one record is used even if several nodes bind that entity.
		QFilter qfilter = new QFilter("bizobject.number", "=", entityName);
		DynamicObject nodeObj = QueryServiceHelper.queryOne("pds_biznode", "number",
				qfilter.toArray());
		if (null == nodeObj) {
			return null;
		}
		return nodeObj.getString("number");

	}
	
	/**
	 * 由实体获取相关的节点ID
	 * @param entityName
	 * @return
	 */
	public static long getNodeIdByEntityName(String entityName) {
		// Same lookup as getNodeNoByEntityName, returning the node id or 0.
		QFilter qfilter = new QFilter("bizobject.number", "=", entityName);
		DynamicObject nodeObj = QueryServiceHelper.queryOne("pds_biznode", "id",
				qfilter.toArray());
		if (null == nodeObj) {
			return 0L;
		}
		return nodeObj.getLong("id");

	}

	/**
	 * 由节点ID获取绑定的实体
	 *
	 * @param nodeId
	 * @return
	 */
	public static String getNodeEntityNameById(long nodeId) {
		// Reverse lookup: returns the number of the business object bound to the node, or null
		// when the node does not exist.
		QFilter qfilter = new QFilter("id", "=", nodeId);
		DynamicObject nodeObj = QueryServiceHelper.queryOne("pds_biznode",
				"bizobject.number", qfilter.toArray());
		if (nodeObj != null) {
			return nodeObj.getString("bizobject.number");
		}
		return null;
	}

	/**
	 * 把<Object,Object> 转换成<String,Object>
	 *
	 * @param context
	 */
	public static Map<String, Object> convertParamMap(ExtPluginContext context) {
		// Copies the context's Object-keyed map into a String-keyed one, and a key that is not a
		// String throws ClassCastException. Null or empty input gives null.
		if (null == context.getParamMap() || context.getParamMap().size() == 0) {
			return null;
		}

		Map<String, Object> paramMap = new HashMap<>(context.getParamMap().size());
		for (Map.Entry<Object, Object> entry : context.getParamMap().entrySet()) {
			paramMap.put((String) entry.getKey(), entry.getValue());
		}
		return paramMap;
	}

	/**
	 * 删除单据及其组件数据
	 *
	 * @param billObj
	 */
	public static void deleteBillAndComp(DynamicObject billObj) {
		if (null == billObj) {
			return;
		}
		// The bill is reloaded by its pk so that component keys and component data are read from
		// the stored record, not from the caller's copy.
		billObj = BusinessDataServiceHelper.loadSingle(billObj.getPkValue(),
				billObj.getDataEntityType().getName());

		List<String> compKeys = TemplateUtil.getCompKeyList(billObj);

		// 删除组件
		for (String compKey : compKeys) {
			DynamicObject compObj = TemplateUtil.getCompData(billObj, compKey);
			if (null != compObj) {
				DeleteServiceHelper.delete(compObj.getDataEntityType().getName(),
						new QFilter[] { new QFilter("id", "=", SrmCommonUtil.getPkValue(compObj)) });
			}
		}

		// 删除单据
		DeleteServiceHelper.delete(billObj.getDataEntityType().getName(),
				new QFilter[] { new QFilter("id", "=", SrmCommonUtil.getPkValue(billObj)) });
	}

	/**
	 * 构建操作错误信息
	 *
	 * @param saveResult
	 * @param sb
	 */
	public static void buildOpErrorMessage(OperationResult saveResult, StringBuilder sb) {
		// Appends the message of each error or validation info in the result to sb, one per line.
		for (IOperateInfo operateInfo : saveResult.getAllErrorOrValidateInfo()) {
			sb.append(operateInfo.getMessage()).append('\n');
		}
	}

	/**
	 * 根据实体标识获取相关的业务角色
	 *
	 * @param entityName
	 * @return
	 */
	public static Set<Long> getBizRoleIdSetByEntityName(String entityName) {
		// Collects the ids of audited, enabled pds_bizrole records whose entry has a node bound to
		// entityName. None gives null, not an empty set.
		QFilter roleFilter = new QFilter("status", "=", BillStatusEnum.AUDIT.getVal());
		roleFilter.and("enable", "=", true);
		roleFilter.and("entryentity.biznode.bizobject", "=", entityName);
		DynamicObjectCollection rows = QueryServiceHelper.query("pds_bizrole", "id",
				roleFilter.toArray());
		if (rows.size() == 0) {
			return null;
		}

		return rows.stream().map(e -> e.getLong("id")).collect(Collectors.toSet());
	}

	/**
	 * 获取缓存的对象的key
	 *
	 * @param currentView
	 * @param fromEntityName
	 * @param toEntityName
	 * @return
	 */
	public static String getPageIdKey(IFormView currentView, String fromEntityName,
			String toEntityName) {
		// The key format is pageId_from_to_pageid; page "p1" with src_project and src_bidchange
		// gives "p1_src_project_src_bidchange_pageid". A null view gives null.
		if (null == currentView) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(currentView.getPageId());
		sb.append('_');
		sb.append(fromEntityName);
		sb.append('_');
		sb.append(toEntityName);
		sb.append('_');
		sb.append("pageid");

		return sb.toString();
	}

	/**
	 * 如果源对象等于目标对象，或者如果目标对象在源对象包含里面，则返回true
	 *
	 * @param sourceObj
	 * @param targetStr
	 * @return
	 */
	public static boolean isEqualOrContain(Object sourceObj, String targetStr) {
		// A String must equal targetStr, and a List or Set must contain it. A null source, a blank
		// target or any other type gives false. Example: list [a, b] with "b" gives true.
		if (null == sourceObj || StringUtils.isBlank(targetStr)) {
			return false;
		}

		if (sourceObj instanceof String) {
			return sourceObj.toString().equals(targetStr);
		}

		if (sourceObj instanceof List) {
			return ((List<?>) sourceObj).contains(targetStr);
		}

		if (sourceObj instanceof Set) {
			return ((Set<?>) sourceObj).contains(targetStr);
		}
		return false;
	}

	/**
	 * Collects the id field of each row, in row order, into a Long array.
	 */
	public static Long[] getPkIds(DynamicObjectCollection rows) {
		List<Long> idList = rows.stream().map(e -> e.getLong("id"))
				.collect(Collectors.toList());
		return idList.toArray(new Long[0]);
	}
	
	
	public static boolean isShowPurlistItemBeforeOpen(DynamicObject billObj) {
	
		
		// Items are shown once openstatus is neither NOOPEN nor NEGOTIATE.
		String openStatus = billObj.getString("openstatus");
		
		if (!BidOpenStatusEnums.NOOPEN.getValue().equals(openStatus)
				&& !BidOpenStatusEnums.NEGOTIATE.getValue().equals(openStatus)) {
			return true;
		}

		

		// Before that, items show when the flow parameter isShowPurlistItemBeforeOpen is true. For
		// a src_aptitudeaudit bill they also show when isOpenApt finds an opening record.
		long sourceFlowId = SrmCommonUtil.getPkValue(billObj.getDynamicObject("srctype"));
		if (ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig",
				sourceFlowId, "isShowPurlistItemBeforeOpen", false, SrmCommonUtil.getPkValue(billObj)))) {
			return true;
		}
		
		if ("src_aptitudeaudit".equals(billObj.getDataEntityType().getName())) {
			return isOpenApt(billObj);
		}
		
		return false;
	}
	
	/**
	 * Looks for a record whose billid is this bill's pk and whose aptopen is true. It looks in
	 * src_supplieropen when isOpenBySupplier holds and in src_bidopenpackage otherwise.
	 */
	public static boolean isOpenApt(DynamicObject billObj) {
		long projectId = SrmCommonUtil.getPkValue(billObj);
		QFilter aptFilter = new QFilter("billid", "=", projectId);
		aptFilter.and("aptopen", "=", true);
		
		if (isOpenBySupplier(billObj)){			
			return QueryServiceHelper.exists("src_supplieropen",aptFilter.toArray());		
		} else {
			return QueryServiceHelper.exists("src_bidopenpackage",aptFilter.toArray());					
		}
	}

	public static DynamicObjectCollection getFieldMapperRows(String sourceEntity, String targetEneity) {
		
		// Picks the audited, enabled pds_fieldmapper records for this source and target pair,
		// ordered by isdefault descending and then by number. Only the first is loaded, and its
		// entry rows are returned; null when no record matches.
		QFilter qfilter = new QFilter("sourcebill","=",sourceEntity);
		qfilter.and("targetbill", "=", targetEneity);
		qfilter.and("status", "=", BillStatusEnum.AUDIT.getVal());
		qfilter.and("enable", "=", "1");
		
		String oderBy = "isdefault desc,number";
		
		DynamicObjectCollection objs = QueryServiceHelper.query("pds_fieldmapper", "id", qfilter.toArray(), oderBy);
		if ( objs.size() == 0) {
			return null;
		}
		
		DynamicObject obj = kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle(objs.get(0).getLong("id"), "pds_fieldmapper");
		return obj.getDynamicObjectCollection("entryentity");
	}
	
	public static List<String> getPropertiesFromFieldMapper(String sourceEntity, String targetEneity) {
		DynamicObjectCollection rows = getFieldMapperRows(sourceEntity, targetEneity);
		if( null == rows || rows.size() == 0 ) {
			return null;
		}
		// Keeps rows with a non-empty sourcefield, in entry order. An empty result gives null
		// rather than an empty list.
		List<String> properties = rows.stream().filter(e -> e.getString("sourcefield").length()>0).map(e -> e.getString("sourcefield")).collect(Collectors.toList());
		if ( null == properties || properties.size() == 0) {
			return null;
		}
		return properties;
	}
	
	public static List<String> getPropertiesFromFieldMapper2(String sourceEntity, String targetEneity) {
		DynamicObjectCollection rows = getFieldMapperRows(sourceEntity, targetEneity);
		if( null == rows || rows.size() == 0 ) {
			return null;
		}
		// Rows need both fields filled. Each becomes "source|target", the form that
		// copyDynamicObjectValue2 splits.
		List<String> properties = rows.stream().filter(e -> e.getString("sourcefield").length()>0 && e.getString("targetfield").length()>0 ).map(e -> e.getString("sourcefield") + '|' + e.getString("targetfield")).collect(Collectors.toList());
		if ( null == properties || properties.size() == 0) {
			return null;
		}
		return properties;
	}

	public static OperationResult doOperation(DynamicObject billObj, String operationKey) {
		if (null == billObj) {
			return null;
		}

		OperationResult result = null;
		OperateOption option = OperateOption.create();
		// Runs in non-strict mode with the rights flag set. Any exception is logged and swallowed,
		// so a null result means either no bill or a failed call.
		option.setVariableValue("isStrict", "false");
		option.setVariableValue("ishasright", String.valueOf(true));
		try {
			// Runs operationKey on the single id of this bill under its entity name.
			result = OperationServiceHelper.executeOperate(operationKey, billObj.getDynamicObjectType().getName(),
					new Long[] { billObj.getLong("id") }, option);
		} catch(Exception e) {
			BizLog.log(e.getMessage());
		}

		return result;
	}

	public static void setBillNo(String objectName, DynamicObject billObj) {
		// Does nothing unless a code rule exists for objectName and this bill.
		if (!CodeRuleServiceHelper.isExist(objectName, billObj, null)) {
			return;
		}

		// A non-blank billno is kept as the first candidate; a blank one is replaced by a number
		// from the code rule. A blank result from the rule ends the method.
		String billNo = billObj.getString("billno");
		String preBillNo = billNo;
		if (StringUtils.isBlank(billNo)) {
			billNo = CodeRuleServiceHelper.getNumber(objectName, billObj, null);
		}

		if (StringUtils.isBlank(billNo)) {
			return;
		}

		long billId = SrmCommonUtil.getPkValue(billObj);

		// Up to five tries. If no other record uses the number (any record, or any other id once
		// the bill has an id > 0), it is written when it differs from the original and the method
		// returns. Otherwise a new number is requested. After five clashes billno is left as it
		// was.
		for (int i = 0; i < 5; i++) {
			QFilter billNoFilter = new QFilter("billno","=",billNo);
			if ( billId > 0 ) {
				billNoFilter.and("id","!=", billId);
			}

			if (!QueryServiceHelper.exists(objectName, billNoFilter.toArray() )) {
				if (null == preBillNo || ! preBillNo.equals(billNo)) {
					billObj.set("billno", billNo);
				}
				return;
			}
			billNo = CodeRuleServiceHelper.getNumber(objectName, billObj, null);
		}
	}

	/**
	 * Source rows come from sourceRows when given and not empty, else from sourceEntry on
	 * sourceObj. An empty source returns before the target is touched, so its rows stay as they
	 * were.
	 */
	public static void copyDynamicObjectEntryValue(DynamicObjectCollection sourceRows, DynamicObject sourceObj,
			String sourceEntry, DynamicObject targetObj, String targetEntry, Set<String> excludedFields) {
		if (null == sourceRows || sourceRows.size() == 0) {
			sourceRows = sourceObj.getDynamicObjectCollection(sourceEntry);
		}
		if (null == sourceRows || sourceRows.size() == 0) {
			return;
		}

		DynamicObjectCollection targetRows = targetObj.getDynamicObjectCollection(targetEntry);
		// The target entry is emptied before copying, so the result holds only copies of the
		// source rows.
		targetRows.removeAll(targetRows);

		List<String> rowProperties = null;
		int seq = 1;
		for (DynamicObject sourceRow : sourceRows) {
			DynamicObject targetRow = targetRows.addNew();
			if (null == rowProperties) {
				// The property list is read once from the first new row and reused, since every
				// row of the entry has the same properties.
				rowProperties = kd.scm.common.util.DynamicObjectUtil.getDynamicAllProperties(targetRow);
			}
			// seq starts at 1 and rises by one per row, so the copies are numbered in source
			// order.
			copyDynamicObjectValue(sourceRow, targetRow, rowProperties, excludedFields, seq++);
		}
	}

	/**
	 * 设置对象的值
	 * @param obj
	 * @param valueMap
	 */
	public static void setObjectValueFromMap(DynamicObject obj, Map<String,Object> valueMap) {
		// Each map key is used as a property name on obj; a null or empty map changes nothing.
		if (null == valueMap || valueMap.size() == 0) {
			return;
		}

		for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
			obj.set(entry.getKey(), entry.getValue());
		}
	}

	public static String getLoginIp() {
		// The request's login IP is trimmed before the comma split in the overload below.
		String loginIP = StringUtils.trim(RequestContext.get().getLoginIP());
		return getLoginIp(loginIP);
	}

	/**
	 * 获取登录的IP地址
	 * @param loginIP
	 * @return
	 */
	public static String getLoginIp(String loginIP) {
		// Blank input gives null. Otherwise the text before the first comma is kept, so "a,b"
		// gives "a"; the piece itself is not trimmed.
		if (StringUtils.isBlank(loginIP)) {
			return null;
		}
		String[] loginIPs = loginIP.split("\\,");
		return loginIPs[0];
	}

	/**
	 * Parses object with JSONArray.fromObject and turns each element into a long with object2Long.
	 * Unparsable elements become 0 and duplicates collapse. An empty array gives null.
	 */
	public static Set<Long> object2Set(Object object) {
		JSONArray jsonObjs = JSONArray.fromObject(object);
		if (null == jsonObjs || jsonObjs.size() == 0 ) {
			return null;
		}
		Set<Long> idSet = new HashSet<>(jsonObjs.size());
		for (int i = 0; i < jsonObjs.size(); i++) {
			idSet.add(PdsCommonUtils.object2Long(jsonObjs.get(i)));
		}
		return idSet;
	}

	/**
	 * A null bill counts as saved, and a blank billstatus defaults to SAVE, so both cases give
	 * true.
	 */
	public static boolean isSaveStatus(DynamicObject billObj) {
		if (null == billObj) {
			return true;
		}

		String status = PdsCommonUtils.object2String(billObj.get("billstatus"), BillStatusEnum.SAVE.getVal());

		return BillStatusEnum.SAVE.getVal().equals(status);
	}

	/**
	 * False for a null view and for the four listed system or container forms; any other entity id
	 * gives true.
	 */
	public static boolean isValidBillType(IFormView view) {
		if (view == null) {
			return false;
		}

		String entityId = view.getEntityId();
		if ("bos_list".equals(entityId) || "ide_formdesigner".equals(entityId) ||
				"src_apphome".equals(entityId)
				 || "wf_msg_center".equals(entityId) ) {
			return false;
		}
		return true;
	}

	/**
	 * Collects the bidder ids of the project's src_memberclarify rows with this role number and an
	 * entrystatus other than "E". None gives null.
	 */
	public static Set<Long> getBiddersByRoleNumber(long projectId, String number) {
		QFilter qfilter = new QFilter("project","=", projectId);
		qfilter.and("bizrole.number", "=", number);
		qfilter.and("entrystatus","!=" ,"E");

		DynamicObjectCollection rows = QueryServiceHelper.query("src_memberclarify", "bidder.id", qfilter.toArray());
		if ( null == rows || rows.size() == 0 ) {
			return null;
		}

		return rows.stream().map(e -> e.getLong("bidder.id")).collect(Collectors.toSet());
	}

	/**
	 * Joins the non-blank arguments in order, so ("a", null, 1) gives "a1".
	 */
	public static String buildString(Object ...args) {
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			if (!StringUtils.isBlank(arg)) {
				sb.append(arg);
			}
		}
		return sb.toString();
	}

	/**
	 * 审核当前本单据的节点
	 * @param projectId
	 * @param projectObj
	 * @param entityName
	 */
	public static OperationResult auditCurrentNode(long projectId, DynamicObject projectObj, String entityName) {

		// Returns null without acting unless the project's flow contains the node bound to
		// entityName. projectId is used as the pk for loading the bill of entityName.
		String nodeNumber = getNodeNoByEntityName(entityName);
		OperationResult result = null;

		if ( ! PdsFlowConfigUtils.existsSpecificNode(projectObj,nodeNumber) ) {
			return result;
		}
		
		DynamicObject billObj = BusinessDataServiceHelper.loadSingle(projectId, entityName);
		// A saved bill is submitted first and audited only when the submit succeeds; a bill that
		// is already submitted is audited at once.
		if ( BillStatusEnum.SAVE.getVal().equals(billObj.getString("billstatus"))) {
			result = doOperation(billObj, "submit");
		}

		// billObj is not reloaded after submit, so a freshly submitted bill reaches audit through
		// the successful result rather than its status.
		if (BillStatusEnum.SUBMIT.getVal().equals(billObj.getString("billstatus")) || null != result && result.isSuccess()) {
			result = doOperation(billObj, "audit");
		}
		
		return result;
	}

	public static OperationResult unAuditCurrentNode(long projectId, DynamicObject projectObj, String entityName) {

		// Same node check as auditCurrentNode. A submitted bill is unsubmitted and an audited bill
		// unaudited; any other status returns null.
		String nodeNumber = getNodeNoByEntityName(entityName);
		OperationResult result = null;

		if ( ! PdsFlowConfigUtils.existsSpecificNode(projectObj,nodeNumber) ) {
			return result;
		}
		
		DynamicObject billObj = BusinessDataServiceHelper.loadSingle(projectId, entityName);
		if ( BillStatusEnum.SUBMIT.getVal().equals(billObj.getString("billstatus"))) {
			result = doOperation(billObj, "unsubmit");
		} else if (BillStatusEnum.AUDIT.getVal().equals(billObj.getString("billstatus"))) {
			result = doOperation(billObj, "unaudit");
		}

		return result;
	}

	public static boolean isByPackage(DynamicObject projectObj) {
		
		// True only when managetype is "2"; a blank value defaults to "1" and gives false.
		String manageType = PdsCommonUtils.object2String(projectObj.get("managetype"), "1");

		return "2".equals(manageType);
	}
	
	public static String getSup_Pkg_Key(DynamicObject obj,boolean isByPackage) {
		
		// The key is the supplier id, plus "_" and the package id when isByPackage, so supplier
		// 100 in package 200 gives "100_200". Without packages, all records of one supplier share
		// a key.
		long supplierId = obj.getLong("supplier.id");
		
		StringBuilder sb = new StringBuilder(String.valueOf(supplierId));
				
		if (isByPackage) {
			long packageId = obj.getLong("package.id");
			sb.append('_').append(String.valueOf(packageId));
		}
		
		return sb.toString();
	}


}
