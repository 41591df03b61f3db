/*
 * Tests PdsVieHelper, which supports live bidding on a compete bill. It reads turns, bills and
 * suppliers from stored records, loads and ranks each supplier's latest quote per purchase-list
 * item from the store or from a cache, and writes ranks and optimal quotes into grid rows. It also
 * covers cache flags, per-supplier online, message and commit state, countdown timing, bid counts,
 * and the text of limit-price and trend messages. Most tests start from bidding(), which fixes the
 * clock at T0, saves one project with its compete bill, and returns a context. quotes() and view()
 * then add quote records and a grid, and cache-based tests load from the store and call
 * updateRedis before reading back and ranking.
 */
package kd.scm.pds.common.vie;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.ext.form.control.CountDown;
import kd.bos.form.control.Label;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Services;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.enums.QuoteTurnsEnums;
import kd.scm.pds.common.enums.SrcVieStatusEnums;
import kd.scm.pds.common.enums.VieTurnsEnums;

class PdsVieHelperTest extends HostTest {
    /**
     * Fixed clock in epoch milliseconds; every quote date and countdown in these tests is measured
     * against it.
     */
    private static final long T0 = 1700000000000L;
    /**
     * Id of the saved project, also used as the compete bill's id.
     */
    private long project;
    /**
     * Ids of suppliers S0 to S2; the index is the s argument of quote, view and rank.
     */
    private final long[] sup = new long[3];
    private final long[] item = new long[2];

    /**
     * A project with its compete bill (turn 1 has bidding turns 1 and 2, turn 2 has 1), three
     * suppliers on two purchase-list items, and a context on bidding turn 1 of turn 1.
     */
    private PdsVieContext bidding(String vieType, String taxType) {
        Services.setNow(new Date(T0));
        project = save("src_project", "billno", "P1").getLong("id");
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("src_competebill");
        // The compete bill shares the project's id, so helpers given the project id find this
        // bill.
        bill.set("id", project);
        bill.set("vietype", vieType);
        bill.set("taxtype", taxType);
        bill.set("bidcount", 5);
        // Pairs of (turn, bidding turn): turn 1 has bidding turns 1 and 2, turn 2 has bidding turn
        // 1.
        String[] turns = { "1", "1", "1", "2", "2", "1" };
        for (int i = 0; i < turns.length; i += 2) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentityturns").addNew();
            row.set("turns", turns[i]);
            row.set("vieturns", turns[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] { bill });
        for (int i = 0; i < 3; i++) {
            sup[i] = save("bd_supplier", "name", "S" + i).getLong("id");
        }
        long pack = save("src_package", "name", "K1").getLong("id");
        for (int i = 0; i < 2; i++) {
            item[i] = save("src_purlist", "project", project, "package", pack).getLong("id");
            // One billtype "2" row per item for S0 in turn 1, with parentid "77", which the
            // purchase-list lookups in V3 find.
            save("src_purlistf7", "project", project, "supplier", sup[0], "purlist", item[i], "turns", "1",
                    "billtype", "2", "projectid", String.valueOf(project), "parentid", "77");
        }
        PdsVieContext context = PdsVieHelper.getContextInstance();
        context.setProjectId(project);
        context.setTurns("1");
        context.setVieturns("1");
        // Scheme "2" makes getPurlistIds read items from the store; V3 switches to "1" to read
        // them from the grid instead.
        context.setVieTechScheme("2");
        context.setVieBillObj(PdsVieHelper.getVieBillObj(project));
        return context;
    }

    /** A quote of supplier s on item i, quoted minutes before T0. */
    private DynamicObject quote(int s, int i, String taxPrice, int minutes, int bidCount) {
        // locprice is the taxed price less 10, so "90" stores 80, and quotedate is minutes before
        // T0, which decides which quote of a supplier is the latest.
        return save("src_vie_detailf7", "project", project, "purlist", item[i], "supplier", sup[s], "vieturns", "1",
                "loctaxprice", taxPrice, "locprice", new BigDecimal(taxPrice).subtract(BigDecimal.TEN),
                "taxprice", taxPrice, "note", "n" + s, "quotedate", new Date(T0 - minutes * 60000L),
                "bidcount", bidCount);
    }

