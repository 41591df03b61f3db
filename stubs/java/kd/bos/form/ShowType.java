// Stand-in of the host platform (kd.bos): ShowType.
package kd.bos.form;

public enum ShowType {
    Modal, InContainer, MainNewTabPage, NonModal, Floating, InCurrentForm
}
