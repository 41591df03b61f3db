// Stand-in of the host platform (kd.bos): a tab page; keeps its title.
package kd.bos.form.container;

import kd.bos.dataentity.entity.LocaleString;

public class TabPage extends Container {
    private LocaleString text;

    public void setText(LocaleString text) {
        this.text = text;
    }

    public LocaleString getText() {
        return text;
    }
}