    /** Latest taxed prices: item 0: S0 100 (after 120), S1 90, S2 110; item 1: S0 50, S1 70, S2 60. */
    private void quotes() {
        // S0 quotes item 0 twice, 120 at 9 minutes and 100 at 5 minutes before T0, so 100 is the
        // one that ranks.
        quote(0, 0, "120", 9, 1);
        quote(0, 0, "100", 5, 2);
        quote(1, 0, "90", 6, 1);
        quote(2, 0, "110", 7, 1);
        quote(0, 1, "50", 5, 1);
        quote(1, 1, "70", 5, 1);
        quote(2, 1, "60", 5, 1);
    }

    /** The view of the bill with one grid row per item for supplier s. */
    private BillView view(int s) {
        // Opens the saved compete bill by the project id and adds one grid row per item, both for
        // the same supplier.
        BillView view = Host.openView("src_competebill", project, null, null);
        for (int i = 0; i < 2; i++) {
            int row = view.getModel().createNewEntryRow("entryentity");
            view.getModel().setValue("purlist", item[i], row);
            view.getModel().setValue("supplier", sup[s], row);
        }
        return view;
    }

    private Object rank(PdsVieContext context, int i, int s, String field) {
        // Rank entries are keyed "item id|supplier id".
        Object value = context.getQuoteRank().get(item[i] + "|" + sup[s]).get(field);
        // The optimal quote is a record and is reduced to its supplier id so that it compares with
        // the sup values.
        return value instanceof DynamicObject ? ((DynamicObject) value).getLong("supplier") : value;
    }

    private static int cents(Object value) {
        // Price as whole cents, for example "90" gives 9000, so the comparison ignores decimal
        // scale.
        return new BigDecimal(String.valueOf(value)).movePointRight(2).intValue();
    }

    @Test
    void V1_contextIsNewDefaultInstance() {
        PdsVieContext context = PdsVieHelper.getContextInstance();
        assertSame(PdsVieContext.class, context.getClass());
        // Each call gives a new context, so state never leaks between contexts.
        assertNotSame(context, PdsVieHelper.getContextInstance());
    }

    @Test
    void V2_turnsBillsAndSuppliers() {
        bidding("A", "");
        // Turn 2's last bidding turn is "1"; with no turn given the result is "2".
        assertEquals("1", PdsVieHelper.getLastVieTurns(project, "2"));
        assertEquals("2", PdsVieHelper.getLastVieTurns(project, null));
        // Turn 3 has no rows, and an unknown project has no bill, so both fall back to the first
        // bidding turn value.
        assertEquals(VieTurnsEnums.VIE01.getValue(), PdsVieHelper.getLastVieTurns(project, "3"));
        assertEquals(VieTurnsEnums.VIE01.getValue(), PdsVieHelper.getLastVieTurns(project + 1, null));
        assertNull(PdsVieHelper.getVieBillObj(project + 1));
        // The bill's tax type was saved as "", and it reads back as "1".
        assertEquals("1", PdsVieHelper.getTaxType(PdsVieHelper.getVieBillObj(project)));
        // With no negotiation bill yet, the last negotiation turn is "1".
        assertEquals("1", PdsVieHelper.getLastNegTurns(PdsVieHelper.getLastNegTurnsObj(project)));
        save("src_negotiatebill", "project", project, "billstatus", "C", "negotiatetype", "4", "turns", "2");
        save("src_negotiatebill", "project", project, "billstatus", "A", "negotiatetype", "4", "turns", "3");
        // Only the bill with status "C" counts, so the result is turn 2 and not the later turn 3
        // of the status "A" bill.
        assertEquals("2", PdsVieHelper.getLastNegTurns(PdsVieHelper.getLastNegTurnsObj(project)));
        save("src_bidopensupplier", "billid", project, "supplier", sup[0]);
        save("tnd_quotebill", "project", project, "supplier", sup[1], "turns", "2");
        save("tnd_quotebill", "project", project, "supplier", sup[2], "turns", "3");
        // The first negotiation value reads bid-open supplier records, while a turn number reads
        // the quote bills of that turn.
        assertEquals(Collections.singleton(sup[0]),
                PdsVieHelper.getAllVieSupplierIdSet(project, QuoteTurnsEnums.NEGOTIATE00.getValue()));
        assertEquals(Collections.singleton(sup[1]), PdsVieHelper.getAllVieSupplierIdSet(project, "2"));
        // No quote bill exists for turn 4, and the result is null rather than an empty set.
        assertNull(PdsVieHelper.getAllVieSupplierIdSet(project, "4"));
    }

