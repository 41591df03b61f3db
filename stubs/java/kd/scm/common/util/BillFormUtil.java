// Replacement of the SCM common library (kd.scm.common): show parameters of bill forms.
package kd.scm.common.util;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;

public class BillFormUtil {
    /** A bill form opened with that show type and status on record pkId; the last two are unused. */
    public static BillShowParameter assembleShowBillFormParam(String formId, ShowType showType, OperationStatus status,
                                                              long pkId, CloseCallBack closeCallBack, Object customParams) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setStatus(status);
        parameter.setPkId(pkId);
        return parameter;
    }
}
