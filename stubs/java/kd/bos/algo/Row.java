// Stand-in of the host platform (kd.bos): one row of a DataSet.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public interface Row {
    Object get(String field);

    String getString(String field);

    Long getLong(String field);

    Integer getInteger(String field);

    Boolean getBoolean(String field);

    BigDecimal getBigDecimal(String field);

    Date getDate(String field);
}