    @Test
    void V2_quoteBillMapTakesTheVieTurnOfItsOwnTurn() {
        bidding("A", "1");
        // Only a quote bill flagged iscompete is mapped; the same bill without the flag gives
        // null.
        long quoteId = save("tnd_quotebill", "project", project, "supplier", sup[1], "turns", "2",
                "iscompete", true).getLong("id");
        long plainId = save("tnd_quotebill", "project", project, "supplier", sup[1], "turns", "2").getLong("id");
        Map<String, Object> map = PdsVieHelper.getQuoteBillMap(quoteId);
        // vieturns "1" is the last bidding turn of turn 2 from the compete bill, not a value
        // stored on the quote bill.
        assertEquals(Arrays.asList(String.valueOf(project), String.valueOf(sup[1]), "S1", quoteId, "2", "1"),
                Arrays.asList(map.get("projectid"), map.get("supplierid"), map.get("suppliername"), map.get("billid"),
                        map.get("turns"), map.get("vieturns")));
        assertNull(PdsVieHelper.getQuoteBillMap(plainId));
        assertNull(PdsVieHelper.getQuoteBillMap(0));
    }

    @Test
    void V3_purchaseListsOfProjectQuoteAndContext() {
        PdsVieContext context = bidding("A", "1");
        // An extra billtype "1" row for item 0; turn 1 still gives two rows.
        save("src_purlistf7", "project", project, "purlist", item[0], "turns", "1", "billtype", "1");
        assertEquals(2, PdsVieHelper.getPurchasePurlist(project, "1").size());
        assertEquals(0, PdsVieHelper.getPurchasePurlist(project, "2").size());
        // Finds the rows saved with parentid "77".
        assertEquals(2, PdsVieHelper.getSupplierPurlist(77L).size());
        assertEquals(new HashSet<>(Arrays.asList(item[0], item[1])), PdsVieHelper.getPurlistIds(context));
        // With scheme "1" the ids come from the grid rows, so deleting the second row leaves only
        // item 0.
        context.setVieTechScheme("1");
        context.setView(view(0));
        context.getView().getModel().deleteEntryRow("entryentity", 1);
        assertEquals(Collections.singleton(item[0]), PdsVieHelper.getPurlistIds(context));
    }

    @Test
    void V4_ranksLatestQuotesFromStoreBothWays() {
        PdsVieContext context = bidding("A", "1");
        quotes();
        // Item 0 has three entries although S0 quoted it twice.
        PdsVieHelper.getQuoteDataFromDB(context);
        assertEquals(3, context.getQuoteData().get(String.valueOf(item[0])).size());
        // Vietype A ranks the lowest taxed price first: item 0 gives S1 90 rank 1, S0 100 rank 2,
        // S2 110 rank 3 with S1 optimal, and item 1 gives S0 50, S2 60, S1 70 with S0 optimal.
        PdsVieHelper.rankQuoteData(context);
        assertEquals(Arrays.asList(2, 1, 3, sup[1], 1, 3, 2, sup[0]),
                Arrays.asList(rank(context, 0, 0, "rank"), rank(context, 0, 1, "rank"), rank(context, 0, 2, "rank"),
                        rank(context, 0, 2, "optimalquote"), rank(context, 1, 0, "rank"),
                        rank(context, 1, 1, "rank"), rank(context, 1, 2, "rank"), rank(context, 1, 2, "optimalquote")));
        // Vietype B ranks the highest first: item 0 becomes S2, S0, S1 with S2 optimal, and item 1
        // becomes S1, S2, S0 with S1 optimal.
        context.getVieBillObj().set("vietype", "B");
        PdsVieHelper.rankQuoteData(context);
        assertEquals(Arrays.asList(2, 3, 1, sup[2], 3, 1, 2, sup[1]),
                Arrays.asList(rank(context, 0, 0, "rank"), rank(context, 0, 1, "rank"), rank(context, 0, 2, "rank"),
                        rank(context, 0, 0, "optimalquote"), rank(context, 1, 0, "rank"),
                        rank(context, 1, 1, "rank"), rank(context, 1, 2, "rank"), rank(context, 1, 0, "optimalquote")));
        context.setSupplierId(sup[0]);
        // S0's quotes on item 0 come newest first: 100 (at 5 minutes) before 120 (at 9 minutes).
        List<DynamicObject> mine = PdsVieHelper.getSupplierQuoteMap(context).get(String.valueOf(item[0]));
        assertEquals(Arrays.asList(10000, 12000), Arrays.asList(cents(mine.get(0).get("loctaxprice")),
                cents(mine.get(1).get("loctaxprice"))));
    }

