/*
 * Stand-in part: the time table, salary slip and syllabus calls of the school server's replacement (see
 * SchoolServer): getTeacherTimeTable, getTeacherSalarySlip, getSyllabusDetails and markScheduleComplete.
 * Data: "timeTable" (one row per staff, day and period of the current academic year), "salarySlips" (one
 * per staff, month and calendar year; totals are computed here) and "schedules" (with their "topics").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.SchoolData.DMY;
import static stubserver.SchoolData.date;
import static stubserver.SchoolData.objs;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class TimetableCalls implements SchoolServer.Calls {

    static final String[] EARNINGS = {"basic", "hra", "da", "allowance", "otherAllowances"};
    static final String[] DEDUCTIONS = {"tds", "pt", "pf", "lic", "society", "otherDeduction"};

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragment_TimeTable: userId (the staff member: staff send their own, management the one picked),
        // organisationId, branchId, userName, password. That staff member's periods in the current
        // academic year, in that organisation and branch, one element per period:
        // [{fld_Name, fld_period_no, timeTableDetails: [{fld_days, fld_std_name, fld_subject_name}]}]
        s.on("getTeacherTimeTable", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            String staffId = f.str("userId");
            if (!u.isManagement() && !staffId.equals(u.staffId())) throw new SchoolServer.Reject(403, "not_allowed");
            JsonObject staff = d.byId("staff", staffId);
            String year = str(d.currentAcademicYear(), "id");
            Map<Integer, List<Map<String, Object>>> periods = new TreeMap<>();
            for (JsonObject p : d.where("timeTable", "staffId", staffId)) {
                JsonObject std = d.byId("standards", str(p, "standardId"));
                if (!year.equals(str(p, "academicYearId")) || !f.str("organisationId").equals(str(std, "orgId"))
                        || !f.str("branchId").equals(str(std, "branchId"))) continue;
                String division = str(d.byId("divisions", str(p, "divisionId")), "name");
                periods.computeIfAbsent(Integer.valueOf(str(p, "period")), k -> new ArrayList<>())
                        .add(row("fld_days", str(p, "day"), "fld_std_name", str(std, "name") + " " + division,
                                "fld_subject_name", str(d.byId("subjects", str(p, "subjectId")), "name")));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Map<String, Object>>> e : periods.entrySet()) {
                out.add(row("fld_Name", str(staff, "name"), "fld_period_no", String.valueOf(e.getKey()), "timeTableDetails", e.getValue()));
            }
            return out;
        });

        // Fragment_SalarySlip: userId (staff: their own; management: the one picked), organisationId,
        // branchId, month "1".."12", year (staff: a calendar year; management: an academic year's name),
        // userName, password. The slip with its totals, or {} when there is none.
        s.on("getTeacherSalarySlip", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            String staffId = f.str("userId");
            if (!u.isManagement() && !staffId.equals(u.staffId())) throw new SchoolServer.Reject(403, "not_allowed");
            JsonObject staff = d.byId("staff", staffId);
            if (staff == null || !f.str("organisationId").equals(str(staff, "orgId"))
                    || !f.str("branchId").equals(str(staff, "branchId"))) return row();
            String month = f.str("month"), year = calendarYear(d, f.str("year"), month);
            JsonObject slip = null;
            for (JsonObject sl : d.where("salarySlips", "staffId", staffId)) {
                if (month.equals(str(sl, "month")) && year.equals(str(sl, "year"))) slip = sl;
            }
            if (slip == null) return row();
            long gross = sum(slip, EARNINGS), deduction = sum(slip, DEDUCTIONS);
            String name = str(staff, "name");
            int space = name.indexOf(' ');
            boolean titled = space > 0 && name.charAt(space - 1) == '.';   // "Mrs. Priya Joshi": title "Mrs."
            return row("fld_salary_id", str(slip, "id"),
                    "fld_title", titled ? name.substring(0, space) : "", "fld_Name", titled ? name.substring(space + 1) : name,
                    "fld_salary_date", str(slip, "salaryDate"), "fld_total_days", str(slip, "totalDays"),
                    "fld_present_days", str(slip, "presentDays"), "fld_absent_days", str(slip, "absentDays"),
                    "fld_leaves", str(slip, "leaves"), "fld_basic_amt", str(slip, "basic"), "fld_hra", str(slip, "hra"),
                    "fld_da", str(slip, "da"), "fld_allowance", str(slip, "allowance"),
                    "fld_other_allowances", str(slip, "otherAllowances"), "fld_gross_amt", String.valueOf(gross),
                    "fld_tds", str(slip, "tds"), "fld_pt", str(slip, "pt"), "fld_pf", str(slip, "pf"),
                    "fld_lic", str(slip, "lic"), "fld_society", str(slip, "society"),
                    "fld_other_deduction", str(slip, "otherDeduction"), "fld_total_deduction", String.valueOf(deduction),
                    "fld_net_amount", String.valueOf(gross - deduction));
        });

        // Fragment_SyllabusFilter: staffId, organisationId, branchId, medium, standardId, divId, subjectId
        // (a blank staffId or subjectId filters nothing; a management member's staffId sees every teacher's).
        // The matching schedules with their topics' current state:
        // [{fld_schedule_id, fld_Name, detailPlan: [{fld_schedule_detail_id, fld_schedule_date,
        //   fld_iscompleted "1"/"0", fld_topic_name, completedDate dd-MM-yyyy, fld_completed_date yyyy-MM-dd}]}]
        s.on("getSyllabusDetails", f -> {
            String staffId = f.str("staffId"), subjectId = f.str("subjectId");
            boolean everyone = staffId.isEmpty() || d.first("managementUsers", "staffId", staffId) != null;
            JsonObject std = d.byId("standards", f.str("standardId"));
            JsonObject div = d.byId("divisions", f.str("divId"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (std == null || div == null || !str(div, "standardId").equals(str(std, "id"))
                    || !f.str("organisationId").equals(str(std, "orgId")) || !f.str("branchId").equals(str(std, "branchId"))
                    || !f.str("medium").equals(str(std, "medium"))) return out;
            for (JsonObject sc : d.where("schedules", "divisionId", str(div, "id"))) {
                if (!everyone && !staffId.equals(str(sc, "staffId"))) continue;
                if (!subjectId.isEmpty() && !subjectId.equals(str(sc, "subjectId"))) continue;
                List<Map<String, Object>> plan = new ArrayList<>();
                for (JsonObject t : objs(sc, "topics")) {
                    boolean done = SchoolData.bool(t, "completed");
                    LocalDate completed = done ? date(str(t, "completedDate")) : null;
                    plan.add(row("fld_schedule_detail_id", str(t, "id"), "fld_schedule_date", str(t, "date"),
                            "fld_iscompleted", done ? "1" : "0", "fld_topic_name", str(t, "topic"),
                            "completedDate", completed == null ? "" : completed.format(DMY),
                            "fld_completed_date", completed == null ? "" : completed.toString()));
                }
                out.add(row("fld_schedule_id", str(sc, "id"), "fld_Name", str(sc, "name"), "detailPlan", plan));
            }
            return out;
        });

        // Fragment_CompleteSyllabus: staffId (the app's userId), scheduleJson: every row shown,
        // [{fld_schedule_id, fld_schedule_detail_id, fld_iscompleted "1"/"0", fld_completed_date yyyy-MM-dd
        // (absent or blank: kept, or today for a newly ticked topic), ...}]. The schedule's teacher or the
        // management may mark it. "success", or "failure" (nothing changed) for an unknown or foreign row.
        s.on("markScheduleComplete", f -> {
            String staffId = f.str("staffId");
            boolean management = d.byId("managementUsers", staffId) != null;
            JsonArray rows;
            try {
                rows = JsonParser.parseString(f.str("scheduleJson")).getAsJsonArray();
            } catch (RuntimeException e) {
                return "failure";
            }
            List<JsonObject[]> changes = new ArrayList<>();   // {topic, the row sent}
            for (JsonElement e : rows) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject sc = d.byId("schedules", str(sent, "fld_schedule_id"));
                JsonObject topic = null;
                for (JsonObject t : objs(sc, "topics")) if (str(t, "id").equals(str(sent, "fld_schedule_detail_id"))) topic = t;
                if (topic == null || (!management && !staffId.equals(str(sc, "staffId")))) return "failure";
                changes.add(new JsonObject[]{topic, sent});
            }
            for (JsonObject[] c : changes) {
                JsonObject topic = c[0];
                boolean done = "1".equals(str(c[1], "fld_iscompleted"));
                LocalDate on = date(str(c[1], "fld_completed_date"));
                if (on == null && done) on = SchoolData.bool(topic, "completed") ? date(str(topic, "completedDate")) : null;
                if (on == null && done) on = d.today();
                topic.addProperty("completed", done);
                topic.addProperty("completedDate", done ? on.format(DMY) : "");
            }
            return "success";
        });
    }

    /**
     * The calendar year of the month: the year itself, or, for an academic year's name, the year of
     * that month within the academic year (June 2026 to May 2027: Jan..May fall in 2027).
     */
    static String calendarYear(SchoolData d, String year, String month) {
        JsonObject academic = d.first("academicYears", "name", year);
        LocalDate from = date(str(academic, "from"));
        if (from == null) return year;
        int m;
        try {
            m = Integer.parseInt(month);
        } catch (NumberFormatException e) {
            return year;
        }
        return String.valueOf(m >= from.getMonthValue() ? from.getYear() : from.getYear() + 1);
    }

    static long sum(JsonObject row, String[] keys) {
        long total = 0;
        for (String k : keys) if (!str(row, k).isEmpty()) total += Long.parseLong(str(row, k));
        return total;
    }
}
