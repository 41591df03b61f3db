// Stand-in of the host platform (kd.bos): the control of a field (Text).
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
}
