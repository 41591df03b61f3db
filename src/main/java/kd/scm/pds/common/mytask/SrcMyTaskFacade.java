/*
 * Static entry points for the 我的任务 records stored in src_memberclarify. Most methods are thin
 * dispatchers. Each one asks SrcMyTaskFactory for the extension instances of one interface and
 * passes a single SrcMyTaskContext through all of them in list order, so an earlier instance can
 * leave state in the context for a later one. The other helpers load task records by id and build
 * QFilter conditions scoped to the current user. They also map a task's biztype entries to
 * base-type codes and copy per-role users from a project's tasks onto bidder1 to bidder5.
 * getMyTaskObjAndBaseTypeSet reads selectIds from the context and fills in the task object and
 * base-type set for later steps.
 */
package kd.scm.pds.common.mytask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.ParamUtil;
import kd.scm.pds.common.util.PdsCommonUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
*
* 我的任务相关业务处理
*
* </pre>
 */
public class SrcMyTaskFacade {

	/**
	 * 按专家创建我的任务
	 */
	public static void createMyTaskByMember(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskCreateByMember> clarifyVerifiers = SrcMyTaskFactory.getCreateByMemberInstances();
		// Runs every instance in the factory's list order against one shared context. An empty
		// list leaves the context untouched, and an exception from any instance ends the loop, so
		// later instances never run. The other dispatchers below follow the same pattern.
		for (ISrcMyTaskCreateByMember clarifyVerifier : clarifyVerifiers) {
			clarifyVerifier.process(context);
		}
	}

	/**
	 * 按查询资格创建我的任务
	 */
	public static void createMyTaskByReference(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskCreateByReference> createByReferences = SrcMyTaskFactory.getCreateByReferenceInstances();
		for (ISrcMyTaskCreateByReference createByReference : createByReferences) {
			createByReference.process(context);
		}
	}

	/**
	 * 按评分人创建我的任务
	 */
	public static void createMyTaskByScorer(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskCreateByScorer> createByScorers = SrcMyTaskFactory.getCreateByScorerInstances();
		for (ISrcMyTaskCreateByScorer createByScorer : createByScorers) {
			createByScorer.process(context);
		}
	}

	/**
	 * 确认资格验证
	 */
	public static void clarifyVerify(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskClarifyVerifier> clarifyVerifiers = SrcMyTaskFactory.getClarifyVerifierInstances();
		for (ISrcMyTaskClarifyVerifier clarifyVerifier : clarifyVerifiers) {
			clarifyVerifier.process(context);
		}
	}

	/**
	 * 资格确认
	 */
	public static void ClarifyHandle(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskClarifyHandler> clarifyHandlers = SrcMyTaskFactory.getClarifyHandlerInstances();
		for (ISrcMyTaskClarifyHandler clarifyHandler : clarifyHandlers) {
			clarifyHandler.process(context);
		}
	}

	/**
	 * 批量签到验证
	 */
	public static void SigninVerify(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskSigninVerifier> signinVerifiers = SrcMyTaskFactory.getSigninVerifierInstances();
		for (ISrcMyTaskSigninVerifier signinVerifier : signinVerifiers) {
			signinVerifier.process(context);
		}
	}

	/**
	 * 批量签到
	 */
	public static void signinHandle(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskSigninHandler> signinHandlers = SrcMyTaskFactory.getSigninHandlerInstances();
		for (ISrcMyTaskSigninHandler signinHandler : signinHandlers) {
			signinHandler.process(context);
		}
	}

	/**
	 * 任务通知验证
	 */
	public static void notifyVerify(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskNotifyVerifier> verifiers = SrcMyTaskFactory.getNotifyVerifierInstances();
		for (ISrcMyTaskNotifyVerifier verifier : verifiers) {
			verifier.process(context);
		}
	}

	/**
	 * 任务通知处理
	 */
	public static void notifyHandle(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskNotifyHandler> handlers = SrcMyTaskFactory.getNotifyHandlerInstances();
		for (ISrcMyTaskNotifyHandler handler : handlers) {
			handler.process(context);
		}
	}

	/**
	 * 批量委托验证
	 */
	public static void entrustVerify(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskEntrustVerifier> entrustVerifiers = SrcMyTaskFactory.getEntrustVerifierInstances();
		for (ISrcMyTaskEntrustVerifier entrustVerifier : entrustVerifiers) {
			entrustVerifier.process(context);
		}
	}

	/**
	 * 批量委托
	 */
	public static void entrustHandle(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskEntrustHandler> entrustHandlers = SrcMyTaskFactory.getEntrustHandlerInstances();
		for (ISrcMyTaskEntrustHandler entrustHandler : entrustHandlers) {
			entrustHandler.process(context);
		}
	}

