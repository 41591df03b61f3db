/*
 * Reads a form's runtime metadata by entity number and turns its control tree into lookup data for
 * other screens: field key to caption maps, field key to control-type maps, button and query
 * lists, entry lists, attachment field pickers and operation lists. Most paths start with
 * getFormMetaData and then walk formmeta.getItems(), recursing once into each entry control so
 * entry fields come out as "entryKey.fieldKey" with captions "entryName.fieldName". When reference
 * expansion is requested, basedata fields are also expanded into "field.subProperty" columns.
 * Their captions are then resolved through one background task per referenced entity on a shared,
 * lazily created thread pool, joined through a CountDownLatch before the result is returned.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.logging.BizLog;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.DropdownItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.scm.common.util.LowTimer;
import kd.scm.pds.common.concurrent.PdsMetaDataTask;
import kd.scm.pds.common.entity.PdsObjectPools;

/**
 * 元数据工具类
 *
 */
public class PdsMetadataUtil {

    /**
     * Maps each visible, named field key to its caption, in form order, because the LinkedHashMap
     * keeps insertion order; an unknown entity number gives an empty map rather than null.
     */
    public static Map<String, String> getProMap(String entityKey) {

        Map<String, String> columnMap = new LinkedHashMap<String, String>();

        FormMetadata formmeta = getFormMetaData(entityKey);
        if (null != formmeta) {
            /** 获取根节点下所有控件 **/
            columnMap = getPro(formmeta.getItems(), null);
        }
        return columnMap;
    }

    /**
     * 根据 Number 获取元数据字段(可增加隐藏，不可用字段)
     */
    public static Map<String, String> getProMap(String entityKey, boolean isHidden) {

        // Same walk as the one-argument overload, but with isHidden true, hidden controls and
        // controls whose visible value is 0 are kept too.
        Map<String, String> columnMap = new LinkedHashMap<String, String>();

        FormMetadata formmeta = getFormMetaData(entityKey);
        if (null != formmeta) {
            /** 获取根节点下所有控件 **/
            columnMap = getPro(formmeta.getItems(), null, isHidden);
        }
        return columnMap;
    }

    /**
     * 根据 Number 获取元数据字段类型
     */
    public static Map<String, String> getProTypeMap(String entityKey, boolean isHidden) {
        // Values are the simple class names of the runtime controls, for example "TextEdit" or
        // "BasedataEdit", and the finished map is stored in PdsObjectPools under this key; nothing
        // is stored when the metadata cannot be found.
        String key = "protypemap_" + entityKey;
        Map<String, String> columnMap = (Map<String, String>) PdsObjectPools.getInstance(key);
        columnMap = new LinkedHashMap<String, String>();
        FormMetadata formmeta = getFormMetaData(entityKey);
        if (null != formmeta) {
            /** 获取根节点下所有控件 **/
            columnMap = getProType(formmeta.getItems(), null, isHidden);
            PdsObjectPools.putInstance(key, columnMap);
        }
        return columnMap;
    }

    /**
     * 获取子节点下所有控件
     *
     * @param items  子控件集合
     * @param parent 父节点
     * @return 子控件MAP
     */
    public static Map<String, String> getPro(List<ControlAp<?>> items, ControlAp<?> parent) {
        // Public entry into the recursive walk with visibility filtering on and no reference
        // expansion.
        return getPro(items, parent, false);
    }

    /**
     * 获取子节点下所有字段类型
     */
    public static Map<String, String> getProType(List<ControlAp<?>> items, ControlAp<?> parent) {
        // Always filters out hidden controls, whatever the caller's top-level setting.
        return getProType(items, parent, false);
    }

    /**
     * 获取表单元数据
     */
    public static FormMetadata getFormMetaData(String entityKey) {
        // A null id means no entity with this number exists, so callers must treat a null result
        // as "not found".
        String entityId = MetadataDao.getIdByNumber(entityKey, MetaCategory.Entity);
        if (null == entityId) {
            return null;
        }

        /** 根据实体，获取运行期MetaData对象 **/
        FormMetadata formmeta = (FormMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Form);
        EntityMetadata entitymeta = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
        // Binding must happen before the form is walked, so that field controls can see their
        // entity properties; both reads use the same id, so form and entity always come from the
        // same metadata object.
        formmeta.bindEntityMetadata(entitymeta);
        return formmeta;
    }

