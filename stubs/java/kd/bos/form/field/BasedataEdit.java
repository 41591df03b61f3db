// Stand-in of the host platform (kd.bos): the control of a field (Basedata).
package kd.bos.form.field;

public class BasedataEdit extends FieldEdit {
}
