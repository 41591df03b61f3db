/*
 * Exercises PdsMessageUtils against supplier-letter bills (pds_noticesupplier) that the helpers
 * build and save. letter creates and saves a bill. context opens that bill in a view and binds the
 * view's data entity as the bill object. flow builds a flow config whose node rows point at biz
 * objects. Each test covers one area: resolving the letter's source bill type, choosing tabs and
 * templates from letter types, mapping letter types to send types, opening and saving per-supplier
 * content pages, and loading the vie rule, copy emails and publisher.
 */
package kd.scm.pds.common.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.RichTextEditor;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.constant.PdsMessageConstant;
import kd.scm.pds.common.enums.PdsBizNodeEnums;

class PdsMessageUtilsTest extends HostTest {

    /** A saved letter bill with the given header values and one supplier row per letter type. */
    private static DynamicObject letter(String[] letterTypes, Object... nameValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("pds_noticesupplier");
        // Reads nameValues as name/value pairs, two at a time. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, and a name that is not a String fails
        // its cast.
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        for (String type : letterTypes) {
            obj.getDynamicObjectCollection("supplierentry").addNew().set("supletterstype", type);
        }
        // Saving gives the bill a primary key, which context needs to open it in a view.
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    private static PdsMessageContext context(DynamicObject letter, Map<String, Object> params) {
        PdsMessageContext context = new PdsMessageContext();
        // The view is opened on the saved key, with params passed as its custom parameters.
        context.setView(Host.openView("pds_noticesupplier", letter.getPkValue(), params, null));
        // The bill object is the view model's own entity, not the letter argument, so later
        // asserts on the view model see whatever the utilities write through the context.
        context.setBillObj(context.getView().getModel().getDataEntity());
        return context;
    }

    /** A flow with a node per entity, numbered as the biz node enum values. */
    private static DynamicObject flow(String... entities) {
        DynamicObject flow = BusinessDataServiceHelper.newDynamicObject("pds_flowconfig");
        for (String entity : entities) {
            // Registers each entity as a bos_entityobject whose id and number are the entity name,
            // so the biz node's bizobject can refer to it.
            save("bos_entityobject", "id", entity, "number", entity);
            // Rows are added in argument order, and the source-type results in S23 depend on that
            // order.
            flow.getDynamicObjectCollection("entryentity").addNew()
                    .set("biznode", save("pds_biznode", "number", entity, "bizobject", entity));
        }
        SaveServiceHelper.save(new DynamicObject[] {flow});
        return flow;
    }

    @Test
    void S23_sourceBillTypeOfLetter() {
        DynamicObject flow = flow(PdsBizNodeEnums.PROJECT.getValue(), PdsBizNodeEnums.BIDPUBLISH.getValue());
        DynamicObject project = save("src_project", "srctype", flow, "openstatus", "A");
        DynamicObject letter = letter(new String[0], "project", project);
        // An explicit srcbilltype on the header is returned as is, without looking at the project.
        assertEquals("src_decision", PdsMessageUtils.getSrcBillType(letter(new String[0], "srcbilltype", "src_decision")));
        // With neither a header type nor a project, the result defaults to "src_project".
        assertEquals("src_project", PdsMessageUtils.getSrcBillType(letter(new String[0])));
        // The project is on a flow of project then bid publish and has open status "A", so the
        // type resolves to the bid publish node's bill.
        assertEquals("src_bidpublish", PdsMessageUtils.getSrcBillType(letter));
        // A srcbilltype view parameter overrides the type that the project and flow would give.
        assertEquals("src_project", PdsMessageUtils.getSrcBillType(context(letter,
                Collections.singletonMap("srcbilltype", "src_project"))));
        // For a bid publish bill on the same flow, the current-node lookup returns the project
        // node's bill, the row before it in the flow.
        assertEquals("src_project", PdsMessageUtils.getSrcBillTypeByCurrntNode(
                save("src_bidpublish", "srctype", flow, "openstatus", "B")));
        // With the project's open status changed to "B", the same letter without view parameters
        // resolves to "src_decision".
        project.set("openstatus", "B");
        SaveServiceHelper.save(new DynamicObject[] {project});
        assertEquals("src_decision", PdsMessageUtils.getSrcBillType(context(letter, null)));
    }

    @Test
    void S24_letterTabsBySourceAndLetterTypes() {
        // Types "3", null, "1", "3": the null row adds nothing and the repeated "3" adds nothing,
        // and the expected result lists fail before win, the order in which their codes first
        // occur.
        DynamicObject decision = letter(new String[] {"3", null, "1", "3"}, "srcbilltype", "src_decision");
        assertArrayEquals(new String[] {"fail", "win"}, PdsMessageUtils.getBizTypesBySupletterstype(decision));
        // A bid publish source gives the whole invite set even though the bill has no supplier
        // rows.
        assertArrayEquals(PdsMessageConstant.INVITE_TYPES(),
                PdsMessageUtils.getBizTypes(letter(new String[0], "srcbilltype", "src_bidpublish")));
        // A decision source with only a blank letter type still gives the whole decision set.
        assertArrayEquals(PdsMessageConstant.DECISION_TYPES(),
                PdsMessageUtils.getBizTypes(letter(new String[] {""}, "srcbilltype", "src_decision")));
        // An unknown source yields null rather than an empty array, so callers must check for
        // null.
        assertNull(PdsMessageUtils.getBizTypes(letter(new String[0], "srcbilltype", "src_other")));

        PdsMessageContext context = context(decision, null);
        // Tab visibility is set first, and then every template control is hidden; the assertion
        // checks both results together.
        PdsMessageUtils.setTabVisiable(context);
        PdsMessageUtils.hideAllTplControl(context);
        FormView view = (FormView) context.getView();
        // Only the win and fail tabs, matching the letter's types "1" and "3", stay visible. The
        // other tabs and the two sampled template controls are hidden.
        assertEquals(Arrays.asList(true, true, false, false, false, false, false, false),
                Arrays.asList(view.getVisible("wintab"), view.getVisible("failtab"), view.getVisible("backuptab"),
                        view.getVisible("invitetab"), view.getVisible("cultivatetab"), view.getVisible("prewintab"),
                        view.getVisible("winportaltpl"), view.getVisible("prewinsmstpl")));
    }

    @Test
    void S25_sendTypesByLetterType() {
        // Letter types "1", "2", "9" are paired with the win, backup and prewin send types. Backup
        // is blank, so type "2" is left out of the map.
        PdsMessageContext context = context(letter(new String[] {"1", "2", "9"}, "srcbilltype", "src_decision",
                "winsendtype", "email", "backupsendtype", "", "prewinsendtype", "portal"), null);
        Map<String, String> expected = new HashMap<>();
        expected.put("1", "email");
        expected.put("9", "portal");
        assertEquals(expected, PdsMessageUtils.getSendTypeBySrcBillType(context));
        context = context(letter(new String[0], "srcbilltype", "src_other", "winsendtype", "email"), null);
        // An unknown source gives an empty map, not null, even when a win send type is set.
        assertTrue(PdsMessageUtils.getSendTypeBySrcBillType(context).isEmpty());
    }

    @Test
    void S26_contentPagesInTabPages() {
        // Bill status "A" makes isUpdate return "1" below.
        DynamicObject letter = letter(new String[0], "billstatus", "A");
        Object[] suppliers = {save("bd_supplier", "name", "S1").getPkValue(), save("bd_supplier", "name", "S2").getPkValue()};
        for (Object supplier : suppliers) {
            letter.getDynamicObjectCollection("lettersentry").addNew().set("letterssupplier", supplier);
        }
        SaveServiceHelper.save(new DynamicObject[] {letter});
        PdsMessageContext context = context(letter, null);
        BillView view = (BillView) context.getView();
        assertEquals("1", PdsMessageUtils.isUpdate(context));
        // Calls 0 and 1 use the two suppliers. Call 2 reuses the first supplier (2 % 2 = 0) and is
        // expected to return null, so only two pages open.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> params = Collections.singletonMap("supplierid", (Object) String.valueOf(suppliers[i % 2]));
            String result = PdsMessageUtils.openContentPage(context, "S" + i, params, i);
            // A successful open returns the caption and the tab page key joined by ":", such as
            // "S1:tabpageap1".
            assertEquals(i < 2 ? "S" + i + ":tabpageap" + i : null, result);
        }
        // The title argument becomes the caption of the tab page holding the form.
        assertEquals("S1", ((TabPage) view.getControl("tabpageap1")).getText().toString());
        // The first content form is shown in edit status inside its tab page container.
        assertEquals(Arrays.asList(OperationStatus.EDIT, ShowType.InContainer, "tabpageap0"), Arrays.asList(
                view.getShownForms().get(0).getStatus(), view.getShownForms().get(0).getOpenStyle().getShowType(),
                view.getShownForms().get(0).getOpenStyle().getTargetKey()));

        // One cached page id per successful open, so the null third call added none.
        List<String> pageIds = PdsMessageUtils.getAllCachedPageIds(context);
        assertEquals(2, pageIds.size());
        // Copies each page's supplier parameter into its model and writes content naming that
        // supplier, so the assertion below can tell which row received which page's text.
        for (String pageId : pageIds) {
            IFormView page = view.getView(pageId);
            Object supplierId = page.getFormShowParameter().getCustomParam("supplierid");
            page.getModel().setValue("supplierid", supplierId);
            ((RichTextEditor) page.getControl("portalcontent")).setText("<p>" + supplierId + "</p>");
        }
        // Writes each page's portal content onto the lettersentry row of the same supplier, and
        // clears the update flag that isUpdate reads.
        PdsMessageUtils.setNoticeContentSaveStatus(context);
        DynamicObjectCollection rows = view.getModel().getEntryEntity("lettersentry");
        assertEquals("<p>" + suppliers[1] + "</p>", rows.get(1).getString("portalcontent"));
        assertNull(PdsMessageUtils.isUpdate(context));

        // Keeps a handle on the first page, because it is no longer reachable from the view once
        // it is removed.
        FormView page = (FormView) view.getView(pageIds.get(0));
        PdsMessageUtils.removeAllHisTabPage(context);
        // The first page is closed and the second is gone from the parent view.
        assertTrue(page.isClosed() && null == view.getView(pageIds.get(1)));
        // The second client action is a closeWindow for the second page's id.
        assertEquals(Arrays.asList("closeWindow", Collections.singletonMap("pageid", pageIds.get(1))),
                Arrays.asList(view.getClientActions().get(1)));
        assertTrue(PdsMessageUtils.getAllCachedPageIds(context).isEmpty());
    }

