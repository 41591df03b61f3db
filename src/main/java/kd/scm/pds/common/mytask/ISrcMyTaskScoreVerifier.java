/*
 * Returns nothing, so a score check records its outcome in the context.
 */
package kd.scm.pds.common.mytask;

import java.io.Serializable;

/**
 * 我的任务扩展：ISrcMyTaskScoreVerifier，按注册顺序在同一个 SrcMyTaskContext 上执行
 */
public interface ISrcMyTaskScoreVerifier extends Serializable {

	void process(SrcMyTaskContext context);
}
