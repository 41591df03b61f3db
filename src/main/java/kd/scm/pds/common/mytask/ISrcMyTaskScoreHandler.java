/*
 * Void method; a score handler's effects reach later steps only through context.
 */
package kd.scm.pds.common.mytask;

import java.io.Serializable;

/**
 * 我的任务扩展：ISrcMyTaskScoreHandler，按注册顺序在同一个 SrcMyTaskContext 上执行
 */
public interface ISrcMyTaskScoreHandler extends Serializable {

	void process(SrcMyTaskContext context);
}
