/*
 * Carries one my-task action's data through its verifier and handler extensions. It holds the
 * selected ids, the ids passed on for handling, the task record, two string sets, and the verify
 * and handle results. Every set starts empty, so extensions can add to it without a null check.
 */
package kd.scm.pds.common.mytask;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 我的任务上下文：一个动作的所有扩展按顺序共用
 */
public class SrcMyTaskContext {

	/** 用户选中的 src_memberclarify 主键 */
	private Set<Long> selectIds = new HashSet<>();
	/** 校验通过、交给处理扩展的主键 */
	private Set<Long> handleIds = new HashSet<>();
	private DynamicObject myTaskObj;
	private Set<String> baseTypeSet = new HashSet<>();
	/** 当前用户可执行的操作 */
	private Set<String> todoTaskSet = new HashSet<>();
	private String verifyMessage;
	/**
	 * Starts false, so the action counts as not verified until some step sets it true.
	 */
	private boolean verifyOk;
	private String handleMessage;

	public Set<Long> getSelectIds() {
		return selectIds;
	}

	public void setSelectIds(Set<Long> selectIds) {
		this.selectIds = selectIds;
	}

	public Set<Long> getHandleIds() {
		return handleIds;
	}

	public void setHandleIds(Set<Long> handleIds) {
		this.handleIds = handleIds;
	}

	public DynamicObject getMyTaskObj() {
		return myTaskObj;
	}

	public void setMyTaskObj(DynamicObject myTaskObj) {
		this.myTaskObj = myTaskObj;
	}

	public Set<String> getBaseTypeSet() {
		return baseTypeSet;
	}

	public void setBaseTypeSet(Set<String> baseTypeSet) {
		this.baseTypeSet = baseTypeSet;
	}

	/**
	 * This set has no setter, so callers fill it through the returned reference.
	 */
	public Set<String> getTodoTaskSet() {
		return todoTaskSet;
	}

	public String getVerifyMessage() {
		return verifyMessage;
	}

	public void setVerifyMessage(String verifyMessage) {
		this.verifyMessage = verifyMessage;
	}

	public boolean isVerifyOk() {
		return verifyOk;
	}

	public void setVerifyOk(boolean verifyOk) {
		this.verifyOk = verifyOk;
	}

	public String getHandleMessage() {
		return handleMessage;
	}

	public void setHandleMessage(String handleMessage) {
		this.handleMessage = handleMessage;
	}
}
