/*
 * Drives the management screens for staff attendance through the UI, against a test server whose
 * data some tests reshape under its lock before signing in. The tests list each month's totals per
 * staff member and unfold a row's days, save a day's marks and find them again on the management
 * form and in the teacher's own self-attendance view, filter the search by organisation and
 * department, search once the connection returns, keep a row's edits through view recycling, and
 * send today's date in ASCII digits under a Marathi locale. Checks on saved server records read
 * the data inside synchronized (server) blocks.
 */
package com.syrirel.management;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.teacher.Fragment_Self_Attendance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import static launcher.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffAttendanceTest extends AppTest {

    @Test
    public void staffAttendanceListsEachMonthsStaff() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Staff Attendance");
        // Submitting before any year is chosen must be refused, with a toast naming the year.
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("Please Select Year.!");
        pick(form.findViewById(R.id.spinner_Academicyear), "2026");
        form.findViewById(R.id.btn_submit).performClick();
        // The staff list opens in the same fragment class as the teacher's self attendance, shown
        // in the coordinator layout and titled for staff.
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_Self_Attendance);

        View list = content(home);
        assertEquals("STAFF ATTENDANCE LIST", home.getTitle());
        RecyclerView staff = list.findViewById(R.id.recyclerView);
        // Only four rows need to be laid out for the comparison below; the adapter's count of six
        // covers rows past them.
        await(() -> staff.getChildCount() >= 4);
        assertEquals(6, staff.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Mr. Anil Kulkarni 2 1", "Mrs. Meena Shinde 1.5 0.5", "Mrs. Priya Joshi 2 1",
                "Mr. Anil Kulkarni 1.5 0.5"), rows(staff).subList(0, 4));   // November's, then December's
        // The fourth row is the first staff member's second month: its details hold two days, one
        // Present and one Absent, beside the totals 1.5 and 0.5.
        click(staff.getChildAt(3).findViewById(R.id.img_view_details));
        assertEquals(Arrays.asList("1 01-12-2026 Present", "2 02-12-2026 Absent"), rows(list.findViewById(R.id.recyclerViewAttendanceDetails)));
        // The click unfolds the static unfoldable view, so it has to be folded again before the
        // test ends, since the field outlives this test.
        assertTrue(Fragment_Self_Attendance.unfoldableView.isUnfolded());
        home.onBackPressed();   // folds it (the view is held in a static field)
        idle();
    }

    @Test
    public void savedStaffAttendanceShowsAgainAndInTheTeachersOwn() throws Exception {
        Activity home = signInManagement();
        View form = openAddStaffAttendance(home);
        // The department search lists a single staff member, shown as Present before any change.
        assertEquals(Arrays.asList("1 Mr. Anil Kulkarni Primary Section Present Late"), rows(form.findViewById(R.id.recyclerView)));
        View row = ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildAt(0);
        // Marking Absent and Late and then adding saves today's record for this person.
        pick(row.findViewById(R.id.spPresentStatus), "Absent");
        row.findViewById(R.id.latemarkCheckbox).performClick();
        form.findViewById(R.id.btnAddAttendance).performClick();
        awaitToast("Attendance added successfully.!");

        form = openAddStaffAttendance(home);   // the same day again
        row = ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildAt(0);
        // Reopening must restore both the saved status and the late mark from the server rather
        // than the defaults.
        assertEquals("Absent", ((Spinner) row.findViewById(R.id.spPresentStatus)).getSelectedItem());
        assertTrue(((CheckBox) row.findViewById(R.id.latemarkCheckbox)).isChecked());

        logOut(home);
        ShadowToast.reset();   // signIn waits for a toast or the next screen
        // The teacher account is the person marked above, so its self attendance must show today's
        // Absent.
        Activity teacher = signInTeacher();
        teacher.findViewById(R.id.tr_self_attendance).performClick();
        View self = content(teacher);
        LocalDate today = LocalDate.now();
        // The current year is picked because the saved record is for today.
        pick(self.findViewById(R.id.spinner_Academicyear), String.valueOf(today.getYear()));
        RecyclerView months = self.findViewById(R.id.recyclerView);
        String month = today.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        // Waits for the current month's row; the trailing space ties the match to the month name
        // that starts each row.
        await(() -> rows(months).stream().anyMatch(r -> r.startsWith(month + " ")));
        // Row texts and child views are taken to share positions, so the index found in
        // rows(months) clicks that month's own details button.
        for (int i = 0; i < months.getChildCount(); i++) {
            if (rows(months).get(i).startsWith(month + " ")) months.getChildAt(i).findViewById(R.id.img_view_details).performClick();
        }
        idle();
        // Same pattern as the detail rows' dates; each row starts with a serial number that
        // varies, so only the row's end is matched.
        String day = today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(rows(self.findViewById(R.id.recyclerViewAttendanceDetails)).stream().anyMatch(r -> r.endsWith(" " + day + " Absent")));
        teacher.onBackPressed();   // folds it (the view is held in a static field)
        idle();
    }

    @Test
    public void searchFollowsThePickedOrganisationOfOneBranch() throws Exception {
        oneBranchPerOrganisation();
        Activity home = signInManagement();
        menu(home).performIdentifierAction(R.id.navAddStaffAttendance, 0);
        View form = content(home);
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.spDepartment), "Primary Section");
        form.findViewById(R.id.btnSearch).performClick();
        RecyclerView list = form.findViewById(R.id.recyclerView);
        await(() -> list.isShown() && list.getChildCount() > 0);
        assertEquals("Mr. Anil Kulkarni", text(list.getChildAt(0), R.id.tvStaffName));

        // The filter panel is reopened with its toggle before the organisation is changed again.
        click(form.findViewById(R.id.btnToggleFilter));
        pick(form.findViewById(R.id.sp_orgnization), "Second Sanstha");   // none of its staff are in that department
        form.findViewById(R.id.btnSearch).performClick();
        // awaitToast returns the text it waited for, so the assertion compares the message that
        // arrived.
        assertEquals("No Records to Display.!", awaitToast("No Records to Display.!"));
    }

    @Test
    public void openedOfflineItSearchesOnceOnline() throws Exception {
        synchronized (server) {   // one organisation with one branch
            server.data().remove("branches", server.data().byId("branches", "2"));
        }
        Activity home = signInManagement();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the form opens.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);   // opened offline
        menu(home).performIdentifierAction(R.id.navAddStaffAttendance, 0);
        View form = content(home);
        shadowOf(connectivity).setActiveNetworkInfo(network);   // and back online
        // The search runs with the connection back and must work although the form opened with no
        // network.
        form.findViewById(R.id.btnSearch).performClick();
        RecyclerView list = form.findViewById(R.id.recyclerView);
        await(() -> list.isShown() && list.getChildCount() > 0);
        assertEquals("Dr. Sunita Deshpande", text(list.getChildAt(0), R.id.tvStaffName));   // all of the branch's staff
    }

    @Test
    public void aRowsEditsOutliveScrollingTheListAway() throws Exception {
        synchronized (server) {   // a large primary section, its other teachers away today
            // Fifteen extra staff in the same organisation, branch and department push the list
            // past one screen, each already recorded Absent for today with no late mark.
            for (int i = 1; i <= 15; i++) {
                // insert hands back the stored object, whose generated id links each attendance
                // record to its staff row.
                JsonObject teacher = server.data().insert("staff", JsonParser.parseString(
                        "{orgId: '1', branchId: '1', departmentId: '1', name: 'Teacher " + i + "'}").getAsJsonObject());
                server.data().insert("staffAttendance", JsonParser.parseString("{staffId: '" + teacher.get("id").getAsString()
                        + "', date: '" + server.data().todayText() + "', status: 'A', dayType: '', lateMark: ''}").getAsJsonObject());
            }
        }
        Activity home = signInManagement();
        View form = openAddStaffAttendance(home);
        RecyclerView list = form.findViewById(R.id.recyclerView);
        // Child 0 is the first listed staff member, the one whose id is 2 in the final check.
        View anil = list.getChildAt(0);
        pick(anil.findViewById(R.id.spPresentStatus), "Absent");
        anil.findViewById(R.id.latemarkCheckbox).performClick();
        list.scrollBy(0, 100000);   // down to the last teachers, the first rows' views showing them
        idle();
        // Scrolling back rebinds the first rows' views, so the edits survive only if the list
        // keeps them apart from the recycled views.
        list.scrollBy(0, -100000);
        idle();
        form.findViewById(R.id.btnAddAttendance).performClick();
        awaitToast("Attendance added successfully.!");
        synchronized (server) {
            // Takes that staff member's record for today; get() fails the test if none was saved.
            JsonObject saved = server.data().where("staffAttendance", "staffId", "2").stream()
                    .filter(a -> a.get("date").getAsString().equals(server.data().todayText())).findFirst().get();
            // Worked: status A and lateMark Late join to "A Late", so both edits must have reached
            // the server.
            assertEquals("A Late", saved.get("status").getAsString() + " " + saved.get("lateMark").getAsString());
        }
    }

    @Test
    public void todayIsSentInAsciiDigitsWhateverTheLanguage() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // Marathi: Devanagari digits
        try {
            Activity home = signInManagement();
            View form = openAddStaffAttendance(home);
            // Adds with the list as loaded, so the locale is the only change under test.
            form.findViewById(R.id.btnAddAttendance).performClick();
            awaitToast("Attendance added successfully.!");
            synchronized (server) {
                // The lookup matches the date text exactly as the server writes today, so a date
                // sent in other digits would find no record.
                assertEquals("2", server.data().first("staffAttendance", "date", server.data().todayText()).get("staffId").getAsString());
            }
        } finally {
            // Restores the default locale even when an assertion fails, so later tests run under
            // the original one.
            Locale.setDefault(locale);
        }
    }

    /** Opens Add Staff Attendance from the drawer and searches today's Primary Section; returns the screen. */
    private View openAddStaffAttendance(Activity home) throws InterruptedException {
        menu(home).performIdentifierAction(R.id.navAddStaffAttendance, 0);
        View form = content(home);
        // Waits until the first branch is selected and the departments have loaded before picking
        // a department.
        await(() -> entries(form.findViewById(R.id.sp_branch)).get(0).equals("SVM-KOTHRUD")
                && entries(form.findViewById(R.id.spDepartment)).size() > 0);
        pick(form.findViewById(R.id.spDepartment), "Primary Section");
        form.findViewById(R.id.btnSearch).performClick();
        // Returns only once the result list is visible with at least one row.
        await(() -> form.findViewById(R.id.recyclerView).isShown() && ((RecyclerView) form.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return form;
    }
}
