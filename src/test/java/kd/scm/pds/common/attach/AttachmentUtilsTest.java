/*
 * Exercises AttachmentUtils against the Host store, which HostTest resets before each test, with
 * USER as the current user. Small helpers save bd_attachment records, attach them to multi-select
 * rows, save bills, and pull names out of attachment maps; the archive helper builds a two-row
 * archive reused by several tests. Each test checks one group of operations: joined file names,
 * lists from entries, archives and bills, handler fallback, archive schemes, copying and counting
 * bos_attachment records, copying fields across entry rows, and moving temporary files into the
 * file service.
 */
package kd.scm.pds.common.attach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;

public class AttachmentUtilsTest extends HostTest {
    /**
     * The prefix that the expected download.do and preview.do links start with. The path after it
     * is URL-encoded, so /t/c.pdf appears as %2Ft%2Fc.pdf.
     */
    private static final String FULL = "http://localhost:8080/ierp/attachment/";

    /** Registered twice under this test's name: each adds one map named after the view, bill and count. */
    public static class Handler implements IPdsAttachHandler {
        @Override
        public void buildAttachments(PdsAttachContext ctx) {
            // The size is read before the add, so the first registered instance sees 0 and the
            // second sees 1, giving names ending in -0 and -1.
            ctx.getAttachments().add(Collections.singletonMap("name",
                    ctx.getView().getEntityId() + ctx.getBillId() + "-" + ctx.getAttachments().size()));
        }
    }

    /**
     * Every file's url is /t/ followed by its name, which the URL assertions below rely on.
     */
    private static long file(String name) {
        return save("bd_attachment", "name", name, "url", "/t/" + name).getLong("id");
    }

    /**
     * Adds one row per id, in argument order, so the expected lists follow that same order.
     */
    private static void attach(DynamicObjectCollection rows, long... ids) {
        for (long id : ids) {
            rows.addNew().set("fbasedataid", id);
        }
    }