	/**
	 * 评分验证
	 */
	public static void scoreVerify(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskScoreVerifier> scoreVerifiers = SrcMyTaskFactory.getScoreVerifierInstances();
		for (ISrcMyTaskScoreVerifier scoreVerifier : scoreVerifiers) {
			scoreVerifier.process(context);
		}
	}

	/**
	 * 评分
	 */
	public static void scoreHandle(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskScoreHandler> scoreHandlers = SrcMyTaskFactory.getScoreHandlerInstances();
		for (ISrcMyTaskScoreHandler scoreHandler : scoreHandlers) {
			scoreHandler.process(context);
		}
	}

	/**
	 * 终止验证
	 */
	public static void terminateVerify(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskTerminateVerifier> terminateVerifiers = SrcMyTaskFactory.getTerminateVerifierInstances();
		for (ISrcMyTaskTerminateVerifier terminateVerifier : terminateVerifiers) {
			terminateVerifier.process(context);
		}
	}

	/**
	 * 终止
	 */
	public static void terminateHandle(SrcMyTaskContext context) {
		//自定义扩展
		List<ISrcMyTaskTerminateHandler> terminateHandlers = SrcMyTaskFactory.getTerminateHandlerInstances();
		for (ISrcMyTaskTerminateHandler terminateHandler : terminateHandlers) {
			terminateHandler.process(context);
		}
	}

	/**
	 * Loads the full src_memberclarify records whose id is in handleIds, using the field list from
	 * DynamicObjectUtil. Ids that match no record are simply absent from the array, and the
	 * array's order is not tied to the set.
	 */
	public static DynamicObject[] getMyTaskByHandleIds(Set<Long> handleIds) {
		QFilter qfilter = new QFilter("id", "in", handleIds);
		String selectFields = DynamicObjectUtil.getSelectfields("src_memberclarify", false);
		return BusinessDataServiceHelper.load("src_memberclarify", selectFields, qfilter.toArray());
	}

	public static Map<String, String> getProjectInfoByHandleIds(Set<Long> handleIds) {
		DynamicObject[] myTaskObjs = getMyTaskByHandleIds(handleIds);
		// Groups the loaded tasks by project id so that each project contributes one bill number
		// and one bid name, both taken from its first task, however many selected tasks belong to
		// it.
		Map<String, List<DynamicObject>> myTaskMap = Arrays.asList(myTaskObjs).stream().collect(Collectors.groupingBy(e -> e.getString("project.id"), Collectors.toList()));
		StringBuilder billNo = new StringBuilder();
		StringBuilder bidName = new StringBuilder();
		// Both builders are filled in the same pass, so the n-th bill number and the n-th bid name
		// come from the same project. The order of projects follows the map's iteration, not the
		// selection.
		for (Map.Entry<String, List<DynamicObject>> myTask : myTaskMap.entrySet()) {
			billNo.append(myTask.getValue().get(0).getString("project.billno")).append(',');
			bidName.append(myTask.getValue().get(0).getString("project.bidname")).append(',');
		}
		Map<String, String> resultMap = new HashMap<>(2);
		// Drops the trailing comma. For example, bill numbers P1 and P2 give "P1,P2" rather than
		// "P1,P2,", and no loaded tasks give an empty string for both keys.
		resultMap.put("billno", billNo.length() == 0 ? "" : billNo.substring(0, billNo.length() - 1));
		resultMap.put("bidname", bidName.length() == 0 ? "" : bidName.substring(0, bidName.length() - 1));
		return resultMap;
	}

	/**
	 * Counts the src_memberclarify rows whose billid equals billId, fetching only the id column,
	 * and derives the next row's sequence from that count.
	 */
	public static int getBillEntrySeq(long billId) {
		QFilter qfilter = new QFilter("billid", "=", billId);
		DynamicObjectCollection rows = QueryServiceHelper.query("src_memberclarify",
				"id",
				qfilter.toArray());
		// The next sequence number: zero rows give 1; three rows give 4.
		if (rows != null && rows.size() > 0) {
			return rows.size() + 1;
		}
		return 1;
	}

	/**
	 * Reads task ids from the form's custom parameters. An "id" entry takes precedence and is
	 * parsed from JSON into a set; otherwise a "pkId" entry becomes a one-element set. Null comes
	 * back when there are no custom params or neither key is present, so callers must check for
	 * it.
	 */
	public static Set<Long> getHandleIdsFromView(IFormView view) {
		Map<String, Object> paramMap = view.getFormShowParameter().getCustomParams();
		if (paramMap == null) {
			return null;
		}
		Object handleIdsObj = paramMap.get("id");
		if (handleIdsObj != null) {
			return SerializationUtils.fromJsonString(handleIdsObj.toString(),
					Set.class);
		}
		Object pkId = paramMap.get("pkId");
		if (pkId != null) {
			Set<Long> idSet = new HashSet<>(1);
			idSet.add(PdsCommonUtils.object2Long(pkId));
			return idSet;
		}
		return null;
	}