    @Test
    void V4_discardedQuoteIsNeverOptimal() {
        PdsVieContext context = bidding("A", "1");
        quotes();
        // S1's newest quote, 80 at 1 minute before T0, is discarded; S1 gets rank 0 instead of
        // falling back to its earlier 90, and S0's 100 becomes rank 1 and optimal.
        DynamicObject discarded = quote(1, 0, "80", 1, 2);
        discarded.set("isdiscarded", true);
        SaveServiceHelper.save(new DynamicObject[] { discarded });
        PdsVieHelper.getQuoteDataFromDB(context);
        PdsVieHelper.rankQuoteData(context);
        assertEquals(Arrays.asList(0, 1, 2, sup[0], sup[0]), Arrays.asList(rank(context, 0, 1, "rank"),
                rank(context, 0, 0, "rank"), rank(context, 0, 2, "rank"), rank(context, 0, 1, "optimalquote"),
                rank(context, 0, 2, "optimalquote")));
    }

    @Test
    void V5_ranksThroughTheCacheAndFillsTheGrid() {
        PdsVieContext context = bidding("A", "1");
        quotes();
        PdsVieHelper.getQuoteDataFromDB(context);
        // Writes the quotes just loaded into the cache; reading from the cache below depends on
        // this step.
        PdsVieHelper.updateRedis(context);
        context.setView(view(2));
        PdsVieHelper.getQuoteDataFromRedis(context);
        // The cached map goes item id, then supplier id, then the taxed price as a string.
        assertEquals("90", context.getQuoteDataMap().get(String.valueOf(item[0])).get(String.valueOf(sup[1])));
        PdsVieHelper.rankQuoteDataRedis(context);
        IDataModel model = context.getView().getModel();
        // Cache key "project|item|supplier", for S2's row 0 on item 0.
        String key = project + "|" + item[0] + "|" + sup[2];
        PdsVieHelper.setOptimalFromCache(context, model, key, 0);
        PdsVieHelper.setQuoteFromCache(model, key, 0);
        DynamicObject row = model.getEntryRowEntity("entryentity", 0);
        // Under vietype A S2's 110 ranks 3, the optimal is S1 at 90 (9000 in optimaltaxprice,
        // optimalprice 0 for tax type "1"), and taxprice, note and quotedate come from S2's quote
        // made 7 minutes before T0.
        assertEquals(Arrays.asList(3, sup[1], 9000, 0, 11000, "n2", T0 - 7 * 60000L),
                Arrays.asList(row.getInt("rank"), row.getLong("optimalsupplier.id"), cents(row.get("optimaltaxprice")),
                        cents(row.get("optimalprice")), cents(row.get("taxprice")), row.getString("note"),
                        row.getDate("quotedate").getTime()));
        // After re-ranking under B, S2's 110 is the highest and ranks 1 as its own optimal
        // supplier.
        context.getVieBillObj().set("vietype", "B");
        PdsVieHelper.rankQuoteDataRedis(context);
        PdsVieHelper.setOptimalFromCache(context, model, key, 0);
        assertEquals(Arrays.asList(1, sup[2]), Arrays.asList(row.getInt("rank"), row.getLong("optimalsupplier.id")));
        // The key is built from the project and the bidding turn "1".
        assertEquals("lastQuotedData_" + project + "|1", PdsVieHelper.getLastQuoteCacheKey(context));
        // Discarding S1's newest quote and rebuilding the cache under A leaves S2 rank 2 and S0's
        // 100 optimal.
        DynamicObject discarded = quote(1, 0, "80", 1, 2);
        discarded.set("isdiscarded", true);
        SaveServiceHelper.save(new DynamicObject[] { discarded });
        context.getVieBillObj().set("vietype", "A");
        PdsVieHelper.getQuoteDataFromDB(context);
        PdsVieHelper.updateRedis(context);
        PdsVieHelper.getQuoteDataFromRedis(context);
        PdsVieHelper.rankQuoteDataRedis(context);
        PdsVieHelper.setOptimalFromCache(context, model, key, 0);
        assertEquals(Arrays.asList(2, sup[0], 10000), Arrays.asList(row.getInt("rank"),
                row.getLong("optimalsupplier.id"), cents(row.get("optimaltaxprice"))));
        // Writing S1's key into the same row sets rank 0, since S1's latest quote is discarded.
        PdsVieHelper.setOptimalFromCache(context, model, project + "|" + item[0] + "|" + sup[1], 0);
        assertEquals(0, row.getInt("rank"));
    }

