/*
 * Keeps project member clarification records (src_memberclarify) in step with a sourcing project
 * and reports their conflict-of-interest clarification state. Each record hangs under a container
 * bill that getMemberSet finds or creates per project and component key, and is identified by its
 * business role and bidder. addScorerToReference, addCreatorToMember and
 * addCreatorSuperiorToMember add rows built by createMemberEntry. notifyAllMember first syncs
 * scorers (for the reference component) and copies earlier clarifications, then messages everyone
 * not yet notified. getClarifyStatus and openClarify read the isclarify/isbenifit flags that these
 * writers and the clarify page set.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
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
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.BizLog;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.ParamUtil;
import kd.scm.pds.common.enums.BidTypeEnums;
import kd.scm.pds.common.enums.MyTaskStatusEnums;
import kd.scm.pds.common.mytask.SrcMyTaskFacade;

/**
 * 项目成员相关常用工具类
 *
 */
public class SrcClarifyUtils {

    /**
     * Finds the current user's unclarified records on the project and opens the clarify page
     * modally for the first one; when there are none it returns, showing a tip only if showTips is
     * set.
     */
    public static void openClarify(IFormView currView, long projectId, boolean showTips) {
        // 查找当前用户在该项目下未澄清的记录
        QFilter qFilter =
                new QFilter("project.id", "=", projectId).and("bidder", "=", RequestContext.get().getCurrUserId())
                        .and("isclarify", "=", "0");
        DynamicObject[] rows = BusinessDataServiceHelper.load("src_memberclarify", "project", new QFilter[] {qFilter});
        if (rows == null || rows.length == 0) {
            if (showTips) {
                currView.showTipNotification(
                        ResManager.loadKDString("该项目已澄清，无需再澄清。", "SrcClarifyUtils_0", "scm-pds-common"));
            }
            return;
        }
        Map<String, Object> paraMap = new HashMap<>(16);
        // Only rows[0] feeds the page parameters, so with several pending records the others are
        // reached on later calls, after this one is clarified.
        paraMap.put("billid", rows[0].getString("id"));
        paraMap.put("projectid", rows[0].getString("project.id"));
        paraMap.put("billno", rows[0].getString("project.billno"));
        paraMap.put("bidname", rows[0].getString("project.bidname"));

        OpenFormUtils.openDynamicPage(currView, "pds_benefitclarify", ShowType.Modal, paraMap, null);
    }

    /**
     * 通知所有未通知人员
     *
     * @param projectId 项目id
     */
    public static Map<String, Object> notifyAllMember(IFormView currView, long projectId, String compkey) {
        // Result map keys are "succed" (Boolean) and "message" (a String, or a StringBuilder on
        // success).
        Map<String, Object> resultMap = new HashMap<>(16);
        // 打开时将已有项目的评分人入项目成员中
        if (StringUtils.equals("src_project_reference", compkey)) {
            // Scorer rows are synced before the notify query, so newly referenced scorers are
            // notified in the same call.
            addScorerToReference(currView, projectId, compkey);
        }
        // Copies existing clarifications onto duplicate unclarified rows first; those rows become
        // isnotify = 1 and drop out of the query below.
        setClarifystatusByHasclarify(projectId);

        // Only saved, unnotified rows with a real bidder (id > 0) are picked up.
        QFilter qFilter =
                new QFilter("project", "=", projectId).and("isnotify", "=", "0").and("bidder.id", ">", Long.valueOf(0l));
        DynamicObject[] memberObjs = BusinessDataServiceHelper.load("src_memberclarify",
                "project,bidder,isnotify,number", new QFilter[] {qFilter});
        if (memberObjs == null || memberObjs.length == 0) {
            resultMap.put("succed", Boolean.FALSE);
            resultMap.put("message",
                    ResManager
                            .loadKDString(
                                    "没有需要通知的人员, 可能原因:1)所有人员都已通知了; 2)您尚未录入相关人员; 3)您录入的数据未保存，请先保存。",
                                    "SrcClarifyUtils_1", "scm-pds-common"));
        } else {
            // Every loaded row belongs to the same project, so the first row supplies the project
            // number and name for the message text.
            String billNo = memberObjs[0].getString("project.billno");
            String bidName = memberObjs[0].getString("project.bidname");

            String title = String.format(
                    ResManager.loadKDString("您有待澄清的项目(%1$s),请及时进行澄清。", "SrcClarifyUtils_2", "scm-pds-common"),
                    billNo);
            String content =
                    String.format(ResManager.loadKDString("项目编号：%1$s，项目名称：%2$s", "SrcClarifyUtils_3", "scm-pds-common"),
                            billNo, bidName);
            int count = 0;
            StringBuilder sb = new StringBuilder();
            Set<Long> bidderIds = new HashSet<>(16);
            for (DynamicObject memberObj : memberObjs) {
                // Every loaded row is flagged as notified, including repeat rows for a bidder who
                // gets no second message.
                memberObj.set("isnotify", "1");

                // 同一人员只发送一次通知
                long bidderId = memberObj.getLong("bidder.id");
                // HashSet.add returns false for a bidder already seen, so each person gets one
                // message. For rows with bidders A, A, B this sends two messages, count ends at 2
                // and sb holds "A,B,".
                if (bidderIds.add(bidderId)) {
                    StringBuilder userSb = new StringBuilder();
                    userSb.append("bidder");
                    userSb.append('.');
                    userSb.append("id");
                    // The recipient is read through the assembled path "bidder.id", so it is the
                    // same user as bidderId; the record's own primary key goes with the message.
                    SendMessageUtils.sendMessage(memberObj.getLong(userSb.toString()),
                            (Long)memberObj.getPkValue(), "pds_benefitclarify", title, content);

                    sb.append(memberObj.getString("bidder.name"));
                    sb.append(',');
                    count += 1;
                }
            }
            // One batch save persists the notify flags after the messages are sent.
            SaveServiceHelper.save(memberObjs);

            resultMap.put("succed", Boolean.TRUE);
            StringBuilder msgSb = new StringBuilder();
            msgSb.append(String.format(
                    ResManager.loadKDString("共通知：%1$s人：%2$s", "SrcClarifyUtils_4", "scm-pds-common"), count,
                    sb.toString().substring(0, sb.length() - 1)));
            resultMap.put("message", msgSb);

        }
        return resultMap;
    }

