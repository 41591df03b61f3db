// Stand-in of the host platform (kd.bos): the control of a field (Decimal).
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
}
