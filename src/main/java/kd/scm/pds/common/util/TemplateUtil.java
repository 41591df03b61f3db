/*
 * Reads and builds the wizard-template rows of a bill, and finds, loads and creates the component
 * records tied to it. A bill holds a "template" reference and a "tplentry" collection. Each
 * tplentry row holds a template, a component and a component entity key (tmp_bizobject). The get
 * methods filter those rows by template, while getCompKeyListByTemplate reads the template's own
 * "compentry" rows instead. Component records are separate entities linked back through parentid,
 * entitykey and pentitykey, the same fields that createCompData writes and getComponentQfilter
 * matches. The create methods append rows to a target bill's tplentry and renumber it, and
 * loadCompEntryData copies source records into a form's entry grid.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.attach.AttachmentUtils;
import kd.scm.pds.common.enums.BidDocTypeEnums;
import kd.scm.pds.common.extfilter.SchemeFilterUtils;

/**
 * 向导模板工具类
 *
 */
public class TemplateUtil {

    /**
     * 获取模板关联的模板分录集合
     *
     * @param obj 原单据对象
     * @param template 模板对象
     * @return 模板分录
     */
    public static List<DynamicObject> getTplEntryList(DynamicObject obj, DynamicObject template) {
        // A null template gives an empty list, so callers can loop over the result without a null
        // check.
        List<DynamicObject> tplEntryList = new ArrayList<DynamicObject>();
        // 获取模板
        if (null == template) {
            return tplEntryList;
        }
        // 遍历tplentry 分录  从关联向导分录（template,component，bizobject）中筛选出符合条件的单据或组件
        DynamicObjectCollection compEntryCols = obj.getDynamicObjectCollection("tplentry");
        // 返回实体标识
        for (DynamicObject compEntryCol : compEntryCols) {
            DynamicObject currTemplate = (DynamicObject) compEntryCol.get("tmp_template");
            // Rows without a template are skipped. Primary keys are compared in string form, so a
            // Long key and a String key with the same digits match.
            if (null != template && null != currTemplate
                && template.getPkValue().toString().equals(currTemplate.getPkValue().toString())) {
                tplEntryList.add(compEntryCol);
            }
        }
        return tplEntryList;
    }

    /**
     * 根据当前模板获取关联的模板分录集合
     *
     * @param obj 原单据或组件对象
     * @return 模板分录
     */
    public static List<DynamicObject> getTplEntryList(DynamicObject obj) {
        List<DynamicObject> tplEntryList = new ArrayList<DynamicObject>();
        // 获取当前模板
        DynamicObject template = (DynamicObject) obj.get("template");
        if (null == template) {
            return tplEntryList;
        }
        // 遍历tplentry 分录  从关联向导分录（template,component，bizobject）中筛选出符合条件的单据或组件
        DynamicObjectCollection compEntryCols = obj.getDynamicObjectCollection("tplentry");
        // 返回实体标识
        for (DynamicObject compEntryCol : compEntryCols) {
            DynamicObject currTemplate = (DynamicObject) compEntryCol.get("tmp_template");
            // Uses the same string-form primary key comparison as the two-argument overload, but
            // against the bill's own template. For example, a bill whose template pk is 100 keeps
            // only rows whose tmp_template pk prints as "100".
            if (null != currTemplate && template.getPkValue().toString().equals(currTemplate.getPkValue().toString())) {
                tplEntryList.add(compEntryCol);
            }
        }
        return tplEntryList;
    }

    /**
     * 根据模板获取关联的组件基础资料集合
     *
     * @param obj 原单据对象
     * @return
     */
    public static List<String> getCompKeyListByTplEntry(DynamicObject obj,
        DynamicObject template, boolean isAttach) {
        // Keeps the tmp_bizobject key of each row that has a non-blank key and whose template
        // matches by primary key string. Duplicates are kept, in row order.
        List<String> compKeyList = new ArrayList<String>();
        // 获取模板
        if (null == template) {
            return compKeyList;
        }
        // 获取模板关联组件分录
        DynamicObjectCollection compEntryCols = obj.getDynamicObjectCollection("tplentry");
        // 获取组件实体标识
        for (DynamicObject compEntryCol : compEntryCols) {
            Object component = compEntryCol.get("tmp_bizobject");
            // Rows without a component key are dropped before the template is checked.
            if (null != component && component.toString().trim().length() != 0) {
                DynamicObject currTemplate = (DynamicObject) compEntryCol.get("tmp_template");
                if (null != template && null != currTemplate
                    && template.getPkValue().toString().equals(currTemplate.getPkValue().toString())) {
                    // With isAttach, rows with a blank srctplid are left out. In this class
                    // srctplid is set only by the create methods called with isAttach true, so
                    // this keeps just rows that were copied from a source template.
                    if (isAttach) {
                        String srcTplId = compEntryCol.getString("srctplid");
                        if (null == srcTplId || srcTplId.trim().length() == 0) {
                            continue;
                        }
                    }
                    String compKey = component.toString();
                    compKeyList.add(compKey);
                }
            }
        }
        return compKeyList;
    }

