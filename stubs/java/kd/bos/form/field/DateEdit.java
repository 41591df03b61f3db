// Stand-in of the host platform (kd.bos): the control of a field (Date).
package kd.bos.form.field;

public class DateEdit extends DateTimeEdit {
}
