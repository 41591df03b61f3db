/*
 * Tests the service that a project bill hands its form events to so it can show a template's
 * component forms in tab pages. Each test saves a pds_tplconfig template and a src_project on it
 * and opens the project view. It then fills a PdsCompTplContext from that view and calls one
 * service event (beforeBindData, propertyChanged, beforeDoOperation, afterDoOperation or
 * beforeClose), as the bill's plug-in would. The page cache joins the pieces: a tab page key maps
 * to the page id of the form shown in it, that page id maps back to the component key, and the
 * component key maps to its page id. The view field is replaced whenever a test opens another
 * view, so contexts must be built after the wanted view is open.
 */
package kd.scm.pds.common.comptpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.util.TemplateUtil;

class PdsCompTplServiceImplTest extends HostTest {

    private final PdsCompTplServiceImpl service = new PdsCompTplServiceImpl();
    /**
     * The view currently under test; openProject and some tests replace it, and context(),
     * shownFormIds() and component() all read it.
     */
    private BillView view;

    /**
     * Component rows are added in argument order, and the tests expect that order as the tab
     * order: the first key lands in tabpageap0, the second in tabpageap1, and so on.
     */
    private static DynamicObject template(String... compKeys) {
        DynamicObject template = BusinessDataServiceHelper.newDynamicObject("pds_tplconfig");
        template.set("showtype", "1");
        for (String compKey : compKeys) {
            template.getDynamicObjectCollection("compentry").addNew().set("bizobject", compKey);
        }
        SaveServiceHelper.save(new DynamicObject[] {template});
        return template;
    }

    /** A saved project on a template of the purchase list and the members, opened as the host opens it. */
    private DynamicObject openProject(String billStatus, Map<String, Object> params) {
        // The project's template entry is filled from the template before the save, so the view
        // opened from storage already carries those rows.
        DynamicObject template = template("src_purlist_stand", "src_project_man");
        DynamicObject project = BusinessDataServiceHelper.newDynamicObject("src_project");
        project.set("billstatus", billStatus);
        project.set("template", template);
        TemplateUtil.createTplEntryDataByTemplate(project, template);
        SaveServiceHelper.save(new DynamicObject[] {project});
        view = Host.openView("src_project", project.getPkValue(), params, null);
        return template;
    }

    /** The context the host's bill plug-in fills for one form event. */
    private PdsCompTplContext context() {
        // A new context per call picks up whatever view is current, which is why I7 builds a new
        // one after reopening; callers set the event args on the returned object.
        PdsCompTplContext context = new PdsCompTplContext();
        context.setView(view);
        context.setModel(view.getModel());
        context.setCache(view.getPageCache());
        return context;
    }

    /** The calling bill's plug-in: hands the model's change events to the service. */
    private final class ProjectPlugin extends AbstractFormPlugin {
        /**
         * A context is built per change so each relayed event carries only its own args, as the
         * bill's plug-in would pass them.
         */
        @Override
        public void propertyChanged(PropertyChangedArgs e) {
            PdsCompTplContext context = context();
            context.setPropertyChangeArgs(e);
            service.propertyChanged(context);
        }
    }

    /**
     * Records every show request in order, including repeat shows on reload, so the tests read
     * reloads from the list's length and indexes.
     */
    private List<String> shownFormIds() {
        List<String> formIds = new ArrayList<>();
        for (FormShowParameter parameter : view.getShownForms()) {
            formIds.add(parameter.getFormId());
        }
        return formIds;
    }

    /**
     * Two lookups: component key to page id through the page cache, then page id to the child
     * view; yields null for a component not yet shown.
     */
    private BillView component(String compKey) {
        return (BillView) view.getView(view.getPageCache().get(compKey));
    }

    /**
     * Traced: two components, so two forms are shown in template order, the members form inside
     * tabpageap1; the cache links the tab key, page id and component key both ways, the tab takes
     * the component's caption, the first tab stays current and the unused tabpageap2 is hidden.
     */
    @Test
    void I4_showsTemplateComponentsInTabPages() {
        openProject(null, null);
        service.beforeBindData(context());
        assertEquals(Arrays.asList("src_purlist_stand", "src_project_man"), shownFormIds());
        FormShowParameter members = view.getShownForms().get(1);
        assertEquals(ShowType.InContainer, members.getOpenStyle().getShowType());
        assertEquals("tabpageap1", members.getOpenStyle().getTargetKey());
        assertEquals(members.getPageId(), view.getPageCache().get("tabpageap1"));
        assertEquals("src_project_man", view.getPageCache().get(members.getPageId()));
        assertEquals("Project members", ((TabPage) view.getControl("tabpageap1")).getText().toString());
        assertEquals("tabpageap0", ((Tab) view.getControl("tabap")).getCurrentTab());
        assertEquals(Boolean.TRUE, view.getVisible("tabpageap1"));
        assertEquals(Boolean.FALSE, view.getVisible("tabpageap2"));
    }

