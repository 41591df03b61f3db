/*
 * Maps a plugin name to class names read from every copy of the registry file on the class path,
 * loading them once on the first lookup. Each request then creates new instances by reflection.
 * getClassNames serves both creation methods, so an unregistered name gives either the default
 * class or an empty list. Instances are not cached, and each call builds fresh objects through the
 * no-argument constructor.
 */
package kd.scm.pds.common.extplugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * 扩展插件工厂：按名称创建注册的扩展类实例。
 * 注册文件 pds-extplugin.properties（名称=类名,类名...）随主代码发布；调用方模块可在类路径上放同名文件追加注册。
 */
public class ExtPluginFactory {

	/** 注册文件名，类路径上的每一份都生效，按类路径顺序合并 */
	public static final String REGISTRY_FILE = "pds-extplugin.properties";

	private static final ExtPluginFactory INSTANCE = new ExtPluginFactory();

	/**
	 * volatile, so under double-checked locking a thread that sees a non-null map also sees it
	 * fully built.
	 */
	private volatile Map<String, List<String>> registry;

	public static ExtPluginFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * 名称下注册的全部类的新实例，按注册顺序；没有注册时返回空列表
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getExtPluginInstancesSingle(String name, String second) {
		List<T> instances = new ArrayList<>();
		for (String className : getClassNames(name)) {
			instances.add((T) newInstance(className));
		}
		return instances;
	}

	/**
	 * 名称下注册的第一个类的新实例；没有注册时为默认类的新实例
	 */
	public Object getExtPluginInstance(String name, String defaultClassName) {
		List<String> classNames = getClassNames(name);
		// Only the first registered class is used when several are listed.
		return newInstance(classNames.isEmpty() ? defaultClassName : classNames.get(0));
	}

	/**
	 * 名称下注册的类名，按注册顺序
	 */
	public List<String> getClassNames(String name) {
		List<String> classNames = getRegistry().get(name);
		return classNames == null ? Collections.<String>emptyList() : classNames;
	}

	private Object newInstance(String className) {
		try {
			// A class that is missing or cannot be constructed is reported as a KDException that
			// carries the class name.
			return Class.forName(className).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new KDException(new ErrorCode("extplugin", ResManager.loadKDString("扩展插件无法实例化：",
					"ExtPluginFactory_0", "scm-pds-common", new Object[0])), new Object[] { className });
		}
	}

	private Map<String, List<String>> getRegistry() {
		// The outer check skips locking once the map is loaded, and the inner check stops two
		// threads from both loading it.
		if (registry == null) {
			synchronized (this) {
				if (registry == null) {
					registry = loadRegistry();
				}
			}
		}
		return registry;
	}

	private static Map<String, List<String>> loadRegistry() {
		// LinkedHashMap keeps names in first-seen order. Within one file, names come in whatever
		// order stringPropertyNames returns.
		Map<String, List<String>> result = new LinkedHashMap<>();
		try {
			Enumeration<URL> files = ExtPluginFactory.class.getClassLoader().getResources(REGISTRY_FILE);
			while (files.hasMoreElements()) {
				Properties properties = new Properties();
				try (InputStream in = files.nextElement().openStream()) {
					// An explicit UTF-8 reader is used, because Properties.load on a raw stream
					// would read ISO-8859-1.
					properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
				for (String name : properties.stringPropertyNames()) {
					// The list is appended to rather than replaced, so a name found in two files
					// gets classes from both, earlier file first. For example, "x=A,B" in one file
					// and "x=C" in another give [A, B, C].
					List<String> classNames = result.computeIfAbsent(name, k -> new ArrayList<>());
					for (String className : properties.getProperty(name).split(",")) {
						// Blank pieces are dropped, so "A, ,B" registers [A, B].
						if (!className.trim().isEmpty()) {
							classNames.add(className.trim());
						}
					}
				}
			}
		} catch (IOException e) {
			// A read failure aborts the whole load, so registry stays null and the next lookup
			// tries again.
			throw new KDException(new ErrorCode("extplugin", e.getMessage()));
		}
		return result;
	}
}
