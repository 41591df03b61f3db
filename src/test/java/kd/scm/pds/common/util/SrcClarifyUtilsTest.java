/*
 * Exercises SrcClarifyUtils over src_memberclarify rows tied to one project. The tests cover
 * opening a row's clarification form, sending notices and summing up clarification status. They
 * also cover importing scorers, the creator and the creator's superior as rows, copying a
 * clarification between rows, and building rows and sequence numbers. project() has to run first
 * in each test, since member() stamps and members() filters by the projectId it sets. member()
 * saves one row per call with entrystatus A unless its pairs override it, and members() reloads
 * the project's rows sorted by fseq so assertions can pick rows by position.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Services;
import kd.scm.pds.common.HostTest;
import kd.scm.pds.common.enums.BidTypeEnums;

class SrcClarifyUtilsTest extends HostTest {
    /**
     * User ids saved by project() alongside USER from the base class.
     */
    private static final long ANN = 2001L;
    private static final long BOB = 2002L;
    private static final long CID = 2003L;
    /**
     * Primary key of the project saved by project(); it stays zero until project() runs.
     */
    private long projectId;

    /** Users tester, Ann, Bob, Cid and a project P-1. */
    private void project() {
        save("bos_user", "id", USER, "name", "tester");
        save("bos_user", "id", ANN, "name", "Ann");
        save("bos_user", "id", BOB, "name", "Bob");
        save("bos_user", "id", CID, "name", "Cid");
        // USER, the creator here, is the person S5 adds as a member and whose superior it looks
        // up.
        projectId = (Long) save("src_project", "billno", "P-1", "bidname", "Pumps", "creator", USER).getPkValue();
    }

    /**
     * Field pairs are applied after the defaults, so they can replace entrystatus; an odd number
     * of varargs throws ArrayIndexOutOfBoundsException.
     */
    private DynamicObject member(long bidder, Object... nameValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("src_memberclarify");
        row.set("project", projectId);
        row.set("bidder", bidder);
        row.set("entrystatus", "A");
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        // Saved at once, so the row has a primary key and is visible to the helpers and to
        // members().
        SaveServiceHelper.save(new DynamicObject[] {row});
        return row;
    }

    /**
     * Appends one multi-select row per id through fbasedataid and saves the object again, so
     * objects already saved by save() or member() gain the rows in storage.
     */
    private static DynamicObject withRows(DynamicObject obj, String field, Object... ids) {
        for (Object id : ids) {
            obj.getDynamicObjectCollection(field).addNew().set("fbasedataid", id);
        }
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    private DynamicObject[] members() {
        // Sorting by fseq lets tests address rows by their sequence position.
        return BusinessDataServiceHelper.load("src_memberclarify", "id",
                new QFilter[] {new QFilter("project", "=", projectId)}, "fseq");
    }

    @Test
    void S1_opensClarificationOfCurrentUser() {
        project();
        // The only row, unclarified, belongs to USER.
        DynamicObject mine = member(USER, "isclarify", "0");
        BillView view = Host.openView("src_project", projectId, null, null);
        // The shown form is modal pds_benefitclarify, with the row's id as billid and the
        // project's billno P-1 as billno.
        SrcClarifyUtils.openClarify(view, projectId, true);
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("pds_benefitclarify", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(String.valueOf(mine.getPkValue()), shown.getCustomParam("billid"));
        assertEquals("P-1", shown.getCustomParam("billno"));
        // Once the row is clarified, a second call opens nothing new and adds one message to the
        // view instead.
        mine.set("isclarify", "1");
        SaveServiceHelper.save(new DynamicObject[] {mine});
        SrcClarifyUtils.openClarify(view, projectId, true);
        assertEquals(1, view.getShownForms().size());
        assertEquals(1, view.getMessages().size());
    }

    @Test
    void S2_notifiesUnnotifiedMembersOncePerPerson() {
        project();
        // Ann has two unnotified rows, Bob one, and Cid is already notified, so two distinct
        // people need a notice.
        member(ANN, "isnotify", "0");
        member(ANN, "isnotify", "0");
        member(BOB, "isnotify", "0");
        member(CID, "isnotify", "1");
        BillView view = Host.openView("src_project_man", null, null, null);
        // The result reports success and the person count 2 in its message; messages go to Ann and
        // Bob only, each title naming P-1.
        Map<String, Object> result = SrcClarifyUtils.notifyAllMember(view, projectId, "src_project_man");
        assertEquals(Boolean.TRUE, result.get("succed"));
        assertTrue(result.get("message").toString().contains("2人"));
        Set<Long> receivers = new HashSet<>();
        for (DynamicObject message : QueryServiceHelper.query("bos_message", "receiver,title", null)) {
            assertTrue(message.getString("title").contains("P-1"));
            receivers.add(message.getLong("receiver"));
        }
        assertEquals(new HashSet<>(Arrays.asList(ANN, BOB)), receivers);
        // Every row ends up notified, Ann's duplicate included, so the second call finds no one
        // and reports failure.
        for (DynamicObject row : members()) {
            assertTrue(row.getBoolean("isnotify"));
        }
        assertEquals(Boolean.FALSE, SrcClarifyUtils.notifyAllMember(view, projectId, "src_project_man").get("succed"));
    }

    @Test
    void S3_unclarifiedMembersFailEvenWithConflicts() {
        project();
        // Ann is unclarified with isbenifit 2 and Bob clarified with isbenifit 1; Cid's
        // entrystatus E keeps Cid out of both the status and the message.
        member(ANN, "isclarify", "0", "isbenifit", "2");
        member(BOB, "isclarify", "1", "isbenifit", "1");
        member(CID, "isclarify", "0", "entrystatus", "E");
        // Bidder 0 asks about the whole project: one unclarified member makes isclarify and succed
        // false while isbenifit is true, and the message names Ann and Bob.
        Map<String, Object> all = SrcClarifyUtils.getClarifyStatus(projectId, 0);
        assertEquals(Boolean.FALSE, all.get("isclarify"));
        assertEquals(Boolean.TRUE, all.get("isbenifit"));
        assertEquals(Boolean.FALSE, all.get("succed"));
        String message = (String) all.get("message");
        assertTrue(message.contains("Ann") && message.contains("Bob") && !message.contains("Cid"));
        // For Bob alone, who has clarified, the check succeeds.
        Map<String, Object> bob = SrcClarifyUtils.getClarifyStatus(projectId, BOB);
        assertEquals(Boolean.TRUE, bob.get("isclarify"));
        assertEquals(Boolean.TRUE, bob.get("succed"));
        // An empty id set yields null, not an empty name.
        assertNull(SrcClarifyUtils.getBidderName(new HashSet<>()));
    }

    /** Business types C021801..C021803 (TEC, BIZ, OTH) and the default scorer role. */
    private static void bizTypes() {
        // All three business types below share this group.
        DynamicObject group = save("pds_extdatagroup", "number", "C0218");
        save("pds_extdata", "id", BidTypeEnums.TEC.getId(), "number", "C021801", "group", group);
        save("pds_extdata", "id", BidTypeEnums.BIZ.getId(), "number", "C021802", "group", group);
        save("pds_extdata", "id", BidTypeEnums.OTH.getId(), "number", "C021803", "group", group);
        // This role id reappears as the prefix of the member keys S7 expects.
        save("pds_bizrole", "id", 1244160800789105664L, "number", "SYS005");
    }

    @Test
    void S4_importsScorersOfTwoConfigsAfterExistingRows() {
        project();
        bizTypes();
        save("bos_user", "id", 2004L, "name", "Dan");
        // The reference bill points back to the project through parentid, stored as a string.
        long billId = (Long) save("src_project_reference", "parentid", String.valueOf(projectId), "entitykey",
                "src_project_reference").getPkValue();
        // The Tech config (basetype 1) has scorers Ann and USER; the Biz config (basetype 2) has
        // Bob.
        DynamicObject tech = withRows(save("src_bidopenconfig", "billid", projectId, "indextype",
                save("src_indextype", "basetype", "1", "name", "Tech")), "scorer", ANN, USER);
        withRows(save("src_bidopenconfig", "billid", projectId, "indextype",
                save("src_indextype", "basetype", "2", "name", "Biz")), "scorer", BOB);
        // Existing rows are Ann (fseq 1) and Cid (fseq 2), both sourced from the Tech config with
        // type TEC, and Dan (fseq 3) with neither type nor source; Cid is not a scorer of that
        // config.
        Object kept = withRows(member(ANN, "billid", billId, "fseq", 1, "srcentryid", tech.getPkValue()), "biztype",
                BidTypeEnums.TEC.getId()).getPkValue();
        withRows(member(CID, "billid", billId, "fseq", 2, "srcentryid", tech.getPkValue()), "biztype",
                BidTypeEnums.TEC.getId());
        member(2004L, "billid", billId, "fseq", 3, "biztype", null);
        BillView view = Host.openView("src_project_reference", billId, null, null);
        // Traced result: Ann's row is kept, Cid's row is removed, Dan's untyped row stays, and the
        // new rows for USER and Bob are numbered after the highest fseq 3, as 4 and 5.
        assertTrue(SrcClarifyUtils.addScorerToReference(view, projectId, "src_project_reference"));
        DynamicObject[] rows = members();
        assertEquals(4, rows.length);
        assertEquals(kept, rows[0].getPkValue());
        assertEquals(2004L, rows[1].getLong("bidder.id"));
        // USER's new row is saved clarified with type 3.
        DynamicObject mine = rows[2];
        assertEquals(USER, mine.getLong("bidder.id"));
        assertEquals(4, mine.getInt("fseq"));
        assertTrue(mine.getBoolean("isclarify"));
        assertEquals("3", mine.getString("type"));
        DynamicObject bob = rows[3];
        assertEquals(BOB, bob.getLong("bidder.id"));
        assertEquals(5, bob.getInt("fseq"));
        // Bob's note joins a fixed label with the index type name Biz, and his biztype is BIZ, as
        // for scorers of the Biz config.
        assertEquals("指标类型：Biz", bob.getString("note"));
        assertEquals(BidTypeEnums.BIZ.getId(), bob.getDynamicObjectCollection("biztype").get(0).getLong("fbasedataid.id"));
        // Running again with unchanged configs adds nothing and returns false.
        assertFalse(SrcClarifyUtils.addScorerToReference(view, projectId, "src_project_reference"));
        assertEquals(4, members().length);

        // the second aptitude page imports its own configs' scorers under the type getBizType gives
        save("pds_extdata", "id", BidTypeEnums.APT2.getId(), "number", "C021812", "paramvalue", "8", "group",
                QueryServiceHelper.queryOne("pds_extdatagroup", "id", null).get("id"));
        withRows(save("src_aptitudeconfig2f7", "billid", projectId, "indextype",
                save("src_indextype", "basetype", "8", "name", "Aptitude")), "scorer", BOB, CID);
        BillView aptitude = Host.openView("src_aptitudeconfig2", null, null, null);
        // Opened from the aptitude form, the import draws only on the aptitude config and adds Bob
        // again, since his existing row has another type; the new rows come last in fseq order as
        // rows 4 and 5.
        assertTrue(SrcClarifyUtils.addScorerToReference(aptitude, projectId, "src_project_reference"));
        rows = members();
        assertEquals(6, rows.length);
        assertEquals(Arrays.asList(BOB, CID), Arrays.asList(rows[4].getLong("bidder.id"), rows[5].getLong("bidder.id")));
        assertEquals(BidTypeEnums.APT2.getId(), rows[5].getDynamicObjectCollection("biztype").get(0).getLong("fbasedataid.id"));
        // As before, a repeat finds nothing new.
        assertFalse(SrcClarifyUtils.addScorerToReference(aptitude, projectId, "src_project_reference"));
        assertEquals(6, members().length);
    }

    @Test
    void S5_addsCreatorAndCreatorsSuperior() {
        project();
        // Saving USER again with a superior makes Bob the creator's leader.
        save("bos_user", "id", USER, "superior", BOB);
        Map<String, Object> creatorRole = new HashMap<>();
        creatorRole.put("masterid", 11L);
        Map<String, Object> leaderRole = new HashMap<>();
        leaderRole.put("masterid", 12L);
        // The app parameters point the creator and leader roles at role masters 11 and 12, which
        // are saved just below with their flags.
        Host.setAppParam("0DUM2+6E41IA", "creatorrole", creatorRole);
        Host.setAppParam("0DUM2+6E41IA", "leaderrole", leaderRole);
        save("pds_bizrole", "id", 11L, "number", "SYS001", "needmessage", false);
        save("pds_bizrole", "id", 12L, "number", "SYS019", "needsignin", true);
        BillView projectView = Host.openView("src_project", projectId, null, null);
        // The member view is opened with the project view's page id as its parent.
        BillView view = Host.openView("src_project_man", null, null, projectView.getPageId());
        assertTrue(SrcClarifyUtils.addCreatorToMember(view, projectId, "src_project_man", "1"));
        // The superior is added once; the second attempt returns false and no third row appears.
        assertTrue(SrcClarifyUtils.addCreatorSuperiorToMember(view, projectId, "src_project_man", "1"));
        assertFalse(SrcClarifyUtils.addCreatorSuperiorToMember(view, projectId, "src_project_man", "1"));
        DynamicObject[] rows = members();
        assertEquals(2, rows.length);
        assertEquals(USER, rows[0].getLong("bidder.id"));
        assertEquals(11L, rows[0].getLong("bizrole.id"));
        // The creator's row is saved notified, clarified and signed in, with isbenifit 0.
        assertTrue(rows[0].getBoolean("isnotify") && rows[0].getBoolean("isclarify") && rows[0].getBoolean("issignin"));
        assertEquals("0", rows[0].getString("isbenifit"));
        assertEquals(BOB, rows[1].getLong("bidder.id"));
        assertEquals(12L, rows[1].getLong("bizrole.id"));
        // The leader row carries its role's needsignin and records the creator in bidder1.
        assertTrue(rows[1].getBoolean("needsignin"));
        assertEquals(USER, rows[1].getLong("bidder1.id"));
    }

    @Test
    void S6_carriesClarificationToSameRoleAndPerson() {
        project();
        save("pds_bizrole", "id", 11L, "number", "SYS001");
        save("pds_bizrole", "id", 12L, "number", "SYS019");
        // Rows 1 and 2 share Ann and role 11; row 3 is Ann under role 12.
        member(ANN, "bizrole", 11L, "isclarify", "1", "isbenifit", "1", "description", "cousin", "fseq", 1);
        member(ANN, "bizrole", 11L, "isclarify", "0", "fseq", 2);
        member(ANN, "bizrole", 12L, "isclarify", "0", "fseq", 3);
        // Copying needs both person and role to match: row 2 takes row 1's clarification,
        // isbenifit and description and becomes notified, while row 3, under another role, stays
        // unclarified.
        SrcClarifyUtils.setClarifystatusByHasclarify(projectId);
        DynamicObject[] rows = members();
        assertTrue(rows[1].getBoolean("isclarify") && rows[1].getBoolean("isnotify"));
        assertEquals("1", rows[1].getString("isbenifit"));
        assertEquals("cousin", rows[1].getString("description"));
        assertFalse(rows[2].getBoolean("isclarify"));
    }

    @Test
    void S7_memberBillRowsAndSequence() {
        project();
        bizTypes();
        DynamicObject ann = save("bos_user", "id", ANN, "name", "Ann", "number", "U-1", "phone", "555");
        ann.getDynamicObjectCollection("entryentity").addNew().set("position", "Engineer");
        SaveServiceHelper.save(new DynamicObject[] {ann});
        Set<String> keys = new HashSet<>();
        // With no rows yet, getMemberSet returns the id of a reference bill for the project whose
        // pentitykey is src_bidopen, and leaves keys empty.
        long billId = SrcClarifyUtils.getMemberSet(projectId, keys, "src_project_reference");
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, "src_project_reference");
        assertEquals("src_bidopen", bill.getString("pentitykey"));
        assertTrue(keys.isEmpty());
        Date now = new Date(1700000000000L);
        // A fixed clock lets signintime be compared exactly.
        Services.setNow(now);
        // Ann's row at fseq 7 copies her user number and the position from her first entry row,
        // takes signintime from the clock, and gets all three business types from bizTypes().
        DynamicObject row = SrcClarifyUtils.createMemberEntry(ANN, projectId, billId, 7, "1", null);
        SaveServiceHelper.save(new DynamicObject[] {row});
        assertEquals(7, row.getInt("fseq"));
        assertEquals(now, row.getDate("signintime"));
        assertEquals("U-1", row.getString("number"));
        assertEquals("Engineer", row.getString("position"));
        assertEquals(3, row.getDynamicObjectCollection("biztype").size());
        // The second call returns the same bill and now fills keys with role id and user id joined
        // by an underscore.
        assertEquals(billId, SrcClarifyUtils.getMemberSet(projectId, keys, "src_project_reference"));
        assertEquals(new HashSet<>(Arrays.asList("1244160800789105664_" + ANN)), keys);
        BillView view = Host.openView("src_project_reference", billId, null, null);
        // The null bidder row in the middle is the one deleteNullRowAndGetSeq removes.
        for (Object bidder : new Object[] {ANN, null, BOB}) {
            view.getModel().getDataEntity().getDynamicObjectCollection("entryentity").addNew().set("bidder", bidder);
        }
        // On the reference view the result is the remaining row count plus one: two rows are left,
        // so 3.
        assertEquals(3, (int) SrcClarifyUtils.deleteNullRowAndGetSeq(view, billId));
        assertEquals(2, view.getModel().getEntryRowCount("entryentity"));
        // On another form's view the expected 2 is one more than the single row saved to the bill
        // above, not that row's fseq 7 plus one.
        assertEquals(2, (int) SrcClarifyUtils.deleteNullRowAndGetSeq(Host.openView("src_project", projectId, null, null), billId));
    }
}
