// Stand-in of the host platform (kd.bos): runs operations on records. save stores; submit A->B,
// audit B->C, unsubmit B->A and unaudit C->A on billstatus; delete removes; any other key succeeds.
// Every operation is recorded (Store.operations()).
package kd.bos.standin;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

public final class Operations {
    private Operations() {
    }

    /**
     * Only the status check and the store update happen here; the platform also runs the
     * operation's validators and plug-ins, which this stub leaves out.
     */
    public static OperationResult execute(String operation, String entity, DynamicObject[] objs, Object[] pks) {
        OperationResult result = new OperationResult();
        int count = objs != null ? objs.length : pks.length;
        for (int i = 0; i < count; i++) {
            DynamicObject obj = objs != null ? objs[i] : Store.load(entity, pks[i]);
            if (obj == null) {
                result.addError(pks[i], "record " + pks[i] + " of " + entity + " not found");
                continue;
            }
            String error = apply(operation, obj, objs != null);
            if (error != null) {
                result.addError(obj.getPkValue(), error);
                continue;
            }
            Store.recordOperation(operation, entity, obj.getPkValue());
            result.getSuccessPkIds().add(obj.getPkValue());
        }
        return result;
    }

    private static String apply(String operation, DynamicObject obj, boolean given) {
        String statusField = obj.getDataEntityType().getProperty("billstatus") != null
                || obj.getDataEntityType().getProperty("status") == null ? "billstatus" : "status";
        String status = obj.getDataEntityType().getProperty(statusField) == null ? null : obj.getString(statusField);
        switch (operation) {
            case "save":
                Store.save(obj);
                return null;
            case "delete":
                Store.delete(obj.getDataEntityType().getName(), Collections.singletonList(obj.getPkValue()));
                return null;
            case "submit":
                return move(obj, statusField, status, "A", "B", given);
            case "audit":
                return move(obj, statusField, status, "B", "C", given);
            case "unsubmit":
                return move(obj, statusField, status, "B", "A", given);
            case "unaudit":
                return move(obj, statusField, status, "C", "A", given);
            default:
                if (given) {
                    Store.save(obj);
                }
                return null;
        }
    }

    private static String move(DynamicObject obj, String statusField, String status, String from, String to,
                               boolean given) {
        boolean fits = from.equals(status) || "A".equals(from) && (status == null || status.trim().isEmpty());
        if (!fits) {
            return "status " + status + " does not allow this operation";
        }
        obj.set(statusField, to);
        Store.save(obj);
        return null;
    }
}
