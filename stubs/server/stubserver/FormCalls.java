/*
 * Stand-in part: the entry forms' calls of the school server's replacement (see SchoolServer):
 * addHomeWork, addDiary, getReasons, addIndiscpline, getMaterialProducts, addMaterialRequest and
 * addStaffNotice. Its tables: indisciplineReasons {name}; materialProducts {name, unit}; and what the forms
 * submit, each row with the day it was entered: homework {staffId, orgId, branchId, medium, standardId,
 * divisionId, subjectId, homework}; diaryNotices (Fragment_Add_Notice) {staffId, orgId, branchId, medium,
 * standardId, divisionId, notice}; indisciplineRecords {staffId, studentId, reasonId, date, message};
 * materialRequests {date, requestById, remark, enteredBy, items [{itemId, qty, remark}]}. Staff notices
 * go into ListCalls' "notices" table, so that getNoticeList shows them.
 * Each add answers "success", or "failure" when a value is unknown or missing.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.date;
import static stubserver.SchoolData.newRow;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class FormCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragment_Add_Homework: organisationId, staffId (the pref userId), branchId, medium, standardId,
        // divId, subId, homework; no password is sent.
        s.on("addHomeWork", f -> {
            JsonObject subject = d.byId("subjects", f.str("subId"));
            if (!isAuthor(d, f.str("staffId")) || classOf(d, f) == null || subject == null
                    || !texts(subject.get("standardIds")).contains(f.str("standardId")) || f.str("homework").isEmpty()) {
                return "failure";
            }
            d.insert("homework", newRow("staffId", f.str("staffId"), "orgId", f.str("organisationId"),
                    "branchId", f.str("branchId"), "medium", f.str("medium"), "standardId", f.str("standardId"),
                    "divisionId", f.str("divId"), "subjectId", f.str("subId"), "date", d.todayText(),
                    "homework", f.str("homework")));
            return "success";
        });

        // Fragment_Add_Notice (the class diary): organisationId, staffId, branchId, medium, standardId, divId,
        // noticeDesc.
        s.on("addDiary", f -> {
            if (!isAuthor(d, f.str("staffId")) || classOf(d, f) == null || f.str("noticeDesc").isEmpty()) return "failure";
            d.insert("diaryNotices", newRow("staffId", f.str("staffId"), "orgId", f.str("organisationId"),
                    "branchId", f.str("branchId"), "medium", f.str("medium"), "standardId", f.str("standardId"),
                    "divisionId", f.str("divId"), "date", d.todayText(), "notice", f.str("noticeDesc")));
            return "success";
        });

        // Fragment_AddIndiscipline: sends nothing. The reasons: [{fld_rea_Id, fld_rea_name}]
        s.on("getReasons", f -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject r : d.table("indisciplineReasons")) out.add(row("fld_rea_Id", str(r, "id"), "fld_rea_name", str(r, "name")));
            return out;
        });

        // Fragment_AddIndiscipline: reasonId, indisciplineDate (dd-MM-yyyy), indisciplineMessage, studId,
        // admissionId (the student's admission number), staffId.
        s.on("addIndiscpline", f -> {
            JsonObject student = d.byId("students", f.str("studId"));
            if (!isAuthor(d, f.str("staffId")) || student == null || !str(student, "admNo").equals(f.str("admissionId"))
                    || d.byId("indisciplineReasons", f.str("reasonId")) == null || date(f.str("indisciplineDate")) == null
                    || f.str("indisciplineMessage").isEmpty()) {
                return "failure";
            }
            d.insert("indisciplineRecords", newRow("staffId", f.str("staffId"), "studentId", str(student, "id"),
                    "reasonId", f.str("reasonId"), "date", date(f.str("indisciplineDate")).format(SchoolData.DMY),
                    "message", f.str("indisciplineMessage")));
            return "success";
        });

        // Fragment_AddMaterialRequest: userName, password. The products: [{fld_item_id, fld_item_name, fld_unit}]
        s.on("getMaterialProducts", f -> {
            s.requireLogin(f);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject p : d.table("materialProducts")) {
                out.add(row("fld_item_id", str(p, "id"), "fld_item_name", str(p, "name"), "fld_unit", str(p, "unit")));
            }
            return out;
        });

        // Fragment_AddMaterialRequest: date, requestById (a staff id of the user's organisation), remark,
        // userName, password, itemJson [{fld_item_id, fld_item_name, fld_unit_id, fld_qty, fld_remark}]; each
        // item a known product with a quantity above 0.
        s.on("addMaterialRequest", f -> {
            SchoolServer.Login u = s.requireLogin(f, "failure");
            JsonObject by = d.byId("staff", f.str("requestById"));
            if (by == null || !str(by, "orgId").equals(u.orgId()) || date(f.str("date")) == null) return "failure";
            JsonArray items = new JsonArray();
            for (JsonElement e : JsonParser.parseString(f.str("itemJson")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String id = str(item, "fld_item_id");
                int qty = item.has("fld_qty") ? item.get("fld_qty").getAsInt() : 0;
                if (d.byId("materialProducts", id) == null || qty <= 0) return "failure";
                items.add(newRow("itemId", id, "qty", qty, "remark", str(item, "fld_remark")));
            }
            if (items.size() == 0) return "failure";
            d.insert("materialRequests", newRow("date", date(f.str("date")).format(SchoolData.DMY), "requestById", str(by, "id"),
                    "remark", f.str("remark"), "enteredBy", u.type + ":" + u.userId(), "items", items));
            return "success";
        });

        // Fragment_AddStaffNotice: sendTo ("Individual" | "Department"), staffDeptId (a staff id or a
        // department id), title, message, showNotice ("show" | "hide"), orgId, branchId, userId (the
        // management account); no password is sent. Kept in "notices" as ListCalls reads them, dated today.
        s.on("addStaffNotice", f -> {
            String sendTo = f.str("sendTo"), to = f.str("staffDeptId"), orgId = f.str("orgId");
            JsonObject branch = d.byId("branches", f.str("branchId"));
            JsonObject addressee = sendTo.equals("Individual") ? d.byId("staff", to)
                    : sendTo.equals("Department") ? d.byId("departments", to) : null;
            if (d.byId("managementUsers", f.str("userId")) == null || branch == null || !str(branch, "orgId").equals(orgId)
                    || addressee == null || !str(addressee, "orgId").equals(orgId) || f.str("title").isEmpty()
                    || f.str("message").isEmpty() || !(f.str("showNotice").equals("show") || f.str("showNotice").equals("hide"))) {
                return "failure";
            }
            d.insert("notices", newRow("orgId", orgId, "branchId", str(branch, "id"), "userId", f.str("userId"),
                    "date", d.todayText(), "sendTo", sendTo, "staffDeptId", to, "title", f.str("title"),
                    "message", f.str("message"), "showNotice", f.str("showNotice")));
            return "success";
        });
    }

    /** Whether the id (the app's pref userId, sent without a password) names a staff login or a management account. */
    private static boolean isAuthor(SchoolData d, String userId) {
        return !str(d.byId("staff", userId), "userName").isEmpty() || d.byId("managementUsers", userId) != null;
    }

    /** The division sent as divId, when it belongs to standardId of that organisation, branch and medium; else null. */
    private static JsonObject classOf(SchoolData d, SchoolServer.Form f) {
        JsonObject std = d.byId("standards", f.str("standardId"));
        JsonObject div = d.byId("divisions", f.str("divId"));
        if (std == null || div == null || !str(div, "standardId").equals(str(std, "id"))
                || !str(std, "orgId").equals(f.str("organisationId")) || !str(std, "branchId").equals(f.str("branchId"))
                || !str(std, "medium").equals(f.str("medium"))) {
            return null;
        }
        return div;
    }

    /** The texts of a JSON array (empty when it is none). */
    private static List<String> texts(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString());
        return l;
    }
}
