// Stand-in of the host platform (kd.bos): a transaction; markRollback puts the store back as it
// was when the handle opened.
package kd.bos.db.tx;

import kd.bos.standin.Store;

public class TXHandle implements AutoCloseable {
    private final Object snapshot = Store.snapshot();
    private boolean rollback;

    public void markRollback() {
        if (!rollback) {
            rollback = true;
            Store.restore(snapshot);
        }
    }

    @Override
    public void close() {
    }
}
