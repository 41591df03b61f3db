/*
 * A bill plugin fills view, model and cache, then sets the argument object of the current form
 * event before calling the matching IPdsCompTplService method. Nothing in this class clears an
 * earlier event's argument, so a service method should read only the field of the event it
 * handles.
 */
package kd.scm.pds.common.comptpl;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;

/**
 * 描述: 组件模板服务上下文，单据插件按表单事件填充
 */
public class PdsCompTplContext {

    /**
     * The form whose events drive the service calls.
     */
    private IFormView view;
    /**
     * The data model of that same form; services read and write field values through it.
     */
    private IDataModel model;
    /** 单据界面的页面缓存 */
    private IPageCache cache;
    /**
     * Set for beforeDoOperation; it is the object through which the operation's details are
     * reached.
     */
    private BeforeDoOperationEventArgs beforeDoOperationEventArgs;
    /**
     * Set for afterDoOperation, where the operation's outcome is available.
     */
    private AfterDoOperationEventArgs afterDoOperationEventArgs;
    /**
     * Set for propertyChanged. It tells which field changed and gives its old and new values.
     */
    private PropertyChangedArgs propertyChangeArgs;
    /**
     * Set for beforeClose, before the form closes.
     */
    private BeforeClosedEvent beforeCloseEvent;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public IDataModel getModel() {
        return model;
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }

    public IPageCache getCache() {
        return cache;
    }

    public void setCache(IPageCache cache) {
        this.cache = cache;
    }

    public BeforeDoOperationEventArgs getBeforeDoOperationEventArgs() {
        return beforeDoOperationEventArgs;
    }

    public void setBeforeDoOperationEventArgs(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        this.beforeDoOperationEventArgs = beforeDoOperationEventArgs;
    }

    public AfterDoOperationEventArgs getAfterDoOperationEventArgs() {
        return afterDoOperationEventArgs;
    }

    public void setAfterDoOperationEventArgs(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        this.afterDoOperationEventArgs = afterDoOperationEventArgs;
    }

    public PropertyChangedArgs getPropertyChangeArgs() {
        return propertyChangeArgs;
    }

    public void setPropertyChangeArgs(PropertyChangedArgs propertyChangeArgs) {
        this.propertyChangeArgs = propertyChangeArgs;
    }

    public BeforeClosedEvent getBeforeCloseEvent() {
        return beforeCloseEvent;
    }

    public void setBeforeCloseEvent(BeforeClosedEvent beforeCloseEvent) {
        this.beforeCloseEvent = beforeCloseEvent;
    }
}
