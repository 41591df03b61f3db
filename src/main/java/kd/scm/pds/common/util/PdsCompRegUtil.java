/*
 * Returns a display title for a component: the name of the enabled registration matching the
 * entity and component number, or else the display name of the compKey entity's metadata.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * PDS构件注册工具类
 *
 */
public class PdsCompRegUtil {

	/**
	 * 通过构件标识和实体标识获取构件名称，实现页面、构件的标题动态化
	 * @param entityKey 实体标识
	 * @param compKey 构件标识
	 * @return
	 */
	public static String getCompTitleByBidComp(String entityKey, String compKey){
		QFilter bidCompfilter = new QFilter("enable", QCP.equals, "1");
		if (null != entityKey)
			bidCompfilter.and("biznode.bizobject", QCP.equals, entityKey);
		if (null != compKey)
			bidCompfilter.and("bizobject.number", QCP.equals, compKey);
		DynamicObject bidComp = BusinessDataServiceHelper.loadSingle("pds_compreg", "id,name",
				new QFilter[] { bidCompfilter });
		String title="";
		if (null != bidComp)
			title = bidComp.getString("name");
		else{
			// With no matching registration, compKey is used as an entity id to read metadata.
			MainEntityType type = MetadataServiceHelper.getDataEntityType(compKey);
			title=type.getDisplayName().toString();
		}
		return title;
	}
	
}
