// Stand-in of the host platform (kd.bos): the attachment-panel records of bills (entity bos_attachment) and new uids.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.url.UrlService;

public class AttachmentServiceHelper {
    public static String generateUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The panel attachments of the bill (bos_attachment rows with FBillType formId and FInterID
     * the pk as text), of the panel panelKey or of every panel when null, in the order they were
     * saved. Each map carries attPkId, uid, name, url (full), relativeUrl (as stored), previewurl,
     * size, type (the name's extension), creator, createdate and status. The flag is not used.
     */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panelKey, boolean flag) {
        QFilter filter = new QFilter("FBillType", "=", formId);
        filter.and("FInterID", "=", String.valueOf(pkId));
        if (panelKey != null) {
            filter.and("fattachmentpanel", "=", panelKey);
        }
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (DynamicObject row : Query.load("bos_attachment", filter.toArray(), null)) {
            Map<String, Object> map = new HashMap<>();
            String name = row.getString("name");
            String url = row.getString("url");
            String fullUrl = url == null || url.contains(UrlService.getDomainContextUrl()) || url.contains(TempFileCache.MARK)
                    ? url : UrlService.getAttachmentFullUrl(url);
            Date created = row.getDate("fcreatetime");
            map.put("attPkId", row.getPkValue());
            map.put("uid", row.getString("fnumber"));
            map.put("name", name);
            map.put("url", fullUrl);
            map.put("relativeUrl", url);
            if (fullUrl != null) {
                map.put("previewurl", fullUrl.replace("/download.do?", "/preview.do?"));
            }
            map.put("size", row.getLong("size"));
            map.put("type", name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "");
            map.put("creator", row.get("FCREATEMEN.id"));
            map.put("createdate", created == null ? null : created.getTime());
            map.put("status", "success");
            attachments.add(map);
        }
        return attachments;
    }
}
