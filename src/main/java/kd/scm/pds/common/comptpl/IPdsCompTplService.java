package kd.scm.pds.common.comptpl;

/**
 * 描述: 组件模板服务，由单据插件在各表单事件中调用
 */
public interface IPdsCompTplService {

    /** 初始化参数 */
    void initParam(PdsCompTplContext context);

    /** 操作执行前 */
    void beforeDoOperation(PdsCompTplContext context);

    /** 操作执行后 */
    void afterDoOperation(PdsCompTplContext context);

    /** 绑定数据前 */
    void beforeBindData(PdsCompTplContext context);

    /** 属性值改变 */
    void propertyChanged(PdsCompTplContext context);

    /** 关闭前 */
    void beforeClose(PdsCompTplContext context);
}
