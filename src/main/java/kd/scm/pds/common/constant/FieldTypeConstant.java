/*
 * Sorts control class names into five value kinds. Each getter returns one shared unmodifiable
 * list, so callers cannot alter a group: add() on it throws UnsupportedOperationException. A type
 * is added to a group by editing its list here.
 */
package kd.scm.pds.common.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 字段控件类型：运行期字段控件的类名（PdsMetadataUtil.getProTypeMap 的取值），按筛选时的取值类别分组
 */
public class FieldTypeConstant {

    /**
     * A single-member group, kept apart from BASEDATA_TYPE so the multi-select control can be told
     * apart.
     */
    private static final List<String> MULBASEDATA_TYPE = Collections.unmodifiableList(Arrays.asList("MulBasedataEdit"));
    /**
     * Assistant data counts as base data here.
     */
    private static final List<String> BASEDATA_TYPE = Collections.unmodifiableList(Arrays.asList("BasedataEdit", "AssistantEdit"));
    private static final List<String> NUMBER_TYPE = Collections.unmodifiableList(Arrays.asList("IntegerEdit", "DecimalEdit"));
    private static final List<String> DATE_TYPE = Collections.unmodifiableList(Arrays.asList("DateEdit", "DateTimeEdit"));
    /**
     * Single and multiple dropdowns are grouped with plain text.
     */
    private static final List<String> TEXT_TYPE = Collections.unmodifiableList(Arrays.asList("TextEdit", "ComboEdit", "MulComboEdit"));

    /** 多选基础资料 */
    public static List<String> getMulBasedataType() {
        return MULBASEDATA_TYPE;
    }

    /** 基础资料（含辅助资料） */
    public static List<String> getBasedataType() {
        return BASEDATA_TYPE;
    }

    /** 数值 */
    public static List<String> getNumberType() {
        return NUMBER_TYPE;
    }

    /** 日期 */
    public static List<String> getDateType() {
        return DATE_TYPE;
    }

    /** 文本（含下拉和多选下拉） */
    public static List<String> getTextType() {
        return TEXT_TYPE;
    }
}
