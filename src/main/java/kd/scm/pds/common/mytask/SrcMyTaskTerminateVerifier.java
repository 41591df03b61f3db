/*
 * Checks whether the single selected task may be terminated and, if so, hands its id to the
 * handler through the context. The task must be not started, granted or entrusted, and it must
 * pass the user filter for the terminate operation. Its judge also must not have scored any entry
 * for its project and source entry where the bill status is not "E". Each failed check sets a
 * message and verifyOk false and then returns. Success sets the handle ids and a confirmation
 * message with the count.
 */
package kd.scm.pds.common.mytask;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.enums.MyTaskStatusEnums;

public class SrcMyTaskTerminateVerifier implements ISrcMyTaskTerminateVerifier {

    private static final long serialVersionUID = 1L;

    @Override
    public void process(SrcMyTaskContext context) {
        if (context.getSelectIds().size() != 1) {
            String verifyMessage = ResManager.loadKDString("请选择一个任务进行 终止。",
                    "SrcMyTaskTerminateVerifier_3", "scm-pds-common", new Object[0]
            );
            context.setVerifyMessage(verifyMessage);
            context.setVerifyOk(false);
            return;
        }
        // 获取我的任务对象及基础类型集合
        SrcMyTaskFacade.getMyTaskObjAndBaseTypeSet(context);
        // The facade call above must run first, because it fills the base type set that the user
        // filter below is built from.
        QFilter qFilter = new QFilter("id", QCP.in, context.getSelectIds());
        QFilter statusFilter = new QFilter("entrystatus", QCP.equals, MyTaskStatusEnums.NOTSTARTED.getValue());
        statusFilter.or("entrystatus", QCP.equals, MyTaskStatusEnums.GRANTED.getValue());
        statusFilter.or("entrystatus", QCP.equals, MyTaskStatusEnums.ENTRUSTED.getValue());
        QFilter userFilter = SrcMyTaskFacade.getMyTaskUserFilter("terminate", context.getBaseTypeSet());
        qFilter.and(statusFilter);
        // A null user filter adds no handler restriction, so only the id and status conditions
        // apply.
        if (null != userFilter) {
            qFilter.and(userFilter);
        }
        String selectFields = "id,project.id,srcentryid,bidder.id";
        DynamicObjectCollection rows = QueryServiceHelper.query("src_memberclarify", selectFields, qFilter.toArray());
        if (rows == null || rows.size() == 0) {
            context.setVerifyMessage(getVerifyMessage());
            context.setVerifyOk(false);
            return;
        }

        // Filtering on a single selected id returns at most one row, so checking only the first
        // row covers the whole selection.
        QFilter qfilter = new QFilter("project", QCP.in, rows.get(0).getLong("project.id"));
        qfilter.and("srcentryid", QCP.equals, rows.get(0).getLong("srcentryid"));
        qfilter.and("scorer", QCP.equals, rows.get(0).getLong("bidder.id"));
        // Only entries already scored ("1") block termination; a judge whose entries are all
        // unscored can still be terminated.
        qfilter.and("scored", QCP.equals, "1");
        qfilter.and("billid.bizstatus", QCP.not_equals, "E");
        if (QueryServiceHelper.exists("src_scoreanalyse", qfilter.toArray())) {
            String verifyMessage = ResManager.loadKDString("该评委已经开始评分，不允许终止任务，请重新选择。",
                    "SrcMyTaskTerminateVerifier_4", "scm-pds-common", new Object[0]
            );
            context.setVerifyMessage(verifyMessage);
            context.setVerifyOk(false);
            return;
        }

        // These ids are what the handler later loads through getMyTaskByHandleIds.
        Set<Long> handleIds = rows.stream().map(e -> e.getLong("id")).collect(Collectors.toSet());
        context.setHandleIds(handleIds);
        String verifyMessage = String.format(ResManager.loadKDString("共有： %1$s 个任务将被终止，终止后不能恢复，是否继续？",
                        "SrcMyTaskTerminateVerifier_2", "scm-pds-common", new Object[0]
        ), rows.size());
        context.setVerifyMessage(verifyMessage);
        context.setVerifyOk(true);
    }

    /**
     * Role codes "1" to "4" each add a label followed by "、". The text is cut at the last "、", so
     * codes {"1","3"} give two labels joined by one separator with none trailing; with none of
     * these codes no label is added.
     */
    private String getVerifyMessage() {
        Set<String> bizRoleSet = SrcMyTaskFacade.getMyTaskOperationRoleSet("terminate");
        StringBuilder verifyMessage = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        if (bizRoleSet.contains("1")) {
            sb.append(ResManager.loadKDString("当前用户", "SrcMyTaskTerminateVerifier_8", "scm-pds-common", new Object[0]
            )).append("、");
        }
        if (bizRoleSet.contains("2")) {
            sb.append(ResManager.loadKDString("项目创建人", "SrcMyTaskTerminateVerifier_9",
                    "scm-pds-common", new Object[0]
            )).append("、");
        }
        if (bizRoleSet.contains("3")) {
            sb.append(ResManager.loadKDString("项目负责人", "SrcMyTaskTerminateVerifier_10",
                    "scm-pds-common", new Object[0]
            )).append("、");
        }
        if (bizRoleSet.contains("4")) {
            sb.append(ResManager.loadKDString("评标负责人", "SrcMyTaskTerminateVerifier_11",
                    "scm-pds-common", new Object[0]
            )).append("、");
        }
        // Math.max turns the -1 from lastIndexOf on an empty builder into 0, so substring returns
        // an empty string instead of throwing.
        verifyMessage.append(ResManager.loadKDString("没有符合条件：状态应为：待处理、已授权或已转交，处理人应为：",
                        "SrcMyTaskTerminateVerifier_12", "scm-pds-common", new Object[0]
        )).append(sb.substring(0, Math.max(sb.toString().lastIndexOf("、"), 0)));
        return verifyMessage.toString();
    }
}