    /**
     * 根据当前模板获取关联的组件基础资料集合
     *
     * @param obj 原单据对象
     * @return
     */
    public static List<String> getCompKeyListByTplEntry(DynamicObject obj, boolean isAttach) {
        List<String> compKeyList = new ArrayList<String>();
        // 获取当前模板
        DynamicObject template = (DynamicObject) obj.get("template");
        if (null == template) {
            return compKeyList;
        }
        // 获取模板关联组件分录
        DynamicObjectCollection compEntryCols = obj.getDynamicObjectCollection("tplentry");
        // 获取组件实体标识
        for (DynamicObject compEntryCol : compEntryCols) {
            Object component = compEntryCol.get("tmp_bizobject");
            if (null != component && component.toString().trim().length() != 0) {
                DynamicObject currTemplate = (DynamicObject) compEntryCol.get("tmp_template");
                //是否符合当前模板
                if (null != template && null != currTemplate
                    && template.getPkValue().toString().equals(currTemplate.getPkValue().toString())) {
                    //需求采购清单、需求采购文件不需要额外判断“标书文件”里的分录
                    if (isAttach) {
                        String srcTplId = compEntryCol.getString("srctplid");
                        if (null == srcTplId || srcTplId.trim().length() == 0) {
                            continue;
                        }
                    }
                    String compKey = component.toString();
                    compKeyList.add(compKey);
                }
            }
        }
        return compKeyList;
    }

    /**
     * Returns every non-blank tmp_bizobject key in the bill's tplentry whatever its template, in
     * row order and with duplicates. The list is presized to the row count.
     */
    public static List<String> getAllCompKeyListByTplEntry(DynamicObject obj) {
        // 获取模板分录关联的所有组件
        DynamicObjectCollection compEntryCols = obj.getDynamicObjectCollection("tplentry");
        List<String> compKeyList = new ArrayList<String>(compEntryCols.size());
        // 获取组件实体标识
        for (DynamicObject compEntryCol : compEntryCols) {
            Object component = compEntryCol.get("tmp_bizobject");
            if (null != component && component.toString().trim().length() != 0) {
                String compKey = component.toString();
                compKeyList.add(compKey);
            }
        }
        return compKeyList;
    }

    /**
     * 根据当前模板获取关联的组件基础资料集合
     *
     * @param obj 原单据对象
     * @return
     */
    public static List<String> getCompKeyListByTplEntry(DynamicObject obj) {

        // Same as getCompKeyListByTplEntry(obj, false), so rows need not carry a srctplid.
        return getCompKeyListByTplEntry(obj, false);
    }

    /**
     * 根据当前单据模板获取组件实体标识集合
     *
     * @param obj
     * @return
     */
    public static List<String> getCompKeyList(DynamicObject obj) {
        // Unlike the TplEntry variants, this reads the component list defined on the template
        // record, not the rows copied onto the bill.
        List<String> compKeyList = new ArrayList<String>();
        // 获取模板
        DynamicObject template = (DynamicObject) obj.get("template");
        if (null == template) {
            return compKeyList;
        }

        compKeyList = getCompKeyListByTemplate(template);
        return compKeyList;
    }

