// Stand-in of the host platform (kd.bos): the metadata of a Button control.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class ButtonAp extends ControlAp<Control> {
}
