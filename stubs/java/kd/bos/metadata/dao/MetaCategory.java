// Stand-in of the host platform (kd.bos): the kinds of metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity, Form
}
