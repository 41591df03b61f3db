/*
 * Tests three small helpers over rows saved through the inherited save helper. PdsBizNodeUtils
 * reads the issupplier flag of a business node, PdsCompRegUtil picks a component title, and
 * PdsCalculateUtils sums, ranks, sorts and rounds decimals. Each test saves its own rows and
 * shares nothing with the others.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.HostTest;

class SmallUtilsTest extends HostTest {

    @Test
    void T10_isSupplierNode() {
        save("bos_entityobject", "id", "src_bidopen", "number", "src_bidopen");
        save("pds_biznode", "bizobject", "src_bidopen", "issupplier", true);
        save("pds_biznode", "bizobject", "src_project", "issupplier", false);
        // Each answer follows the issupplier flag of the node whose bizobject matches the key.
        assertTrue(PdsBizNodeUtils.isSupplierNode("src_bidopen"));
        assertFalse(PdsBizNodeUtils.isSupplierNode("src_project"));
    }

    @Test
    void T11_compTitleFromRegistrationElseEntityName() {
        save("bos_entityobject", "id", "src_project", "number", "src_project");
        save("bos_entityobject", "id", "src_project_man", "number", "src_project_man");
        DynamicObject node = save("pds_biznode", "bizobject", "src_project");
        save("pds_compreg", "enable", "1", "name", "Members", "biznode", node, "bizobject", "src_project_man");
        save("pds_compreg", "enable", "0", "name", "Old", "biznode", node, "bizobject", "src_bidopen");
        // The enabled registration supplies its own name as the title.
        assertEquals("Members", PdsCompRegUtil.getCompTitleByBidComp("src_project", "src_project_man"));
        // The only registration for src_bidopen has enable 0, so the title falls back to that
        // entity's name from metadata.
        assertEquals("Bid opening", PdsCompRegUtil.getCompTitleByBidComp("src_project", "src_bidopen"));
    }

    /**
     * Builds an unsaved src_project entry row with qty held as a string; the sums below show it is
     * read as a decimal.
     */
    private static DynamicObject quote(String qty) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("src_project").getDynamicObjectCollection("entryentity").addNew();
        row.set("qty", qty);
        return row;
    }

    @Test
    void T13_groupSumsAndDenseRanking() {
        Map<String, List<DynamicObject>> groups = new HashMap<>();
        groups.put("s1", Arrays.asList(quote("60"), quote("40")));
        groups.put("s2", Arrays.asList(quote("80")));
        groups.put("s3", Arrays.asList(quote("80")));
        groups.put("s4", Arrays.asList(quote("50")));
        // compareTo is used rather than equals so the check ignores scale: 60 + 40 gives 100.
        assertEquals(0, new BigDecimal("100").compareTo(PdsCalculateUtils.sumGroupMapValue(groups, "qty").get("s1")));
        // Sums 100, 80, 80, 50 ranked with true and 2: equal sums share a rank and the next rank
        // follows without a gap (1, 2, 2, 3), and isvalid is "1" only for ranks up to 2.
        Map<String, Map<String, Object>> rank = PdsCalculateUtils.getRankMapFromGroupMap(groups, "qty", true, 2);
        assertEquals(1, rank.get("s1").get("rank"));
        assertEquals(2, rank.get("s2").get("rank"));
        assertEquals(2, rank.get("s3").get("rank"));
        assertEquals("1", rank.get("s3").get("isvalid"));
        assertEquals(3, rank.get("s4").get("rank"));
        assertEquals("0", rank.get("s4").get("isvalid"));
        groups.remove("s3");
        // After removing s3, the sums 100, 80 and 50 are sorted with false into ascending order.
        assertEquals(Arrays.asList(new BigDecimal("50"), new BigDecimal("80"), new BigDecimal("100")),
                PdsCalculateUtils.sortGroupMapValue(PdsCalculateUtils.sumGroupMapValue(
                        groups, "qty"), false));
    }

    @Test
    void T13_setScaleByUnitRoundingModes() {
        DynamicObject unit = BusinessDataServiceHelper.newDynamicObject("bd_measureunits");
        // Precision 2 fixes the scale while precisionaccount picks the rounding: "2" cuts 1.239
        // down to 1.23, "3" rounds 1.231 up to 1.24, and "1" rounds 1.235 to the nearest value,
        // 1.24.
        unit.set("precision", 2);
        unit.set("precisionaccount", "2");
        assertEquals(new BigDecimal("1.23"), PdsCalculateUtils.setScaleByUnit(unit, new BigDecimal("1.239")));
        unit.set("precisionaccount", "3");
        assertEquals(new BigDecimal("1.24"), PdsCalculateUtils.setScaleByUnit(unit, new BigDecimal("1.231")));
        unit.set("precisionaccount", "1");
        assertEquals(new BigDecimal("1.24"), PdsCalculateUtils.setScaleByUnit(unit, new BigDecimal("1.235")));
        // BigDecimal.equals compares scale, so a zero input must come back as BigDecimal.ZERO with
        // scale 0, not as 0.00.
        assertEquals(BigDecimal.ZERO, PdsCalculateUtils.setScaleByUnit(unit, new BigDecimal("0.000")));
    }
}
