// Stand-in of the host platform (kd.bos): the control of a field (Assistant).
package kd.bos.form.field;

public class AssistantEdit extends BasedataEdit {
}
