// Stand-in of the host platform (kd.bos): normalises a stored file path.
package kd.bos.web.actions.utils;

public class FilePathUtil {
    /**
     * The path with '/' separators, one leading '/' and no repeated or trailing '/'. A ".."
     * segment is refused. The type (the file area, e.g. "attach") is not used: the stand-in keeps
     * one area.
     */
    public static String dealPath(String path, String type) {
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalArgumentException("empty file path");
        }
        StringBuilder sb = new StringBuilder();
        for (String segment : path.trim().replace('\\', '/').split("/")) {
            if (segment.isEmpty() || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                throw new IllegalArgumentException("bad file path: " + path);
            }
            sb.append('/').append(segment);
        }
        if (sb.length() == 0) {
            throw new IllegalArgumentException("empty file path");
        }
        return sb.toString();
    }
}
