/*
 * A plain holder passed between the steps that build a notification letter. It has no logic, and
 * every field starts null until it is set.
 */
package kd.scm.pds.common.message;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/**
 * 通知书函件上下文：函件单据页面、单据、竞价规则和抄送人邮箱（为 null 表示尚未取数，"" 为已取数的结果）
 */
public class PdsMessageContext {

    private IFormView view;
    private DynamicObject billObj;
    private DynamicObject vieRuleObj;
    /**
     * Test for null, not for emptiness, to decide whether the emails still need fetching, because
     * an empty string is already a fetched result.
     */
    private String copyPeopleEmails;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public DynamicObject getBillObj() {
        return billObj;
    }

    public void setBillObj(DynamicObject billObj) {
        this.billObj = billObj;
    }

    public DynamicObject getVieRuleObj() {
        return vieRuleObj;
    }

    public void setVieRuleObj(DynamicObject vieRuleObj) {
        this.vieRuleObj = vieRuleObj;
    }

    public String getCopyPeopleEmails() {
        return copyPeopleEmails;
    }

    public void setCopyPeopleEmails(String copyPeopleEmails) {
        this.copyPeopleEmails = copyPeopleEmails;
    }
}
