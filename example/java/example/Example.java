/*
 * Sets up a logged-in buyer and sample records, then calls the module's helpers in turn and prints
 * each result: quote ranking, a node lookup, the field catalogue, member clarification, task
 * termination, a base-data filter, bidding-hall presence and attachment naming. Later steps reuse
 * records made earlier. The project saved at the start is the one that is ranked, clarified and
 * opened in the hall. The user's task saved for clarification is the one terminated.
 */
package example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.attach.AttachmentUtils;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.mytask.SrcMyTaskContext;
import kd.scm.pds.common.mytask.SrcMyTaskFacade;
import kd.scm.pds.common.util.PdsBizNodeUtils;
import kd.scm.pds.common.util.PdsCalculateUtils;
import kd.scm.pds.common.util.PdsMetadataUtil;
import kd.scm.pds.common.util.SrcClarifyUtils;
import kd.scm.pds.common.vie.PdsVieContext;
import kd.scm.pds.common.vie.PdsVieHelper;

/**
 * The start: does the host's part (a logged-in user, a few records in the stand-in store), then calls
 * the module's jobs as a caller does and prints what came back.
 */
public class Example {

    public static void main(String[] args) {
        // Uses the same id 1001 as the project's creator on the next line, so the logged-in user
        // is that creator when the task is terminated later.
        Host.reset(1001L, "buyer");
        DynamicObject project = Host.save("src_project", "billno", "P-2026-001", "bidname", "Pumps", "creator", 1001L);
        // Each call saves one quote bill with one entry row per price. The prices add up to
        // 1100.50, 1109.90 and 1330.00 for the three suppliers, so under a ranking by sum the
        // second supplier's lowest single price of 99.90 does not put it first.
        quote(project, Host.save("bd_supplier", "number", "S01", "name", "Acme"), "120.50", "980.00");
        quote(project, Host.save("bd_supplier", "number", "S02", "name", "Borealis"), "99.90", "1010.00");
        quote(project, Host.save("bd_supplier", "number", "S03", "name", "Cobalt"), "130.00", "1200.00");
        Host.save("bos_entityobject", "id", "src_bidopen", "number", "src_bidopen");
        // The entity record and a BIDOPEN node pointing at it, with issupplier false, are what the
        // supplier-node question below is asked about.
        Host.save("pds_biznode", "number", "BIDOPEN", "bizobject", "src_bidopen", "issupplier", false);

        // Rank the suppliers by the sum of their quoted prices, lowest first; the best two are valid.
        Map<String, List<DynamicObject>> quotesBySupplier = new LinkedHashMap<>();
        for (DynamicObject quote : BusinessDataServiceHelper.load("tnd_quotebill", "supplier,entryentity",
                new QFilter("project", "=", project.getPkValue()).toArray())) {
            // Groups by supplier name and merges the entry rows of every quote from one supplier
            // into a single list. The LinkedHashMap keeps suppliers in the order they were loaded,
            // and two suppliers with the same name would share one group.
            quotesBySupplier.computeIfAbsent(quote.getString("supplier.name"), k -> new ArrayList<>())
                    .addAll(quote.getDynamicObjectCollection("entryentity"));
        }
        Map<String, BigDecimal> sums = PdsCalculateUtils.sumGroupMapValue(quotesBySupplier, "price");
        // Each entry of the result is read below for an Integer "rank" and for an "isvalid" value,
        // which is "1" when the supplier is shortlisted.
        Map<String, Map<String, Object>> ranks = PdsCalculateUtils.getRankMapFromGroupMap(quotesBySupplier, "price", false, 2);
        System.out.println("Quote ranking of project " + project.getString("billno") + ":");
        // Sorting by the rank value makes the printed order independent of the map's own iteration
        // order.
        ranks.entrySet().stream()
                .sorted((a, b) -> Integer.compare((Integer) a.getValue().get("rank"), (Integer) b.getValue().get("rank")))
                .forEach(e -> System.out.println("  " + e.getValue().get("rank") + ". " + e.getKey() + "  sum "
                        + sums.get(e.getKey()) + ("1".equals(e.getValue().get("isvalid")) ? "  (shortlisted)" : "")));

        // Is the bid opening a supplier node?
        System.out.println("src_bidopen is a supplier node: " + PdsBizNodeUtils.isSupplierNode("src_bidopen"));

        // The field catalogue of the project form.
        System.out.println("Project fields: " + PdsMetadataUtil.getProMap("src_project").values());

        // Clarification of the project's members; one of them has not clarified yet.
        DynamicObject judge = Host.save("bos_user", "name", "Judge Dee");
        DynamicObject expert = Host.save("bos_user", "name", "Expert Eve");
        // The two member rows differ only in isclarify, "1" for the first user and "0" for the
        // second. Both start in entry status "A", the not-started task code, so the result covers
        // one finished and one unfinished member.
        DynamicObject judgeTask = Host.save("src_memberclarify", "project", project, "bidder", judge,
                "isclarify", "1", "isbenifit", "1", "entrystatus", "A");
        Host.save("src_memberclarify", "project", project, "bidder", expert, "isclarify", "0", "entrystatus", "A");
        Map<String, Object> clarify = SrcClarifyUtils.getClarifyStatus((Long) project.getPkValue(), 0);
        System.out.println("Members clarified: " + clarify.get("succed") + " (" + clarify.get("message") + ")");

        // The project's creator terminates the judge's task; the judge leaves the opening config.
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("src_bidopenconfig");
        // The user becomes a scorer row of a new opening config. The config is saved before its
        // key is copied into the task's srcentryid, which ties the task to that config.
        config.getDynamicObjectCollection("scorer").addNew().set("fbasedataid", judge);
        SaveServiceHelper.save(new DynamicObject[] {config});
        judgeTask.set("srcentryid", config.getPkValue());
        SaveServiceHelper.save(new DynamicObject[] {judgeTask});
        SrcMyTaskContext task = new SrcMyTaskContext();
        task.setSelectIds(Collections.singleton((Long) judgeTask.getPkValue()));
        // Verify runs before handle on the same context, whose selected ids hold only this one
        // task. The handle message is read from that context afterwards.
        SrcMyTaskFacade.terminateVerify(task);
        SrcMyTaskFacade.terminateHandle(task);
        System.out.println("Terminate: " + task.getHandleMessage() + " Task status now "
                + BusinessDataServiceHelper.loadSingle(judgeTask.getPkValue(), "src_memberclarify").getString("entrystatus")
                + ", scorers left " + BusinessDataServiceHelper.loadSingle(config.getPkValue(), "src_bidopenconfig")
                        .getDynamicObjectCollection("scorer").size());

        // A filter on a base-data field that also matches records without a value.
        System.out.println("Filter: " + ExtFilterUtils.getBaseDataFilter("supplier", 42L));

        // Two suppliers go online in the bidding hall, one of them leaves again.
        PdsVieContext vie = PdsVieHelper.getContextInstance();
        vie.setProjectId((Long) project.getPkValue());
        vie.setTurns("1");
        vie.setVieturns("1");
        // One context is reused for both suppliers: each pass overwrites supplierId and marks that
        // supplier online with "1".
        for (long supplierId : new long[] {11L, 12L}) {
            vie.setSupplierId(supplierId);
            PdsVieHelper.setSupplierOnlineStatus(vie, "1", false);
        }
        // supplierId still holds 12 from the last loop pass, so this marks supplier 12 offline and
        // leaves 11 online.
        PdsVieHelper.setSupplierOnlineStatus(vie, "0", false);
        System.out.println("Suppliers in the bidding hall (id=sessions_status, 0 offline): "
                + PdsVieHelper.getAllSupplierOnlinetatusMap(PdsVieHelper.getSupplierVieOnlineKey(vie)));

        // The names of a quote's attachments, joined for the package file name.
        List<DynamicObject> files = new ArrayList<>();
        for (String name : new String[] {"tender offer.pdf", "price list.v2.xlsx"}) {
            files.add(Host.save("bd_attachment", "name", name));
        }
        System.out.println("Package files: " + AttachmentUtils.getAttachFileName(files));
    }

    /**
     * Builds and saves one tnd_quotebill for the given project and supplier, with one entryentity
     * row per price text.
     */
    private static void quote(DynamicObject project, DynamicObject supplier, String... prices) {
        DynamicObject quote = BusinessDataServiceHelper.newDynamicObject("tnd_quotebill");
        quote.set("project", project);
        quote.set("supplier", supplier);
        for (String price : prices) {
            // new BigDecimal(String) keeps the written scale, so "120.50" stays 120.50. Text that
            // is not a number throws NumberFormatException.
            quote.getDynamicObjectCollection("entryentity").addNew().set("price", new BigDecimal(price));
        }
        kd.bos.servicehelper.operation.SaveServiceHelper.save(new DynamicObject[] {quote});
    }
}
