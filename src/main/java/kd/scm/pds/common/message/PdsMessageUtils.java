/*
 * Helpers for a notice-letter form, built around a PdsMessageContext that carries the view, the
 * bill and cached lookups. The source bill type comes from a page parameter, the bill's own field
 * or the flow node before it. That type decides which letter business types get visible tabs and
 * which send-type fields are read. Each notice content sub-page opens inside a tab, and its page
 * id is appended to the semicolon-separated "docpageIds" page-cache entry. Later calls read that
 * list to copy rich-text content back into letter rows, or to close every sub-page and clear the
 * list.
 */
package kd.scm.pds.common.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.RichTextEditor;
import kd.bos.logging.BizLog;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.pds.common.constant.PdsMessageConstant;
import kd.scm.pds.common.enums.BidOpenStatusEnums;
import kd.scm.pds.common.enums.PdsBizNodeEnums;
import kd.scm.pds.common.enums.PdsLettersTypeEnum;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsFlowConfigUtils;

public class PdsMessageUtils {

    /**
     * Maps the resolved source bill type to business types. Project and bid publish give the
     * invite set. Decision gives the types chosen on supplier rows or, when none of them map, the
     * full decision set. Any other source type leaves the result null, which setTabVisiable and
     * getSendTypeBySrcBillType treat as nothing to do.
     */
    public static String[] getBizTypes(DynamicObject billObj) {
        String srcBillType = getSrcBillType(billObj);
        String[] bizTypes = null;
        switch (srcBillType) {
            case "src_project":
            case "src_bidpublish":
                bizTypes = PdsMessageConstant.INVITE_TYPES();
                break;
            case "src_decision":
                bizTypes = getBizTypesBySupletterstype(billObj);
                if (bizTypes.length == 0) {
                    bizTypes = PdsMessageConstant.DECISION_TYPES();
                }
                break;
        }

        return bizTypes;
    }

    /**
     * 根据供应商行选择的供应商函类型判断显示哪个tab<br>
     * 若每行供应商选择的供应商函类型都为空，返回一个size为0的数组
     */
    public static String[] getBizTypesBySupletterstype(DynamicObject billObj) {
        DynamicObjectCollection supplierRows = billObj.getDynamicObjectCollection("supplierentry");

        List<String> bizTypeList = new ArrayList<>();
        if (supplierRows.size() == 0) {
            return bizTypeList.toArray(new String[0]);
        }

        // Rows that share a letter type are collapsed first, so each mapped business type is added
        // at most once even when many suppliers chose it. Letter types with no map entry, null
        // included, are dropped.
        List<String> lettersTypes = supplierRows.stream().map(row -> row.getString("supletterstype")).distinct().collect(Collectors.toList());

        for (String lettersType : lettersTypes) {
            String bizType = PdsMessageConstant.LETTERTYPE_BIZTYPE_MAP().get(lettersType);
            if (null != bizType) {
                bizTypeList.add(bizType);
            }
        }

        return bizTypeList.toArray(new String[0]);
    }

    /**
     * 设置各类通知书函件tab显示
     */
    public static void setTabVisiable(PdsMessageContext context) {
        String[] bizTypes = PdsMessageUtils.getBizTypes(context.getBillObj());
        if (null == bizTypes) {
            return;
        }
        Set<String> bizTypeSet = new HashSet<>(Arrays.asList(bizTypes));
        IFormView view = context.getView();
        // Every known business type is visited, so tabs of types not returned are hidden
        // explicitly rather than left in their earlier state. A tab key is the business type
        // followed by "tab".
        for (String bizType : PdsMessageConstant.BIZ_TYPES()) {
            if (bizTypeSet.contains(bizType)) {
                view.setVisible(true, new String[] {bizType + "tab"});
            } else {
                view.setVisible(false, new String[] {bizType + "tab"});
            }
        }
    }

    /**
     * 隐藏所有的模板字段
     */
    public static void hideAllTplControl(PdsMessageContext context) {
        // Hides one control for each pairing of business type and template type, each keyed by the
        // two strings joined.
        for (String bizType : PdsMessageConstant.BIZ_TYPES()) {
            for (String tplType : PdsMessageConstant.TPL_TYPES()) {
                context.getView().setVisible(false, new String[] {bizType + tplType});
            }
        }
    }

