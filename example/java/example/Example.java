package example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.util.PdsBizNodeUtils;
import kd.scm.pds.common.util.PdsCalculateUtils;

/**
 * The start: does the host's part (a logged-in user, a few records in the stand-in store), then calls
 * the module's jobs as a caller does and prints what came back.
 */
public class Example {

    public static void main(String[] args) {
        Host.reset(1001L, "buyer");
        DynamicObject project = Host.save("src_project", "billno", "P-2026-001", "bidname", "Pumps");
        quote(project, Host.save("bd_supplier", "number", "S01", "name", "Acme"), "120.50", "980.00");
        quote(project, Host.save("bd_supplier", "number", "S02", "name", "Borealis"), "99.90", "1010.00");
        quote(project, Host.save("bd_supplier", "number", "S03", "name", "Cobalt"), "130.00", "1200.00");
        Host.save("bos_entityobject", "id", "src_bidopen", "number", "src_bidopen");
        Host.save("pds_biznode", "number", "BIDOPEN", "bizobject", "src_bidopen", "issupplier", false);

        // T13: rank the suppliers by the sum of their quoted prices, lowest first; the best two are valid.
        Map<String, List<DynamicObject>> quotesBySupplier = new LinkedHashMap<>();
        for (DynamicObject quote : BusinessDataServiceHelper.load("tnd_quotebill", "supplier,entryentity",
                new QFilter("project", "=", project.getPkValue()).toArray())) {
            quotesBySupplier.computeIfAbsent(quote.getString("supplier.name"), k -> new ArrayList<>())
                    .addAll(quote.getDynamicObjectCollection("entryentity"));
        }
        Map<String, BigDecimal> sums = PdsCalculateUtils.sumGroupMapValue(quotesBySupplier, "price");
        Map<String, Map<String, Object>> ranks = PdsCalculateUtils.getRankMapFromGroupMap(quotesBySupplier, "price", false, 2);
        System.out.println("Quote ranking of project " + project.getString("billno") + ":");
        ranks.entrySet().stream()
                .sorted((a, b) -> Integer.compare((Integer) a.getValue().get("rank"), (Integer) b.getValue().get("rank")))
                .forEach(e -> System.out.println("  " + e.getValue().get("rank") + ". " + e.getKey() + "  sum "
                        + sums.get(e.getKey()) + ("1".equals(e.getValue().get("isvalid")) ? "  (shortlisted)" : "")));

        // T10: is the bid opening a supplier node?
        System.out.println("src_bidopen is a supplier node: " + PdsBizNodeUtils.isSupplierNode("src_bidopen"));
    }

    private static void quote(DynamicObject project, DynamicObject supplier, String... prices) {
        DynamicObject quote = BusinessDataServiceHelper.newDynamicObject("tnd_quotebill");
        quote.set("project", project);
        quote.set("supplier", supplier);
        for (String price : prices) {
            quote.getDynamicObjectCollection("entryentity").addNew().set("price", new BigDecimal(price));
        }
        kd.bos.servicehelper.operation.SaveServiceHelper.save(new DynamicObject[] {quote});
    }
}
