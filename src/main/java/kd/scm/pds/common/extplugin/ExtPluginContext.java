/*
 * Mutable state that one stepwise push passes from step to step: the bill names, the push
 * arguments, source and target objects, conversion rules, a success flag, accumulated messages and
 * a free parameter map. The list and map fields start empty, and their setters replace the whole
 * collection.
 */
package kd.scm.pds.common.extplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.PushArgs;

/**
 * 扩展插件上下文：分步下推（PdsBOTPUtils）时在各步骤之间传递
 */
public class ExtPluginContext {

	private String sourceBill;
	private String targetBill;
	private PushArgs pushArgs;
	private List<DynamicObject> sourceObjs = new ArrayList<>();
	private List<DynamicObject> targetObjs = new ArrayList<>();
	/** 为 null 时表示尚未加载转换规则 */
	private List<ConvertRuleElement> rules;
	/**
	 * Starts true, so a run in which no step reports a failure counts as successful.
	 */
	private boolean succed = true;
	/**
	 * The buffer is final and is only appended to, so messages from earlier steps are kept for the
	 * whole run.
	 */
	private final StringBuilder message = new StringBuilder();
	private Map<Object, Object> paramMap = new HashMap<>();

	public String getSourceBill() {
		return sourceBill;
	}

	public void setSourceBill(String sourceBill) {
		this.sourceBill = sourceBill;
	}

	public String getTargetBill() {
		return targetBill;
	}

	public void setTargetBill(String targetBill) {
		this.targetBill = targetBill;
	}

	public PushArgs getPushArgs() {
		return pushArgs;
	}

	public void setPushArgs(PushArgs pushArgs) {
		this.pushArgs = pushArgs;
	}

	public List<DynamicObject> getSourceObjs() {
		return sourceObjs;
	}

	public void setSourceObjs(List<DynamicObject> sourceObjs) {
		this.sourceObjs = sourceObjs;
	}

	public List<DynamicObject> getTargetObjs() {
		return targetObjs;
	}

	public void setTargetObjs(List<DynamicObject> targetObjs) {
		this.targetObjs = targetObjs;
	}

	public List<ConvertRuleElement> getRules() {
		return rules;
	}

	public void setRules(List<ConvertRuleElement> rules) {
		this.rules = rules;
	}

	public boolean isSucced() {
		return succed;
	}

	public void setSucced(boolean succed) {
		this.succed = succed;
	}

	public String getMessage() {
		return message.toString();
	}

	/**
	 * 追加一条消息，已有的消息保留
	 */
	public void setMessage(CharSequence text) {
		// The newline goes only between messages: setMessage("a") followed by setMessage("b")
		// makes getMessage return "a\nb".
		if (message.length() > 0) {
			message.append('\n');
		}
		message.append(text);
	}

	public Map<Object, Object> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<Object, Object> paramMap) {
		this.paramMap = paramMap;
	}
}
