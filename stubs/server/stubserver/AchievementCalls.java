/*
 * Stand-in part: the student achievement calls of the school server's replacement (see SchoolServer):
 * getStudentsByName and addStudentAppreciation (teacher.Fragment_AppreciateStudents). An achievement is
 * kept in "achievements" with the paths of its pictures, which are then served under IMAGE_URL.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.SchoolData.newRow;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class AchievementCalls implements SchoolServer.Calls {

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // userId, userName, password, loginType, studentName (part of a name). The students of the user's
        // organisation whose name holds that text, in table order: [{fld_Stud_Id, fld_Name}].
        s.on("getStudentsByName", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            String part = f.str("studentName").toLowerCase(Locale.ROOT);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject st : d.table("students")) {
                if (part.isEmpty() || !inOrganisation(d, st, u) || !str(st, "name").toLowerCase(Locale.ROOT).contains(part)) continue;
                out.add(row("fld_Stud_Id", str(st, "id"), "fld_Name", str(st, "name")));
            }
            return out;
        });

        // Multipart: userId, userName, password, loginType, studId, achievement, and the pictures as "image[]"
        // file parts. Kept with the pictures (served as IMAGE_URL + "appreciation/<id>_<n>.<ext>");
        // "failure" for an unknown user or student or an empty text.
        s.on("addStudentAppreciation", f -> {
            SchoolServer.Login u = s.requireLogin(f, "failure");
            JsonObject student = d.byId("students", f.str("studId"));
            if (student == null || !inOrganisation(d, student, u) || f.str("achievement").isEmpty()) return "failure";
            String id = d.nextId("achievements");
            JsonArray pictures = new JsonArray();
            for (SchoolServer.Upload file : f.files("image[]")) {
                String name = file.filename.toLowerCase(Locale.ROOT);
                String path = "appreciation/" + id + "_" + (pictures.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                s.keepUpload(path, file.bytes);
                pictures.add(path);
            }
            d.insert("achievements", newRow("id", id, "studentId", str(student, "id"), "text", f.str("achievement"),
                    "date", d.todayText(), "byStaffId", u.staffId(), "pictures", pictures));
            return "success";
        });
    }

    private static boolean inOrganisation(SchoolData d, JsonObject student, SchoolServer.Login u) {
        return str(d.standardOf(d.divisionOf(student)), "orgId").equals(u.orgId());
    }
}
