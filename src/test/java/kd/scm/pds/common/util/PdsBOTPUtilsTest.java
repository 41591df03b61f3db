/*
 * Exercises PdsBOTPUtils, which pushes source bills into target bills through registered
 * conversion rules and traces target bills back to their source. Each test saves its own projects
 * through the project helper and registers a rule with Host when the push should work. The tests
 * cover three routes: a one-call push that saves the target, a push of chosen entry rows handed to
 * a callback, and a staged push. The staged push runs through an ExtPluginContext in the order
 * initPushArgs, doConvertService, saveTargetObjs. Push results are maps keyed "succed" and
 * "billid".
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.extplugin.ExtPluginContext;

class PdsBOTPUtilsTest extends HostTest {

    /**
     * Saves a src_project with the given billno, the bidname "Pumps" and three entry rows M1, M2
     * and M3, so every push test has three rows to copy or pick from. The object is returned after
     * the save, so its primary key and row keys can be passed to the push calls.
     */
    private DynamicObject project(String billno) {
        DynamicObject project = BusinessDataServiceHelper.newDynamicObject("src_project");
        project.set("billno", billno);
        project.set("bidname", "Pumps");
        DynamicObjectCollection items = project.getDynamicObjectCollection("entryentity");
        for (String material : new String[] {"M1", "M2", "M3"}) {
            items.addNew().set("material", material);
        }
        kd.bos.servicehelper.operation.SaveServiceHelper.save(new DynamicObject[] {project});
        return project;
    }

    /**
     * With rule r1 registered, a push copies billno "P-1" from the source, applies the extra map
     * ("remark" becomes "pushed"), leaves isallowoperate false and carries all three entry rows
     * into the saved target. That target is then loaded by the returned billid.
     */
    @Test
    void M24_pushBillSavesTargetWithDefaults() {
        Host.registerConvertRule("r1", "src_project", "src_bidopen");
        DynamicObject project = project("P-1");
        Map<String, Object> result = PdsBOTPUtils.pushBill("src_project", "src_bidopen", project,
                Collections.singletonMap("remark", "pushed"));
        assertEquals(true, result.get("succed"));
        DynamicObject target = BusinessDataServiceHelper.loadSingle(result.get("billid"), "src_bidopen");
        assertEquals("P-1", target.getString("billno"));
        assertEquals("pushed", target.getString("remark"));
        assertFalse(target.getBoolean("isallowoperate"));
        assertEquals(3, target.getDynamicObjectCollection("entryentity").size());
    }

    /**
     * With no conversion rule registered, the push reports succed false and billid 0, and no
     * src_bidopen row exists afterwards.
     */
    @Test
    void M24_pushBillWithoutRuleFails() {
        Map<String, Object> result = PdsBOTPUtils.pushBill("src_project", "src_bidopen", project("P-1"), null);
        assertEquals(false, result.get("succed"));
        assertEquals(0, result.get("billid"));
        assertFalse(QueryServiceHelper.exists("src_bidopen", (QFilter[]) null));
    }

    /**
     * Only rows 1 and 3 are selected by their primary keys, so the callback gets one target object
     * whose entry holds M1 then M3. This route leaves saving to the callback, so nothing reaches
     * src_bidopen. Pushing to src_decision, which has no rule, throws KDBizException instead of
     * returning a failure map.
     */
    @Test
    void M25_pushSelectedEntryRowsToCallback() {
        Host.registerConvertRule("r1", "src_project", "src_bidopen");
        DynamicObject project = project("P-1");
        DynamicObjectCollection items = project.getDynamicObjectCollection("entryentity");
        List<DynamicObject> received = new ArrayList<>();
        PdsBOTPUtils.pushBill("src_project", "src_bidopen", project.getPkValue(),
                Arrays.asList(items.get(0).getPkValue(), items.get(2).getPkValue()), "entryentity", received::addAll);
        assertEquals(1, received.size());
        DynamicObjectCollection pushed = received.get(0).getDynamicObjectCollection("entryentity");
        assertEquals(Arrays.asList("M1", "M3"), Arrays.asList(pushed.get(0).getString("material"), pushed.get(1).getString("material")));
        assertFalse(QueryServiceHelper.exists("src_bidopen", (QFilter[]) null));
        assertThrows(KDBizException.class, () -> PdsBOTPUtils.pushBill("src_project", "src_decision",
                project.getPkValue(), Arrays.asList(items.get(0).getPkValue()), "entryentity", received::addAll));
    }

    /**
     * Tracing maps each target entity to the field that holds the source billno. Here that field
     * is srcbillno, so both bills pointing at "P-1" are found and the one pointing at "P-2" is
     * not. The filtered variant adds the extra QFilter, so only the bill with billstatus "C" is
     * kept.
     */
    @Test
    void M26_trackDownBillsBySourceBillNo() {
        DynamicObject p1 = project("P-1");
        project("P-2");
        DynamicObject a = save("src_bidopen", "srcbillno", "P-1", "billstatus", "C");
        DynamicObject b = save("src_bidopen", "srcbillno", "P-1", "billstatus", "A");
        save("src_bidopen", "srcbillno", "P-2");
        Map<String, ? extends java.util.Set<Long>> all = PdsBOTPUtils.getTrackDownBill(new Object[] {p1.getPkValue()},
                "src_project", Collections.singletonMap("src_bidopen", "srcbillno"));
        assertEquals(new HashSet<>(Arrays.asList(a.getLong("id"), b.getLong("id"))), all.get("src_bidopen"));
        Map<String, ? extends java.util.Set<Long>> audited = PdsBOTPUtils.getTrackDownBillByFilter(
                new Object[] {p1.getPkValue()}, "src_project", Collections.singletonMap("src_bidopen", "srcbillno"),
                new QFilter("billstatus", "=", "C"));
        assertEquals(Collections.singleton(a.getLong("id")), audited.get("src_bidopen"));
    }

    /**
     * initPushArgs finds rule r1 for the source and target pair and makes one selected row for
     * each of the two source objects. The conversion and save steps must run after it and in this
     * order, and together they leave two src_bidopen bills saved with the context marked
     * successful.
     */
    @Test
    void M27_stagedPushThroughContext() {
        Host.registerConvertRule("r1", "src_project", "src_bidopen");
        ExtPluginContext context = new ExtPluginContext();
        context.setSourceBill("src_project");
        context.setTargetBill("src_bidopen");
        context.setSourceObjs(Arrays.asList(project("P-1"), project("P-2")));
        PdsBOTPUtils.initPushArgs(context);
        assertEquals("r1", context.getPushArgs().getRuleId());
        assertEquals(2, context.getPushArgs().getSelectedRows().size());
        PdsBOTPUtils.doConvertService(context);
        PdsBOTPUtils.saveTargetObjs(context);
        assertTrue(context.isSucced());
        assertEquals(2, QueryServiceHelper.query("src_bidopen", "id", null).size());
    }

    /**
     * When no rule is registered, createPushArgs leaves the rule id null and writes a message to
     * the context instead of throwing. In the second part the rule exists but source id 42 was
     * never saved, so the conversion fails and the message names that id.
     */
    @Test
    void M27_missingRuleAndFailedConversionGiveMessages() {
        ExtPluginContext context = new ExtPluginContext();
        context.setSourceBill("src_project");
        context.setTargetBill("src_bidopen");
        PdsBOTPUtils.createPushArgs(context);
        assertNull(context.getPushArgs().getRuleId());
        assertFalse(context.getMessage().isEmpty());
        Host.registerConvertRule("r1", "src_project", "src_bidopen");
        ExtPluginContext missing = new ExtPluginContext();
        missing.setSourceBill("src_project");
        missing.setTargetBill("src_bidopen");
        missing.setSourceObjs(Collections.singletonList(BusinessDataServiceHelper.newDynamicObject("src_project")));
        missing.getSourceObjs().get(0).set("id", 42L);
        PdsBOTPUtils.initPushArgs(missing);
        PdsBOTPUtils.doConvertService(missing);
        assertFalse(missing.isSucced());
        assertTrue(missing.getMessage().contains("42"));
    }
}