    /**
     * Returns two maps under fixed keys: "businessop" holds every button and dropdown item key
     * with its caption, and "businessquery" holds only dropdown items whose subtitle reads
     * "businessquery" in any letter case.
     */
    public static Map<String, Map<String, String>> getButtonPro(String entityKey, boolean isHidden,
                                                                boolean isDropdownItem) {
        Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>(2);
        Map<String, String> buttonMap = new LinkedHashMap<String, String>(16);
        Map<String, String> queryMap = new LinkedHashMap<String, String>(16);

        FormMetadata formmeta = getFormMetaData(entityKey);
        // Only top-level items of type ButtonAp are looked at; any other control is skipped.
        for (ControlAp<?> ap : formmeta.getItems()) {
            if (!(ap instanceof ButtonAp)) {
                continue;
            }

            // With isHidden false, a button is dropped when it is flagged hidden or when its
            // visible value is 0, which is the same test the field walks use.
            if (!isHidden) {
                int visVal = ap.getVisibleValue();
                if ((ap.isHidden() || visVal == 0)) {
                    continue;
                }
            }
            Object displayName = ap.getName();
            if (null == displayName) {
                continue;
            }
            String btnKey = ap.getKey();
            String btnName = displayName.toString();

            // The button itself is recorded before its dropdown items, so in the LinkedHashMap
            // each button's key comes ahead of the keys of its own menu entries.
            buttonMap.put(btnKey, btnName);
            // 下拉项中副标题为业务查询的归入业务查询分类
            // Only toolbar items (BarItemAp) have dropdown items; a plain form button has none.
            if (!isDropdownItem || !(ap instanceof BarItemAp)) {
                continue;
            }
            List<DropdownItem> itemAps = ((BarItemAp) ap).getDropdownItems();
            if (null == itemAps || itemAps.size() == 0) {
                continue;
            }
            for (DropdownItem itemAp : itemAps) {
                btnKey = itemAp.getKey();
                btnName = itemAp.getTitle().toString();
                String subTitle = itemAp.getSubTitle().toString();
                // A query item goes into both maps, because the put into buttonMap below runs for
                // every dropdown item whatever its subtitle.
                if ("businessquery".equalsIgnoreCase(subTitle)) {
                    queryMap.put(btnKey, btnName);
                }
                buttonMap.put(btnKey, btnName);
            }

        }
        // Both maps are always present, even if empty, so callers can get either key without a
        // null check on the outer map.
        resultMap.put("businessop", buttonMap);
        resultMap.put("businessquery", queryMap);
        return resultMap;
    }

    /**
     * 获取按钮和业务查询 元数据字段
     */
    public static Map<String, Map<String, String>> getButtonMap(String entityName) {
        // The result is always rebuilt from metadata with hidden buttons excluded and dropdown
        // items included.
        String buttonMapKey = "buttonmap_" + entityName;
        Map<String, Map<String, String>> resultMap = (Map<String, Map<String, String>>) PdsObjectPools
                .getInstance(buttonMapKey);

        resultMap = getButtonPro(entityName, false, true);
        return resultMap;
    }

    /**
     * Bridges the three-argument walk to the full one with no entity object, so no basedata
     * reference columns are produced.
     */
    private static Map<String, String> getPro(List<ControlAp<?>> items, ControlAp<?> parent, boolean isHidden) {
        return getPro(null, items, parent, isHidden);
    }

    /**
     * 获取实体中的单据体集合
     */

    public static List<String> getEntryKey(String entityKey) {
        // Lists the keys of top-level entry controls in form order, or an empty list when the
        // metadata is missing.
        List<String> entryList = new ArrayList<String>(8);
        FormMetadata formmeta = getFormMetaData(entityKey);
        if (Objects.isNull(formmeta)) {
            return entryList;
        }
        for (ControlAp<?> ap : formmeta.getItems()) {
            if (ap instanceof EntryAp) {
                // An entry whose caption contains "(MOV)" is left out.
                int result = ap.getName().toString().indexOf("(MOV)");// 过滤变更字段
                if (result != -1) {
                    continue;
                }
                // These flow entries and the template entry are skipped by key, so only the
                // remaining entries reach the list.
                if (Objects.equals(ap.getKey(), "entrysubflow") || Objects.equals(ap.getKey(), "entrymainflow")) {
                    continue;
                }
                if (Objects.equals(ap.getKey(), "tplentry")) {
                    continue;
                }
                entryList.add(ap.getKey());
            }
        }

        return entryList;
    }

