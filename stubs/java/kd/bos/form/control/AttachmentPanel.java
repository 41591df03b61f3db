// Stand-in of the host platform (kd.bos): an attachment panel; keeps the data bound to it.
package kd.bos.form.control;

public class AttachmentPanel extends Control {
    private Object data;

    public void bindData(Object data) {
        this.data = data;
    }

    public Object getBoundData() {
        return data;
    }
}
