// Stand-in of the host platform (kd.bos): what the host program does around the module: who is
// logged in, opened views and their plug-ins, application parameters, the registered convert
// rules, and a fresh store for each run.
package kd.bos.standin;

import java.util.EventObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.bill.BillView;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;

public final class Host {
    private static final Map<String, Object> APP_PARAMS = new ConcurrentHashMap<>();

    private Host() {
    }

    /** Empties the store and the host's settings, and logs the user in. */
    public static void reset(long userId, String userName) {
        Store.reset();
        Services.reset();
        ConvertMetaServiceHelper.clear();
        APP_PARAMS.clear();
        SessionManager.clear();
        RequestContext context = new RequestContext();
        context.setCurrUserId(userId);
        context.setUserName(userName);
        RequestContext.set(context);
    }

    /**
     * Opens a view of the form as the host does, with custom params, the record of pkId (a new
     * one when null) and a parent page (none when null).
     */
    public static BillView openView(String formId, Object pkId, Map<String, Object> customParams, String parentPageId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setCustomParams(customParams);
        parameter.setParentPageId(parentPageId);
        return kd.bos.standin.Forms.open(parameter);
    }

    /**
     * Registers a form plug-in with an opened view as the host does: it gets the view, listens to
     * the view's model (propertyChanged on each field value change) and adds its listeners.
     */
    public static void registerPlugin(IFormView view, AbstractFormPlugin plugin) {
        plugin.setView(view);
        ((AbstractFormDataModel) view.getModel()).addDataModelChangeListener(plugin);
        plugin.registerListener(new EventObject(view));
    }

    /** Sets an application parameter (null removes it). */
    public static void setAppParam(String appId, String key, Object value) {
        if (value == null) {
            APP_PARAMS.remove(appId + "|" + key);
        } else {
            APP_PARAMS.put(appId + "|" + key, value);
        }
    }

    public static Object getAppParam(String appId, String key) {
        return APP_PARAMS.get(appId + "|" + key);
    }

    public static void registerConvertRule(String ruleId, String sourceEntity, String targetEntity) {
        ConvertMetaServiceHelper.register(new ConvertRuleElement(ruleId, sourceEntity, targetEntity));
    }

    /** A new record of the entity with the given field values (name, value, ...), saved. */
    public static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        Store.save(obj);
        return obj;
    }
}
