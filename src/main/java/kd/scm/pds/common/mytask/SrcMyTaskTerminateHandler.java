/*
 * Terminates the member tasks chosen by the verifier and cleans up the scoring work tied to them.
 * process loads the tasks by handle id and marks each one terminated in memory. Then, in one
 * transaction, it deletes the matching score entries and recalculates or deletes their parent
 * score bills. It also drops the judge from the bid-opening configs and saves the tasks and
 * changed configs. Tasks whose srcentryid is not positive are still terminated, but they drive no
 * score or config cleanup.
 */
package kd.scm.pds.common.mytask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.common.enums.SrmScoreStatusEnum;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.enums.MyTaskStatusEnums;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.SrcDateUtils;

/**
 * @Description 任务-终止
 */
public class SrcMyTaskTerminateHandler implements ISrcMyTaskTerminateHandler {

    private static final long serialVersionUID = 1L;

    /**
     * Order matters: tasks and bid-opening configs are only changed in memory until saveResult,
     * but score entries and empty score bills are deleted directly in deleteScoreTask. The deletes
     * and the saves run in one transaction, so a failure rolls the deletes back too.
     */
    @Override
    public void process(SrcMyTaskContext context) {
        // 根据处理ID获取任务
        DynamicObject[] myTaskObjs = SrcMyTaskFacade.getMyTaskByHandleIds(context.getHandleIds());
        // Filled by deleteBidOpenConfig with only the configs it changed, then read by saveResult,
        // so the two calls must stay in this order.
        List<DynamicObject> bidOpenCfgList = new ArrayList<>(8);

        // 终止任务
        terminateMyTask(myTaskObjs);
        try (TXHandle h = TX.required()) {
            try {
                // 删除评分单据
                deleteScoreTask(myTaskObjs);
                // 更新开标配置
                deleteBidOpenConfig(myTaskObjs,bidOpenCfgList);
                // 保存结果
                saveResult(myTaskObjs, bidOpenCfgList);
            } catch (RuntimeException e) {
                // Without marking rollback, the score entries and bills already deleted by
                // deleteScoreTask would stay deleted even though the tasks were never saved; the
                // exception is rethrown so the caller sees the failure.
                h.markRollback();
                throw e;
            }
        }
        // 组装处理完成消息
        String message = String.format(ResManager.loadKDString("终止处理成功，共处理： %1$s 个任务。",
                        "SrcMyTaskTerminateHandler_0", "scm-pds-common", new Object[0]
        ), myTaskObjs.length);
        // The count is every loaded task, including those skipped by the cleanup steps because
        // they have no source entry.
        context.setHandleMessage(message);
    }

    /**
     * Only sets fields on the loaded objects; nothing reaches the database until saveResult. User
     * name and current time are read per task, so tasks in one call can carry slightly different
     * times.
     */
    private void terminateMyTask(DynamicObject[] myTaskObjs) {
        for (DynamicObject myTaskObj : myTaskObjs) {
            myTaskObj.set("entrystatus", MyTaskStatusEnums.TERMINATED.getValue());
            String remark = String.format(ResManager.loadKDString("任务已被%1$s终止，终止时间：%2$s",
                            "SrcMyTaskTerminateHandler_1", "scm-pds-common", new Object[0]
            ), RequestContext.get().getUserName(), SrcDateUtils.getCurrentDateTime());
            myTaskObj.set("remark", remark);
        }
    }