    /**
     * 根据上游单据类型获取发送渠道<br>
     * <h2>注意返回的是map，key为函件类型</h2>
     */
    public static Map<String, String> getSendTypeBySrcBillType(PdsMessageContext context) {
        IDataModel model = context.getView().getModel();
        Map<String, String> sendTypeMap = new HashMap<>();
        String[] bizTypes = PdsMessageUtils.getBizTypes(context.getBillObj());
        if (null == bizTypes) {
            return sendTypeMap;
        }
        for (String bizType : bizTypes) {
            // The send channel is read from a header field named after the business type. Null or
            // empty values are skipped, so the map holds only channels the user set.
            String sendType = model.getDataEntity().getString(bizType + "sendtype");
            if (sendType == null || sendType.equals("")) {
                continue;
            }
            // Header business-type prefixes are translated to letter-type values, so the map's
            // keys are letter types rather than field prefixes. A type outside these six cases is
            // ignored.
            switch (bizType) {
                case "win":
                    sendTypeMap.put(PdsLettersTypeEnum.WIN.getVal(), sendType);
                    break;
                case "backup":
                    sendTypeMap.put(PdsLettersTypeEnum.BACKUP.getVal(), sendType);
                    break;
                case "fail":
                    sendTypeMap.put(PdsLettersTypeEnum.FAIL.getVal(), sendType);
                    break;
                case "invite":
                    sendTypeMap.put(PdsLettersTypeEnum.INVITE.getVal(), sendType);
                    break;
                case "cultivate":
                    sendTypeMap.put(PdsLettersTypeEnum.CULTIVATE.getVal(), sendType);
                    break;
                case "prewin":
                    sendTypeMap.put(PdsLettersTypeEnum.PREWIN.getVal(), sendType);
                    break;
            }

        }
        return sendTypeMap;
    }



    public static void removeAllHisTabPage(PdsMessageContext context) {
        List<String> pageIds = getAllCachedPageIds(context);
        // Each sub-page view that is still found is closed, and a closeWindow client action naming
        // its page id is queued. Ids whose view no longer exists are skipped.
        if (pageIds != null && pageIds.size() > 0) {
            for (String pageId : pageIds) {
                IFormView formView = context.getView().getView(pageId);
                if (formView != null) {
                    formView.invokeOperation("close");
                    Map<String, Object> map = new HashMap<String, Object>(0);
                    map.put("pageid", pageId);
                    context.getView().getService(IClientViewProxy.class).addAction("closeWindow", map);
                }
            }
        }
        // The cache is cleared even when no view was found, so ids never outlive this call.
        resetCachedPageIds(context);
    }

    public static List<String> getAllCachedPageIds(PdsMessageContext context) {
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        Object pageIdsObject = context.getView().getPageCache().get("docpageIds");
        if (pageIdsObject != null) {
            sb.append((String) pageIdsObject);
            // Ids are stored each with a leading semicolon, for example ";p1;p2", which splits
            // into an empty piece, "p1" and "p2". Blank pieces are dropped after trimming.
            String[] pageIds = sb.toString().split(";");
            for (int i = 0; i < pageIds.length; i++) {
                if (StringUtils.isNotEmpty(pageIds[i].trim())) {
                    list.add(pageIds[i].trim());
                }
            }
        }
        return list;
    }

    public static void resetCachedPageIds(PdsMessageContext context) {
        context.getView().getPageCache().put("docpageIds", "");
    }

    /**
     * Loads the vie rule only when the context has none, using the project's primary key as the
     * rule's id, so repeated calls load it once. The project field must be set whenever loading is
     * needed.
     */
    public static void getVieRule(PdsMessageContext context) {
        DynamicObject projectObj = context.getView().getModel().getDataEntity().getDynamicObject("project");
        DynamicObject vieRuleObj = context.getVieRuleObj();
        if (null == vieRuleObj) {
            vieRuleObj = BusinessDataServiceHelper.loadSingle(projectObj.getPkValue(), "src_vie_rule");
        }
        context.setVieRuleObj(vieRuleObj);
    }

    /**
     * 获取抄送人邮箱
     */
    public static void getCopyPeopleEmail(PdsMessageContext context) {
        // A non-null value in the context means the emails were already gathered, an empty string
        // included, so the lookup runs only once.
        String copyPeopleEmails = context.getCopyPeopleEmails();
        if (null != copyPeopleEmails) {
            return;
        }
        String email = "";
        DynamicObjectCollection cols =
                context.getView().getModel().getDataEntity().getDynamicObjectCollection("copypeople");
        if (null != cols) {
            // Each copy person's base-data email is collected, and the list is joined with
            // semicolons; two people give their two emails with one semicolon between. If the
            // collection is null, the context keeps null.
            List<String> emails = cols.stream().map(col -> col.getDynamicObject("fbasedataid").getString("email"))
                    .collect(Collectors.toList());
            email = StringUtils.join(emails.toArray(new String[0]), ";");
            copyPeopleEmails = email;
        }
        BizLog.log(ResManager.loadKDString("获取抄送人员邮箱成功。", "PdsMessageUtils_0", "scm-pds-common", new Object[0]));
        context.setCopyPeopleEmails(copyPeopleEmails);
    }

