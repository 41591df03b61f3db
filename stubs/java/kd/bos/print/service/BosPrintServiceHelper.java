// Stand-in of the host platform (kd.bos): reads the file behind a URL.
package kd.bos.print.service;

import java.io.InputStream;

import kd.bos.fileservice.FileServiceFactory;

public class BosPrintServiceHelper {
    /** The file behind a temp file URL, an attachment download URL or a stored path. */
    public static InputStream getFileInputStream(String url) {
        return FileServiceFactory.getAttachmentFileService().getInputStream(url);
    }
}
