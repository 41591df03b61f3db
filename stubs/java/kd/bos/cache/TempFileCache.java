// Stand-in of the host platform (kd.bos): temp files kept for a time in a local folder, reached by localhost URLs.
package kd.bos.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.standin.Services;
import kd.bos.url.UrlService;

public class TempFileCache {
    /** The text every temp file URL carries. */
    public static final String MARK = "configKey=redis.serversForCache&id=tempfile";
    private static final File FOLDER = new File(System.getProperty("java.io.tmpdir"), "standin-files/tempfile");
    private final Map<String, Entry> entries = new HashMap<>();

    private static final class Entry {
        final File file;
        final long expiresAt;

        Entry(File file, long expiresAt) {
            this.file = file;
            this.expiresAt = expiresAt;
        }
    }

    /** Keeps the content for timeoutSeconds (0 or less: no expiry) and gives its URL; the name is not kept. */
    public synchronized String saveAsUrl(String name, byte[] content, int timeoutSeconds) {
        String id = UUID.randomUUID().toString().replace("-", "");
        File file = new File(FOLDER, id);
        try {
            Files.createDirectories(FOLDER.toPath());
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long expiresAt = timeoutSeconds > 0 ? Services.nowMillis() + timeoutSeconds * 1000L : 0L;
        entries.put(id, new Entry(file, expiresAt));
        return UrlService.getDomainContextUrl() + "/tempfile/download.do?" + MARK + "-" + id;
    }

    public String saveAsUrl(String name, InputStream in, int timeoutSeconds) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r; (r = in.read(buf)) > 0;) {
                out.write(buf, 0, r);
            }
            return saveAsUrl(name, out.toByteArray(), timeoutSeconds);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The content behind a temp file URL; null when unknown or expired. */
    public synchronized InputStream getInputStream(String url) {
        int at = url == null ? -1 : url.indexOf(MARK + "-");
        if (at < 0) {
            return null;
        }
        String id = url.substring(at + MARK.length() + 1);
        int end = id.indexOf('&');
        id = end < 0 ? id : id.substring(0, end);
        Entry entry = entries.get(id);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt != 0 && Services.nowMillis() >= entry.expiresAt) {
            entries.remove(id);
            entry.file.delete();
            return null;
        }
        try {
            return new FileInputStream(entry.file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Deletes the files of this cache. */
    synchronized void clear() {
        for (Entry entry : entries.values()) {
            entry.file.delete();
        }
        entries.clear();
    }
}