    /**
     * 打开内容页面
     */
    public static String openContentPage(PdsMessageContext context, String title,
                                         Map<String, Object> params, int i) {
        IFormView view = context.getView();
        // Tab keys follow the index, so i = 2 targets "tabpageap2", and a title "Win" returns
        // "Win:tabpageap2". The tab is made visible before the control lookup, and null is
        // returned when no such tab exists.
        String tabpage = "tabpageap" + i;
        view.setVisible(Boolean.TRUE, new String[] {tabpage});

        // 获取tab页控件
        TabPage page = (TabPage) context.getView().getControl(tabpage);
        if (null == page) {// 若页面上没有该tab页，则直接返回
            return null;
        }
        page.setText(new LocaleString(title));

        FormShowParameter lsp = new FormShowParameter();
        // A missing bill status counts as saved. Only a saved bill therefore opens the content
        // page for editing; every other status opens it read-only.
        String billStatus = PdsCommonUtils.object2String(context.getBillObj().getString("billstatus"),
                BillStatusEnum.SAVE.getVal());

        if (billStatus.equals(BillStatusEnum.SAVE.getVal())) {
            lsp.setStatus(OperationStatus.EDIT);
        } else {
            lsp.setStatus(OperationStatus.VIEW);
        }

        lsp.setFormId("pds_noticecontent");
        lsp.setCustomParams(params);
        lsp.setCaption(title);
        // 在页面上启动子页面
        lsp.getOpenStyle().setTargetKey(tabpage);
        lsp.getOpenStyle().setShowType(ShowType.InContainer);
        lsp.setParentFormId(view.getFormShowParameter().getFormId());
        view.showForm(lsp);
        addPageIdIntoCache(context, lsp.getPageId());
        return title + ":" + tabpage;
    }

    public static void addPageIdIntoCache(PdsMessageContext context, String pageId) {
        StringBuilder sb = new StringBuilder();
        Object pageIds = context.getView().getPageCache().get("docpageIds");
        if (pageIds != null) {
            sb.append((String) pageIds);
        }
        // A semicolon always goes before the new id, which is why readers skip empty pieces.
        sb.append(';');
        sb.append(pageId);
        context.getView().getPageCache().put("docpageIds", sb.toString());
    }

    /**
     * Copies the rich-text content of each cached sub-page into the letter row whose supplier
     * matches. Sub-pages whose model is missing or has no data loaded are skipped.
     */
    public static void setNoticeContentSaveStatus(PdsMessageContext context) {
        List<String> pageIdList = getAllCachedPageIds(context);
        for (String pageId : pageIdList) {
            IFormView tabView = context.getView().getView(pageId);
            if (tabView != null) {
                IDataModel tabViewModel = tabView.getModel();
                if (null == tabViewModel || !tabViewModel.isDataLoaded()) {
                    continue;
                }
                Object supplierId = tabViewModel.getValue("supplierid");
                RichTextEditor doccontent = (RichTextEditor) tabView.getControl("portalcontent");
                String content = doccontent.getText();

                // 更新对应供应商行的函件内容
                DynamicObjectCollection letterEntryCols = context.getView().getModel().getEntryEntity("lettersentry");
                for (DynamicObject col : letterEntryCols) {
                    DynamicObject supplier = col.getDynamicObject("letterssupplier");
                    // The sub-page supplier id is compared as-is against the row supplier's key
                    // turned into a string, so only a string value can match. The first matching
                    // row takes the content and the search stops.
                    if (null != supplier && Objects.equals(supplierId, String.valueOf(supplier.getPkValue()))) {
                        col.set("portalcontent", content);
                        break;
                    }
                }

            }
        }
    }

    /**
     * 将单据头的发布人更新到供应商分录上的采购发布人字段
     */
    public static void updatePublisher(PdsMessageContext context) {
        // Overwrites purpublisher on every supplier row with the header publisher, null included,
        // then refreshes the grid so the change shows.
        DynamicObjectCollection supplierEntry = context.getView().getModel().getEntryEntity("supplierentry");
        DynamicObject publisher = context.getView().getModel().getDataEntity().getDynamicObject("publisher");
        for (DynamicObject supplier : supplierEntry) {
            supplier.set("purpublisher", publisher);
        }
        context.getView().updateView("supplierentry");
    }

    /**
     * 判断是否需要更新函件分录<br>
     * 缓存中已标记更新时直接返回
     */
    public static String isUpdate(PdsMessageContext context) {
        // 查看缓存里的isupdate，若为1则退出

        IPageCache cache = context.getView().getPageCache();
        // Returns "1" when the cache already holds it, when there are no letter rows, or when the
        // first row's content is blank. Otherwise it returns the cached value unchanged, which may
        // be null. Only the first row is inspected.
        String isupdate = cache.get("isupdate");
        if ("1".equals(isupdate)) {
            return isupdate;
        }
        DynamicObjectCollection rows = context.getView().getModel().getEntryEntity("lettersentry");
        // 如果没有分录，或者第一行的函件内容为空;
        if (null == rows || rows.size() == 0) {
            return "1";
        } else if (null != rows.get(0).get("portalcontent")
                && !StringUtils.isBlank(rows.get(0).get("portalcontent"))) {
            return isupdate;
        } else {
            return "1";
        }

    }

