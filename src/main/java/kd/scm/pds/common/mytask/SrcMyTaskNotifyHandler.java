/*
 * Runs the notify operation on src_memberclarify for the tasks whose ids are in the context and
 * writes a summary message back to it. The tasks are first reduced to one per project and bidder,
 * so each bidder is notified once per project.
 */
package kd.scm.pds.common.mytask;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * <pre>
*
* 我的任务 任务通知
*
* </pre>
 */
public class SrcMyTaskNotifyHandler implements ISrcMyTaskNotifyHandler {

    private static final long serialVersionUID = 1L;

    @Override
    public void process(SrcMyTaskContext context) {

        DynamicObject[] rows = SrcMyTaskFacade.getMyTaskByHandleIds(context.getHandleIds());
        // 每个项目下的每个处理人只保留一条任务
        Map<String, DynamicObject> map = Arrays.asList(rows).stream().collect(Collectors.groupingBy(e -> e.getString("project.id") + '_' + e.getString("bidder.id"), Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));

        // The array holds one task per project-bidder pair, in map iteration order. For example,
        // tasks A(p1, u1), B(p1, u1) and C(p1, u2) give two entries.
        int index = 0;
        DynamicObject[] myTaskObjs = new DynamicObject[map.size()];
        for (Map.Entry<String, DynamicObject> entry : map.entrySet()) {
            myTaskObjs[index++] = entry.getValue();
        }

        OperateOption option = OperateOption.create();
        option.setVariableValue("isStrict", "false");
        option.setVariableValue("ishasright", String.valueOf(true));
        OperationServiceHelper.executeOperate("notify", "src_memberclarify", myTaskObjs, option);
        // The count is the number of de-duplicated tasks, so in the example above the message says
        // 2 even though three tasks were selected.
        String message = String.format(ResManager.loadKDString("任务通知成功，共处理： %1$s 个任务。",
                        "SrcMyTaskNotifyHandler_0",
                        "scm-pds-common",
                        new Object[0]),
                myTaskObjs.length);
        context.setHandleMessage(message);
    }
}