    @Test
    void V5_cachedOptimalQuoteGoesToThePriceOfTheTaxType() {
        // Tax type "2", so the optimal quote is written to the untaxed price field.
        bidding("A", "2");
        BillView view = view(0);
        // A rank map for key "k" with rank 1, supplier S1 and price 80.
        Map<String, String> rankMap = PdsVieHelper.getRankResultToCache("k", 1, String.valueOf(sup[1]), "80");
        PdsVieHelper.setOptimalByQuoteRankMap(view.getModel(), "k", 0, rankMap);
        DynamicObject row = view.getModel().getEntryRowEntity("entryentity", 0);
        // The 80 lands in optimalprice as 8000 cents, and optimaltaxprice stays 0.
        assertEquals(Arrays.asList(8000, 0), Arrays.asList(cents(row.get("optimalprice")),
                cents(row.get("optimaltaxprice"))));
    }

    @Test
    void V6_initialAndRefreshFlagsExpire() {
        Services.setNow(new Date(T0));
        PdsVieContext context = PdsVieHelper.getContextInstance();
        context.setProjectId(7L);
        context.setVieturns("1");
        // bidtimes 60; the flags set below no longer hold once the clock moves 60000 ms on.
        context.setBidtimes(60);
        // Initialisation is allowed before any flag is set.
        assertTrue(PdsVieHelper.isInitializeRedisCache(context));
        PdsVieHelper.allowInitializeRedisCache(context, "0");
        PdsVieHelper.allowRefreshRedisCache(context, "1");
        assertFalse(PdsVieHelper.isInitializeRedisCache(context));
        assertTrue(PdsVieHelper.isRefreshRedisCache(context));
        PdsVieHelper.allowRefreshRedisCache(context, "0");
        assertFalse(PdsVieHelper.isRefreshRedisCache(context));
        // One minute later both checks read true again, whatever was set before.
        Services.setNow(new Date(T0 + 60000L));
        assertTrue(PdsVieHelper.isInitializeRedisCache(context));
        assertTrue(PdsVieHelper.isRefreshRedisCache(context));
    }

    /**
     * Context for project 7, turn 1, bidding turn 2, which gives the key prefix "7|1|2".
     */
    private static PdsVieContext supplierContext(long supplierId) {
        PdsVieContext context = PdsVieHelper.getContextInstance();
        context.setProjectId(7L);
        context.setTurns("1");
        context.setVieturns("2");
        context.setSupplierId(supplierId);
        return context;
    }

    @Test
    void V7_countsSuppliersGoingOnlineAndOffline() {
        PdsVieContext context = supplierContext(11L);
        // Two online calls with false and one with true give {"2","1"} for the context's key.
        PdsVieHelper.setSupplierOnlineStatus(context, "1", false);
        PdsVieHelper.setSupplierOnlineStatus(context, "1", false);
        PdsVieHelper.setSupplierOnlineStatus(context, "1", true);
        assertArrayEquals(new String[] { "2", "1" }, PdsVieHelper.getSupplierOnlineStatus(context));
        PdsVieHelper.setSupplierOnlineStatus(supplierContext(12L), "1", true);
        // After supplier 12 comes online and supplier 11 sends "0", the pair reads {"1","1"}.
        PdsVieHelper.setSupplierOnlineStatus(context, "0", false);
        assertArrayEquals(new String[] { "1", "1" }, PdsVieHelper.getSupplierOnlineStatus(context));
        PdsVieHelper.setSupplierOnlineStatus(context, "0", false);
        PdsVieHelper.setSupplierOnlineStatus(context, "0", false);
        // Two more "0" calls bring it to {"0",""}; the per-supplier map then holds "0" for 11 and
        // "1_1" for 12.
        assertArrayEquals(new String[] { "0", "" }, PdsVieHelper.getSupplierOnlineStatus(context));
        Map<String, String> expected = new HashMap<>();
        expected.put("11", "0");
        expected.put("12", "1_1");
        assertEquals("7|1|2|isonline", PdsVieHelper.getSupplierVieOnlineKey(context));
        assertEquals(expected, PdsVieHelper.getAllSupplierOnlinetatusMap("7|1|2|isonline"));
    }

