// Stand-in of the host platform (kd.bos): gives records fresh primary keys.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public void setPrimaryKey(DynamicObject obj) {
        obj.set("id", Store.newId());
    }
}
