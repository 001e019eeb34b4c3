/*
 * Drives the teacher-side attendance screens through the UI against the test server: a teacher's
 * own monthly totals and unfolding days, viewing a class's marks for a date, marking students as a
 * class teacher or a subject teacher, and a management form whose standards follow the chosen
 * organisation and branch. Several tests switch the default locale to Marathi and restore it in
 * finally blocks, since the forms' dates must still be sent in ASCII digits. Some tests change
 * server data mid-test under synchronized (server) so that later replies come back as errors or
 * empty. The helpers open the student attendance view, wait for the entry list and submit a set of
 * marks.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.model.Standards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Locale;

import static launcher.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTest {

    @Test
    public void selfAttendanceShowsEachMonthAndUnfoldsItsDays() throws Exception {
        Activity home = signInTeacher();
        home.findViewById(R.id.tr_self_attendance).performClick();
        Fragment self = shown(home, R.id.content_home);
        // Picking the year loads that year's months from the server.
        pick(self.getView().findViewById(R.id.spinner_Academicyear), "2026");
        RecyclerView months = self.getView().findViewById(R.id.recyclerView);
        await(() -> months.getChildCount() == 2);
        // Worked: November's three days, two Present and one Absent, give the totals 2 and 1.
        assertEquals(Arrays.asList("November 2 1", "December 1.5 0.5"), rows(months));

        click(months.getChildAt(0).findViewById(R.id.img_view_details));
        RecyclerView days = self.getView().findViewById(R.id.recyclerViewAttendanceDetails);
        assertEquals(Arrays.asList("1 02-11-2026 Present", "2 03-11-2026 Present", "3 04-11-2026 Absent"), rows(days));
        // Present days are drawn in black and absent days in red.
        assertEquals(home.getColor(R.color.colorBlack), ((TextView) days.getChildAt(0).findViewById(R.id.tv_present_status)).getCurrentTextColor());
        assertEquals(home.getColor(R.color.colorRed), ((TextView) days.getChildAt(2).findViewById(R.id.tv_present_status)).getCurrentTextColor());

        // Back first folds the unfolded days instead of leaving the screen.
        home.onBackPressed();
        idle();
        assertFalse(Fragment_Self_Attendance.unfoldableView.isUnfolded());
        assertFalse(self.getView().findViewById(R.id.attendance_details_layout).isShown());
        // Back must not pop the fragment: the same instance is still shown.
        assertSame(self, shown(home, R.id.content_home));
    }

    @Test
    public void studentAttendanceShowsTheDaysMarksOrNoRecords() throws Exception {
        Activity home = signInTeacher();
        View form = openStudentAttendance(home, "Marathi");
        // A date with stored marks lists each student with that day's mark.
        pickDate(form.findViewById(R.id.et_date), LocalDate.of(2026, 12, 10));
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.content_home) instanceof Fragment_Student_Attendance_List);
        RecyclerView list = content(home).findViewById(R.id.recyclerViewAttendanceDetails);
        assertEquals(Arrays.asList("1 Aarav Deshmukh Present", "2 Isha Bhosale Absent", "3 Om Jadhav Present"), rows(list));

        // Back returns to the filter form, whose views are reused for the second date.
        home.onBackPressed();
        // The next day has no marks, so submitting gives a toast and no list.
        pickDate(form.findViewById(R.id.et_date), LocalDate.of(2026, 12, 11));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Records Found.!", awaitToast("No Records Found.!"));
    }

    @Test
    public void classTeacherMarksTodayAndTheViewShowsIt() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // Devanagari digits; the forms' dates still go out in ASCII ones
        try {
            Activity home = signInTeacher();
            home.findViewById(R.id.tr_add_student_attendance).performClick();
            View form = content(home);
            await(() -> entries(form.findViewById(R.id.sp_branch)).size() > 0);
            pick(form.findViewById(R.id.sp_medium), "Marathi");
            // This class teacher has one class, so the standard spinner holds only it and is
            // disabled.
            await(() -> entries(form.findViewById(R.id.sp_standard)).equals(Arrays.asList("1st")));
            assertFalse(form.findViewById(R.id.sp_standard).isEnabled());   // the one class of this class teacher
            form.findViewById(R.id.btn_submit).performClick();
            RecyclerView students = awaitEntryList(home);
            // Each row offers both choices, with no mark set yet.
            assertEquals("1 Aarav Deshmukh Present Absent", rows(students).get(0));
            View submit = content(home).findViewById(R.id.btn_submit);
            submit.performClick();   // nobody marked yet: nothing saved, and the marks can still be sent
            awaitToast("Something went wrong.!");
            // After the failed save the submit button is still enabled, so the marks can be sent.
            assertTrue(submit.isEnabled());
            // Marks the three students P, A, A and submits; the view below must show exactly these
            // for today.
            mark(home, students, "P", "A", "A");

            View view = openStudentAttendance(home, "Marathi");
            view.findViewById(R.id.btn_submit).performClick();   // today, the form's date
            await(() -> shown(home, R.id.content_home) instanceof Fragment_Student_Attendance_List);
            RecyclerView list = content(home).findViewById(R.id.recyclerViewAttendanceDetails);
            assertEquals(Arrays.asList("1 Aarav Deshmukh Present", "2 Isha Bhosale Absent", "3 Om Jadhav Absent"), rows(list));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void addAttendanceFollowsAChangeOfBranchOrOrganisation() throws Exception {
        synchronized (server) {   // a second organisation with one branch and a Marathi class; the first keeps its two branches
            server.data().root().getAsJsonArray("organisations").add(JsonParser.parseString("{id: '2', name: 'Second Sanstha', features: {}}"));
            server.data().insert("branches", JsonParser.parseString("{id: '3', orgId: '2', code: 'SS-AUNDH', name: 'Second Sanstha, Aundh'}").getAsJsonObject());
            server.data().insert("standards", JsonParser.parseString("{id: '9', orgId: '2', branchId: '3', medium: 'Marathi', name: '3rd'}").getAsJsonObject());
            server.data().insert("divisions", JsonParser.parseString("{id: '12', standardId: '9', name: 'A', classTeacherId: ''}").getAsJsonObject());
        }
        Activity home = signInManagement();
        menu(home).performIdentifierAction(R.id.navAddStudentAttendance, 0);
        View form = content(home);
        Spinner standards = form.findViewById(R.id.sp_standard);
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        // Waits for the first organisation's two Marathi standards before changing the branch.
        await(() -> entries(standards).equals(Arrays.asList("1st", "2nd")));
        pick(form.findViewById(R.id.sp_branch), "SVM-BANER");
        // Changing the branch reloads the standards, leaving one.
        await(() -> entries(standards).size() == 1);
        assertEquals("7", ((Standards) standards.getSelectedItem()).getFld_std_id());   // Baner's 1st
        // Changing the organisation reloads the standards to the new organisation's single Marathi
        // class.
        pick(form.findViewById(R.id.sp_orgnization), "Second Sanstha");
        await(() -> entries(standards).equals(Arrays.asList("3rd")));
        assertEquals(Arrays.asList("3rd"), entries(standards));
    }

    @Test
    public void subjectwiseFormAsksForEachChoiceAndFollowsIt() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // the default date still goes out in ASCII digits
        try {
            Activity home = signInSubjectTeacher();
            home.findViewById(R.id.tr_add_student_attendance).performClick();
            View form = content(home);
            Spinner standards = form.findViewById(R.id.sp_standard), divisions = form.findViewById(R.id.sp_division);
            Spinner subjects = form.findViewById(R.id.spSubject);
            // Waits for the branch list before the picks that depend on it.
            await(() -> entries(form.findViewById(R.id.spBranch)).equals(Arrays.asList("SVM-KOTHRUD")));
            pick(form.findViewById(R.id.spAcademicyear), "2026-2027");
            pick(standards, "8th");   // no medium picked yet
            await(() -> entries(subjects).equals(Arrays.asList("General Science")));
            // Next is refused without a medium even though a subject is listed.
            form.findViewById(R.id.btnNext).performClick();
            assertEquals("Please Select Medium.!", awaitToast("Please Select Medium.!"));

            pick(form.findViewById(R.id.spMedium), "Marathi");   // no class of the time table in Marathi
            // With no timetable class in Marathi a toast appears and the standards shrink to the
            // placeholder.
            awaitToast("Yet No Timetable is assigned to You.!");
            assertEquals(Arrays.asList("Select Standard"), entries(standards));
            pick(form.findViewById(R.id.spMedium), "English");
            pick(standards, "8th");
            await(() -> entries(subjects).equals(Arrays.asList("General Science")));
            synchronized (server) {   // 8th B leaves the time table
                server.data().remove("subjectwiseTimeTable", server.data().byId("subjectwiseTimeTable", "2"));
            }
            // Picking the division reloads the subjects from the changed timetable, leaving none.
            pick(divisions, "B");
            await(() -> subjects.getCount() == 0);
            assertEquals(0, subjects.getCount());
            form.findViewById(R.id.btnNext).performClick();
            // With no subject the Next button asks for one.
            assertEquals("Please Select Subject.!", awaitToast("Please Select Subject.!"));

            pick(divisions, "A");
            await(() -> entries(subjects).equals(Arrays.asList("General Science")));
            form.findViewById(R.id.btnNext).performClick();   // today, in ASCII digits
            awaitEntryList(home);
            // Back returns to the filter form, which keeps its choices for a second Next.
            home.onBackPressed();
            synchronized (server) {   // the password changed on the server: the students come back as an error
                server.data().byId("staff", "3").addProperty("password", "x");
            }
            ShadowToast.reset();
            form.findViewById(R.id.btnNext).performClick();
            awaitToast("Internal Server Error.!\nPlease Try Later.!");
            // After the error reply the filter screen stays shown rather than an entry list.
            assertTrue(shown(home, R.id.content_home) instanceof Fragment_AddSubjectwiseAttendanceFilter);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void selfAttendanceOutlivesAnErrorReply() throws Exception {
        Activity home = signInTeacher();
        home.findViewById(R.id.tr_self_attendance).performClick();
        View self = content(home);
        synchronized (server) {   // the server no longer knows the teacher: the months come back as an error
            server.data().remove("staff", server.data().byId("staff", "2"));
        }
        pick(self.findViewById(R.id.spinner_Academicyear), "2026");
        awaitToast("Internal Server Error.!\nPlease Try Later.!");
        // Clears the toast so the next wait needs a new one.
        ShadowToast.reset();
        pick(self.findViewById(R.id.spinner_Academicyear), "2025");
        // A second year after the error must reach the server again and report the same error, so
        // the screen still answers.
        assertEquals("Internal Server Error.!\nPlease Try Later.!", awaitToast("Internal Server Error.!\nPlease Try Later.!"));
    }

    @Test
    public void subjectTeacherMarksASubjectOfTheirTimeTable() throws Exception {
        Activity home = signInSubjectTeacher();
        home.findViewById(R.id.tr_add_student_attendance).performClick();
        View form = content(home);
        awaitToast("Yet No Timetable is assigned to You.!");   // 2025-2026, picked first, has none
        await(() -> entries(form.findViewById(R.id.spBranch)).equals(Arrays.asList("SVM-KOTHRUD")));
        pick(form.findViewById(R.id.spMedium), "English");
        pick(form.findViewById(R.id.spAcademicyear), "2026-2027");
        // The English standards of the chosen year come with their placeholder first.
        await(() -> entries(form.findViewById(R.id.sp_standard)).equals(Arrays.asList("Select Standard", "8th", "9th")));
        form.findViewById(R.id.btnNext).performClick();
        // Next with the placeholder still selected asks for a standard.
        awaitToast("Please Select Standard.!");

        pick(form.findViewById(R.id.sp_standard), "8th");
        await(() -> entries(form.findViewById(R.id.spSubject)).equals(Arrays.asList("General Science")));
        form.findViewById(R.id.btnNext).performClick();
        RecyclerView students = awaitEntryList(home);
        assertEquals(Arrays.asList("1 Vedant Kulkarni Present Absent", "2 Ananya Sathe Present Absent"), rows(students));
        // Marks the first student Present and the second Absent, then submits.
        mark(home, students, "P", "A");

        form.findViewById(R.id.btnNext).performClick();   // the marks were kept for General Science
        students = awaitEntryList(home);
        // The entry list comes back with the saved marks already checked.
        assertTrue(((RadioButton) students.getChildAt(0).findViewById(R.id.radioButton_present)).isChecked());
        assertTrue(((RadioButton) students.getChildAt(1).findViewById(R.id.radioButton_absent)).isChecked());
    }

    @Test
    public void formsTellTheMissingChoice() throws Exception {
        Activity home = signInTeacher();
        home.findViewById(R.id.tr_student_attendance).performClick();
        View view = content(home);
        await(() -> entries(view.findViewById(R.id.sp_branch)).size() > 0);
        view.findViewById(R.id.btn_submit).performClick();
        // The view form asks for the medium first.
        awaitToast("Please Select Medium");

        home.findViewById(R.id.tr_self_attendance).performClick();
        // On the self-attendance screen the empty layout's button is tapped with no year picked.
        content(home).findViewById(R.id.btn_empty_layout).performClick();
        awaitToast("Please Select Year");   // between the two alike messages

        home.findViewById(R.id.tr_add_student_attendance).performClick();
        View entry = content(home);
        await(() -> entries(entry.findViewById(R.id.sp_branch)).size() > 0);
        entry.findViewById(R.id.btn_submit).performClick();
        // The entry form asks for the medium just as the view form does.
        awaitToast("Please Select Medium");
    }

    /** Opens the student attendance view from its dashboard row and picks the medium; returns the form. */
    private static View openStudentAttendance(Activity home, String medium) throws InterruptedException {
        home.findViewById(R.id.tr_student_attendance).performClick();
        View form = content(home);
        await(() -> entries(form.findViewById(R.id.sp_branch)).size() > 0);
        pick(form.findViewById(R.id.sp_medium), medium);
        // The form is ready once the divisions have loaded and the standard spinner no longer
        // shows its placeholder.
        await(() -> entries(form.findViewById(R.id.sp_division)).size() > 0
                && !entries(form.findViewById(R.id.sp_standard)).contains("Select Standard"));
        return form;
    }

    private static RecyclerView awaitEntryList(Activity home) throws InterruptedException {
        // Waits for the entry list fragment to replace the form, then returns its RecyclerView.
        await(() -> shown(home, R.id.content_home) instanceof Fragment_AddStudentAttendanceList);
        assertTrue(shown(home, R.id.content_home) instanceof Fragment_AddStudentAttendanceList);
        return content(home).findViewById(R.id.recycler_view);
    }

    /** Checks Present ("P") or Absent for each student row, in order, and submits. */
    private static void mark(Activity home, RecyclerView students, String... marks) throws InterruptedException {
        // Mark i goes to child row i, and any mark other than P checks Absent.
        for (int i = 0; i < marks.length; i++) {
            students.getChildAt(i).findViewById(marks[i].equals("P") ? R.id.radioButton_present : R.id.radioButton_absent).performClick();
        }
        // Submits and waits for the success toast, so the caller goes on with the marks saved.
        content(home).findViewById(R.id.btn_submit).performClick();
        awaitToast("Attendance Added Successfully.!");
    }
}
