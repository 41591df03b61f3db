/*
 * Builds a FormShowParameter from the form id, show type and custom parameters, and shows it from
 * the given view.
 */
package kd.scm.pds.common.util;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 打开页面工具类
 */
public class OpenFormUtils {

	/**
	 * 以指定方式打开动态表单，传入自定义参数，可带关闭回调
	 */
	public static void openDynamicPage(IFormView view, String formId, ShowType showType, Map<String, Object> params,
			CloseCallBack closeCallBack) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId(formId);
		parameter.getOpenStyle().setShowType(showType);
		parameter.setCustomParams(params);
		// A null callback is skipped, leaving the parameter's own close setting untouched.
		if (null != closeCallBack) {
			parameter.setCloseCallBack(closeCallBack);
		}
		view.showForm(parameter);
	}
}
