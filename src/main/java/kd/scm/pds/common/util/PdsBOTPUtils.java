/*
 * Runs BOTP pushes that convert source bills into target bills, and traces target bills back from
 * source bill numbers. Two standalone pushBill variants each run a whole push: the header-level
 * one converts one source bill, edits the first result and saves it, returning a status map, while
 * the entry-level one pushes chosen entry rows and hands the unsaved results to a callback. The
 * remaining methods are steps that share state through an ExtPluginContext. initPushArgs, which
 * runs createPushArgs and getConvertRule, fills the push arguments and rules; doConvertService
 * reads those arguments and stores the converted objects; saveTargetObjs saves them, so these
 * steps must run in that order. doConvertService and saveTargetObjs report failure by setting
 * succed to false and a message on the context instead of throwing.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.botpinterface.IHandleAfterPushBill;
import kd.scm.pds.common.extplugin.ExtPluginContext;

public class PdsBOTPUtils {

    /**
     * Logger used by the entry-level pushBill to record push failures before it throws.
     */
    private static Log log = LogFactory.getLog("BOTPUtil");

    /**
     * @param sourceBill   源单元数据
     * @param targetBill   目标单元数据
     * @param sourceObj    源单
     * @param defaultValue 设置字段值
     * @return {”succed“：是否成功,”message“：错误信息,”billid“：生成的单据ID}
     */
    public static Map<String, Object> pushBill(String sourceBill, String targetBill, DynamicObject sourceObj, Map<String, Object> defaultValue) {
        // The map starts as a success with bill id 0 and an empty message, and the branches below
        // only overwrite these keys, so a caller always finds all three.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("succed", true);
        resultMap.put("billid", 0);
        resultMap.put("message", "");
        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber(sourceBill);
        pushArgs.setTargetEntityNumber(targetBill);
        pushArgs.setBuildConvReport(true);
        List<ListSelectedRow> selectedRowList = new ArrayList<ListSelectedRow>();
        // A single selected row carries only the header primary key, so the whole source bill is
        // pushed rather than chosen entry rows.
        ListSelectedRow row = new ListSelectedRow();
        row.setPrimaryKeyValue(sourceObj.getPkValue());
        selectedRowList.add(row);
        pushArgs.setSelectedRows(selectedRowList);

        ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetBill);
        // BusinessDataServiceHelper.loadRefence serves as the reference-data provider when the
        // converted objects are materialized as the target entity type.
        IRefrencedataProvider refDataProvider = BusinessDataServiceHelper::loadRefence;
        if (result.isSuccess()) {
            // Only the first converted object is flagged and receives defaults, although every
            // object in targetData is saved below.
            List<DynamicObject> targetData = result.loadTargetDataObjects(refDataProvider, mainType);
            // 设置为不可操作
            targetData.get(0).set("isallowoperate", 0);
            //设置默认值
            if (defaultValue != null) {
                // Defaults are applied after the flag, so a defaultValue entry keyed
                // "isallowoperate" replaces the 0 set above.
                for (Map.Entry<String, Object> map : defaultValue.entrySet()) {
                    targetData.get(0).set(map.getKey(), map.getValue());
                }
            }
            OperateOption option = OperateOption.create();
            // saveTargetObjs sets the same two option variables, so both save paths run with
            // identical options.
            option.setVariableValue("isStrict", "false");
            option.setVariableValue("ishasright",String.valueOf(true));
            OperationResult saveResult = SaveServiceHelper.saveOperate(targetBill, targetData.toArray(new DynamicObject[0]), option);
            if (saveResult.isSuccess()) {
                // The returned bill id is read from the first object, and only after the save has
                // succeeded.
                resultMap.put("billid", targetData.get(0).getLong("id"));
            } else {
                resultMap.put("succed", false);
                StringBuilder errMsg = new StringBuilder();
                // Every error or validation message is appended with a trailing tab, e.g. messages
                // A and B give "A\tB\t"; the StringBuilder itself, not a String, is stored under
                // "message".
                for (int i = 0; i < saveResult.getAllErrorOrValidateInfo().size(); i++) {
                    errMsg.append(saveResult.getAllErrorOrValidateInfo().get(i).getMessage()).append('\t');
                }
                resultMap.put("message", errMsg);
            }
        } else {
            // Conversion failed, so nothing is saved and billid stays 0; the message comes from
            // the push result.
            resultMap.put("succed", false);
            resultMap.put("message", result.getMessage());
        }
        return resultMap;
    }

    /**
     * @param objects        需要溯源的源单ID
     * @param srcEntity      需溯源的元数据
     * @param targetEntityOfPro 目标元数据，及源单据在目标单据上的属性
     * @return
     */
    public static Map<String, HashSet<Long>> getTrackDownBill(Object[] objects, String srcEntity, Map<String, String> targetEntityOfPro) {
        // Runs the same lookup with no status filter, so target bills in any status are returned.
        return getTrackDownBillByFilter(objects, srcEntity, targetEntityOfPro, null);
    }

    public static Map<String, HashSet<Long>> getTrackDownBillByFilter(Object[] objects, String srcEntity, Map<String, String> targetEntityOfPro, QFilter statusFilter) {
        // Works in two passes: the source ids are first turned into bill numbers, then each target
        // entity is searched for records whose given property holds one of those numbers.
        Map<String, HashSet<Long>> resultMap = new HashMap<>(targetEntityOfPro.size());
        List<String> inqueryBillNo = new ArrayList<>();

        // The trace id of the current request serves as the query key; try-with-resources closes
        // the DataSet even when reading fails.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), srcEntity,
                "id,billno", new QFilter[]{new QFilter("id", "in", objects)}, "id")) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                inqueryBillNo.add(row.getString("billno"));
            }
        }

        for (Map.Entry<String, String> entry : targetEntityOfPro.entrySet()) {
            String entityKey = entry.getKey();
            String pro = entry.getValue();
            // Entries with an empty entity key or property are skipped and get no key in the
            // result map.
            if (entityKey.isEmpty() || pro.isEmpty()) {
                continue;
            }
            // The match is on source bill numbers, not ids; e.g. ids {101, 102} with bill numbers
            // "B1" and "B2", and an entry mapping entity T to property p, return the ids of T
            // records whose p is "B1" or "B2".
            QFilter filter = new QFilter(pro, "in", inqueryBillNo);
            if (null != statusFilter) {
                // The optional status filter narrows each target query with AND.
                filter = filter.and(statusFilter);
            }

            try (DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(), entityKey,
                "id", new QFilter[]{filter}, "id")) {
                HashSet<Long> pkIds = new HashSet<>();
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    pkIds.add(row.getLong("id"));
                }
                // A set is stored even when no record matches, so each entity that was not skipped
                // appears in the result, possibly with an empty set.
                resultMap.put(entityKey, pkIds);
            }
        }

        return resultMap;
    }

    /**
     * Pushes chosen entry rows of one source bill without a conversion report and passes the
     * converted, unsaved objects to handleAfterPushBill; any failure is logged and thrown rather
     * than returned.
     */
    public static void pushBill(String srcEntityKey, String targetEntityKey,
                                Object id, List<Object> entryIds,
                                String targetEntryEntityKey,
                                IHandleAfterPushBill handleAfterPushBill) {
        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber(srcEntityKey);
        pushArgs.setTargetEntityNumber(targetEntityKey);
        pushArgs.setBuildConvReport(false);

        // One selected row is made per entry id, each sharing the header id and using
        // targetEntryEntityKey as its entry entity key; an empty entryIds list yields no selected
        // rows.
        List<ListSelectedRow> selectedRowList = new ArrayList<>(entryIds.size());
        for (Object entryId : entryIds) {
            ListSelectedRow row = new ListSelectedRow(id);
            row.setEntryEntityKey(targetEntryEntityKey);
            row.setEntryPrimaryKeyValue(entryId);
            selectedRowList.add(row);
        }
        pushArgs.setSelectedRows(selectedRowList);
        ConvertOperationResult result;
        try {
            result = ConvertServiceHelper.push(pushArgs);
        } catch (Exception e) {
            log.error(srcEntityKey + "下推" + targetEntityKey + "失败原因：" + e.getMessage());
            throw new KDException(new ErrorCode("push error", ResManager.loadKDString("下推发生了错误，请联系管理员", "PdsBOTPUtils_0", "scm-pds-common", new Object[0])), new Object[]{e.getMessage()});
        }
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetEntityKey);
        if (result.isSuccess()) {
            // Materializes the converted objects as the target type, loading referenced data
            // through BusinessDataServiceHelper.loadRefence as the header-level pushBill does.
            List<DynamicObject> targetData = result.loadTargetDataObjects((objects, iDataEntityType)-> {
                // 调用使用BusinessDataServiceHelper.loadRefence,bos 的方法
               return BusinessDataServiceHelper.loadRefence(objects, iDataEntityType);
            }, mainType);
            // The callback receives every converted object; this method saves nothing itself.
            handleAfterPushBill.process(targetData);
        } else {
            // An unsuccessful push result, unlike a thrown exception, ends in a KDBizException
            // carrying the result message.
            log.error("@@下推发生了异常，异常原因：" + result.getMessage() + srcEntityKey + "-" + targetEntityKey + "-" + id + "-" + entryIds);
            throw new KDBizException(new ErrorCode("push error",ResManager.loadKDString("下推发生了错误，请联系管理员","PdsBOTPUtils_0","scm-pds-common",new Object[0])),new Object[]{result.getMessage()});
        }
    }

    /**
     * Field keys of bill header and status data, also kept as a set in EXCLUDED_SET for membership
     * checks.
     */
    protected final static String[] SET_VALUES = {"creator", "createtime", "billno", "billdate", "billstatus", "bizstatus", "tieredtype"};
    protected final static Set<String> EXCLUDED_SET = new HashSet<>(Arrays.asList(SET_VALUES));

    /**
     * 创建PushArgs参数
     *
     * @param context 参数
     */
    public static void createPushArgs(ExtPluginContext context) {
        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber(context.getSourceBill());
        pushArgs.setTargetEntityNumber(context.getTargetBill());
        pushArgs.setBuildConvReport(true);

        // This must run before the rule id is read, because it may load rules into the context.
        // While rules are still null or empty, the rule id stays null. Otherwise the first rule is
        // used.
        getConvertRule(context);
        pushArgs.setRuleId(context.getRules() == null || context.getRules().size() == 0 ? null
                : context.getRules().get(0).getId());
        // The arguments are stored without selected rows; initPushArgs adds them.
        context.setPushArgs(pushArgs);
    }

    /**
     * 初始化PushArgs参数
     *
     * @param context 参数
     */
    public static void initPushArgs(ExtPluginContext context) {
        // Builds the base arguments first, then selects every source object in the context by its
        // primary key, so each one is pushed as a whole bill.
        createPushArgs(context);
        PushArgs pushArgs = context.getPushArgs();
        List<DynamicObject> sourceObjs = context.getSourceObjs();
        // An empty source list gives an empty selection.
        List<ListSelectedRow> selectedRowList = new ArrayList<ListSelectedRow>(sourceObjs.size());
        for (DynamicObject sourceObj : sourceObjs) {
            ListSelectedRow row = new ListSelectedRow(1);
            row.setPrimaryKeyValue(sourceObj.getPkValue());
            selectedRowList.add(row);
        }
        pushArgs.setSelectedRows(selectedRowList);
        context.setPushArgs(pushArgs);
    }

    /**
     * //获取动态转换规则
     *
     * @param context 参数
     */
    public static void getConvertRule(ExtPluginContext context) {
        // Rules already on the context are kept; loading by source and target bill happens only
        // when none are present. When no rules are found, only the message is set and succed stays
        // unchanged.
        if (context.getRules() == null || context.getRules().size() == 0) { // 如果没有规则，按源单和目标单加载
            List<ConvertRuleElement> rules = ConvertMetaServiceHelper.loadRules(context.getSourceBill(), context.getTargetBill());
            if (rules != null && rules.size() > 0) {
                context.setRules(rules);
            } else {
                context.setMessage(ResManager.loadKDString("没有配置BOTP转换规则，请先配置。", "PdsBOTPUtils_1", "scm-pds-common", new Object[0]));
            }
        }
    }

    /**
     * 调用 ConvertServiceHelper.push(pushArgs)
     *
     * @param context 容器
     */
    public static void doConvertService(ExtPluginContext context) {
        // Requires pushArgs to be on the context already, normally from initPushArgs.
        ConvertOperationResult result = ConvertServiceHelper.push(context.getPushArgs());
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(context.getTargetBill());
        IRefrencedataProvider refDataProvider = BusinessDataServiceHelper::loadRefence;
        if (result.isSuccess()) {
            // On success the converted objects replace targetObjs, and succed is left as it was.
            context.setTargetObjs(result.loadTargetDataObjects(refDataProvider, mainType));
        } else {
            context.setSucced(false);
            // Without bill reports the overall result message is used; otherwise each report's
            // fail message is passed to setMessage in report order.
            if (CollectionUtils.isEmpty(result.getBillReports())) {
                context.setMessage(result.getMessage());
            } else {
                for (int i = 0; i < result.getBillReports().size(); i++) {
                    context.setMessage(result.getBillReports().get(i).getFailMessage());
                }
            }
        }
    }

    /**
     * 执行保存逻辑
     *
     * @param context 参数
     */
    public static void saveTargetObjs(ExtPluginContext context) {
        // Saves every object in targetObjs, so doConvertService must have succeeded first; a
        // successful save leaves succed and message untouched.
        OperateOption option = OperateOption.create();
        option.setVariableValue("isStrict", "false");
        option.setVariableValue("ishasright",String.valueOf(true));
        OperationResult saveResult = SaveServiceHelper.saveOperate(context.getTargetBill(), context.getTargetObjs().toArray(new DynamicObject[0]), option);
        if (!saveResult.isSuccess()) {
            context.setSucced(false);
            StringBuilder errMsg = new StringBuilder();
            // Messages are joined with a tab after each one, as in the header-level pushBill.
            for (int i = 0; i < saveResult.getAllErrorOrValidateInfo().size(); i++) {
                errMsg.append(saveResult.getAllErrorOrValidateInfo().get(i).getMessage()).append('\t');
            }
            context.setMessage(errMsg);
        }
    }
}
