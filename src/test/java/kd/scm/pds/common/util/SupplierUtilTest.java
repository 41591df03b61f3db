/*
 * Tests SupplierUtil, whose helpers find the current user's supplier through its business partner
 * and rank the partner's users. Others read supplier-type settings, build project supplier sets
 * and filters, fill supplier rows, react to grid edits, enrol invited suppliers and reload rows.
 * supplier() must run first: it saves a partner linked to USER and the supplier Acme under it.
 * Acme has two contacts, Lee and the default Kim, who holds the phone. It also saves a
 * src_supplier registration of Acme, an unrelated supplier Other and a project P-1, keeping their
 * ids in fields. supUser() saves partner users under that same partner, so it depends on
 * supplier() as well.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.bill.BillView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.enroll.PdsEnrollContext;

class SupplierUtilTest extends HostTest {
    private static final long ANN = 2001L;
    private static final long BOB = 2002L;
    /**
     * Ids set by supplier() and read by the tests and by supUser().
     */
    private long partnerId;
    private long partnerUserId;
    private long supplierId;
    private long regSupplierId;
    private long projectId;

    /** Partner BP of the current user, its supplier Acme (contacts Lee, default Kim) and its registration. */
    private void supplier() {
        partnerId = (Long) save("bd_bizpartner", "name", "BP").getPkValue();
        partnerUserId = (Long) save("bos_bizpartneruser", "user", USER, "bizpartner", partnerId).getPkValue();
        DynamicObject acme = save("bd_supplier", "name", "Acme", "bizpartner", partnerId, "societycreditcode", "CC1");
        acme.getDynamicObjectCollection("entry_linkman").addNew().set("linkman", "Lee");
        DynamicObject kim = acme.getDynamicObjectCollection("entry_linkman").addNew();
        kim.set("linkman", "Kim");
        kim.set("phone", "555");
        kim.set("isdefault", true);
        SaveServiceHelper.save(new DynamicObject[] {acme});
        supplierId = (Long) acme.getPkValue();
        regSupplierId = (Long) save("src_supplier", "supplier", supplierId).getPkValue();
        save("bd_supplier", "name", "Other");
        projectId = (Long) save("src_project", "billno", "P-1", "managetype", "2").getPkValue();
    }

    /**
     * Saves a pur_supuser row under partnerId; S9 shows that isadmin, and after it modifytime,
     * decide which user the ranking helpers pick.
     */
    private long supUser(long user, boolean admin, Date modified) {
        return (Long) save("pur_supuser", "user", user, "bizpartner", partnerId, "isadmin", admin, "modifytime",
                modified).getPkValue();
    }

    /**
     * Appends one fbasedataid row per id and saves the object again, as in the clarification
     * tests.
     */
    private static DynamicObject withRows(DynamicObject obj, String field, Object... ids) {
        for (Object id : ids) {
            obj.getDynamicObjectCollection(field).addNew().set("fbasedataid", id);
        }
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    /**
     * Order-free comparison target for the helpers that return id sets.
     */
    private static Set<Long> ids(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    void S8_currentUsersSupplier() {
        supplier();
        // USER reaches Acme through the bos_bizpartneruser link and the partner; Other has no
        // partner and is not returned.
        assertEquals(supplierId, SupplierUtil.getSupplier().getPkValue());
        assertEquals(regSupplierId, SupplierUtil.getSrcSupplierByBdSupplier().getPkValue());
        // The registration filter's value is the list of matching src_supplier ids.
        assertEquals(Collections.singletonList(regSupplierId), SupplierUtil.getRegistSupFilterByCurrUserId().getValue());
        // With no suppliertype parameter the ids are bd_supplier ids; setting the parameter to
        // src_supplier switches to registration ids.
        assertEquals(Collections.singletonList(supplierId), SupplierUtil.getAllSupIdByBizPartnerAndSupType());
        Host.setAppParam("0DUM2+6E41IA", "suppliertype", "src_supplier");
        assertEquals(Collections.singletonList(regSupplierId), SupplierUtil.getAllSupIdByBizPartnerAndSupType());
        assertEquals(ids(partnerUserId), SupplierUtil.getSupplierUserIdsByCurrUserId());
        // Ann has no partner link, so no supplier is found and the list comes back empty rather
        // than null.
        RequestContext.get().setCurrUserId(ANN);
        assertNull(SupplierUtil.getSupplier());
        assertTrue(SupplierUtil.getAllSupIdByBizPartnerAndSupType().isEmpty());
    }

    @Test
    void S9_partnerAndItsUsers() {
        supplier();
        // The partner is found from a bd_supplier id directly, or from a registration through its
        // supplier field.
        assertEquals(partnerId, SupplierUtil.getBizPartner(supplierId, "bd_supplier").getPkValue());
        assertEquals(partnerId, SupplierUtil.getBizPartner(regSupplierId, "src_supplier").getPkValue());
        DynamicObject reg = BusinessDataServiceHelper.loadSingle(regSupplierId, "src_supplier");
        assertEquals(supplierId, SupplierUtil.getBdSuplierBySrcSupplier(reg).getPkValue());
        // Ann has two rows, an older and a newer modifytime, and the admin Bob has no modifytime.
        long old = supUser(ANN, false, new Date(1000L));
        long admin = supUser(BOB, true, null);
        long recent = supUser(ANN, false, new Date(2000L));
        // The admin comes first, and Ann appears only once despite her two rows; the single-id
        // helper returns that first user, and 0 for an unknown partner.
        assertEquals(Arrays.asList(BOB, ANN), SupplierUtil.getUserIdsByBizPartner(partnerId));
        assertEquals(BOB, SupplierUtil.getUserIdByBizPartner(partnerId));
        assertEquals(0L, SupplierUtil.getUserIdByBizPartner(-1L));
        // The invite's supplieruser rows hold pur_supuser ids, which the helper resolves to user
        // ids.
        DynamicObject invite = withRows(save("src_supplierinvite"), "supplieruser", old, admin);
        assertEquals(ids(ANN, BOB), SupplierUtil.getSupplierUserIdSet(invite, "supplieruser"));
        List<DynamicObject> users = Arrays.asList(BusinessDataServiceHelper.load(new Object[] {old, recent, admin},
                BusinessDataServiceHelper.newDynamicObject("pur_supuser").getDynamicObjectType()));
        // Among old, recent and admin the admin wins; without the admin, the later modifytime
        // (2000 over 1000) wins.
        assertEquals(admin, SupplierUtil.getQualifiedSupplierUser(users).getPkValue());
        assertEquals(recent, SupplierUtil.getQualifiedSupplierUser(users.subList(0, 2)).getPkValue());
    }

    @Test
    void S10_supplierTypeHelpersAndFormalStatus() {
        supplier();
        // With no argument and no parameter the type defaults to bd_supplier; the app parameter
        // overrides it.
        assertEquals("bd_supplier", SupplierUtil.getSupType(null));
        Host.setAppParam("0DUM2+6E41IA", "suppliertype", "src_supplier");
        assertEquals("src_supplier", SupplierUtil.getSupType(null));
        // A registration reaches the master supplier through supplier.supplier, a master supplier
        // row through supplier alone.
        assertEquals("supplier.supplier", SupplierUtil.getSupProBySupType("src_supplier"));
        assertEquals("supplier", SupplierUtil.getSupProBySupType("bd_supplier"));
        DynamicObject reg = BusinessDataServiceHelper.loadSingle(regSupplierId, "src_supplier");
        assertEquals(supplierId, SupplierUtil.getBdSupplier(reg, "src_supplier").getPkValue());
        // true for a row whose suppliertype is bd_supplier; null gives false rather than an
        // exception.
        assertTrue(SupplierUtil.isBdSupplier(save("src_enrollsupplier", "suppliertype", "bd_supplier")));
        assertFalse(SupplierUtil.isBdSupplier(null));
        // Only a supplier whose status number is QZGYS counts; another number, or Acme with no
        // status, gives false.
        long formal = (Long) save("bd_supplier", "supplier_status", save("bd_supplierstatus", "number", "QZGYS")).getPkValue();
        long other = (Long) save("bd_supplier", "supplier_status", save("bd_supplierstatus", "number", "GYS")).getPkValue();
        assertTrue(SupplierUtil.isQZGYS(formal));
        assertFalse(SupplierUtil.isQZGYS(other));
        assertFalse(SupplierUtil.isQZGYS(supplierId));
    }

    @Test
    void S11_projectSupplierSetsAndFilters() {
        supplier();
        long p1 = 501L;
        long p2 = 502L;
        // Three bid-opening rows: 11 on p1, confirmed, not abandoned, isaptitude 1; 12 on p1,
        // unconfirmed and abandoned; 13 on p2 with isaptitude 2.
        save("src_bidopensupplier", "billid", projectId, "package", p1, "supplier", 11L, "isinvite", "1", "isconfirm",
                "1", "istender", "1", "isabandon", "0", "isdiscard", "0", "isaptitude", "1");
        save("src_bidopensupplier", "billid", projectId, "package", p1, "supplier", 12L, "isinvite", "1", "isconfirm",
                "0", "istender", "1", "isabandon", "1", "isdiscard", "0", "isaptitude", "1");
        save("src_bidopensupplier", "billid", projectId, "package", p2, "supplier", 13L, "isinvite", "1", "isconfirm",
                "1", "istender", "1", "isabandon", "0", "isdiscard", "0", "isaptitude", "2");
        // Package 0 covers the whole project, while a package id narrows the set to that package.
        assertEquals(ids(11L, 12L, 13L), SupplierUtil.getInviteSupplierIds(projectId, 0));
        assertEquals(ids(11L, 12L), SupplierUtil.getInviteSupplierIds(projectId, p1));
        // Only 11 is valid: 12 differs from it only in the confirm and abandon flags, 13 only in
        // package and isaptitude.
        assertEquals(ids(11L), SupplierUtil.getValidSupplierIds(projectId, 0));
        assertEquals(ids(p1), SupplierUtil.getInvitePackageIds(projectId, 12L));
        // The invite filter matches two of the three rows and the confirm filter on p1 only one.
        assertEquals(2, QueryServiceHelper.query("src_bidopensupplier", "id",
                SupplierUtil.getValidInviteSupplierFilter(projectId, 0).toArray()).size());
        assertEquals(1, QueryServiceHelper.query("src_bidopensupplier", "id",
                SupplierUtil.getValidConfirmSupplierFilter(projectId, p1).toArray()).size());
        // Keys join package id and supplier id with an underscore.
        assertEquals(new HashSet<>(Arrays.asList(p1 + "_12")), SupplierUtil.getPackageId_SupplierIdSet(projectId, 0, 12L,
                "src_bidopensupplier"));
        save("src_purlistf7", "project", projectId, "purlist", 7L, "supplier", 14L);
        // A purchase-list row without a supplier contributes nothing.
        save("src_purlistf7", "project", projectId, "purlist", 7L);
        assertEquals(ids(14L), SupplierUtil.getPurlistSupplierIds(projectId, 7L, null));
        // parentid holds the project id as a string.
        DynamicObject items = save("src_itemsupplier", "parentid", String.valueOf(projectId), "entitykey", "src_itemsupplier");
        DynamicObject item = items.getDynamicObjectCollection("entryentity").addNew();
        item.set("purlist", 7L);
        item.getDynamicObjectCollection("supplier").addNew().set("fbasedataid", supplierId);
        SaveServiceHelper.save(new DynamicObject[] {items});
        // Item suppliers are matched by the purchase-list id on the entry row; another id gives an
        // empty set.
        assertEquals(ids(supplierId), SupplierUtil.getItemSupplierIds(projectId, 7L));
        assertTrue(SupplierUtil.getItemSupplierIds(projectId, 8L).isEmpty());
        save("src_enrollsupplier", "billid", projectId, "supplier", 15L);
        save("src_supplierinvite", "billid", projectId, "supplier", 11L);
        // The union covers bid-opening, enrolment and invitation rows, with 11 counted once, but
        // leaves out the purchase-list supplier 14 and the item supplier Acme.
        assertEquals(ids(11L, 12L, 13L, 15L), SupplierUtil.getAllSupplierIds(projectId));
    }

    @Test
    void S12_fillsSupplierRows() {
        supplier();
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("src_supplierinvite");
        // Contact details come from the default contact Kim, not the first contact Lee.
        SupplierUtil.setBdSupplierInfo(supplierId, row);
        assertEquals("Acme", row.getString("supname"));
        assertEquals("Kim", row.getString("linkman"));
        DynamicObject invite = BusinessDataServiceHelper.newDynamicObject("src_supplierinvite");
        // The invite row gets the project as billid, Kim's phone, the confirm and select flags,
        // and USER as publisher.
        SupplierUtil.setInviteSupplierEntry(invite, BusinessDataServiceHelper.loadSingle(supplierId, "bd_supplier"),
                projectId, 501L);
        assertEquals(projectId, invite.getLong("billid"));
        assertEquals("555", invite.getString("phone"));
        assertTrue(invite.getBoolean("isconfirm") && invite.getBoolean("isselect"));
        assertEquals(USER, invite.getLong("publisher.id"));
        invite.set("ispuragent", "1");
        long user = supUser(ANN, true, null);
        // Saving the invite with a supplier user makes it the row that setSupplierUser and
        // setIsPurAgent copy from below.
        withRows(invite, "supplieruser", user);
        PdsEnrollContext context = new PdsEnrollContext();
        context.setProjectId(projectId);
        context.setSupplierId(supplierId);
        context.setBillObj(save("src_enrollsupplier", "linkman", "Zoe", "remark", "late"));
        // The enrolment row takes its fseq from the argument, its linkman from the context's bill,
        // and the project id as a string in parentid.
        DynamicObject enroll = SupplierUtil.createSupplierObj("src_enrollsupplier", context, 3, 501L);
        assertEquals(3, enroll.getInt("fseq"));
        assertEquals("Zoe", enroll.getString("linkman"));
        assertEquals(String.valueOf(projectId), enroll.getString("parentid"));
        DynamicObject target = BusinessDataServiceHelper.newDynamicObject("src_supplierinvite");
        // Both helpers find the saved invite of this project and supplier and copy its supplier
        // users and agent flag.
        SupplierUtil.setSupplierUser(target, projectId, supplierId);
        SupplierUtil.setIsPurAgent(target, projectId, supplierId);
        assertEquals(user, target.getDynamicObjectCollection("supplieruser").get(0).getLong("fbasedataid.id"));
        assertTrue(target.getBoolean("ispuragent"));
        // No invite exists for supplier 99, so the result is null.
        assertNull(SupplierUtil.getSupplierUser(projectId, 99L));
    }

    @Test
    void S13_supplierGridReactions() {
        supplier();
        // This saved invite with one supplier user is what setSupplierUser2Entry copies from.
        long user = supUser(ANN, true, null);
        withRows(save("src_supplierinvite", "billid", projectId, "supplier", supplierId), "supplieruser", user);
        BillView view = Host.openView("src_invitesupplier", null, null, null);
        IDataModel model = view.getModel();
        // Two grid rows: row 0 gets a package, Acme and the agent flag through setValue; row 1
        // gets a supplier type and Acme.
        model.createNewEntryRow("entrysupplier");
        model.createNewEntryRow("entrysupplier");
        Object lot = save("src_packagef7", "packagename", "Lot 1").getPkValue();
        model.setValue("package", lot, 0);
        model.setValue("supplier", supplierId, 0);
        model.setValue("ispuragent", true, 0);
        model.setValue("suppliertype", "bd_supplier", 1);
        DynamicObject acme = BusinessDataServiceHelper.loadSingle(supplierId, "bd_supplier");
        model.setValue("supplier", acme, 1);
        DynamicObject row = model.getEntryRowEntity("entrysupplier", 1);
        // The handler is called directly with a change event for row 1's supplier, from null to
        // Acme.
        SupplierUtil.supplierChangedHandle(model, new PropertyChangedArgs(row.getDynamicObjectType().getProperty(
                "supplier"), new ChangeData[] {new ChangeData(row, 1, null, acme)}));
        // Row 1 is filled from Acme's default contact and name, and takes row 0's package.
        assertEquals("Kim", model.getValue("linkman", 1));
        assertEquals("Acme", model.getValue("supname", 1));
        assertEquals(lot, ((DynamicObject) model.getValue("package", 1)).getPkValue());
        SupplierUtil.setSupplierUser2Entry(model, 1, projectId, supplierId);
        assertEquals(user, model.getEntryRowEntity("entrysupplier", 1).getDynamicObjectCollection("supplieruser").get(0)
                .getLong("fbasedataid.id"));
        // Row 0's agent flag is copied to row 1, which holds the same supplier.
        SupplierUtil.isPuragentChangedHandle(view, 0);
        assertTrue(model.getEntryRowEntity("entrysupplier", 1).getBoolean("ispuragent"));
    }

    @Test
    void S14_enrolsInvitedSuppliersNotYetEnrolled() {
        supplier();
        Object lot1 = save("src_packagef7", "packagename", "Lot 1").getPkValue();
        Object lot2 = save("src_packagef7", "packagename", "Lot 2").getPkValue();
        // Acme is invited on both lots but already enrolled only on lot 1.
        save("src_supplierinvite", "billid", projectId, "package", lot1, "supplier", supplierId, "linkman", "Kim");
        save("src_supplierinvite", "billid", projectId, "package", lot2, "supplier", supplierId, "linkman", "Lee");
        save("src_enrollsupplier", "billid", projectId, "package", lot1, "supplier", supplierId, "fseq", 1);
        // Only the missing lot 2 enrolment is added, copying the invite's linkman Lee and marked
        // selected; it follows the existing row with fseq 1.
        SupplierUtil.createEnrollSupEntry(BusinessDataServiceHelper.loadSingle(projectId, "src_project"));
        DynamicObject[] enrolled = SupplierUtil.getSupplierRows(projectId, "src_enrollsupplier", "billid");
        assertEquals(2, enrolled.length);
        assertEquals(lot2, enrolled[1].getLong("package.id"));
        assertEquals("Lee", enrolled[1].getString("linkman"));
        assertTrue(enrolled[1].getBoolean("isselect"));
        // A second run finds every invite enrolled and adds nothing.
        SupplierUtil.createEnrollSupEntry(BusinessDataServiceHelper.loadSingle(projectId, "src_project"));
        assertEquals(2, SupplierUtil.getSupplierRows(projectId, "src_enrollsupplier", "billid").length);
    }

    @Test
    void S15_reloadsSupplierRows() {
        supplier();
        long a = (Long) save("src_enrollsupplier", "billid", projectId, "linkman", "Kim").getPkValue();
        long b = (Long) save("src_enrollsupplier", "billid", projectId, "linkman", "Lee").getPkValue();
        // A third row outside the id set checks that only the requested rows are reloaded.
        save("src_enrollsupplier", "billid", projectId);
        Set<Long> ids = ids(a, b);
        // The three reload helpers return the same rows as an array, a list and a collection,
        // ordered a then b even though ids is a HashSet.
        assertEquals(2, SupplierUtil.reloadSupplierArray("src_enrollsupplier", ids).length);
        assertEquals("Kim", SupplierUtil.reloadSupplierList("src_enrollsupplier", ids).get(0).getString("linkman"));
        assertEquals("Lee", SupplierUtil.reloadSupplierCollection("src_enrollsupplier", ids).get(1).getString("linkman"));
    }
}
