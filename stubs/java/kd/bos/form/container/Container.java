// Stand-in of the host platform (kd.bos): a container of controls.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
    private boolean collapse;

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }
}
