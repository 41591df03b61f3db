/*
 * Reads and writes multi-select basedata fields, whose rows hold the referenced record in
 * fbasedataid, either on a DynamicObject or through a form model.
 */
package kd.scm.pds.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 多选基础资料工具类
 */
public class MultiBasedataUtils {

	/**
	 * 用各行的 fbasedataid（主键或对象）替换对象的多选基础资料字段
	 */
	public static void setMultiBasedataForObject(DynamicObject obj, DynamicObjectCollection rows, String field) {
		DynamicObjectCollection basedataRows = obj.getDynamicObjectCollection(field);
		// Values are collected before clearing, so passing the target field's own collection as
		// rows still works instead of copying from an emptied list.
		List<Object> values = new ArrayList<>(rows.size());
		for (DynamicObject row : rows) {
			values.add(row.get("fbasedataid"));
		}
		basedataRows.clear();
		for (Object value : values) {
			basedataRows.addNew().set("fbasedataid", value);
		}
	}

	/**
	 * 把表单的多选基础资料字段设为这些主键
	 */
	public static void setMultiBasedataForModel(IDataModel model, Set<Long> ids, String field) {
		Object[] basedataIds = new Object[ids.size()];
		int index = 0;
		for (Object id : ids) {
			// The array follows the set's iteration order.
			basedataIds[index++] = PdsCommonUtils.object2Long(id);
		}
		model.setValue(field, basedataIds);
	}

	/**
	 * 多选基础资料字段各行的主键，没有时为空集合
	 */
	public static Set<Long> getBasedataIdSet(DynamicObject obj, String field) {
		Set<Long> ids = new HashSet<>();
		DynamicObjectCollection rows = obj.getDynamicObjectCollection(field);
		if (null == rows) {
			return ids;
		}
		for (DynamicObject row : rows) {
			// Rows whose fbasedataid is empty are skipped. The primary key's text is parsed, so
			// key 42 becomes 42L, and a non-numeric key makes Long.valueOf throw.
			DynamicObject basedata = row.getDynamicObject("fbasedataid");
			if (null != basedata) {
				ids.add(Long.valueOf(basedata.getPkValue().toString()));
			}
		}
		return ids;
	}
}
