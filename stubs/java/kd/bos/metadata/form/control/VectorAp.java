// Stand-in of the host platform (kd.bos): the metadata of a Vector control.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class VectorAp extends ControlAp<Control> {
}
