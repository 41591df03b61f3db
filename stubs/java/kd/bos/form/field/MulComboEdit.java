// Stand-in of the host platform (kd.bos): the control of a field (MulCombo).
package kd.bos.form.field;

public class MulComboEdit extends ComboEdit {
}
