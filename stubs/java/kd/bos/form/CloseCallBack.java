// Stand-in of the host platform (kd.bos): what to call back when an opened form closes.
package kd.bos.form;

import java.io.Serializable;

public class CloseCallBack implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String actionId;

    public CloseCallBack(String actionId) {
        this.actionId = actionId;
    }
}