	/**
	 * 说明：获取可用的操作选项集合
	 *
	 * @param myTaskObj
	 * @return 可办理的操作选项
	 */
	public static Set<String> getTodoTaskSet(DynamicObject myTaskObj) {
		SrcMyTaskContext context = new SrcMyTaskContext();
		context.setMyTaskObj(myTaskObj);
		List<ISrcMyTaskOperationHandler> handlers = SrcMyTaskFactory.getOperationHandlerInstances();
		for (ISrcMyTaskOperationHandler handler : handlers) {
			handler.process(context);
		}
		return context.getTodoTaskSet();
	}

	public static QFilter getScoreTaskFilter(DynamicObject myTaskObj, Set<String> baseTypeSet) {
		// Matches rows where the current user is the scorer and scored is "0". The bill's
		// bizstatus must not be "E", and the index type's basetype must be one of baseTypeSet.
		QFilter qfilters = new QFilter("scorer", "=", RequestContext.get().getCurrUserId());
		qfilters.and("scored", "=", "0");
		qfilters.and("billid.bizstatus", "!=", "E");
		qfilters.and("index.indextype.basetype", "in", baseTypeSet);
		// When a task is given, the filter is narrowed to that task's project and srcentryid. With
		// null, it spans every project of the current user.
		if (null != myTaskObj) {
			long projectId = myTaskObj.getLong("project.id");
			qfilters.and("project", "=", projectId);
			qfilters.and("srcentryid", "=", myTaskObj.getLong("srcentryid"));
		}
		return qfilters;
	}

	/**
	 * Translates each biztype entry's number into base-type codes. The set removes duplicates, so
	 * entries C021801 and C021806 together give {"1", "2", "3"}, and numbers not listed add
	 * nothing.
	 */
	public static Set<String> getBaseTypeSet(DynamicObject myTaskObj) {
		Set<String> baseTypeSet = new HashSet<>(4);
		DynamicObjectCollection bizTypeObjs = myTaskObj.getDynamicObjectCollection("biztype");
		for (DynamicObject bizTypeObj : bizTypeObjs) {
			String number = bizTypeObj.getString("fbasedataid.number");
			switch (number) {
				case "C021801":
					baseTypeSet.add("1");
					break;
				case "C021802":
					baseTypeSet.add("2");
					break;
				case "C021803":
					baseTypeSet.add("3");
					break;
				case "C021806":
					baseTypeSet.add("1");
					baseTypeSet.add("2");
					baseTypeSet.add("3");
					break;
				case "C021804":
					baseTypeSet.add("4");
					break;
				case "C021807":
					baseTypeSet.add("7");
					break;
				default:
					break;
			}
		}
		return baseTypeSet;
	}

	public static Set<String> getMyTaskOperationRoleSet(String operationKey) {
		Set<String> operationRoleSet = new HashSet<>(4);
		String operationRoles = (String) ParamUtil.getParamObj("0DUM2+6E41IA", operationKey);

		if (null != operationRoles) {
			// Splits on commas and drops empty parts, so "1,,3" becomes {"1", "3"} and "," becomes
			// an empty set. Parts are not trimmed, so " 3" stays distinct from "3" and matches no
			// role check.
			operationRoleSet = Arrays.stream(operationRoles.split(",")).filter(StringUtils::isNotEmpty).collect(Collectors.toList()).stream().collect(Collectors.toSet());
		}

		// When the parameter is missing or lists no roles, the defaults are roles "1" and "2".
		if (operationRoleSet.size() == 0) {
			operationRoleSet.add("1");
			operationRoleSet.add("2");
		}
		return operationRoleSet;
	}

	/**
	 * ORs together one condition on the current user for each role code present. The role set is
	 * never empty, so the result is null only when it holds none of "1" to "4", for example just
	 * "5".
	 */
	public static QFilter getMyTaskUserFilter(String operationKey, Set<String> baseTypeSet) {
		QFilter userFilter = null;
		Set<String> userRoleSet = getMyTaskOperationRoleSet(operationKey);
		//采购商业务员
		if (userRoleSet.contains("1")) {
			userFilter = buildQFilter(userFilter, new QFilter("bidder", "=", RequestContext.get().getCurrUserId()));
		}
		//采购商项目创建人
		if (userRoleSet.contains("2")) {
			userFilter = buildQFilter(userFilter, new QFilter("project.creator", "=", RequestContext.get().getCurrUserId()));
		}
		//专家
		if (userRoleSet.contains("3")) {
			userFilter = buildQFilter(userFilter, new QFilter("bidder1", "=", RequestContext.get().getCurrUserId()));
		}
		//供应商
		if (userRoleSet.contains("4")) {
			// Role 4 uses only one field, chosen by precedence: base type "4" wins over "7", and
			// any other set falls back to bidder4. So {"4", "7"} selects bidder2.
			if (baseTypeSet.contains("4")) {
				userFilter = buildQFilter(userFilter, new QFilter("bidder2", "=", RequestContext.get().getCurrUserId()));
			} else if (baseTypeSet.contains("7")) {
				userFilter = buildQFilter(userFilter, new QFilter("bidder3", "=", RequestContext.get().getCurrUserId()));
			} else {
				userFilter = buildQFilter(userFilter, new QFilter("bidder4", "=", RequestContext.get().getCurrUserId()));
			}
		}

		return userFilter;
	}

