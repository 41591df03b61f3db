// Replacement of the SCM common library (kd.scm.common): the codes of src_scoretask.bizstatus.
package kd.scm.common.enums;

public enum SrmScoreStatusEnum {
    TOBESCORE("A"), PARTSCORED("B"), SCORED("C");

    private final String value;

    SrmScoreStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