    /**
     * Returns its argument so that a save can be nested inside other calls.
     */
    private static DynamicObject saved(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[] { obj });
        return obj;
    }

    /**
     * Keeps the maps' order; a map without a name contributes null.
     */
    private static List<Object> names(List<Map<String, Object>> maps) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            names.add(map.get("name"));
        }
        return names;
    }

    /** An archive with a row of S1 in catalogue Bid holding a.pdf and a row without supplier holding b.pdf. */
    private static DynamicObject archive(long... files) {
        // Needs at least two ids, because files[1] is read.
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("src_archivefile");
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("supplier", save("bd_supplier", "name", "S1"));
        row.set("filecatalogue", save("src_filecatalogue", "name", "Bid"));
        attach(row.getDynamicObjectCollection("fileattach"), files[0]);
        row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("filecatalogue", save("src_filecatalogue", "name", "Contract"));
        attach(row.getDynamicObjectCollection("fileattach"), files[1]);
        return saved(bill);
    }

    @Test
    void V16_attachmentNamesJoinedWithoutExtensions() {
        DynamicObject quote = BusinessDataServiceHelper.newDynamicObject("tnd_quotebill");
        DynamicObject row = quote.getDynamicObjectCollection("entryentity").addNew();
        attach(row.getDynamicObjectCollection("bidattach"), file("A&B（1）;x.pdf"), file("report.v2.pdf"), file(".cfg"));
        BillView view = Host.openView("tnd_quotebill", saved(quote).getPkValue(), null, null);
        AttachmentUtils.setAttachFileName(view, 0);
        // The expected text shows that each name loses its final extension, & and ; become _,
        // full-width brackets become ASCII ones, and the remaining dots become _. The names are
        // then joined with ;. ".cfg" becomes "_cfg", so a lone leading dot is not treated as an
        // extension.
        assertEquals("A_B(1)_x;report_v2;_cfg", view.getModel().getValue("packfilename", 0));
        assertEquals("A_B(1)_x;report_v2;_cfg", AttachmentUtils.getAttachFileName(view, "bidattach", 0));
        // A null collection gives an empty string, not null.
        assertEquals("", AttachmentUtils.getAttachFileName((DynamicObjectCollection) null));
    }

    @Test
    void V17_attachmentListsFromEntriesArchivesAndBills() {
        long supplier = save("bd_supplier", "name", "S2").getLong("id");
        DynamicObject purlist = BusinessDataServiceHelper.newDynamicObject("src_purlistf7");
        purlist.set("supplier", supplier);
        attach(purlist.getDynamicObjectCollection("attachment"), file("c.pdf"));
        saved(purlist);
        List<Map<String, Object>> entry = AttachmentUtils.getEntryAttachments("src_purlistf7",
                new QFilter("supplier", "=", supplier), "attachment", 9L);
        // billPkId is the 9 passed in, as text. url and previewurl are FULL plus download.do or
        // preview.do and the encoded /t/c.pdf.
        assertEquals(Arrays.asList("9", "S2", "c.pdf", FULL + "download.do?path=%2Ft%2Fc.pdf",
                FULL + "preview.do?path=%2Ft%2Fc.pdf", "success"), Arrays.asList(entry.get(0).get("billPkId"),
                entry.get(0).get("suppliername"), entry.get(0).get("name"), entry.get(0).get("url"),
                entry.get(0).get("previewurl"), entry.get(0).get("status")));
        long archiveId = archive(file("a.pdf"), file("b.pdf")).getLong("id");
        // Names join a three-digit row number and the catalogue, then the supplier when the row
        // has one, then the file name, all separated by --.
        assertEquals(Arrays.asList("001 Bid--S1--a.pdf", "002 Contract--b.pdf"),
                names(AttachmentUtils.getArchiveAttachments(archiveId)));
        // An id with no archive behind it gives null.
        assertNull(AttachmentUtils.getArchiveAttachments(archiveId + 1));
        long quote = save("tnd_quotebill", "supplier", supplier, "billno", "Q1").getLong("id");
        // This bos_attachment row links to the quote through FBillType, FInterID as text, and the
        // panel key. Its listed name gets the quote's supplier name in front.
        save("bos_attachment", "FBillType", "tnd_quotebill", "FInterID", String.valueOf(quote), "name", "d.pdf",
                "fattachmentpanel", "attachmentpanel");
        List<Map<String, Object>> bill = AttachmentUtils.getBillAttachment("tnd_quotebill",
                new QFilter("billno", "=", "Q1"), "attachmentpanel");
        assertEquals(Collections.singletonList("S2--d.pdf"), names(bill));
        Map<String, Object> map = new HashMap<>(Collections.singletonMap("url", "/t/e.pdf"));
        // previewurl is derived from the map's own url and written back into the same map.
        AttachmentUtils.setAttachPreviewUrl(Collections.singletonList(map));
        assertEquals(FULL + "preview.do?path=%2Ft%2Fe.pdf", map.get("previewurl"));
    }

    @Test
    void V18_handlersBuildTheListWhenNoSchemeFits() {
        DynamicObject project = save("src_project", "billno", "P1");
        BillView parent = Host.openView("src_project", project.getPkValue(), null, null);
        BillView view = Host.openView("tnd_quotebill", null, null, parent.getPageId());
        String prefix = "tnd_quotebill" + project.getPkValue() + "-";
        // The quote view has no primary key, yet the names carry the project's key, so the
        // handlers receive the parent view's bill id.
        assertEquals(Arrays.asList(prefix + 0, prefix + 1),
                names(AttachmentUtils.getAllAttachList(view, parent, "AttachmentUtilsTest")));
        // An unknown handler name gives an empty list rather than null.
        assertEquals(0, AttachmentUtils.getAttachments(view, 1L, "NoSuchHandler").size());
    }

    @Test
    void V19_attachmentsOfTheArchiveScheme() {
        save("bos_entityobject", "id", "src_archivefile", "number", "src_archivefile");
        DynamicObject scheme = BusinessDataServiceHelper.newDynamicObject("pds_filescheme");
        scheme.set("bizobject", "src_archivefile");
        scheme.getDynamicObjectCollection("entryentity").addNew().set("attachfield", "entryentity.fileattach");
        saved(scheme);
        long a = file("a.pdf");
        DynamicObject archive = archive(a, file("b.pdf"));
        // The scheme's attachfield entryentity.fileattach spans every entry row, so both rows'
        // files are listed, with a.pdf first.
        List<Map<String, Object>> fields = AttachmentUtils.getAttachmentsByArchiveScheme("src_archivefile",
                archive.getLong("id"));
        assertEquals(Arrays.asList("a.pdf", "b.pdf"), names(fields));
        BillView view = Host.openView("src_archivefile", archive.getPkValue(), null, null);
        // The view overload returns panel maps: attPkId is the attachment id, billPkId is the
        // archive id as text, and status is success.
        List<Map<String, Object>> panel = AttachmentUtils.getAttachmentsByArchiveScheme(view, archive);
        assertEquals(Arrays.asList(a, archive.getString("id"), "success"), Arrays.asList(panel.get(0).get("attPkId"),
                panel.get(0).get("billPkId"), panel.get(0).get("status")));
        // An entity with no scheme gives null.
        assertNull(AttachmentUtils.getAttachmentsByArchiveScheme("tnd_quotebill", 1L));
    }

    @Test
    void V20_clonesAndCountsAttachmentRecords() {
        long project = save("src_project", "billno", "P1").getLong("id");
        long[] sup = { save("bd_supplier", "name", "S1").getLong("id"), save("bd_supplier", "name", "S2").getLong("id") };
        DynamicObject first = save("tnd_quotebill", "project", project, "supplier", sup[0], "billstatus", "B");
        DynamicObject second = save("tnd_quotebill", "project", project, "supplier", sup[1], "billstatus", "B");
        for (String panel : new String[] { "attachmentpanel", "other" }) {
            save("bos_attachment", "FBillType", "tnd_quotebill", "FInterID", first.getString("id"),
                    "fattachmentpanel", panel, "name", panel + ".pdf", "fnumber", "u1");
        }
        // A null panel copies the records of every panel, so both of first's records reach second.
        AttachmentUtils.cloneAttachments("tnd_quotebill", Collections.singleton(first.getString("id")),
                "tnd_quotebill", second, null);
        // A zero supplier counts the whole project: 2 originals plus 2 copies make 4. S2 alone has
        // the 2 copies, and panel other has 1 original and 1 copy.
        assertEquals(Arrays.asList(4, 2, 2), Arrays.asList(AttachmentUtils.getBillAttachCount("tnd_quotebill",
                project, 0L, null), AttachmentUtils.getBillAttachCount("tnd_quotebill", project, sup[1], null),
                AttachmentUtils.getBillAttachCount("tnd_quotebill", project, 0L, "other")));
        // Exactly 2 records have both a fnumber other than u1 and USER as creator, so the copies
        // get a new fnumber and the current user.
        assertEquals(2, QueryServiceHelper.query("bos_attachment", "fnumber", new QFilter("fnumber", "!=", "u1")
                .and("FCREATEMEN", "=", USER).toArray()).size());
        // Only second's copy in panel other is removed, leaving S2 with 1.
        AttachmentUtils.deleteAttachments("tnd_quotebill", Collections.singleton(second.getString("id")), "other");
        assertEquals(1, AttachmentUtils.getBillAttachCount("tnd_quotebill", project, sup[1], null));
        BillView view = Host.openView("src_competebill", null, null, null);
        // The panel is bound to both suppliers' attachmentpanel records, each named with its
        // supplier prefix.
        AttachmentUtils.setQuoteBillAttachment(view, new QFilter("project", "=", project), "attachmentpanel",
                "attachmentpanel");
        assertEquals(Arrays.asList("S1--attachmentpanel.pdf", "S2--attachmentpanel.pdf"), names((List<Map<String,
                Object>>) ((AttachmentPanel) view.getControl("attachmentpanel")).getBoundData()));
        DynamicObject purlist = BusinessDataServiceHelper.newDynamicObject("src_purlistf7");
        purlist.set("project", project);
        purlist.set("supplier", sup[0]);
        purlist.set("billtype", "2");
        purlist.set("package", save("src_package", "name", "K1"));
        attach(purlist.getDynamicObjectCollection("attachment"), file("a.pdf"), file("b.pdf"));
        saved(purlist);
        // Counts are keyed by supplier id, an underscore and the package id. Zero ids still count
        // S1's purlist, so a zero id does not narrow the result to id 0.
        assertEquals(Collections.singletonMap(sup[0] + "_" + purlist.getString("package.id"), 2),
                AttachmentUtils.getPurlistAttachCount(project, 0L, 0L, "attachment"));
        Map<String, Object> map = new HashMap<>();
        map.put("name", "f.pdf");
        map.put("pageid", "page1");
        String uid = AttachmentUtils.createBdAttachment(map).getString("uid");
        // An equal copy of the map yields the same uid.
        assertEquals(uid, AttachmentUtils.createBdAttachment(new HashMap<>(map)).getString("uid"));
    }

    @Test
    void V21_attachmentFieldsOnTheModel() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("src_archivefile");
        long a = file("a.pdf");
        long b = file("b.pdf");
        attach(bill.getDynamicObjectCollection("entryentity").addNew().getDynamicObjectCollection("fileattach"), a, b);
        bill.getDynamicObjectCollection("entryentity").addNew();
        bill.getDynamicObjectCollection("entryentity").addNew();
        BillView view = Host.openView("src_archivefile", saved(bill).getPkValue(), null, null);
        IDataModel model = view.getModel();
        model.setEntryCurrentRowIndex("entryentity", 2);
        // Row 2 has no files, so copying from it is refused with the message that the attachments
        // to copy are empty.
        AttachmentUtils.batchFillAttach(view, "entryentity", "fileattach");
        assertEquals(Collections.singletonList("待复制的附件为空，不能进行复制。"), view.getMessages());
        // Copies row 0's files into row 1 of the model.
        AttachmentUtils.setMultiBasedataForModel(model,
                model.getEntryRowEntity("entryentity", 0).getDynamicObjectCollection("fileattach"), "fileattach", 1);
        model.setEntryCurrentRowIndex("entryentity", 1);
        // With row 1 current, its files are copied to the other rows, so rows 1 and 2 both end
        // with a then b.
        AttachmentUtils.batchFillAttach(view, "entryentity", "fileattach");
        for (int row = 1; row < 3; row++) {
            DynamicObjectCollection files = model.getEntryRowEntity("entryentity", row).getDynamicObjectCollection(
                    "fileattach");
            assertEquals(Arrays.asList(a, b), Arrays.asList(files.get(0).getLong("fbasedataid.id"),
                    files.get(1).getLong("fbasedataid.id")));
        }
    }

    /**
     * Reads a file-service file into memory and decodes it with the platform charset.
     */
    private static String content(String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileServiceFactory.getAttachmentFileService().download(url, out, null);
        return out.toString();
    }

    @Test
    void V22_tempFilesMoveIntoTheFileService() {
        // Puts "hello" into the temporary file cache and gets back its url.
        String temp = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("a.txt", "hello".getBytes(), 60);
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Object[] values : new Object[][] { { temp, "" }, { FULL + "download.do?path=%2Ft%2Fb.txt", "" },
                { temp, "/t/c.txt" } }) {
            Map<String, Object> map = new HashMap<>();
            map.put("url", values[0]);
            map.put("relativeUrl", values[1]);
            map.put("name", "a.txt");
            maps.add(map);
        }
        // Entry 0, a temp url with no relativeUrl, moves into the file service under a path ending
        // in /a.txt and gets the current user as creator. Entry 1's download link is reduced to
        // its decoded path /t/b.txt. Entry 2's non-empty relativeUrl replaces its temp url.
        AttachmentUtils.convertTempAttachments(maps);
        String path = (String) maps.get(0).get("url");
        assertEquals(Arrays.asList(true, "hello", "/t/b.txt", "/t/c.txt", USER), Arrays.asList(path.endsWith("/a.txt"),
                content(path), maps.get(1).get("url"), maps.get(2).get("url"), maps.get(0).get("creator")));
        // rebuildUrl copies the file to a new path ending in the new name and keeps its content.
        String copy = AttachmentUtils.rebuildUrl(path, "d.txt");
        assertEquals(Arrays.asList(true, "hello"), Arrays.asList(copy.endsWith("/d.txt"), content(copy)));
        long attachId = save("bd_attachment", "name", "e.txt", "url", CacheFactory.getCommonCacheFactory()
                .getTempFileCache().saveAsUrl("e.txt", "world".getBytes(), 60)).getLong("id");
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("src_archivefile");
        attach(bill.getDynamicObjectCollection("entryentity").addNew().getDynamicObjectCollection("fileattach"), attachId);
        DynamicObject row = saved(bill).getDynamicObjectCollection("entryentity").get(0);
        // The collection overload updates the stored bd_attachment url, so the reloaded record
        // downloads "world".
        AttachmentUtils.convertTempAttachments(row.getDynamicObjectCollection("fileattach"));
        assertEquals("world", content(BusinessDataServiceHelper.loadSingle(attachId, "bd_attachment").getString("url")));
    }
}
