// Stand-in of the host platform (kd.bos): the control of a field (MulBasedata).
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
