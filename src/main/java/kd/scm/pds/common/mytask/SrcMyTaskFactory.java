/*
 * Supplies the extension instances that SrcMyTaskFacade runs for each 我的任务 step. Every getter asks
 * the ExtPluginFactory singleton for the instances registered under the simple name of one
 * interface, passing null as the second argument, and returns that list as given. The facade then
 * calls process on each instance in that order. Because the lookup key is the interface's simple
 * name, renaming an interface changes which registrations are found.
 */
package kd.scm.pds.common.mytask;

import java.util.List;

import kd.scm.pds.common.extplugin.ExtPluginFactory;

/**
 * <pre>
*
*     我的任务相关扩展工厂类
*
* </pre>
 */
public class SrcMyTaskFactory {

	/**
	 * 创建我的任务工厂
	 */
	public static List<ISrcMyTaskCreateByMember> getCreateByMemberInstances() {
		// The key here is the string "ISrcMyTaskCreateByMember". The three create getters differ
		// only in this key.
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskCreateByMember.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskCreateByReference> getCreateByReferenceInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskCreateByReference.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskCreateByScorer> getCreateByScorerInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskCreateByScorer.class.getSimpleName(), null);
	}

	/**
	 * 签到工厂
	 */
	public static List<ISrcMyTaskSigninVerifier> getSigninVerifierInstances() {
		// Verifiers and handlers have separate getters, so a step's checks and its action are
		// registered and looked up independently of each other.
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskSigninVerifier.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskSigninHandler> getSigninHandlerInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskSigninHandler.class.getSimpleName(), null);
	}

	/**
	 * 资格确认工厂
	 */
	public static List<ISrcMyTaskClarifyVerifier> getClarifyVerifierInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskClarifyVerifier.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskClarifyHandler> getClarifyHandlerInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskClarifyHandler.class.getSimpleName(), null);
	}

	/**
	 * 批量委托工厂
	 */
	public static List<ISrcMyTaskEntrustVerifier> getEntrustVerifierInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskEntrustVerifier.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskEntrustHandler> getEntrustHandlerInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskEntrustHandler.class.getSimpleName(), null);
	}

	/**
	 * 评分工厂
	 */
	public static List<ISrcMyTaskScoreVerifier> getScoreVerifierInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskScoreVerifier.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskScoreHandler> getScoreHandlerInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskScoreHandler.class.getSimpleName(), null);
	}

	/**
	 * 终止工厂
	 */
	public static List<ISrcMyTaskTerminateVerifier> getTerminateVerifierInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskTerminateVerifier.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskTerminateHandler> getTerminateHandlerInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskTerminateHandler.class.getSimpleName(), null);
	}

	/**
	 * 说明： 计算各业务可执行操作选项
	 *
	 * @return 获取当前登陆身份可执行任务操作的扩展类集合
	 */
	public static List<ISrcMyTaskOperationHandler> getOperationHandlerInstances() {
		// Used by SrcMyTaskFacade.getTodoTaskSet, which runs these instances on a fresh context to
		// collect the operations a task currently offers.
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskOperationHandler.class.getSimpleName(), null);
	}

	/**
	 * 任务通知
	 */
	public static List<ISrcMyTaskNotifyVerifier> getNotifyVerifierInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskNotifyVerifier.class.getSimpleName(), null);
	}

	public static List<ISrcMyTaskNotifyHandler> getNotifyHandlerInstances() {
		return ExtPluginFactory.getInstance().getExtPluginInstancesSingle(ISrcMyTaskNotifyHandler.class.getSimpleName(), null);
	}
}
