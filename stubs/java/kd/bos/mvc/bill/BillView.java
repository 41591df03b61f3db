// Stand-in of the host platform (kd.bos): an open bill view; every view the stand-in opens is one.
package kd.bos.mvc.bill;

import kd.bos.bill.BillOperationStatus;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

public class BillView extends FormView {
    private BillOperationStatus billStatus = BillOperationStatus.ADDNEW;

    public BillView(FormShowParameter parameter, AbstractFormDataModel model) {
        super(parameter, model);
        if (parameter instanceof kd.bos.bill.BillShowParameter) {
            billStatus = ((kd.bos.bill.BillShowParameter) parameter).getBillStatus();
        }
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }
}