    /**
     * 获取澄清状态
     *
     * @param projectId 项目id
     * @param userId 用户id
     * @return
     */
    public static Map<String, Object> getClarifyStatus(long projectId, long userId) {
        // Defaults describe a project with everyone clarified and no conflict; they are returned
        // unchanged when no problem rows match.
        Map<String, Object> resultMap = new HashMap<>(16);
        resultMap.put("isclarify", Boolean.TRUE);
        resultMap.put("isbenifit", Boolean.FALSE);
        resultMap.put("succed", Boolean.TRUE);
        resultMap.put("message", ResManager.loadKDString("该项目已进行利益关系澄清，且无利益冲突。",
                "SrcClarifyUtils_5", "scm-pds-common"));
        QFilter qFilter = new QFilter("project.id", "=", projectId);
        // Only member entries whose status is not started or granted count.
        qFilter = qFilter.and(new QFilter("entrystatus", "=", MyTaskStatusEnums.NOTSTARTED.getValue())
                .or("entrystatus", "=", MyTaskStatusEnums.GRANTED.getValue()));
        // 指定用户时只查找该用户的状态
        if (userId > 0) {
            qFilter = qFilter.and("bidder.id", "=", userId);
        }
        // 查找未澄清或有利益冲突的人员
        qFilter = qFilter.and(new QFilter("isclarify", "=", "0").or("isbenifit", "=", "1"));
        DynamicObject[] rows =
                BusinessDataServiceHelper.load("src_memberclarify", "bidder,isclarify,isbenifit", new QFilter[] {qFilter});
        if (rows == null || rows.length == 0) {
            return resultMap;
        }
        StringBuilder sb = new StringBuilder();
        Set<String> noclarifySet = new HashSet<>();
        Set<String> isbenifitSet = new HashSet<>();
        SrcClarifyUtils.getBidderSet(rows, noclarifySet, isbenifitSet);
        boolean isSuccess = true;
        // Only unclarified members make "succed" false; a declared conflict sets isbenifit and
        // extends the message but keeps succed true.
        if (noclarifySet.size() > 0) {
            resultMap.put("isclarify", Boolean.FALSE);
            sb = sb.append(String.format(ResManager.loadKDString("该项目这些人员未澄清：%1$s",
                    "SrcClarifyUtils_6", "scm-pds-common"), SrcClarifyUtils.getBidderName(noclarifySet)));
            isSuccess = false;
        }
        if (isbenifitSet.size() > 0) {
            resultMap.put("isbenifit", Boolean.TRUE);
            // Adds a comma between the unclarified part and the conflict part when both are
            // present.
            if (sb.toString().trim().length() > 0) {
                sb = sb.append(',');
            }
            sb = sb.append(String.format(ResManager.loadKDString("该项目这些人员有利益冲突：%1$s",
                    "SrcClarifyUtils_7", "scm-pds-common"), SrcClarifyUtils.getBidderName(isbenifitSet)));
        }
        resultMap.put("succed", isSuccess);
        resultMap.put("message", sb.toString());
        return resultMap;
    }

