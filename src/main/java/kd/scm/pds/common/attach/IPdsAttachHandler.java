/*
 * Handlers share one context and append to its attachments list in turn.
 */
package kd.scm.pds.common.attach;

/**
 * 附件处理插件：按注册顺序向上下文添加附件面板信息
 */
public interface IPdsAttachHandler {

	void buildAttachments(PdsAttachContext ctx);
}
