// Stand-in of the host platform (kd.bos): the entity part of a definition.
package kd.bos.metadata.entity;

public class EntityMetadata {
    private final String number;

    public EntityMetadata(String number) {
        this.number = number;
    }

    public String getKey() {
        return number;
    }
}
