/*
 * Stand-in part: the marks group of calls of the school server's replacement (see SchoolServer):
 * getExamGroup, getStudentMarks, getExamPassingMarksDetails and addStudentMarks.
 * Its tables: examGroups {academicYearId, name, standardIds}; exams {examGroupId, divisionId, subjectId,
 * date, marksType "Marks" | "Grade", declared (results declared: marks can no longer change), outOf and
 * passing {component: marks}, attendance {studentId: "P" | "A"}}; examMarks {examId, studentId, marks
 * {component: marks}, totalMarks, percentage, result, grade, remark, markShow, height, weight}.
 * Components, by the app's field names (fld_<component>_marks, _outof, _passing): obser, oral, exercise,
 * activity, project, obtext, exam, other, practicle, written, notebook, sub_enrich; and grace (no passing).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.bool;
import static stubserver.SchoolData.date;
import static stubserver.SchoolData.newRow;
import static stubserver.SchoolData.obj;
import static stubserver.SchoolData.objects;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class MarksCalls implements SchoolServer.Calls {

    /** The components, and the names addStudentMarks gives their limits (passing<Name>, outOf<Name>). */
    static final String[] COMPONENTS = {"obser", "oral", "exercise", "activity", "project", "obtext", "exam", "other",
            "practicle", "written", "notebook", "sub_enrich"};
    static final String[] PARAM_NAMES = {"Observe", "Oral", "Exercise", "Activity", "Project", "OpenB", "ExamAss", "Others",
            "OralPract", "Written", "Notebook", "SubEnrich"};
    /** The components the marks view has columns for. */
    static final int VIEW_COLUMNS = 10;

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragment_StudentMarks / Fragment_AddStudentMarksFilter: userName, password, stdId, division,
        // academicYearId. The exam groups of that year for the division's standard ([] for the
        // placeholder "0"): [{fld_group_id, fld_group_name}]
        s.on("getExamGroup", f -> {
            s.requireLogin(f);
            JsonObject div = d.byId("divisions", f.str("division"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (div == null || !str(div, "standardId").equals(f.str("stdId"))) return out;
            for (JsonObject g : d.where("examGroups", "academicYearId", f.str("academicYearId"))) {
                if (contains(g, "standardIds", f.str("stdId"))) out.add(row("fld_group_id", str(g, "id"), "fld_group_name", str(g, "name")));
            }
            return out;
        });

        // Fragment_StudentMarks: userId, userName, password, organisationId, branchId, medium,
        // standardId, divisionId, examGroupId ("" = every group of the year), studentId ("0" = the
        // whole division), subjectId ("" = all), academicYrId. One row per student and exam with saved
        // marks, by roll number and then exam date: [{stud_name, fld_Name (subject), fld_exam_date,
        // fld_<component>_marks, scoredMarks, totalOutOfMarks (without grace), fld_result}]
        s.on("getStudentMarks", f -> {
            s.requireLogin(f);
            JsonObject div = division(d, f);
            List<Map<String, Object>> out = new ArrayList<>();
            if (div == null) return out;
            List<JsonObject> exams = new ArrayList<>();
            for (JsonObject exam : d.where("exams", "divisionId", str(div, "id"))) {
                JsonObject group = d.byId("examGroups", str(exam, "examGroupId"));
                if (!f.str("examGroupId").isEmpty() && !f.str("examGroupId").equals(str(group, "id"))) continue;
                if (!f.str("academicYrId").isEmpty() && !f.str("academicYrId").equals(str(group, "academicYearId"))) continue;
                if (!f.str("subjectId").isEmpty() && !f.str("subjectId").equals(str(exam, "subjectId"))) continue;
                exams.add(exam);
            }
            exams.sort(SchoolData.byDate("date"));
            String studentId = f.str("studentId");
            for (JsonObject st : students(d, str(div, "id"))) {
                if (!studentId.isEmpty() && !studentId.equals("0") && !studentId.equals(str(st, "id"))) continue;
                for (JsonObject exam : exams) {
                    JsonObject m = saved(d, exam, str(st, "id"));
                    if (m == null) continue;
                    Map<String, Object> r = row("stud_name", str(st, "name"), "fld_Name", str(d.byId("subjects", str(exam, "subjectId")), "name"),
                            "fld_exam_date", str(exam, "date"));
                    for (int i = 0; i < VIEW_COLUMNS; i++) r.put("fld_" + COMPONENTS[i] + "_marks", str(obj(m, "marks"), COMPONENTS[i]));
                    r.put("scoredMarks", str(m, "totalMarks"));
                    r.put("totalOutOfMarks", maxTotal(exam));
                    r.put("fld_result", str(m, "result"));
                    out.add(r);
                }
            }
            return out;
        });

        // Fragment_AddStudentMarksFilter: userId, userName, password, organisationId, branchId, medium,
        // standardId, divisionId, examDate (dd-MM-yyyy), examGroupId, subjectId. The exam's marks type
        // and the students of its exam attendance by roll number, each with the exam's limits, its
        // status (fld_status 1 once the results are declared) and the marks saved for it; no students
        // when that exam has no attendance: {marksType, studentsList: [...]}
        s.on("getExamPassingMarksDetails", f -> {
            s.requireLogin(f);
            JsonObject div = division(d, f);
            JsonObject exam = div == null ? null : exam(d, f.str("examGroupId"), f.str("subjectId"), str(div, "id"), f.str("examDate"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (exam == null) return row("studentsList", list);
            for (JsonObject st : students(d, str(div, "id"))) {
                String present = str(obj(exam, "attendance"), str(st, "id"));
                if (present.isEmpty()) continue;
                Map<String, Object> r = row("fld_Stud_Id", str(st, "id"), "fld_Adm_Id", str(st, "admNo"), "fld_Roll_No", str(st, "rollNo"),
                        "fld_Name", str(st, "name"), "fld_PresentStatus", present, "fld_status", bool(exam, "declared") ? 1 : 0);
                for (String c : COMPONENTS) {
                    r.put("fld_" + c + "_outof", str(obj(exam, "outOf"), c));
                    r.put("fld_" + c + "_passing", str(obj(exam, "passing"), c));
                }
                r.put("fld_grace_outof", str(obj(exam, "outOf"), "grace"));
                JsonObject m = saved(d, exam, str(st, "id"));
                if (m != null) {
                    for (String c : COMPONENTS) r.put("fld_" + c + "_marks", str(obj(m, "marks"), c));
                    r.put("fld_grace_marks", str(obj(m, "marks"), "grace"));
                    r.put("totalMarks", str(m, "totalMarks"));
                    r.put("fld_percentage", str(m, "percentage"));
                    r.put("fld_result", str(m, "result"));
                    r.put("fld_grade", str(m, "grade"));
                    r.put("fld_remark", str(m, "remark"));
                    r.put("fld_mark_show", str(m, "markShow"));
                    r.put("fld_height", str(m, "height"));
                    r.put("fld_weight", str(m, "weight"));
                }
                list.add(r);
            }
            return row("marksType", str(exam, "marksType"), "studentsList", list);
        });

        // Fragment_AddStudentMarksList: userId, userName, password, organisationId, branchId, subId,
        // examGroupId, examDate, marksType, marksJson (every row of the list; the edited ones carry
        // insertRecord "Yes"), and for "Marks" the limits passing<Name> and outOf<Name> (0 = unused).
        // Saves each edited row of a present student, replacing what was saved, and the exam's
        // limits; "failure" when the exam is not found, its results are declared, or a row cannot be
        // saved.
        s.on("addStudentMarks", f -> {
            s.requireLogin(f, "failure");
            List<JsonObject> edited = new ArrayList<>();
            for (JsonObject e : objects(f.str("marksJson"))) if (str(e, "insertRecord").equals("Yes")) edited.add(e);
            for (JsonObject e : edited) {
                JsonObject st = d.byId("students", str(e, "fld_Stud_Id"));
                JsonObject exam = st == null ? null : exam(d, f.str("examGroupId"), f.str("subId"), str(st, "divisionId"), f.str("examDate"));
                if (exam == null || bool(exam, "declared") || !str(exam, "marksType").equals(f.str("marksType"))
                        || !str(obj(exam, "attendance"), str(st, "id")).equals("P")) return "failure";
            }
            for (JsonObject e : edited) {
                JsonObject st = d.byId("students", str(e, "fld_Stud_Id"));
                JsonObject exam = exam(d, f.str("examGroupId"), f.str("subId"), str(st, "divisionId"), f.str("examDate"));
                if (str(exam, "marksType").equals("Marks")) setLimits(exam, f);
                JsonObject m = saved(d, exam, str(st, "id"));
                if (m == null) m = d.insert("examMarks", newRow("examId", str(exam, "id"), "studentId", str(st, "id")));
                JsonObject marks = new JsonObject();
                for (String c : COMPONENTS) if (!str(e, "fld_" + c + "_marks").isEmpty()) marks.addProperty(c, str(e, "fld_" + c + "_marks"));
                if (!str(e, "fld_grace_marks").isEmpty()) marks.addProperty("grace", str(e, "fld_grace_marks"));
                m.add("marks", marks);
                String[][] fields = {{"totalMarks", "totalMarks"}, {"percentage", "fld_percentage"}, {"result", "fld_result"},
                        {"grade", "fld_grade"}, {"remark", "fld_remark"}, {"markShow", "fld_mark_show"}, {"height", "fld_height"}, {"weight", "fld_weight"}};
                for (String[] k : fields) m.addProperty(k[0], str(e, k[1]));
            }
            return "success";
        });
    }

    /** The exam's limits from addStudentMarks' parameters; a component with no maximum drops out. */
    private static void setLimits(JsonObject exam, SchoolServer.Form f) {
        JsonObject outOf = new JsonObject(), passing = new JsonObject();
        for (int i = 0; i < COMPONENTS.length; i++) {
            String max = f.str("outOf" + PARAM_NAMES[i]);
            if (max.isEmpty() || max.equals("0")) continue;
            outOf.addProperty(COMPONENTS[i], max);
            passing.addProperty(COMPONENTS[i], f.str("passing" + PARAM_NAMES[i]));
        }
        outOf.addProperty("grace", f.str("outOfGrace"));
        exam.add("outOf", outOf);
        exam.add("passing", passing);
    }

    /** The sum of the exam's maximum marks without grace, e.g. "50" ("" for a grade exam). */
    private static String maxTotal(JsonObject exam) {
        int total = 0;
        for (String c : COMPONENTS) {
            String max = str(obj(exam, "outOf"), c);
            if (max.matches("\\d{1,6}")) total += Integer.parseInt(max);
        }
        return total > 0 ? String.valueOf(total) : "";
    }

    /** The division the request names, of the standard, organisation, branch and medium it names; or null. */
    private static JsonObject division(SchoolData d, SchoolServer.Form f) {
        JsonObject div = d.byId("divisions", f.str("divisionId"));
        boolean ok = div != null && str(div, "standardId").equals(f.str("standardId"))
                && AttendanceCalls.inFilter(d.standardOf(div), f.str("organisationId"), f.str("branchId"), f.str("medium"));
        return ok ? div : null;
    }

    /** The exam of that group, subject and division on that day (dd-MM-yyyy), or null. */
    private static JsonObject exam(SchoolData d, String groupId, String subjectId, String divisionId, String day) {
        LocalDate on = date(day);
        for (JsonObject exam : d.where("exams", "divisionId", divisionId)) {
            if (str(exam, "examGroupId").equals(groupId) && str(exam, "subjectId").equals(subjectId)
                    && on != null && on.equals(date(str(exam, "date")))) return exam;
        }
        return null;
    }

    private static JsonObject saved(SchoolData d, JsonObject exam, String studentId) {
        for (JsonObject m : d.where("examMarks", "examId", str(exam, "id"))) if (str(m, "studentId").equals(studentId)) return m;
        return null;
    }

    private static List<JsonObject> students(SchoolData d, String divisionId) {
        List<JsonObject> rows = d.where("students", "divisionId", divisionId);
        rows.sort(Comparator.comparingInt(st -> str(st, "rollNo").matches("\\d{1,9}") ? Integer.parseInt(str(st, "rollNo")) : Integer.MAX_VALUE));
        return rows;
    }

    private static boolean contains(JsonObject row, String key, String value) {
        JsonElement e = row.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.getAsString().equals(value)) return true;
        return false;
    }
}
