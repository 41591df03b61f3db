/*
 * Queries pds_biznode with a filter on bizobject equal to the given entity key and on the
 * issupplier flag, and reports whether any row matches.
 */
package kd.scm.pds.common.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PdsBizNodeUtils {

    /**
     * 判断实体是否为供应商节点
     *
     * @param entityKey 实体标识
     * @return
     */
    public static boolean isSupplierNode(String entityKey) {
        QFilter nodeFilter = new QFilter("bizobject", "=", entityKey);
        nodeFilter.and("issupplier", "=", true);
        return QueryServiceHelper.exists("pds_biznode",
                nodeFilter.toArray());
    }
}
