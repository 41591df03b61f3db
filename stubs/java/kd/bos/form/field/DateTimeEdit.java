// Stand-in of the host platform (kd.bos): the control of a field (DateTime).
package kd.bos.form.field;

public class DateTimeEdit extends FieldEdit {
}
