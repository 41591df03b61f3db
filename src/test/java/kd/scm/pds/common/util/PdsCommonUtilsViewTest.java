/*
 * Exercises PdsCommonUtils helpers on live form views. Each test saves records through the
 * inherited save helper and opens views with Host.openView, chaining them by parent page id into
 * project, component and template hierarchies. It then drives the model and asserts what the
 * helpers leave behind: model values, invoked operations, visibility, enable flags, combo items,
 * page cache entries and view messages. Helpers that look upward, such as refreshParentView and
 * the ByCompView lookups, depend on the order in which the views are opened, because each view can
 * only name a parent that already exists.
 */
package kd.scm.pds.common.util;

import static kd.scm.pds.common.util.PdsCommonUtils.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IPageCache;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.BillList;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Services;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.entity.PdsObjectPools;

/** PdsCommonUtils jobs on form views opened as the host opens them. */
class PdsCommonUtilsViewTest extends HostTest {

    /**
     * Links the new view to its parent by page id; a null parent opens a top-level view, which U10
     * relies on for the 0 and null fallbacks.
     */
    private static BillView open(String formId, Object pkId, Map<String, Object> params, BillView parent) {
        return Host.openView(formId, pkId, params, parent == null ? null : parent.getPageId());
    }

    /**
     * Collects the item values of a combo control in display order; the cast fails if key is not a
     * ComboEdit.
     */
    private static List<String> comboValues(BillView view, String key) {
        List<String> values = new ArrayList<>();
        for (ComboItem item : ((ComboEdit) view.getControl(key)).getComboItems()) {
            values.add(item.getValue());
        }
        return values;
    }

    @Test
    void U1_refreshesSourceAncestorsButNotComponents() {
        // An enabled component registration for src_bidopen; the chain below is project, then
        // component, then quote, and the refresh is expected to skip the component and reach the
        // project.
        save("pds_compreg", "enable", "1", "bizobject", "src_bidopen");
        DynamicObject project = save("src_project", "billno", "P-1");
        BillView projectView = open("src_project", project.getPkValue(), null, null);
        BillView compView = open("src_bidopen", null, null, projectView);
        BillView quoteView = open("tnd_quotebill", null, null, compView);
        // Dirties the project field so the refresh can be proven to reload saved data: the value
        // must go back from 'edited' to P-1.
        projectView.getModel().setValue("billno", "edited");
        refreshParentView(quoteView);
        assertEquals(Collections.singletonList("refresh"), projectView.getInvokedOperations());
        assertEquals("P-1", projectView.getModel().getValue("billno"));
        assertTrue(compView.getInvokedOperations().isEmpty());
        assertTrue(isSourceEntityView(compView));
        // src_projectcard shares the src_ prefix yet must not count, so a plain prefix match would
        // fail this assertion.
        assertFalse(isSourceEntityView(open("src_projectcard", null, null, null)));
        assertFalse(isSourceEntityView(open("bos_list", null, null, null)));
    }

    @Test
    void U5_comboItemsFromMetadata() {
        BillView view = open("pds_fileobject", null, null, null);
        // Fills the fieldname combo from src_bidopen metadata; entry fields appear as entry.key
        // paths, and id is expected as the last item.
        setCombListValue(view, "src_bidopen", "fieldname");
        List<String> fields = comboValues(view, "fieldname");
        assertTrue(fields.containsAll(Arrays.asList("billno", "remark", "entryentity.material")));
        assertEquals("id", fields.get(fields.size() - 1));
        DynamicObject project = save("bos_entityobject", "id", "src_project", "number", "src_project");
        // Operate items are read for the entity named by the saved entity object, and their order
        // is asserted exactly.
        setOperateListValue(view, project, "operate");
        assertEquals(Arrays.asList("save", "submit", "unsubmit", "audit", "unaudit"), comboValues(view, "operate"));
        view.getModel().setValue("operate", "save");
        // A null entity empties the items and also resets the already chosen 'save' to an empty
        // string.
        setOperateListValue(view, null, "operate");
        assertTrue(comboValues(view, "operate").isEmpty());
        assertEquals("", view.getModel().getValue("operate"));
    }