    /**
     * The three id sets are matched independently by the IN filters, so the query returns a
     * superset. For example, tasks (P1,E1,J1) and (P1,E2,J2) also load rows for (E1,J2). The
     * nested loop below then keeps only rows that match one task's exact project, entry and judge.
     */
    private void deleteScoreTask(DynamicObject[] myTaskObjs) {
        //根据寻源入口，获取项目ID
        Set<Long> projectIds = Arrays.asList(myTaskObjs).stream()
                .filter(e -> e.getLong("srcentryid") > 0)
                .map(e-> e.getLong("project.id"))
                .collect(Collectors.toSet());
        // Returning here when no task has a positive source entry avoids querying with an empty IN
        // set.
        if (projectIds == null || projectIds.size() == 0)
            return;

        //寻源入口Id
        Set<Long> srcEntryIds = Arrays.asList(myTaskObjs).stream()
                .filter(e -> e.getLong("srcentryid") > 0)
                .map(e -> e.getLong("srcentryid"))
                .collect(Collectors.toSet());
        //评委id
        Set<Long> bidderIds = Arrays.asList(myTaskObjs).stream()
                .filter(e -> e.getLong("srcentryid") > 0)	
                .map(e -> e.getLong("bidder.id"))
                .collect(Collectors.toSet());
        QFilter qfilter = new QFilter("project", QCP.in, projectIds);
        qfilter.and( "srcentryid", QCP.in, srcEntryIds);
        qfilter.and("scorer", QCP.in, bidderIds);
        // Entries whose parent bill status is "E" are never loaded, so they are neither deleted
        // nor counted.
        qfilter.and("billid.bizstatus", QCP.not_equals, "E");
        String selectFields = DynamicObjectUtil.getSelectfields("src_scoreanalyse", false);
        final DynamicObject[] rows = BusinessDataServiceHelper.load("src_scoreanalyse", 
        		selectFields, qfilter.toArray());
        
        if (rows == null || rows.length == 0) {
            return;
        }
        Set<Long> idSet = new HashSet<>(rows.length);
        Set<Long> billIdSet = new HashSet<>(1);
        // Compares every task with every loaded row, so the cost grows as tasks times rows.
        for (DynamicObject myTaskObj : myTaskObjs) {
            long projectId = myTaskObj.getLong("project.id");
            long srcEntryId = myTaskObj.getLong("srcentryid");
            long bidderId = myTaskObj.getLong("bidder.id");
            for (DynamicObject row : rows) {
                long projectId2 = row.getLong("project.id");
                long srcEntryId2 = row.getLong("srcentryid");
                long bidderId2 = row.getLong("scorer.id");
                if(projectId == projectId2 && srcEntryId == srcEntryId2 && bidderId == bidderId2){
                    idSet.add((Long)row.getPkValue());
                    billIdSet.add(row.getLong("billid.id"));
                }
            }
        }
        QFilter qfilters = new QFilter("id", QCP.in, idSet);
        //删除评委相关的评分分录
        DeleteServiceHelper.delete("src_scoreanalyse", qfilters.toArray());                //更新所属评分单据状态
        // Runs after the delete so that its exists checks see only the entries that remain.
        updateScoreTaskStatus(billIdSet);
        
    }

    /**
     * Each loaded bill is judged by its remaining entries. With no entries left, it is queued for
     * full deletion. If none is unscored ("0"), it becomes SCORED. If none is scored ("1"), it
     * becomes TOBESCORE. Otherwise it becomes PARTSCORED. For example, a bill left with one scored
     * and one unscored entry becomes PARTSCORED. Bills with status "E" are not loaded and stay
     * unchanged.
     */
    protected void updateScoreTaskStatus(Set<Long> billIdSet) {
        QFilter billFilter = new QFilter("id", QCP.in, billIdSet);
        billFilter.and("bizstatus", QCP.not_equals, "E");
        DynamicObject[] scoretaskObjs = BusinessDataServiceHelper.load("src_scoretask",
                "bizstatus,sumscore,finishdate", billFilter.toArray());
        // Nothing is saved or deleted when no bill qualifies, including when billIdSet is empty.
        if (scoretaskObjs.length == 0) return;
        
        Set<Long> deleteIds = new HashSet<>(8);
        for (DynamicObject scoretaskObj : scoretaskObjs) {
            long billId = SrmCommonUtil.getPkValue(scoretaskObj);
            QFilter billIdFilter = new QFilter("billid", QCP.equals, billId);
            billIdFilter.and("billid.bizstatus", QCP.not_equals, "E");
            if(!QueryServiceHelper.exists("src_scoreanalyse", billIdFilter.toArray())){
                deleteIds.add(billId);
                continue;
            }
            QFilter unScoreFilter = new QFilter("billid", QCP.equals, billId).and("scored", "=",  "0" );
            unScoreFilter.and("billid.bizstatus", QCP.not_equals, "E");
            if (!QueryServiceHelper.exists("src_scoreanalyse", unScoreFilter.toArray())) {// 全部评分完成
                scoretaskObj.set("bizstatus", SrmScoreStatusEnum.SCORED.getValue());
            } else {
                QFilter hasScoreFilter = new QFilter("billid", QCP.equals, billId).and("scored", "=", "1");
                hasScoreFilter.and("billid.bizstatus", QCP.not_equals, "E");
                if(!QueryServiceHelper.exists("src_scoreanalyse", hasScoreFilter.toArray())){
                    scoretaskObj.set("bizstatus", SrmScoreStatusEnum.TOBESCORE.getValue());
                }else {
                    scoretaskObj.set("bizstatus", SrmScoreStatusEnum.PARTSCORED.getValue());
                }
            }
        }
        // Bills queued in deleteIds are saved here as well, then removed by deleteAllScoreTask
        // right after.
        PdsCommonUtils.saveDynamicObjects(scoretaskObjs);
        deleteAllScoreTask(deleteIds);
    }

