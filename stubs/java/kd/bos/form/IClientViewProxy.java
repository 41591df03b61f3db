// Stand-in of the host platform (kd.bos): sends actions to the client.
package kd.bos.form;

public interface IClientViewProxy {
    void addAction(String action, Object param);
}
