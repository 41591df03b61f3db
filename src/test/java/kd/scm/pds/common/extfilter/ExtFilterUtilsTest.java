/*
 * Tests ExtFilterUtils, which reads configured extension filters (pds_extfilter records looked up
 * by number or by base data key) and plug-in filters, builds query filters from filter scheme
 * rows, and reads ids from a filter context or a bill. Records are saved through HostTest's save
 * helper or the local builders. ids() queries ordered by id, so the expected id lists follow
 * creation order. Several filters are shown to match empty values as well as the given ones.
 */
package kd.scm.pds.common.extfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;

public class ExtFilterUtilsTest extends HostTest {

    /** Registered for bd_supplier.F: leaves out the supplier numbered as the "exclude" parameter. */
    public static class ExcludePlugin implements IExtFilterPlugin {
        @Override
        public void buildQFilter(ExtFilterContext ctx) {
            // Adds to any filter already on the context with AND so a configured filter is kept;
            // with none, this filter becomes the context's filter.
            QFilter filter = new QFilter("number", QCP.not_equals, ctx.getParamMap().get("exclude"));
            ctx.setQfilter(ctx.getQfilter() == null ? filter : ctx.getQfilter().and(filter));
        }
    }

    /**
     * Arguments alternate field name and value; the object is not saved here.
     */
    private static DynamicObject newObj(String entity, Object... nameValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        return obj;
    }