    @Test
    void U6_multiValueFieldsFromShowParams() {
        long s1 = save("bd_supplier", "number", "S1").getLong("id");
        long s2 = save("bd_supplier", "number", "S2").getLong("id");
        Map<String, Object> params = new HashMap<>();
        // Ids arrive as an array string; getSetFormShowParam is expected to parse it into a set of
        // longs, and an absent key gives an empty set rather than null.
        params.put("supplier", "[" + s1 + "," + s2 + "]");
        params.put("billstatus", "[\"A\",\"C\"]");
        BillView view = open("src_quotebillquery", null, params, null);
        assertEquals(new HashSet<>(Arrays.asList(s1, s2)), getSetFormShowParam(view, "supplier"));
        assertTrue(getSetFormShowParam(view, "none").isEmpty());
        // With params present both setters copy the values into the fields and leave visibility
        // untouched, so it stays null.
        setMultiBasedataValue(view, "supplier");
        setMultiListValue(view, "billstatus");
        DynamicObjectCollection suppliers = view.getModel().getDataEntity().getDynamicObjectCollection("supplier");
        assertEquals(new HashSet<>(Arrays.asList("S1", "S2")), new HashSet<>(Arrays.asList(
                suppliers.get(0).getString("fbasedataid.number"), suppliers.get(1).getString("fbasedataid.number"))));
        assertEquals(new HashSet<>(Arrays.asList("A", "C")), getMulComboFieldValue(view.getModel(), "billstatus"));
        // Multi-combo values are comma-delimited with empty segments dropped, so ',B,,C,' yields
        // {B, C}; the DataEntity overload must parse the same way.
        view.getModel().setValue("billstatus", ",B,,C,");
        assertEquals(new HashSet<>(Arrays.asList("B", "C")),
                getMulComboFieldValue(view.getModel().getDataEntity(), "billstatus"));
        assertNull(view.getVisible("supplier"));
        // Without show params the same setters hide both fields instead, turning visibility to
        // false.
        BillView empty = open("src_quotebillquery", null, null, null);
        setMultiBasedataValue(empty, "supplier");
        setMultiListValue(empty, "billstatus");
        assertEquals(false, empty.getVisible("supplier"));
        assertEquals(false, empty.getVisible("billstatus"));
    }

    @Test
    void U9_customParamsAndSelectedRows() {
        Map<String, Object> params = new HashMap<>();
        params.put("sourcetype", "tnd_quotebill");
        // menu is an Integer: getCustomParamsByMenu gives its string form '5', while
        // getCustomParamValue returns the raw 5.
        params.put("menu", 5);
        BillView view = open("bos_list", null, params, null);
        assertEquals("tnd_quotebill", getCustomParams(view));
        assertNull(getCustomParams(open("bos_list", null, null, null)));
        assertEquals("5", getCustomParamsByMenu(view, "menu"));
        assertNull(getCustomParamsByMenu(view, "none"));
        assertEquals(5, getCustomParamValue(view, "menu"));
        assertNull(getCustomParamValue(view, "none"));
        BillList list = view.getControl("billlistap");
        // One numeric key and one non-numeric key; 'x' is expected to become 0, so the billid list
        // keeps both rows in selection order.
        list.getSelectedRows().add(new ListSelectedRow(11L));
        list.getSelectedRows().add(new ListSelectedRow("x"));
        // The result bundles the selected ids under billid together with the sourcetype custom
        // param; getCustomParamMap must give the same billid list.
        Map<String, Object> result = getSelectPrimaryKeysMap(view);
        assertEquals(Arrays.asList(11L, 0L), result.get("billid"));
        assertEquals("tnd_quotebill", result.get("sourcetype"));
        assertEquals(Arrays.asList(11L, 0L), getCustomParamMap(view).get("billid"));
    }

