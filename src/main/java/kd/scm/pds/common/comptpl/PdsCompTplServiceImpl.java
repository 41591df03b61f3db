/*
 * Hosts child component forms inside a bill form, one per numbered slot, as tab pages or as plain
 * containers depending on the bound template's show type. Each form event handler first calls
 * initParam to copy the view, model and page cache from the context, and every helper then reads
 * those fields. The page cache keeps a three-way map (slot key to child page id, component key to
 * page id, page id to component key), which load, add, remove and reload keep in step. Parent
 * save, submit, unsubmit and unaudit are replayed on each loaded child view through doOperation. A
 * per-component counter in the "pds" app cache is written when a child is shown and checked before
 * gated operations run.
 */
package kd.scm.pds.common.comptpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageTypes;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.logging.BizLog;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.BillFormUtil;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsMetadataUtil;
import kd.scm.pds.common.util.TemplateUtil;

import org.apache.commons.lang.StringUtils;

/*
 * 描述: 组件模板服务实现
 * 根据模板显示组件
 */
public class PdsCompTplServiceImpl implements IPdsCompTplService {
    
    /**
     * Filled by initParam from the event context at the start of each handler, so they always
     * refer to the view, model and page cache of the event being handled.
     */
    IFormView view;
    IDataModel model;
    IPageCache pageCache;
    
    /**
     * 
     * 描述:初始化参数
     *     
     * @param context
     */
    @Override
    public void initParam(PdsCompTplContext context) {
        this.view = context.getView();
        this.model = context.getModel();
        this.pageCache = context.getCache();
    }
    
    /**
     * 
     * 描述: 获取视图view
     * @return IFormView
     */
    public IFormView getView() {
        return this.view;
    }
    
    /**
     * 
     * 描述: 获取数据模型
     * @return IDataModel
     */
    public IDataModel getModel() {
        return this.model;
    }
    
    /**
     * 
     * 描述:获取PageCache
     * @return IPageCache
     */
    public IPageCache getPageCache() {
        return this.pageCache;
    }
    
    /**
     * 
     * 描述: 前端界面点击(每个操作前触发) -- 类似于操作插件中的beforeDoOperation方法
     *     
     * @param context
     */
    @Override
    public void beforeDoOperation(PdsCompTplContext context) {
        // initParam runs before the cancel check, so the fields are current even when the method
        // returns early.
        initParam(context);
        BeforeDoOperationEventArgs evt = context.getBeforeDoOperationEventArgs();
        // If another listener already cancelled the operation, nothing below runs, including the
        // tab-selection caching for refresh.
        if (evt.isCancel()) {
            return;
        }
        // The event source is cast to AbstractOperate to read the operation key that selects the
        // branch.
        String operateKey = ((AbstractOperate)evt.getSource()).getOperateKey();
        switch (operateKey) {
            case "refresh":  // 刷新界面
                // Stores the component shown in the selected tab so loadComponents can select it
                // again after the refresh rebuilds the slots.
                cacheCurrentTabPage();
                break;
             // 刷新组件
            case "refreshcomp":
                // 从目前模板中删除所有组件
                DynamicObject template = model.getDataEntity().getDynamicObject("template");
                // Rebuild order matters: hide all slots, delete this template's tplentry rows,
                // recreate them from the template, then show the components. Skipping the delete
                // would leave duplicate rows, and loading reads its keys from those rows.
                if (null != template) {
                    clearComponents();
                    delTplentryData(template);
                    createTplentryData(template);
                    loadComponents(template);
                }
                break;
            // 根据模板重新加载组件
            case "reloadcomp":
                reloadCompByTemplate();
                break;
            // 点击工具栏操作(事件拦截)
            default:
                // Operations in getLoadedCompOpkeySet are cancelled here until every shown
                // component is loaded. Other keys pass straight through.
                boolean isContinue = continueDoOpByLoadedComp(evt);
                if (!isContinue) {
                    return;
                }
                // For save and submit, an unsaved parent is persisted first and parentid is set to
                // its own id, so children get a real parent id when doOperation writes their
                // defaults.
                if ("save".equals(operateKey) || "submit".equals(operateKey)) {
                    saveData();
                    setParentId();
                }
                // doOperation returns false when a child fails its operation or its default values
                // cannot be written. The parent operation is then cancelled. Keys outside
                // isDoOperation return true at once.
                if (!doOperation(operateKey)) {
                    evt.setCancel(true);
                    return;
                }
                break;
        }
    }
    
    /**
     * Returns false and cancels the event when isLoadedComp reports unfinished components for this
     * key. The user then sees a waiting notification instead of the operation.
     */
    public boolean continueDoOpByLoadedComp(BeforeDoOperationEventArgs evt) {
        String operateKey = ((AbstractOperate) evt.getSource()).getOperateKey();
        if (!isLoadedComp(operateKey)) {
            evt.setCancel(true);
            view.showSuccessNotification(
                ResManager.loadKDString("数据正在加载中，请稍后...", "PdsCompTplServiceImpl_0", "scm-pds-common"),
                Integer.valueOf(6000));
            return false;
        }
        return true;
    }
    
    /**
     * 
     * 描述: 是否为执行操作(针对所有组件)
     * @param opKey
     * @return boolean
     */
    public boolean isDoOperation(String opKey) {
        // Only these four keys are replayed on child views. Audit is not listed, so a parent audit
        // never reaches the child loop in doOperation.
        switch (opKey) {
            case "save":
            case "submit":
            case "unsubmit":
            case "unaudit":
                return true;
            default:
                return false;
        }
    }
    
    /**
     * 
     * 描述: 根据模板重新加载组件
     *     
     */
    public void reloadCompByTemplate() {
        // Unlike the refreshcomp branch, tplentry is left as it is. Each component is shown again
        // into its slot, and the selected tab is remembered first so it can be restored.
        Object template = getModel().getValue("template");
        if (template != null) {
            DynamicObject templateObj = (DynamicObject) template;
            cacheCurrentTabPage();
            loadComponents(templateObj);
        }
    }
    