    /** A pds_extfilter with its selected fields, or with conditions (field, compare, value, ...). */
    private static DynamicObject extFilter(Object basedata, String number, String status, String enable,
                                           String[] fields, String... conditions) {
        // The tests count a scheme only with status "C" and enable "1"; each other combination is
        // ignored by the readers.
        DynamicObject obj = newObj("pds_extfilter", "basedata", basedata, "number", number, "status", status, "enable", enable);
        for (String field : fields) {
            obj.getDynamicObjectCollection("entryselect").addNew().set("fieldid", field);
        }
        // Conditions come in triples of field, compare and value, one entryfilter row per triple.
        for (int i = 0; i < conditions.length; i += 3) {
            DynamicObject row = obj.getDynamicObjectCollection("entryfilter").addNew();
            row.set("filterfield", conditions[i]);
            row.set("filtercp", conditions[i + 1]);
            row.set("filtervalue", conditions[i + 2]);
        }
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    /**
     * Ordered by id, so results follow creation order.
     */
    private static List<Object> ids(String entity, QFilter filter) {
        return QueryServiceHelper.query(entity, "id", filter.toArray(), "id").stream()
                .map(row -> row.get("id")).collect(Collectors.toList());
    }

    private static DynamicObject letter(String srcBillType, DynamicObject publisher, DynamicObject... copyPeople) {
        DynamicObject obj = newObj("pds_noticesupplier", "srcbilltype", srcBillType, "publisher", publisher);
        for (DynamicObject user : copyPeople) {
            obj.getDynamicObjectCollection("copypeople").addNew().set("fbasedataid", user);
        }
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    @Test
    void S16_filterFieldsOfAuditedEnabledSchemesAndFilledFields() {
        // The entity object record lets a scheme's base data refer to pds_noticesupplier by that
        // id.
        save("bos_entityobject", "id", "pds_noticesupplier", "number", "pds_noticesupplier");
        String[] fields = {"srcbilltype", "publisher", "copypeople"};
        extFilter(null, "F1", "C", "1", fields);
        extFilter(null, "F1", "A", "1", new String[] {"billstatus"});
        extFilter(null, "F1", "C", "0", new String[] {"winsendtype"});
        extFilter("pds_noticesupplier", "F2", "C", "1", new String[] {"project"});
        // Of the three F1 schemes only the one with status "C" and enable "1" counts; a key can
        // also be an entity key (F2's base data), and an unknown key gives null.
        assertEquals(new HashSet<>(Arrays.asList(fields)), ExtFilterUtils.getFilterFields("F1"));
        assertEquals(Collections.singleton("project"), ExtFilterUtils.getFilterFields("pds_noticesupplier"));
        assertNull(ExtFilterUtils.getFilterFields("F3"));

        BillView view = Host.openView("pds_noticesupplier", null, null, null);
        view.getModel().setValue("srcbilltype", "src_project");
        view.getModel().setValue("copypeople", save("bos_user").getPkValue());
        // Of F1's three fields, srcbilltype and copypeople are filled and publisher is empty,
        // giving 2; an unknown key gives 0.
        assertEquals(2, ExtFilterUtils.getMatchFields(view, "F1"));
        assertEquals(0, ExtFilterUtils.getMatchFields(view, "F3"));
    }

    @Test
    void S17_configuredFilterAndPluginFilter() {
        Object a = save("bd_supplier", "number", "n1", "name", "A").getPkValue();
        save("bd_supplier", "number", "n2", "name", "B");
        Object c = save("bd_supplier", "number", "n3", "name", "C").getPkValue();
        extFilter("bd_supplier", "F", "C", "1", new String[0], "name", "in", "A,B");
        extFilter("bd_supplier", "G", "A", "1", new String[0], "name", "=", "A");
        Map<String, Object> params = new HashMap<>();
        params.put("exclude", "n2");

        // The plug-in filter alone drops n2 and keeps n1 and n3, and the scheme's number is
        // written into the params under "number".
        assertEquals(Arrays.asList(a, c), ids("bd_supplier", ExtFilterUtils.getExtFilterByPlugin("bd_supplier", "F", null, params)));
        assertEquals("F", params.get("number"));
        // The configured filter (name A or B) and the plug-in filter combined leave only A; G has
        // status "A", so no filter is built.
        assertEquals(Collections.singletonList(a), ids("bd_supplier", ExtFilterUtils.getExtQFilters("bd_supplier", "F", null, params)));
        assertNull(ExtFilterUtils.getExtQFilters("bd_supplier", "G", null, null));
    }

    @Test
    void S18_filterAndDescriptionFromSchemeRows() {
        DynamicObject ann = save("bos_user", "name", "Ann");
        DynamicObject bob = save("bos_user", "name", "Bob");
        DynamicObject cid = save("bos_user", "name", "Cid");
        DynamicObject scheme = newObj("pds_filterscheme");
        String[][] rows = {{"srcbilltype", "TextEdit", "Source bill type", "=", "1"},
                {"publisher", "BasedataEdit", "Publisher", "!=", "1"},
                {"copypeople", "MulBasedataEdit", "Copy to", "=", "1"},
                {"srcbilltype", "TextEdit", "Source bill type", "like", "0"},
                {"nosuchfield", "TextEdit", "Not on the letter", "=", "1"}};
        // Each row uses the same field as query and value field; the row with fieldenable "0" is
        // left out, and so is nosuchfield in the description below.
        for (String[] r : rows) {
            DynamicObject row = scheme.getDynamicObjectCollection("entryentity_field").addNew();
            row.set("queryfield", r[0]);
            row.set("queryfieldtype", r[1]);
            row.set("queryfieldname", r[2]);
            row.set("valuefield", r[0]);
            row.set("valuefieldtype", r[1]);
            row.set("matchtype", r[3]);
            row.set("fieldenable", r[4]);
        }
        DynamicObject value = newObj("pds_noticesupplier", "srcbilltype", "src_decision", "publisher", ann);
        value.getDynamicObjectCollection("copypeople").addNew().set("fbasedataid", bob);
        Object all = letter("src_decision", ann, bob, cid).getPkValue();
        Object empty = letter("", null).getPkValue();
        letter("src_project", ann, bob);
        letter("src_decision", cid, bob);
        letter("src_decision", ann, cid);

        ExtFilterContext context = new ExtFilterContext();
        ExtFilterUtils.getFieldMatchQFilter(context, scheme, value);
        // Traced: "all" matches on source type, publisher and a copy-to of Bob; the empty letter
        // matches because empty values pass; the others fail on source type, publisher or missing
        // Bob.
        assertEquals(Arrays.asList(all, empty), ids("pds_noticesupplier", context.getQfilter()));
        // The description lists the three used fields in row order, each with its caption, the
        // compare word and the value's display text, such as the user's name.
        assertEquals(" 并且 Source bill type  等于  src_decision 并且 Publisher  等于  Ann 并且 Copy to  包括  Bob",
                context.getDescription().toString());
    }

    @Test
    void S19_schemeFieldsVisibility() {
        DynamicObject scheme = newObj("pds_filterscheme");
        DynamicObject row = scheme.getDynamicObjectCollection("entryentity").addNew();
        row.set("entryenable", true);
        row.set("displayfields", ",srcbilltype,publisher,");
        row = scheme.getDynamicObjectCollection("entryentity").addNew();
        row.set("entryenable", false);
        row.set("displayfields", ",billstatus,");
        scheme.getDynamicObjectCollection("entryentity_field").addNew().set("valuefield", "copypeople");
        SaveServiceHelper.save(new DynamicObject[] {scheme});
        BillView view = Host.openView("pds_noticesupplier", null, null, null);

        // For the saved scheme, the enabled row's display fields and the value field are hidden
        // while the disabled row's field is left untouched (null); the call for an id with no
        // saved scheme leaves those results as they are.
        ExtFilterUtils.setProperiesVisibleByScheme((Long) scheme.getPkValue(), "pds_filterscheme", view, false);
        ExtFilterUtils.setProperiesVisibleByScheme(1L, "pds_filterscheme", view, true);
        assertEquals(Arrays.asList(false, false, false, null), Arrays.asList(view.getVisible("srcbilltype"),
                view.getVisible("publisher"), view.getVisible("copypeople"), view.getVisible("billstatus")));
    }

    @Test
    void S20_propertyTypeFromEntityMetadata() {
        BillView view = Host.openView("pds_filterscheme", null, null, null);
        view.getModel().createNewEntryRow("entryentity_field");
        // Writes the field's edit type into the named column; for queryfieldtype it also writes
        // the caption into queryfieldname, and an empty field key leaves that name null.
        ExtFilterUtils.setPropertyType(view, "pds_noticesupplier", "publisher", "queryfieldtype", 0);
        ExtFilterUtils.setPropertyType(view, "pds_noticesupplier", "copypeople", "valuefieldtype", 0);
        assertEquals(Arrays.asList("BasedataEdit", "Publisher", "MulBasedataEdit"), Arrays.asList(
                view.getModel().getValue("queryfieldtype", 0), view.getModel().getValue("queryfieldname", 0),
                view.getModel().getValue("valuefieldtype", 0)));
        ExtFilterUtils.setPropertyType(view, "pds_noticesupplier", "", "queryfieldtype", 0);
        assertNull(view.getModel().getValue("queryfieldname", 0));
    }

    @Test
    void S21_contextReaders() {
        DynamicObject flow = save("pds_flowconfig");
        DynamicObject project = save("src_project", "srctype", flow);
        DynamicObject quote = save("tnd_quotebill", "project", project);
        Map<String, Object> params = new HashMap<>();
        params.put("sourcetype", 7L);
        params.put("project", quote);
        params.put("plantype", "5");
        ExtFilterContext context = new ExtFilterContext();
        context.setParamMap(params);
        // No bill object is set yet, so the app id is empty; after the request bill is set it is
        // "pur".
        assertEquals("", ExtFilterUtils.getAppId(context));
        DynamicObject request = newObj("pur_request", "reqtype", save("pur_reqtype"));
        context.setBillObj(request);

        // The project param holds the quote bill, and the source flow is reached through the
        // quote's project and its srctype.
        assertSame(quote, ExtFilterUtils.getProjectObjFromContext(context));
        assertEquals(7L, ExtFilterUtils.getSourceTypeIdFromContext(context));
        assertEquals(flow.getPkValue(), ExtFilterUtils.getSourceFlowIdFromContext(context));
        assertEquals(request.getDynamicObject("reqtype").getPkValue(), ExtFilterUtils.getReqTypeIdFromContext(context));
        // The plan type param is the string "5" and comes back as 5L; with no request org anywhere
        // the id is 0.
        assertEquals(5L, ExtFilterUtils.getPlanTypeIdFromContext(context));
        assertEquals(0L, ExtFilterUtils.getReqOrgIdFromContext(context));
        assertEquals("pur", ExtFilterUtils.getAppId(context));
        assertEquals("5", ExtFilterUtils.<String>getParamValueFromContext(context, "plantype"));

        DynamicObject template = save("src_template");
        assertEquals(template.getPkValue(), ExtFilterUtils.getChangeTypeId(newObj("src_bidchange", "template", template)));
        // A bill with no change template gives 0, and a quote with no project gives 0 for the
        // source flow.
        assertEquals(0L, ExtFilterUtils.getChangeTypeId(quote));
        assertEquals(flow.getPkValue(), ExtFilterUtils.getSourceFlowOrSourceTypeId(quote, "srctype"));
        assertEquals(flow.getPkValue(), ExtFilterUtils.getSourceFlowOrSourceTypeId(project, "srctype"));
        assertEquals(0L, ExtFilterUtils.getSourceFlowOrSourceTypeId(newObj("tnd_quotebill"), "srctype"));

        save("bos_entityobject", "id", "src_project", "number", "src_project");
        Object node = save("pds_biznode", "bizobject", "src_project").getPkValue();
        // The business node is found by its bizobject key; a key with no node gives 0.
        assertEquals(node, ExtFilterUtils.getBizNodeId("src_project"));
        assertEquals(0L, ExtFilterUtils.getBizNodeId("src_decision"));
    }

    @Test
    void S22_filtersAlsoMatchingEmptyValues() {
        DynamicObject u1 = save("bos_user");
        DynamicObject u2 = save("bos_user");
        Object r1 = letter("a", u1, u1).getPkValue();
        Object r2 = letter("", null).getPkValue();
        Object r3 = letter("b", u2, u2).getPkValue();
        Object r4 = letter(",,", null).getPkValue();
        long id1 = (Long) u1.getPkValue();
        String e = "pds_noticesupplier";
        // Each filter also matches empty values: r2 and r4 have an empty or ",," source type, no
        // publisher and no copy-to, so they appear in every result beside the record that carries
        // the asked value.
        assertEquals(Arrays.asList(r1, r2, r4), ids(e, ExtFilterUtils.getStringFilter("srcbilltype", "a")));
        assertEquals(Arrays.asList(r2, r3, r4), ids(e, ExtFilterUtils.getStringFilter("srcbilltype", Collections.singleton("b"))));
        assertEquals(Arrays.asList(r1, r2, r4), ids(e, ExtFilterUtils.getBaseDataFilter("publisher", id1)));
        assertEquals(Arrays.asList(r2, r3, r4), ids(e, ExtFilterUtils.getBaseDataFilter("publisher", Collections.singleton((Long) u2.getPkValue()))));
        assertEquals(Arrays.asList(r1, r2, r4), ids(e, ExtFilterUtils.getMultiBaseDataFilter("copypeople", id1)));
        assertEquals(Arrays.asList(r2, r3, r4), ids(e, ExtFilterUtils.getMultiBaseDataFilter("copypeople", Collections.singleton((Long) u2.getPkValue()))));
    }
}
