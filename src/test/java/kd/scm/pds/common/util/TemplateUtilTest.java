/*
 * Tests TemplateUtil against records saved through the platform service helpers. It covers
 * templates with component rows, bills whose tplentry rows point at a template, component key
 * lookups, component records linked to a bill, copying tplentry rows between bills, the default
 * template of a business node, and filling a form grid from queried rows. The helpers build
 * templates and bills, and tplRows flattens tplentry rows into strings so each test can compare
 * whole lists in order. Each test builds its own data through HostTest's save helper, so no test
 * depends on another.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.enums.BidDocTypeEnums;

class TemplateUtilTest extends HostTest {
    /**
     * Entity names used both as component keys on tplentry rows and as the entities that component
     * records and grid source rows are saved to.
     */
    private static final String BILL = "src_negotiatebill";
    private static final String STAND = "src_purlistcomptpl";
    private static final String ITEM = "src_purlist_item";
    private static final String NOTIFY = "src_notifycomp";
    private static final String SOURCE = "src_purlistf7";

    /** A saved template with one component row per key. */
    private static DynamicObject template(String... compKeys) {
        DynamicObject template = BusinessDataServiceHelper.newDynamicObject("pds_tplconfig");
        template.set("enable", "1");
        for (String compKey : compKeys) {
            DynamicObject row = template.getDynamicObjectCollection("compentry").addNew();
            // Each key gets its own pds_compreg record named after it, so repeating a key creates
            // a separate component record.
            row.set("component", save("pds_compreg", "name", compKey));
            row.set("bizobject", compKey);
        }
        // Saved so that the template has a primary key, which tests compare with tmp_template.id
        // and srctplid.
        SaveServiceHelper.save(new DynamicObject[] { template });
        return template;
    }

    /**
     * Never saved: only the template reference is set, so tplentry rows added later live only on
     * this in-memory object.
     */
    private static DynamicObject bill(DynamicObject template) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(BILL);
        bill.set("template", template);
        return bill;
    }

    /**
     * srcTplId may be null; the expected strings in later tests end in ':' for such rows, meaning
     * the source template id reads back empty.
     */
    private static void addTplRow(DynamicObject bill, DynamicObject template, String compKey, String srcTplId) {
        DynamicObject row = bill.getDynamicObjectCollection("tplentry").addNew();
        row.set("tmp_template", template);
        row.set("tmp_component", save("pds_compreg", "name", compKey));
        row.set("tmp_bizobject", compKey);
        row.set("srctplid", srcTplId);
    }

    /** Each tplentry row as "seq:component key:template id:source template id". */
    private static List<String> tplRows(DynamicObject bill) {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : bill.getDynamicObjectCollection("tplentry")) {
            // seq is read back rather than set by addTplRow, so the strings also check the
            // numbering done by the code under test, which starts at 1.
            rows.add(row.getInt("seq") + ":" + row.getString("tmp_bizobject") + ":" + row.getLong("tmp_template.id")
                    + ":" + row.getString("srctplid"));
        }
        return rows;
    }

    /**
     * Reads one field of every entryentity grid row as a string, in grid order, so that sort order
     * and appended rows can be checked.
     */
    private static List<String> column(BillView view, String field) {
        List<String> values = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity("entryentity")) {
            values.add(row.getString(field));
        }
        return values;
    }

    @Test
    void M19_templateEntriesAndComponentKeys() {
        DynamicObject t1 = template(STAND, ITEM);
        DynamicObject t2 = template(NOTIFY);
        DynamicObject bill = bill(t1);
        // Only the STAND row carries a source template id, which is why the calls below that pass
        // true return just STAND.
        addTplRow(bill, t1, STAND, "7");
        addTplRow(bill, t1, ITEM, null);
        addTplRow(bill, t2, NOTIFY, null);
        // Only the two rows whose template is t1, the bill's own template, are counted; the row
        // pointing at t2 is left out.
        assertEquals(2, TemplateUtil.getTplEntryList(bill).size());
        assertEquals(NOTIFY, TemplateUtil.getTplEntryList(bill, t2).get(0).getString("tmp_bizobject"));
        assertEquals(Arrays.asList(STAND, ITEM), TemplateUtil.getCompKeyListByTplEntry(bill));
        assertEquals(Collections.singletonList(STAND), TemplateUtil.getCompKeyListByTplEntry(bill, true));
        assertEquals(Collections.singletonList(STAND), TemplateUtil.getCompKeyListByTplEntry(bill, t1, true));
        assertEquals(Collections.singletonList(NOTIFY), TemplateUtil.getCompKeyListByTplEntry(bill, t2, false));
        // Unlike the calls above, this one ignores the template and returns the keys of every row
        // in row order.
        assertEquals(Arrays.asList(STAND, ITEM, NOTIFY), TemplateUtil.getAllCompKeyListByTplEntry(bill));
        // getCompKeyList follows the bill's template t1 and returns STAND and ITEM, while
        // getCompKeyListByTemplate reads t2's own compentry rows.
        assertEquals(Arrays.asList(STAND, ITEM), TemplateUtil.getCompKeyList(bill));
        assertEquals(Collections.singletonList(NOTIFY), TemplateUtil.getCompKeyListByTemplate(t2));

        // a row without a template belongs to no template
        addTplRow(bill, null, ITEM, null);
        // The new row has no template, so it is not counted under t2, which still has one row.
        assertEquals(1, TemplateUtil.getTplEntryList(bill, t2).size());
        assertEquals(Collections.singletonList(NOTIFY), TemplateUtil.getCompKeyListByTplEntry(bill, t2, false));
    }

    @Test
    void M20_componentDataOfBill() {
        // Saved so the bill has a primary key to link the component record to.
        DynamicObject bill = save(BILL, "template", template(STAND));
        long billId = (Long) bill.getPkValue();
        // Creates a STAND record whose parentid is the bill id as a string, as the next assertion
        // checks.
        Object compId = TemplateUtil.createCompData(BILL, billId, STAND).getPkValue();
        assertEquals(String.valueOf(billId), BusinessDataServiceHelper.loadSingle(compId, STAND).getString("parentid"));
        assertEquals(Collections.singletonList(compId), TemplateUtil.getCompIdList(bill));
        assertEquals(compId, TemplateUtil.getCompData(bill, STAND).getPkValue());
        assertEquals(compId, TemplateUtil.getComponentData(billId, BILL, STAND).getPkValue());
        // The same bill id under another parent entity finds nothing, so a lookup needs both the
        // id and the parent entity to match.
        assertNull(TemplateUtil.getComponentData(billId, "tnd_quotebill", STAND));
        assertEquals(compId, TemplateUtil.getComponentData(String.valueOf(compId), STAND).getPkValue());
        // An id of "0" gives null, and an empty id gives no filter at all, instead of a filter
        // that matches nothing.
        assertNull(TemplateUtil.getComponentData("0", STAND));
        assertNull(TemplateUtil.getComponentQfilter("", STAND));
        // The filter built from the bill id and a set of parent entity names finds exactly the
        // record created above.
        QFilter filter = TemplateUtil.getComponentQfilter(billId, Collections.singleton(BILL), STAND);
        assertEquals(compId, QueryServiceHelper.queryOne(STAND, "id", filter.toArray()).get("id"));
    }

    @Test
    void M21_copiesTemplateEntriesAndNumbersThem() {
        // t1 has no component rows, so the rows copied below come from the source bill's tplentry
        // and not from the template's compentry.
        DynamicObject t1 = template();
        DynamicObject t2 = template(NOTIFY);
        DynamicObject source = bill(t1);
        addTplRow(source, t1, STAND, null);
        addTplRow(source, t1, ITEM, null);
        addTplRow(source, t2, NOTIFY, null);
        DynamicObject target = bill(t2);
        // Copies the two t1 rows, numbers them 1 and 2, points them at the target's template t2
        // and, because the flag is true, records t1's id as srctplid; the t2 row of the source is
        // not copied.
        TemplateUtil.createTplEntryData(source, target, true);
        String t1Id = String.valueOf(t1.getPkValue());
        long t2Id = (Long) t2.getPkValue();
        assertEquals(Arrays.asList("1:" + STAND + ":" + t2Id + ":" + t1Id, "2:" + ITEM + ":" + t2Id + ":" + t1Id),
                tplRows(target));
        DynamicObject negTarget = bill(t2);
        // The negotiation variant with false yields only the STAND row and leaves srctplid empty.
        TemplateUtil.createNegTplEntryData(source, negTarget, false);
        assertEquals(Collections.singletonList("1:" + STAND + ":" + t2Id + ":"), tplRows(negTarget));
        DynamicObject byTemplate = bill(t2);
        // Builds rows from the compentry of the given template, here NOTIFY alone.
        TemplateUtil.createTplEntryDataByTemplate(byTemplate, t2);
        assertEquals(Collections.singletonList("1:" + NOTIFY + ":" + t2Id + ":"), tplRows(byTemplate));

        // a quote bill of a project with a synthesis document also gets the bid-document query row
        DynamicObject project = BusinessDataServiceHelper.newDynamicObject("src_project");
        project.set("template", t1);
        addTplRow(project, t1, STAND, null);
        addTplRow(project, t1, ITEM, null);
        SaveServiceHelper.save(new DynamicObject[] { project });
        // A synthesis bid-document record on the project is what makes the copy below add the
        // tnd_biddoc_query row.
        save("src_biddoctplf7", "project", project.getPkValue(), "packfiletype", BidDocTypeEnums.SYN_DOC.getValue());
        DynamicObject quote = BusinessDataServiceHelper.newDynamicObject("tnd_quotebill");
        quote.set("template", t2);
        TemplateUtil.createTplEntryData(project, quote);
        // The extra row comes after the two copied rows, as seq 3, and is also given the target's
        // template.
        assertEquals(Arrays.asList("1:" + STAND + ":" + t2Id + ":", "2:" + ITEM + ":" + t2Id + ":",
                "3:tnd_biddoc_query:" + t2Id + ":"), tplRows(quote));
    }

    @Test
    void M21_byComponentKeysCopiesRowsOfSourceTemplate() {
        DynamicObject t1 = template();
        DynamicObject t2 = template();
        DynamicObject source = bill(t1);
        addTplRow(source, t1, STAND, null);
        addTplRow(source, t1, ITEM, null);
        DynamicObject target = bill(t2);
        // Only rows whose component key is in the set are copied, and the flag false leaves
        // srctplid empty.
        TemplateUtil.createTplEntryData(source, target, Collections.singleton(STAND), false);
        assertEquals(Collections.singletonList("1:" + STAND + ":" + t2.getPkValue() + ":"), tplRows(target));

        // a row without a component is copied without one
        DynamicObject noComponent = source.getDynamicObjectCollection("tplentry").addNew();
        noComponent.set("tmp_template", t1);
        noComponent.set("tmp_bizobject", NOTIFY);
        DynamicObject target2 = bill(t2);
        TemplateUtil.createTplEntryData(source, target2, Collections.singleton(NOTIFY), false);
        assertEquals(Collections.singletonList("1:" + NOTIFY + ":" + t2.getPkValue() + ":"), tplRows(target2));
        assertNull(target2.getDynamicObjectCollection("tplentry").get(0).get("tmp_component"));
    }

    @Test
    void M22_defaultTemplateOfNode() {
        DynamicObject node = save("pds_biznode", "number", "N1");
        // The disabled template of the same node is passed over in favour of the enabled one.
        save("pds_tplconfig", "enable", "0", "biznode", node);
        DynamicObject template = save("pds_tplconfig", "enable", "1", "biznode", node);
        BillView view = Host.openView(BILL, null, null, null);
        TemplateUtil.setDefaultTemplate(view.getModel(), "N1");
        assertEquals(template.getPkValue(), ((DynamicObject) view.getModel().getValue("template")).getPkValue());
        // Setting the default template must not mark the model as changed.
        assertFalse(view.getModel().getDataChanged());
        assertEquals(template.getPkValue(), TemplateUtil.getDefaultTemplate("N1").getPkValue());
        // A node number with no template gives null.
        assertNull(TemplateUtil.getDefaultTemplate("N2"));
    }

    @Test
    void M23_fillsEntryGridFromSourceRows() {
        DynamicObject s1 = save("bd_supplier", "name", "S1");
        DynamicObject s2 = save("bd_supplier", "name", "S2");
        DynamicObject r1 = save(SOURCE, "supplier", s1, "qty", 2);
        DynamicObject r2 = save(SOURCE, "supplier", s2, "qty", 5);
        BillView view = Host.openView(STAND, null, null, null);
        QFilter all = new QFilter("qty", ">", 0);
        // This overload fills entryentity from SOURCE rows sorted by qty descending: 5 before 2,
        // so S2's row comes first.
        TemplateUtil.loadCompEntryData(view, SOURCE, all, Collections.<String>emptySet(), "qty desc");
        // Compared with compareTo so that a scale difference such as "5" against "5.00" does not
        // fail the check.
        assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(column(view, "qty").get(0))));
        // supplierpk holds the supplier id and srcbillid the id of the source row each grid row
        // came from.
        assertEquals(Arrays.asList(s2.getString("id"), s1.getString("id")), column(view, "supplierpk"));
        assertEquals(Arrays.asList(r2.getString("id"), r1.getString("id")), column(view, "srcbillid"));
        // Fields named in the set are left unfilled, and the true flag appends, so the two new
        // rows at index 2 and 3 have qty "0".
        TemplateUtil.loadCompEntryData(view, SOURCE, all, Collections.singleton("qty"), "entryentity", "qty", true);
        assertEquals(Arrays.asList("0", "0"), column(view, "qty").subList(2, 4));
        // Passing false then true replaces the grid, here with the one row whose qty is above 4,
        // and puts the source row's id in the row's id field.
        TemplateUtil.loadCompEntryData(view, SOURCE, new QFilter("qty", ">", 4), Collections.<String>emptySet(),
                "entryentity", "qty", false, true);
        assertEquals(Collections.singletonList(r2.getString("id")), column(view, "id"));
    }

    @Test
    void M23_replaceClearsRowsWhenNothingMatches() {
        save(SOURCE, "qty", 2);
        BillView view = Host.openView(STAND, null, null, null);
        // The five-argument overload replaces the grid rows.
        TemplateUtil.loadCompEntryData(view, SOURCE, new QFilter("qty", ">", 0), Collections.<String>emptySet(), "qty");
        assertEquals(1, view.getModel().getEntryEntity("entryentity").size());
        // No source row matches, and the grid is cleared instead of keeping the earlier row.
        TemplateUtil.loadCompEntryData(view, SOURCE, new QFilter("qty", ">", 9), Collections.<String>emptySet(), "qty");
        assertEquals(0, view.getModel().getEntryEntity("entryentity").size());
    }
}
