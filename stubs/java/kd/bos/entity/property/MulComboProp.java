// Stand-in of the host platform (kd.bos): a multi-select combo; its text is ",a,b,".
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class MulComboProp extends ComboProp {
    private static final long serialVersionUID = 1L;

    public MulComboProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