    /**
     * Removes each empty bill together with the records of four related entities; each entity
     * links to the bill through the key field named in its call.
     */
    private void deleteAllScoreTask(Set<Long> deleteIds) {
        if (deleteIds.size() >0 ){
            deleteScoreTask("src_scoretask", "id", deleteIds);
            deleteScoreTask("src_scoresuggestionf7", "billid", deleteIds);
            deleteScoreTask("src_bidassess_tec", "scoretask", deleteIds);
            deleteScoreTask("src_aptituderesultf7", "scoretask", deleteIds);
            deleteScoreTask("src_aptituderesult2f7", "scoretask", deleteIds);
        }
    }

    private void deleteScoreTask(String entityName, String key, Set<Long> deleteIds) {
        QFilter qfilter = new QFilter(key, QCP.in, deleteIds);
        DeleteServiceHelper.delete(entityName, qfilter.toArray());
    }

    /**
     * Config ids are the same as the source entry ids. A judge is removed from the scorer list of
     * a config only when one of the tasks pairs that judge with that entry. Only configs that
     * actually lost a judge are added to bidOpenCfgList for saving.
     */
    private void deleteBidOpenConfig(DynamicObject[] myTaskObjs,List<DynamicObject> bidOpenCfgList){     
    	//寻源入口Id
        Set<Long> srcEntryIds = Arrays.asList(myTaskObjs).stream()
                .filter(e -> e.getLong("srcentryid") > 0)
                .map(e -> e.getLong("srcentryid"))
                .collect(Collectors.toSet());
        // Entry and judge id pairs, as "entryId_judgeId"
        Set<String> bidderIds = Arrays.asList(myTaskObjs).stream()
                .filter(e -> e.getLong("srcentryid") > 0)	
                .map(e -> e.getLong("srcentryid") + "_" + e.getLong("bidder.id"))
                .collect(Collectors.toSet());
        // Loads only the scorer collection, which is the one field edited and saved for these
        // configs.
        QFilter qfilter = new QFilter("id", QCP.in, srcEntryIds);
        final DynamicObject[] rows = BusinessDataServiceHelper.load("src_bidopenconfig", 
        		"scorer", qfilter.toArray());
        if (rows == null || rows.length == 0) {
            return;
        }
        for (DynamicObject row : rows) {
            DynamicObjectCollection scorerRows = row.getDynamicObjectCollection("scorer");
            Boolean isChanged = false;
            Iterator<DynamicObject> ite=scorerRows.iterator();
            while (ite.hasNext()) {
                DynamicObject scorerRow = ite.next();
                DynamicObject basedataObj = scorerRow.getDynamicObject("fbasedataid");
                // The key below has to match the "entryId_judgeId" strings built from the tasks.
                // For example, config 100 with scorer 7 matches a task on entry 100 with bidder 7.
                Long scorerId = (Long)basedataObj.getPkValue();
                if (bidderIds.contains(row.getPkValue() + "_" + scorerId)) {
                      // Removing through the iterator lets entries be dropped while the collection
                      // is being walked.
                      ite.remove();
                      isChanged = true;
                }
            }
            if (isChanged) {
            	bidOpenCfgList.add(row);
            }
        }
    }

    private void saveResult(DynamicObject[] myTaskObjs, List<DynamicObject> bidOpenCfgList) {
        try (TXHandle h = TX.required()) {
            try {
                PdsCommonUtils.saveDynamicObjects(myTaskObjs);
                PdsCommonUtils.saveDynamicObjects(bidOpenCfgList);
            } catch (Exception e1) {
                h.markRollback();
                // The original exception is replaced by a KDBizException whose message is its
                // stack trace text.
                throw new KDBizException(ExceptionUtil.getStackTrace(e1));
            }
        }
    }
}
