// Stand-in of the host platform (kd.bos): a convert (push) rule from a source to a target entity.
package kd.bos.entity.botp;

public class ConvertRuleElement {
    private final String id;
    private final String sourceEntityNumber;
    private final String targetEntityNumber;

    public ConvertRuleElement(String id, String sourceEntityNumber, String targetEntityNumber) {
        this.id = id;
        this.sourceEntityNumber = sourceEntityNumber;
        this.targetEntityNumber = targetEntityNumber;
    }

    public String getId() {
        return id;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }
}