    @Test
    void V8_messageIsReadOnce() {
        PdsVieContext context = supplierContext(0L);
        // Null before any message has been set.
        assertNull(PdsVieHelper.getSupplierVieMessage(context, 11L));
        PdsVieHelper.setAllSupplierVieMessage(context, new HashSet<>(Arrays.asList(11L, 12L)), 99L);
        // The first read returns the message id 99 and the second "0", while supplier 12's copy is
        // still unread.
        assertEquals("99", PdsVieHelper.getSupplierVieMessage(context, 11L));
        assertEquals("0", PdsVieHelper.getSupplierVieMessage(context, 11L));
        assertEquals("99", PdsVieHelper.getSupplierVieMessage(context, 12L));
        assertEquals("7|1|2|message", PdsVieHelper.getSupplierVieMessageKey(context));
    }

    @Test
    void V9_commitFlag() {
        PdsVieContext context = supplierContext(11L);
        // Unset, the commit flag is false; "1" sets it and "0" clears it.
        assertFalse(PdsVieHelper.isSupplierCommitData(context));
        PdsVieHelper.setSupplierCommitData(context, "1");
        assertTrue(PdsVieHelper.isSupplierCommitData(context));
        PdsVieHelper.setSupplierCommitData(context, "0");
        assertFalse(PdsVieHelper.isSupplierCommitData(context));
    }

    @Test
    void V10_countdownFollowsStatusAndPause() {
        PdsVieContext context = bidding("A", "1");
        BillView view = Host.openView("src_competebill", project, null, null);
        context.setView(view);
        DynamicObject bill = context.getVieBillObj();
        // Bid time 30 and added time 5 minutes, opened 20 minutes before T0.
        bill.set("bidtime", 30);
        bill.set("addtime", 5);
        bill.set("opendate", new Date(T0 - 20 * 60000L));
        context.setBidStatus(SrcVieStatusEnums.BIDDING.getValue());
        // (30 + 5) × 60000 − 20 × 60000 = 900000 ms left while bidding.
        assertEquals(900000L, PdsVieHelper.getRestOfTime(context));
        PdsVieHelper.setRestOfTime(context);
        CountDown countdown = view.getControl("countdownap");
        // Duration is in seconds: 900000 ms gives 900.
        assertEquals(900, countdown.getDuration());
        assertFalse(countdown.isPaused());
        bill.set("pausetime", new Date(T0 - 60000L));
        bill.set("bidrestoftime", 600000L);
        context.setBidStatus(SrcVieStatusEnums.PAUSED.getValue());
        PdsVieHelper.setRestOfTime(context);
        // When paused, the stored rest of 600000 ms is shown as 600 seconds and the countdown is
        // paused.
        assertEquals(600, countdown.getDuration());
        assertTrue(countdown.isPaused());
        bill.set("pausestarttime", new Date(T0 - 120000L));
        context.setBidStatus(SrcVieStatusEnums.BIDDING.getValue());
        // Bidding again after a pause starting 2 minutes ago: 600000 − 120000 = 480000 ms.
        assertEquals(480000L, PdsVieHelper.getRestOfTime(context));
        bill.set("bidrestoftime", 100000L);
        PdsVieHelper.setRestOfTime(context);
        // A stored rest of 100000 ms less the 120000 ms since the pause is below zero, and the
        // submit button is hidden.
        assertEquals(Boolean.FALSE, view.getVisible("submit"));
        context.setBidStatus("X");
        PdsVieHelper.setRestOfTime(context);
        // An unknown status sets the countdown to 0.
        assertEquals(0, countdown.getDuration());
        PdsVieHelper.setAutoRefreshTimes(view, 15);
        assertEquals(15, ((CountDown) view.getControl("autorefresh_cd")).getDuration());
    }