    /**
     * 获取模板关联的组件实体标识集合
     *
     * @param template
     * @return
     */
    public static List<String> getCompKeyListByTemplate(DynamicObject template) {
        List<String> compKeyList = new ArrayList<String>();
        // 获取模板
        if (null == template) {
            return compKeyList;
        }
        // 获取模板关联的组件分录
        DynamicObjectCollection compEntryCols = template.getDynamicObjectCollection("compentry");
        // 获取组件实体标识
        for (DynamicObject compEntryCol : compEntryCols) {
            // Blank or missing bizobject values are skipped, so the result can be shorter than
            // compentry.
            Object component = compEntryCol.get("bizobject");
            if (null != component && component.toString().trim().length() != 0) {
                String compKey = component.toString();
                compKeyList.add(compKey);
            }
        }
        return compKeyList;
    }

    /**
     * 根据当前模板获取组件ID集合
     *
     * @param obj
     * @return
     */
    public static List<Long> getCompIdList(DynamicObject obj) {
        // 获取组件集合
        List<Long> compIdList = new ArrayList<Long>();
        // Runs one query per component key. Each entity named by a key is searched for rows whose
        // parentid equals the bill pk as a string, and their ids are appended in key order. A bill
        // with no template gives an empty list without any query.
        List<String> compKeyList = TemplateUtil.getCompKeyList(obj);
        for (String compKey : compKeyList) {
            DynamicObjectCollection compCols = QueryServiceHelper.query(compKey, "id",
                new QFilter[] {new QFilter("parentid", QCP.equals, String.valueOf(obj.getPkValue()))});
            compIdList.addAll(
                kd.scm.common.util.DynamicObjectUtil.col2ListId(compCols, "id"));
        }

        return compIdList;
    }

    /**
     * 根据当前模板获取组件数据
     *
     * @param obj
     * @param compKey
     * @return
     */
    public static DynamicObject getCompData(DynamicObject obj, String compKey) {

        // Goes through the two-argument getComponentData, so pentitykey is not checked, unlike the
        // three-argument lookup.
        return getComponentData(obj.getPkValue().toString(), compKey);
    }

    /**
     * 根据组件取得组件单据
     *
     * @param pkValue 主数据ID
     * @param entityKey 实体标识
     * @return
     */
    public static DynamicObject getComponentData(Object pkValue, String entityKey, String compKey) {
        // A primary key that prints as "0", such as 0L, returns null without querying.
        if ("0".equals(String.valueOf(pkValue))) {
            return null;
        }
        // 构建过滤条件
        QFilter filter = getComponentQfilter(pkValue, entityKey, compKey);
        // 查询组件单据
        DynamicObject compData = QueryServiceHelper.queryOne(compKey, "id", new QFilter[] {filter});
        if (null == compData) {
            return null;
        }
        compData = BusinessDataServiceHelper.loadSingle(compData.getLong("id"), compKey);
        return compData;
    }

    /**
     * 根据组件取得组件单据
     *
     * @param pkValue 主数据ID
     * @param compKey 组件实体标识
     * @return
     */
    public static DynamicObject getComponentData(String pkValue, String compKey) {
        // Same as the three-argument version, but the filter does not check pentitykey.
        if ("0".equals(String.valueOf(pkValue))) {
            return null;
        }
        // 构建过滤条件
        QFilter filter = getComponentQfilter(pkValue, compKey);
        // 查询组件单据
        DynamicObject compData = QueryServiceHelper.queryOne(compKey, "id", new QFilter[] {filter});
        if (null == compData) {
            return null;
        }
        compData = BusinessDataServiceHelper.loadSingle(compData.getLong("id"), compKey);
        return compData;
    }

    /**
     * 构建组件单据过滤条件
     *
     * @param pkValue 主数据ID
     * @param compKey 组件实体标识
     * @return
     */
    public static QFilter getComponentQfilter(String pkValue, String compKey) {
        QFilter filter = null;
        // An empty pk gives a null filter. For any other value, Long.parseLong below throws
        // NumberFormatException unless the pk is numeric.
        if ("".equals(pkValue)) {
            return filter;
        }
        // The condition matches rows with parentid equal to the pk and entitykey equal to compKey,
        // or the row whose own id is the pk. For example, pk "1001" finds a component record whose
        // parent is 1001, or record 1001 itself.
        filter = new QFilter("parentid", QCP.equals, String.valueOf(pkValue));
        filter.and("entitykey", QCP.equals, compKey);
        filter.or("id", QCP.equals, Long.parseLong(pkValue));

        return filter;
    }

