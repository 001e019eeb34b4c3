/*
 * Drives the class forms (homework, class notice, indiscipline) on a tall Robolectric screen and
 * checks the rows the stub server stored for each one. Each test signs in and opens a form. It
 * fills the spinners top-down from branch or organisation through medium, standard and division,
 * submits, waits for the result toast and reads back the table. Every read or change of the
 * server's data happens inside a synchronized block on server, the same lock each test takes.
 * Other tests cover the "Please Select" toasts, a Marathi default locale, and a submit whose reply
 * comes back after the activity is re-created.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.management.Act_HomeManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import static launcher.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubserver.SchoolData.str;

/** The class forms from Act_Home's rows: homework, class notice and indiscipline, kept by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class FormsTest extends AppTest {

    /** The server's rows of a table. */
    private List<JsonObject> kept(String table) {
        // Takes the same lock the tests use when they change the server's data, so a table is
        // never read halfway through one of those changes.
        synchronized (server) {
            return server.data().table(table);
        }
    }

    @Test
    public void homeworkForAClassSubject() throws Exception {
        Activity home = signInTeacher();
        View form = open(home, home.findViewById(R.id.tr_homework), null);
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        pick(form.findViewById(R.id.sp_subject), "Mathematics");   // the first standard and division come with it
        // Only the subject was picked, so "1st / A" shows that standard and division were filled
        // in from the subject's own class.
        assertEquals("1st / A", ((Spinner) form.findViewById(R.id.sp_standard)).getSelectedItem() + " / "
                + ((Spinner) form.findViewById(R.id.sp_division)).getSelectedItem());
        type(form, R.id.et_homework, "Sums 1 to 10 on page 12.");
        form.findViewById(R.id.btn_submit).performClick();
        // The row is read only after this toast has shown, so the server has already answered the
        // submit.
        awaitToast("HomeWork Submitted successfully.!");
        // After a successful submit, content_home no longer shows a fragment.
        assertNull(shown(home, R.id.content_home));
        // Index 0 is the new row because these tables start empty, as the final check in
        // classFormsAskForAStandardWhereTheMediumHasNone shows.
        JsonObject hw = kept("homework").get(0);
        // The fields are joined with spaces so that one assertion covers them all. The expected
        // ids are the stub data's ids for the signed-in teacher, division 1st A and Mathematics.
        assertEquals("2 1 3 Sums 1 to 10 on page 12.", str(hw, "staffId") + " " + str(hw, "divisionId") + " "
                + str(hw, "subjectId") + " " + str(hw, "homework"));
    }

    @Test
    public void classNoticeForADivision() throws Exception {
        Activity home = signInTeacher();
        View form = open(home, home.findViewById(R.id.tr_add_notice), null);
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        pick(form.findViewById(R.id.sp_medium), "English");
        pick(form.findViewById(R.id.sp_standard), "8th");
        pick(form.findViewById(R.id.sp_division), "B");
        type(form, R.id.et_note, "Bring your drawing books on Monday.");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("Notice Submitted successfully.!");
        // In the stub data, division id 7 is English 8th B.
        JsonObject notice = kept("diaryNotices").get(0);
        assertEquals("7 Bring your drawing books on Monday.", str(notice, "divisionId") + " " + str(notice, "notice"));
    }

    @Test
    public void indisciplineOfAStudentOnAPickedDate() throws Exception {
        Activity home = signInTeacher();
        View form = open(home, home.findViewById(R.id.tr_add_indiscpline), null);
        synchronized (server) {   // 1st C: a division with no students yet
            // The division is added after the form opened but before any pick. C can only be
            // listed if divisions are fetched after these picks.
            server.data().root().getAsJsonArray("divisions").add(JsonParser.parseString("{id: '11', standardId: '1', name: 'C'}"));
        }
        Spinner students = form.findViewById(R.id.sp_student);
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        pick(form.findViewById(R.id.sp_division), "B");
        pick(students, "Sai Kale");   // division B's only student; A's are gone
        pick(form.findViewById(R.id.sp_division), "C");
        await(() -> students.getCount() == 1);   // B's student is gone too
        // Only the placeholder is left, so the earlier Sai Kale pick was cleared, not carried over
        // to C.
        assertEquals("Select Student", students.getSelectedItem().toString());
        pick(form.findViewById(R.id.sp_division), "B");
        pick(students, "Sai Kale");
        // Two items means the placeholder plus Sai Kale. The list is rebuilt when B is picked
        // again, not appended to.
        assertEquals(2, students.getCount());
        pick(form.findViewById(R.id.sp_reason), "Homework not done");
        // The date is set through the field's picker. It is stored as dd-MM-yyyy, so 10 December
        // 2026 becomes 10-12-2026.
        pickDate(form.findViewById(R.id.et_date), LocalDate.of(2026, 12, 10));
        type(form, R.id.et_message, "Came without the maths homework again.");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("Record Submitted successfully.!");
        JsonObject record = kept("indisciplineRecords").get(0);
        assertEquals("4 2 10-12-2026", str(record, "studentId") + " " + str(record, "reasonId") + " " + str(record, "date"));
    }

    @Test
    public void formsOfSeveralOrganisationsWithOneBranchEach() throws Exception {
        // The picks themselves are the checks here. Each form gets its medium and standard with
        // only an organisation chosen and no branch pick.
        oneBranchPerOrganisation();
        Activity home = signInTeacher();
        View form = open(home, home.findViewById(R.id.tr_add_indiscpline), null);
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        pick(form.findViewById(R.id.sp_standard), "1st");

        // Opening another form replaces the one shown, so form is pointed at the new view.
        form = open(home, home.findViewById(R.id.tr_homework), null);
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        pick(form.findViewById(R.id.sp_standard), "2nd");

        form = open(home, home.findViewById(R.id.tr_add_notice), null);
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.sp_medium), "English");
        pick(form.findViewById(R.id.sp_standard), "8th");
    }

    @Test
    public void classFormsAskForAStandardWhereTheMediumHasNone() throws Exception {
        Activity home = signInManagement();   // SVM-BANER has no Semi-English standard
        // The management home reaches the forms through tiles found by their label, not through
        // Act_Home's rows.
        View form = openTile(home, "Assign Homework");
        pick(form.findViewById(R.id.sp_branch), "SVM-BANER");
        pick(form.findViewById(R.id.sp_medium), "Semi-English");
        type(form, R.id.et_homework, "Read chapter 2.");
        submitWhenLoaded(form);
        assertEquals("Please Select Standard", awaitToast("Please Select Standard"));

        form = openTile(home, "Add Notice");
        pick(form.findViewById(R.id.sp_branch), "SVM-BANER");
        pick(form.findViewById(R.id.sp_medium), "Semi-English");
        type(form, R.id.et_note, "School closes early on Friday.");
        submitWhenLoaded(form);
        assertEquals("Please Select Standard", awaitToast("Please Select Standard"));

        ((Act_HomeManagement) home).onNavigationItemSelected(menu(home).findItem(R.id.navIndiscipline));
        // The drawer item is passed straight to Act_HomeManagement's listener, and content then
        // returns the form it put in place.
        form = content(home);
        pick(form.findViewById(R.id.sp_branch), "SVM-BANER");
        pick(form.findViewById(R.id.sp_medium), "Semi-English");
        pick(form.findViewById(R.id.sp_reason), "Homework not done");
        type(form, R.id.et_message, "Came without the homework.");
        submitWhenLoaded(form);
        assertEquals("Please Select Standard", awaitToast("Please Select Standard"));
        // None of the three refused submits stored anything on the server.
        assertTrue(kept("homework").isEmpty() && kept("diaryNotices").isEmpty() && kept("indisciplineRecords").isEmpty());
    }

    @Test
    public void indisciplineOnAMarathiPhoneAsksForTheStudentAndKeepsTodaysDate() throws Exception {
        Activity home = signInTeacher();
        // The default locale is JVM-wide, so it is restored in finally. Otherwise later tests
        // would run with Devanagari digits.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // a phone in Marathi: Devanagari digits
        try {
            View form = open(home, home.findViewById(R.id.tr_add_indiscpline), null);
            pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
            pick(form.findViewById(R.id.sp_medium), "Marathi");
            pick(form.findViewById(R.id.sp_reason), "Homework not done");
            type(form, R.id.et_message, "Came late again.");
            submitWhenLoaded(form);
            // No student is chosen yet, so the first submit is refused with the student toast.
            assertEquals("Please Select Student.", awaitToast("Please Select Student."));

            pick(form.findViewById(R.id.sp_student), "Om Jadhav");
            // The date field already holds today's date. It is read before submitting so it can be
            // compared with the stored date.
            String today = text(form, R.id.et_date);
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals("Record Submitted successfully.!", awaitToast("Record Submitted successfully.!"));
            // Even under mr-IN, the field must hold ASCII digits in dd-MM-yyyy form. Passing today
            // as the assertion message shows what it held if it fails.
            assertTrue(today, today.matches("\\d\\d-\\d\\d-\\d{4}"));
            // The expected id 3 is Om Jadhav's id in the stub data.
            assertEquals("3 " + today, str(kept("indisciplineRecords").get(0), "studentId") + " "
                    + str(kept("indisciplineRecords").get(0), "date"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void homeworkSentJustBeforeThePhoneTurnsIsKept() throws Exception {
        Activity home = signInTeacher();
        View form = open(home, home.findViewById(R.id.tr_homework), null);
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        pick(form.findViewById(R.id.sp_subject), "Mathematics");
        type(form, R.id.et_homework, "Sums 11 to 20 on page 13.");
        synchronized (server) {   // the reply comes once the activity is re-created
            form.findViewById(R.id.btn_submit).performClick();
            // The activity is recreated while the lock is still held, so the server's reply can
            // only arrive after the new activity exists.
            home.recreate();
            idle();
        }
        // Once the lock is released, the reply is handled, and the test waits until the loading
        // dialogs are gone.
        await(() -> !loading());
        // The homework is kept even though the form that sent it was destroyed.
        assertEquals("Sums 11 to 20 on page 13.", str(kept("homework").get(0), "homework"));
    }

    /** Taps the form's submit once its loading dialogs are gone. */
    private static void submitWhenLoaded(View form) throws InterruptedException {
        // Waiting for loading to end keeps the tap from landing while spinners are still being
        // filled.
        await(() -> !loading());
        form.findViewById(R.id.btn_submit).performClick();
    }
}
