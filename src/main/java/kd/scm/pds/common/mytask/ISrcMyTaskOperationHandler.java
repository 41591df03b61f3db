/*
 * Returns nothing; operation handling reports only through the shared context's fields.
 */
package kd.scm.pds.common.mytask;

import java.io.Serializable;

/**
 * 我的任务扩展：ISrcMyTaskOperationHandler，按注册顺序在同一个 SrcMyTaskContext 上执行
 */
public interface ISrcMyTaskOperationHandler extends Serializable {

	void process(SrcMyTaskContext context);
}