    /**
     * Like the caption walk, but values are control class names, and keys are never prefixed with
     * the entry key, so a field inside an entry is listed under its bare key and can overwrite a
     * header field with the same key.
     */
    private static Map<String, String> getProType(List<ControlAp<?>> items, ControlAp<?> parent, boolean isHidden) {

        Map<String, String> columnMap = new LinkedHashMap<String, String>();

        EntryAp entryAp = null;

        // Entries are expanded in place through the public overload, which always applies
        // visibility filtering to their children.
        for (ControlAp<?> ap : items) {
            if (ap instanceof EntryAp) {
                int result = ap.getName().toString().indexOf("(MOV)");// 过滤变更字段
                if (result != -1) {
                    continue;
                }

                entryAp = (EntryAp) ap;
                columnMap.putAll(getProType(entryAp.getItems(), entryAp));
                continue;
            }

            // Containers, buttons, toolbar items, panels, vector controls and the bill form itself
            // are never fields. Entry field controls met at the top level, where parent is null,
            // are skipped here because they are only listed through their entry.
            if (ap instanceof BillFormAp || ap instanceof ContainerAp || ap instanceof ButtonAp
                    || ap instanceof BarItemAp || ap instanceof FlexPanelAp || ap instanceof VectorAp || null == parent
                    && ap instanceof EntryFieldAp) {
                continue;
            }
            if (!isHidden) {
                int visVal = ap.getVisibleValue();
                if ((ap.isHidden() || visVal == 0)) {
                    continue;
                }
            }
            Object displayName = ap.getName();
            if (null == displayName) {
                continue;
            }
            String proKey = ap.getKey();
            // Building a runtime control just to read its class name runs once for each listed
            // field.
            String text = ap.buildRuntimeControl().getClass().getSimpleName();
            columnMap.put(proKey, text);
        }
        return columnMap;
    }

    /**
     * 获取动态BD基础资料属性集合
     */
    public static Map<String, String> getDynamicBDProperties(DynamicObject obj, String entryName) {
        // Maps property name to base entity id for every basedata property on the object's type
        // and, if named, on one entry's row type; a null object gives an empty map.
        Map<String, String> bdMap = new HashMap<>();

        if (Objects.isNull(obj)) {
            return bdMap;
        }

        // Assistant properties return early, before the basedata test runs, so they are always
        // left out of the map.
        obj.getDataEntityType().getProperties().forEach(iDataEntityProperty -> {
            if (iDataEntityProperty instanceof AssistantProp) {
                return;
            }
            if (iDataEntityProperty instanceof BasedataProp) {
                bdMap.put(iDataEntityProperty.getName(), ((BasedataProp) iDataEntityProperty).getBaseEntityId());
            }
        });

        // A null or empty entry name stops after the header properties.
        if (StringUtils.isEmpty(entryName)) {
            return bdMap;
        }
        // Entry properties go into the same map, so an entry property sharing a name with a header
        // property replaces the header's base entity id.
        obj.getDynamicObjectCollection(entryName).getDynamicObjectType().getProperties()
                .forEach(iDataEntityProperty -> {
                    if (iDataEntityProperty instanceof AssistantProp) {
                        return;
                    }
                    if (iDataEntityProperty instanceof BasedataProp) {
                        bdMap.put(iDataEntityProperty.getName(),
                                ((BasedataProp) iDataEntityProperty).getBaseEntityId());
                    }
                });

        return bdMap;
    }

    /**
     * 生成属性下拉
     */
    public static List<ComboItem> buildPropComboItems(Map<String, String> propertiesMap) {
        // Turns a key-to-caption map into combo items whose value is the key and whose caption is
        // the map value.
        List<ComboItem> items = new ArrayList<>(16);
        ComboItem item = null;
        for (Map.Entry<String, String> propertyEntry : propertiesMap.entrySet()) { // 获取列属性集合
            item = new ComboItem();
            item.setCaption(new LocaleString(propertyEntry.getValue()));
            item.setValue(propertyEntry.getKey());
            items.add(item);
        }

        // Sort order puts empty values first, then plain keys before dotted keys, then each group
        // in string order; for example "", "billno", "supplier" and "entry.qty" sort in that
        // order.
        items.sort(new Comparator<ComboItem>() {

            public int compare(ComboItem comb1, ComboItem comb2) {
                String comb1Str = comb1.getValue();
                String comb2Str = comb2.getValue();
                // An empty first value is reported as smaller even when both values are empty.
                if ("".equals(comb1Str)) {
                    return -1;
                } else if ("".equals(comb2Str)) {
                    return 1;
                } else if (comb1Str.indexOf('.') >= 0 && comb2Str.indexOf('.') < 0) {
                    return 1;
                } else if (comb1Str.indexOf('.') < 0 && comb2Str.indexOf('.') >= 0) {
                    return -1;
                }
                // Falls back to natural String order only when both values are dotted or both are
                // plain.
                return comb1.getValue().compareTo(comb2.getValue());
            }

        });
        return items;
    }