    /**
     * 构建组件单据过滤条件
     *
     * @param pkValue 主数据ID
     * @param entityKey 实体标识
     * @return
     */
    public static QFilter getComponentQfilter(Object pkValue, String entityKey, String compKey) {
        // Adds pentitykey = entityKey to the child condition, so a component record is found only
        // when it was recorded for that parent entity, as createCompData does. The id alternative
        // is compared with the pk converted by object2Long.
        QFilter filter = new QFilter("parentid", QCP.equals, String.valueOf(pkValue));
        filter.and("entitykey", QCP.equals, compKey);
        filter.and("pentitykey", QCP.equals, entityKey);
        filter.or("id", QCP.equals, (PdsCommonUtils.object2Long(pkValue)));

        return filter;
    }

    /**
     * 构建组件单据过滤条件
     *
     * @param pkValue 主数据ID
     * @param entityKeys 实体标识集合
     * @return
     */
    public static QFilter getComponentQfilter(Object pkValue, Set<String> entityKeys,
        String compKey) {
        // Same as the overload above, but pentitykey may be any member of entityKeys.
        QFilter filter = new QFilter("parentid", QCP.equals, String.valueOf(pkValue));
        filter.and("entitykey", QCP.equals, compKey);
        filter.and("pentitykey", QCP.in, entityKeys);
        filter.or("id", QCP.equals, (PdsCommonUtils.object2Long(pkValue)));

        return filter;
    }

    /**
     * 创建模板分录
     *
     * @param billObj
     * @param tarBill
     */
    public static void createTplEntryData(DynamicObject billObj, DynamicObject tarBill) {
        // Passes isAttach false, so copied rows get no srctplid.
        createTplEntryData(billObj, tarBill, false);
    }

    public static void createTplEntryData(DynamicObject billObj, DynamicObject tarBill, boolean isAttach) {
        // Source rows are those of billObj whose template matches billObj's own template, and each
        // copy is stamped with tarBill's template instead. Rows are appended, so rows already in
        // tarBill's tplentry stay.
        List<DynamicObject> tplEntryList = getTplEntryList(billObj);
        Object template = tarBill.get("template");
        DynamicObject srcTemplate = billObj.getDynamicObject("template");
        DynamicObjectCollection tplEntryCols = tarBill.getDynamicObjectCollection("tplentry");

        for (DynamicObject tplEntry : tplEntryList) {
            DynamicObject newCol = tplEntryCols.addNew();
            DynamicObject component = (DynamicObject) tplEntry.get("tmp_component");
            newCol.set("tmp_template", template);
            newCol.set("tmp_component", component);
            newCol.set("tmp_bizobject", tplEntry.get("tmp_bizobject"));

            if (isAttach) {
                // srcTemplate is not null here: with no source template, tplEntryList is empty and
                // the loop does not run.
                newCol.set("srctplid", srcTemplate.getPkValue());
            }
        }
        //判断是否需要投标书资格文件
        if (tarBill.getDataEntityType().getName().equals("tnd_quotebill")) {
            QFilter qfilter = new QFilter("project", QCP.equals, SrmCommonUtil.getPkValue(billObj)).and("packfiletype", QCP.equals, BidDocTypeEnums.SYN_DOC.getValue());
            if (QueryServiceHelper.exists("src_biddoctplf7", qfilter.toArray())) {
                DynamicObject newCol = tplEntryCols.addNew();
                newCol.set("tmp_template", template);
                newCol.set("tmp_bizobject", "tnd_biddoc_query");
            }
        }
        // Renumbers the tplentry sequence after rows are appended, the extra row included.
        kd.scm.common.util.DynamicObjectUtil.setBillEntrySeq(tarBill, "tplentry");
    }

