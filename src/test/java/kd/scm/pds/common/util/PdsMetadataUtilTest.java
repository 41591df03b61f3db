/*
 * Checks how PdsMetadataUtil reads form metadata, and TemplateUtil.getPurListCompKeySet, against
 * the form src_negotiatebill as the test host defines it. Most tests only read that metadata, so
 * their expected keys, captions, control types, buttons and operations depend on it. M11 feeds a
 * hand-built map instead, M12 opens a view of the form, and M13 saves its own bos_formmeta rows
 * through the inherited save helper before querying. No test relies on state left by another.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.form.field.ComboItem;
import kd.bos.mvc.bill.BillView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;

class PdsMetadataUtilTest extends HostTest {
    /**
     * Form key the metadata tests pass; entryentity and tplentry below are entries of this form.
     */
    private static final String BILL = "src_negotiatebill";

    /**
     * Keeps only the item values, in list order, so tests can assert both membership and ordering
     * with a plain list; captions are checked separately where they matter.
     */
    private static List<String> values(List<ComboItem> items) {
        List<String> values = new ArrayList<>();
        for (ComboItem item : items) {
            values.add(item.getValue());
        }
        return values;
    }

    @Test
    void M1_fieldCatalogueWithBaseDataSubFields() {
        // The map keeps metadata order, so billno comes first, and an entry field is keyed
        // entry.field with its entry caption and field caption joined by a dot.
        Map<String, String> pros = PdsMetadataUtil.getProMap(BILL);
        assertEquals("billno", pros.keySet().iterator().next());
        assertEquals("Items.Quantity", pros.get("entryentity.qty"));
        // By default remark is left out, the entry field qty appears only under its qualified key,
        // and the toolbar item bar_save is not taken as a field.
        assertFalse(pros.containsKey("remark") || pros.containsKey("qty") || pros.containsKey("bar_save"));
        // Passing true brings remark into the map with its plain caption.
        assertEquals("Remark", PdsMetadataUtil.getProMap(BILL, true).get("remark"));
        // An unknown form gives an empty map rather than null.
        assertTrue(PdsMetadataUtil.getProMap("src_nosuchbill").isEmpty());
        // With the third argument true, base-data fields also yield sub-fields such as
        // supplier.name, captioned like entry fields, next to the base-data field itself.
        Map<String, String> all = PdsMetadataUtil.getAllProMap(BILL, false, true);
        assertEquals("Supplier.Name", all.get("supplier.name"));
        assertEquals("Project.Project no", all.get("project.billno"));
        assertEquals("Supplier", all.get("supplier"));
    }

    @Test
    void M2_fieldTypes() {
        // Values are control type names; as with getProMap, remark is present only when the second
        // argument is true.
        Map<String, String> types = PdsMetadataUtil.getProTypeMap(BILL, false);
        assertEquals("BasedataEdit", types.get("supplier"));
        assertEquals("ComboEdit", types.get("billstatus"));
        assertEquals("DecimalEdit", types.get("qty"));
        assertNull(types.get("remark"));
        assertEquals("TextEdit", PdsMetadataUtil.getProTypeMap(BILL, true).get("remark"));
    }

    @Test
    void M3_fieldKeySetLeavesOutBaseDataPropFields() {
        // The set holds header, entry and base-data sub-field keys, but neither suppliername nor
        // the id sub-field supplier.id.
        Set<String> keys = PdsMetadataUtil.getAllProSet(BILL, false, true);
        assertTrue(keys.containsAll(Arrays.asList("billno", "supplier", "supplier.name", "entryentity.qty")));
        assertFalse(keys.contains("suppliername") || keys.contains("remark") || keys.contains("supplier.id"));
        // With the flags swapped to (true, false), remark is admitted and the sub-fields drop out,
        // so the third argument alone decides whether supplier.name appears.
        Set<String> withHidden = PdsMetadataUtil.getAllProSet(BILL, true, false);
        assertTrue(withHidden.contains("remark") && !withHidden.contains("supplier.name"));
    }

    @Test
    void M4_toolbarButtonsAndBusinessQueries() {
        // businessop keeps toolbar order and includes both query items, while businessquery holds
        // only query_order with its caption.
        Map<String, Map<String, String>> buttons = PdsMetadataUtil.getButtonMap(BILL);
        assertEquals(Arrays.asList("bar_save", "bar_query", "query_order", "query_print", "btn_confirm"),
                new ArrayList<>(buttons.get("businessop").keySet()));
        assertEquals(Collections.singletonMap("query_order", "Orders"), buttons.get("businessquery"));
        // With these flags the result changes: bar_close appears and both query items drop out.
        assertEquals(Arrays.asList("bar_save", "bar_query", "bar_close", "btn_confirm"),
                new ArrayList<>(PdsMetadataUtil.getButtonPro(BILL, true, false).get("businessop").keySet()));
    }

    @Test
    void M5_entryKeysWithoutTemplateEntry() {
        // Only entryentity is listed; tplentry, from which M10 reads base-data fields, is not.
        assertEquals(Collections.singletonList("entryentity"), PdsMetadataUtil.getEntryKey(BILL));
        assertTrue(PdsMetadataUtil.getEntryKey("src_nosuchbill").isEmpty());
    }

    @Test
    void M6_visibleChildrenOfContainer() {
        // Returns the field keys inside the named container; an unknown container gives null, not
        // an empty list, so callers must check for null.
        assertEquals(Collections.singletonList("billno"), PdsMetadataUtil.getContainerProperties(BILL, "headpanel"));
        assertNull(PdsMetadataUtil.getContainerProperties(BILL, "nopanel"));
    }

    @Test
    void M7_attachmentFieldsAndPanels() {
        // Asking with attachmentpanelap lists attachment panels, while entryap lists attachment
        // fields: the entry field under its qualified key first, then the header field bidattach,
        // with captions joined as in getProMap.
        assertEquals(Collections.singletonList("attachmentpanel"),
                values(PdsMetadataUtil.getComboItemFiled(BILL, "attachmentpanelap")));
        List<ComboItem> fields = PdsMetadataUtil.getComboItemFiled(BILL, "entryap");
        assertEquals(Arrays.asList("entryentity.entryattach", "bidattach"), values(fields));
        assertEquals("Items.Item file", fields.get(0).getCaption().getLocaleValue());
    }

    @Test
    void M8_namedOperations() {
        // The combo list and the map describe the same two operations; the map values are their
        // captions.
        assertEquals(Arrays.asList("save", "submit"), values(PdsMetadataUtil.getOpreateComboItemList(BILL)));
        Map<String, String> operations = PdsMetadataUtil.getOpreateMap(BILL);
        assertEquals(2, operations.size());
        assertEquals("Submit", operations.get("submit"));
    }

    @Test
    void M9_comboOptionsOfField() {
        // Options come back in declared order A, B, C, each with its caption.
        List<ComboItem> items = PdsMetadataUtil.getComboProp(BILL, "billstatus");
        assertEquals(Arrays.asList("A", "B", "C"), values(items));
        assertEquals("Saved", items.get(0).getCaption().getLocaleValue());
    }

    @Test
    void M10_baseDataPropertiesOfHeaderAndEntry() {
        // With a null entry, each header base-data field maps to its base-data entity, so supplier
        // gives bd_supplier; bidattach, billno and the tplentry field tmp_component are absent.
        Map<String, String> header = PdsMetadataUtil.getDynamicBDProperties(BusinessDataServiceHelper.newDynamicObject(BILL), null);
        assertEquals("bd_supplier", header.get("supplier"));
        assertFalse(header.containsKey("bidattach") || header.containsKey("billno") || header.containsKey("tmp_component"));
        // Naming tplentry adds that entry's base-data fields to the header ones.
        Map<String, String> all = PdsMetadataUtil.getDynamicBDProperties(BusinessDataServiceHelper.newDynamicObject(BILL), "tplentry");
        assertEquals("pds_tplconfig", all.get("template"));
        assertEquals("pds_compreg", all.get("tmp_component"));
    }

    @Test
    void M11_emptyFirstThenPlainThenDottedKeys() {
        // Insertion order is dotted, plain, empty, plain, so the sorted result cannot come from
        // input order.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("supplier.name", "Supplier.Name");
        map.put("billno", "Bill no");
        map.put("", "None");
        map.put("amount", "Amount");
        List<ComboItem> items = PdsMetadataUtil.buildPropComboItems(map);
        // Sorted result: the empty key first, then plain keys alphabetically (amount, billno),
        // then dotted keys, so supplier.name moves from first to last while each caption stays
        // with its key.
        assertEquals(Arrays.asList("", "amount", "billno", "supplier.name"), values(items));
        assertEquals("Bill no", items.get(2).getCaption().getLocaleValue());
    }

    @Test
    void M12_displayNameOfFieldControl() {
        BillView view = Host.openView(BILL, null, null, null);
        // The display name is the control's caption for text, combo and base-data fields alike.
        assertEquals("Bill no", PdsMetadataUtil.getFieldDisplayName(view.getControl("billno")));
        assertEquals("Bill status", PdsMetadataUtil.getFieldDisplayName(view.getControl("billstatus")));
        assertEquals("Supplier", PdsMetadataUtil.getFieldDisplayName(view.getControl("supplier")));
        // A non-field control such as the attachment panel yields an empty string, not null.
        assertEquals("", PdsMetadataUtil.getFieldDisplayName(view.getControl("attachmentpanel")));
    }

    @Test
    void M13_enabledFormsInheritingThePurchaseList() {
        // Of the four forms, only src_purlist_stand is enabled, has the shared inheritpath and has
        // a masterid of a single space.
        save("bos_formmeta", "number", "src_purlist_stand", "inheritpath", "0F92UW2TEN+6", "enabled", true, "masterid", " ");
        save("bos_formmeta", "number", "src_purlist_ext", "inheritpath", "0F92UW2TEN+6", "enabled", true, "masterid", "X1");
        save("bos_formmeta", "number", "src_purlist_old", "inheritpath", "0F92UW2TEN+6", "enabled", false, "masterid", " ");
        save("bos_formmeta", "number", "src_project", "inheritpath", "0A1", "enabled", true, "masterid", " ");
        // src_purlist_ext differs from the expected form only by masterid X1, src_purlist_old only
        // by being disabled, and src_project only by its inheritpath, so each condition on its own
        // excludes a form.
        assertEquals(Collections.singleton("src_purlist_stand"), TemplateUtil.getPurListCompKeySet());
    }
}
