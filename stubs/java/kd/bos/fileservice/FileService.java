// Stand-in of the host platform (kd.bos): the attachment file service, files kept in a local folder under their paths.
package kd.bos.fileservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.web.actions.utils.FilePathUtil;

public class FileService {
    private static final Path FOLDER = new File(System.getProperty("java.io.tmpdir"), "standin-files/attachments")
            .toPath().toAbsolutePath().normalize();

    /** Stores the item's content under its path and gives that path. */
    public String upload(FileItem item) {
        if (item.getInputStream() == null) {
            throw new IllegalArgumentException("no content to upload for " + item.getPath());
        }
        String path = FilePathUtil.dealPath(item.getPath(), "attach");
        Path file = file(path);
        try (InputStream in = item.getInputStream()) {
            Files.createDirectories(file.getParent());
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }

    /** Writes the file behind a URL or path (see getInputStream) to out; the type is not used. */
    public void download(String url, OutputStream out, String type) {
        try (InputStream in = getInputStream(url)) {
            byte[] buf = new byte[8192];
            for (int r; (r = in.read(buf)) > 0;) {
                out.write(buf, 0, r);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The file behind a temp file URL, a download URL carrying "path=", or a stored path. Throws
     * when there is none.
     */
    public InputStream getInputStream(String url) {
        if (url == null) {
            throw new IllegalArgumentException("no file url");
        }
        if (url.contains(TempFileCache.MARK)) {
            InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
            if (in == null) {
                throw new IllegalStateException("temp file not found or expired: " + url);
            }
            return in;
        }
        String path = url;
        int at = url.indexOf("path=");
        if (at >= 0) {
            path = url.substring(at + "path=".length());
            path = path.indexOf('&') < 0 ? path : path.substring(0, path.indexOf('&'));
            try {
                path = URLDecoder.decode(path, "UTF-8");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        try {
            return Files.newInputStream(file(FilePathUtil.dealPath(path, "attach")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The local file of a path; a path leaving the folder is refused. */
    private static Path file(String path) {
        Path file = FOLDER.resolve(path.substring(1)).normalize();
        if (!file.startsWith(FOLDER) || file.equals(FOLDER)) {
            throw new IllegalArgumentException("bad file path: " + path);
        }
        return file;
    }
}
