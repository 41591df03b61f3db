// Stand-in of the host platform (kd.bos): the metadata of a AttachmentPanel control.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class AttachmentPanelAp extends ControlAp<Control> {
}
