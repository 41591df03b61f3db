/*
 * Runs the helpers of PdsCommonUtils against data each test saves itself, opening form views where
 * a helper needs a model or a view. The helpers fall into groups: project status and flow-config
 * switches, organisation and permission filters, value conversions and builders, duplicate-row
 * checks, collection and math helpers, save/load wrappers, copying values between objects, entries
 * and models, and field-mapper, node, role and component lookups. Services and Host are set up
 * inside a test to shape organisation views, permission orgs, permission filters and code rules
 * before the helper under test runs. The small builders below (create, store, set, billnos, flow,
 * status) set up the data and read the results back.
 */
package kd.scm.pds.common.util;

import static kd.scm.pds.common.util.PdsCommonUtils.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Services;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.enums.BidOpenStatusEnums;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.extplugin.ExtPluginContext;

/** PdsCommonUtils jobs on data the test saves (views opened where a job needs one). */
class PdsCommonUtilsTest extends HostTest {

    private static DynamicObject create(String entity) {
        return BusinessDataServiceHelper.newDynamicObject(entity);
    }

    private static DynamicObject store(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    @SafeVarargs
    private static <T> Set<T> set(T... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * Runs the filter against src_project and returns the billnos sorted by billno, so assertions
     * can compare plain ordered lists.
     */
    private static List<String> billnos(QFilter filter) {
        List<String> billnos = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("src_project", "billno", filter.toArray(), "billno")) {
            billnos.add(row.getString("billno"));
        }
        return billnos;
    }

    /** A flow config with extension parameters (key, value, ...) and the nodes given. */
    private static DynamicObject flow(Object[] nodes, String... params) {
        DynamicObject flow = create("pds_flowconfig");
        for (Object node : nodes) {
            flow.getDynamicObjectCollection("entryentity").addNew().set("biznode", node);
        }
        // params are read as key/value pairs, so an odd count would index past the end on the last
        // key.
        for (int i = 0; i < params.length; i += 2) {
            DynamicObject row = flow.getDynamicObjectCollection("extparamentry").addNew();
            row.set("paramkey", params[i]);
            row.set("paramvalue", params[i + 1]);
        }
        return store(flow);
    }

    /**
     * Reads billstatus fresh from the store, not from the object in memory, so it shows what an
     * operation actually saved.
     */
    private static String status(DynamicObject bill) {
        return QueryServiceHelper.queryOne("src_project", "billstatus", new QFilter("id", "=", bill.getPkValue()).toArray())
                .getString("billstatus");
    }

    /**
     * A project counts as closed or terminated only when its bizstatus holds one of those two enum
     * values. Status "B" gives false, and so does id 0, which matches no saved project.
     */
    @Test
    void U2_closedOrTerminatedProject() {
        DynamicObject closed = save("src_project", "bizstatus", ProcessStatusEnums.CLOSED.getValue());
        DynamicObject stopped = save("src_project", "bizstatus", ProcessStatusEnums.TERMINATED.getValue());
        DynamicObject running = save("src_project", "bizstatus", "B");
        assertTrue(isCloseOrTerminated(closed.getLong("id")));
        assertTrue(isCloseOrTerminated(stopped.getLong("id")));
        assertFalse(isCloseOrTerminated(running.getLong("id")));
        assertFalse(isCloseOrTerminated(0L));
    }

    /**
     * getPurchaseOrg returns 0 until org view "02" includes the current org. setDefaultOrg leaves
     * org unset until permission orgs are given, and then picks buyer. savePurOrg moves the
     * org_tmp value into org. With permission on buyer, the org filter keeps only P1. With the
     * all-orgs switch on it keeps P1 and P2, but still not P3, whose org 99 was never saved.
     */
    @Test
    void U3_purchaseOrgDefaultAndFilter() {
        long buyer = save("bos_org", "name", "Buyers").getLong("id");
        long other = save("bos_org", "name", "Others").getLong("id");
        RequestContext.get().setOrgId(buyer);
        assertEquals(0L, getPurchaseOrg());
        Services.setOrgView("02", buyer, other);
        assertEquals(buyer, getPurchaseOrg());
        IDataModel model = Host.openView("src_project", null, null, null).getModel();
        setDefaultOrg(model, "src_project");
        assertNull(model.getValue("org"));
        Services.setPermOrgs(false, buyer);
        setDefaultOrg(model, "src_project");
        assertEquals(buyer, model.getDataEntity().getLong("org.id"));
        model.setValue("org_tmp", other);
        savePurOrg(model);
        assertEquals(other, model.getDataEntity().getLong("org.id"));
        save("src_project", "billno", "P1", "org", buyer);
        save("src_project", "billno", "P2", "org", other);
        save("src_project", "billno", "P3", "org", 99L);
        assertEquals(Arrays.asList("P1"), billnos(setOrgFilter("org", "src_project")));
        Services.setPermOrgs(true);
        assertEquals(Arrays.asList("P1", "P2"), billnos(setOrgFilter("org", "src_project")));
    }

    /**
     * With no permission filters registered, the list filter is null. Once they are registered,
     * the null in the middle is skipped and the rest are joined with AND, leaving only P2: it is a
     * Pumps bill and not P1. The join helpers skip null parts, and an all-null AND gives null. The
     * OR example matches P1 by billno and P3 by bidname.
     */
    @Test
    void U4_permissionAndJoinedFilters() {
        save("src_project", "billno", "P1", "bidname", "Pumps");
        save("src_project", "billno", "P2", "bidname", "Pumps");
        save("src_project", "billno", "P3", "bidname", "Valves");
        assertNull(setListPermissionFilter("src_project", "app"));
        Services.setPermissionFilters("src_project", new QFilter("bidname", "=", "Pumps"), null,
                new QFilter("billno", "!=", "P1"));
        assertEquals(Arrays.asList("P2"), billnos(setListPermissionFilter("src_project", "app")));
        assertNull(joinFilterByAnd(null, null));
        assertEquals(Arrays.asList("P2"), billnos(joinFilterByAnd(null, new QFilter("bidname", "=", "Pumps"),
                new QFilter("billno", "=", "P2"))));
        assertEquals(Arrays.asList("P1", "P3"), billnos(joinFilterByOr(new QFilter("billno", "=", "P1"), null,
                new QFilter("bidname", "=", "Valves"))));
    }

    /**
     * Only enabled ext-data records are returned, so U7-OLD gives null. The second lookup for
     * U7-TEC succeeds after Host.reset, which the test uses to show the value comes from a cache.
     */
    @Test
    void U7_extDataLookupIsCached() {
        save("pds_extdata", "number", "U7-TEC", "name", "Technical", "enable", "1");
        save("pds_extdata", "number", "U7-OLD", "name", "Old", "enable", "0");
        assertEquals("Technical", getSrmExtData("U7-TEC").getString("name"));
        assertNull(getSrmExtData("U7-OLD"));
        Host.reset(USER, "tester");
        assertEquals("Technical", getSrmExtData("U7-TEC").getString("name"));
    }

    /**
     * Conversions fall back instead of throwing: "12.5" becomes 0L, "x" becomes 0, and the
     * unparsable set element "x" becomes 0L. object2Boolean accepts "1", "true" and Boolean.TRUE,
     * but not "TRUE" or null. object2String uses the default for blank input, returns "" for null
     * with no default, and takes the first element of a list. buildString skips null and blank
     * parts, so it builds "a1". isEqualOrContain does no type conversion, so 5 and "5" don't
     * match. getLoginIp takes the first address of a comma list and gives null for blank input.
     */
    @Test
    void U8_conversionsAndBuilders() {
        assertEquals(12L, object2Long("12"));
        assertEquals(0L, object2Long("12.5"));
        assertEquals(7, object2Integer(7L));
        assertEquals(0, object2Integer("x"));
        assertTrue(object2Boolean("1") && object2Boolean("true") && object2Boolean(Boolean.TRUE));
        assertFalse(object2Boolean("TRUE") || object2Boolean(null));
        assertEquals("d", object2String(" ", "d"));
        assertEquals("", object2String(null, null));
        assertEquals("a", object2String(Arrays.asList("a", "b"), null));
        assertEquals("5", object2String(5, null));
        assertEquals(set(1L, 2L, 0L), object2Set("[1,\"2\",\"x\"]"));
        assertEquals(set("a", "b"), buildSet("a", "b"));
        assertEquals(set(3L), buildSet(3L, 3L));
        assertEquals("a1", buildString("a", null, " ", 1));
        Long p1 = save("src_project").getLong("id");
        Long p2 = save("src_project").getLong("id");
        assertArrayEquals(new Long[] {p1, p2}, getPkIds(QueryServiceHelper.query("src_project", "id", null, "id")));
        assertTrue(isEqualOrContain("a", "a") && isEqualOrContain(Arrays.asList("a", "b"), "b")
                && isEqualOrContain(set("c"), "c"));
        assertFalse(isEqualOrContain(5, "5") || isEqualOrContain(null, "a") || isEqualOrContain("a", " "));
        assertEquals("10.0.0.1", getLoginIp("10.0.0.1,10.0.0.2"));
        assertNull(getLoginIp(" "));
    }

    /**
     * The non-project bill list has seven entries, among them tnd_quotebill and src_bidchange.
     */
    @Test
    void U11_notProjectBills() {
        assertTrue(isNotProjectBill("tnd_quotebill") && isNotProjectBill("src_bidchange"));
        assertFalse(isNotProjectBill("src_project"));
        assertEquals(7, getNotProjectBill().size());
    }

    /**
     * Builds entry rows on a fresh, unsaved project, so the duplicate checks see rows that were
     * never stored.
     */
    private static DynamicObjectCollection items(String... materials) {
        DynamicObjectCollection rows = create("src_project").getDynamicObjectCollection("entryentity");
        for (String material : materials) {
            rows.addNew().set("material", material);
        }
        return rows;
    }

    /**
     * For A, B, A, A, each later copy of an earlier key is reported by its 1-based position,
     * giving rows 3 and 4, while the first A is not listed. Adding qty to the key makes row 3 (A,
     * 2) unique, so only row 4 still repeats row 1. Once row 4 has qty 3 every key differs, succed
     * is true and the message is "".
     */
    @Test
    void U14_duplicateEntryRows() {
        DynamicObjectCollection rows = items("A", "B", "A", "A");
        Map<String, Object> result = isRepeatForEntry(rows, "material", null, null);
        assertEquals(false, result.get("succed"));
        assertEquals("Items 分录中这些行重复了，请检查： 第3行，第4行", result.get("message"));
        rows.get(2).set("qty", 2);
        assertEquals("Items 分录中这些行重复了，请检查： 第4行", isRepeatForEntry(rows, "material", "qty", null).get("message"));
        rows.get(3).set("qty", 3);
        assertEquals(true, isRepeatForEntry(rows, "material", "qty", "seq").get("succed"));
        assertEquals("", isRepeatForEntry(rows, "material", "qty", null).get("message"));
    }

    /**
     * The blank first row takes position 1, so the second "A" is reported as row 3. In the
     * template entry, rows 1 and 3 share bizobject and component, so row 3 is reported. Rows 4 and
     * 5, which both hold nulls, are not reported against each other.
     */
    @Test
    void U14_blankRowsStillCountInRowNumbers() {
        assertEquals("Items 分录中这些行重复了，请检查： 第3行",
                isRepeatForEntry(items("", "A", "A"), "material", null, null).get("message"));
        DynamicObject reg1 = store(create("pds_compreg"));
        DynamicObject reg2 = store(create("pds_compreg"));
        DynamicObjectCollection tpl = create("src_project").getDynamicObjectCollection("tplentry");
        for (DynamicObject reg : Arrays.asList(reg1, reg2, reg1, null, null)) {
            DynamicObject row = tpl.addNew();
            row.set("tmp_bizobject", reg == null ? null : "compA");
            row.set("tmp_component", reg);
        }
        Map<String, Object> result = isRepeatForEntry(tpl, "tmp_bizobject", "tmp_component", null);
        assertEquals(false, result.get("succed"));
        assertTrue(((String) result.get("message")).endsWith("： 第3行"));
    }

    /**
     * sortDescend and sortAscend order the map by value: 10, 5, 2 gives b, c, a. splitList with
     * size 2 turns five items into [1,2], [3,4], [5], and a null list gives an empty result.
     * distinctByKey keeps the first element for each key, so "ac" is dropped after "ab".
     * isEqualCollection compares element counts as well as members, so [1] differs from [1,1].
     * getMoreThanHalfCount is n/2+1 for positive n: 10 gives 6, 3 gives 2, 1 gives 1, and 0 gives
     * 0.
     */
    @Test
    void U16_collectionAndMathHelpers() {
        Map<String, Integer> scores = new LinkedHashMap<>();
        scores.put("a", 2);
        scores.put("b", 10);
        scores.put("c", 5);
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<>(sortDescend(scores).keySet()));
        assertEquals(Arrays.asList("a", "c", "b"), new ArrayList<>(sortAscend(scores).keySet()));
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)),
                splitList(Arrays.asList(1, 2, 3, 4, 5), 2));
        assertTrue(splitList(null, 2).isEmpty());
        assertEquals(set(2), getIntersectSet(set(1, 2), set(2, 3)));
        assertTrue(getIntersectSet(null, set(1)).isEmpty());
        assertEquals(Arrays.asList("ab", "b"), Stream.of("ab", "ac", "b")
                .filter(distinctByKey(s -> s.charAt(0))).collect(Collectors.toList()));
        assertTrue(isEqualCollection(Arrays.asList(1, 2), Arrays.asList(2, 1)));
        assertFalse(isEqualCollection(Arrays.asList(1, 2), Arrays.asList(1, 3)));
        assertFalse(isEqualCollection(Arrays.asList(1), Arrays.asList(1, 1)));
        assertFalse(isEqualCollection(Arrays.asList("a", "a", "b"), Arrays.asList("a", "b", "b")));
        assertTrue(isEqualCollection(Arrays.asList("a", "b", "b"), Arrays.asList("b", "a", "b")));
        int[][] halves = {{10, 6}, {3, 2}, {0, 0}, {1, 1}, {6, 4}, {14, 8}, {22, 12}};
        for (int[] half : halves) {
            assertEquals(half[1], getMoreThanHalfCount(half[0]), "count " + half[0]);
        }
    }

    /**
     * Every save wrapper returns null for null or empty input, and each of the three overloads
     * saves one project. A blank or unknown project number gives 0L. getPreviousObjs reloads the
     * stored row, so it still shows "P-1" after the change made in memory. A query that matches
     * nothing gives null, not an empty array. setPrimaryKey gives a new entry row a positive id.
     */
    @Test
    void U18_saveAndLoadWrappers() {
        assertNull(saveDynamicObjects((DynamicObject) null));
        assertNull(saveDynamicObjects(new ArrayList<DynamicObject>()));
        assertNull(saveDynamicObjects(new DynamicObject[0]));
        DynamicObject p1 = create("src_project");
        p1.set("billno", "P-1");
        DynamicObject p2 = create("src_project");
        p2.set("billno", "P-2");
        DynamicObject p3 = create("src_project");
        p3.set("billno", "P-3");
        saveDynamicObjects(p1);
        saveDynamicObjects(new DynamicObject[] {p2});
        saveDynamicObjects(Collections.singletonList(p3));
        assertEquals(3, QueryServiceHelper.query("src_project", "id", null).size());
        assertEquals(p2.getLong("id"), getProjectIdByProjectNo("P-2"));
        assertEquals(0L, getProjectIdByProjectNo(" "));
        assertEquals(0L, getProjectIdByProjectNo("P-9"));
        p1.set("billno", "changed");
        assertEquals("P-1", getPreviousObjs(new DynamicObject[] {p1})[0].getString("billno"));
        assertEquals(2, loadBillObjsByQFilter("src_project", new QFilter("billno", "in", Arrays.asList("P-1", "P-3"))).length);
        assertNull(loadBillObjsByQFilter("src_project", new QFilter("billno", "=", "P-9")));
        assertEquals("P-3", loadBillObjsByIdSet("src_project", Collections.singleton(p3.getLong("id")))[0].getString("billno"));
        long supplier = save("bd_supplier", "number", "S1").getLong("id");
        assertEquals(supplier, getBasedataIdByNumber("bd_supplier", "S1"));
        assertEquals(0L, getBasedataIdByNumber("bd_supplier", "S9"));
        DynamicObject row = p1.getDynamicObjectCollection("entryentity").addNew();
        setPrimaryKey(row);
        assertTrue(row.getLong("id") > 0);
    }

    /**
     * The first call leaves billno blank because it is in the exclusion set, while supplier is
     * copied as a reference. With the suffix "_old", values land in fields named billno_old and
     * supplier_old, the supplier as its id, and seq is set to 0.
     */
    @Test
    void U21_copyValuesBetweenObjectsAndEntries() {
        long supplier = save("bd_supplier", "number", "S1").getLong("id");
        DynamicObject quote = save("tnd_quotebill", "billno", "Q-1", "supplier", supplier);
        DynamicObject copy = create("tnd_quotebill");
        copyDynamicObjectValue(quote, copy, Arrays.asList("billno", "supplier"), Collections.singleton("billno"), -1);
        assertEquals(supplier, copy.getLong("supplier.id"));
        assertEquals("", copy.getString("billno"));
        DynamicObject snapshot = create("tnd_quotesnapshot");
        copyDynamicObjectValue(quote, snapshot, Arrays.asList("billno", "supplier"), null, 0, "_old");
        assertEquals("Q-1", snapshot.getString("billno_old"));
        assertEquals(supplier, snapshot.getLong("supplier_old"));
        assertEquals(0, snapshot.getInt("seq"));

        DynamicObject project = create("src_project");
        DynamicObjectCollection items = project.getDynamicObjectCollection("entryentity");
        items.addNew().set("material", "M1");
        items.get(0).set("qty", 2);
        items.addNew().set("material", "M2");
        DynamicObject bidopen = create("src_bidopen");
        bidopen.getDynamicObjectCollection("entryentity").addNew().set("material", "stale");
        // The entry copy drops the stale target row and renumbers seq from 1. It leaves the
        // excluded qty at zero rather than carrying over 2.
        copyDynamicObjectEntryValue(null, project, "entryentity", bidopen, "entryentity", Collections.singleton("qty"));
        DynamicObjectCollection rows = bidopen.getDynamicObjectCollection("entryentity");
        assertEquals(Arrays.asList("M1", 1, "M2", 2), Arrays.asList(rows.get(0).getString("material"),
                rows.get(0).getInt("seq"), rows.get(1).getString("material"), rows.get(1).getInt("seq")));
        assertEquals(0, BigDecimal.ZERO.compareTo(rows.get(0).getBigDecimal("qty")));
        DynamicObject quoteRow = quote.getDynamicObjectCollection("entryentity").addNew();
        // A "source|target" entry copies the source field into a differently named target field,
        // so qty 2 lands in price, and seq is set to the given 3.
        copyDynamicObjectValue2(items.get(0), quoteRow, Arrays.asList("material", "qty|price"), null, 3, null);
        assertEquals(Arrays.asList("M1", "2", 3), Arrays.asList(quoteRow.getString("material"),
                quoteRow.getBigDecimal("price").toPlainString(), quoteRow.getInt("seq")));
        DynamicObject row3 = items.addNew();
        // Copying all row properties except id, with seq 5, duplicates M1 into a third row. That
        // third row is why the clones further down hold three rows.
        copyDynamicObjectValue(items.get(0), row3, items.getDynamicObjectType().getProperties(), set("id"), 5);
        assertEquals(Arrays.asList("M1", 5), Arrays.asList(row3.getString("material"), row3.getInt("seq")));
        IDataModel model = Host.openView("src_project", null, null, null).getModel();
        model.createNewEntryRow("entryentity");
        model.createNewEntryRow("entryentity");
        // The model variant writes into entry row index 1 only, so row 0 keeps its empty material.
        // The excluded qty stays zero.
        copyDynamicObjectValue(items.get(0), Arrays.asList("material", "qty"), Collections.singleton("qty"), model, 1);
        assertEquals(Arrays.asList("", "M1"), Arrays.asList(model.getValue("material", 0), model.getValue("material", 1)));
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) model.getValue("qty", 1)));

        // Changing the clone leaves the source row as M1, so the cloned rows are separate objects.
        // Both clone helpers keep the row order.
        DynamicObjectCollection clone = cloneCols(project, "entryentity");
        clone.get(0).set("material", "X");
        assertEquals(Arrays.asList(3, "M1"), Arrays.asList(clone.size(), items.get(0).getString("material")));
        assertEquals(3, cloneCols(items).size());
        assertEquals("M2", cloneAttachment(project, "entryentity").get(1).getString("material"));
        assertEquals("M2", cloneAttachment(items).get(1).getString("material"));
        setObjectValueFromMap(project, Collections.<String, Object>singletonMap("bidname", "Pumps"));
        // A null map changes nothing, so bidname keeps the "Pumps" set just before.
        setObjectValueFromMap(project, null);
        assertEquals("Pumps", project.getString("bidname"));
        project.set("billno", "P-1");
        // Only the named fields are cleared, so bidname becomes null and billno is kept.
        cleanExcludedFieldValue(project, Collections.singleton("bidname"));
        assertNull(project.getString("bidname"));
        assertEquals("P-1", project.getString("billno"));
    }

    /**
     * Saves an enabled src_project to src_bidopen field mapper. fields are read as source/target
     * pairs, one entry row per pair.
     */
    private static void mapper(String number, boolean isDefault, String status, String... fields) {
        DynamicObject mapper = create("pds_fieldmapper");
        mapper.set("number", number);
        mapper.set("sourcebill", "src_project");
        mapper.set("targetbill", "src_bidopen");
        mapper.set("status", status);
        mapper.set("enable", "1");
        mapper.set("isdefault", isDefault);
        for (int i = 0; i < fields.length; i += 2) {
            DynamicObject row = mapper.getDynamicObjectCollection("entryentity").addNew();
            row.set("sourcefield", fields[i]);
            row.set("targetfield", fields[i + 1]);
        }
        store(mapper);
    }

    /**
     * Only the default mapper with status "C" is used, so M0 (not default) and M2 (status "A") are
     * ignored. M1 has three rows. The source-field list skips the row whose source is blank. The
     * pair list keeps only "billno|srcbillno", where both sides are filled. A pair of bills with
     * no mapper gives null from all three lookups.
     */
    @Test
    void U22_fieldMapperOfDefaultAuditedMapper() {
        mapper("M0", false, "C", "bidname", "remark");
        mapper("M1", true, "C", "billno", "srcbillno", "", "remark", "bidname", "");
        mapper("M2", true, "A", "billno", "billno");
        assertEquals(3, getFieldMapperRows("src_project", "src_bidopen").size());
        assertEquals(Arrays.asList("billno", "bidname"), getPropertiesFromFieldMapper("src_project", "src_bidopen"));
        assertEquals(Arrays.asList("billno|srcbillno"), getPropertiesFromFieldMapper2("src_project", "src_bidopen"));
        assertNull(getFieldMapperRows("src_project", "tnd_quotebill"));
        assertNull(getPropertiesFromFieldMapper("src_project", "tnd_quotebill"));
        assertNull(getPropertiesFromFieldMapper2("src_project", "tnd_quotebill"));
    }

    /**
     * Only the package record named "ByItem" for this project is returned, not the one for project
     * 99. managetype "2" makes a project count as by-package, while a new project does not. The
     * supplier/package key joins the supplier and package ids with "_", or gives the supplier id
     * alone when the flag is false.
     */
    @Test
    void U23_packageAndSupplierKeys() {
        long project = save("src_project", "managetype", "2").getLong("id");
        save("src_packagef7", "project", project, "packagename", "Lot 1", "package", 71L);
        DynamicObject byItem = save("src_packagef7", "project", project, "packagename", "ByItem", "package", 72L);
        save("src_packagef7", "project", 99L, "packagename", "ByItem");
        assertEquals(byItem.getPkValue(), getNoPackageNameObj(project).getPkValue());
        assertTrue(isByPackage(BusinessDataServiceHelper.loadSingle(project, "src_project")));
        assertFalse(isByPackage(create("src_project")));
        DynamicObject row = create("src_purlistf7");
        row.set("supplier", 100L);
        row.set("package", 7L);
        assertEquals("100_7", getSup_Pkg_Key(row, true));
        assertEquals("100", getSup_Pkg_Key(row, false));
    }

    /**
     * A registration is found only when it is enabled and both the node's bizobject and its own
     * bizobject match. Null arguments still return the one enabled registration. The title comes
     * from the registration's name. Without an enabled match, src_bidopen gives "Bid opening". A
     * registration passed directly supplies its own name.
     */
    @Test
    void U25_componentRegistrationTitles() {
        for (String entity : new String[] {"src_project", "src_project_man", "src_bidopen"}) {
            save("bos_entityobject", "id", entity, "number", entity);
        }
        DynamicObject node = save("pds_biznode", "bizobject", "src_project");
        DynamicObject members = save("pds_compreg", "enable", "1", "name", "Members", "biznode", node, "bizobject",
                "src_project_man");
        save("pds_compreg", "enable", "0", "name", "Old", "biznode", node, "bizobject", "src_bidopen");
        assertEquals(members.getPkValue(), getCompRegData("src_project", "src_project_man").getPkValue());
        assertEquals(members.getPkValue(), getCompRegData(null, null).getPkValue());
        assertNull(getCompRegData("src_project", "src_bidopen"));
        assertNull(getCompRegData("src_bidopen", "src_project_man"));
        assertEquals("Members", getShowCompTitle("src_project", "src_project_man", null));
        assertEquals("Bid opening", getShowCompTitle("src_project", "src_bidopen", null));
        assertEquals("Own", getShowCompTitle(null, null, save("pds_compreg", "name", "Own")));
    }

    /**
     * When 0 to 8 are taken, a one-digit code can only be "9", and the new code is added to the
     * set. A length of 0 yields a four-digit code that doesn't start with 0, and it is also
     * recorded in the set.
     */
    @Test
    void U27_randomCodeAvoidsExistingCodes() {
        Set<String> codes = set("0", "1", "2", "3", "4", "5", "6", "7", "8");
        assertEquals("9", generateRandomCode(1, codes));
        assertTrue(codes.contains("9"));
        String code = generateRandomCode(0, codes);
        assertTrue(code.matches("[1-9][0-9]{3}") && codes.contains(code));
    }

    /**
     * Both switches are read from the project's flow config extension parameters, and a project
     * with no flow gives false. Without the parameter, the purchase-list switch is still false
     * while openstatus is NOOPEN or NEGOTIATE, and true once it is "C". p1 has only a
     * supplier-open row and counts as open. p2 has a package row with aptopen false and is not
     * open despite its supplier row, until a second package row with aptopen true is saved.
     */
    @Test
    void U28_flowConfigSwitches() {
        DynamicObject bySupplier = flow(new Object[0], "isopenbysupplier", "1", "isShowPurlistItemBeforeOpen", "true");
        DynamicObject plain = flow(new Object[0]);
        String noOpen = BidOpenStatusEnums.NOOPEN.getValue();
        DynamicObject p1 = save("src_project", "srctype", bySupplier.getPkValue(), "openstatus", noOpen);
        DynamicObject p2 = save("src_project", "srctype", plain.getPkValue(), "openstatus", noOpen);
        assertTrue(isOpenBySupplier(p1));
        assertFalse(isOpenBySupplier(p2) || isOpenBySupplier(create("src_project")));
        assertTrue(isShowPurlistItemBeforeOpen(p1));
        assertFalse(isShowPurlistItemBeforeOpen(p2));
        p2.set("openstatus", BidOpenStatusEnums.NEGOTIATE.getValue());
        assertFalse(isShowPurlistItemBeforeOpen(p2));
        p2.set("openstatus", "C");
        assertTrue(isShowPurlistItemBeforeOpen(p2));
        save("src_supplieropen", "billid", p1.getLong("id"), "aptopen", true);
        save("src_bidopenpackage", "billid", p2.getLong("id"), "aptopen", false);
        save("src_supplieropen", "billid", p2.getLong("id"), "aptopen", true);
        assertTrue(isOpenApt(p1));
        assertFalse(isOpenApt(p2));
        save("src_bidopenpackage", "billid", p2.getLong("id"), "aptopen", true);
        assertTrue(isOpenApt(p2));
    }

    /**
     * Saves a business role linked to the given node by one entry row. number, status and enable
     * are what the role lookups filter on.
     */
    private static DynamicObject role(String number, String status, boolean enable, DynamicObject node) {
        DynamicObject role = create("pds_bizrole");
        role.set("number", number);
        role.set("status", status);
        role.set("enable", enable);
        role.getDynamicObjectCollection("entryentity").addNew().set("biznode", node.getPkValue());
        return store(role);
    }

    /**
     * The node lookups go from entity name to node number or id and back. A miss gives null, or 0L
     * for the id lookup. Of the three roles on the node, only the audited and enabled JUDGE is
     * returned. Bidders come from clarify rows of this project with entrystatus "A", so 12 (status
     * "E") and 13 (project 99) are left out. getSupUser adds the user ids of the given
     * supplier-user records to the passed set, and an empty id set adds nothing.
     */
    @Test
    void U29_nodeRoleAndUserLookups() {
        save("bos_entityobject", "id", "src_bidopen", "number", "src_bidopen");
        DynamicObject node = save("pds_biznode", "number", "BIDOPEN", "bizobject", "src_bidopen");
        long nodeId = node.getLong("id");
        assertEquals("BIDOPEN", getNodeNoByEntityName("src_bidopen"));
        assertNull(getNodeNoByEntityName("src_project"));
        assertEquals(nodeId, getNodeIdByEntityName("src_bidopen"));
        assertEquals(0L, getNodeIdByEntityName("src_project"));
        assertEquals("src_bidopen", getNodeEntityNameById(nodeId));
        assertNull(getNodeEntityNameById(-1L));
        DynamicObject judge = role("JUDGE", "C", true, node);
        role("OLD", "C", false, node);
        role("DRAFT", "A", true, node);
        assertEquals(set(judge.getLong("id")), getBizRoleIdSetByEntityName("src_bidopen"));
        assertNull(getBizRoleIdSetByEntityName("src_project"));
        long project = save("src_project").getLong("id");
        save("src_memberclarify", "project", project, "bizrole", judge.getPkValue(), "bidder", 11L, "entrystatus", "A");
        save("src_memberclarify", "project", project, "bizrole", judge.getPkValue(), "bidder", 12L, "entrystatus", "E");
        save("src_memberclarify", "project", 99L, "bizrole", judge.getPkValue(), "bidder", 13L, "entrystatus", "A");
        assertEquals(set(11L), getBiddersByRoleNumber(project, "JUDGE"));
        assertNull(getBiddersByRoleNumber(project, "OLD"));
        long supUser = save("pur_supuser", "user", 21L).getLong("id");
        save("pur_supuser", "user", 22L);
        Set<Long> users = set(1L);
        getSupUser(set(supUser), users);
        getSupUser(Collections.<Long>emptySet(), users);
        assertEquals(set(1L, 21L), users);
    }

    /** A project in that status whose flow holds the project node. */
    private static DynamicObject flowProject(String status) {
        save("bos_entityobject", "id", "src_project", "number", "src_project");
        DynamicObject node = save("pds_biznode", "number", "PROJECT", "bizobject", "src_project");
        return save("src_project", "billstatus", status, "srctype", flow(new Object[] {node.getPkValue()}).getPkValue());
    }

    /**
     * Audit moves the saved status from "A" to "C", and unaudit moves it back. Unaudit also takes
     * a submitted "B" bill back to "A". A project without a flow config gives null from both, and
     * its status stays "A".
     */
    @Test
    void U30_operationsAndStatus() {
        DynamicObject saved = flowProject("A");
        OperationResult audited = auditCurrentNode(saved.getLong("id"), saved, "src_project");
        assertTrue(audited.isSuccess());
        assertEquals("C", status(saved));
        assertTrue(unAuditCurrentNode(saved.getLong("id"), saved, "src_project").isSuccess());
        assertEquals("A", status(saved));
        DynamicObject submitted = save("src_project", "billstatus", "B", "srctype", saved.get("srctype"));
        assertTrue(unAuditCurrentNode(submitted.getLong("id"), submitted, "src_project").isSuccess());
        assertEquals("A", status(submitted));
        DynamicObject noFlow = save("src_project", "billstatus", "A");
        assertNull(auditCurrentNode(noFlow.getLong("id"), noFlow, "src_project"));
        assertNull(unAuditCurrentNode(noFlow.getLong("id"), noFlow, "src_project"));
        assertEquals("A", status(noFlow));

        // doOperation gives null for a null bill. The first submit succeeds, and a second submit
        // of the same bill fails.
        assertNull(doOperation(null, "submit"));
        assertTrue(doOperation(noFlow, "submit").isSuccess());
        OperationResult failed = doOperation(noFlow, "submit");
        assertFalse(failed.isSuccess());
        StringBuilder sb = new StringBuilder("Errors:\n");
        // Each error or validation message is appended to the builder followed by a newline.
        buildOpErrorMessage(failed, sb);
        assertEquals("Errors:\n" + failed.getAllErrorOrValidateInfo().get(0).getMessage() + "\n", sb.toString());
        // null, a new bill and a bill in status "A" all count as being in save status. The
        // submitted bill reloaded from the store does not.
        assertTrue(isSaveStatus(null) && isSaveStatus(create("src_project")) && isSaveStatus(saved));
        assertFalse(isSaveStatus(BusinessDataServiceHelper.loadSingle(noFlow.getPkValue(), "src_project")));

        DynamicObject template = create("pds_tplconfig");
        template.getDynamicObjectCollection("compentry").addNew().set("bizobject", "src_project_man");
        DynamicObject bill = save("src_project", "template", store(template).getPkValue());
        TemplateUtil.createCompData("src_project", bill.getLong("id"), "src_project_man");
        DynamicObject kept = TemplateUtil.createCompData("src_project", noFlow.getLong("id"), "src_project_man");
        // Only the deleted bill's component data goes with it. The component made for noFlow
        // survives, and a null bill is ignored.
        deleteBillAndComp(bill);
        deleteBillAndComp(null);
        assertFalse(QueryServiceHelper.exists("src_project", bill.getPkValue()));
        DynamicObjectCollection components = QueryServiceHelper.query("src_project_man", "id", null);
        assertEquals(1, components.size());
        assertEquals(kept.getLong("id"), components.get(0).getLong("id"));
    }

    /**
     * Audit also works straight from the submitted status "B" and leaves the bill at "C".
     */
    @Test
    void U30_submittedBillIsAudited() {
        DynamicObject submitted = flowProject("B");
        OperationResult result = auditCurrentNode(submitted.getLong("id"), submitted, "src_project");
        assertTrue(result != null && result.isSuccess());
        assertEquals("C", status(submitted));
    }

    /**
     * With no code rule the bill number stays "". With rule "P-" and P-000001 already saved, the
     * next number is P-000002. A stored bill keeps its number when asked again. A new bill
     * carrying the taken P-000001 is moved on to P-000003, because P-000002 is now stored too.
     */
    @Test
    void U31_billNoFromCodeRuleSkipsTakenNumbers() {
        DynamicObject bill = create("src_project");
        setBillNo("src_project", bill);
        assertEquals("", bill.getString("billno"));
        Services.setCodeRule("src_project", "P-");
        save("src_project", "billno", "P-000001");
        setBillNo("src_project", bill);
        assertEquals("P-000002", bill.getString("billno"));
        store(bill);
        setBillNo("src_project", bill);
        assertEquals("P-000002", bill.getString("billno"));
        DynamicObject taken = create("src_project");
        taken.set("billno", "P-000001");
        setBillNo("src_project", taken);
        assertEquals("P-000003", taken.getString("billno"));
    }

    /**
     * List views, the form designer and null are not valid bill views, while src_project is. An
     * empty parameter map converts to null. Tenders are hidden only when the flow sets
     * ishidetenderbeforeopen and the project is not yet open, so status "C" or a flow without the
     * flag shows them.
     */
    @Test
    void U32_miscPredicates() {
        assertFalse(isValidBillType(null));
        assertFalse(isValidBillType(Host.openView("bos_list", null, null, null)));
        assertFalse(isValidBillType(Host.openView("ide_formdesigner", null, null, null)));
        assertTrue(isValidBillType(Host.openView("src_project", null, null, null)));
        ExtPluginContext context = new ExtPluginContext();
        assertNull(convertParamMap(context));
        context.getParamMap().put("billid", 5L);
        assertEquals(Collections.singletonMap("billid", 5L), convertParamMap(context));
        DynamicObject hiding = flow(new Object[0], "ishidetenderbeforeopen", "1");
        DynamicObject project = save("src_project", "srctype", hiding.getPkValue(), "openstatus",
                BidOpenStatusEnums.NOOPEN.getValue());
        assertFalse(isShowTenderBeforeBidOpen(project));
        project.set("openstatus", "C");
        assertTrue(isShowTenderBeforeBidOpen(project));
        project.set("openstatus", BidOpenStatusEnums.NOOPEN.getValue());
        project.set("srctype", flow(new Object[0]).getPkValue());
        assertTrue(isShowTenderBeforeBidOpen(project));
    }
}
