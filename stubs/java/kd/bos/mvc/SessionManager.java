// Stand-in of the host platform (kd.bos): the open views of the session, by page id.
package kd.bos.mvc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

public class SessionManager {
    private static final SessionManager CURRENT = new SessionManager();
    private static final Map<String, IFormView> VIEWS = new ConcurrentHashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    public IFormView getView(String pageId) {
        return pageId == null ? null : VIEWS.get(pageId);
    }

    public static void register(IFormView view) {
        VIEWS.put(view.getPageId(), view);
    }

    public static void remove(String pageId) {
        VIEWS.remove(pageId);
    }

    public static void clear() {
        VIEWS.clear();
    }
}
