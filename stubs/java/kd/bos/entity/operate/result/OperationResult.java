// Stand-in of the host platform (kd.bos): the outcome of an operation.
package kd.bos.entity.operate.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OperationResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success = true;
    private String message;
    private final List<IOperateInfo> errors = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return errors;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    /** Adds an error and marks the result failed. */
    public void addError(Object pk, String message) {
        errors.add(new OperateErrorInfo(pk, message));
        success = false;
        this.message = message;
    }
}
