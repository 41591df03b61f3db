// Stand-in of the host platform (kd.bos): listens to toolbar clicks.
package kd.bos.form.control.events;

public interface ItemClickListener {
    default void itemClick(ItemClickEvent event) {
    }
}
