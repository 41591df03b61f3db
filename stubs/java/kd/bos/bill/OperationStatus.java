// Stand-in of the host platform (kd.bos): the status a form opens in.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
