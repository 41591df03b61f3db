// Stand-in of the host platform (kd.bos): the control of a field (Attachment).
package kd.bos.form.field;

public class AttachmentEdit extends FieldEdit {
}
