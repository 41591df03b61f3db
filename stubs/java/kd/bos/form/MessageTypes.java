// Stand-in of the host platform (kd.bos): MessageTypes.
package kd.bos.form;

public enum MessageTypes {
    Default, Commit, Save, Delete
}
