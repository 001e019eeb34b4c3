/*
 * Stand-in part: the attendance group of calls of the school server's replacement (see SchoolServer):
 * getStaffAttendanceList, getStaffForAttendance, addStaffAttendance, getStudentAttendanceList,
 * getDivisionForClassteacher, getStudentsForAttendanceEntry, addAttendance,
 * getStandardDivisionsForSubjectwiseAttendance and getSubjectsForStandardwiseAttendance.
 * Its tables: staffAttendance {staffId, date, status "P" | "A" | "1/2 P", dayType "first" | "second" | "",
 * lateMark "Late" | ""}; studentAttendance {studentId, date, subjectId ("" = the day's attendance),
 * status "P" | "A", markedBy (the userId that saved it)}; subjectwiseTimeTable {academicYearId, staffId,
 * divisionId, subjectId}, the classes a subject-wise teacher takes. Dates are kept as dd-MM-yyyy.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.SchoolData.DMY;
import static stubserver.SchoolData.byDate;
import static stubserver.SchoolData.date;
import static stubserver.SchoolData.newRow;
import static stubserver.SchoolData.objects;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class AttendanceCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragment_Self_Attendance: userId (the staff id) and academicYear (a calendar year); no login.
        // Fragment_StaffAttendance (management): userId, userName, password, loginType, academicYear.
        // One row per month of that year with saved days (and, for the management, per staff member of
        // the organisation, each with fld_Name), months in order. "1/2 P" counts half present, half absent.
        s.on("getStaffAttendanceList", f -> {
            List<JsonObject> staff = new ArrayList<>();
            boolean all = false;
            if (f.has("userName")) {
                SchoolServer.Login u = s.requireLogin(f);
                all = u.isManagement();
                if (all) staff.addAll(d.where("staff", "orgId", u.orgId()));
                else staff.add(u.staff);
            } else {
                JsonObject st = d.byId("staff", f.str("userId"));
                if (st == null) throw new SchoolServer.Reject(401, "invalid_user");
                staff.add(st);
            }
            staff.sort(Comparator.comparing(st -> str(st, "name")));
            int year = f.str("academicYear").matches("\\d{4}") ? Integer.parseInt(f.str("academicYear")) : -1;
            List<Map<String, Object>> out = new ArrayList<>();
            for (int month = 1; month <= 12; month++) {
                for (JsonObject st : staff) {
                    List<JsonObject> days = new ArrayList<>();
                    for (JsonObject a : d.where("staffAttendance", "staffId", str(st, "id"))) {
                        LocalDate day = date(str(a, "date"));
                        if (day != null && day.getYear() == year && day.getMonthValue() == month) days.add(a);
                    }
                    if (days.isEmpty()) continue;
                    days.sort(byDate("date"));
                    double present = 0, absent = 0;
                    List<Map<String, Object>> daily = new ArrayList<>();
                    for (JsonObject a : days) {
                        String status = str(a, "status");
                        double p = status.equals("P") ? 1 : status.equals("1/2 P") ? 0.5 : 0;
                        present += p;
                        absent += 1 - p;
                        daily.add(row("fld_AttDate", str(a, "date"), "fld_PresentStatus", status));
                    }
                    Map<String, Object> r = row("month", Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                            "totalPresentDay", count(present), "totalAbsentDay", count(absent), "dailyAttendance", daily);
                    if (all) r.put("fld_Name", str(st, "name"));
                    out.add(r);
                }
            }
            return out;
        });

        // Fragment_AddStaffAttendance (management): userName, password, orgId, branchId, departmentId ("" =
        // all), attendanceDate (dd-MM-yyyy). The branch's staff with that day's saved status, day type and
        // late mark; a day not yet saved shows Present. fld_PresentStatusId starts equal to the status
        // (the screen writes its edits there) and fld_staff_id comes back with the rows.
        s.on("getStaffForAttendance", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            if (!u.isManagement()) throw new SchoolServer.Reject(403, "not_allowed");
            String day = dmy(f.str("attendanceDate"));
            String orgId = f.str("orgId").isEmpty() ? u.orgId() : f.str("orgId");
            List<Map<String, Object>> out = new ArrayList<>();
            if (day.isEmpty()) return out;
            for (JsonObject st : d.where("staff", "branchId", f.str("branchId"))) {
                if (!str(st, "orgId").equals(orgId)) continue;
                if (!f.str("departmentId").isEmpty() && !f.str("departmentId").equals(str(st, "departmentId"))) continue;
                JsonObject a = staffDay(d, str(st, "id"), day);
                String status = a == null ? "P" : str(a, "status");
                out.add(row("fld_staff_id", str(st, "id"), "fld_Name", str(st, "name"),
                        "fld_department_name", d.departmentName(str(st, "departmentId")),
                        "fld_PresentStatus", status, "fld_PresentStatusId", status,
                        "fld_daytype", str(a, "dayType"), "fld_latemark", str(a, "lateMark")));
            }
            return out;
        });

        // Fragment_AddStaffAttendance's Add: userName, password, userId, organisationId, branchId,
        // attendanceDate, jsonArray (the rows above as edited: fld_PresentStatusId "P" | "A" | "1/2 P",
        // fld_daytype, fld_latemark "Late" | ""). Saves one day per staff member of the branch, replacing
        // what was saved; "failure" when nothing could be saved.
        s.on("addStaffAttendance", f -> {
            SchoolServer.Login u = s.requireLogin(f, "failure");
            String day = dmy(f.str("attendanceDate"));
            if (!u.isManagement() || day.isEmpty()) return "failure";
            int saved = 0;
            for (JsonObject e : objects(f.str("jsonArray"))) {
                JsonObject st = d.byId("staff", str(e, "fld_staff_id"));
                if (st == null || !str(st, "branchId").equals(f.str("branchId")) || !str(st, "orgId").equals(u.orgId())) continue;
                String status = str(e, "fld_PresentStatusId").isEmpty() ? str(e, "fld_PresentStatus") : str(e, "fld_PresentStatusId");
                String dayType = str(e, "fld_daytype");
                if (!Arrays.asList("P", "A", "1/2 P").contains(status)) continue;
                if (status.equals("1/2 P") && !dayType.equals("first") && !dayType.equals("second")) continue;
                JsonObject a = staffDay(d, str(st, "id"), day);
                if (a == null) a = d.insert("staffAttendance", newRow("staffId", str(st, "id"), "date", day));
                a.addProperty("status", status);
                a.addProperty("dayType", status.equals("1/2 P") ? dayType : "");
                a.addProperty("lateMark", str(e, "fld_latemark").isEmpty() ? "" : "Late");
                saved++;
            }
            return saved > 0 ? "success" : "failure";
        });

        // Fragment_Student_Attendance: userId, userName, password, organisationId, branchId, medium,
        // standardId, divisionId, date (dd-MM-yyyy). The day's attendance saved for that class, one row per
        // student marked, by roll number: {dailyAttendance: [{fld_Roll_No, fld_Name, fld_PresentStatus}]}.
        s.on("getStudentAttendanceList", f -> {
            s.requireLogin(f);
            JsonObject division = division(d, f);
            String day = dmy(f.str("date"));
            List<Map<String, Object>> rows = new ArrayList<>();
            if (division != null && !day.isEmpty()) {
                for (JsonObject st : students(d, division)) {
                    JsonObject mark = studentDay(d, str(st, "id"), day, "");
                    if (mark != null) rows.add(row("fld_Roll_No", str(st, "rollNo"), "fld_Name", str(st, "name"),
                            "fld_PresentStatus", str(mark, "status")));
                }
            }
            return row("dailyAttendance", rows);
        });

        // Fragment_AddStudentAttendance (CLASS_TEACHERS access): userName, password, staffId, orgId,
        // branchId, medium. The classes of that branch and medium whose class teacher is staffId.
        s.on("getDivisionForClassteacher", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            String staffId = f.str("staffId");
            if (!u.isManagement() && !staffId.equals(u.staffId())) throw new SchoolServer.Reject(403, "not_allowed");
            List<JsonObject> divisions = new ArrayList<>();
            for (JsonObject div : d.where("divisions", "classTeacherId", staffId)) {
                if (inFilter(d.standardOf(div), f.str("orgId"), f.str("branchId"), f.str("medium"))) divisions.add(div);
            }
            return standardRows(d, divisions);
        });

        // Fragment_AddStudentAttendance / Fragment_AddSubjectwiseAttendanceFilter: userId, userName,
        // password, organisationId, branchId, medium, standardId, divisionId, attendanceDate (yyyy-MM-dd),
        // and subjectId from the subject-wise filter. The class's students by roll number, each with the
        // mark saved for that day (and subject), if any; fld_Stud_Id comes back with addAttendance.
        s.on("getStudentsForAttendanceEntry", f -> {
            s.requireLogin(f);
            JsonObject division = division(d, f);
            String day = dmy(f.str("attendanceDate"));
            String subjectId = f.str("subjectId");
            List<Map<String, Object>> out = new ArrayList<>();
            if (division == null || day.isEmpty() || (!subjectId.isEmpty() && d.byId("subjects", subjectId) == null)) return out;
            for (JsonObject st : students(d, division)) {
                Map<String, Object> r = row("fld_Stud_Id", str(st, "id"), "fld_Roll_No", str(st, "rollNo"), "fld_Name", str(st, "name"));
                JsonObject mark = studentDay(d, str(st, "id"), day, subjectId);
                if (mark != null) r.put("fld_PresentStatus", str(mark, "status"));
                out.add(r);
            }
            return out;
        });

        // Fragment_AddStudentAttendanceList: userId, organisationId, branchId, medium, standardId,
        // divisionId, attendanceDate, subjectId ("" for the day's attendance) and jsonArray (the rows above
        // with fld_PresentStatus "P" | "A"); no login. Saves each marked student of the class, replacing
        // that day's (and subject's) mark; "failure" when nothing could be saved.
        s.on("addAttendance", f -> {
            String userId = f.str("userId");
            if (d.byId("staff", userId) == null && d.byId("managementUsers", userId) == null) return "failure";
            JsonObject division = division(d, f);
            String day = dmy(f.str("attendanceDate"));
            String subjectId = f.str("subjectId");
            if (division == null || day.isEmpty() || (!subjectId.isEmpty() && d.byId("subjects", subjectId) == null)) return "failure";
            int saved = 0;
            for (JsonObject e : objects(f.str("jsonArray"))) {
                JsonObject st = d.byId("students", str(e, "fld_Stud_Id"));
                String status = str(e, "fld_PresentStatus");
                if (st == null || !str(st, "divisionId").equals(str(division, "id")) || !(status.equals("P") || status.equals("A"))) continue;
                JsonObject mark = studentDay(d, str(st, "id"), day, subjectId);
                if (mark == null) mark = d.insert("studentAttendance", newRow("studentId", str(st, "id"), "date", day, "subjectId", subjectId));
                mark.addProperty("status", status);
                mark.addProperty("markedBy", userId);
                saved++;
            }
            return saved > 0 ? "success" : "failure";
        });

        // Fragment_AddSubjectwiseAttendanceFilter: userName, password, staffId (the app's userId), orgId,
        // branchId, medium, academicYrId. The classes on the teacher's time table of that year, after a
        // "Select Standard" entry (the screen reads a list of one as "no time table"). Branch, medium and
        // organisation narrow the list when the screen has them (it asks as soon as the year arrives).
        s.on("getStandardDivisionsForSubjectwiseAttendance", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            if (!f.str("staffId").equals(u.userId())) throw new SchoolServer.Reject(403, "not_allowed");
            List<JsonObject> divisions = new ArrayList<>();
            for (JsonObject t : timeTable(d, u.staffId(), f.str("academicYrId"))) {
                JsonObject div = d.byId("divisions", str(t, "divisionId"));
                if (div != null && !divisions.contains(div) && inFilter(d.standardOf(div), f.str("orgId"), f.str("branchId"), f.str("medium"))) {
                    divisions.add(div);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(row("fld_std_id", "", "fld_std_name", "Select Standard",
                    "division", Arrays.asList(row("fld_div_id", "", "fld_division", "Select Division"))));
            out.addAll(standardRows(d, divisions));
            return out;
        });

        // The same filter on a division: the same keys plus stdId and divId ("0" before any choice). The
        // subjects the teacher takes there in that year.
        s.on("getSubjectsForStandardwiseAttendance", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            if (!f.str("staffId").equals(u.userId())) throw new SchoolServer.Reject(403, "not_allowed");
            JsonObject div = d.byId("divisions", f.str("divId"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (div == null || !str(div, "standardId").equals(f.str("stdId"))) return out;
            for (JsonObject t : timeTable(d, u.staffId(), f.str("academicYrId"))) {
                JsonObject subject = d.byId("subjects", str(t, "subjectId"));
                if (subject != null && str(t, "divisionId").equals(str(div, "id"))) {
                    out.add(row("fld_sub_id", str(subject, "id"), "fld_Name", str(subject, "name")));
                }
            }
            return out;
        });
    }

    /** Standards with their divisions, in the order of the standards and divisions tables. */
    static List<Map<String, Object>> standardRows(SchoolData d, List<JsonObject> divisions) {
        Map<String, List<Map<String, Object>>> byStandard = new LinkedHashMap<>();
        for (JsonObject std : d.table("standards")) {
            for (JsonObject div : d.where("divisions", "standardId", str(std, "id"))) {
                if (!divisions.contains(div)) continue;
                byStandard.computeIfAbsent(str(std, "id"), k -> new ArrayList<>())
                        .add(row("fld_div_id", str(div, "id"), "fld_division", str(div, "name")));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byStandard.entrySet()) {
            out.add(row("fld_std_id", e.getKey(), "fld_std_name", str(d.byId("standards", e.getKey()), "name"),
                    "division", e.getValue()));
        }
        return out;
    }

    /** Whether the standard is of the organisation, branch and medium given; an empty or unknown value passes. */
    static boolean inFilter(JsonObject standard, String orgId, String branchId, String medium) {
        if (standard == null) return false;
        boolean knownMedium = Arrays.asList("Marathi", "Semi-English", "English").contains(medium);
        return (orgId.isEmpty() || orgId.equals(str(standard, "orgId")))
                && (branchId.isEmpty() || branchId.equals(str(standard, "branchId")))
                && (!knownMedium || medium.equals(str(standard, "medium")));
    }

    /** The division the request names, when it belongs to the standard it names; or null. */
    private static JsonObject division(SchoolData d, SchoolServer.Form f) {
        JsonObject div = d.byId("divisions", f.str("divisionId"));
        return div != null && str(div, "standardId").equals(f.str("standardId")) ? div : null;
    }

    private static List<JsonObject> students(SchoolData d, JsonObject division) {
        List<JsonObject> rows = d.where("students", "divisionId", str(division, "id"));
        rows.sort(Comparator.comparingInt(st -> str(st, "rollNo").matches("\\d{1,9}") ? Integer.parseInt(str(st, "rollNo")) : Integer.MAX_VALUE));
        return rows;
    }

    private static List<JsonObject> timeTable(SchoolData d, String staffId, String academicYearId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : d.where("subjectwiseTimeTable", "staffId", staffId)) {
            if (str(t, "academicYearId").equals(academicYearId)) rows.add(t);
        }
        return rows;
    }

    private static JsonObject staffDay(SchoolData d, String staffId, String day) {
        for (JsonObject a : d.where("staffAttendance", "staffId", staffId)) if (str(a, "date").equals(day)) return a;
        return null;
    }

    private static JsonObject studentDay(SchoolData d, String studentId, String day, String subjectId) {
        for (JsonObject a : d.where("studentAttendance", "studentId", studentId)) {
            if (str(a, "date").equals(day) && str(a, "subjectId").equals(subjectId)) return a;
        }
        return null;
    }

    /** A dd-MM-yyyy or yyyy-MM-dd date as dd-MM-yyyy, or "". */
    private static String dmy(String text) {
        LocalDate day = date(text);
        return day == null ? "" : day.format(DMY);
    }

    /** "3" or "2.5". */
    private static String count(double days) {
        return days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days);
    }
}
