// Stand-in of the host platform (kd.bos): an assistant-data field, a reference of one group.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class AssistantProp extends BasedataProp {
    private static final long serialVersionUID = 1L;
    private final long asstTypeId;

    public AssistantProp(String name, LocaleString displayName, String baseEntityId, long asstTypeId) {
        super(name, displayName, baseEntityId);
        this.asstTypeId = asstTypeId;
    }

    /** The group id as text. */
    public String getAsstTypeId() {
        return String.valueOf(asstTypeId);
    }
}
