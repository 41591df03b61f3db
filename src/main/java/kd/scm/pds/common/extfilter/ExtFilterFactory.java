/*
 * An eager singleton that looks up filter plugins by a single joined key.
 */
package kd.scm.pds.common.extfilter;

import java.util.List;

import kd.scm.pds.common.extplugin.ExtPluginFactory;

/**
 * 扩展过滤插件工厂：插件按“实体标识.过滤编码”注册在扩展插件注册文件中
 */
public class ExtFilterFactory {

	private static final ExtFilterFactory INSTANCE = new ExtFilterFactory();

	public static ExtFilterFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * 为该实体和过滤编码注册的插件的新实例，按注册顺序
	 */
	public List<IExtFilterPlugin> getExtFilterInstance(String entityName, String number) {
		// The entity and code are joined with a dot, so "pds_tplconfig" and "X" give
		// "pds_tplconfig.X".
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(entityName + '.' + number, null);
	}
}
