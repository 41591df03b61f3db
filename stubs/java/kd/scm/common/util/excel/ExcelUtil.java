// Replacement of the SCM common library (kd.scm.common): offers a workbook to the user as an .xlsx download.
package kd.scm.common.util.excel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kd.bos.cache.CacheFactory;
import kd.bos.form.IFormView;

public class ExcelUtil {
    /** Seconds the download stays available. */
    private static final int DOWNLOAD_TIMEOUT = 7200;

    /** Writes the workbook as an .xlsx temp file named getFileName() and hands its URL to the view. */
    public static void exportExcel(IFormView view, ExcelDataEntity data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        data.getWorkbook().write(out);
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache()
                .saveAsUrl(data.getFileName(), out.toByteArray(), DOWNLOAD_TIMEOUT);
        view.download(url);
    }
}