    @Test
    void U10_projectOfComponentAndTemplatePages() {
        DynamicObject flow = save("pds_flowconfig");
        // The project carries the flow, tax type and tiered type that the component-view lookups
        // read back.
        DynamicObject project = save("src_project", "srctype", flow.getPkValue(), "taxtype", "1", "tieredtype", "2");
        long id = project.getLong("id");
        BillView projectView = open("src_project", id, null, null);
        BillView compView = open("src_project_man", null, null, projectView);
        BillView tplView = open("src_biddoctpl", null, null, compView);
        // getProjectObj resolves from the template view but gives null on the component view,
        // whereas getProjectObjByCompView works from the component's project parent.
        assertEquals(id, getProjectObj(tplView).getLong("id"));
        assertNull(getProjectObj(compView));
        assertEquals(id, getProjectObjByCompView(compView).getLong("id"));
        assertEquals(id, getProjectIdByCompView(compView));
        assertEquals(flow.getLong("id"), getSourceFlowIdByCompView(compView));
        assertEquals("1", getTaxTypeByCompView(compView));
        assertEquals("2", getTieredTypeByCompView(compView));
        // A top-level view has no parent, so the id falls back to 0 and the tax type to null.
        assertEquals(0L, getProjectIdByCompView(projectView));
        assertNull(getTaxTypeByCompView(projectView));
        // The parent may instead be a quote bill whose project field holds the id, or a query view
        // whose projectf7 field holds it.
        BillView quoteView = open("tnd_quotebill", save("tnd_quotebill", "project", id).getPkValue(), null, null);
        assertEquals(id, getProjectIdByCompView(open("src_project_man", null, null, quoteView)));
        BillView queryView = open("src_quotebillquery", null, null, null);
        queryView.getModel().setValue("projectf7", id);
        assertEquals(id, getProjectIdByCompView(open("src_project_man", null, null, queryView)));
    }

    @Test
    void U12_pageCacheHelpers() {
        BillView view = open("src_project", null, null, null);
        IPageCache cache = view.getPageCache();
        // Each single id is appended after a '|' separator, so two calls store '|5|7', and reading
        // splits it back into a set.
        setPageCache(cache, "ids", 5L);
        setPageCache(cache, "ids", 7L);
        assertEquals("|5|7", cache.get("ids"));
        assertEquals(new HashSet<>(Arrays.asList(5L, 7L)), getPageCache(cache, "ids"));
        // Passing a set replaces the stored value rather than appending to it.
        setPageCache(cache, "ids", Collections.singleton(9L));
        assertEquals(Collections.singleton(9L), getPageCache(cache, "ids"));
        // An empty set removes the key, and reading a missing key gives an empty set, not null.
        setPageCache(cache, "ids", Collections.<Long>emptySet());
        assertNull(cache.get("ids"));
        assertTrue(getPageCache(cache, "ids").isEmpty());
        // Property maps are cached under entity_kind_entry keys; 'base' maps basedata fields to
        // their entity (supplier to bd_supplier), and 'type' maps fields to control type names.
        assertEquals("bd_supplier", getProMapFromPageCache(view, "src_bidopen", "base", "entryentity").get("supplier"));
        assertNotNull(cache.get("src_bidopen_base_entryentity"));
        assertEquals("TextEdit", getProMapFromPageCache(view, "src_bidopen", "type", null).get("billno"));
        // A seeded cache entry wins over metadata; an empty entry name builds the same key as
        // null, src_project_type, so the cached map is returned.
        cache.put("src_project_type", "{\"billno\":\"Cached\"}");
        assertEquals(Collections.singletonMap("billno", "Cached"), getProMapFromPageCache(view, "src_project", "type", ""));
        // A blank entity id yields an empty map.
        assertTrue(getProMapFromPageCache(view, " ", "type", null).isEmpty());
        // The key is pageId_entity_target_pageid; a null view gives null.
        assertEquals(view.getPageId() + "_src_project_tnd_quotebill_pageid",
                getPageIdKey(view, "src_project", "tnd_quotebill"));
        assertNull(getPageIdKey(null, "src_project", "tnd_quotebill"));
    }

    @Test
    void U13_appParameterSwitches() {
        BillView view = open("src_project", null, null, null);
        // With no app parameter set the ratio field is hidden; once isratio_oth is true for that
        // app id, the same call shows it.
        isEnableOthRatio(view, "ratio_oth");
        assertEquals(false, view.getVisible("ratio_oth"));
        Host.setAppParam("0DUM2+6E41IA", "isratio_oth", true);
        isEnableOthRatio(view, "ratio_oth");
        assertEquals(true, view.getVisible("ratio_oth"));
        // connecterp reads as an empty string while unset.
        assertEquals("", getConnectErp());
        Host.setAppParam("eae607fb000143ac", "connecterp", "erp1");
        assertEquals("erp1", getConnectErp());
    }

