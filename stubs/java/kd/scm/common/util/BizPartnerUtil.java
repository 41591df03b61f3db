// Replacement of the SCM common library (kd.scm.common): suppliers of the current user's business partners.
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BizPartnerUtil {
    /** The bd_supplier ids whose business partner the current user belongs to; never null. */
    public static List<Long> getSupplierByUserOfBizPartner() {
        List<Long> partnerIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_bizpartneruser", "bizpartner",
                new QFilter[] {new QFilter("user", "=", RequestContext.get().getCurrUserId())})) {
            partnerIds.add(row.getLong("bizpartner"));
        }
        List<Long> supplierIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bd_supplier", "id",
                new QFilter[] {new QFilter("bizpartner", "in", partnerIds)})) {
            supplierIds.add(row.getLong("id"));
        }
        return supplierIds;
    }
}