    /**
     * 
     * 描述: 前端界面点击(每个操作后触发) -- 类似于操作插件中的afterDoOperation方法
     *     
     * @param context
     */
    @Override
    public void afterDoOperation(PdsCompTplContext context) {
        // Runs after the parent operation. Save-type keys reload the children so they show data
        // and status that follow the parent's new bill status.
        AfterDoOperationEventArgs afterDoOperationEvt = context.getAfterDoOperationEventArgs();
        initParam(context);
        String opKey = afterDoOperationEvt.getOperateKey();
        switch (opKey) {
            case "save":
            case "submit":
            case "unsubmit":
            case "audit":
                // With the submit-and-audit bill parameter off, these four keys fall through into
                // the unaudit case and reload all components. With it on, the break skips the
                // reload.
                if (this.isSubmitAndAudit()) {
                    // 提交并审核不需要重新加载组件
                    break;
                }
            case "unaudit":
                this.reloadCompByTemplate();
                break;
            case "querycompconfig":
                // Config viewing needs the selected tab to find the component page, so it is
                // refused in plain layout, where there are no tabs.
                if (this.isPlain()) {
                    this.getView().showMessage(ResManager.loadKDString("组件平铺展示不支持查看。", "PdsCompTplServiceImpl_9",
                        "scm-pds-common"));
                    return;
                }
                Tab tab = (Tab) this.getView().getControl("tabap");
                String currentTab = tab.getCurrentTab();
                // The selected tab key is a slot key, and the page cache maps it to the child page
                // id that cacheComponentPageId stored.
                String pageId = this.getPageCache().get(currentTab);
                // 获取组件页面视图
                BillView compView = (BillView) this.getView().getView(pageId);
                // The view is null when no page id is cached for this tab or the child page no
                // longer exists in the parent view.
                if (null == compView) {
                    this.getView()
                        .showMessage(ResManager.loadKDString("组件未初始化完成。", "PdsCompTplServiceImpl_10", "scm-pds-common"));
                }
                // 查看组件预览配置
                else {
                    Object compConfig = compView.getModel().getValue("comppageconfig");
                    if (null != compConfig) {
                        DynamicObject compObj = (DynamicObject) compConfig;
                        // 显示查看配置界面
                        BillShowParameter param =
                            BillFormUtil.assembleShowBillFormParam("pds_compconfig", ShowType.MainNewTabPage,
                                OperationStatus.VIEW, PdsCommonUtils.object2Long(compObj.getPkValue()), null, null);
                        this.getView().showForm(param);
                    } else {
                        this.getView()
                            .showMessage(
                                ResManager.loadKDString("未找到配置。", "PdsCompTplServiceImpl_11", "scm-pds-common"));
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 
     * 描述: 界面绑定单据数据前
     *     
     * @param context
     */
    @Override
    public void beforeBindData(PdsCompTplContext context) {
        initParam(context);
      //预览指定模板时不需要再根据单据模板加载
		if (this.setPreViewTemplate()){
			return;
		}
        Object template = model.getValue("template");
        // With no template, all slots are still hidden, so stale components from an earlier bind
        // do not stay visible.
        if (template != null) {
            DynamicObject templateObj = (DynamicObject)template;
            clearComponents();
            loadComponents(templateObj);
            
        } else {
            clearComponents();
        }
        // Only fills creator fields when they are empty, so reopening an existing bill keeps its
        // original creator.
        initCreatorInfo();
    }
    
    /**
     * 
     * 描述: 属性值改变事件
     *     
     * @param context
     */
    @Override
    public void propertyChanged(PdsCompTplContext context) {
        initParam(context);
        PropertyChangedArgs e = context.getPropertyChangeArgs();
        // Only the template field triggers a rebuild. Changes to other properties are ignored
        // here.
        if ("template".equals(e.getProperty().getName())) {
            ChangeData[] changeData = e.getChangeSet();
            // Only the first entry of the change set is read, which is the single row of a header
            // field change.
            Object oldVal = changeData[0].getOldValue();
            if (null != oldVal && oldVal instanceof DynamicObject) {
                // Drops the old template's tplentry rows. delTplentryData also drops rows that
                // have no template at all.
                delTplentryData((DynamicObject)oldVal);
            }
            Object newVal = changeData[0].getNewValue();
            if (null != newVal && newVal instanceof DynamicObject) {
                DynamicObject template = (DynamicObject)newVal;
                // 清空组件
                clearComponents();
                // Rows for the new template are also deleted before they are created, so selecting
                // a template whose rows already exist does not duplicate them.
                delTplentryData(template);
                createTplentryData(template);
                // 重新加载组件
                loadComponents(template);
            } else {
                // When the template is cleared, the slots are hidden. The old template's rows were
                // already deleted above.
                clearComponents();
            }
        }
    }
    
    /**
     * 记录当前选中的小tab页，刷新后需要重新选中
     */
    private static String CURRENTTABPAGE = "currenttabpage";
    
    /**
     * Follows two page cache lookups, tab key to page id and then page id to component key. Plain
     * layout has no tabs, so nothing is stored there.
     */
    public void cacheCurrentTabPage() {
        boolean isPalain = this.isPlain();
        if (!isPalain) {
            Tab tab = (Tab) getView().getControl("tabap");
            String currTab = tab.getCurrentTab();
            IPageCache cache = getPageCache();
            String pageId = cache.get(currTab);
            if (null != pageId) {
                String compKey = cache.get(pageId);
                cache.put(CURRENTTABPAGE, compKey);
            }
        }
    }
    
    /**
     * 
     * 描述: 设置创建人和创建日期
     *     
     */
    public void initCreatorInfo() {
        // Creator and create time are set together and only when creator is empty, using the
        // current request user and server time.
        DynamicObject obj = this.getModel().getDataEntity();
        DynamicObject creator = obj.getDynamicObject("creator");
        if (null == creator) {
            getModel().setValue("creator", RequestContext.get().getCurrUserId());
            getModel().setValue("createtime", TimeServiceHelper.now());
        }
    }
    
    /**
     * 
     * 描述: 隐藏所有界面容器
     *     
     */
    public void hideTabPage(String tarKey) {
        // Simply delegates to hideContainer with the tab-page prefix.
        hideContainer(tarKey);
    }
    
    public void hideContainer(String tarKey) {
        IFormView view = this.getView();
        // Uses <=, so the keys run from suffix 0 to getMaxComponentSize() inclusive, for example
        // tabpageap0 to tabpageap20 with the default of 20. Only the slot-to-page entry is
        // removed. The component-key and page-id entries stay until cacheComponentPageId replaces
        // them.
        for (int i = 0; i <= this.getMaxComponentSize(); i++) {
            String targetPage = tarKey + i;
            view.setVisible(Boolean.FALSE, new String[] {targetPage});
            this.getPageCache().remove(targetPage);
        }
    }
    
    /**
     * 
     * 描述: 动态加载模板中的组件
     *     
     * @param compTpl
     */
    public void loadComponents(DynamicObject compTpl) {
        // A null template only shows a tip. No slot is hidden or shown.
        if (compTpl == null) {
            getView().showTipNotification(ResManager.loadKDString("模板不存在。", "PdsCompTplServiceImpl_1", "scm-pds-common"));
            return;
        }
        IFormView view = getView();
        boolean isPlain = this.isPlain();
        // 组件容器标识
        String tarContainerKey = this.getShowCompPanelKey(isPlain);
        if (isPlain) {
            // tab页隐藏,容器展现
            view.setVisible(Boolean.FALSE, new String[] {"pl_componentinfo"});
        } else {
            // 容器隐藏,tab页展现
            Container container = (Container)getView().getControl("pl_componentinfo");
            container.setCollapse(false);
            view.setVisible(Boolean.TRUE, new String[] {"pl_componentinfo"});
        }
        // 根据模板返回需要展示的组件列表
        List<String> compKeyList = this.getShowCompKeyList();
        Set<String> compKeySet = this.removeUnShowCompKey(compKeyList);
        // i is the slot index. It advances even when showComponet returns no page id, so slot
        // numbers always follow the position in compKeySet.
        int i = 0;
        String currPage = null;
        // 最多显示组件数量
        int maxComponentSize = this.getMaxComponentSize();
        for (String compKey : compKeySet) {
            // Example: in tab layout the third component goes to tabpageap2.
            String targetPage = tarContainerKey + i;
            String compPageId = null;
            compPageId = this.showComponet(targetPage, compKey, isPlain);
            if (compPageId != null) {
                this.cacheComponentPageId(compKey, targetPage, compPageId);
                // 默认选中第一个打开的tab
                if (i == 0) {
                    currPage = targetPage;
                }
            }
            // Once getMaxComponentSize() slots are filled and keys remain, those keys are skipped
            // and the notice is shown. Returning here also skips the tab activation below.
            if (++i >= maxComponentSize && i < compKeySet.size()) {
                // Example with the default max of 20: with 23 keys, i reaches 20 after the
                // twentieth component, 20 < 23 holds, so the notice is shown and the last three
                // keys are not opened. With exactly 20 keys the loop ends normally.
                view.showTipNotification(String.format(ResManager
                    .loadKDString("显示组件最多为%1$s个。", "PdsCompTplServiceImpl_2", "scm-pds-common"), maxComponentSize));
                return;
            }
        }
        // 切回tab模式才需要切换展示指定的tab界面
        if (null != currPage && !isPlain) {
            // A tab remembered by cacheCurrentTabPage takes priority over slot 0. It is only found
            // if that component was loaded again into some tabpageap slot.
            String cacheTabPage = this.getCurrTabPageByCache();
            if (null != cacheTabPage) {
                currPage = cacheTabPage;
            }
            this.activeTab(currPage);
        }
    }
    
    /**
     * Gives the slot key prefix for the layout. It is shared by load, add, remove, doOperation and
     * beforeClose, so all of them scan the same slot family.
     */
    public String getShowCompPanelKey(boolean isPlain) {
        String showCompPanelKey = null;
        if (isPlain) {
            showCompPanelKey = "compcontainer";
        } else {
            showCompPanelKey = "tabpageap";
        }
        return showCompPanelKey;
    }
    
    /**
     * 
     * 描述: 模板展示方式是否平铺
     * @return boolean
     */
    public boolean isPlain() {
        // Tab layout is the default. Only a template whose showtype equals "2" selects plain
        // layout. A missing template or any other value gives tabs.
        boolean isPlain = false;
        DynamicObject template = this.getModel().getDataEntity().getDynamicObject("template");
        if (null == template) {
            return false;
        }
        String showType = template.getString("showtype");
        if ("2".equals(showType)) {
            isPlain = true;
        }
        return isPlain;
    }
    
    /**
     * 
     * 描述: 获取需要显示的组件列表
     * @return List<String>
     */
    public List<String> getShowCompKeyList() {
        // 初始化的组件需要重新更新数据
        getModel().updateCache();
        // The full data entity is read after updateCache, so tplentry rows created in this request
        // are part of the key list.
        DynamicObject obj = getModel().getDataEntity(true);
        return TemplateUtil.getCompKeyListByTplEntry(obj);
    }
    
    /**
     * 
     * 描述: 移除不显示的组件
     * @param compKeyList
     * @return Set<String>
     */
    public Set<String> removeUnShowCompKey(List<String> compKeyList) {
        // LinkedHashSet keeps the first-seen tplentry order while dropping repeated component
        // keys.
        Set<String> showCompKeySet = new LinkedHashSet<String>(16);
        for (String compKey : compKeyList) {
            if (!isShowComponent(compKey)) {
                continue;
            }
            showCompKeySet.add(compKey);
        }
        return showCompKeySet;
    }
    
    /**
     * Hook that decides whether a component is shown. It returns true here, so every key is kept.
     * It is public, so a subclass can return false for keys it hides.
     */
    public boolean isShowComponent(String compKey) {
        return true;
    }
    
    /**
     * 
     * 描述: 显示指定的组件
     * @param targetPage
     * @param compKey
     * @param isPlain
     * @return String
     */
    public String showComponet(String targetPage, String compKey, boolean isPlain) {
        // 加载加1
        this.cacheUnLoadComp(compKey, 1);
        BillShowParameter bs = new BillShowParameter();
        bs.setFormId(compKey);
        // The child form is rendered inside the slot control named targetPage instead of opening
        // as its own page.
        bs.getOpenStyle().setShowType(ShowType.InContainer);
        bs.getOpenStyle().setTargetKey(targetPage);
        // Passes the last parent operation key, when one is cached, to the child through custom
        // parameters.
        Map<String, Object> params = this.getCompParams(compKey);
        bs.setCustomParams(params);
        // 显示小tab页所属的视图
        IFormView view = this.getView();
        // The slot is made visible before the form is shown, because hideContainer left every slot
        // hidden.
        view.setVisible(Boolean.TRUE, new String[] {targetPage});
        // 设置显示的名称
        String compTitle = this.getShowCompTitle(compKey);
        // 容器显示
        if (isPlain) {
            // Plain containers get their caption through a metadata update of "text". Tab pages
            // use setText. A missing control just leaves the title unchanged.
            Container container = (Container)view.getControl(targetPage);
            if (container != null) {
                // 容器显示
                Map<String, Object> prop = new HashMap<String, Object>(1);
                prop.put("text", new LocaleString(compTitle));
                // 更新标题
                getView().updateControlMetadata(targetPage, prop);
            }
        }
        // tab页签显示
        else {
            TabPage tabpage = (TabPage)view.getControl(targetPage);
            if (tabpage != null) {
                tabpage.setText(new LocaleString(compTitle));
            }
        }
        // 设置业务单据状态
        this.setComponentStatus(bs);
        // 根据源单获取组件单据
        DynamicObject component = this.getComponentData(compKey);
        if (null != component) {
            bs.setPkId(component.getPkValue());
        }
        view.showForm(bs);
        // The page id comes from the show parameter. Callers store it in the page cache.
        return bs.getPageId();
    }
    
    /**
     * 
     * 描述: 动态显示组件时需要设置单据状态
     *     
     * @param bs
     */
    public void setComponentStatus(BillShowParameter bs) {
        // Parent VIEW makes the child VIEW. Parent EDIT or ADDNEW maps the parent billstatus:
        // saved gives EDIT, submitted gives SUBMIT in view mode, audited gives AUDIT in view mode,
        // anything else gives ADDNEW. Other parent statuses leave the parameter's defaults. The
        // comparison is by enum name.
        OperationStatus opStatus = this.getView().getFormShowParameter().getStatus();
        if (OperationStatus.VIEW.name().equals(opStatus.name())) {
            bs.setBillStatus(BillOperationStatus.VIEW);
            bs.setStatus(OperationStatus.VIEW);
        } else if (OperationStatus.EDIT.name().equals(opStatus.name())
            || OperationStatus.ADDNEW.name().equals(opStatus.name())) {
            // 若是修改和新增状态，则根据界面单据状态设置组件状态
            String billStatus = this.getModel().getDataEntity().getString("billstatus");
            if (BillStatusEnum.SAVE.getVal().equals(billStatus)) {
                bs.setBillStatus(BillOperationStatus.EDIT);
                bs.setStatus(OperationStatus.EDIT);
            } else if (BillStatusEnum.SUBMIT.getVal().equals(billStatus)) {
                bs.setBillStatus(BillOperationStatus.SUBMIT);
                bs.setStatus(OperationStatus.VIEW);
            } else if (BillStatusEnum.AUDIT.getVal().equals(billStatus)) {
                bs.setBillStatus(BillOperationStatus.AUDIT);
                bs.setStatus(OperationStatus.VIEW);
            } else {
                bs.setBillStatus(BillOperationStatus.ADDNEW);
                bs.setStatus(OperationStatus.ADDNEW);
            }
        }
    }
    
    /**
     * 
     * 描述: 获取组件标题
     * @param compKey
     * @return String
     */
    public String getShowCompTitle(String compKey) {
        // The title is looked up from the component registration under the parent's entity id
        // together with the component key.
        String entityKey = this.getView().getEntityId();
        return PdsCommonUtils.getShowCompTitle(entityKey, compKey, this.getCompRegData(entityKey, compKey));
    }
    
    /**
     *
     * @param entityKey
     * @param compKey
     * @return DynamicObject
     */
    public DynamicObject getCompRegData(String entityKey, String compKey) {
        return PdsCommonUtils.getCompRegData(entityKey, compKey);
    }
    
    /**
     *
     * @param compKey
     * @return DynamicObject
     */
    public DynamicObject getComponentData(String compKey) {
        // Only the id is selected, because the caller needs nothing but the pk to open the child.
        String selectProperties = "id";
        // 以源单id过滤组件单据
        Object pkValue = this.getModel().getDataEntity().getPkValue();
        // 是新增状态
        if (String.valueOf(pkValue).equals("0")) {
            return null;
        }
        String entityKey = this.getView().getEntityId();
        QFilter filter = getCompQfilter(pkValue, entityKey, compKey);
        return BusinessDataServiceHelper.loadSingle(compKey, selectProperties, new QFilter[] {filter});
    }
    
    /**
     * Hook that returns false here, so the child lookup filters by parent id and component key
     * only, not by the parent entity key.
     */
    public boolean isNeedFilterEntityKey(String entityKey, String compKey) {
        return false;
    }
    
    /**
     * Builds the child lookup filter from the parent pk as a string. The two-key or three-key
     * TemplateUtil overload is chosen by isNeedFilterEntityKey.
     */
    public QFilter getCompQfilter(Object pkValue, String entityKey, String compKey) {
        // 根据源单获取组件单据
        QFilter filter = null;
        boolean isNeddFilterEntityKey = isNeedFilterEntityKey(entityKey, compKey);
        if (isNeddFilterEntityKey) {
            filter = TemplateUtil.getComponentQfilter(String.valueOf(pkValue), entityKey, compKey);
        } else {
            filter = TemplateUtil.getComponentQfilter(String.valueOf(pkValue), compKey);
        }
        // 加日志
        BizLog.log("###pdscomptplservice getComponetData filter:" + filter.toString());
        return filter;
    }
    
    /**
     * 
     * 描述: 获取组件参数
     * @return Map<String,Object>
     */
    public Map<String, Object> getCompParams(String compKey) {
        // currDoOperationKey is written by doOperation and is not removed in this class, so
        // components opened later still receive the last replayed key.
        Map<String, Object> params = new HashMap<String, Object>(1);
        // 获取当前执行的操作key
        String currDoOperationOpKey = this.getPageCache().get("currDoOperationKey");
        // Null or blank-only values are not passed on.
        if (null != currDoOperationOpKey && currDoOperationOpKey.trim().length() > 0) {
            params.put("currDoOperationKey", currDoOperationOpKey);
        }
        return params;
    }
    
    /**
     * 
     * 描述: 移除组件
     * @param compKey
     * @return boolean
     */
    public boolean removeComponent(String compKey) {
        // Finds the page id for the component, then scans the slots for the one holding that page.
        // Returns false if the component is not cached or no slot holds its page.
        IPageCache cache = getPageCache();
        String currPageId = cache.get(compKey);
        if (null == currPageId) {
            return false;
        }
        boolean isPlain = this.isPlain();
        String showCompPanelKey = this.getShowCompPanelKey(isPlain);
        int i = 0;
        while (i < this.getMaxComponentSize()) {
            String targetPage = showCompPanelKey + i;
            String pageId = cache.get(targetPage);
            if (!currPageId.equals(pageId)) {
                i++;
                continue;
            }
            // The previous slot is activated only when one exists. Removing slot 0 activates
            // nothing.
            if (i - 1 >= 0) {
                // 删除之后要激活前一个页签
                this.activeTab(showCompPanelKey + (i - 1));
            }
            // Hides the slot and removes all three map entries for it, keeping the slot, component
            // and page maps consistent. CURRENTTABPAGE is not touched.
            this.getView().setVisible(Boolean.FALSE, new String[] {targetPage});
            cache.remove(targetPage);
            cache.remove(compKey);
            cache.remove(pageId);
            return true;
        }
        return false;
    }
    
    /**
     * 
     * 描述: 动态加载组件
     * @param compKey
     * @return boolean
     */
    public boolean addComponent(String compKey) {
        // Places the component in the first slot with no cached page id. It does not check whether
        // the same component is already shown in another slot.
        IPageCache cache = getPageCache();
        boolean isPlain = this.isPlain();
        String showCompPanelKey = this.getShowCompPanelKey(isPlain);

        for (int i = 0; i < this.getMaxComponentSize(); i++) {
            String targetPage = showCompPanelKey + i;
            String pageId = cache.get(targetPage);
            // 寻找空闲的容器页面
            if (null == pageId) {
                pageId = this.showComponet(targetPage, compKey, isPlain);
                if (pageId != null) {
                    // 此处必须激活，否则缓存不成功
                    this.activeTab(targetPage);
                    // Records the same three entries as cacheComponentPageId, but without dropping
                    // a previous page id entry for this component key.
                    cache.put(targetPage, pageId);
                    cache.put(compKey, pageId);
                    cache.put(pageId, compKey);
                }
                // Returns true once a free slot is found, even when showComponet gave no page id.
                // Returns false only when all slots are taken.
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both slot families are hidden whatever the current layout, so switching between plain and
     * tab layout leaves nothing visible from the other.
     */
    public void clearComponents() {
        // 隐藏所有的tab页
        this.hideTabPage("tabpageap");
        // 隐藏所有容器
        this.hideContainer("compcontainer");
    }
    
    /**
     * Row indexes are gathered first and deleted in one call, so the indexes stay valid during the
     * scan. Rows of this template and rows with no template are removed.
     */
    public void delTplentryData(DynamicObject compTpl) {
        // 删除界面模板分录数据
        List<Integer> delRowIndex = new ArrayList<Integer>();
        DynamicObjectCollection compEntryCols = this.getModel().getEntryEntity("tplentry");
        int rowCount = compEntryCols.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            DynamicObject col = compEntryCols.get(i);
            DynamicObject template = col.getDynamicObject("tmp_template");
            // The pks are compared as strings, so equal ids match even if they are held as
            // different numeric types.
            if (null == template || template.getPkValue().toString().equals(compTpl.getPkValue().toString())) {
                delRowIndex.add(i);
            }
        }
        int[] delRows = new int[delRowIndex.size()];
        for (int i = 0; i < delRowIndex.size(); i++) {
            delRows[i] = delRowIndex.get(i);
        }
        this.getModel().deleteEntryRows("tplentry", delRows);
    }
    
    /**
     * Appends one tplentry row per compentry row of the template, using the running index i as the
     * row number. tmp_template is always set. Business object and component are set only when
     * present.
     */
    public void createTplentryData(DynamicObject compTpl) {
        // 创建界面模板分录数据
        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        int i = 0;
        TableValueSetter ts = new TableValueSetter();
        DynamicObjectCollection compEntryCols = compTpl.getDynamicObjectCollection("compentry");
        for (DynamicObject col : compEntryCols) {
            ts.set("tmp_template", compTpl.getPkValue(), i);
            String bizObj = col.getString("bizobject");
            if (null != bizObj) {
                ts.set("tmp_bizobject", bizObj, i);
            }
            DynamicObject component = col.getDynamicObject("component");
            if (null != component) {
                ts.set("tmp_component", component.getPkValue(), i);
            }
            i++;
        }
        // The model is cast to AbstractFormDataModel to create all the rows in one batch.
        model.batchCreateNewEntryRow("tplentry", ts);
    }
    
    /**
     * 
     * 描述: 操作预处理(保存提交单据不弹出界面,填充默认值，并执行按钮操作)
     * @param opKey
     * @return boolean
     */
    public boolean doOperation(String opKey) {
        // Keys outside the four replayed operations succeed at once without touching any child.
        if (!this.isDoOperation(opKey)) {
            return true;
        }
        String realOpKey = opKey;
        // 缓存当前执行的opkey,供组件中操作使用
        this.getPageCache().put("currDoOperationKey", opKey);
        IFormView view = this.getView();
        boolean isPlain = this.isPlain();
        String showCompPanelKey = this.getShowCompPanelKey(isPlain);
        // 获取附属组件
        List<String> attachCompKeyList = this.getAttachCompKeyList();
        // 获取父组件操作定义
        Map<String, String> operateMap = PdsMetadataUtil.getOpreateMap(this.getView().getEntityId());
        // 消息提示
        StringBuilder messageTipsSb = new StringBuilder();
        boolean isSubmitAndAudit = this.isSubmitAndAudit();
        // Slots are processed in index order. The first failure returns at once, and children
        // processed before it keep their completed operation.
        for (int i = 0; i < this.getMaxComponentSize(); i++) {
            String targetPage = showCompPanelKey + i;
            String pageId = this.getPageCache().get(targetPage);
            if (pageId != null) {
                BillView compView = (BillView)this.getView().getView(pageId);// 表体容器
                // A slot whose cached page no longer has a live view is skipped.
                if (null == compView) {
                    continue;
                }
                // 组件模型的实体标识
                String entityKey = compView.getEntityId();
                boolean isAttach = false;
                if (attachCompKeyList.contains(entityKey)) {
                    isAttach = true;
                }
                // Reset on every slot because a previous slot may have changed opKey to donothing.
                opKey = realOpKey;
                String opName = operateMap.get(opKey);
                if ("submit".equals(opKey)) {
                    // 1.判断表体容器内容是否改变，需要先保存
                    if (this.isDataChangedNeedSave(opKey, compView) && compView.getModel().getDataChanged()) {
                        String name = this.getShowCompTitle(entityKey);
                        view.showMessage(String.format(
                            ResManager.loadKDString("%1$s内容已改变，请先保存，再提交。", "PdsCompTplServiceImpl_3", "scm-pds-common"),
                            name), MessageTypes.Default, null);
                        this.activeTab(targetPage);
                        return false;
                    }
                    // 2.设置billstatus为submit
                    compView.setBillStatus(BillOperationStatus.SUBMIT);
                }
                // 判定组件是否需要执行操作
                if (!this.isDoCompOperation(opKey, entityKey, isAttach)) {
                    // 判定组件这个操作组件需不需要执行操作
                    if (this.isDonothingOperation(opKey, entityKey, isAttach)) {
                        opKey = "donothing";
                    } else {
                        continue;
                    }
                } else {
                    switch (realOpKey) {
                        case "audit":
                            break;
                        default:
                            opKey = realOpKey;
                            compView.setBillStatus(BillOperationStatus.EDIT);
                            // 设置父单据ID，组件类型，父组件为父单据标识
                            boolean isSuccess = this.setCompDefaultVal(compView, entityKey);
                            if (!isSuccess) {
                                return false;
                            }
                            break;
                    }
                }
                // 组件中操作不存在时改为donothing
                Map<String, String> compOperateMap = PdsMetadataUtil.getOpreateMap(entityKey);
                if (null == compOperateMap.get(opKey)) {
                    opKey = "donothing";
                }
                // 传递当前执行的操作key
                OperateOption option = OperateOption.create();
                option.setVariableValue("currDoOperationKey", realOpKey);
                // 自定义操作选项
                this.setOperationOption(option, entityKey, opKey);
                OperationResult compOpResult = compView.invokeOperation(opKey, option);
                if (!compOpResult.isSuccess()) {
                    // 错误消息提示合并
                    StringBuilder errorMsg = new StringBuilder();
                    // Every error or validation message is joined with newlines. The result
                    // message is used only when there are no detailed errors.
                    compOpResult.getAllErrorOrValidateInfo().forEach(error -> {
                        errorMsg.append(error.getMessage()).append('\n');
                    });
                    String message = compOpResult.getMessage();
                    if (null != message && errorMsg.length() == 0) {
                        errorMsg.append(message).append('\n');
                    }
                    String name = this.getShowCompTitle(entityKey);
                    view.showMessage(
                        String.format(
                            ResManager.loadKDString("%1$s内容%2$s失败。", "PdsCompTplServiceImpl_5", "scm-pds-common"),
                            name, opName),
                        errorMsg.toString(), MessageTypes.Default);
                    this.activeTab(targetPage);
                    // 隐藏组件界面的加载页面
                    compView.hideLoading();
                    return false;
                } else {
                    boolean isReloadComp = true;
                    // Under submit-and-audit the audit pass does not reload, matching the skip in
                    // afterDoOperation.
                    if (isSubmitAndAudit && "audit".equals(realOpKey)) {
                        isReloadComp = false;
                    }
                    // 提交并审核时的审核操作不重新加载组件
                    if (isReloadComp) {
                        // The child is shown again in the same slot, and cacheComponentPageId
                        // replaces the old page id mapping with the new one.
                        this.reloadComponent(targetPage, entityKey, isPlain);
                    }
                }
                // Success messages from all children are gathered with their titles and shown once
                // after the loop.
                String message = compOpResult.getMessage();
                if (null != message) {
                    String name = this.getShowCompTitle(entityKey);
                    messageTipsSb.append(name).append(":\n");
                    messageTipsSb.append(message).append('\n');
                    view.sendFormAction(compView);
                }
            }
        }
        if (messageTipsSb.length() > 0) {
            view.showMessage(
                ResManager.loadKDString("消息提示", "PdsCompTplServiceImpl_6", "scm-pds-common"),
                messageTipsSb.toString(), MessageTypes.Default);
        }
        return true;
    }
    
    /**
     * Clears the child's dirty flag, then writes the link fields. Any exception is logged with its
     * message and reported as false, which makes doOperation stop.
     */
    private boolean setCompDefaultVal(IFormView compView, String entityKey) {
        try {
            IDataModel compModel = compView.getModel();
            compModel.setDataChanged(false);
            compModel.setValue("parentid", this.getModel().getDataEntity().getPkValue());
            compModel.setValue("entitykey", entityKey);
            compModel.setValue("pentitykey", this.view.getEntityId());
            return true;
        } catch (Exception e) {
            BizLog.log(String.format(
                ResManager.loadKDString("寻源项目组件有问题，原因：%1$s", "PdsCompTplServiceImpl_7",
                    "scm-pds-common"),
                e.getMessage()));
            return false;
        }

    }
    
    @Deprecated
    public boolean doSaveOperation(String opKey) {
        return this.doOperation(opKey);
    }
    
    /**
     * 
     * 描述:自定义组件是否需要执行操作 true -- 需要先保存，再提交
     * @param operate
     * @param compView
     * @return boolean
     */
    public boolean isDataChangedNeedSave(String operate, IFormView compView) {
        // Hook that returns false here, so a changed child does not block submit.
        return false;
    }
    
    /**
     * 
     * 描述: 是否需要操作 true -- 需要, false -- 不需要
     *     
     * @param operateKey
     * @param entityKey
     * @param isAttach
     */
    public boolean isDoCompOperation(String operateKey, String entityKey, boolean isAttach) {
        // 附属组件不执行操作
        if (isAttach) {
            return false;
        }
        return true;
    }
    
    /**
     * 
     * 描述:自定义是否donothing操作 -- 非父组件可执行
     * @param operateKey
     * @param entityKey
     * @param isAttach
     * @return boolean
     */
    public boolean isDonothingOperation(String operateKey, String entityKey, boolean isAttach) {
        // Returns true here, so every skipped component still runs donothing.
        return true;
    }
    
    /**
     * 
     * 描述: 获取附属的组件标识列表(该类组件有自己的操作，而不同步模板父组件操作)
     * @return List<String>
     */
    public List<String> getAttachCompKeyList() {
        // Same TemplateUtil lookup as getShowCompKeyList, but with the flag set to true for attach
        // components.
        DynamicObject obj = getModel().getDataEntity(true);
        return TemplateUtil.getCompKeyListByTplEntry(obj, true);
    }
    
    public void activeTab(String targetPage) {
        // Always activates through the tabap control, whatever the layout.
        Tab tab = (Tab)this.getView().getControl("tabap");
        tab.activeTab(targetPage);
    }
    
    /**
     * 
     * 描述: 重新加载指定的组件
     * @param targetPage
     * @param compKey
     * @param isPlain
     */
    public void reloadComponent(String targetPage, String compKey, boolean isPlain) {
        // doOperation passes the child's entity id as compKey. A null page id leaves the cache
        // unchanged.
        String compPageId = this.showComponet(targetPage, compKey, isPlain);
        this.cacheComponentPageId(compKey, targetPage, compPageId);
    }
    
    /**
     * 
     * 描述: 缓存组件的pageid
     * @param compKey
     * @param targetPage
     * @param compPageId
     */
    private void cacheComponentPageId(String compKey, String targetPage, String compPageId) {
        // Example: component A was on page P1 and reloads as P2. The P1→A entry is removed, then
        // slot→P2, A→P2 and P2→A are stored. A null page id changes nothing.
        IPageCache cache = this.getPageCache();
        if (compPageId != null) {
            String srcPageId = cache.get(compKey);
            if (null != srcPageId) {
                cache.remove(srcPageId);
            }
            cache.put(targetPage, compPageId);
            cache.put(compKey, compPageId);
            cache.put(compPageId, compKey);
        }
    }
    
    /**
     * 
     * 描述: 通过缓存查询当前选中得tabpage页
     * @return String
     */
    private String getCurrTabPageByCache() {
        // Reverses cacheCurrentTabPage: component key to page id, then a scan of the tabpageap
        // slots for that page. Returns null when the component is no longer loaded in any tab.
        IPageCache cache = this.getPageCache();
        String compKey = cache.get(CURRENTTABPAGE);
        if (null != compKey) {
            String currPageId = cache.get(compKey);
            if (null == currPageId) {
                return null;
            }
            int maxComponentSize = this.getMaxComponentSize();
            for (int i = 0; i < maxComponentSize; i++) {
                String currTargetPage = "tabpageap" + i;
                String pageId = cache.get(currTargetPage);
                if (currPageId.equals(pageId)) {
                    return currTargetPage;
                }
            }
        }
        return null;
    }

    /**
     * 最多显示组件数量
     *
     * @return int
     */
    public int getMaxComponentSize() {
        // Slot limit used by every slot loop and by the notice in loadComponents.
        return 20;
    }
    
    // 是否点击操作,待操作组件都加载结束才能触发
    public void cacheUnLoadComp(String compKey, int count) {
        // The counter lives in the shared "pds" app cache, not in the page cache. Its key includes
        // the parent page id, so two open parent pages showing the same component do not collide.
        this.getCache().put(this.getCacheKey(compKey), String.valueOf(count));
    }
    
    public String getCacheKey(String compKey) {
        // Example: parent page P1 and component compA give P1_compA_unloadcompcount.
        String currPageId = this.getView().getPageId();
        return new StringBuilder().append(currPageId).append("_").append(compKey).append("_")
            .append("unloadcompcount").toString();
    }
    
    /**
     * Only keys from getLoadedCompOpkeySet are gated. A component with no counter counts as
     * loaded. A counter above 0 blocks. A counter of 0 or less also needs a live child view with a
     * data entity.
     */
    public boolean isLoadedComp(String opKey) {
        // 判定操作是否之前的组件都加载完成
        Set<String> opkeySet = getLoadedCompOpkeySet();
        if (opkeySet.contains(opKey)) {
            List<String> compKeyList = this.getShowCompKeyList();
            // 遍历组件设置判定组件是否都加载完成
            Set<String> compKeySet = this.removeUnShowCompKey(compKeyList);
            for (String compKey : compKeySet) {
                // 判定当前组件是否加载完成
                String unloadComp_count = this.getUnloadCompByCache(compKey);
                if (null != unloadComp_count) {
                    // Stored values come from String.valueOf of an int, so they parse back to the
                    // same number.
                    Integer compCount = Integer.parseInt(unloadComp_count);
                    if (compCount > 0) {
                        return false;
                    }
                    // 防止加载数据失败时，再点击操作时触发beforeBindData方法(执行加1操作)，导致组件判定无法加载完成
                    String pageId = this.getPageCache().get(compKey);
                    // The child view is looked up through the current session by the page id
                    // cached for the component key.
                    IFormView compView = SessionManager.getCurrent().getView(pageId);
                    try {
                        if (null != compView) {
                            if (null != compView.getModel().getDataEntity(true)) {
                                continue;
                            }
                        }
                        // A missing view, a null data entity or any exception during the check all
                        // count as not loaded.
                        return false;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    private String getUnloadCompByCache(String compKey) {
        return this.getCache().get(this.getCacheKey(compKey), String.class);
    }
    
    private Set<String> getLoadedCompOpkeySet() {
        // Audit is gated only when submit-and-audit is off. The remove on a fresh set only makes
        // that explicit.
        Set<String> opkeySet = new HashSet<String>(8);
        opkeySet.add("save");
        opkeySet.add("submit");
        opkeySet.add("unsubmit");
        if (this.isSubmitAndAudit()) {
            opkeySet.remove("audit");
        } else {
            opkeySet.add("audit");
        }
        opkeySet.add("unaudit");
        opkeySet.add("querycompconfig");
        Set<String> customerOpkeySet = new HashSet<String>(8);
        // Subclasses can add further gated keys through addCustomerIsLoadedOpKey, which adds none
        // here.
        this.addCustomerIsLoadedOpKey(customerOpkeySet);
        opkeySet.addAll(customerOpkeySet);
        return opkeySet;
    }
    
    public void addCustomerIsLoadedOpKey(Set<String> customerOpkeySet) {
        // 自定义操作key
    }
    
    /**
     * Only a parent whose id is 0 is saved here, so it gets a real id before parentid and the
     * child links are written.
     */
    public void saveData() {
        // 避免界面保存时丢失数据
        DynamicObject obj = this.getModel().getDataEntity(true);
        if (0 == obj.getLong("id")) {
            SaveServiceHelper.save(new DynamicObject[] {obj});
        }
    }
    
    /**
     * The parent bill's parentid points to itself. For the src_project entity, projectf7 is also
     * set to its own pk.
     */
    public void setParentId() {
        // 设置父单据id
        DynamicObject obj = this.getModel().getDataEntity();
        obj.set("parentid", obj.getPkValue());
        if ((Objects.equals("src_project", this.getView().getEntityId()))) {
            obj.set("projectf7", obj.getPkValue());
        }
    }
    
    public void setOperationOption(OperateOption option, String comKey, String opKey) {
        // 自定义设置
    }
    
    public IAppCache getCache() {
        // Uses the app-level cache region named "pds", shared beyond this page.
        return AppCache.get("pds");
    }
    
    /**
     * 描述: 判断是否提交并审核 true -- 提交审核
     * 
     * @return boolean
     */
    public boolean isSubmitAndAudit() {
        // The bill parameter is read on each call. A null or non-Boolean value counts as false.
        Object submitAndAudit =
            SystemParamServiceHelper.getBillParameter(this.getView().getEntityId(), SUBMITANDAUDIT);
        if ((submitAndAudit instanceof Boolean) && (Boolean)submitAndAudit) {
            return true;
        }
        return false;
    }
    
    public static final String SUBMITANDAUDIT = "submitandaudit";
    
    /**
     * Runs only when the preview_templateid custom parameter is present. It then returns true so
     * beforeBindData skips the normal load.
     */
    @SuppressWarnings("unchecked")
    public boolean setPreViewTemplate(){
		// 预览时直接使用指定模板
		Object templateId = PdsCommonUtils.getCustomParamValue(this.view, "preview_templateid");
		if (null == templateId) {
			return false;
		}
		// Audit status makes setComponentStatus open each child as AUDIT in view mode when the
		// parent is in edit or add-new status.
		model.setValue("billstatus", BillStatusEnum.AUDIT.getVal());
		model.setValue("template", templateId);
		// Clears the dirty flag so the preset status and template are not treated as user changes.
		model.setDataChanged(false);
		DynamicObject templateObj = (DynamicObject) model.getValue("template");
		this.clearComponents();
		this.loadComponents(templateObj);
		// 隐藏工具栏操作
		Map<String, ?> buttonMap = PdsMetadataUtil.getButtonMap(this.view.getEntityId());
		// The keys of the businessop map are toolbar button keys, and they are hidden together in
		// one call.
		Map<String, String> businessopMap = (Map<String, String>) buttonMap.get("businessop");
		if (businessopMap.size() > 0) {
			String[] buttonKeyArr = new String[businessopMap.size()];
			int index = 0;
			for (String key : businessopMap.keySet()) {
				buttonKeyArr[index] = key;
				index++;
			}
			this.view.setVisible(Boolean.FALSE, buttonKeyArr);
		}
		// 设置关闭按钮可见
		view.setVisible(Boolean.TRUE, new String[] { "bar_close", "bar_exit" });
        return true;

	}
    
    @Override
    public void beforeClose(PdsCompTplContext context) {
        // 暂存状态下检测未保存的更改
        initParam(context);
        // Only bills in saved status are checked. Submitted and audited bills close without a
        // prompt.
        String billStatus = getModel().getDataEntity().getString("billstatus");
        if (!BillStatusEnum.SAVE.getVal().equals(billStatus)) {
            return;
        }
        boolean isPlain = this.isPlain();
        StringBuilder msgSb = new StringBuilder();
        boolean dataChanged = getModel().getDataChanged();
        if (dataChanged) {
            // A dirty parent with an empty change description adds nothing, so it alone does not
            // block closing.
            String changeDesc = getModel().getChangeDesc();
            if (!StringUtils.isEmpty(changeDesc)) {
                msgSb.append(changeDesc);
            }
        }
        String showCompPanelKey = this.getShowCompPanelKey(isPlain);
        for (int i = 0; i < this.getMaxComponentSize(); i++) {
            String targetPage = showCompPanelKey + i;
            String pageId = this.getPageCache().get(targetPage);
            if (pageId == null) {
                continue;
            }
            BillView compView = (BillView)this.getView().getView(pageId);// 表体容器
            if (null == compView) {
                continue;
            }
            // Children whose data is not loaded yet are skipped.
            if (!compView.getModel().isDataLoaded()) {
                continue;
            }
            if (compView.getModel().getDataChanged()) {
                String entityKey = compView.getEntityId();
                String name = this.getShowCompTitle(entityKey);
                String changeDesc = compView.getModel().getChangeDesc();
                if (!StringUtils.isEmpty(changeDesc)) {
                    // Entries are separated by newlines and take the form title->description.
                    if (msgSb.length() > 0) {
                        msgSb.append("\n");
                    }
                    msgSb.append(name).append("->").append(changeDesc);
                }
            }
        }
        if (msgSb.length() > 0) {
            // Closing is cancelled and a confirm dialog lists the changes. The answer comes back
            // under the callback key pdsCompDataChangeCallBackKey.
            context.getBeforeCloseEvent().setCancel(true);
            ConfirmCallBackListener confirmCallBackListener =
                new ConfirmCallBackListener("pdsCompDataChangeCallBackKey");
            view.showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\n若不保存，将丢失这些更改。",
                "PdsCompTplServiceImpl_8", "scm-pds-common"), msgSb.toString(), MessageBoxOptions.OKCancel,
                ConfirmTypes.Default, confirmCallBackListener);
        }
    }

}
