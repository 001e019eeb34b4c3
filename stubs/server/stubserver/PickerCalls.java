/*
 * Stand-in part: the generic picker calls of the school server's replacement (see SchoolServer), shared by
 * many filter screens: getStaff, getAcademicYear, getStandards, getSubjects, getDepartment and getStudents.
 * Each answers the fields of the app's model (Staff, AcademicYear, StandardsRetroResponse/Standards/Division,
 * Subject, Department, Student).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class PickerCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Staff pickers: orgId, branchId (time table: only these; salary, leave, notice: with userName,
        // password; material request: userName, password only). The staff of that organisation and
        // branch; with neither sent, of the user's organisation. [{fld_staff_id, fld_Name}]
        s.on("getStaff", f -> {
            SchoolServer.Login u = f.has("userName") ? s.requireLogin(f) : null;
            String orgId = f.str("orgId"), branchId = f.str("branchId");
            if (orgId.isEmpty() && branchId.isEmpty() && u != null) orgId = u.orgId();
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject st : d.table("staff")) {
                if (!orgId.isEmpty() && !orgId.equals(str(st, "orgId"))) continue;
                if (!branchId.isEmpty() && !branchId.equals(str(st, "branchId"))) continue;
                out.add(row("fld_staff_id", str(st, "id"), "fld_Name", str(st, "name")));
            }
            return out;
        });

        // Year pickers: userName, password. [{fld_Acyear_Id, fld_academic_year, fld_current_year "Yes"/"No"}]
        s.on("getAcademicYear", f -> {
            s.requireLogin(f);
            JsonObject current = d.currentAcademicYear();
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject y : d.table("academicYears")) {
                out.add(row("fld_Acyear_Id", str(y, "id"), "fld_academic_year", str(y, "name"),
                        "fld_current_year", y == current ? "Yes" : "No"));
            }
            return out;
        });

        // Standard pickers: organisationId, branchId, medium (some add userId, userName, password). The
        // standards of that organisation, branch and medium, each with its divisions:
        // {standerdetails: [{fld_std_id, fld_std_name, division: [{fld_div_id, fld_division}]}]}
        s.on("getStandards", f -> {
            String orgId = f.str("organisationId");
            if (f.has("userName") && orgId.isEmpty()) orgId = s.requireLogin(f).orgId();
            else if (f.has("userName")) s.requireLogin(f);
            List<Map<String, Object>> standards = new ArrayList<>();
            for (JsonObject std : d.table("standards")) {
                if (!orgId.equals(str(std, "orgId")) || !f.str("branchId").equals(str(std, "branchId"))
                        || !f.str("medium").equals(str(std, "medium"))) continue;
                List<Map<String, Object>> divisions = new ArrayList<>();
                for (JsonObject div : d.where("divisions", "standardId", str(std, "id"))) {
                    divisions.add(row("fld_div_id", str(div, "id"), "fld_division", str(div, "name")));
                }
                standards.add(row("fld_std_id", str(std, "id"), "fld_std_name", str(std, "name"), "division", divisions));
            }
            return row("standerdetails", standards);
        });

        // Subject pickers: organisationId, branchId, medium, standardId (marks: with userName, password).
        // The subjects taught in that standard ([] for none, e.g. the placeholder standard "0"):
        // [{fld_sub_id, fld_Name, fld_sub_group}]
        s.on("getSubjects", f -> {
            if (f.has("userName")) s.requireLogin(f);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject sub : d.table("subjects")) {
                boolean taught = false;
                JsonElement ids = sub.get("standardIds");
                if (ids != null && ids.isJsonArray()) {
                    for (JsonElement id : ids.getAsJsonArray()) taught |= id.getAsString().equals(f.str("standardId"));
                }
                if (taught) out.add(row("fld_sub_id", str(sub, "id"), "fld_Name", str(sub, "name"), "fld_sub_group", str(sub, "group")));
            }
            return out;
        });

        // Student pickers: userId, division (marks: with userName, password). The students of that
        // division by roll number: [{fld_Adm_Id, fld_Stud_Id, fld_Name}]
        s.on("getStudents", f -> {
            if (f.has("userName")) s.requireLogin(f);
            List<JsonObject> students = d.where("students", "divisionId", f.str("division"));
            students.sort(Comparator.comparingInt(st -> Integer.parseInt("0" + str(st, "rollNo"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject st : students) {
                out.add(row("fld_Adm_Id", str(st, "admNo"), "fld_Stud_Id", str(st, "id"), "fld_Name", str(st, "name")));
            }
            return out;
        });

        // Department pickers: nothing, or userName and password. The departments (of the user's
        // organisation when signed in). [{fld_id, fld_name}]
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