    @Test
    void V11_loadsQuotesIntoTheGrid() {
        PdsVieContext context = bidding("A", "1");
        quote(1, 0, "90", 5, 1);
        DynamicObject first = quote(0, 0, "100", 5, 1);
        // A stored increase price of 5 on S0's quote.
        first.set("increaseprice", 5);
        SaveServiceHelper.save(new DynamicObject[] { first });
        BillView view = view(2);
        context.setReducePct(new BigDecimal("2"));
        context.setReduceType("1");
        // Marks supplier 0 and S0 online; S1 stays offline.
        PdsVieHelper.setSupplierOnlineStatus(supplierContext(0L), "1", false);
        context.setSupplierId(sup[0]);
        PdsVieHelper.setSupplierOnlineStatus(context, "1", false);
        context.setSupplierId(0L);
        PdsVieHelper.loadVieEntryData(context, view, "src_vie_detailf7", new QFilter("purlist", "=", item[0]),
                Collections.singleton("note"), "entryentity");
        // Loading does not change the context's supplier id.
        assertEquals(0L, context.getSupplierId());
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(2, rows.size());
        // Row 0 is S0's quote with its own increase of 5 (500 cents), online, reduce type "1" and
        // note empty because "note" is in the skip set; row 1 is S1, offline, with 200 cents,
        // matching the context's reduce percent of 2.
        assertEquals(Arrays.asList(sup[0], first.getLong("id"), true, 500, "1", "", sup[1], false, 200),
                Arrays.asList(rows.get(0).getLong("supplier.id"), rows.get(0).getLong("srcentryid"),
                        rows.get(0).getBoolean("isonline"), cents(rows.get(0).get("increaseprice")),
                        rows.get(0).getString("reducetype"), rows.get(0).getString("note"),
                        rows.get(1).getLong("supplier.id"), rows.get(1).getBoolean("isonline"),
                        cents(rows.get(1).get("increaseprice"))));
    }

    @Test
    void V12_formParametersAndQuoteId() {
        // Sets srcrefreshtimes to 5 as an application parameter.
        Host.setAppParam("0DUM2+6E41IA", "srcrefreshtimes", 5);
        // quoteid 42 is passed as a form parameter and read back by getQuoteBillId.
        BillView view = Host.openView("src_competebill", null, Collections.singletonMap("quoteid", 42), null);
        PdsVieHelper.setVieParameter(view);
        // vietechscheme "1", refresh times 5 and 0, and submit type "1".
        assertEquals(Arrays.asList("1", 5, 0, "1"), Arrays.asList(view.getModel().getValue("vietechscheme"),
                view.getModel().getValue("srcrefreshtimes"), view.getModel().getValue("tndrefreshtimes"),
                view.getModel().getValue("submittype")));
        PdsVieContext context = PdsVieHelper.getContextInstance();
        context.setView(view);
        assertEquals(42L, PdsVieHelper.getQuoteBillId(context));
    }

    @Test
    void V13_bidCountsUsedAndLeft() {
        PdsVieContext context = bidding("A", "1");
        quotes();
        // A second quote by S0 on item 1 with bid count 2; the quote made in bidding turn 2 is not
        // counted.
        quote(0, 1, "40", 1, 2);
        DynamicObject otherTurn = quote(0, 0, "95", 0, 1);
        otherTurn.set("vieturns", "2");
        SaveServiceHelper.save(new DynamicObject[] { otherTurn });
        BillView view = view(0);
        context.setView(view);
        context.setSupplierId(sup[0]);
        PdsVieHelper.setBidCount(context);
        // S0's quotes in bidding turn 1 carry bid counts up to 2.
        assertEquals(2, view.getModel().getValue("bidcount"));
        PdsVieHelper.setRestofBidCount(context);
        // The label shows the bill's limit of 5.
        assertEquals("5次", ((Label) view.getControl("restofbidcount")).getText());
        context.setBidCountByTurns(true);
        Map<String, Integer> byPurlist = PdsVieHelper.getHasBidCountMapByPurlist(context);
        assertEquals(2, byPurlist.size());
        // Counted by item, each item has 5 − 2 = 3 bids left.
        PdsVieHelper.setRestBidCountByPurlist(context, byPurlist);
        assertEquals(Arrays.asList(3, 3), Arrays.asList(view.getModel().getValue("restofbidcount2", 0),
                view.getModel().getValue("restofbidcount2", 1)));
        context.setSupplierId(0L);
        // Keys are "supplier id_project id".
        assertEquals(Integer.valueOf(2), PdsVieHelper.getHasBidCountMapByProject(context).get(sup[0] + "_" + project));
        assertEquals(3, PdsVieHelper.getHasBidCountMapByPackage(context).size());
        // A limit of 0 switches the label to the no-limit text.
        context.getVieBillObj().set("bidcount", 0);
        PdsVieHelper.setRestofBidCount(context);
        assertEquals("不限制", ((Label) view.getControl("restofbidcount")).getText());
    }