    /*
     * 需求采购清单，里面少一个清单分录
     * */
    public static void createNegTplEntryData(DynamicObject billObj, DynamicObject tarBill, boolean isAttach) {
        List<DynamicObject> tplEntryList = getTplEntryList(billObj);
        Object template = tarBill.get("template");
        DynamicObject srcTemplate = billObj.getDynamicObject("template");
        DynamicObjectCollection tplEntryCols = tarBill.getDynamicObjectCollection("tplentry");

        for (DynamicObject tplEntry : tplEntryList) {
            // Works like createTplEntryData(billObj, tarBill, isAttach), except that rows for
            // src_purlist_item are not copied.
            if (Objects.equals("src_purlist_item",
                    tplEntry.getString("tmp_bizobject"))) {
                continue;
            }
            DynamicObject newCol = tplEntryCols.addNew();
            DynamicObject component = (DynamicObject) tplEntry.get("tmp_component");
            newCol.set("tmp_template", template);
            newCol.set("tmp_component", component);
            newCol.set("tmp_bizobject", tplEntry.get("tmp_bizobject"));

            if (isAttach) {
                newCol.set("srctplid", srcTemplate.getPkValue());
            }
        }
        //判断是否需要投标书资格文件
        if (tarBill.getDataEntityType().getName().equals("tnd_quotebill")) {
            QFilter qfilter = new QFilter("project", QCP.equals, SrmCommonUtil.getPkValue(billObj)).and("packfiletype", QCP.equals, BidDocTypeEnums.SYN_DOC.getValue());
            if (QueryServiceHelper.exists("src_biddoctplf7", qfilter.toArray())) {
                DynamicObject newCol = tplEntryCols.addNew();
                newCol.set("tmp_template", template);
                newCol.set("tmp_bizobject", "tnd_biddoc_query");
            }
        }
        kd.scm.common.util.DynamicObjectUtil.setBillEntrySeq(tarBill, "tplentry");
    }

    /**
     * @param billObj
     * @param tarBill 根据所有组件创建模板
     */
    public static void createTplEntryData(DynamicObject billObj, DynamicObject tarBill,
        Set<String> allCompKeySet, boolean isAttach) {

        // Unlike the other create overloads, this copies only rows whose tmp_bizobject is in
        // allCompKeySet and never adds the quote-bill extra row.
        DynamicObject template = tarBill.getDynamicObject("template");
        // Source rows are filtered by the source bill's own template, as in the other overloads.
        List<DynamicObject> tplEntryList = TemplateUtil.getTplEntryList(billObj);
        DynamicObject srcTemplate = billObj.getDynamicObject("template");
        DynamicObjectCollection tplEntryCols = tarBill.getDynamicObjectCollection("tplentry");

        for (DynamicObject tplEntry : tplEntryList) {
            DynamicObject component = (DynamicObject) tplEntry.get("tmp_component");
            String bizObject = tplEntry.getString("tmp_bizobject");

            if (!allCompKeySet.contains(bizObject)) {
                continue;//判断是否关联项目采购清单 否则会影响组件判断
            }
            DynamicObject newCol = tplEntryCols.addNew();
            newCol.set("tmp_template", template);
            // The component is stored by primary key rather than as the object read from the
            // source row; a row without a component leaves it unset.
            if (null != component) {
                newCol.set("tmp_component", component.getPkValue());//不能直接tab component获取的code
            }
            newCol.set("tmp_bizobject", bizObject);
            if (isAttach) {
                newCol.set("srctplid", srcTemplate.getPkValue());
            }
        }
        kd.scm.common.util.DynamicObjectUtil.setBillEntrySeq(tarBill, "tplentry");
    }

    /**
     * 根据选择的模板创建组件分录
     *
     * @param obj
     * @param template
     */
    public static void createTplEntryDataByTemplate(DynamicObject obj, DynamicObject template) {
        // Builds one row per template compentry row, including rows with a blank bizobject, and
        // appends them to obj's tplentry without clearing it. Calling this twice on the same bill
        // duplicates the rows.
        DynamicObjectCollection compEntryCols = template.getDynamicObjectCollection("compentry");
        DynamicObjectCollection tplEntryCols = obj.getDynamicObjectCollection("tplentry");

        for (DynamicObject tplEntry : compEntryCols) {
            DynamicObject newCol = tplEntryCols.addNew();
            newCol.set("tmp_template", template.getPkValue());
            DynamicObject component = tplEntry.getDynamicObject("component");
            if (null != component) {
                newCol.set("tmp_component", component.getPkValue());
            }
            // A null bizobject leaves tmp_bizobject unset rather than writing null.
            String bizObj = tplEntry.getString("bizobject");
            if (null != bizObj) {
                newCol.set("tmp_bizobject", bizObj);
            }
        }
        kd.scm.common.util.DynamicObjectUtil.setBillEntrySeq(obj, "tplentry");
    }

