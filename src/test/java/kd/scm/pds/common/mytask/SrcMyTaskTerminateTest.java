/*
 * Tests terminating a judge's my-task through SrcMyTaskFacade. terminateVerify checks the
 * selection and fills the handle ids; terminateHandle then acts on those ids. The main scenario
 * expects terminateHandle to set the task's status to "E" with a remark, and to delete the judge's
 * score-analysis rows. It also closes a score task the judge shares with another judge and deletes
 * one the judge holds alone, along with its suggestions, and removes the judge from the bid-open
 * config's scorers. The other tests cover refusal once the judge has scored and show that the
 * handler only touches each task's own config.
 */
package kd.scm.pds.common.mytask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Services;
import kd.scm.pds.common.HostTest;

class SrcMyTaskTerminateTest extends HostTest {

    private static SrcMyTaskContext verify(Object... taskIds) {
        SrcMyTaskContext context = new SrcMyTaskContext();
        // Each id must be a Long, or the cast throws ClassCastException.
        context.setSelectIds(Arrays.stream(taskIds).map(id -> (Long) id).collect(Collectors.toSet()));
        SrcMyTaskFacade.terminateVerify(context);
        return context;
    }

    @Test
    void T2_terminatesTheJudgesTaskAndTakesHimOffScoring() {
        // Fixes the current time so the termination remark below can be compared exactly.
        Services.setNow(new GregorianCalendar(2024, 4, 6, 7, 8, 9).getTime());
        DynamicObject project = save("src_project", "billno", "P1", "creator", USER);
        DynamicObject judge = save("bos_user", "name", "judge");
        DynamicObject other = save("bos_user", "name", "other");
        // The config lists both judges as scorers, and each task's srcentryid points at it.
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("src_bidopenconfig");
        config.getDynamicObjectCollection("scorer").addNew().set("fbasedataid", judge);
        config.getDynamicObjectCollection("scorer").addNew().set("fbasedataid", other);
        SaveServiceHelper.save(new DynamicObject[] {config});
        Object configId = config.getPkValue();
        Object task = save("src_memberclarify", "project", project, "srcentryid", configId, "bidder", judge,
                "entrystatus", "A").getPkValue();
        Object otherTask = save("src_memberclarify", "project", project, "srcentryid", configId, "bidder", other,
                "entrystatus", "A").getPkValue();
        // The shared score task holds rows for both judges, and the own task holds only the
        // judge's row.
        DynamicObject shared = save("src_scoretask", "bizstatus", "B");
        DynamicObject own = save("src_scoretask", "bizstatus", "A");
        for (Object[] row : new Object[][] {{shared, judge, false}, {shared, other, true}, {own, judge, false}}) {
            save("src_scoreanalyse", "billid", row[0], "project", project, "srcentryid", configId, "scorer", row[1],
                    "scored", row[2]);
        }
        save("src_scoresuggestionf7", "billid", own.getPkValue());
        save("src_scoresuggestionf7", "billid", shared.getPkValue());

        // Selecting two tasks is refused with a message asking for a single task.
        SrcMyTaskContext refused = verify(task, otherTask);
        assertFalse(refused.isVerifyOk());
        assertEquals("请选择一个任务进行 终止。", refused.getVerifyMessage());

        SrcMyTaskContext context = verify(task);
        assertTrue(context.isVerifyOk());
        // A single accepted task becomes the only handle id, and the message asks to confirm
        // terminating one task.
        assertEquals(Collections.singleton(task), context.getHandleIds());
        assertEquals("共有： 1 个任务将被终止，终止后不能恢复，是否继续？", context.getVerifyMessage());
        SrcMyTaskFacade.terminateHandle(context);
        assertEquals("终止处理成功，共处理： 1 个任务。", context.getHandleMessage());

        DynamicObject terminated = BusinessDataServiceHelper.loadSingle(task, "src_memberclarify");
        assertEquals("E", terminated.getString("entrystatus"));
        // The remark names the current user and the fixed time.
        assertEquals("任务已被tester终止，终止时间：2024-05-06 07:08:09", terminated.getString("remark"));
        // Only the other judge's score-analysis row is left.
        assertEquals(Collections.singletonList(other.getPkValue()), QueryServiceHelper.query("src_scoreanalyse",
                "scorer", null).stream().map(e -> e.get("scorer")).collect(Collectors.toList()));
        // The shared score task moves to status "C" instead of being deleted.
        assertEquals("C", BusinessDataServiceHelper.loadSingle(shared.getPkValue(), "src_scoretask").getString("bizstatus"));
        // The judge's own score task is deleted, and only its suggestion row goes with it.
        assertNull(BusinessDataServiceHelper.loadSingle(own.getPkValue(), "src_scoretask"));
        assertEquals(Collections.singletonList(shared.getPkValue()), QueryServiceHelper.query("src_scoresuggestionf7",
                "billid", null).stream().map(e -> e.get("billid")).collect(Collectors.toList()));
        // The judge is removed from the config's scorers and the other judge stays.
        assertEquals(Collections.singleton(other.getPkValue()), BusinessDataServiceHelper.loadSingle(configId,
                "src_bidopenconfig").getDynamicObjectCollection("scorer").stream()
                .map(e -> e.getLong("fbasedataid.id")).collect(Collectors.toSet()));

        // The task is now "E", so a second verify is refused with a message listing the accepted
        // states and handlers.
        refused = verify(task);
        assertFalse(refused.isVerifyOk());
        assertEquals("没有符合条件：状态应为：待处理、已授权或已转交，处理人应为：当前用户、项目创建人", refused.getVerifyMessage());
    }

