// Stand-in of the host platform (kd.bos): an open form view. It records what the user would see:
// messages, visibility, enable flags, opened forms, operations, client actions and downloads.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;
import kd.bos.mvc.SessionManager;
import kd.bos.standin.Forms;
import kd.bos.standin.Operations;
import kd.bos.standin.PageCache;
import kd.bos.standin.Store;

public class FormView implements IFormView {
    private final FormShowParameter parameter;
    private final AbstractFormDataModel model;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private List<ControlAp<?>> items;
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private final List<Object[]> clientActions = new ArrayList<>();
    private final List<String> downloads = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private boolean loading;
    private boolean closed;

    public FormView(FormShowParameter parameter, AbstractFormDataModel model) {
        this.parameter = parameter;
        this.model = model;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public String getEntityId() {
        return parameter.getFormId();
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return SessionManager.getCurrent().getView(parameter.getParentPageId());
    }

    @Override
    public IFormView getView(String pageId) {
        return SessionManager.getCurrent().getView(pageId);
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return getView(pageId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            if (items == null) {
                items = Forms.items(getEntityId());
            }
            for (ControlAp<?> ap : items) {
                if (ap.getKey().equals(key)) {
                    control = ap.buildRuntimeControl();
                    control.setView(this);
                    controls.put(key, control);
                    break;
                }
            }
        }
        return (T) control;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(Class<T> type) {
        if (type == IClientViewProxy.class) {
            return (T) (IClientViewProxy) (action, param) -> clientActions.add(new Object[] {action, param});
        }
        return null;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + row, enable);
        }
    }

    /**
     * Messages are only added to a list for getMessages here; the platform shows them to the user
     * in the client.
     */
    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        messages.add(detail == null || detail.isEmpty() ? message : message + "\n" + detail);
    }

    /**
     * The listener is dropped, so no callback ever follows, unlike the platform, which calls it
     * when the user answers.
     */
    @Override
    public void showMessage(String message, MessageTypes type, ConfirmCallBackListener listener) {
        messages.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        messages.add(message);
    }

    @Override
    public void showTipNotification(String message, Integer delay) {
        messages.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        messages.add(message);
    }

    @Override
    public void showSuccessNotification(String message, Integer delay) {
        messages.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add(message);
    }

    /**
     * The confirm is only recorded as a message here and its listener is never called back, unlike
     * the platform.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
                            ConfirmCallBackListener listener) {
        showMessage(message, detail, MessageTypes.Default);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        messages.add(message);
    }

    /** Opens the form as a child of this view. */
    @Override
    public void showForm(FormShowParameter parameter) {
        parameter.setParentPageId(getPageId());
        Forms.open(parameter);
        shownForms.add(parameter);
    }

    /**
     * Only a flag is set and the text is dropped; the platform shows a loading mask with that text
     * in the client.
     */
    @Override
    public void showLoading(LocaleString text) {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public OperationResult invokeOperation(String operation) {
        return invokeOperation(operation, null);
    }

    /**
     * refresh reloads the record, close closes the view; save, submit, audit, unsubmit, unaudit
     * and delete run on the record; any other operation is recorded and succeeds.
     */
    @Override
    public OperationResult invokeOperation(String operation, OperateOption option) {
        operations.add(operation);
        DynamicObject data = model.getDataEntity();
        switch (operation) {
            case "refresh":
                DynamicObject stored = Store.load(getEntityId(), data.getPkValue());
                if (stored != null) {
                    model.setDataEntity(stored);
                }
                model.setDataChanged(false);
                return new OperationResult();
            case "close":
                close();
                return new OperationResult();
            case "save":
            case "submit":
            case "audit":
            case "unsubmit":
            case "unaudit":
            case "delete":
                OperationResult result = Operations.execute(operation, getEntityId(), new DynamicObject[] {data}, null);
                if (result.isSuccess()) {
                    model.setDataChanged(false);
                }
                return result;
            default:
                Store.recordOperation(operation, getEntityId(), data.getPkValue());
                return new OperationResult();
        }
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * An empty body here; on the platform updateView pushes the model's current values to the
     * client.
     */
    @Override
    public void updateView() {
    }

    /**
     * Also empty, where the platform refreshes that one control in the client.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> properties) {
        controlMetadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(properties);
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }

    @Override
    public void close() {
        closed = true;
        SessionManager.remove(getPageId());
    }

    // ---- what the user would have seen ----

    /** null when the visibility of that control was not set. */
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public Boolean getEnable(String key) {
        return enabled.get(key);
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getInvokedOperations() {
        return operations;
    }

    /** Client actions: {action, parameter}. */
    public List<Object[]> getClientActions() {
        return clientActions;
    }

    public List<String> getDownloads() {
        return downloads;
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public boolean isClosed() {
        return closed;
    }
}
