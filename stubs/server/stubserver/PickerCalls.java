/*
 * Stand-in part: the generic picker calls of the school server's replacement (see SchoolServer) that
 * the attendance screens use: getStandards, getAcademicYear and getDepartment.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.bool;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class PickerCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Standard pickers: userId, userName, password, organisationId, branchId, medium.
        // {standerdetails: [{fld_std_id, fld_std_name, division: [{fld_div_id, fld_division}]}]}.
        s.on("getStandards", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            String orgId = f.str("organisationId").isEmpty() ? u.orgId() : f.str("organisationId");
            List<JsonObject> divisions = new ArrayList<>();
            for (JsonObject div : d.table("divisions")) {
                JsonObject std = d.standardOf(div);
                if (str(std, "orgId").equals(orgId) && str(std, "branchId").equals(f.str("branchId"))
                        && str(std, "medium").equals(f.str("medium"))) divisions.add(div);
            }
            return row("standerdetails", AttendanceCalls.standardRows(d, divisions));
        });

        // Academic year pickers: userName, password. Every academic year, oldest first.
        s.on("getAcademicYear", f -> {
            s.requireLogin(f);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject y : d.table("academicYears")) {
                out.add(row("fld_Acyear_Id", str(y, "id"), "fld_academic_year", str(y, "name"),
                        "fld_current_year", bool(y, "current") ? "Yes" : "No"));
            }
            return out;
        });

        // Department pickers: nothing, or userName and password. The departments (of the user's
        // organisation when signed in).
        s.on("getDepartment", f -> {
            String orgId = f.has("userName") ? s.requireLogin(f).orgId() : "";
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject dep : d.table("departments")) {
                if (orgId.isEmpty() || orgId.equals(str(dep, "orgId"))) out.add(row("fld_id", str(dep, "id"), "fld_name", str(dep, "name")));
            }
            return out;
        });
    }
}
