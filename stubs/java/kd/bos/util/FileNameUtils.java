// Stand-in of the host platform (kd.bos): builds the storage path of an attachment file.
package kd.bos.util;

public class FileNameUtils {
    /** "/tenant/account/uuid/name"; separators in the name become '_'. */
    public static String getAttachmentFileName(String tenantId, String accountId, String uuid, String name) {
        String fileName = name == null ? "" : name.replace('/', '_').replace('\\', '_');
        return "/" + tenantId + "/" + accountId + "/" + uuid + "/" + fileName;
    }
}