    /**
     * 获取未澄清及有利益冲突的人员
     *
     * @param rows 数据集合
     * @param noclarifySet 未澄清的人员
     * @param isbenifitSet 有利益冲突的人员
     */
    public static void getBidderSet(DynamicObject[] rows, Set<String> noclarifySet, Set<String> isbenifitSet) {
        for (DynamicObject row : rows) {
            // isclarify is read as a boolean here, while the conflict flag is compared with the
            // string "1".
            if (!row.getBoolean("isclarify")) {
                noclarifySet.add(row.getString("bidder.name"));
            }
            if (StringUtils.equals(row.getString("isbenifit"), "1")) {
                isbenifitSet.add(row.getString("bidder.name"));
            }
        }
    }

    /**
     * 获取用户名称
     *
     * @param bidderSet 人员集合
     * @return
     */
    public static String getBidderName(Set<String> bidderSet) {
        // Joins the names with commas, in the set's iteration order. It returns null for a null or
        // empty set, so callers should pass a non-empty set.
        if (bidderSet == null || bidderSet.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String bidder : bidderSet) {
            sb = sb.append(bidder).append(',');
        }
        // Trims the final comma, e.g. {"A","B"} gives "A,B" (order not fixed).
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * Returns the id of the member container bill for this project and component, creating and
     * saving it when missing, and adds each existing member's "bizroleId_bidderId" key to
     * memberSet.
     */
    public static long getMemberSet(long projectId, Set<String> memberSet, String compkey) {
        DynamicObject billObj =
                QueryServiceHelper.queryOne(compkey, "id", new QFilter[] {new QFilter("parentid", "=", String.valueOf(projectId))
                    .and("entitykey", "=", compkey)});

        long billId;
        if (billObj == null) {
            DynamicObject newObj = BusinessDataServiceHelper.newDynamicObject(compkey);
            // The primary key is assigned before saving so it can be read back as billId.
            ORM.create().setPrimaryKey(newObj);
            newObj.set("parentid", projectId);
            // The parent entity is the project for the src_project_man component and the bid
            // opening for every other component.
            if ("src_project_man".equals(compkey)) {
                newObj.set("pentitykey", "src_project");
            } else {
                newObj.set("pentitykey", "src_bidopen");
            }
            newObj.set("entitykey", compkey);
            newObj.set("origin", "1");
            SaveServiceHelper.save(new DynamicObject[] {newObj});

            billId = PdsCommonUtils.object2Long(newObj.getPkValue());
        } else {
            billId = billObj.getLong("id");
        }
        QFilter qFilter = new QFilter("billid", "=", billId);
        DynamicObjectCollection rows =
                QueryServiceHelper.query("src_memberclarify", "bizrole.id,bidder.id", new QFilter[] {qFilter});
        // Keys are role id, underscore and bidder id, e.g. "100_200"; addCreatorToMember and
        // addCreatorSuperiorToMember build the same form to test membership.
        Set<String> set = rows.stream().map(e -> e.getString("bizrole.id") + '_' + e.getString("bidder.id"))
                .collect(Collectors.toSet());
        memberSet.addAll(set);
        return billId;
    }

    /**
     * Picks the scoring configuration entity from the current view: the two aptitude config views
     * map to their f7 entities, and every other view uses src_bidopenconfig.
     */
    public static boolean addScorerToReference(IFormView currView, long projectId, String compkey) {
        String entityName = "src_bidopenconfig";
        if (currView.getEntityId().equals("src_aptitudeconfig")) {
            entityName = "src_aptitudeconfigf7";
        } else if (currView.getEntityId().equals("src_aptitudeconfig2")) {
            entityName = "src_aptitudeconfig2f7";
        }
        return addScorerToReference(entityName, projectId, compkey);
    }

    /**
     * Syncs member rows with the scorers in the chosen configuration: keeps rows that still match,
     * adds rows for new scorers and deletes referenced rows whose scorer is gone. Returns true
     * only when new rows were saved.
     */
    public static boolean addScorerToReference(String entityName, long projectId, String compkey) {

        Set<String> memberSet = new HashSet<>(16);
        long billId = getMemberSet(projectId, memberSet, compkey);
        // Configuration rows are linked by billid to the project id itself, unlike member rows,
        // which link to the container bill.
        QFilter qFilter = new QFilter("billid", "=", projectId);

        String seleltFields = kd.scm.common.util.DynamicObjectUtil.getSelectfields(entityName, false);
        DynamicObject[] bidopencfgObjs = BusinessDataServiceHelper.load(entityName, seleltFields, new QFilter[] {qFilter});
        // With no configuration rows it returns before any deletion, so existing referenced
        // members stay.
        if (bidopencfgObjs == null || bidopencfgObjs.length == 0) {
            return false;
        }
        //根据评分方案实体返回的业务类型
        Set<Long> bizTypeSet = getBizTypeSet(entityName);
        //获取已有项目成员参照的数据
        DynamicObjectCollection memberClarifyCols = getMemberClarify(projectId, bizTypeSet);
        Map<String, DynamicObject> memberClarifyMap = getMemberClarifyMap(memberClarifyCols);
        Set<Long> existDataSet = new HashSet<>(8);
        List<DynamicObject> newEntryObjs = new ArrayList<>(8);
        // New reference entries continue after the rows already under the bill.
        int seq = SrcMyTaskFacade.getBillEntrySeq(billId);
        for (DynamicObject bidopencfgObj : bidopencfgObjs) {
            DynamicObjectCollection rows = bidopencfgObj.getDynamicObjectCollection("scorer");
            for (DynamicObject row : rows) {
                DynamicObject basedataObj = row.getDynamicObject("fbasedataid");
                long scorerId = PdsCommonUtils.object2Long(basedataObj.getPkValue());
                StringBuilder memberClarifyKey = new StringBuilder();
                // Key is configuration row id, a hyphen and scorer id, the same form
                // getMemberClarifyMap builds from srcentryid and bidder id.
                memberClarifyKey.append(bidopencfgObj.getPkValue()).append("-").append(scorerId);
                //已存在的参照数据保留，不重复新增
                DynamicObject memberClarifyObj = memberClarifyMap.get(memberClarifyKey.toString());
                if (null != memberClarifyObj) {
                    existDataSet.add(memberClarifyObj.getLong("id"));
                } else {
                    //新增数据
                    DynamicObject newObj =
                            SrcClarifyUtils.createMemberEntry(scorerId, projectId, billId, seq++, "3", getBizType(bidopencfgObj));
                    // srcentryid records the configuration row that produced this member, which
                    // getMemberClarify later uses to find it.
                    newObj.set("srcentryid", bidopencfgObj.getPkValue());
                    newObj.set("note", getScorerNote(bidopencfgObj));
                    // 评分人为当前用户时，直接设为已通知、已澄清、无利益冲突
                    if (scorerId == RequestContext.get().getCurrUserId()) {
                        newObj.set("isnotify", "1");
                        newObj.set("isclarify", "1");
                        newObj.set("isbenifit", "0");
                    }
                    newEntryObjs.add(newObj);
                }
            }
        }
        //删除不再被引用的参照数据
        deleteMemberClarify(projectId, existDataSet, memberClarifyCols, bizTypeSet);
        if (newEntryObjs != null && newEntryObjs.size() > 0) {
            SaveServiceHelper.save(newEntryObjs.toArray(new DynamicObject[newEntryObjs.size()]));
            return true;
        }

        return false;
    }

    /**
     * Builds a note from the lot name, index type name and scheme name, joined with ";", skipping
     * each that is absent. Example: lot "L1" and scheme "S" give "标段：L1;评标方案：S".
     */
    public static String getScorerNote(DynamicObject scorerObj) {
        StringBuilder sb = new StringBuilder();
        // A missing lot name is replaced by "ByItem", and that value means no lot segment is
        // written.
        String packageName = PdsCommonUtils.object2String(scorerObj.getString("package.packagename"), "ByItem");
        if (!packageName.equals("ByItem")) {
            sb.append(ResManager.loadKDString("标段：", "SrcClarifyUtils_8", "scm-pds-common"));
            sb = sb.append(scorerObj.getString("package.packagename"));
        }
        if (scorerObj.getDynamicObject("indextype") != null) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(ResManager.loadKDString("指标类型：", "SrcClarifyUtils_9", "scm-pds-common"));
            sb = sb.append(scorerObj.getString("indextype.name"));
        }
        if (scorerObj.getDynamicObject("scheme") != null) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(ResManager.loadKDString("评标方案：", "SrcClarifyUtils_10", "scm-pds-common"));
            sb = sb.append(scorerObj.getString("scheme.name"));
        }
        return sb.toString();
    }

    /**
     * Adds the project creator as a member with the creator role, or marks an existing creator row
     * as notified and clarified. A parent view is required; without one it logs and returns false.
     */
    public static boolean addCreatorToMember(IFormView currView,long projectId, String compkey, String memberType) {
        IFormView parentView = currView.getParentView();
        if (Objects.isNull(parentView)) {
            BizLog.log(String.format(
                    ResManager.loadKDString("【将创建人添加到项目成员】：父页面为空 currView:%1$s",
                            "SrcClarifyUtils_11", "scm-pds-common"),
                    currView.getEntityId()));
            return false;
        }
        // 打开时将创建人入项目成员中
        Set<String> memberSet = new HashSet<>(16);
        long billId = getMemberSet(projectId, memberSet, compkey);
        // For views other than the member pages this is the stored row count plus one; on those
        // pages it also removes blank grid rows.
        int seq = deleteNullRowAndGetSeq(currView, billId);

        long userId = 0L;
        // On the project page the creator is read from the page itself, elsewhere from the parent
        // page.
        if (StringUtils.equals(currView.getEntityId(), "src_project")) {
            userId = currView.getModel().getDataEntity().getLong("creator.id");
        } else {
            userId = parentView.getModel().getDataEntity().getLong("creator.id");
        }

        // Falls back to the current user when no creator is set.
        if (userId == 0) {
            userId = RequestContext.get().getCurrUserId();
        }

        BizLog.log(String.format(ResManager.loadKDString("【将创建人添加到项目成员】：userId:%1$s", "SrcClarifyUtils_12", "scm-pds-common"), userId));

        String key = String.valueOf(getBizRoleId("creatorrole")) + '_' + userId;
        // 如果已经有这个创建人了，就找到这条记录,是否需要略过说明、签到，改为是，同时获取业务角色保存
        if (memberSet.contains(key)) {
            BizLog.log(ResManager.loadKDString("【将创建人添加到项目成员】：已存在更新状态", "SrcClarifyUtils_13", "scm-pds-common"));
            // Returns false when the existing creator row is already notified, because
            // setCreatorStatus only loads unnotified rows.
            return setCreatorStatus(billId, userId, "creatorrole");
        }
        List<DynamicObject> newEntryObjs = new ArrayList<>(2);
        BizLog.log(ResManager.loadKDString("【将创建人添加到项目成员】：创建分录", "SrcClarifyUtils_14", "scm-pds-common"));
        // seq++ passes the current value; the increment is not used afterwards.
        DynamicObject newObj = createMemberEntry(userId, projectId, billId, seq++, memberType, null);
        BizLog.log(String.format(
                ResManager.loadKDString("【将创建人添加到项目成员】：创建分录完成 newObj: %1$s",
                        "SrcClarifyUtils_15", "scm-pds-common"),
                newObj.toString()));
        // Applies the creator role and settled flags before the first save, overriding the
        // defaults createMemberEntry set.
        updateCreatorStatus(newObj, "creatorrole");
        newEntryObjs.add(newObj);
        if (newEntryObjs.size() > 0) {
            BizLog.log(String.format(
                    ResManager.loadKDString("【将创建人添加到项目成员】：保存数据 size: %1$s",
                            "SrcClarifyUtils_16", "scm-pds-common"),
                    newEntryObjs.size()));
            SaveServiceHelper.save(newEntryObjs.toArray(new DynamicObject[0]));
            return true;
        }
        return false;
    }

    /**
     * Same flow as addCreatorToMember, for the creator's superior under the leader role. It
     * returns false when the superior lookup gives 0, and it reads the parent view without a null
     * check.
     */
    public static boolean addCreatorSuperiorToMember(IFormView currView,long projectId, String compkey, String memberType) {
        // 打开时将创建人上级入项目成员中
        Set<String> memberSet = new HashSet<>(16);
        long billId = getMemberSet(projectId, memberSet, compkey);
        int seq = deleteNullRowAndGetSeq(currView, billId);

        long userId = 0L;
        if (StringUtils.equals(currView.getEntityId(), "src_project")) {
            userId = currView.getModel().getDataEntity().getLong("creator.id");
        } else {
            userId = currView.getParentView().getModel().getDataEntity().getLong("creator.id");
        }

        if (userId == 0) {
            userId = RequestContext.get().getCurrUserId();
        }
        long superiorId = OrgAndUserUtils.getSuperiorIdByUserId(userId);
        if (superiorId == 0l) {
            return false;
        }

        String key = String.valueOf(getBizRoleId("leaderrole")) + '_' + String.valueOf(superiorId);
        // 如果已经有这个创建人上级了，就找到这条记录,是否需要略过说明、签到，改为是，同时获取业务角色保存
        if (memberSet.contains(key)) {
            return setCreatorStatus(billId, superiorId, "leaderrole");
        }
        List<DynamicObject> newEntryObjs = new ArrayList<>(2);
        DynamicObject newObj = createMemberEntry(superiorId, projectId, billId, seq++, memberType, null);
        updateCreatorStatus(newObj, "leaderrole");
        newEntryObjs.add(newObj);
        if (newEntryObjs.size() > 0) {
            SaveServiceHelper.save(newEntryObjs.toArray(new DynamicObject[newEntryObjs.size()]));
            return true;
        }
        return false;
    }

    /**
     * Marks the user's unnotified rows under the given role as notified, clarified and free of
     * conflict, and applies the role's settings. Returns false when no such row exists.
     */
    public static boolean setCreatorStatus(long billId, long userId, String bizRole) {
        QFilter qFilter = new QFilter("billid", "=", billId);
        qFilter.and("bidder.id", "=", userId);
        qFilter.and("isnotify", "=", "0");
        qFilter.and("bizrole", "=", getBizRoleId(bizRole));

        DynamicObject[] memberObjs = BusinessDataServiceHelper.load("src_memberclarify",
                "bidder,isnotify,isclarify,isbenifit,bizrole,needmessage,needsignin", new QFilter[] {qFilter});
        if (memberObjs == null || memberObjs.length == 0) {
            return false;
        }

        for (DynamicObject memberObj : memberObjs) {
            updateCreatorStatus(memberObj, bizRole);
        }
        SaveServiceHelper.save(memberObjs);
        return true;
    }

    /**
     * Changes the object in memory only; callers save it. The needmessage and needsignin flags are
     * copied from the pds_bizrole record and left as they were if that record is missing.
     */
    public static void updateCreatorStatus(DynamicObject memberObj, String bizRole) {
        memberObj.set("isnotify", "1");
        memberObj.set("isclarify", "1");
        memberObj.set("isbenifit", "0");
        long bizRoleId = getBizRoleId(bizRole);
        memberObj.set("bizrole", bizRoleId);

        DynamicObject bizRoleObj = QueryServiceHelper.queryOne("pds_bizrole", "needmessage,needsignin",
                new QFilter[] {new QFilter("id", "=", bizRoleId)});
        if (null != bizRoleObj) {
            memberObj.set("needmessage", bizRoleObj.get("needmessage"));
            memberObj.set("needsignin", bizRoleObj.get("needsignin"));
        }
    }

    /**
     * Only "creatorrole" and "leaderrole" are looked up in the parameter; any other name, or a
     * parameter value that is not a HashMap, returns the hard-coded default id.
     */
    public static long getBizRoleId(String bizRole) {
        long roleId = 773680364982926336L;
        if (StringUtils.equals(bizRole, "creatorrole")) {
            Object creatorrole = ParamUtil.getParamObj("0DUM2+6E41IA", bizRole);
            if (creatorrole instanceof HashMap) {
                roleId = PdsCommonUtils.object2Long(((HashMap)creatorrole).get("masterid"));
            }
        } else if (StringUtils.equals(bizRole, "leaderrole")) {
            Object leaderrole = ParamUtil.getParamObj("0DUM2+6E41IA", bizRole);
            if (leaderrole instanceof HashMap) {
                roleId = PdsCommonUtils.object2Long(((HashMap)leaderrole).get("masterid"));
            }
        }
        return roleId;
    }

    /**
     * Builds an unsaved member row with fresh primary key, sequence, links, default flags and user
     * details; the caller must save it. Types "1" and "2" are signed in at creation time.
     */
    public static DynamicObject createMemberEntry(long scorerId, long projectId, long billId, int seq, String memberType,
            String bizType) {
        DynamicObject newObj = BusinessDataServiceHelper.newDynamicObject("src_memberclarify");
        ORM.create().setPrimaryKey(newObj);
        newObj.set("fseq", seq);
        newObj.set("billid", billId);
        newObj.set("project", projectId);
        newObj.set("bidder", scorerId);
        newObj.set("type", memberType);
        if ("1".equals(memberType) || "2".equals(memberType)) {
            newObj.set("issignin", "1");
            newObj.set("signintime", TimeServiceHelper.now());
        }
        // The role defaults to the scorer role from the parameter, or to a fixed id when that
        // parameter is not a HashMap; callers may overwrite it afterwards.
        Object scorerrole = ParamUtil.getParamObj("0DUM2+6E41IA", "scorerrole");
        if (scorerrole instanceof HashMap) {
            newObj.set("bizrole", ((HashMap)scorerrole).get("masterid"));
        } else {
            newObj.set("bizrole", 1244160800789105664l);
        }

        QFilter qfilter = new QFilter("group.number", "=", "C0218");
        // A specific type (other than C021806) selects just that entry in group C0218; no type or
        // C021806 selects the three entries C021801, C021802 and C021803.
        if (null != bizType && !"C021806".equals(bizType)) {
            qfilter = qfilter.and("number", "=", bizType);
        } else {
            // 未指定业务类型或为C021806时，取C021801、C021802、C021803
            Set<String> bizTypeSet = new HashSet<>(4);
            bizTypeSet.add("C021801");
            bizTypeSet.add("C021802");
            bizTypeSet.add("C021803");
            qfilter = qfilter.and("number", "in", bizTypeSet);
        }

        DynamicObjectCollection biztypeRows =
                QueryServiceHelper.query("pds_extdata", "masterid,id fbasedataid", qfilter.toArray());
        // With no matching extension data the business type is cleared, which also drops the row
        // from getMemberClarify's business type filter.
        if (biztypeRows != null && biztypeRows.size() > 0) {
            MultiBasedataUtils.setMultiBasedataForObject(newObj, biztypeRows, "biztype");
        } else {
            newObj.set("biztype", null);
        }

        newObj.set("note", "");
        newObj.set("entrystatus", "A");
        // 新入项目成员的，将是否通知、是否澄清默认设为否
        newObj.set("isnotify", "0");
        newObj.set("isclarify", "0");
        newObj.set("isbenifit", "2");
        setUserInfo(newObj, scorerId);
        // Role user settings are applied last, after bizrole and the project are set.
        SrcMyTaskFacade.setBizRoleUser(projectId, newObj);
        return newObj;
    }

    /**
     * Copies number, department, position, phone and email from the user's first row; if the user
     * is not found the fields stay unchanged.
     */
    public static void setUserInfo(DynamicObject userObj, long userId) {
        DynamicObjectCollection userRows = QueryServiceHelper.query("bos_user",
            "id,number,entryentity.dpt dept,entryentity.position position,phone,email",
            new QFilter[] {new QFilter("id", "=", userId)});
        if (userRows != null && userRows.size() > 0) {
            userObj.set("number", userRows.get(0).get("number"));
            userObj.set("dept", userRows.get(0).get("dept"));
            userObj.set("position", userRows.get(0).get("position"));
            userObj.set("phone", userRows.get(0).get("phone"));
            userObj.set("email", userRows.get(0).get("email"));
        }
    }

    /**
     * When a person (same role and bidder) has already clarified on one row of the project, copies
     * that result onto their other unclarified rows and saves them.
     */
    public static void setClarifystatusByHasclarify(long projectId) {
        QFilter clarifyFilter = new QFilter("project", "=", projectId).and("isclarify", "=", "1");
        DynamicObjectCollection clarifyObjs =
            QueryServiceHelper.query("src_memberclarify", "bizrole.id,bidder.id,isnotify,isclarify,isbenifit,description",
                clarifyFilter.toArray());
        if (clarifyObjs == null || clarifyObjs.size() == 0) {
            return;
        }
        Map<String, List<DynamicObject>> bidderMap =
            clarifyObjs.stream().collect(Collectors.groupingBy(e -> e.getString("bizrole.id") + '_' + e.getString("bidder.id")));

        QFilter noClarifyFilter = new QFilter("project", "=", projectId).and("isclarify", "=", "0");
        DynamicObject[] noClarifyObjs =
            BusinessDataServiceHelper.load("src_memberclarify", "bizrole.id,bidder,isnotify,isclarify,isbenifit,description",
                noClarifyFilter.toArray());
        if (noClarifyObjs == null || noClarifyObjs.length == 0) {
            return;
        }
        List<DynamicObject> noclarifyList = new ArrayList<>();
        for (DynamicObject noclarifyObj : noClarifyObjs) {
            String key = noclarifyObj.getString("bizrole.id") + '_' + noclarifyObj.getString("bidder.id");
            List<DynamicObject> bidderList = bidderMap.get(key);
            if (null != bidderList) {
                noclarifyObj.set("isnotify", "1");
                noclarifyObj.set("isclarify", "1");
                // Takes the conflict flag and description from the first clarified row of the
                // group.
                noclarifyObj.set("isbenifit", bidderList.get(0).get("isbenifit"));
                noclarifyObj.set("description", bidderList.get(0).get("description"));
                noclarifyList.add(noclarifyObj);
            }
        }
        if (noclarifyList != null && noclarifyList.size() > 0) {
            SaveServiceHelper.save(noclarifyList.toArray(new DynamicObject[noclarifyList.size()]));
        }
    }

    /**
     * Returns the next entry sequence number for the container bill. Only on the two member
     * maintenance pages are blank rows removed from the on-screen grid, and the count is taken
     * from that grid.
     */
    public static Integer deleteNullRowAndGetSeq(IFormView currView, long billId) {
        if (!StringUtils.equals(currView.getEntityId(), "src_project_man")
                && !StringUtils.equals(currView.getEntityId(), "src_project_reference")) {
            // 顺序号
            DynamicObjectCollection rows =
                QueryServiceHelper.query("src_memberclarify", "id", new QFilter[] {new QFilter("billid", "=", billId)});
            if (rows == null || rows.size() == 0) {
                return 1;
            }
            // Counts stored rows, so three rows give 4 and none give 1.
            return rows.size() + 1;
        } else {
            // 清除行中空行，倒序删除避免跳过相邻空行
            for (int i = currView.getModel().getEntryRowCount("entryentity") - 1; i >= 0; i--) {
                DynamicObject row = currView.getModel().getEntryRowEntity("entryentity", i);
                // A row counts as blank when it has no bidder or a bidder id of 0.
                if (row == null || row.get("bidder") == null || row.getLong("bidder.id") == 0L) {
                    currView.getModel().deleteEntryRow("entryentity", i);
                }
            }
            return currView.getModel().getEntryRowCount("entryentity") + 1;
        }
    }

    /**
     * 根据评分方案业务类型匹配项目成员业务类型
     * 
     * @param bidopencfgObj 评分方案，项目成员参照数据
     * @return 项目成员业务类型
     */
    public static String getBizType(DynamicObject bidopencfgObj) {
        String bizType = "C021801";// 默认技术
        // 指标类型的基础类型
        String baseType = bidopencfgObj.getString("indextype.basetype");
        // 优先匹配扩展数据中的配置
        QFilter qfilter = new QFilter("group.number", "=", "C0218");
        // 配置项参照值为指标类型的基础类型
        qfilter.and("paramvalue", "=", baseType);
        DynamicObject extData = QueryServiceHelper.queryOne("pds_extdata", "number", qfilter.toArray());
        if (null != extData) {
            return extData.getString("number");
        }
        // A null base type, or one not handled below, falls back to C021801; e.g. base type "5"
        // with no extension data gives C021801.
        if (baseType == null) {
            return bizType;
        }
        switch (baseType) {
            case "1":
                // 技术标
                bizType = "C021801";
                break;
            case "2":
                // 商务标
                bizType = "C021802";
                break;
            case "3":
                // 其他标
                bizType = "C021803";
                break;
            case "6":
                // 价格评标方案
                bizType = "C021806";
                break;
            case "4":
                // 清标指标
                bizType = "C021804";
                break;
            case "7":
                // 分包评标方案
                bizType = "C021807";
                break;
            default:
                break;
        }
        return bizType;
    }

    /**
     * 获取项目已引入的项目成员及业务类型
     * 
     * @param projectId projectId 项目Id
     * @param biztypeSet 业务类型
     * @return 项目已引入的项目成员及业务类型
     */
    public static DynamicObjectCollection getMemberClarify(long projectId, Set<Long> biztypeSet) {
        QFilter qfilter = new QFilter("project.id", "=", projectId);
        qfilter.and("srcentryid", ">", 0);
        qfilter.and("biztype.fbasedataid", "in", biztypeSet);
        String selectFields = kd.scm.common.util.DynamicObjectUtil.getSelectfields("src_memberclarify", false);
        selectFields += ",id";
        return QueryServiceHelper.query("src_memberclarify", selectFields, qfilter.toArray());
    }

    /**
     * 删除项目成员
     * 
     * @param projectId project Id
     * @param notDelDataIdSet 不删除的id
     * @param memberClarifyCols
     * @param biztypeSet
     */
    public static void deleteMemberClarify(long projectId, Set<Long> notDelDataIdSet,
            DynamicObjectCollection memberClarifyCols, Set<Long> biztypeSet) {
        Set<Long> needDelDataIdSet = new HashSet<>(memberClarifyCols.size());
        for (DynamicObject memberClarifyCol : memberClarifyCols) {
            Long entryId = memberClarifyCol.getLong("id");
            if (!notDelDataIdSet.contains(entryId)) {
                needDelDataIdSet.add(entryId);
            }
        }

        if (needDelDataIdSet.size() > 0) {
            QFilter qfilter = new QFilter("project.id", "=", projectId);
            qfilter.and("srcentryid", ">", 0);
            qfilter.and("biztype.fbasedataid", "in", biztypeSet);
            qfilter.and("id", "in", needDelDataIdSet);
            int delCount = DeleteServiceHelper.delete("src_memberclarify", qfilter.toArray());
            BizLog.log("###SrcClarifyUtils deleteMemberClarify:" + delCount);
        }
    }

    /**
     * 获取已经引用值的map结构，方便后面匹配
     * 
     * @param memberClarifyCols
     * @return 已经引用值的map结构
     */
    public static Map<String, DynamicObject> getMemberClarifyMap(DynamicObjectCollection memberClarifyCols) {
        Map<String, DynamicObject> memberClarifyMap = new HashMap<>(memberClarifyCols.size());

        for (DynamicObject memberClarifyCol : memberClarifyCols) {
            StringBuilder memberClarifyKey = new StringBuilder();
            long srcentryId = memberClarifyCol.getLong("srcentryid");
            long bidderId = memberClarifyCol.getLong("bidder.id");
            memberClarifyKey.append(srcentryId).append("-").append(bidderId);
            memberClarifyMap.put(memberClarifyKey.toString(), memberClarifyCol);
        }
        return memberClarifyMap;
    }

    /**
     * 获取删除项目成员的业务类型
     * 
     * @param entityName
     * @return 业务类型
     */
    public static Set<Long> getBizTypeSet(String entityName) {
        Set<Long> bizTypeSet = new HashSet<>();
        switch (entityName) {
            case "src_aptitudeconfigf7":
                bizTypeSet.add(BidTypeEnums.APT.getId());
                break;
            case "src_aptitudeconfig2f7":
                bizTypeSet.add(BidTypeEnums.APT2.getId());
                break;
            default:
                bizTypeSet.add(BidTypeEnums.TEC.getId());
                bizTypeSet.add(BidTypeEnums.BIZ.getId());
                bizTypeSet.add(BidTypeEnums.OTH.getId());
                bizTypeSet.add(BidTypeEnums.SYN.getId());
                break;
        }
        return bizTypeSet;
    }

}
