/*
 * Plugins receive the shared context in the order they were registered.
 */
package kd.scm.pds.common.extfilter;

/**
 * 扩展过滤插件：按顺序在同一个上下文上构建过滤条件，可读取、替换或并入上下文中的条件
 */
public interface IExtFilterPlugin {

	void buildQFilter(ExtFilterContext ctx);
}