    @Test
    void V14_limitPriceAndTendencyMessages() {
        BillView view = Host.openView("src_competebill", null, null, null);
        view.getModel().createNewEntryRow("entryentity");
        // Row number 3 and material "Steel" make the "3-Steel" prefix of the messages.
        view.getModel().setValue("purlistseq", 3, 0);
        view.getModel().setValue("materialnane", "Steel", 0);
        DynamicObject row = view.getModel().getEntryRowEntity("entryentity", 0);
        BigDecimal ten = BigDecimal.TEN;
        StringBuilder sb = new StringBuilder();
        // Type "1" is an upper limit: 12.345 is above 10 and is reported at scale 2 as 12.34.
        PdsVieHelper.verifyLimitPrice(sb, "1", "1", row, new BigDecimal("12.345"), ten, 2);
        // Type "2" is a lower limit: 8 is below 10; 8 under an upper limit of 10, and any value
        // against a zero limit, add no message.
        PdsVieHelper.verifyLimitPrice(sb, "1", "2", row, new BigDecimal("8"), ten, 2);
        PdsVieHelper.verifyLimitPrice(sb, "1", "1", row, new BigDecimal("8"), ten, 2);
        PdsVieHelper.verifyLimitPrice(sb, "1", "2", row, new BigDecimal("8"), BigDecimal.ZERO, 2);
        assertEquals("3-Steel: 12.34 > 10.00;\n3-Steel: 8.00 < 10.00;\n", sb.toString());
        sb.setLength(0);
        // Trend checks use scale 1 and a different prefix; 11 under type "2" adds nothing.
        PdsVieHelper.verifyTendency(sb, "1", "1", row, ten, new BigDecimal("11"), 1);
        PdsVieHelper.verifyTendency(sb, "1", "2", row, ten, new BigDecimal("9"), 1);
        PdsVieHelper.verifyTendency(sb, "1", "2", row, ten, new BigDecimal("11"), 1);
        assertEquals("行3 Steel: 11.0 > 10.0;\n行3 Steel: 9.0 < 10.0;\n", sb.toString());
    }

    @Test
    void V15_fieldsAndTitlesByPattern() {
        // Pattern "1" gives price or taxprice by tax type, "2" gives vieratio, "3" gives
        // viediffer, and unknown patterns give null.
        assertEquals(Arrays.asList("price", "taxprice", "vieratio", "viediffer", null),
                Arrays.asList(PdsVieHelper.getVieValueField("1", "2"), PdsVieHelper.getVieValueField("1", "1"),
                        PdsVieHelper.getVieValueField("2", "2"), PdsVieHelper.getVieValueField("3", "1"),
                        PdsVieHelper.getVieValueField("9", "1")));
        // The region field is viefrom only for pattern "1" with type A; an unknown pattern gives
        // null.
        assertEquals(Arrays.asList("viefrom", "vieto", "vieto", null),
                Arrays.asList(PdsVieHelper.getVieRegionField("1", "A"), PdsVieHelper.getVieRegionField("1", "B"),
                        PdsVieHelper.getVieRegionField("2", "A"), PdsVieHelper.getVieRegionField("9", "A")));
        assertEquals("比率至(<)", PdsVieHelper.getViePatternTitle("2", "1").get("vieto"));
        assertEquals("未税单价从(>)", PdsVieHelper.getViePatternTitle("1", "2").get("viefrom"));
        assertEquals("按单价竞价", PdsVieHelper.getViePatternTitle("", "1").get("viepattern"));
    }
}