    @Test
    void U15_roundToUnitPrecisionOnModel() {
        IDataModel model = open("src_project", null, null, null).getModel();
        // Two rows exist, so both row index 0 and row index 1 are valid targets.
        model.createNewEntryRow("entryentity");
        model.createNewEntryRow("entryentity");
        // precision 2 fixes the scale; with precisionaccount '3', 1.231 becomes 1.24 (up), and
        // with '2', 1.239 becomes 1.23 (down).
        DynamicObject unit = save("bd_measureunits", "precision", 2, "precisionaccount", "3");
        setScaleByUnit(model, unit, new BigDecimal("1.231"), "qty", 1);
        assertEquals(new BigDecimal("1.24"), model.getValue("qty", 1));
        unit.set("precisionaccount", "2");
        setScaleByUnit(model, unit, new BigDecimal("1.239"), "qty", 0);
        assertEquals(new BigDecimal("1.23"), model.getValue("qty", 0));
        // A zero value leaves the row at 1.23 instead of writing 0.00.
        setScaleByUnit(model, unit, new BigDecimal("0.000"), "qty", 0);
        assertEquals(new BigDecimal("1.23"), model.getValue("qty", 0));
    }

    @Test
    void U17_pluginClassChecks() {
        BillView view = open("pds_extplugin", null, null, null);
        // A class name passes; an interface name fails and posts one message to the view.
        view.getModel().setValue("pluginname", "kd.scm.pds.common.extplugin.ExtPluginContext");
        assertTrue(verifyExtPlugin(view));
        view.getModel().setValue("pluginname", "kd.scm.pds.common.extfilter.IExtFilterPlugin");
        assertFalse(verifyExtPlugin(view));
        assertEquals(1, view.getMessages().size());
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        rows.addNew().set("pluginname", "kd.scm.pds.common.extplugin.ExtPluginContext");
        // A row with no plugin name is skipped, so the entry still validates.
        rows.addNew();
        assertTrue(verifyEntryExtPlugin(view));
        // Failures are gathered: the message lists each bad name followed by ';' and a newline, in
        // row order. It is message index 1 because the header check posted the first.
        rows.addNew().set("pluginname", "x.Missing");
        rows.addNew().set("pluginname", "kd.scm.pds.common.extfilter.IExtFilterPlugin");
        assertFalse(verifyEntryExtPlugin(view));
        assertTrue(view.getMessages().get(1).endsWith("x.Missing;\nkd.scm.pds.common.extfilter.IExtFilterPlugin;\n"));
    }

    @Test
    void U19_isvIdCurrentUserAndLoginIp() {
        PdsObjectPools.putInstance("isv_id", null); // a null id is not kept: the next call queries again
        Services.execute("create table T_BAS_ISV (FISVID varchar(36))");
        // With T_BAS_ISV empty the lookup returns null, which leaves the next call free to query
        // again.
        assertNull(getIsvId());
        Services.execute("insert into T_BAS_ISV values ('isv1'), ('isv2')");
        BillView view = open("pds_flowconfig", null, null, null);
        // setIsvId takes the first row, isv1, and writes it without marking the model as changed.
        setIsvId(view);
        assertEquals("isv1", view.getModel().getValue("isv_id"));
        assertFalse(view.getModel().getDataChanged());
        // Once the rows are deleted the id still comes back, showing the non-null value is now
        // pooled.
        Services.execute("delete from T_BAS_ISV");
        assertEquals("isv1", getIsvId());
        save("bos_user", "id", USER, "name", "tester");
        assertEquals("tester", getCurrentUserId().getString("name"));
        RequestContext.get().setLoginIP(" 10.0.0.7,10.0.0.8");
        assertEquals("10.0.0.7", getLoginIp());
    }

