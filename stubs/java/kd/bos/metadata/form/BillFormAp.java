// Stand-in of the host platform (kd.bos): the metadata of a BillForm control.
package kd.bos.metadata.form;

import kd.bos.form.control.Control;

public class BillFormAp extends ControlAp<Control> {
}