    /**
     * Gives the locale caption of the bound property for text, date-time, combo and basedata
     * edits.
     */
    public static String getFieldDisplayName(Control control) {
        if (control instanceof TextEdit) {
            return ((TextEdit) control).getProperty().getDisplayName().getLocaleValue();
        } else if (control instanceof DateTimeEdit) {
            return ((DateTimeEdit) control).getProperty().getDisplayName().getLocaleValue();
        } else if (control instanceof ComboEdit) {
            return ((ComboEdit) control).getProperty().getDisplayName().getLocaleValue();
        } else if (control instanceof BasedataEdit) {
            return ((BasedataEdit) control).getProperty().getDisplayName().getLocaleValue();
        }
        // Any other control type, including null, gives an empty string rather than null.
        return "";
    }

    /**
     * 获取容器内字段
     *
     * @param metadataName  表单名称
     * @param containerName 容器名称
     */
    public static List<String> getContainerProperties(String metadataName, String containerName) {
        // Reads form and entity metadata itself instead of calling getFormMetaData, so an unknown
        // metadata name is not handled as a null result here.
        String entityId = MetadataDao.getIdByNumber(metadataName, MetaCategory.Entity);
        FormMetadata formmeta = (FormMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Form);
        EntityMetadata entitymeta = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
        formmeta.bindEntityMetadata(entitymeta);
        String containerId = null;
        // The first item whose key equals containerName wins; its id is what child controls store
        // as their parent id.
        for (ControlAp<?> ap : formmeta.getItems()) {
            if (containerName.equals(ap.getKey())) {
                containerId = ap.getId();
                break;
            }
        }
        // Null, not an empty list, signals that no control with that key exists on the form.
        if (null == containerId) {
            return null;
        }
        List<String> properties = new ArrayList<String>();
        // The flat item list is scanned a second time, and only controls whose parent id is the
        // container's id are kept, so fields inside nested sub-containers are not included.
        for (ControlAp<?> ap : formmeta.getItems()) {
            int result = ap.getName().toString().indexOf("(MOV)");// 过滤变更字段
            if (result != -1) {
                continue;
            }
            // Items with a "(MOV)" caption are skipped before this check, so they are left out
            // even when they sit in the container.
            if (!containerId.equals(ap.getParentId())) {
                continue;
            }

            // Visible means not flagged hidden and a visible value other than 0; only such
            // children are returned, in item order.
            int visVal = ap.getVisibleValue();
            if (!(ap.isHidden() || visVal == 0)) {
                properties.add(ap.getKey());
            }

        }
        return properties;
    }

    /**
     * 获取实体的所有操作选项
     */
    public static List<ComboItem> getOpreateComboItemList(String entityNumber) {
        // Builds one combo item per entity operation, with the operation key as value and its
        // caption as text; an entity with no operations gives an empty list.
        List<ComboItem> comboList = new ArrayList<>(16);
        List<Map<String, Object>> dataEntityOperate = EntityMetadataCache.getDataEntityOperate(entityNumber);
        if (dataEntityOperate.size() == 0) {
            return comboList;
        }
        String key = null;
        Object name = null;
        LocaleString localeString = null;
        for (Map<String, Object> operate : dataEntityOperate) {
            // Each operation is a map, and its "key" and "name" entries are read as-is.
            key = (String) operate.get("key");
            name = operate.get("name");
            if (name == null) {
                continue;
            }
            localeString = new LocaleString(
                    ResManager.loadKDString("未命名操作", "PdsMetadataUtil_0", "scm-pds-common", new Object[0]));
            // A map-valued name is read as locale-to-text pairs; any other value becomes a single
            // caption through toString.
            if (name instanceof Map) {
                localeString = LocaleString.fromMap((Map<String, String>) name);
            } else {
                localeString = new LocaleString(name.toString());
            }

            // Operations whose name is null were skipped above, so every item added here has a
            // caption.
            comboList.add(new ComboItem(localeString, key));
        }

        return comboList;
    }

