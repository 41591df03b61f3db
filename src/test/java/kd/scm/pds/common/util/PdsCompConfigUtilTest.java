/*
 * Tests how PdsCompConfigUtil finds component configurations and derives field rules from them.
 * register saves entity objects, the current user, a business node for BILL and an enabled
 * registration of COMP on that node. config and row build enabled configs and their field rows
 * under that registration, so tests that build configs call register first. The tests then check
 * which config wins for a bill, the field lists taken from config rows, what counts as a missing
 * value, and the template and parent flags read from views.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.bill.BillView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.function.IGetValFunction;

class PdsCompConfigUtilTest extends HostTest {
    /**
     * BILL is the bill the node is bound to; COMP is the component registered on it.
     */
    private static final String BILL = "src_negotiatebill";
    private static final String COMP = "src_purlistcomptpl";
    /**
     * Set by register and read by config; using config before register would save configs with
     * null node and registration.
     */
    private DynamicObject node;
    private DynamicObject reg;

    /** The component registered on the bill's node, and the current user as a bos_user. */
    private void register() {
        save("bos_entityobject", "id", BILL, "number", BILL);
        save("bos_entityobject", "id", COMP, "number", COMP);
        save("bos_user", "id", USER);
        node = save("pds_biznode", "number", "N1", "bizobject", BILL);
        reg = save("pds_compreg", "enable", "1", "biznode", node, "bizobject", COMP);
    }

    /** An enabled config of the component with the group values given (name, value, ...). */
    private DynamicObject config(Object... nameValues) {
        // Saved once to obtain an id, then the name/value pairs are applied and it is saved again;
        // the arguments must come in pairs, or nameValues[i + 1] runs past the end.
        DynamicObject config = save("pds_compconfig", "enable", "1", "biznode", node, "component", reg);
        for (int i = 0; i < nameValues.length; i += 2) {
            config.set((String) nameValues[i], nameValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] { config });
        return config;
    }

    private static void row(DynamicObject config, String fieldId, String name, boolean visible, boolean editable,
            boolean mustInput) {
        // Each call appends one field row and saves the whole config again.
        DynamicObject row = config.getDynamicObjectCollection("entryentity").addNew();
        row.set("fieldid", fieldId);
        row.set("fieldname", name);
        row.set("isvisible", visible);
        row.set("iseditable", editable);
        row.set("ismustinput", mustInput);
        SaveServiceHelper.save(new DynamicObject[] { config });
    }

    @Test
    void M14_enabledConfigOfComponentForEntity() {
        register();
        // A disabled config for the same component must be ignored.
        save("pds_compconfig", "enable", "0", "biznode", node, "component", reg);
        DynamicObject config = config();
        row(config, "entryentity.qty", "Quantity", true, true, false);
        DynamicObject found = PdsCompConfigUtil.getCompConfig(BILL, COMP);
        assertEquals(config.getPkValue(), found.getPkValue());
        assertEquals("entryentity.qty", found.getDynamicObjectCollection("entryentity").get(0).getString("fieldid"));
        // An unregistered component yields null.
        assertNull(PdsCompConfigUtil.getCompConfig(BILL, "src_notifycomp"));
    }

    @Test
    void M15_mostExactConfigWithNullAsWildcard() {
        register();
        DynamicObject s1 = save("pds_sourcetype");
        DynamicObject t1 = save("pds_flowconfig");
        // Four enabled configs are built: the fallback with no group values, sourcetype only, the
        // best with three values, and one with a different srctype. A project matching s1 and t1
        // selects best, while another source type leaves only the fallback, where null acts as a
        // wildcard.
        DynamicObject fallback = config();
        config("sourcetype", s1);
        DynamicObject best = config("sourcetype", s1, "srctype", t1, "purchaser", USER);
        config("sourcetype", s1, "srctype", save("pds_flowconfig"));
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(BILL);
        bill.set("project", save("src_project", "sourcetype", s1, "srctype", t1));
        assertEquals(best.getPkValue(), PdsCompConfigUtil.getCompConfig(bill, COMP).getPkValue());
        bill.set("project", save("src_project", "sourcetype", save("pds_sourcetype")));
        assertEquals(fallback.getPkValue(), PdsCompConfigUtil.getCompConfig(bill, COMP).getPkValue());
        // A bill of an entity with no node finds no config.
        assertNull(PdsCompConfigUtil.getCompConfig(BusinessDataServiceHelper.newDynamicObject("tnd_quotebill"), COMP));
    }

    @Test
    void M15_projectValueOnlyWhereBillValueIsEmpty() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(BILL);
        DynamicObject s1 = save("pds_sourcetype");
        bill.set("project", save("src_project", "sourcetype", s1));
        IGetValFunction function = PdsCompConfigUtil.getFunction(PdsCompConfigUtil.getSpecialFields(),
                PdsCompConfigUtil.getSpecialBills());
        // The bill's own value 42 is kept; only the literal 'null' is replaced by the project's
        // sourcetype id.
        assertEquals("42", function.getVal(bill, "sourcetype", "42"));
        assertEquals(String.valueOf(s1.getPkValue()), function.getVal(bill, "sourcetype", "null"));
    }

    @Test
    void M16_configuredFieldLists() {
        register();
        DynamicObject config = config();
        row(config, "entryentity.material", "Material", true, true, true);
        row(config, "entryentity.qty", "Quantity", true, false, true);
        row(config, "entryentity.srcbillid", "Source id", false, true, true);
        row(config, "parentid", "Parent id", true, true, false);
        row(config, "nosuchfield", "None", true, true, false);
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(BILL);
        // Visible fields of an entry are its rows with isvisible true, with the prefix stripped;
        // srcbillid is hidden. With a null entry, parentid joins the list, and nosuchfield is
        // still left out.
        assertEquals(Arrays.asList("material", "qty"), PdsCompConfigUtil.getVisiblePros(bill, COMP, "entryentity"));
        assertEquals(Arrays.asList("material", "qty", "parentid"), PdsCompConfigUtil.getVisiblePros(bill, COMP, null));
        // Only material qualifies: qty is not editable, and srcbillid, though editable, is not
        // expected.
        assertEquals(Collections.singletonList("material"), PdsCompConfigUtil.getEditablePros(bill, COMP, "entryentity"));
        assertEquals(Collections.singletonList("srcbillid"),
                PdsCompConfigUtil.getPros(bill, COMP, "entryentity", "isvisible", false));
        // Three rows set ismustinput, but only two entries are expected, keyed by full fieldid
        // with the configured name as value.
        Map<String, String> mustInput = PdsCompConfigUtil.getMustInputValByCompConfig(config.getPkValue());
        assertEquals(2, mustInput.size());
        assertEquals("Quantity", mustInput.get("entryentity.qty"));
    }

    @Test
    void M17_zeroBlankAndEmptyAreMissing() {
        Object emptyFiles = BusinessDataServiceHelper.newDynamicObject(BILL).get("bidattach");
        // Zero of any numeric type, a blank string, null and an empty attachment collection all
        // count as missing.
        for (Object missing : new Object[] { 0L, 0, new BigDecimal("0.00"), " ", null, emptyFiles }) {
            assertFalse(PdsCompConfigUtil.isValidate(missing, "f"), String.valueOf(missing));
        }
        assertTrue(PdsCompConfigUtil.isValidate(5L, "f") && PdsCompConfigUtil.isValidate("x", null, "f"));
        // The three-argument form also treats a zero BigDecimal as missing.
        assertFalse(PdsCompConfigUtil.isValidate(BigDecimal.ZERO, null, "f"));
    }

    @Test
    void M18_templateChangedFlagAndProjectParent() {
        BillView project = Host.openView("src_project", null, null, null);
        Map<String, Object> params = new HashMap<>();
        // isTemplateChanged reads the '1' show param; parentIsProject holds only when the direct
        // parent is a project view, and not when the parent is the component view.
        params.put("isTemplateChanged", "1");
        BillView comp = Host.openView(COMP, null, params, project.getPageId());
        assertTrue(PdsCompConfigUtil.isTemplateChanged(comp) && PdsCompConfigUtil.parentIsProject(comp));
        BillView alone = Host.openView(COMP, null, null, null);
        assertFalse(PdsCompConfigUtil.isTemplateChanged(alone) || PdsCompConfigUtil.parentIsProject(alone));
        assertFalse(PdsCompConfigUtil.parentIsProject(Host.openView(COMP, null, null, comp.getPageId())));
    }
}
