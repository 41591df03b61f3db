// Stand-in of the host platform (kd.bos): an error message of an operation result.
package kd.bos.entity.operate.result;

public class OperateErrorInfo implements IOperateInfo {
    private final String message;
    private final Object pkValue;

    public OperateErrorInfo(Object pkValue, String message) {
        this.pkValue = pkValue;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public Object getPkValue() {
        return pkValue;
    }
}
