// Stand-in of the host platform (kd.bos): saves records into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.Operations;
import kd.bos.standin.Store;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            Store.save(obj);
        }
        return objs;
    }

    public static void update(DynamicObject[] objs) {
        save(objs);
    }

    public static OperationResult saveOperate(String entity, DynamicObject[] objs, OperateOption option) {
        // The option is ignored here; the platform reads settings from it.
        return Operations.execute("save", entity, objs, null);
    }
}
