/*
 * Checks how PdsBidDocUtils picks a pds_docfilter record for an open view and a project, and how
 * it reads the allowed document types and base types. A view's base type comes from its "basetype"
 * form parameter, which can be absent, a single string, a list or a set.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;

class PdsBidDocUtilsTest extends HostTest {

    /**
     * Opens a src_scoreassist view. The parameter map is left out entirely when baseType is null,
     * so the utilities see a view with no "basetype" parameter rather than one that maps to null.
     */
    private static IFormView scoreAssist(Object baseType) {
        Map<String, Object> params = new HashMap<>();
        params.put("basetype", baseType);
        return Host.openView("src_scoreassist", null, baseType == null ? null : params, null);
    }

    /**
     * For a score-assist view with base type "6", the filter saved with basetype "3" is chosen,
     * not the one with "1". Its packfiletype ",2,6," is split on commas with the blanks dropped,
     * giving {"2","6"}. A src_bidopen view matches its filter by entity key alone. With no
     * parameter, the base-type set is {1,2,3,6} and the filter base type is "3". The list
     * ["1","4"] gives "4", "3" gives "1", and the set {"2"} gives "2".
     */
    @Test
    void T12_docFilterSchemeOfTheViewAndItsBaseType() {
        DynamicObject project = save("src_project", "billno", "P1");
        save("pds_docfilter", "entitykey", "src_scoreassist", "basetype", "1", "packfiletype", ",1,");
        DynamicObject synthesis = save("pds_docfilter", "entitykey", "src_scoreassist", "basetype", "3", "packfiletype", ",2,6,");
        DynamicObject bidOpen = save("pds_docfilter", "entitykey", "src_bidopen");

        IFormView view = scoreAssist("6");
        DynamicObject filter = PdsBidDocUtils.getDocFilterObj(view, project);
        assertEquals(synthesis.getPkValue(), filter.getPkValue());
        assertEquals(new HashSet<>(Arrays.asList("2", "6")), PdsBidDocUtils.getAllowDocTypeSet(filter));
        assertEquals(bidOpen.getPkValue(),
                PdsBidDocUtils.getDocFilterObj(Host.openView("src_bidopen", null, null, null), project).getPkValue());
        assertNull(PdsBidDocUtils.getAllowDocTypeSet(null));

        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3", "6")), PdsBidDocUtils.getBaseTypeSet(scoreAssist(null)));
        assertEquals("3", PdsBidDocUtils.getBaseTypeForFilter(scoreAssist(null)));
        assertEquals("4", PdsBidDocUtils.getBaseTypeForFilter(scoreAssist(Arrays.asList("1", "4"))));
        assertEquals("1", PdsBidDocUtils.getBaseTypeForFilter(scoreAssist("3")));
        assertEquals("2", PdsBidDocUtils.getBaseTypeForFilter(scoreAssist(new HashSet<>(Arrays.asList("2")))));
    }
}
