// Stand-in of the host platform (kd.bos): saves attachment-field files as bd_attachment records.
package kd.bos.servicehelper.attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.standin.Store;
import kd.bos.standin.Values;

public class AttachmentFieldServiceHelper {
    /**
     * Saves each map (name, url, size, uid, type, creator, createdate or lastModified, previewurl,
     * description) as a new bd_attachment of that page and gives the saved records, in order. A
     * missing uid is generated; the creator defaults to the current user, the time to now;
     * tempfile tells whether the url is a temp file URL. The form id is not kept.
     */
    public static List<DynamicObject> saveAttachments(String formId, String pageId, List<Map<String, Object>> attachments) {
        List<DynamicObject> saved = new ArrayList<>();
        for (Map<String, Object> attachment : attachments) {
            DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType("bd_attachment"));
            String url = Values.toText(attachment.get("url"));
            Object uid = attachment.get("uid");
            Object creator = attachment.get("creator");
            Object created = attachment.get("createdate") != null ? attachment.get("createdate") : attachment.get("lastModified");
            obj.set("name", attachment.get("name"));
            obj.set("url", url);
            obj.set("size", attachment.get("size") == null ? 0L : Values.toLong(attachment.get("size")));
            obj.set("uid", uid == null || uid.toString().isEmpty() ? AttachmentServiceHelper.generateUid() : uid);
            obj.set("type", attachment.get("type"));
            obj.set("pageid", pageId);
            obj.set("tempfile", url != null && url.contains(TempFileCache.MARK));
            obj.set("creator", creator == null ? (Object) RequestContext.get().getCurrUserId() : creator);
            obj.set("createtime", created == null ? TimeServiceHelper.now() : Values.toDate(created));
            obj.set("previewurl", attachment.get("previewurl"));
            obj.set("description", attachment.get("description"));
            Store.save(obj);
            saved.add(obj);
        }
        return saved;
    }
}
