/*
 * Stand-in part: the list screens' calls of the school server's replacement (see SchoolServer):
 * getHolidayList, getNoticeList, getNotification, getFeedback, getBirthadayList, sendBirthdayMessage,
 * getCommity and getGuestReviews.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.byDate;
import static stubserver.SchoolData.date;
import static stubserver.SchoolData.newRow;
import static stubserver.SchoolData.objs;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class ListCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragment_HolidayList: userId, userName, password. The current academic year's holidays of the
        // user's organisation (staff: those of all branches and of their own branch), oldest first.
        s.on("getHolidayList", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            JsonObject year = d.currentAcademicYear();
            LocalDate from = date(str(year, "from")), to = date(str(year, "to"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : d.where("holidays", "orgId", u.orgId())) {
                String branch = str(h, "branchId");
                if (!u.isManagement() && !branch.isEmpty() && !branch.equals(u.branchId())) continue;
                LocalDate day = date(str(h, "date"));
                if (day == null || (from != null && day.isBefore(from)) || (to != null && day.isAfter(to))) continue;
                rows.add(h);
            }
            rows.sort(byDate("date"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject h : rows) out.add(row("fld_hdate", str(h, "date"), "fld_holy_desc", str(h, "description")));
            return out;
        });

        // getNoticeList has two callers, told apart by the keys sent:
        // - Fragment_NoticeList (staff): userId, departmentId, userName, password. Shown notices of the
        //   user's organisation addressed to them or to their department (in their branch), newest first.
        // - Fragment_MangementNotice: orgId, branchId, sendType, sendTo, userName, password, loginType. Notices
        //   of that organisation/branch sent that way ("Individual"/"Department"), to that staff member or
        //   department ("" = all), each with fld_Name = the staff or department name.
        // Notices are rows {date, title, message, sendTo, staffDeptId, showNotice, orgId, branchId, userId},
        // the fields addStaffNotice sends.
        s.on("getNoticeList", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            List<JsonObject> rows = new ArrayList<>();
            boolean search = f.has("sendType") || f.has("orgId");
            if (search) {
                if (!u.isManagement()) throw new SchoolServer.Reject(403, "not_allowed");
                for (JsonObject n : d.table("notices")) {
                    if (!f.str("orgId").isEmpty() && !f.str("orgId").equals(str(n, "orgId"))) continue;
                    if (!f.str("branchId").isEmpty() && !f.str("branchId").equals(str(n, "branchId"))) continue;
                    String type = f.str("sendType");
                    if ((type.equals("Individual") || type.equals("Department")) && !type.equals(str(n, "sendTo"))) continue;
                    if (!f.str("sendTo").isEmpty() && !f.str("sendTo").equals(str(n, "staffDeptId"))) continue;
                    rows.add(n);
                }
            } else {
                String staffId = u.staffId();
                String departmentId = u.departmentId();
                for (JsonObject n : d.where("notices", "orgId", u.orgId())) {
                    if ("hide".equalsIgnoreCase(str(n, "showNotice"))) continue;
                    boolean toMe = "Individual".equals(str(n, "sendTo")) && staffId.equals(str(n, "staffDeptId"));
                    boolean toMyDepartment = "Department".equals(str(n, "sendTo")) && departmentId.equals(str(n, "staffDeptId"))
                            && (str(n, "branchId").isEmpty() || str(n, "branchId").equals(u.branchId()));
                    if (toMe || toMyDepartment) rows.add(n);
                }
            }
            rows.sort(byDate("date"));
            Collections.reverse(rows);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject n : rows) {
                Map<String, Object> r = row("fld_msg_date", str(n, "date"), "fld_title", str(n, "title"),
                        "fld_message", str(n, "message"));
                if (search) {
                    r.put("fld_Name", "Individual".equals(str(n, "sendTo")) ? d.staffName(str(n, "staffDeptId"))
                            : d.departmentName(str(n, "staffDeptId")));
                }
                out.add(r);
            }
            return out;
        });

        // Fragment_Notification: loginType, userId, userName, password, departmentId. Notifications of the
        // user's organisation for their kind of user, to everyone of that kind, to them, or to their
        // department; newest first.
        s.on("getNotification", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : d.where("notifications", "orgId", u.orgId())) {
                if (!str(n, "loginType").isEmpty() && !str(n, "loginType").equals(u.type)) continue;
                if (!str(n, "userId").isEmpty() && !str(n, "userId").equals(u.userId())) continue;
                if (!str(n, "departmentId").isEmpty() && !str(n, "departmentId").equals(u.departmentId())) continue;
                rows.add(n);
            }
            rows.sort(byDate("date"));
            Collections.reverse(rows);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject n : rows) {
                out.add(row("fld_notification_title", str(n, "title"), "fld_notification_message", str(n, "message"),
                        "fld_created_date", str(n, "date")));
            }
            return out;
        });

        // Fragement_Feedback: userId, userName, password, loginType. Staff: feedback addressed to them;
        // management: all of their organisation's, with the teacher's name. Newest first.
        s.on("getFeedback", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject fb : d.table("feedback")) {
                JsonObject teacher = d.byId("staff", str(fb, "staffId"));
                if (u.isManagement() ? !str(teacher, "orgId").equals(u.orgId()) : !str(fb, "staffId").equals(u.staffId())) continue;
                rows.add(fb);
            }
            rows.sort(byDate("date"));
            Collections.reverse(rows);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject fb : rows) {
                Map<String, Object> r = row("fld_send_date", str(fb, "date"), "fld_feedback", str(fb, "feedback"),
                        "fld_send_by_name", d.studentName(str(fb, "studentId")));
                if (u.isManagement()) r.put("staffName", d.staffName(str(fb, "staffId")));
                out.add(r);
            }
            return out;
        });

        // Fragment_Birthday_List: sends nothing. Everyone whose birthday (day and month) is today.
        s.on("getBirthadayList", f -> {
            List<Map<String, Object>> staff = new ArrayList<>();
            for (JsonObject st : birthdaysToday(d, "staff")) {
                staff.add(row("fld_Name", str(st, "name"), "fld_Mobile_No", str(st, "mobile"),
                        "fld_Date_Of_Birth", str(st, "dob"), "fld_designation_Name", str(st, "designation"),
                        "fld_organaisation_name", d.orgName(str(st, "orgId")), "fld_branch_code", d.branchCode(str(st, "branchId"))));
            }
            List<Map<String, Object>> students = new ArrayList<>();
            for (JsonObject sd : birthdaysToday(d, "students")) {
                JsonObject division = d.divisionOf(sd);
                JsonObject standard = d.standardOf(division);
                students.add(row("fld_Name", str(sd, "name"), "fld_Mobile_No", str(sd, "mobile"),
                        "fld_Date_Of_Birth", str(sd, "dob"), "fld_medium", str(standard, "medium"),
                        "fld_std_name", str(standard, "name"), "fld_division", str(division, "name"),
                        "fld_organaisation_name", d.orgName(str(standard, "orgId"))));
            }
            return row("staffBdayList", staff, "studentBdayList", students);
        });

        // Fragment_Birthday_List's SMS icon: sends nothing, so no recipient can be chosen (the app's gap).
        // The server wishes everyone with a birthday today who has a mobile number, by SMS kept in "outbox";
        // "failure" when there is nobody to wish.
        s.on("sendBirthdayMessage", f -> {
            int sent = 0;
            for (String table : new String[]{"staff", "students"}) {
                for (JsonObject p : birthdaysToday(d, table)) {
                    if (str(p, "mobile").isEmpty()) continue;
                    d.insert("outbox", newRow("channel", "sms", "to", str(p, "mobile"), "date", d.todayText(),
                            "message", "Happy Birthday, " + str(p, "name") + "! Best wishes from your school."));
                    sent++;
                }
            }
            return sent > 0 ? "success" : "failure";
        });

        // Fragment_CommityDetails: sends nothing. Every committee with its members as parallel arrays;
        // staff members take their name, designation and photo from their staff row.
        s.on("getCommity", f -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject c : d.table("committees")) {
                List<String> names = new ArrayList<>(), designations = new ArrayList<>(), types = new ArrayList<>(), images = new ArrayList<>();
                for (JsonObject m : objs(c, "members")) {
                    JsonObject st = d.byId("staff", str(m, "staffId"));
                    names.add(st != null ? str(st, "name") : str(m, "name"));
                    designations.add(st != null ? str(st, "designation") : str(m, "designation"));
                    images.add(st != null ? str(st, "photo") : str(m, "photo"));
                    types.add(str(m, "role"));
                }
                out.add(row("fld_commity_name", str(c, "name"), "fld_organaisation_name", d.orgName(str(c, "orgId")),
                        "fld_branch_code", d.branchCode(str(c, "branchId")),
                        "fld_member_name", names, "fld_designation", designations, "fld_type", types, "fld_img", images));
            }
            return out;
        });

        // Fragment_GuestReview: sends nothing. Every guest review, newest first, with its pictures
        // (file names under upload/review/).
        s.on("getGuestReviews", f -> {
            List<JsonObject> rows = d.table("guestReviews");
            rows.sort(byDate("date"));
            Collections.reverse(rows);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject g : rows) {
                List<Map<String, Object>> files = new ArrayList<>();
                for (JsonObject file : objs(g, "files")) {
                    if (str(file, "file").isEmpty()) continue;
                    files.add(row("fld_type", str(file, "type"), "fld_file", str(file, "file")));
                }
                out.add(row("fld_review_date", str(g, "date"),
                        "fld_academic_year", str(d.byId("academicYears", str(g, "academicYearId")), "name"),
                        "fld_guest_name", str(g, "guestName"), "fld_organaisation_name", d.orgName(str(g, "orgId")),
                        "fld_branch_code", d.branchCode(str(g, "branchId")), "fld_guest_review", str(g, "review"),
                        "reviewDetails", files));
            }
            return out;
        });
    }

    /** Rows of the table whose date of birth has today's day and month. */
    static List<JsonObject> birthdaysToday(SchoolData d, String table) {
        LocalDate today = d.today();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : d.table(table)) {
            LocalDate dob = date(str(p, "dob"));
            if (dob != null && dob.getMonthValue() == today.getMonthValue() && dob.getDayOfMonth() == today.getDayOfMonth()) {
                rows.add(p);
            }
        }
        return rows;
    }
}
