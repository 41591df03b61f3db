// Stand-in of the host platform (kd.bos): the outcome of a push: the new, unsaved target objects.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;

public class ConvertOperationResult {
    private boolean success = true;
    private String message;
    private final List<SourceBillReport> billReports = new ArrayList<>();
    private final List<DynamicObject> targets = new ArrayList<>();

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

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }

    public List<DynamicObject> getTargets() {
        return targets;
    }

    /**
     * Here the provider and the type are ignored, and a copy of the targets list is returned. The
     * platform instead uses the provider to load the referenced records of the target objects.
     */
    public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, MainEntityType type) {
        return new ArrayList<>(targets);
    }
}
