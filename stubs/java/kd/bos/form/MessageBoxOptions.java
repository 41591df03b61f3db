// Stand-in of the host platform (kd.bos): MessageBoxOptions.
package kd.bos.form;

public enum MessageBoxOptions {
    OK, OKCancel, YesNo, YesNoCancel
}
