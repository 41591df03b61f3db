// Stand-in of the host platform (kd.bos): the control of a field (Integer).
package kd.bos.form.field;

public class IntegerEdit extends FieldEdit {
}
