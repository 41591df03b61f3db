// Stand-in of the host platform (kd.bos): runs an operation on records (see standin.Operations).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.Operations;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operation, String entity, Object[] pks, OperateOption option) {
        // The option is ignored here; the platform reads operation settings from it.
        return Operations.execute(operation, entity, null, pks);
    }

    public static OperationResult executeOperate(String operation, String entity, DynamicObject[] objs,
                                                 OperateOption option) {
        return Operations.execute(operation, entity, objs, null);
    }
}
