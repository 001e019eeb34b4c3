/*
 * Stand-in part: the sign-in group of calls of the school server's replacement (see SchoolServer):
 * userLogin, forgotPassword, updateMobileInfo, fetchUserProfile, getOrganisation, changePassword,
 * getOrganisationAndBranches, and CheckUpdate's MobileAppCheckVersion.php.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.newRow;
import static stubserver.SchoolData.obj;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class SignInCalls implements SchoolServer.Calls {

    static final String[] FEATURES = {"Marks_Detail_Master", "Staff_Attendance_Master", "Material_Request_Master",
            "Student_Outstanding_Report", "Salary_Report", "Monthly_Collection_Report"};

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Act_Login: userName, password, loginType ("management" | "other").
        s.on("userLogin", f -> {
            String type = f.str("loginType");
            if (!type.equals("management") && !type.equals("other") && !type.equals("staff")) {
                return row("status", "failure", "message", "Please select a valid login type.!");
            }
            SchoolServer.Login u = s.login(f);
            if (u == null) return row("status", "failure", "message", "Invalid Username or Password.!");
            JsonObject st = u.staff;
            String orgId = u.orgId();
            JsonObject org = d.byId("organisations", orgId);
            JsonObject department = d.byId("departments", str(st, "departmentId"));
            String joining = str(st, "joiningDate");
            Map<String, Object> r = row(
                    "status", "success",
                    "loginType", u.type,
                    "fld_staff_id", u.staffId(),
                    "organisation", d.table("organisations").size() > 1 ? "Yes" : "No",
                    "branch", d.where("branches", "orgId", orgId).size() > 1 ? "Yes" : "No",
                    "fld_staff_name", str(st, "name"),
                    "fld_user_name", str(u.account, "userName"),
                    "fld_mobile_no", str(st, "mobile"),
                    "fld_email", str(st, "email"),
                    "fld_Date_Of_Birth", str(st, "dob"),
                    "fld_deparment", str(department, "name"),
                    "fld_deparment_id", str(department, "id"),
                    "fld_joining_date", joining,
                    "fld_joining_year", joining.length() >= 4 ? joining.substring(joining.length() - 4) : "",
                    "fld_designation_Name", str(st, "designation"),
                    "fld_address", str(st, "address"),
                    "Attendance_Type", str(st, "attendanceType"),
                    "isReportsAccessForClassTeachersOnly", str(st, "reportsAccess"),
                    "isClassTeacher", d.isClassTeacher(u.staffId()) ? "Yes" : "No");
            if (u.isManagement()) r.put("fld_id", u.userId());   // the app's userId for management
            JsonObject features = obj(org, "features");
            for (String k : FEATURES) r.put(k, str(features, k).isEmpty() ? "hide" : str(features, k));
            return r;
        });

        // Act_ForgetPassword: email or mobile. The login details go out by mail and SMS (kept in "outbox").
        s.on("forgotPassword", f -> {
            String email = f.str("email"), mobile = f.str("mobile");
            if (email.isEmpty() && mobile.isEmpty()) return "invalid_email";
            List<String[]> found = new ArrayList<>();   // {type, userName, password, staffId}
            for (JsonObject a : d.table("managementUsers")) {
                JsonObject st = d.byId("staff", str(a, "staffId"));
                if (matches(st, email, mobile)) found.add(new String[]{"management", str(a, "userName"), str(a, "password"), str(st, "id")});
            }
            for (JsonObject st : d.table("staff")) {
                if (!str(st, "userName").isEmpty() && matches(st, email, mobile)) {
                    found.add(new String[]{"staff", str(st, "userName"), str(st, "password"), str(st, "id")});
                }
            }
            if (found.isEmpty()) return "invalid_email";
            for (String[] login : found) {
                JsonObject st = d.byId("staff", login[3]);
                String text = "Your " + login[0] + " login: user name " + login[1] + ", password " + login[2];
                if (!str(st, "email").isEmpty()) d.insert("outbox", newRow("channel", "email", "to", str(st, "email"),
                        "date", d.todayText(), "subject", "Login details", "message", text));
                if (!str(st, "mobile").isEmpty()) d.insert("outbox", newRow("channel", "sms", "to", str(st, "mobile"),
                        "date", d.todayText(), "message", text));
            }
            return "mail_send_successfully";
        });

        // Act_Home: userName, password, userId, fcmId, mobileInfo, loginType. Kept on the account.
        s.on("updateMobileInfo", f -> {
            SchoolServer.Login u = s.requireLogin(f, "failure");
            if (!f.str("userId").isEmpty() && !f.str("userId").equals(u.userId())) return "failure";
            u.account.add("device", newRow("mobileInfo", f.str("mobileInfo"), "fcmId", f.str("fcmId"),
                    "updated", d.todayText()));
            return "success";
        });

        // Profiles: staffId, userName, password, loginType. Staff see their own; management anyone's.
        s.on("fetchUserProfile", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            String staffId = f.str("staffId").isEmpty() ? u.staffId() : f.str("staffId");
            if (!u.isManagement() && !staffId.equals(u.staffId())) throw new SchoolServer.Reject(403, "not_allowed");
            JsonObject st = d.byId("staff", staffId);
            if (st == null) throw new SchoolServer.Reject(404, "no_such_staff");
            return row(
                    "fld_staff_name", str(st, "name"),
                    "fld_mobile_no", str(st, "mobile"),
                    "fld_email", str(st, "email"),
                    "fld_Date_Of_Birth", str(st, "dob"),
                    "fld_deparment", d.departmentName(str(st, "departmentId")),
                    "fld_joining_date", str(st, "joiningDate"),
                    "fld_designation_Name", str(st, "designation"),
                    "fld_address", str(st, "address"),
                    "fld_Sign_photo", str(st, "photo"));
        });

        // Fragment_TeacherProfile: userId, userName, password. The user's organisation and branch.
        s.on("getOrganisation", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            return row("orgName", d.orgName(u.orgId()), "branchName", d.branchName(u.branchId()));
        });

        // Fragment_ChangePassword: userId, userName, password (stored), oldPassword, newPassword, loginType.
        s.on("changePassword", f -> {
            SchoolServer.Login u = s.requireLogin(f, "failure");
            if (!f.str("userId").isEmpty() && !f.str("userId").equals(u.userId())) return "failure";
            String current = str(u.account, "password");
            String oldPassword = f.str("oldPassword"), newPassword = f.str("newPassword");
            if (!oldPassword.equals(current)) return "old_pass_not_match";
            if (newPassword.equals(oldPassword)) return "old_password_same_new_password";
            if (newPassword.isEmpty()) return "failure";
            u.account.addProperty("password", newPassword);
            return "success";
        });

        // Filters: userId, userName, password, isMultiOrganisation, isMultiBranch, loginType.
        // Multi-organisation: [{fld_id, fld_organaisation_name, branch:[{fld_branch_id, fld_branch_code}]}];
        // otherwise the bare branch array. Management get all branches of their organisation, staff their own.
        s.on("getOrganisationAndBranches", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            boolean multiOrg = "true".equals(f.str("isMultiOrganisation"));
            List<Map<String, Object>> orgs = new ArrayList<>();
            List<Map<String, Object>> allBranches = new ArrayList<>();
            for (JsonObject org : d.table("organisations")) {
                if (!u.isManagement() && !str(org, "id").equals(u.orgId())) continue;
                List<Map<String, Object>> branches = new ArrayList<>();
                for (JsonObject b : d.where("branches", "orgId", str(org, "id"))) {
                    if (!u.isManagement() && !str(b, "id").equals(u.branchId())) continue;
                    branches.add(row("fld_branch_id", str(b, "id"), "fld_branch_code", str(b, "code")));
                }
                orgs.add(row("fld_id", str(org, "id"), "fld_organaisation_name", str(org, "name"), "branch", branches));
                if (str(org, "id").equals(u.orgId())) allBranches.addAll(branches);
            }
            return multiOrg ? orgs : allBranches;
        });

        // CheckUpdate: POST http://updates.example/mobileapp/MobileAppCheckVersion.php?action=checkUpdate,
        // packageName. Answers "<latest versionName>#<1 when the update is mandatory, else 0>".
        s.onPath("/mobileapp/MobileAppCheckVersion.php", f -> {
            if (!"checkUpdate".equals(f.str("action"))) throw new SchoolServer.Reject(400, "unknown_action");
            JsonObject v = d.first("appVersions", "packageName", f.str("packageName"));
            if (v == null) return "";
            return str(v, "versionName") + "#" + (SchoolData.bool(v, "strictUpdate") ? "1" : "0");
        });
    }

    private static boolean matches(JsonObject staff, String email, String mobile) {
        if (staff == null) return false;
        return (!email.isEmpty() && email.equalsIgnoreCase(str(staff, "email")))
                || (!mobile.isEmpty() && mobile.equals(str(staff, "mobile")));
    }
}
