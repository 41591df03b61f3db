/*
 * Finds the document-filter scheme that applies to a form and reads the settings that filter uses.
 * getDocFilterObj passes the form's entity id to SchemeFilterUtils, adding a base type for the
 * src_scoreassist entity. That base type comes from getBaseTypeForFilter, which reduces the set
 * that getBaseTypeSet builds from the form's "basetype" custom parameter to a single code.
 * getAllowDocTypeSet reads the multi-select packfiletype field of a found scheme object.
 */
package kd.scm.pds.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.scm.pds.common.extfilter.SchemeFilterUtils;

public class PdsBidDocUtils {

    /**
     * 包件过滤获取方法
     * @param view 表单视图
     * @param projectObj 项目对象
     * @return
     */
    public static DynamicObject getDocFilterObj(IFormView view, DynamicObject projectObj){
        String entityName = view.getEntityId();
        Map<String,Object> paramMap = new HashMap<>(8);
        paramMap.put("entitykey", entityName);
        // Only this entity sends a base type, and it can be null when the set holds none of the
        // ranked codes.
        if("src_scoreassist".equals(entityName)){
            String baseType = getBaseTypeForFilter(view);
            paramMap.put("basetype",baseType);
        }
        return SchemeFilterUtils.getFirstSchemeByBizObject(entityName, projectObj, "pds_docfilter",
                "pds_docfilter_filter", paramMap);
    }

    /**
     * 获取允许查看的文件集合
     * @param filterObj
     * @return
     */
    public static Set<String> getAllowDocTypeSet(DynamicObject filterObj){

        // Null, rather than an empty set, is returned when there is no filter object or
        // packfiletype is unset.
        if (null == filterObj || null == filterObj.get("packfiletype")) {
            return null;
        }
        return PdsCommonUtils.getMulComboFieldValue(filterObj, "packfiletype");
    }

    /**
     * 当前文件过滤涉及的基础类型,如果有符合多个条件，则按优先级取其一
     * @param view
     * @return
     */
    public static String getBaseTypeForFilter(IFormView view){
        // Priority is "4", then "7", then ("1" and "2") or "6" giving "3", then "1" or "3" giving
        // "1", then "2". For example, {1,2,6} gives "3", {3} gives "1", and {6} gives "3".
        Set<String> baseTypeSet = getBaseTypeSet(view);
        if(null == baseTypeSet || baseTypeSet.size() == 0){
            return null;
        }
        if (baseTypeSet.contains("4")) {
            return "4";
        } else if (baseTypeSet.contains("7")) {
            return "7";
        } else if ((baseTypeSet.contains("1") && baseTypeSet.contains("2"))
                || baseTypeSet.contains("6")) {
            return "3";
        } else if (baseTypeSet.contains("1") || baseTypeSet.contains("3")) {
            return "1";
        } else if (baseTypeSet.contains("2")) {
            return "2";
        }
        // Codes outside the ranked ones, e.g. {"5"}, give null.
        return null;
    }

    /**
     * 获取基础类型集合
     * @param view
     * @return
     */
    public static Set<String> getBaseTypeSet(IFormView view){
        Set<String> baseTypeSet = new HashSet<>(4);
        Object baseType = PdsCommonUtils.getCustomParamValue(view, "basetype");
        // Without the custom parameter the set defaults to {1,2,3,6}, which getBaseTypeForFilter
        // turns into "3".
        if ( null == baseType) {
            baseTypeSet.add("1");
            baseTypeSet.add("2");
            baseTypeSet.add("3");
            baseTypeSet.add("6");
        } else if (baseType instanceof List) {
            baseTypeSet.addAll((List) baseType);
        } else if (baseType instanceof Set) {
            baseTypeSet.addAll((Set) baseType);
        } else {
            baseTypeSet.add(baseType.toString());
        }
        return baseTypeSet;

    }

}