    /**
     * 设置默认模板，没有时不设值
     *
     * @param model
     * @param nodeNo
     */
    public static void setDefaultTemplate(IDataModel model, String nodeNo) {
        // Chooses the default through the pds_tplconfig_filter scheme.
        setDefaultTemplate(model, nodeNo, "pds_tplconfig_filter");
    }

    public static void setDefaultTemplate(IDataModel model, String nodeNo, String number) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("biznodenumber", nodeNo);
        // 获取默认模板
        long templateId = SchemeFilterUtils.getFirstSchemeId(model.getDataEntity(), number, paramMap);
        if (templateId > 0) {
            model.setValue("template", templateId);
        }
        // The changed flag is cleared whether or not a template was set, so the default alone does
        // not count as an edit to the form.
        model.setDataChanged(false);
    }

    /**
     * 获取默认模板
     */
    public static DynamicObject getDefaultTemplate(String nodeNo) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("biznodenumber", nodeNo);
        // 获取默认模板
        long templateId = SchemeFilterUtils.getFirstSchemeId(null, "pds_tplconfig_filter", paramMap);
        if (templateId > 0) {
            return BusinessDataServiceHelper.loadSingle(templateId, "pds_tplconfig");
        }
        return null;
    }

    public static void loadCompEntryData(IFormView targetView, String sourceObject,
        QFilter sourceQfilter, Set<String> excFields, String entryentity, String orderBy,
        boolean isAdd, boolean isSetId) {
        // Loads every field of sourceObject's matching records, sorted by orderBy, and turns them
        // into rows of entryentity on the target view.
        String selectfields =
            kd.scm.common.util.DynamicObjectUtil.getSelectfields(sourceObject, true);// 获取基础单据字段
        DynamicObject[] srouceRows =
            BusinessDataServiceHelper.load(sourceObject, selectfields, new QFilter[] {sourceQfilter}, orderBy);
        // When no source rows match, the existing entry rows are still cleared unless isAdd is true.
        if (srouceRows == null || srouceRows.length == 0) {
            if (!isAdd) {
                ((AbstractFormDataModel) targetView.getModel()).deleteEntryData(entryentity);
            }
            // This early path returns before beginInit and does not call updateView.
            return;
        }
        AbstractFormDataModel model = (AbstractFormDataModel)(targetView.getModel());
        // Rows are collected in a TableValueSetter and created in one batchCreateNewEntryRow call
        // between beginInit and endInit, then the grid is refreshed once.
        model.beginInit();
        if (!isAdd) {// 加行模式保留上一次的分录
            model.deleteEntryData(entryentity);
        }
        EntryGrid entryGrid = targetView.getControl(entryentity);
        // Only the property names returned for this grid are filled, and source record i becomes
        // new row i.
        List<String> properties =
            kd.scm.common.util.DynamicObjectUtil.getContainerProperties(entryGrid);

        TableValueSetter ts = new TableValueSetter();
        for (int i = 0; i < srouceRows.length; i++) {
            DynamicObject row = srouceRows[i];

            // 对每一个属性单独处理，避免因一个属性赋值出现异常导致其余归属性都无法赋值的问题
            for (String pro : properties) {
                // 属性值放到不需克隆的单据字段集中
                if (excFields.contains(pro)) {
                    continue;
                }
                try {
                    // Some names are mapped from other source data: srcbillid and srcentryid both
                    // take the source record pk, and srcentitykey takes sourceObject. purlistid
                    // and supplierpk take the pk of the purlist and supplier references, and
                    // bidattach is cloned.
                    if (pro.equals("srcbillid")) {// 源单ID
                        ts.set(pro, row.getPkValue(), i);
                        continue;
                    } else if (pro.equals("srcentitykey")) {// 源单实体
                        ts.set("srcentitykey", sourceObject, i);
                        continue;
                    } else if (pro.equals("srcentryid")) {// 源分录ID
                        ts.set("srcentryid", row.getPkValue(), i);
                        continue;
                    } else if (pro.equals("purlistid")) {// 采购清单ID
                        ts.set(pro, row.getDynamicObject("purlist").getPkValue(), i);
                        continue;
                    } else if (pro.equals("supplierpk")) {// 供应商ID
                        ts.set(pro, row.getDynamicObject("supplier").getPkValue(), i);
                        continue;
                    } else if (pro.equals("bidattach")) {// 标书
                        ts.set(pro, PdsCommonUtils.cloneAttachment(row, pro), i);
                        continue;
                    }
                    // Any other reference field is copied as its primary key, and plain values are
                    // copied as they are. A property that throws is only logged and stays empty
                    // for that row.
                    if (row.get(pro) instanceof DynamicObject) {
                        ts.set(pro, row.getDynamicObject(pro).getPkValue(), i);
                        continue;
                    }
                    ts.set(pro, row.get(pro), i);
                } catch (Exception e) {
                    BizLog.log(e.getMessage());
                }
            }
            // A blank packfilename is filled with the file name derived from the row's bidattach
            // value.
            if (properties.contains("packfilename")) {
                if (null == ts.get("packfilename", i) || StringUtils.isBlank(ts.get("packfilename", i))) {
                    String fileName = AttachmentUtils.getAttachFileName((DynamicObjectCollection) ts.get("bidattach", i));
                    ts.set("packfilename", fileName, i);
                }
            }

            // For src_enrollsupplier sources, packfiletype is always set to "6", overriding any
            // copied value.
            if (properties.contains("packfiletype") && "src_enrollsupplier".equals(sourceObject)) {
                ts.set("packfiletype", "6", i);
            }

            // 是否设置源分录ID为主键
            // 若设置属性值也是主键ID时，此处ID的值会被覆盖
            if (isSetId) {
                ts.set("id", row.getPkValue(), i);
            }
        }
        // When isAdd is true, the new rows come after the rows that were kept.
        model.batchCreateNewEntryRow(entryentity, ts);
        model.endInit();
        targetView.updateView(entryentity);
    }

    /**
     * 加载组件分录
     *
     * @param targetView 目标组件视图
     * @param sourceObject 源单据标识
     * @param sourceQfilter 源单据过滤数组
     * @param excFields 不需克隆的单据字段集
     * @param orderBy 排序字段
     */
    public static void loadCompEntryData(IFormView targetView, String sourceObject,
        QFilter sourceQfilter, Set<String> excFields, String orderBy) {
        // Targets the "entryentity" grid and replaces its rows.
        loadCompEntryData(targetView, sourceObject, sourceQfilter, excFields, "entryentity",
            orderBy, false);
    }

    /**
     * 加载组件分录
     *
     * @param targetView 目标组件视图
     * @param sourceObject 源单据标识
     * @param sourceQfilter 源单据过滤数组
     * @param excFields 不需克隆的单据字段集
     * @param entryentity 从表标识
     * @param orderBy 排序字段
     * @param isAdd 真表示是要追加数据
     */
    public static void loadCompEntryData(IFormView targetView, String sourceObject,
        QFilter sourceQfilter, Set<String> excFields, String entryentity, String orderBy,
        boolean isAdd) {
        // Leaves isSetId false, so target rows keep their own new ids.
        loadCompEntryData(targetView, sourceObject, sourceQfilter, excFields, entryentity, orderBy,
            isAdd, false);
    }

    /**
     * 创建组件数据
     *
     * @param entityName 实体标识
     * @param pkId 主键ID
     * @param compKey 组件唯一标识
     * @return
     */
    public static DynamicObject createCompData(String entityName, long pkId, String compKey) {
        // Creates a component record of entity compKey linked to parent pkId of entityName, and
        // saves it at once. These three fields are the ones getComponentQfilter(pkValue,
        // entityName, compKey) matches, so getComponentData can find the record afterwards.
        DynamicObject compDataObj = BusinessDataServiceHelper.newDynamicObject(compKey);
        compDataObj.set("pentitykey", entityName);
        compDataObj.set("entitykey", compKey);
        compDataObj.set("parentid", pkId);
        SaveServiceHelper.save(new DynamicObject[] {compDataObj});
        return compDataObj;
    }

    /**
     * 获取 需求采购清单 实体标识
     *
     * @return
     */
    public static Set<String> getPurListCompKeySet() {
        // The set comes from PdsMetadataUtil.getInheritMetaNumber for the fixed metadata key given
        // here.
        Set<String> purListCompKeySet =
            PdsMetadataUtil.getInheritMetaNumber("0F92UW2TEN+6");
        return purListCompKeySet;
        
    }

}
