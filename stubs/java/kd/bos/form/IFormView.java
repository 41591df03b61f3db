// Stand-in of the host platform (kd.bos): an open form. Messages, notifications, visibility,
// enable flags, client actions and downloads are recorded so a run can read what the user saw.
package kd.bos.form;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    String getEntityId();

    String getPageId();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IFormView getView(String pageId);

    IFormView getViewNoPlugin(String pageId);

    <T extends Control> T getControl(String key);

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void showMessage(String message);

    void showMessage(String message, String detail, MessageTypes type);

    void showMessage(String message, MessageTypes type, ConfirmCallBackListener listener);

    void showTipNotification(String message);

    void showTipNotification(String message, Integer delay);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, Integer delay);

    void showErrorNotification(String message);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
                     ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    void showLoading(LocaleString text);

    void hideLoading();

    OperationResult invokeOperation(String operation);

    OperationResult invokeOperation(String operation, OperateOption option);

    void sendFormAction(IFormView view);

    void updateView();

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> properties);

    void download(String url);

    void close();
}