    @Test
    void I4_showsAtMostMaxComponents() {
        // With the limit lowered to 1, only the first of the template's two components is shown
        // and a message states the limit.
        PdsCompTplServiceImpl oneComponent = new PdsCompTplServiceImpl() {
            @Override
            public int getMaxComponentSize() {
                return 1;
            }
        };
        openProject(null, null);
        oneComponent.beforeBindData(context());
        assertEquals(Collections.singletonList("src_purlist_stand"), shownFormIds());
        assertTrue(view.getMessages().contains("显示组件最多为1个。"));
    }

    @Test
    void I5_templateChangeRebuildsTplEntryAndReloadsComponents() {
        openProject(null, null);
        service.beforeBindData(context());
        DynamicObject members = template("src_project_man");
        IDataModel model = view.getModel();
        // Read before setValue because ChangeData needs both the old value and the new one.
        Object oldValue = model.getValue("template");
        model.setValue("template", members.getPkValue());
        PdsCompTplContext context = context();
        context.setPropertyChangeArgs(new PropertyChangedArgs(model.getDataEntityType().findProperty("template"),
                new ChangeData[] {new ChangeData(model.getDataEntity(), 0, oldValue, model.getValue("template"))}));
        service.propertyChanged(context);
        // The new template has one component, so the entry is rebuilt to one row pointing at it;
        // that form is shown again as the third show request, into tabpageap0, and tabpageap1 is
        // hidden.
        assertEquals(1, model.getEntryRowCount("tplentry"));
        assertEquals("src_project_man", model.getValue("tmp_bizobject", 0));
        assertEquals(members.getPkValue(), ((DynamicObject) model.getValue("tmp_template", 0)).getPkValue());
        assertEquals(Arrays.asList("src_purlist_stand", "src_project_man", "src_project_man"), shownFormIds());
        assertEquals("tabpageap0", view.getShownForms().get(2).getOpenStyle().getTargetKey());
        assertEquals(Boolean.FALSE, view.getVisible("tabpageap1"));
    }

    @Test
    void I6_relaysSaveToComponentsAndReloadsThem() {
        openProject("A", null);
        service.beforeBindData(context());
        // the components' plug-ins report they have loaded
        service.cacheUnLoadComp("src_purlist_stand", 0);
        service.cacheUnLoadComp("src_project_man", 0);
        // An entry row is added in the purchase list component so the relayed save has content to
        // store.
        IDataModel list = component("src_purlist_stand").getModel();
        list.createNewEntryRow("entryentity");
        list.setValue("material", "M1", 0);

        AbstractOperate save = new AbstractOperate("save");
        PdsCompTplContext context = context();
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(save);
        context.setBeforeDoOperationEventArgs(before);
        // Traced: the save reaches the components, the purchase list is stored under the project's
        // id with pentitykey src_project and its row, and it is shown again (third request) in
        // EDIT status on the stored record.
        service.beforeDoOperation(context);

        assertFalse(before.isCancel());
        Object projectId = view.getModel().getDataEntity().getPkValue();
        DynamicObject stored = BusinessDataServiceHelper.loadSingle("src_purlist_stand", "id",
                new QFilter("parentid", "=", projectId).toArray());
        assertEquals("src_project", stored.getString("pentitykey"));
        assertEquals("M1", stored.getDynamicObjectCollection("entryentity").get(0).getString("material"));
        assertEquals(stored.getPkValue(), ((BillShowParameter) view.getShownForms().get(2)).getPkId());
        assertEquals(BillOperationStatus.EDIT, ((BillShowParameter) view.getShownForms().get(2)).getBillStatus());

        context.setAfterDoOperationEventArgs(new AfterDoOperationEventArgs(save, "save"));
        // After the save, the show list reaches six requests; the one at index 4 opens the stored
        // purchase list again.
        service.afterDoOperation(context);
        assertEquals(6, view.getShownForms().size());
        assertEquals(stored.getPkValue(), ((BillShowParameter) view.getShownForms().get(4)).getPkId());

        // the reloaded components report again; a saved, unaudited purchase list refuses unaudit
        service.cacheUnLoadComp("src_purlist_stand", 0);
        service.cacheUnLoadComp("src_project_man", 0);
        // A refusal from a component cancels the project's own operation, and the newest message
        // starts with the component's caption and a failure line.
        BeforeDoOperationEventArgs unaudit = new BeforeDoOperationEventArgs(new AbstractOperate("unaudit"));
        context.setBeforeDoOperationEventArgs(unaudit);
        service.beforeDoOperation(context);
        assertTrue(unaudit.isCancel());
        String message = view.getMessages().get(view.getMessages().size() - 1);
        assertTrue(message.startsWith("Purchase list内容Unaudit失败。\n"), message);
    }

