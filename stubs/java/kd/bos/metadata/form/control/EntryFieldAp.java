// Stand-in of the host platform (kd.bos): the metadata of a column of an entry grid.
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
