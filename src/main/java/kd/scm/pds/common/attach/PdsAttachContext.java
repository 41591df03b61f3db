/*
 * Holds the view, bill id and interface name that select the handlers, plus the list those
 * handlers fill.
 */
package kd.scm.pds.common.attach;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;

/**
 * 附件处理上下文：按扩展接口名称找到的处理插件依次向其中添加附件面板信息
 */
public class PdsAttachContext {

	private IFormView view;
	private long billId;
	private String interfaceName;
	/**
	 * Starts empty so that each handler can append directly. The getter returns this same list.
	 */
	private List<Map<String, Object>> attachments = new ArrayList<>();

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public long getBillId() {
		return billId;
	}

	public void setBillId(long billId) {
		this.billId = billId;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public List<Map<String, Object>> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Map<String, Object>> attachments) {
		this.attachments = attachments;
	}
}