    /**
     * controlType picks what is collected: "attachmentpanelap" lists top-level attachment panels,
     * and "entryap" lists attachment fields, first those inside entries and then top-level ones;
     * any other value, or a null entity key, gives an empty list.
     */
    public static List<ComboItem> getComboItemFiled(String entityKey, String controlType) {
        List<ComboItem> entries = new ArrayList<ComboItem>(16);
        if (Objects.isNull(entityKey)) {
            return entries;
        }
        FormMetadata formMetadata = getFormMetaData(entityKey);
        List<ControlAp<?>> items = formMetadata.getItems();
        Set<String> keySet = new HashSet<String>(8);
        // 获取单据字段
        for (ControlAp<?> item : items) {

            // The switch runs once per top-level item, so a continue inside a case moves on to the
            // next item.
            switch (controlType) {
                case "attachmentpanelap":
                    if (item instanceof AttachmentPanelAp) {
                        entries.add(new ComboItem(item.getName(), item.getKey()));
                        keySet.add(item.getKey());
                    }
                    break;
                case "entryap":
                    int result = item.getName().toString().indexOf("(MOV)");// 过滤变更字段
                    if (result != -1) {
                        continue;
                    }

                    // 获取分录字段
                    if (!(item instanceof EntryAp)) {
                        continue;
                    }
                    // Entry attachment fields get the value "entryKey.fieldKey" and the caption
                    // "entryName.fieldName", while keySet records only the bare field key.
                    List<ControlAp<?>> entryItems = ((EntryAp) item).getItems();
                    for (ControlAp<?> entryItem : entryItems) {
                        try {
                            // A child that is not an EntryFieldAp fails the cast and is logged and
                            // skipped, so one odd child does not stop the rest of the entry from
                            // being read.
                            Field<?> fieldAp = ((EntryFieldAp) entryItem).getField();
                            if (fieldAp instanceof AttachmentField) {
                                entries.add(new ComboItem(new LocaleString(item.getName() + "." + fieldAp.getName()),
                                        item.getKey() + "." + fieldAp.getKey()));
                                keySet.add(fieldAp.getKey());
                            }
                        } catch (Exception e) {
                            BizLog.log("tranferexception error:" + e.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // The second pass only runs for "entryap", picking up attachment fields placed directly on
        // the form.
        if ("entryap".equals(controlType)) {
            Set<String> excludedFields = new HashSet<String>(8);
            excludedFields.add("bidattach_biddoc");
            for (ControlAp<?> item : items) {
                // A top-level item is skipped when its key matches a field key already found
                // inside an entry, or when it is the named excluded field.
                if (!keySet.contains(item.getKey()) && !excludedFields.contains(item.getKey())) {
                    getSpecialAttachFields(item, entries);  //获取动态表单单据字段为附件类型的情况
                }
            }
        }
        return entries;
    }

    /**
     * 获取特殊的附件类型字段
     */
    private static void getSpecialAttachFields(ControlAp<?> item, List<ComboItem> entries) {
        // Items that are not field controls throw on the cast and are ignored here, so only field
        // controls bound to an attachment field add a combo item.
        try {
            // 获取单据字段
            Field<?> fieldAp = ((FieldAp) item).getField();
            if (fieldAp instanceof AttachmentField) {
                entries.add(new ComboItem(item.getName(), item.getKey()));
            }
        } catch (Exception e) {
            //不处理
        }

    }

    /**
     * 获取实体的所有操作选项
     */
    public static Map<String, String> getOpreateMap(String entityNumber) {
        // Same operation reading as getOpreateComboItemList, but returns a key-to-caption map in
        // the current locale; a repeated operation key keeps the last caption.
        Map<String, String> opreateMap = new HashMap<>(8);
        List<Map<String, Object>> dataEntityOperate = EntityMetadataCache.getDataEntityOperate(entityNumber);
        if (dataEntityOperate.size() == 0) {
            return opreateMap;
        }
        String key = null;
        Object name = null;
        LocaleString localeString = null;
        for (Map<String, Object> operate : dataEntityOperate) {
            key = (String) operate.get("key");
            name = operate.get("name");
            if (name == null) {
                continue;
            }
            localeString = new LocaleString(
                    ResManager.loadKDString("未命名操作", "PdsMetadataUtil_0", "scm-pds-common", new Object[0]));
            if (name instanceof Map) {
                localeString = LocaleString.fromMap((Map<String, String>) name);
            } else {
                localeString = new LocaleString(name.toString());
            }
            // getLocaleValue picks the caption text for the current locale from the LocaleString.
            opreateMap.put(key, localeString.getLocaleValue());
        }

        return opreateMap;
    }

    /**
     * 获取属性下拉选择
     */
    public static List<ComboItem> getComboProp(String entityName, String fieldName) {
        // 获取单据类型
        MainEntityType type = (MainEntityType) MetadataServiceHelper.getDataEntityType(entityName);
        // The property is cast straight to ComboProp, so fieldName must name a combo field of the
        // entity.
        ComboProp comboProp = (ComboProp) type.findProperty(fieldName);
        List<ComboItem> comboItemList = new ArrayList<ComboItem>(16);
        ComboItem comboItem = null;
        // Each item copies value, caption, visibility and image key, so hidden options stay in the
        // list but are marked not visible.
        for (ValueMapItem valueMapItem : comboProp.getComboItems()) {
            comboItem = new ComboItem();
            comboItem.setValue(valueMapItem.getValue());
            comboItem.setCaption(valueMapItem.getName());
            comboItem.setItemVisible(valueMapItem.isItemVisible());
            comboItem.setImageKey(valueMapItem.getImageKey());
            comboItemList.add(comboItem);
        }
        return comboItemList;
    }

    /**
     * 获取继承链上所有的元数据编码
     *
     * @param inheritpath
     * @return 元数据编码集合
     */
    public static Set<String> getInheritMetaNumber(String inheritpath) {

        // Collects the numbers of all enabled form metadata records whose inheritance path matches
        // the given path.
        Set<String> metaNumberSet = new HashSet<String>(256);
        // The filters apply inheritpath, enabled and masterid together, so a record must meet all
        // three to be returned.
        QFilter inheriPathFilter = new QFilter("inheritpath", "match", inheritpath);
        inheriPathFilter.and("enabled", "=", "1");
        inheriPathFilter.and("masterid", "=", " ");

        // Loading through the cache returns records keyed by id; only the number field is used,
        // and the set drops duplicates.
        Map<Object, DynamicObject> formmetaMap = BusinessDataServiceHelper.loadFromCache("bos_formmeta",
                "id,number", inheriPathFilter.toArray());

        for (Map.Entry<Object, DynamicObject> formmetaMapEntry : formmetaMap.entrySet()) {
            metaNumberSet.add(formmetaMapEntry.getValue().getString("number"));
        }
        return metaNumberSet;
    }

    /**
     * 获取实体元数据字段(可包含基础资料引用字段)
     */
    public static Map<String, String> getAllProMap(String entityKey, boolean isHidden, boolean includeRef) {

        // A blank entity key gives an empty map without reading any metadata.
        Map<String, String> columnMap = new LinkedHashMap<String, String>();
        if (StringUtils.isBlank(entityKey)) {
            return columnMap;
        }
        FormMetadata formmeta = getFormMetaData(entityKey);
        if (null != formmeta) {
            DynamicObject entityObj = null;
            // A new, unsaved data object is built only to reach the entity's property types;
            // without includeRef it stays null and no reference columns are made.
            if (includeRef) {
                entityObj = BusinessDataServiceHelper.newDynamicObject(entityKey);
            }
            /** 获取根节点下所有控件 **/
            columnMap = getPro(entityObj, formmeta.getItems(), null, isHidden);
        }
        return columnMap;
    }

    /**
     * Shared by every call of updateBdRefName and created on first use.
     */
    private static ThreadPool pdsMetaDataThreadPool = null;

    /**
     * Synchronized so that threads calling at the same time cannot each create their own pool; it
     * allows up to 100 threads.
     */
    private static synchronized ThreadPool getThreadPool() {
        if (null == pdsMetaDataThreadPool) {
            pdsMetaDataThreadPool = ThreadPools.newCachedThreadPool("Scm-Pds-PdsMetaDataGetProTask", 0, 100);
        }
        return pdsMetaDataThreadPool;
    }

    /**
     * 获取子节点下所有控件
     *
     * @param items  子控件集合
     * @param parent 父节点
     * @return 子控件MAP
     */
    private static Map<String, String> getPro(DynamicObject entityObj, List<ControlAp<?>> items,
                                              ControlAp<?> parent, boolean isHidden) {

        Map<String, String> columnMap = new LinkedHashMap<String, String>();

        EntryAp entryAp = null;
        // These three maps are keyed by the basedata field key and collect, in order: the
        // referenced entity id, the field's caption, and the map from sub-property name to
        // first-pass caption.
        Map<String, String> baseDataEntityMap = new HashMap<String, String>();
        Map<String, String> baseDataNameMap = new HashMap<String, String>();
        Map<String, Map<String, String>> baseDataProMap = new HashMap<String, Map<String, String>>();

        StringBuilder val = null;
        for (ControlAp<?> ap : items) {
            // Entries are expanded through the public overload, so their fields always have
            // visibility filtering applied and never get reference columns, even when entityObj is
            // set.
            if (ap instanceof EntryAp) {
                int result = ap.getName().toString().indexOf("(MOV)");// 过滤变更字段
                if (result != -1) {
                    continue;
                }

                entryAp = (EntryAp) ap;
                // 递归获取单据体字段
                columnMap.putAll(getPro(entryAp.getItems(), entryAp));
                continue;
            }

            // The same control-type and top-level entry-field exclusions as getProType.
            if (ap instanceof BillFormAp || ap instanceof ContainerAp || ap instanceof ButtonAp
                    || ap instanceof BarItemAp || ap instanceof FlexPanelAp || ap instanceof VectorAp || null == parent
                    && ap instanceof EntryFieldAp) {
                continue;
            }
            if (!isHidden) {
                int visVal = ap.getVisibleValue();
                if ((ap.isHidden() || visVal == 0)) {
                    continue;
                }
            }

            Object displayName = ap.getName();
            if (null == displayName) {
                continue;
            }
            String proKey = ap.getKey();
            String text = displayName.toString();

            // Reference expansion only applies to top-level fields, because the recursive calls
            // for entries pass no entity object.
            if (null != entityObj) {
                DynamicProperty pro = entityObj.getDynamicObjectType().getProperty(ap.getKey());
                if (pro instanceof BasedataProp) {
                    BasedataProp bdPro = (BasedataProp) pro;
                    // A basedata property without a base entity id is skipped entirely, so not
                    // even its own key is added to the result.
                    if (null == bdPro.getBaseEntityId()) {
                        continue;
                    }
                    DataEntityPropertyCollection proCols = bdPro.getComplexType().getProperties();
                    Map<String, String> refProMap = new HashMap<String, String>();
                    for (IDataEntityProperty dtPro : proCols) {
                        // Technical columns (names ending in "_id", multilanguagetext, masterid
                        // and id) are never offered; the others start out with captions built from
                        // the field caption and the raw sub-property name.
                        if (dtPro.getName().endsWith("_id") || "multilanguagetext".equals(dtPro.getName())
                                || "masterid".equals(dtPro.getName()) || "id".equals(dtPro.getName())) {
                            continue;
                        }
                        columnMap.put(ap.getKey() + "." + dtPro.getName(), text + "." + dtPro.getName());
                        refProMap.put(dtPro.getName(), text + "." + dtPro.getName());
                    }
                    // These records let updateBdRefName later replace the raw sub-property names
                    // in these captions with resolved ones.
                    baseDataNameMap.put(ap.getKey(), text);
                    baseDataEntityMap.put(ap.getKey(), bdPro.getBaseEntityId());
                    baseDataProMap.put(ap.getKey(), refProMap);
                }
            }
            // Only entry children get here with a parent; for example field "qty" in entry "entry"
            // becomes key "entry.qty" with caption "entryName.qtyName".
            if (null != parent) {
                val = new StringBuilder();
                val.append(parent.getKey());
                val.append('.');
                val.append(proKey);
                proKey = val.toString();

                val = new StringBuilder();
                val.append(parent.getName());
                val.append('.');
                val.append(ap.getName());
                text = val.toString();
            }
            columnMap.put(proKey, text);
        }

        // Reference captions are resolved only when an entity object was given, and the time taken
        // is logged.
        if (null != entityObj) {
            LowTimer timer = new LowTimer();
            updateBdRefName(columnMap, baseDataEntityMap, baseDataNameMap, baseDataProMap);
            BizLog.log("updateBdRefName cost:" + timer.msValue());
        }
        return columnMap;
    }

    private static void updateBdRefName(Map<String, String> columnMap, Map<String, String> baseDataEntityMap,
                                        Map<String, String> baseDataNameMap, Map<String, Map<String, String>> baseDataProMap) {
        // Distinct, non-null referenced entity ids decide how many tasks the latch waits for.
        Set<String> entityKeySet = new HashSet<String>(baseDataEntityMap.size());
        for (Map.Entry<String, String> baseDataEntity : baseDataEntityMap.entrySet()) {
            if (null == baseDataEntity.getValue()) {
                continue;
            }
            entityKeySet.add(baseDataEntity.getValue());
        }
        Set<String> handledEntitySet = new HashSet<String>(entityKeySet.size());
        // Tasks write their results into the concurrent map while this thread waits, so the map
        // has to be thread-safe.
        CountDownLatch countDownLatch = new CountDownLatch(entityKeySet.size());
        ConcurrentHashMap<String, Map<String, String>> entityProMap = new ConcurrentHashMap<String, Map<String, String>>(
                baseDataEntityMap.size());
        ThreadPool pool = getThreadPool();
        for (Map.Entry<String, String> baseDataEntity : baseDataEntityMap.entrySet()) {
            // handledEntitySet makes sure only one task is started for each referenced entity,
            // even when several fields point at the same one.
            if (handledEntitySet.add(baseDataEntity.getValue())) {
                PdsMetaDataTask metaDataTask = new PdsMetaDataTask(baseDataEntity.getValue(), entityProMap,
                        countDownLatch);
                pool.execute(metaDataTask);
            }
        }

        try {
            // Waiting here keeps the merge below from reading entityProMap before the tasks
            // finish; if interrupted, the wait ends early and only results already present are
            // used.
            countDownLatch.await();
        } catch (InterruptedException e) {
            BizLog.log("contDaowLatch exception :" + e.getMessage());
        }

        // Results are read by referenced entity id, so fields that share an entity also share its
        // resolved captions.
        for (Map.Entry<String, Map<String, String>> baseDataPro : baseDataProMap.entrySet()) {
            String entityKey = baseDataEntityMap.get(baseDataPro.getKey());
            Map<String, String> proMap = entityProMap.get(entityKey);
            if (null == proMap) {
                continue;
            }
            for (Map.Entry<String, String> proEntry : baseDataPro.getValue().entrySet()) {
                // A sub-property with no resolved caption keeps the caption written in the first
                // pass.
                String proText = proMap.get(proEntry.getKey());
                if (null == proText) {
                    continue;
                }
                // Overwrites the same key added in the first pass, for example "supplier.name"
                // becomes "supplierCaption.resolvedName".
                columnMap.put(baseDataPro.getKey() + "." + proEntry.getKey(),
                        baseDataNameMap.get(baseDataPro.getKey()) + "." + proText);
            }
        }

    }

    /**
     * 获取元数据全字段
     */
    public static Set<String> getAllProSet(String entityKey, boolean isHidden, boolean includeRef) {
        // Returns only field keys, with no captions; an unknown entity number gives an empty set.
        Set<String> proSet = new HashSet<String>();

        FormMetadata formmeta = getFormMetaData(entityKey);
        if (null != formmeta) {
            DynamicObject entityObj = null;
            if (includeRef) {
                entityObj = BusinessDataServiceHelper.newDynamicObject(entityKey);
            }
            /** 获取根节点下所有控件 **/
            proSet = getProSet(entityObj, formmeta.getItems(), null, isHidden, includeRef);
        }
        return proSet;
    }

    /**
     * Same walk as the caption map, but produces a set of keys, so order is lost and duplicates
     * merge.
     */
    public static Set<String> getProSet(DynamicObject entityObj, List<ControlAp<?>> items, ControlAp<?> parent,
                                        boolean isHidden, boolean isRef) {

        Set<String> proSet = new HashSet<String>();

        EntryAp entryAp = null;

        StringBuilder val = null;

        for (ControlAp<?> ap : items) {
            if (ap instanceof EntryAp) {
                int result = ap.getName().toString().indexOf("(MOV)");// 过滤变更字段
                if (result != -1) {
                    continue;
                }

                entryAp = (EntryAp) ap;
                // 递归获取单据体字段
                proSet.addAll(getProSet(null, entryAp.getItems(), entryAp, true, true));
                continue;
            }

            if (ap instanceof BillFormAp || ap instanceof ContainerAp || ap instanceof ButtonAp
                    || ap instanceof BarItemAp || ap instanceof FlexPanelAp || ap instanceof VectorAp || null == parent
                    && ap instanceof EntryFieldAp) {
                continue;
            }
            if (!isHidden) {
                int visVal = ap.getVisibleValue();
                if ((ap.isHidden() || visVal == 0)) {
                    continue;
                }
            }

            Object displayName = ap.getName();
            if (null == displayName) {
                continue;
            }
            String proKey = ap.getKey();

            // Fields bound to a basedata reference property are left out of the key set.
            if (ap instanceof FieldAp) {
                FieldAp fieldAp = (FieldAp) ap;
                Field<?> field = fieldAp.getField();
                if (field instanceof BasedataPropField) {
                    continue;
                }
            }
            // Adds "field.subProperty" keys for top-level basedata fields, using the same
            // exclusions as the caption walk; nothing is resolved in the background here.
            if (null != entityObj) {
                DynamicProperty pro = entityObj.getDynamicObjectType().getProperty(ap.getKey());
                if (pro instanceof BasedataProp) {
                    BasedataProp bdPro = (BasedataProp) pro;
                    if (null == bdPro.getBaseEntityId()) {
                        continue;
                    }
                    DataEntityPropertyCollection proCols = bdPro.getComplexType().getProperties();
                    for (IDataEntityProperty dtPro : proCols) {
                        if (dtPro.getName().endsWith("_id") || "multilanguagetext".equals(dtPro.getName())
                                || "masterid".equals(dtPro.getName()) || "id".equals(dtPro.getName())) {
                            continue;
                        }
                        proSet.add(ap.getKey() + "." + dtPro.getName());
                    }
                }
            }
            // Entry children are stored as "entryKey.fieldKey".
            if (null != parent) {
                val = new StringBuilder();
                val.append(parent.getKey());
                val.append('.');
                val.append(proKey);
                proKey = val.toString();
            }
            // The field's own key is added after any reference keys; a basedata field without a
            // base entity id was skipped above and is never added.
            proSet.add(proKey);
        }
        return proSet;
    }

}
