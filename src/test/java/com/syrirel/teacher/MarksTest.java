/*
 * Drives the teacher's mark screens end to end under Robolectric against the test server held in
 * server. Two paths are covered: the Student Marks view, which lists saved marks, and Add Student
 * Marks, which goes from the filter through the passing-marks limits screen to the per-student
 * marks dialog and a final submit. Each test signs in as the class teacher, opens a screen from
 * its dashboard row and picks spinner entries. Because the lists arrive in server replies, each
 * step waits with await before asserting on views, toasts or dialogs. Reads and edits of server
 * data happen inside synchronized (server) blocks. Some tests depend on earlier steps: the marks
 * view reads marks submitted earlier in the same test.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrirel.AppTest;
import com.syrirel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static launcher.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarksTest extends AppTest {

    @Test
    public void marksViewShowsEachStudentsSubjectsOrNoMarks() throws Exception {
        Activity home = signInTeacher();
        View form = openMarksView(home);
        form.findViewById(R.id.btn_submit).performClick();
        // Waits until the list shows exactly four rows; each row's joined texts are then compared
        // with the empty columns removed.
        RecyclerView list = awaitMarksList(home, 4);
        // Columns are roll number, subject, date, the two parts, total, maximum and result: 8 + 31
        // gives 39 of 50 and Pass, while 3 + 12 gives 15 of 50 and Fail.
        assertEquals(Arrays.asList("1 Marathi 10-09-2026 8 31 39 50 Pass", "2 Marathi 10-09-2026 6 22 28 50 Pass",
                "3 Marathi 10-09-2026 3 12 15 50 Fail", "4 Mathematics 15-09-2026 7 20 27 50 Pass"), marks(list));
        assertEquals(Arrays.asList(true, true, true, false), sectionStarts(list));   // Om's two subjects under one header

        // Back leaves the list; the same form view is used again with only the exam group changed.
        home.onBackPressed();
        pick(form.findViewById(R.id.spExamGroup), "Second Term");
        form.findViewById(R.id.btn_submit).performClick();
        // The Second Term has no saved marks for this query, so a toast is shown instead of a
        // list.
        awaitToast("No Mark Details Available.!");
    }

    @Test
    public void enteredMarksShowInTheMarksView() throws Exception {
        Activity home = signInTeacher();
        // Day 15 selects the Mathematics exam, which the marks view shows on the 15th.
        submitFilter(home, "Mathematics", 15);
        await(() -> shown(home, R.id.content_home) instanceof Fragment_PassingMarksDetails);
        View limits = content(home);
        // The limits screen is filled from the exam's stored values: assessment out of 10 with 4
        // to pass, written out of 40 with 14 to pass, and grace 5.
        assertEquals("10 4 40 14 5", texts(limits::findViewById, R.id.etMaxMarksExamAss, R.id.etPassMarksExamAss,
                R.id.etMaxMarksWritten, R.id.etPassMarksWritten, R.id.etMaxMarksGrace));
        type(limits, R.id.etMaxMarksWritten, "50");
        // With the 35 percent typed by submitFilter, 35% of 40 is 14 and 35% of 50 is 17.5, shown
        // as 18; the total maximum becomes 10 + 50 = 60.
        await(() -> texts(limits::findViewById, R.id.etPassMarksWritten, R.id.etMaxMarksTotal).equals("18 60"));
        limits.findViewById(R.id.btn_submit).performClick();

        // openRow waits for the students' list and then opens the marks dialog for the first row.
        Dialog dialog = openRow(home, 0);
        assertEquals(Arrays.asList("1 Aarav Deshmukh", "2 Isha Bhosale", "3 Om Jadhav"), rows(list(home)));
        // This exam has an assessment part, so its separator is visible, but no oral or practical
        // part.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.examAssSeparator).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.oralPractSeparator).getVisibility());
        ((EditText) dialog.findViewById(R.id.etExamAssMarks)).setText("8");
        ((EditText) dialog.findViewById(R.id.etWrittenMarks)).setText("37");
        // 8 + 37 = 45 of 60, which is 75.0 percent and above 35, so the result is Pass; the total
        // is shown as a decimal.
        await(() -> texts(dialog::findViewById, R.id.etTotalMarks, R.id.etPercentage, R.id.etResult).equals("45.0 75.0 Pass"));
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The dialog's own submit comes first; the list's button then sends every row, and the
        // toast confirms it.
        content(home).findViewById(R.id.btnSubmitMarks).performClick();
        awaitToast("Marks Submitted Successfully.!");

        View form = openMarksView(home);
        // The student spinner fills only after its reply, so the test waits for the first student
        // before picking.
        await(() -> entries(form.findViewById(R.id.sp_student)).contains("Aarav Deshmukh"));
        pick(form.findViewById(R.id.sp_student), "Aarav Deshmukh");
        form.findViewById(R.id.btn_submit).performClick();
        // The new Mathematics row shows the marks just entered (45.0 of 60) beside the earlier
        // Marathi row.
        assertEquals(Arrays.asList("1 Marathi 10-09-2026 8 31 39 50 Pass", "2 Mathematics 15-09-2026 8 37 45.0 60 Pass"),
                marks(awaitMarksList(home, 2)));
    }

    @Test
    public void gradesOfPhysicalEducationAreSavedWithHeightAndWeight() throws Exception {
        Activity home = signInTeacher();
        // Physical Education on the 18th is graded rather than marked, so the dialog asks for a
        // grade and shows the height row.
        View filter = submitFilter(home, "Physical Education", 18);
        Dialog dialog = openRow(home, 0);
        assertEquals("Select Grade", texts(dialog::findViewById, R.id.tvTitle));
        assertTrue(dialog.findViewById(R.id.trHeight).isShown());
        pick(dialog.findViewById(R.id.spGrade), "B");
        ((EditText) dialog.findViewById(R.id.etHeight)).setText("112");
        ((EditText) dialog.findViewById(R.id.etWeight)).setText("19");
        ((EditText) dialog.findViewById(R.id.etRemark)).setText("Good stamina");
        dialog.findViewById(R.id.btnSubmit).performClick();
        content(home).findViewById(R.id.btnSubmitMarks).performClick();
        awaitToast("Marks Submitted Successfully.!");

        filter.findViewById(R.id.btn_submit).performClick();   // the filter again: the saved grade comes back
        Dialog again = openRow(home, 0);
        // The reopened dialog is filled from the saved row, so the picked grade and typed values
        // come back.
        assertEquals("B", ((Spinner) again.findViewById(R.id.spGrade)).getSelectedItem());
        assertEquals("112 19 Good stamina", texts(again::findViewById, R.id.etHeight, R.id.etWeight, R.id.etRemark));
    }

    @Test
    public void declaredResultsOpenNoEntry() throws Exception {
        Activity home = signInTeacher();
        // The Marathi exam on the 10th has declared results, so submitting the filter opens an
        // alert instead of the limits screen.
        submitFilter(home, "Marathi", 10);
        await(() -> "Exam Results Declared".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can not change marks. Please contact to Admin.!", shadowOf(dialog).getMessage());
        // The filter stays in the content area after the alert.
        assertTrue(shown(home, R.id.content_home) instanceof Fragment_AddStudentMarksFilter);
    }

    @Test
    public void filterTellsTheMissingChoiceAndTheDialogItsRules() throws Exception {
        Activity home = signInTeacher();
        View filter = openFilter(home);
        filter.findViewById(R.id.btn_submit).performClick();
        // Across the submits that follow, the toasts show the order of the checks: medium, exam
        // group, exam date, then passing percentage.
        awaitToast("Please Select Medium.!");
        pick(filter.findViewById(R.id.sp_medium), "Marathi");
        await(() -> entries(filter.findViewById(R.id.sp_subject)).contains("Mathematics"));
        filter.findViewById(R.id.btn_submit).performClick();
        awaitToast("Please Select Exam Group.!");   // 2025-2026, picked first, has no exam group for the 1st
        // Only the later academic year has a First Term exam for the subject.
        pick(filter.findViewById(R.id.spAcademicYear), "2026-2027");
        pick(filter.findViewById(R.id.sp_subject), "Mathematics");
        await(() -> entries(filter.findViewById(R.id.spExamGroup)).contains("First Term"));
        filter.findViewById(R.id.btn_submit).performClick();
        awaitToast("Please Select Exam Date.!");
        pickDate(filter.findViewById(R.id.etExamDate), LocalDate.of(2026, 9, 15));
        filter.findViewById(R.id.btn_submit).performClick();
        awaitToast("Please Enter Passing Percentage.!");

        type(filter, R.id.etPassingPercentage, "35");
        filter.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.content_home) instanceof Fragment_PassingMarksDetails);
        // The limits are submitted unchanged, so written marks stay out of 40.
        content(home).findViewById(R.id.btn_submit).performClick();
        Dialog dialog = openRow(home, 0);
        EditText written = dialog.findViewById(R.id.etWrittenMarks);
        written.setText("45");   // out of 40
        awaitToast("Marks should be less than maximum marks.!");
        // A value over the maximum is rejected as it is typed and the field is emptied.
        assertEquals("", written.getText().toString());
        dialog.dismiss();
        // The second row is tapped directly rather than through openRow, because an absent student
        // gets a toast and no marks dialog.
        list(home).getChildAt(1).findViewById(R.id.imgDetails).performClick();
        awaitToast("Student was Absent for Exam.!");   // Isha
    }

    @Test
    public void marksOfPhysicalEducationKeepHeightAndWeightAndClearedMarksClearTheResult() throws Exception {
        synchronized (server) {
            // Exam 3 is the Physical Education exam that kept reads. Switching it to marks with
            // written out of 50, grace 0 and 18 to pass makes the same subject open a marks
            // dialog. JsonParser reads the lenient JSON with single quotes and bare names.
            JsonObject exam = server.data().byId("exams", "3");
            exam.addProperty("marksType", "Marks");
            exam.add("outOf", JsonParser.parseString("{written: '50', grace: '0'}"));
            exam.add("passing", JsonParser.parseString("{written: '18'}"));
        }
        Activity home = signInTeacher();
        submitFilter(home, "Physical Education", 18);
        await(() -> shown(home, R.id.content_home) instanceof Fragment_PassingMarksDetails);
        content(home).findViewById(R.id.btn_submit).performClick();

        Dialog dialog = openRow(home, 0);   // Aarav
        ((EditText) dialog.findViewById(R.id.etWrittenMarks)).setText("30");
        ((EditText) dialog.findViewById(R.id.etHeight)).setText("112");
        ((EditText) dialog.findViewById(R.id.etWeight)).setText("19");
        // 30 written marks plus 0 grace gives a total of 30.0.
        await(() -> texts(dialog::findViewById, R.id.etTotalMarks).equals("30.0"));
        dialog.findViewById(R.id.btnSubmit).performClick();
        Dialog isha = openRow(home, 1);   // marks typed, then cleared
        ((EditText) isha.findViewById(R.id.etWrittenMarks)).setText("20");
        // 20 reaches the written pass mark of 18, so the result reads Pass before the field is
        // cleared.
        await(() -> texts(isha::findViewById, R.id.etResult).equals("Pass"));
        ((EditText) isha.findViewById(R.id.etWrittenMarks)).setText("");
        // Once the marks are cleared, the total, percentage and result are all empty, and texts
        // joins the three empty strings into two spaces.
        await(() -> texts(isha::findViewById, R.id.etTotalMarks, R.id.etPercentage, R.id.etResult).equals("  "));
        isha.findViewById(R.id.btnSubmit).performClick();
        content(home).findViewById(R.id.btnSubmitMarks).performClick();
        awaitToast("Marks Submitted Successfully.!");

        synchronized (server) {
            assertEquals("30.0 112 19", kept("1", "totalMarks", "height", "weight"));
            // The second student's total and result were saved as empty strings and join to one
            // space; a key that was not saved would give "null" instead.
            assertEquals(" ", kept("2", "totalMarks", "result"));
        }
    }

    @Test
    public void subjectsLoadAgainAfterAFailedReply() throws Exception {
        Activity home = signInTeacher();
        View filter = openFilter(home);
        synchronized (server) {
            // With the stored password changed on the server, the subjects request sent for
            // Marathi fails and the generic toast appears.
            server.data().byId("staff", "2").addProperty("password", "x");
        }
        pick(filter.findViewById(R.id.sp_medium), "Marathi");
        awaitToast("Something went wrong.!\nPlease Try Later.!");
        synchronized (server) {
            server.data().byId("staff", "2").addProperty("password", "anil@123");
        }
        // After the password is restored, a new medium and subject still load, which shows that
        // the earlier failure does not block later requests.
        pick(filter.findViewById(R.id.sp_medium), "English");
        pick(filter.findViewById(R.id.sp_subject), "Mathematics");
        loaded(home);
    }

    @Test
    public void formsOfSeveralOrganisationsWithOneBranchEach() throws Exception {
        // Sets up organisations with one branch each, so both forms offer an organisation spinner
        // that must be picked first.
        oneBranchPerOrganisation();
        Activity home = signInTeacher();
        View filter = open(home, home.findViewById(R.id.trAddStudentMarks), null);
        pick(filter.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(filter.findViewById(R.id.sp_medium), "Marathi");
        pick(filter.findViewById(R.id.sp_subject), "Mathematics");   // of the class teacher's 1st
        // Only the class teacher's standard is offered.
        assertEquals(Arrays.asList("1st"), entries(filter.findViewById(R.id.sp_standard)));

        View form = open(home, home.findViewById(R.id.tr_student_mark), null);
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.spAcademicYear), "2026-2027");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        pick(form.findViewById(R.id.sp_student), "Aarav Deshmukh");   // of the 1st A, First Term
    }

    /** Opens Add Student Marks from its dashboard row, once its lists arrived. */
    private static View openFilter(Activity home) throws InterruptedException {
        home.findViewById(R.id.trAddStudentMarks).performClick();
        View filter = content(home);
        await(() -> entries(filter.findViewById(R.id.sp_standard)).equals(Arrays.asList("1st"))   // the class teacher's class
                && entries(filter.findViewById(R.id.spAcademicYear)).size() == 2);
        return filter;
    }

    /** Fills the filter for the 1st A's First Term exam of the subject on that day of 09-2026, and submits. */
    private static View submitFilter(Activity home, String subject, int day) throws InterruptedException {
        View filter = openFilter(home);
        pick(filter.findViewById(R.id.spAcademicYear), "2026-2027");
        pick(filter.findViewById(R.id.sp_medium), "Marathi");
        // The subject list arrives after the medium's reply, so picking too early would find no
        // entry.
        await(() -> entries(filter.findViewById(R.id.sp_subject)).contains(subject));
        pick(filter.findViewById(R.id.sp_subject), subject);
        await(() -> entries(filter.findViewById(R.id.spExamGroup)).contains("First Term"));
        // Only the day varies; each subject's exam falls on a different day of the same month.
        pickDate(filter.findViewById(R.id.etExamDate), LocalDate.of(2026, 9, day));
        type(filter, R.id.etPassingPercentage, "35");
        filter.findViewById(R.id.btn_submit).performClick();
        return filter;
    }

    /** Waits for the students' list and taps the row's marks icon; returns the marks dialog. */
    private static Dialog openRow(Activity home, int row) throws InterruptedException {
        // Both conditions are needed: getChildAt(row) is null until at least row + 1 rows are laid
        // out.
        await(() -> shown(home, R.id.content_home) instanceof Fragment_AddStudentMarksList && list(home).getChildCount() > row);
        click(list(home).getChildAt(row).findViewById(R.id.imgDetails));
        // The latest alert dialog is taken as the one the tap opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens Student Marks from its dashboard row and picks 2026-2027 and Marathi (1st A, First Term follow). */
    private static View openMarksView(Activity home) throws InterruptedException {
        home.findViewById(R.id.tr_student_mark).performClick();
        View form = content(home);
        await(() -> entries(form.findViewById(R.id.spAcademicYear)).size() == 2);
        pick(form.findViewById(R.id.spAcademicYear), "2026-2027");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        await(() -> entries(form.findViewById(R.id.spExamGroup)).contains("First Term"));
        return form;
    }

    /** The saved marks of the student for the Physical Education exam: the values of these keys, joined by spaces. */
    private String kept(String studentId, String... keys) {
        // The exam id is fixed at 3. The first saved row of the student wins, missing keys join as
        // "null", and a student with no row gives null.
        for (JsonObject m : server.data().where("examMarks", "examId", "3")) {
            if (!studentId.equals(m.get("studentId").getAsString())) continue;
            List<String> values = new ArrayList<>();
            for (String key : keys) values.add(m.has(key) ? m.get(key).getAsString() : null);
            return String.join(" ", values);
        }
        return null;
    }

    private static RecyclerView awaitMarksList(Activity home, int rows) throws InterruptedException {
        // Requires the exact count, so a partly filled list is not read.
        await(() -> shown(home, R.id.content_home) instanceof Fragment_StudentMarksList && list(home).getChildCount() == rows);
        return list(home);
    }

    /** Each marks row's texts without the empty columns (" -- "). */
    private static List<String> marks(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (String row : rows(list)) rows.add(row.replace(" --  ", ""));
        return rows;
    }

    /** Whether each row has a student's section header above it. */
    private static List<Boolean> sectionStarts(RecyclerView list) {
        List<Boolean> starts = new ArrayList<>();
        // A positive top decoration height means the section decoration reserved space for a
        // header above that row.
        for (int i = 0; i < list.getChildCount(); i++) starts.add(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(i)) > 0);
        return starts;
    }
}
