// Stand-in of the host platform (kd.bos): the metadata of a Container control.
package kd.bos.metadata.form;

import kd.bos.form.control.Control;

public class ContainerAp extends ControlAp<Control> {
}
