/*
 * Tests SrcMyTaskFacade, the entry point for work on my-task rows, all saved here as
 * src_memberclarify. First, Second and OpenTaskOperations are extensions the facade runs. First
 * and Second together record the order they ran in, and OpenTaskOperations decides which
 * operations a task allows. The tests also check notification counts, task and project lookups,
 * entry sequence numbers, handle ids read from a form's parameters, base types and score-analysis
 * filters, operation roles and their user filters, and how role holders are filled onto member
 * rows.
 */
package kd.scm.pds.common.mytask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.scm.pds.common.HostTest;

/** Test extensions are registered in src/test/resources/pds-extplugin.properties. */
public class SrcMyTaskFacadeTest extends HostTest {

    /**
     * Implements all twelve extension interfaces that T1 drives. It overwrites the message with
     * "1", so T1's "12" only results if First runs before Second on the same context.
     */
    public static class First implements ISrcMyTaskCreateByMember, ISrcMyTaskCreateByReference,
            ISrcMyTaskCreateByScorer, ISrcMyTaskClarifyVerifier, ISrcMyTaskClarifyHandler, ISrcMyTaskSigninVerifier,
            ISrcMyTaskSigninHandler, ISrcMyTaskNotifyVerifier, ISrcMyTaskEntrustVerifier, ISrcMyTaskEntrustHandler,
            ISrcMyTaskScoreVerifier, ISrcMyTaskScoreHandler {
        @Override
        public void process(SrcMyTaskContext context) {
            context.setVerifyMessage("1");
        }
    }

    /**
     * Inherits every interface from First, so it runs for each action as well, appending "2" to
     * whatever message is already there.
     */
    public static class Second extends First {
        @Override
        public void process(SrcMyTaskContext context) {
            context.setVerifyMessage(context.getVerifyMessage() + "2");
        }
    }

    /**
     * Allows "terminate" on any task whose entry status is not "E"; T6 checks both cases.
     */
    public static class OpenTaskOperations implements ISrcMyTaskOperationHandler {
        @Override
        public void process(SrcMyTaskContext context) {
            if (!"E".equals(context.getMyTaskObj().getString("entrystatus"))) {
                context.getTodoTaskSet().add("terminate");
            }
        }
    }

    private static DynamicObject task(Object... nameValues) {
        return save("src_memberclarify", nameValues);
    }

    /**
     * Adds one pds_extdata row per number to the biztype multi-select and saves the task again, so
     * the facade sees the types when it loads the task.
     */
    private static DynamicObject withBizTypes(DynamicObject task, String... numbers) {
        for (String number : numbers) {
            task.getDynamicObjectCollection("biztype").addNew().set("fbasedataid", save("pds_extdata", "number", number));
        }
        SaveServiceHelper.save(new DynamicObject[] {task});
        return task;
    }

    /**
     * Runs the filter as a query and collects matching ids, so tests compare filters by the rows
     * they select.
     */
    private static Set<Object> ids(String entity, QFilter filter) {
        return QueryServiceHelper.query(entity, "id", filter.toArray()).stream().map(e -> e.get("id"))
                .collect(Collectors.toSet());
    }

