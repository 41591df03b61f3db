// Stand-in of the host platform (kd.bos): listens to file uploads.
package kd.bos.form.control.events;

public interface UploadListener {
    default void upload(UploadEvent event) {
    }
}
