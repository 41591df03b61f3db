// Stand-in of the host platform (kd.bos): builds the localhost URLs of the host.
package kd.bos.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlService {
    private static final String DOMAIN_CONTEXT_URL = "http://localhost:8080/ierp";

    public static String getDomainContextUrl() {
        return DOMAIN_CONTEXT_URL;
    }

    /** The download URL of a stored attachment path. */
    public static String getAttachmentFullUrl(String path) {
        try {
            return DOMAIN_CONTEXT_URL + "/attachment/download.do?path=" + URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
