/*
 * Each method builds a new array or map on every call, so a caller may change its copy without
 * affecting other callers.
 */
package kd.scm.pds.common.constant;

import java.util.HashMap;
import java.util.Map;

import kd.scm.pds.common.enums.PdsLettersTypeEnum;

/**
 * 通知书函件常量：业务类型（页签标识为业务类型加 "tab"）、模板控件后缀、函件类型与业务类型的对应
 */
public class PdsMessageConstant {

    /**
     * 来源为寻源项目或寻源公告时显示的业务类型
     */
    public static String[] INVITE_TYPES() {
        return new String[] {"invite"};
    }

    /**
     * 来源为定标且供应商行未选函件类型时显示的业务类型
     */
    public static String[] DECISION_TYPES() {
        // Five names: every business type except invite.
        return new String[] {"win", "backup", "fail", "cultivate", "prewin"};
    }

    /**
     * 全部业务类型
     */
    public static String[] BIZ_TYPES() {
        // The same six names as the two arrays above combined, with invite fourth.
        return new String[] {"win", "backup", "fail", "invite", "cultivate", "prewin"};
    }

    /**
     * 模板控件后缀：模板控件标识为业务类型加后缀
     */
    public static String[] TPL_TYPES() {
        // A type joined with a suffix gives a control key such as "winportaltpl" or
        // "inviteemailtpl", three per business type.
        return new String[] {"portaltpl", "emailtpl", "smstpl"};
    }

    /**
     * 函件类型到业务类型
     */
    public static Map<String, String> LETTERTYPE_BIZTYPE_MAP() {
        // Keys are PdsLettersTypeEnum codes: "1" maps to "win" and "9" to "prewin". A capacity of
        // 8 holds the six entries without resizing, because the threshold is 8 × 0.75 = 6.
        Map<String, String> map = new HashMap<>(8);
        map.put(PdsLettersTypeEnum.WIN.getVal(), "win");
        map.put(PdsLettersTypeEnum.BACKUP.getVal(), "backup");
        map.put(PdsLettersTypeEnum.FAIL.getVal(), "fail");
        map.put(PdsLettersTypeEnum.INVITE.getVal(), "invite");
        map.put(PdsLettersTypeEnum.CULTIVATE.getVal(), "cultivate");
        map.put(PdsLettersTypeEnum.PREWIN.getVal(), "prewin");
        return map;
    }
}
