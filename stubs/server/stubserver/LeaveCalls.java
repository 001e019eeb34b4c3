/*
 * Stand-in part: the leave screens' calls of the school server's replacement (see SchoolServer):
 * getReasonList, submitLeave, getLeaveList, updateStaffLeaveStatus.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.byDate;
import static stubserver.SchoolData.date;
import static stubserver.SchoolData.newRow;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class LeaveCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragement_Leave: userName, password. The leave reasons.
        s.on("getReasonList", f -> {
            s.requireLogin(f);
            List<Map<String, Object>> reasons = new ArrayList<>();
            for (JsonObject r : d.table("leaveReasons")) reasons.add(row("fld_rea_Id", str(r, "id"), "fld_rea_name", str(r, "name")));
            return row("leaveResone", reasons);
        });

        // Fragement_Leave: userId (the staff id), organisationId, branchId, reasonId, leaveType, fromDate,
        // toDate (dd-MM-yyyy); no password is sent. Kept as a pending leave; "error" when a value is unknown.
        s.on("submitLeave", f -> {
            JsonObject staff = d.byId("staff", f.str("userId"));
            LocalDate from = date(f.str("fromDate")), to = date(f.str("toDate"));
            JsonObject branch = d.byId("branches", f.str("branchId"));
            if (staff == null || str(staff, "userName").isEmpty() || d.byId("leaveReasons", f.str("reasonId")) == null
                    || branch == null || !str(branch, "orgId").equals(f.str("organisationId"))
                    || f.str("leaveType").isEmpty() || from == null || to == null || to.isBefore(from)) {
                return "error";
            }
            d.insert("leaves", newRow("staffId", str(staff, "id"), "orgId", f.str("organisationId"),
                    "branchId", f.str("branchId"), "reasonId", f.str("reasonId"), "leaveType", f.str("leaveType"),
                    "from", from.format(SchoolData.DMY), "to", to.format(SchoolData.DMY), "status", "PENDING"));
            return "success";
        });

        // getLeaveList has two callers, told apart by the user:
        // - Fragment_LeaveList (staff): staffId, userName, password. The teacher's own leaves.
        // - Fragment_MangementLeave: orgId, branchId, staffId ("" = all), fromDate, toDate, userName,
        //   password, loginType. The leaves of that organisation/branch (and staff member) overlapping the
        //   dates, each with the teacher's name and designation.
        // Newest first; noofdays is to - from (the app shows it plus one).
        s.on("getLeaveList", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            List<JsonObject> rows = new ArrayList<>();
            if (u.isManagement()) {
                LocalDate from = date(f.str("fromDate")), to = date(f.str("toDate"));
                for (JsonObject l : d.table("leaves")) {
                    if (!f.str("orgId").isEmpty() && !f.str("orgId").equals(str(l, "orgId"))) continue;
                    if (!f.str("branchId").isEmpty() && !f.str("branchId").equals(str(l, "branchId"))) continue;
                    if (!f.str("staffId").isEmpty() && !f.str("staffId").equals(str(l, "staffId"))) continue;
                    if (from != null && date(str(l, "to")).isBefore(from)) continue;
                    if (to != null && date(str(l, "from")).isAfter(to)) continue;
                    rows.add(l);
                }
            } else {
                if (!f.str("staffId").equals(u.staffId())) throw new SchoolServer.Reject(403, "not_allowed");
                rows = d.where("leaves", "staffId", u.staffId());
            }
            rows.sort(byDate("from"));
            Collections.reverse(rows);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject l : rows) {
                Map<String, Object> r = row("fld_staff_leave_Id", str(l, "id"),
                        "fld_organaisation_name", d.orgName(str(l, "orgId")), "fld_branch_code", d.branchCode(str(l, "branchId")),
                        "fld_from_date", str(l, "from"), "fld_to_date", str(l, "to"),
                        "fld_rea_name", str(d.byId("leaveReasons", str(l, "reasonId")), "name"),
                        "fld_leave_type", str(l, "leaveType"),
                        "noofdays", String.valueOf(ChronoUnit.DAYS.between(date(str(l, "from")), date(str(l, "to")))),
                        "fld_status", str(l, "status"));
                if (u.isManagement()) {
                    JsonObject staff = d.byId("staff", str(l, "staffId"));
                    r.put("fld_Name", str(staff, "name"));
                    r.put("fld_desination_Name", str(staff, "designation"));
                }
                out.add(r);
            }
            return out;
        });

        // Fragment_LeaveList (management): staffId (the account id), userName, password, leaveId,
        // leaveStatus "APPROVED" | "REJECTED". "failure" for anyone else or an unknown leave or status.
        s.on("updateStaffLeaveStatus", f -> {
            SchoolServer.Login u = s.requireLogin(f, "failure");
            JsonObject leave = d.byId("leaves", f.str("leaveId"));
            String status = f.str("leaveStatus");
            if (!u.isManagement() || leave == null || !str(leave, "orgId").equals(u.orgId())
                    || !(status.equals("APPROVED") || status.equals("REJECTED"))) {
                return "failure";
            }
            leave.addProperty("status", status);
            return "success";
        });
    }
}
