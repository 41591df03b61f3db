/*
 * Reads a supplier's entry_linkman rows and returns one contact as a five-key map. All three
 * public entry points pass through getLinkMan, and the primary-key variant loads bd_supplier
 * first.
 */
package kd.scm.pds.common.suplinkman;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 供应商联系人：取默认联系人，没有默认时取第一个
 */
public class PdsLinkManFacade {

	/**
	 * 供应商（bd_supplier）的联系人
	 */
	public static Map<String, String> getSupplierLinkMan(DynamicObject bdSupplier) {
		return getLinkMan(bdSupplier);
	}

	/**
	 * 供应商（bd_supplier）主键对应的联系人
	 */
	public static Map<String, String> getSupplierLinkMan(Object supplierPk) {
		return getLinkMan(BusinessDataServiceHelper.loadSingle(supplierPk, "bd_supplier"));
	}

	/**
	 * 注册供应商（src_supplier）的联系人
	 */
	public static Map<String, String> getRegSupplierLinkMan(DynamicObject srcSupplier) {
		return getLinkMan(srcSupplier);
	}

	/**
	 * linkman、phone、duty、email、address，没有联系人时各值为 null
	 */
	private static Map<String, String> getLinkMan(DynamicObject supplier) {
		Map<String, String> linkManMap = new HashMap<>(8);
		DynamicObject linkMan = null;
		if (null != supplier) {
			DynamicObjectCollection rows = supplier.getDynamicObjectCollection("entry_linkman");
			// The loop stops at the first row flagged isdefault, so when two rows are defaults the
			// earlier one wins.
			for (DynamicObject row : rows) {
				if (row.getBoolean("isdefault")) {
					linkMan = row;
					break;
				}
			}
			// With no default row the first row is used; an empty collection leaves linkMan null.
			if (null == linkMan && rows.size() > 0) {
				linkMan = rows.get(0);
			}
		}
		// Every key is always present. With no contact, for example a supplier with no rows or a
		// null supplier, the map holds five null values.
		for (String key : new String[] {"linkman", "phone", "duty", "email", "address"}) {
			linkManMap.put(key, null == linkMan ? null : linkMan.getString(key));
		}
		return linkManMap;
	}
}