    @Test
    void I7_closeAsksWhenAComponentHasUnsavedChanges() {
        openProject("A", null);
        service.beforeBindData(context());
        // Clears the change flag left by loading, so only the component edit below can make the
        // close ask.
        view.getModel().setDataChanged(false);
        IDataModel list = component("src_purlist_stand").getModel();
        list.createNewEntryRow("entryentity");
        list.setValue("material", "M1", 0);

        PdsCompTplContext context = context();
        BeforeClosedEvent close = new BeforeClosedEvent(view);
        context.setBeforeCloseEvent(close);
        // The close is cancelled and the message ends with the component caption and the changed
        // field's caption joined by "->".
        service.beforeClose(context);
        assertTrue(close.isCancel());
        assertTrue(view.getMessages().get(0).endsWith("\nPurchase list->Material"), view.getMessages().get(0));

        // a new project opened as the host opens it has billstatus "A": a changed name warns on close
        view = Host.openView("src_project", null, null, null);
        service.beforeBindData(context());
        // Reset again after binding so the only change left is the project name; the message then
        // ends with that field's own caption.
        view.getModel().setDataChanged(false);
        view.getModel().setValue("bidname", "Pumps");
        close = new BeforeClosedEvent(view);
        context = context();
        context.setBeforeCloseEvent(close);
        service.beforeClose(context);
        assertTrue(close.isCancel());
        assertTrue(view.getMessages().get(0).endsWith("\nProject name"), view.getMessages().get(0));
    }

    @Test
    void I8_previewShowsTemplateReadOnlyAndComponentsCanBeRemovedAndAdded() {
        List<String> compKeys = Arrays.asList("src_purlist_stand", "src_project_man", "src_bidopen");
        DynamicObject template = template(compKeys.toArray(new String[0]));
        view = Host.openView("src_project", null, Collections.singletonMap("preview_templateid", template.getPkValue()), null);
        // Registered so model changes made while binding reach service.propertyChanged, as they
        // would through the bill's plug-in.
        Host.registerPlugin(view, new ProjectPlugin());
        service.beforeBindData(context());
        assertEquals("C", view.getModel().getValue("billstatus"));
        assertEquals(3, view.getModel().getEntryRowCount("tplentry"));
        for (int i = 0; i < compKeys.size(); i++) {
            // Tab keys follow template order, so index i pairs tabpageap{i} with the i-th
            // component key.
            String pageId = view.getPageCache().get("tabpageap" + i);
            assertEquals(compKeys.get(i), view.getPageCache().get(pageId));
            BillShowParameter shown = (BillShowParameter) view.getView(pageId).getFormShowParameter();
            assertEquals(BillOperationStatus.AUDIT, shown.getBillStatus());
            assertEquals(Boolean.TRUE, view.getVisible("tabpageap" + i));
        }
        assertEquals(Boolean.FALSE, view.getVisible("bar_save"));
        assertEquals(Boolean.TRUE, view.getVisible("bar_close"));

        // Removing hides the component's tab and drops the tab's cache entry; adding it back shows
        // it again in the same tab, stores the new page id and makes that tab current.
        assertTrue(service.removeComponent("src_project_man"));
        assertEquals(Boolean.FALSE, view.getVisible("tabpageap1"));
        assertNull(view.getPageCache().get("tabpageap1"));
        assertTrue(service.addComponent("src_project_man"));
        List<FormShowParameter> shown = view.getShownForms();
        assertEquals(shown.get(shown.size() - 1).getPageId(), view.getPageCache().get("tabpageap1"));
        assertEquals("tabpageap1", ((Tab) view.getControl("tabap")).getCurrentTab());

        // Reloading shows the component again, and its key in the page cache now points at the
        // newest page id.
        service.reloadComponent("tabpageap0", "src_purlist_stand", false);
        assertEquals(shown.get(shown.size() - 1).getPageId(), view.getPageCache().get("src_purlist_stand"));
    }
}
