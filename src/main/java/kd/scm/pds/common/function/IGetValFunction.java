/*
 * A single-method Serializable contract, so lambdas or instances can be serialized along with
 * their holder.
 */
package kd.scm.pds.common.function;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 属性值获取函数：按单据、分组属性及其文本值，返回实际参与匹配的值（引用为主键文本，空为 "null"）
 */
public interface IGetValFunction extends Serializable {

	String getVal(DynamicObject obj, String pro, String val);
}