	/**
	 * The first condition becomes the result, and each later one is OR-ed into that same object,
	 * so the first QFilter passed in is changed in place.
	 */
	private static QFilter buildQFilter(QFilter userFilter, QFilter qfilter) {
		if (userFilter != null) {
			userFilter.or(qfilter);
		} else {
			userFilter = qfilter;
		}
		return userFilter;
	}

	public static Map<String, Long> getBizRoleUserMap(long projectId) {
		Map<String, Long> bizRoleUserMap = new HashMap<>(8);
		QFilter qfilter = new QFilter("project", "=", projectId);
		// Leaves out tasks whose bizrole reference is 0, so only rows with a role feed the map.
		qfilter.and("bizrole", "!=", 0L);
		DynamicObjectCollection rows = QueryServiceHelper.query("src_memberclarify",
				"bizrole.number,bidder.id",
				qfilter.toArray());
		// When several rows share a role, only the first row's bidder is kept. For example,
		// (SYS001, 11), (SYS001, 12) and (SYS019, 13) give {SYS001=11, SYS019=13}.
		bizRoleUserMap = rows.stream().collect(Collectors.groupingBy(e -> e.getString("bizrole.number"), Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0).getLong("bidder.id"))));
		return bizRoleUserMap;
	}

	public static void setBizRoleUserValue(Map<String, Long> bizRoleUserMap, DynamicObject mytaskObj) {
		// Each field takes the user mapped to its role number. A role absent from the map passes
		// null to its field, replacing any earlier value.
		mytaskObj.set("bidder1", bizRoleUserMap.get("SYS001"));
		mytaskObj.set("bidder2", bizRoleUserMap.get("SYS019"));
		mytaskObj.set("bidder3", bizRoleUserMap.get("SYS020"));
		mytaskObj.set("bidder4", bizRoleUserMap.get("SYS017"));
		mytaskObj.set("bidder5", bizRoleUserMap.get("SYS014"));
	}

	/**
	 * Wraps one row in a collection so that it follows the same merge rules as setBizRoleUsers.
	 */
	public static void setBizRoleUser(long projectId, DynamicObject row) {
		DynamicObjectCollection rows = new DynamicObjectCollection();
		rows.add(row);
		setBizRoleUsers(projectId, rows);
	}

	public static void setBizRoleUsers(long projectId, DynamicObjectCollection rows) {
		// With no rows to fill, the project query is skipped.
		if (rows.size() == 0) {
			return;
		}

		Map<String, Long> bizRoleUserMap = getBizRoleUserMap(projectId);
		// Roles carried by the passed rows are grouped the same way and written over the stored
		// ones, so a row's own role and bidder win over the database for that role. Rows without a
		// role number are left out of this map.
		Map<String, Long> bizRoleUserMap2 = rows.stream().filter(e -> !Objects.isNull(e.getString("bizrole.number"))).collect(Collectors.groupingBy(e -> e.getString("bizrole.number"), Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0).getLong("bidder.id"))));
		bizRoleUserMap.putAll(bizRoleUserMap2);
		// When no role is found anywhere, the rows are left unchanged instead of having bidder1 to
		// bidder5 set to null.
		if (bizRoleUserMap.size() == 0) {
			return;
		}

		// Every row gets the same merged map, so all rows end up with the same five values.
		for (DynamicObject row : rows) {
			setBizRoleUserValue(bizRoleUserMap, row);
		}
	}

	/**
	 * Only the first loaded record becomes the context's task and the source of its base-type set.
	 * When nothing matches selectIds, the method returns and leaves both unset.
	 */
	public static void getMyTaskObjAndBaseTypeSet(SrcMyTaskContext context) {
		DynamicObject[] myTaskObjs = getMyTaskByHandleIds(context.getSelectIds());
		if (myTaskObjs.length == 0) {
			return;
		}

		DynamicObject myTaskObj = myTaskObjs[0];
		context.setMyTaskObj(myTaskObj);
		Set<String> baseTypeSet = getBaseTypeSet(myTaskObj);
		context.setBaseTypeSet(baseTypeSet);
	}

}
