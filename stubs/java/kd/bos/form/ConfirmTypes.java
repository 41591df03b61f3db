// Stand-in of the host platform (kd.bos): ConfirmTypes.
package kd.bos.form;

public enum ConfirmTypes {
    Default, Save, Delete, Wait
}
