// Stand-in of the host platform (kd.bos): a rich text editor.
package kd.bos.form.control;

public class RichTextEditor extends Control {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
