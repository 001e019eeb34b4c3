/*
 * Drives the teacher and management home screens under Robolectric and checks what the server's
 * replies put on screen: a teacher's time table, a monthly salary slip, the toasts for missing
 * choices, and the syllabus topics a teacher ticks off. Each test signs in, opens a screen from a
 * tile, a row or a drawer item, picks spinner entries and submits. Then await idles the main
 * looper until the reply shows. Some tests first edit the server's data, or hold its lock to delay
 * a reply. Two re-create the activity: once to check that the ticked topics stay, and once while a
 * reply is still held back.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.management.Act_HomeManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Time table, salary slip and syllabus completion, from the homes against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest extends AppTest {

    @Test
    public void managementPicksBranchAndTeacherToSeeTheirTimeTable() throws Exception {
        Activity home = signInManagement();
        click(tile(home, "Teacher Time Table"));
        Spinner staff = home.findViewById(R.id.sp_teacher);
        // The teacher list comes from the server, so the count is polled; more than one entry
        // means the reply has filled the spinner.
        await(() -> staff.getCount() > 1);
        // The spinner's first entry is selected by default, and submitting it at once is what
        // makes the next step hit a teacher with no time table.
        assertEquals("Dr. Sunita Deshpande", staff.getSelectedItem().toString());

        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Time Table Available.!", awaitToast("No Time Table Available.!"));

        pick(staff, "Mr. Anil Kulkarni");
        home.findViewById(R.id.btn_submit).performClick();
        RecyclerView table = list(home);
        // getChildCount counts the row views laid out, not the adapter's items. await gives up
        // after 1500 idles of 20 ms without failing, so a missing row only shows up in the
        // assertions that follow.
        await(() -> table.getChildCount() == 2);
        // visibleTexts drops text views that are hidden or empty, so rows can list different
        // numbers of cells, here six against five.
        assertEquals("[1, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi]",
                visibleTexts(table.getChildAt(0)).toString());
        assertEquals("[2, 1st A\nMathematics, 1st A\nMathematics, 1st A\nMathematics, 1st A\nMathematics, 1st A\nMathematics]",
                visibleTexts(table.getChildAt(1)).toString());
    }

    @Test
    public void teacherSeesTheSlipOfAMonthAndNoneForAMonthWithout() throws Exception {
        Activity home = signInTeacher();
        click(home.findViewById(R.id.trSalaryDetails));
        Spinner branch = home.findViewById(R.id.sp_branch);
        // The signed-in teacher has exactly one branch, so it is already the selected item and no
        // pick is needed.
        await(() -> branch.getCount() == 1 && "SVM-KOTHRUD".equals(branch.getSelectedItem().toString()));

        pick(home.findViewById(R.id.spMonth), "Nov");
        pick(home.findViewById(R.id.spYear), "2026");
        home.findViewById(R.id.btn_submit).performClick();
        View slip = home.findViewById(R.id.llSalaryDetails);
        await(slip::isShown);
        assertEquals("Mr. Anil Kulkarni", texts(home::findViewById, R.id.tvEmployeeName));
        // The days add up: 27 present, 1 absent and 2 leaves make 30.
        assertEquals("30 27 1 2", texts(home::findViewById, R.id.tvTotalDays, R.id.tvPresentDays, R.id.tvAbsentDays, R.id.tvLeaves));
        // Net is gross less deductions: 56700 − 7807 = 48893.
        assertEquals("56700 7807 48893", texts(home::findViewById, R.id.tvGrossSalary, R.id.tvTotalDeduction, R.id.tvNetSalary));

        // Only the month changes; the year stays 2026, so the empty answer is due to December
        // alone.
        pick(home.findViewById(R.id.spMonth), "Dec");
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Salary Slip Available.!", awaitToast("No Salary Slip Available.!"));
        // The slip layout that November's reply showed must be hidden again once a month with no
        // slip is asked for.
        assertFalse(slip.isShown());
    }

    @Test
    public void salarySlipNamesEachMissingChoice() throws Exception {
        Activity home = signInTeacher();
        click(home.findViewById(R.id.trSalaryDetails));
        Spinner branch = home.findViewById(R.id.sp_branch);
        await(() -> branch.getCount() == 1);

        home.findViewById(R.id.btn_submit).performClick();
        // The latest toast is read straight after the click with no await, because the month is
        // checked on the phone before any request. The month is checked before the year.
        assertEquals("Please Select Month.", ShadowToast.getTextOfLatestToast());
        pick(home.findViewById(R.id.spMonth), "Nov");
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Year.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherWithoutAJoiningDateCanPickThisYear() throws Exception {
        // The joining date is blanked under the server's lock, the same lock the test at 190 uses
        // to hold back a reply.
        synchronized (server) {
            server.data().byId("staff", "2").addProperty("joiningDate", "");
        }
        Activity home = signInTeacher();
        click(home.findViewById(R.id.trSalaryDetails));
        // The expected year is the calendar year when the test runs, taken from LocalDate.now().
        // This test has no assert and relies on these picks and clicks completing.
        pick(home.findViewById(R.id.spYear), String.valueOf(LocalDate.now().getYear()));
        click(home.findViewById(R.id.tr_self_attendance));
        pick(home.findViewById(R.id.spinner_Academicyear), String.valueOf(LocalDate.now().getYear()));
        click(home.findViewById(R.id.tr_student_attendance));
        pick(home.findViewById(R.id.sp_medium), "Marathi");
    }

    @Test
    public void teacherTicksTopicsWithDatesAndSeesThemCompletedLater() throws Exception {
        Activity home = signInTeacher();
        click(home.findViewById(R.id.tr_complete_schedule));
        Spinner branch = home.findViewById(R.id.sp_branch), standard = home.findViewById(R.id.sp_standard),
                subject = home.findViewById(R.id.sp_subject);
        await(() -> branch.getCount() == 1);
        pick(home.findViewById(R.id.sp_medium), "Marathi");
        // Choosing a medium makes the screen reload its standards and subjects. The wait covers
        // both the default standard "1st" and a non-empty subject list before the division and
        // subject are picked.
        await(() -> standard.getSelectedItem().toString().equals("1st") && subject.getCount() > 0);
        pick(home.findViewById(R.id.sp_division), "A");
        pick(subject, "Marathi");

        RecyclerView topics = openSyllabus(home);
        assertEquals("[1, Aai (poem reading), 23-11-2026, 24-11-2026]", visibleTexts(topics.getChildAt(0)).toString());
        assertEquals(5, topics.getChildCount());
        // Only the second topic is ticked. Its completed date is set through the date picker and
        // shown as dd-MM-yyyy: 1 December 2026 gives 01-12-2026.
        View second = topics.getChildAt(1);
        ((CheckBox) second.findViewById(R.id.checkBoxStatus)).setChecked(true);
        pickDate(second.findViewById(R.id.tvCompletedDate), LocalDate.of(2026, 12, 1));
        assertEquals("01-12-2026", text(second, R.id.tvCompletedDate));
        home.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Syllabus Completed Successfully.!", awaitToast("Syllabus Completed Successfully.!"));

        // The search is run again so the rows come from the server after the submit. The second
        // row now ends with 01-12-2026, while the third stays unticked, so only the edited topic
        // was saved.
        topics = openSyllabus(home);
        assertEquals("[2, Pavsache Gaane (recitation), 30-11-2026, 01-12-2026]", visibleTexts(topics.getChildAt(1)).toString());
        assertTrue(((CheckBox) topics.getChildAt(1).findViewById(R.id.checkBoxStatus)).isChecked());
        assertFalse(((CheckBox) topics.getChildAt(2).findViewById(R.id.checkBoxStatus)).isChecked());

        home = recreated(home);   // the topics stay when the phone turns
        // The list is looked up again in the re-created activity, because the old RecyclerView
        // belongs to the destroyed one.
        RecyclerView turned = content(home).findViewById(R.id.recyclerViewSyllabus);
        await(() -> turned.getChildCount() == 5);
        assertEquals("[2, Pavsache Gaane (recitation), 30-11-2026, 01-12-2026]", visibleTexts(turned.getChildAt(1)).toString());
        assertTrue(((CheckBox) turned.getChildAt(1).findViewById(R.id.checkBoxStatus)).isChecked());
    }

    @Test
    public void syllabusAsksForAStandardWhereTheMediumHasNone() throws Exception {
        Activity home = signInManagement();   // SVM-BANER has no Semi-English standard
        ((Act_HomeManagement) home).onNavigationItemSelected(menu(home).findItem(R.id.navCompleteSyllabus));
        idle();
        pick(home.findViewById(R.id.sp_branch), "SVM-BANER");
        pick(home.findViewById(R.id.sp_medium), "Semi-English");
        pick(home.findViewById(R.id.sp_standard), "Select Standard");   // once the standards came
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Standard", awaitToast("Please Select Standard"));
    }

    @Test
    public void screensOfSeveralOrganisationsWithOneBranchEach() throws Exception {
        oneBranchPerOrganisation();
        Activity home = signInManagement();
        click(tile(home, "Teacher Time Table"));
        pick(home.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(home.findViewById(R.id.sp_teacher), "Mr. Anil Kulkarni");
        home.findViewById(R.id.btn_submit).performClick();
        RecyclerView table = list(home);
        await(() -> table.getChildCount() == 2);
        // This assertion is what fails if the await above timed out, since await itself never
        // fails.
        assertEquals(2, table.getChildCount());

        openSalaryDetails(home);
        pick(home.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(home.findViewById(R.id.spStaff), "Mr. Anil Kulkarni");
        // The management year is an academic range such as 2026-2027, while the teacher's year
        // spinner at 60 takes a calendar year.
        pick(home.findViewById(R.id.spYear), "2026-2027");
        pick(home.findViewById(R.id.spMonth), "Nov");
        home.findViewById(R.id.btn_submit).performClick();
        await(home.findViewById(R.id.llSalaryDetails)::isShown);
        // The gross is the same 56700 that the teacher saw for November at 66.
        assertEquals("Mr. Anil Kulkarni 56700", texts(home::findViewById, R.id.tvEmployeeName, R.id.tvGrossSalary));
    }

    @Test
    public void salarySlipAsksForAYearWhenNoneCame() throws Exception {
        Activity home = signInManagement();
        openSalaryDetails(home);
        Spinner staff = home.findViewById(R.id.spStaff);
        await(() -> staff.getCount() > 1);
        synchronized (server) {   // the password changes on the server: the years are refused
            server.data().byId("managementUsers", "1").addProperty("password", "x");
        }
        // The staff list was loaded before the password change, so this pick still succeeds. Only
        // the request made after the change, for the years, is refused.
        pick(staff, "Mr. Anil Kulkarni");
        pick(home.findViewById(R.id.spMonth), "Nov");
        home.findViewById(R.id.btn_submit).performClick();
        // With no year in the spinner, the year check fires on the phone, so the toast is read
        // without an await.
        assertEquals("Please Select Year.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeTableAskedJustBeforeThePhoneTurns() throws Exception {
        Activity home = signInManagement();
        click(tile(home, "Teacher Time Table"));
        pick(home.findViewById(R.id.sp_teacher), "Dr. Sunita Deshpande");   // who has no time table
        synchronized (server) {   // the reply comes once the activity is re-created
            home.findViewById(R.id.btn_submit).performClick();
            home = recreated(home);
        }
        // Once the lock is released, the held reply reaches the destroyed activity. The new one
        // must still load a time table for another teacher.
        pick(home.findViewById(R.id.sp_teacher), "Mr. Anil Kulkarni");
        home.findViewById(R.id.btn_submit).performClick();
        RecyclerView table = list(home);
        await(() -> table.getChildCount() == 2);
        assertEquals(2, table.getChildCount());
    }

    /** Opens the management's salary details from its drawer. */
    private static void openSalaryDetails(Activity home) {
        ((Act_HomeManagement) home).onNavigationItemSelected(menu(home).findItem(R.id.navSalaryDetails));
        // Runs the pending main-looper work so the salary screen is in place before the caller
        // looks up its views.
        idle();
    }


    /** Searches from the syllabus filter; returns the topic list of the screen it adds. */
    private RecyclerView openSyllabus(Activity home) throws Exception {
        home.findViewById(R.id.btn_submit).performClick();
        // The list lives in the screen that the submit places in content_home, so the wait checks
        // which screen is shown there before looking for the list.
        await(() -> shown(home, R.id.content_home) instanceof Fragment_CompleteSyllabus);
        RecyclerView topics = content(home).findViewById(R.id.recyclerViewSyllabus);
        // Waits only for the first row; callers check the row count themselves.
        await(() -> topics.getChildCount() > 0);
        return topics;
    }
}