    @Test
    void U20_fillGridFromSourceRows() {
        long project = save("src_project", "billno", "P-1").getLong("id");
        long s1 = save("bd_supplier", "number", "S1").getLong("id");
        long s2 = save("bd_supplier", "number", "S2").getLong("id");
        long item1 = save("src_purlist").getLong("id");
        long item2 = save("src_purlist").getLong("id");
        // Two matching source rows are saved, M2 first and then M1, plus one row for project 99
        // that the filter must exclude.
        save("src_purlistf7", "project", project, "purlist", item2, "supplier", s1, "material", "M2", "qty", 3);
        DynamicObject first = save("src_purlistf7", "project", project, "purlist", item1, "supplier", s2, "material",
                "M1", "qty", 4);
        save("src_purlistf7", "project", 99L, "purlist", item1, "material", "other");
        BillView view = open("src_bidopen", null, null, null);
        // A blank row exists before the fill, yet exactly two rows are expected afterwards, so
        // that row is not kept.
        view.getModel().createNewEntryRow("entryentity");
        // qty, named in the set, is not copied: the first row's qty stays zero although its source
        // holds 4. srcentryid records the source row id.
        createEntryEntity(view, "src_purlistf7", new QFilter("project", "=", project), Collections.singleton("qty"),
                "entryentity");
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(2, rows.size());
        // The expected order M1, M2 is the opposite of the save order.
        assertEquals(Arrays.asList("M1", "M2"), Arrays.asList(rows.get(0).getString("material"), rows.get(1).getString("material")));
        assertEquals(s2, rows.get(0).getLong("supplier.id"));
        assertEquals(item2, rows.get(1).getLong("purlist.id"));
        assertEquals(first.getLong("id"), rows.get(0).getLong("srcentryid"));
        assertEquals(0, BigDecimal.ZERO.compareTo(rows.get(0).getBigDecimal("qty")));
    }

    @Test
    void U24_propertyChangedHelpers() {
        IDataModel model = open("src_project", null, null, null).getModel();
        model.createNewEntryRow("entryentity");
        model.setValue("material", "M2", 0);
        DynamicObject row = model.getEntryRowEntity("entryentity", 0);
        // An entry change carries row index 0 and the row object, from which the helpers read the
        // index, the new value and the field.
        PropertyChangedArgs changed = new PropertyChangedArgs(row.getDynamicObjectType().getProperty("material"),
                new ChangeData[] {new ChangeData(row, 0, "M1", "M2")});
        assertEquals(0, getPropertyChangedData(changed).getRowIndex());
        assertEquals("M2", getPropertyChangedNewValue(changed));
        assertEquals("M2", getPropertyChangedRowObject(changed, "material"));
        // A header change has row index -1, and all three helpers are expected to return null for
        // it.
        PropertyChangedArgs header = new PropertyChangedArgs(model.getDataEntityType().getProperty("billno"),
                new ChangeData[] {new ChangeData(model.getDataEntity(), -1, null, "P-1")});
        assertNull(getPropertyChangedData(header));
        assertNull(getPropertyChangedNewValue(header));
        assertNull(getPropertyChangedRowObject(header, "billno"));
    }

    @Test
    void U26_fieldUiTweaks() {
        BillView view = open("src_project", null, null, null);
        setFieldMastInput(view, "billno", true);
        setFieldMastInput(view, "org", true);
        // billstatus is expected to stay optional even when asked to be must-input, unlike billno
        // and org.
        setFieldMastInput(view, "billstatus", true);
        assertTrue(((FieldEdit) view.getControl("billno")).isMustInput());
        assertTrue(((FieldEdit) view.getControl("org")).isMustInput());
        assertFalse(((FieldEdit) view.getControl("billstatus")).isMustInput());
        setEntryGridTitle(view, "entryentity", "qty", "Quoted qty");
        assertEquals("Quoted qty", ((EntryGrid) view.getControl("entryentity")).getColumnProperty("qty", "header").toString());
        // With tax type '1' and these flags, taxprice and tieredtaxprice are enabled and the rest
        // disabled; with '2' all are disabled, and amount and tieredprice are left unset (null).
        setPriceProByTaxType("1", "1", view, false, true);
        assertEquals(Arrays.asList(true, true, false, false, false, false), enables(view));
        BillView vie = open("src_project", null, null, null);
        setPriceProByTaxType("2", "2", vie, true, false);
        assertEquals(Arrays.asList(false, false, false, null, false, null), enables(vie));
    }

    /** Enable flags of taxprice, tieredtaxprice, price, amount, taxamount, tieredprice for all rows. */
    private static List<Boolean> enables(BillView view) {
        List<Boolean> flags = new ArrayList<>();
        for (String field : new String[] {"taxprice", "tieredtaxprice", "price", "amount", "taxamount", "tieredprice"}) {
            // getEnable returns Boolean, so a flag never set stays null, as U26 expects.
            flags.add(view.getEnable(field + "#-1"));
        }
        return flags;
    }
}
