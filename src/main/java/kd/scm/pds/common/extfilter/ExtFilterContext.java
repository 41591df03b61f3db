/*
 * One lookup creates a single context: SchemeFilterUtils sets the parameters, the bill and the
 * project, each plugin reads them and may leave a condition, and the caller then reads qfilter
 * back. If no plugin sets a condition, the scheme query runs unfiltered.
 */
package kd.scm.pds.common.extfilter;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;

/**
 * 扩展过滤上下文：一次过滤条件构建中各插件共用，插件读取参数、单据和项目，留下条件和描述
 */
public class ExtFilterContext {

	private Map<String, Object> paramMap;
	private IFormView view;
	/**
	 * Starts null. Whatever the last plugin leaves here is the filter that gets used.
	 */
	private QFilter qfilter;
	/**
	 * Nothing here or in SchemeFilterUtils creates it, so a plugin that writes a description must
	 * set one first.
	 */
	private StringBuilder description;
	private DynamicObject projectObj;
	private DynamicObject billObj;

	public Map<String, Object> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public QFilter getQfilter() {
		return qfilter;
	}

	public void setQfilter(QFilter qfilter) {
		this.qfilter = qfilter;
	}

	public StringBuilder getDescription() {
		return description;
	}

	public void setDescription(StringBuilder description) {
		this.description = description;
	}

	public DynamicObject getProjectObj() {
		return projectObj;
	}

	public void setProjectObj(DynamicObject projectObj) {
		this.projectObj = projectObj;
	}

	public DynamicObject getBillObj() {
		return billObj;
	}

	public void setBillObj(DynamicObject billObj) {
		this.billObj = billObj;
	}
}
