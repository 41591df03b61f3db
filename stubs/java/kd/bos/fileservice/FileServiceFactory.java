// Stand-in of the host platform (kd.bos): gives the attachment file service.
package kd.bos.fileservice;

public class FileServiceFactory {
    private static final FileService ATTACHMENTS = new FileService();

    public static FileService getAttachmentFileService() {
        return ATTACHMENTS;
    }
}