    @Test
    void S27_vieRuleCopyEmailsAndPublisher() {
        DynamicObject project = save("src_project");
        // The vie rule is saved under the project's key, and getVieRule is expected to find it by
        // that key.
        save("src_vie_rule", "id", project.getPkValue());
        DynamicObject publisher = save("bos_user", "name", "Ann");
        DynamicObject letter = letter(new String[] {"1", "3"}, "project", project, "publisher", publisher);
        for (String email : new String[] {"a@x", "b@y"}) {
            letter.getDynamicObjectCollection("copypeople").addNew().set("fbasedataid", save("bos_user", "email", email));
        }
        SaveServiceHelper.save(new DynamicObject[] {letter});
        PdsMessageContext context = context(letter, null);

        // Each of the three calls fills a different part of the context or view, and all are
        // checked after they run.
        PdsMessageUtils.getVieRule(context);
        PdsMessageUtils.getCopyPeopleEmail(context);
        PdsMessageUtils.updatePublisher(context);
        assertEquals(project.getPkValue(), context.getVieRuleObj().getPkValue());
        // Emails of the copy people rows, joined with ";" in row order.
        assertEquals("a@x;b@y", context.getCopyPeopleEmails());
        // Every supplier row receives the header's publisher as purpublisher.
        for (DynamicObject row : context.getView().getModel().getEntryEntity("supplierentry")) {
            assertEquals(publisher.getPkValue(), row.getDynamicObject("purpublisher").getPkValue());
        }
        // Once the emails are already set, even to an empty string, a second call leaves them as
        // they are and does not rebuild them from copypeople.
        context.setCopyPeopleEmails("");
        PdsMessageUtils.getCopyPeopleEmail(context);
        assertEquals("", context.getCopyPeopleEmails());
    }
}