    @Test
    void T2_refusedOnceTheJudgeHasScored() {
        DynamicObject project = save("src_project", "billno", "P1", "creator", USER);
        // The task belongs to another user, has status "B", and is on a project created by the
        // current user.
        Object task = save("src_memberclarify", "project", project, "srcentryid", 9L, "bidder", USER + 1,
                "entrystatus", "B").getPkValue();
        save("src_scoreanalyse", "billid", save("src_scoretask", "bizstatus", "B"), "project", project,
                "srcentryid", 9L, "scorer", USER + 1, "scored", true);
        SrcMyTaskContext refused = verify(task);
        assertFalse(refused.isVerifyOk());
        // The scored row on the same project, source entry and scorer makes the verify refuse with
        // the already-scoring message.
        assertEquals("该评委已经开始评分，不允许终止任务，请重新选择。", refused.getVerifyMessage());
        // A refused verify leaves the handle ids as an empty set, not null.
        assertEquals(new HashSet<>(), refused.getHandleIds());

        // no task matches and the terminate roles name none of 1 to 4
        Host.setAppParam("0DUM2+6E41IA", "terminate", "5");
        refused = verify(save("src_memberclarify", "project", project, "entrystatus", "E").getPkValue());
        assertFalse(refused.isVerifyOk());
        // The refusal message ends right after the handler label.
        assertEquals("没有符合条件：状态应为：待处理、已授权或已转交，处理人应为：", refused.getVerifyMessage());
    }

    @Test
    void T2_handlerTakesEachJudgeOffOnlyHisOwnEntry() {
        DynamicObject project = save("src_project", "billno", "P1", "creator", USER);
        DynamicObject judge = save("bos_user", "name", "judge");
        DynamicObject other = save("bos_user", "name", "other");
        Object[] configIds = new Object[2];
        for (int i = 0; i < 2; i++) {
            DynamicObject config = BusinessDataServiceHelper.newDynamicObject("src_bidopenconfig");
            config.getDynamicObjectCollection("scorer").addNew().set("fbasedataid", judge);
            config.getDynamicObjectCollection("scorer").addNew().set("fbasedataid", other);
            SaveServiceHelper.save(new DynamicObject[] {config});
            configIds[i] = config.getPkValue();
        }
        // Handle ids are set directly, so terminateHandle runs without terminateVerify.
        SrcMyTaskContext context = new SrcMyTaskContext();
        // The two tasks point at different configs, each of which lists both judges.
        context.setHandleIds(new HashSet<>(Arrays.asList(
                (Long) save("src_memberclarify", "project", project, "srcentryid", configIds[0], "bidder", judge,
                        "entrystatus", "A").getPkValue(),
                (Long) save("src_memberclarify", "project", project, "srcentryid", configIds[1], "bidder", other,
                        "entrystatus", "A").getPkValue())));
        SrcMyTaskFacade.terminateHandle(context);
        assertEquals("终止处理成功，共处理： 2 个任务。", context.getHandleMessage());
        Object[] left = {other.getPkValue(), judge.getPkValue()};
        for (int i = 0; i < 2; i++) {
            // Config 0 keeps only the other judge and config 1 keeps only the judge, so each judge
            // is removed only from the config of his own task.
            assertEquals(Collections.singleton(left[i]), BusinessDataServiceHelper.loadSingle(configIds[i],
                    "src_bidopenconfig").getDynamicObjectCollection("scorer").stream()
                    .map(e -> e.getLong("fbasedataid.id")).collect(Collectors.toSet()));
        }
    }
}