    /**
     * 根据页面参数或当前页面数据获取来源单据类型
     */
    public static String getSrcBillType(PdsMessageContext context) {
        // Resolution order: a non-blank srcbilltype page parameter wins. A notify-completion form
        // resolves from the parent view's bill, reloaded by its id and entity. Any other form
        // falls back to the bill-based overload.
        String srcBillType =
                PdsCommonUtils.object2String(PdsCommonUtils.getCustomParamValue(context.getView(),
                        "srcbilltype"), "");

        if (!StringUtils.isBlank(srcBillType)) {
            return srcBillType;
        }

        DynamicObject billObj = context.getView().getModel().getDataEntity(true);

        DynamicObject currentNode = null;

        if ("src_notifycomp".equals(context.getView().getEntityId())) {
            long projectId = context.getView().getParentView().getModel().getDataEntity().getLong("id");
            String pentityKey = context.getView().getParentView().getEntityId();
            // Without a positive parent id and an entity key there is no node to inspect, so the
            // project is assumed.
            if (projectId > 0 && !StringUtils.isBlank(pentityKey)) {
                currentNode = BusinessDataServiceHelper.loadSingle(projectId, pentityKey);

                return getSrcBillTypeByCurrntNode(currentNode);
            } else {
                return "src_project";
            }
        }

        return getSrcBillType(billObj);
    }

    /**
     * 获取函件单据上游单据类型
     */
    public static String getSrcBillType(DynamicObject billObj) {
        // Follows the same order as the view overload but reads the bill. Its own srcbilltype
        // field comes first; a notify-completion bill then uses its project id and pentitykey; any
        // other bill serves as the current node itself.
        String srcBillType = billObj.getString("srcbilltype");
        if (!StringUtils.isBlank(srcBillType)) {
            return srcBillType;
        }

        DynamicObject currentNode = billObj;
        if ("src_notifycomp".equals(billObj.getDataEntityType().getName())) {
            long projectId = billObj.getLong("project.id");
            String pentityKey = billObj.getString("pentitykey");
            if (projectId > 0 && !StringUtils.isBlank(pentityKey)) {
                currentNode = BusinessDataServiceHelper.loadSingle(projectId, pentityKey);

                return getSrcBillTypeByCurrntNode(currentNode);
            } else {
                return "src_project";
            }
        }

        return getSrcBillTypeByCurrntNode(currentNode);

    }

    /**
     * 根据当前单据获取来源单据类型
     */
    public static String getSrcBillTypeByCurrntNode(DynamicObject currentNode) {
        String srcBillType = null;

        // A supplier notice is replaced by its project bill before the flow lookup. With no
        // project it resolves straight to project.
        if ("pds_noticesupplier".equals(currentNode.getDataEntityType().getName())) {
            long projectId = currentNode.getLong("project.id");
            if (projectId == 0) {
                return "src_project";
            }
            currentNode = BusinessDataServiceHelper.loadSingle(projectId, "src_project");
        }

        // The previous flow node decides directly for project, bid publish and decision nodes.
        // Otherwise the open status decides: an unopened bid maps to bid publish only when the
        // flow contains such a node, and any other status means decision.
        String preNodeNo = PdsFlowConfigUtils.getCurrPreviousNodeNo(currentNode);
        if (PdsBizNodeEnums.PROJECT.getValue().equals(preNodeNo)) {
            srcBillType = "src_project";
        } else if (PdsBizNodeEnums.BIDPUBLISH.getValue().equals(preNodeNo)) {
            srcBillType = "src_bidpublish";
        } else if (PdsBizNodeEnums.DECISION.getValue().equals(preNodeNo)) {
            srcBillType = "src_decision";
        } else {
            if (BidOpenStatusEnums.NOOPEN.getValue().equals(currentNode.getString("openstatus"))) { // 未开标：根据是否存在公告节点确定来源单据
                if (PdsFlowConfigUtils.existsSpecificNode(currentNode, PdsBizNodeEnums.BIDPUBLISH.getValue())) {// 有公告节点：来源单据为src_bidpublish
                    srcBillType = "src_bidpublish";
                } else { // 没有公告节点：来源单据为src_project
                    srcBillType = "src_project";
                }
            } else {// 已开标，来源单据为定标
                srcBillType = "src_decision";
            }
        }

        return srcBillType;
    }

}
