/*
 * Stand-in part: the data of the small working replacement of the school's server (see SchoolServer).
 * It holds school.json as a mutable Gson tree, loaded fresh at each start; calls read it and change it in
 * memory, so what the app sends shows in later answers. Nothing is written back to the file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The school's data: top-level arrays ("tables") of JSON objects ("rows"), each row with a string "id".
 * Rows are live: changing a returned row changes the data. Table lists are snapshots: use insert/remove
 * to add or drop rows. A table missing from the file reads as empty, so a new screen group can add its
 * own tables to school.json without touching this class.
 */
public final class SchoolData {

    /** The date format the app shows and sends (dd-MM-yyyy). */
    public static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final JsonObject root;
    private final LocalDate today;

    private SchoolData(JsonObject root, LocalDate today) {
        this.root = root;
        this.today = today;
    }

    /** Loads a fresh copy of stubserver/school.json from the classpath. */
    public static SchoolData load() throws IOException {
        return load("school.json", LocalDate.now());
    }

    static SchoolData load(String resource, LocalDate today) throws IOException {
        InputStream in = SchoolData.class.getResourceAsStream(resource);
        if (in == null) throw new IOException("stubserver/" + resource + " is not on the classpath");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new Gson().fromJson(r, JsonObject.class);
            SchoolData d = new SchoolData(root, today);
            d.placeBirthdaysToday();
            return d;
        }
    }

    /**
     * A staff or student row with "birthdayToday": true keeps the year of its stored date of birth and
     * takes today's day and month, so the birthday list has someone to show on whatever day this runs.
     */
    private void placeBirthdaysToday() {
        for (String table : new String[]{"staff", "students"}) {
            for (JsonObject row : table(table)) {
                if (!bool(row, "birthdayToday")) continue;
                LocalDate dob = date(str(row, "dob"));
                int year = dob != null ? dob.getYear() : today.getYear() - 30;
                if (today.getMonthValue() == 2 && today.getDayOfMonth() == 29) {
                    while (!LocalDate.of(year, 1, 1).isLeapYear()) year--;
                }
                row.addProperty("dob", LocalDate.of(year, today.getMonthValue(), today.getDayOfMonth()).format(DMY));
            }
        }
    }

    /** The whole tree, for settings that are not tables. */
    public JsonObject root() {
        return root;
    }

    /** The day the server treats as today. */
    public LocalDate today() {
        return today;
    }

    /** Today as dd-MM-yyyy. */
    public String todayText() {
        return today.format(DMY);
    }

    // ---- tables -----------------------------------------------------------------------------------

    private JsonArray array(String table) {
        JsonElement e = root.get(table);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            root.add(table, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The rows of a table (a new list; the rows themselves are live). */
    public List<JsonObject> table(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(table)) if (e.isJsonObject()) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** The row with this id, or null. */
    public JsonObject byId(String table, String id) {
        return first(table, "id", id);
    }

    /** The first row whose key equals value (as text), or null. */
    public JsonObject first(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject row : table(table)) if (value.equals(str(row, key))) return row;
        return null;
    }

    /** The rows whose key equals value (as text). */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) if (value != null && value.equals(str(row, key))) rows.add(row);
        return rows;
    }

    /** Adds a row; gives it the next numeric id when it has none. Returns the row. */
    public JsonObject insert(String table, JsonObject row) {
        if (str(row, "id").isEmpty()) row.addProperty("id", nextId(table));
        array(table).add(row);
        return row;
    }

    /** Removes a row (the same object). */
    public boolean remove(String table, JsonObject row) {
        return array(table).remove(row);
    }

    /** One more than the largest numeric id in the table. */
    public String nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** A new row from key, value pairs (values: String, Number, Boolean or JsonElement). */
    public static JsonObject newRow(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String k = String.valueOf(keyValues[i]);
            Object v = keyValues[i + 1];
            if (v == null) o.addProperty(k, "");
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    // ---- values -----------------------------------------------------------------------------------

    /** The objects of a JSON array sent as text (none when it is not one). */
    public static List<JsonObject> objects(String json) {
        List<JsonObject> rows = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) for (JsonElement x : (JsonArray) e) if (x.isJsonObject()) rows.add(x.getAsJsonObject());
        } catch (RuntimeException ignored) {
        }
        return rows;
    }


    /** The value as text; "" when missing, null or not a plain value. */
    public static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** true for JSON true or the text "true"/"yes". */
    public static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes");
    }

    /** The nested object, or an empty one. */
    public static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The nested array's objects (empty when missing). */
    public static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) rows.add(x.getAsJsonObject());
        return rows;
    }

    /** A dd-MM-yyyy (or yyyy-MM-dd) date, or null. */
    public static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return LocalDate.parse(text.trim(), DMY);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(text.trim());
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    /** Orders rows by a dd-MM-yyyy date key, oldest first (rows without a date last). */
    public static Comparator<JsonObject> byDate(final String key) {
        return (a, b) -> {
            LocalDate x = date(str(a, key)), y = date(str(b, key));
            if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
            return x.compareTo(y);
        };
    }

    // ---- the school's lookups ---------------------------------------------------------------------

    public String orgName(String orgId) {
        return str(byId("organisations", orgId), "name");
    }

    public String branchCode(String branchId) {
        return str(byId("branches", branchId), "code");
    }

    public String branchName(String branchId) {
        return str(byId("branches", branchId), "name");
    }

    public String departmentName(String departmentId) {
        return str(byId("departments", departmentId), "name");
    }

    public String staffName(String staffId) {
        return str(byId("staff", staffId), "name");
    }

    public String studentName(String studentId) {
        return str(byId("students", studentId), "name");
    }

    /** The division row of a student (or null). */
    public JsonObject divisionOf(JsonObject student) {
        return byId("divisions", str(student, "divisionId"));
    }

    /** The standard row of a division (or null). */
    public JsonObject standardOf(JsonObject division) {
        return byId("standards", str(division, "standardId"));
    }

    /** The current academic year row (the one marked "current", else the last). */
    public JsonObject currentAcademicYear() {
        List<JsonObject> years = table("academicYears");
        for (JsonObject y : years) if (bool(y, "current")) return y;
        return years.isEmpty() ? null : years.get(years.size() - 1);
    }

    /** Whether the staff member is class teacher of some division. */
    public boolean isClassTeacher(String staffId) {
        return !where("divisions", "classTeacherId", staffId).isEmpty();
    }
}
