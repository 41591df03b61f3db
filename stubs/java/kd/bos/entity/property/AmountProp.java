// Stand-in of the host platform (kd.bos): a amount field, a decimal.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class AmountProp extends DecimalProp {
    private static final long serialVersionUID = 1L;

    public AmountProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
