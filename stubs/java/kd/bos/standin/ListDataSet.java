// Stand-in of the host platform (kd.bos): a DataSet over query rows.
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;

public class ListDataSet implements DataSet {
    private final Iterator<DynamicObject> rows;

    public ListDataSet(List<DynamicObject> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        DynamicObject row = rows.next();
        return new Row() {
            @Override
            public Object get(String field) {
                return row.get(field);
            }

            @Override
            public String getString(String field) {
                return row.getString(field);
            }

            @Override
            public Long getLong(String field) {
                return row.get(field) == null ? null : row.getLong(field);
            }

            @Override
            public Integer getInteger(String field) {
                return row.get(field) == null ? null : row.getInt(field);
            }

            @Override
            public Boolean getBoolean(String field) {
                return row.get(field) == null ? null : row.getBoolean(field);
            }

            @Override
            public BigDecimal getBigDecimal(String field) {
                return row.getBigDecimal(field);
            }

            @Override
            public Date getDate(String field) {
                return row.getDate(field);
            }
        };
    }

    /**
     * close does nothing in this stub, while the platform's DataSet frees the query resources
     * behind it when it is closed.
     */
    @Override
    public void close() {
    }
}
