// Stand-in of the host platform (kd.bos): a forward-only set of rows.
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {
    @Override
    boolean hasNext();

    @Override
    Row next();

    @Override
    void close();
}
