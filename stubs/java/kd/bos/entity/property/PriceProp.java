// Stand-in of the host platform (kd.bos): a price field, a decimal.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class PriceProp extends DecimalProp {
    private static final long serialVersionUID = 1L;

    public PriceProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
