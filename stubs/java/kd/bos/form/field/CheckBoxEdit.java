// Stand-in of the host platform (kd.bos): the control of a field (CheckBox).
package kd.bos.form.field;

public class CheckBoxEdit extends FieldEdit {
}