    @SafeVarargs
    private static <T> Set<T> set(T... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    void T1_everyActionRunsItsExtensionsInOrderOnOneContext() {
        // One entry per extension-driven action. notifyHandle is not in the list and is tested on
        // its own in T3.
        List<Consumer<SrcMyTaskContext>> actions = Arrays.asList(SrcMyTaskFacade::createMyTaskByMember,
                SrcMyTaskFacade::createMyTaskByReference, SrcMyTaskFacade::createMyTaskByScorer,
                SrcMyTaskFacade::clarifyVerify, SrcMyTaskFacade::ClarifyHandle, SrcMyTaskFacade::SigninVerify,
                SrcMyTaskFacade::signinHandle, SrcMyTaskFacade::notifyVerify, SrcMyTaskFacade::entrustVerify,
                SrcMyTaskFacade::entrustHandle, SrcMyTaskFacade::scoreVerify, SrcMyTaskFacade::scoreHandle);
        for (Consumer<SrcMyTaskContext> action : actions) {
            // A fresh context per action, so "12" proves that both extensions ran for that action
            // alone.
            SrcMyTaskContext context = new SrcMyTaskContext();
            action.accept(context);
            assertEquals("12", context.getVerifyMessage());
        }
    }

    @Test
    void T3_notifiesOneTaskPerProjectAndPerson() {
        DynamicObject project = save("src_project", "billno", "P1");
        DynamicObject user = save("bos_user", "name", "u1");
        SrcMyTaskContext context = new SrcMyTaskContext();
        // Three tasks, but the first two share project and bidder, giving two distinct
        // project-person pairs.
        context.setHandleIds(set((Long) task("project", project, "bidder", user).getPkValue(),
                (Long) task("project", project, "bidder", user).getPkValue(),
                (Long) task("project", project, "bidder", save("bos_user", "name", "u2")).getPkValue()));
        SrcMyTaskFacade.notifyHandle(context);
        // The handled count is 2, the number of pairs rather than the number of ids.
        assertEquals("任务通知成功，共处理： 2 个任务。", context.getHandleMessage());
        // Store.operations records one "notify" operation on src_memberclarify per pair.
        assertEquals(2, Store.operations().stream()
                .filter(op -> "notify".equals(op[0]) && "src_memberclarify".equals(op[1])).count());
    }

    @Test
    void T4_tasksAndProjectsOfHandleIds() {
        DynamicObject a = save("src_project", "billno", "PA", "bidname", "NA");
        DynamicObject b = save("src_project", "billno", "PB", "bidname", "NB");
        // t1 and t2 share project a and bill 7, and only t1 carries a biz type, which T4 reads
        // back as base type "2".
        Long t1 = (Long) withBizTypes(task("project", a, "billid", 7L), "C021802").getPkValue();
        Long t2 = (Long) task("project", a, "billid", 7L).getPkValue();
        Long t3 = (Long) task("project", b, "billid", 8L).getPkValue();
        assertEquals(2, SrcMyTaskFacade.getMyTaskByHandleIds(set(t1, t3)).length);
        Map<String, String> info = SrcMyTaskFacade.getProjectInfoByHandleIds(set(t1, t2, t3));
        // Project fields come back comma-joined. The test compares them as sets, so their order is
        // not checked.
        assertEquals(set("PA", "PB"), set(info.get("billno").split(",")));
        assertEquals(set("NA", "NB"), set(info.get("bidname").split(",")));
        SrcMyTaskContext context = new SrcMyTaskContext();
        context.setSelectIds(set(t1));
        // Loads the one selected task into the context along with the base types of its biz types.
        SrcMyTaskFacade.getMyTaskObjAndBaseTypeSet(context);
        assertEquals(t1, context.getMyTaskObj().getPkValue());
        assertEquals(set("2"), context.getBaseTypeSet());
    }

    @Test
    void T4_billEntrySeqIsTheNextNumber() {
        task("billid", 7L);
        task("billid", 7L);
        // Two rows already exist for bill 7, so the next sequence is 3; a bill with no rows starts
        // at 1.
        assertEquals(3, SrcMyTaskFacade.getBillEntrySeq(7L));
        assertEquals(1, SrcMyTaskFacade.getBillEntrySeq(8L));
    }

    @Test
    void T5_handleIdsFromTheCallingForm() {
        Map<String, Object> params = new HashMap<>();
        // "id" holds a bracketed list and takes precedence over "pkId".
        params.put("id", "[11,12]");
        params.put("pkId", "5");
        // The list "[11,12]" becomes the Long ids 11 and 12.
        assertEquals(set(11L, 12L), SrcMyTaskFacade.getHandleIdsFromView(Host.openView("src_memberclarify", null, params, null)));
        params.remove("id");
        // Without "id", the single "pkId" value "5" is used.
        assertEquals(set(5L), SrcMyTaskFacade.getHandleIdsFromView(Host.openView("src_memberclarify", null, params, null)));
        params.remove("pkId");
        // With neither parameter, the result is null, not an empty set.
        assertNull(SrcMyTaskFacade.getHandleIdsFromView(Host.openView("src_memberclarify", null, params, null)));
    }

    @Test
    void T6_operationsAllowedOnATask() {
        // Runs the operation extensions against the task. OpenTaskOperations allows terminate for
        // status "A" and nothing for "E".
        assertEquals(set("terminate"), SrcMyTaskFacade.getTodoTaskSet(task("entrystatus", "A")));
        assertEquals(Collections.emptySet(), SrcMyTaskFacade.getTodoTaskSet(task("entrystatus", "E")));
    }

    private static Object analyse(DynamicObject bill, DynamicObject project, DynamicObject index, boolean scored) {
        // Every row is for the current user and source entry 9, matching the task built in T7.
        return save("src_scoreanalyse", "billid", bill, "project", project, "srcentryid", 9L, "scorer", USER,
                "index", index, "scored", scored).getPkValue();
    }

    @Test
    void T7_baseTypesAndUnscoredEntriesOfTheCurrentScorer() {
        DynamicObject project = save("src_project", "billno", "P1");
        // Four biz type numbers give five base types, so at least one number maps to more than one
        // base type.
        DynamicObject task = withBizTypes(task("project", project, "srcentryid", 9L),
                "C021806", "C021804", "C021807", "C021805");
        assertEquals(set("1", "2", "3", "4", "7"), SrcMyTaskFacade.getBaseTypeSet(task));

        // Index types with base types "1" and "5"; only rows on the "1" index can match the set
        // {"1"}.
        DynamicObject tech = save("src_index", "indextype", save("src_indextype", "basetype", "1"));
        DynamicObject analysis = save("src_index", "indextype", save("src_indextype", "basetype", "5"));
        DynamicObject bill = save("src_scoretask", "bizstatus", "A");
        // The only row that meets every condition: open bill, same project, current scorer, "1"
        // index and not yet scored.
        Object open = analyse(bill, project, tech, false);
        // The rows after it each break one condition: already scored, "5" index, bill status "E",
        // another scorer, or another project.
        analyse(bill, project, tech, true);
        analyse(bill, project, analysis, false);
        analyse(save("src_scoretask", "bizstatus", "E"), project, tech, false);
        save("src_scoreanalyse", "billid", bill, "project", project, "scorer", USER + 1, "index", tech, "scored", false);
        Object otherProject = analyse(bill, save("src_project", "billno", "P2"), tech, false);
        assertEquals(set(open), ids("src_scoreanalyse", SrcMyTaskFacade.getScoreTaskFilter(task, set("1"))));
        // Without a task the project condition is dropped, so the other project's open row matches
        // too.
        assertEquals(set(open, otherProject), ids("src_scoreanalyse", SrcMyTaskFacade.getScoreTaskFilter(null, set("1"))));
    }

    @Test
    void T8_rolesThatMayActAndTheirUserFilter() {
        // With no app parameter, terminate defaults to roles "1" and "2".
        assertEquals(set("1", "2"), SrcMyTaskFacade.getMyTaskOperationRoleSet("terminate"));
        // The app parameter replaces the default, and the empty item in "3,,4" is skipped.
        Host.setAppParam("0DUM2+6E41IA", "terminate", "3,,4");
        assertEquals(set("3", "4"), SrcMyTaskFacade.getMyTaskOperationRoleSet("terminate"));
        Object judge = task("bidder1", USER).getPkValue();
        Object supplier = task("bidder3", USER).getPkValue();
        task("bidder4", USER);
        task("bidder1", USER + 1);
        // With roles "3" and "4", the filter matches rows where the current user is bidder1 or
        // bidder3, but not bidder4, and not rows held by another user.
        assertEquals(set(judge, supplier), ids("src_memberclarify", SrcMyTaskFacade.getMyTaskUserFilter("terminate", set("7"))));
        Host.setAppParam("0DUM2+6E41IA", "terminate", "5");
        // Role "5" yields no filter at all, so the result is null.
        assertNull(SrcMyTaskFacade.getMyTaskUserFilter("terminate", set("7")));
    }

    @Test
    void T9_roleHoldersFilledOnMemberRows() {
        DynamicObject project = save("src_project", "billno", "P1");
        DynamicObject u1 = save("bos_user", "name", "u1");
        DynamicObject u2 = save("bos_user", "name", "u2");
        DynamicObject u3 = save("bos_user", "name", "u3");
        task("project", project, "bizrole", save("pds_bizrole", "number", "SYS001"), "bidder", u1);
        task("project", project, "bizrole", save("pds_bizrole", "number", "SYS019"), "bidder", u2);
        task("project", project, "bidder", u3);
        Map<String, Long> expected = new HashMap<>();
        expected.put("SYS001", (Long) u1.getPkValue());
        expected.put("SYS019", (Long) u2.getPkValue());
        // Maps each role number to the bidder on that project's rows. u3's row has no role and is
        // left out.
        assertEquals(expected, SrcMyTaskFacade.getBizRoleUserMap((Long) project.getPkValue()));

        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("src_memberclarify");
        row.set("bizrole", save("pds_bizrole", "number", "SYS020"));
        row.set("bidder", u3);
        row.set("bidder4", u1);
        // Fills bidder1 and bidder2 from the project's SYS001 and SYS019 holders and bidder3 from
        // the row's own bidder. bidder4 and bidder5 end up empty, so the preset bidder4 is
        // cleared.
        SrcMyTaskFacade.setBizRoleUser((Long) project.getPkValue(), row);
        assertEquals(Arrays.asList(u1.getPkValue(), u2.getPkValue(), u3.getPkValue(), 0L, 0L),
                Arrays.asList(row.getLong("bidder1.id"), row.getLong("bidder2.id"), row.getLong("bidder3.id"),
                        row.getLong("bidder4.id"), row.getLong("bidder5.id")));
    }
}
