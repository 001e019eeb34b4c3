/*
 * Exercises the fee and attendance report screens reached from management tiles, the drawer and
 * the teacher's home row. Each test fills a filter form with pick and pickDate, submits it, then
 * awaits the report fragment or list and compares its rows as joined text. The collection summary
 * drills down through four levels (institute, standard, division, student): down taps the first
 * row and back climbs one level. Other tests cover validation messages, activity recreation, a
 * server stopped mid-request, organisations with one branch each, an empty year list and a Marathi
 * default locale. Private helpers read the current summary level and count the loading dialogs
 * shown.
 */
package com.syrirel.management;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.model.AttendanceSummary;
import com.syrirel.teacher.Fragment_StudentOutstandingReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static launcher.AppLauncher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.SchoolData.newRow;

/** The fee and attendance reports, from the management's tiles and drawer and the teacher's row (a tall screen shows every tile). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ReportsTest extends AppTest {

    /**
     * The date range used by the summary and standard-wise reports.
     */
    private static final LocalDate JUNE_1 = LocalDate.of(2026, 6, 1), NOVEMBER_30 = LocalDate.of(2026, 11, 30);

    @Test
    public void collectionFeesListEachClassByMonthWithTotals() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Collection Fees");
        // The years load asynchronously, so the wanted year must appear before it can be picked.
        await(() -> entries(form.findViewById(R.id.spAcademicyear)).contains("2026-2027"));
        pick(form.findViewById(R.id.spAcademicyear), "2026-2027");
        pick(form.findViewById(R.id.spMedium), "Marathi");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_CollectionFeeList);
        // A header, then one row per class with twelve month columns and a total. Row 1 gives
        // 21000+6000+3000 = 30000, the Jun total is 21000+0+6000 = 27000 down the column, and the
        // grand total is 30000+4500+6000 = 40500.
        assertEquals(Arrays.asList("Sr.No Standard Division Jun Jul Aug Sep Oct Nov Dec Jan Feb Mar Apr May Total",
                "1 1st A 21000 6000 0 0 0 3000 0 0 0 0 0 0 30000",
                "2 1st B 0 0 4500 0 0 0 0 0 0 0 0 0 4500",
                "3 2nd A 6000 0 0 0 0 0 0 0 0 0 0 0 6000",
                "Total 27000 6000 4500 0 0 3000 0 0 0 0 0 0 40500"), rows(list(home)));
    }

    @Test
    public void collectionSummaryGoesDownToStudentsAndBackUp() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Collection Summary Report");
        Spinner year = form.findViewById(R.id.spAcademicyear);
        // The year is not picked here; the form selects it itself once the list loads.
        await(() -> "2026-2027".equals(String.valueOf(year.getSelectedItem())));   // the current year
        pick(form.findViewById(R.id.spMedium), "English");
        pickDate(form.findViewById(R.id.etFromDate), JUNE_1);
        pickDate(form.findViewById(R.id.etToDate), NOVEMBER_30);
        form.findViewById(R.id.btnSubmit).performClick();
        // Each row ends in three amounts, the last being the first minus the second: 89000 − 44500
        // = 44500.
        assertEquals("[1 Syrirel Shikshan Sanstha 89000 44500 44500]", level(home, "Institute Name").toString());
        down(home);
        // The standard rows add up to the institute row: 60000+18000+11000 = 89000 and
        // 39000+0+5500 = 44500.
        assertEquals("[1 8th (SVM-KOTHRUD) 60000 39000 21000, 2 9th (SVM-KOTHRUD) 18000 0 18000, 3 5th (SVM-BANER) 11000 5500 5500]",
                level(home, "Standard Name").toString());
        down(home);
        // Tapping the 8th row gives its divisions, which sum to that row: 42000+18000 = 60000 and
        // 30000+9000 = 39000.
        assertEquals("[1 A 42000 30000 12000, 2 B 18000 9000 9000]", level(home, "Division Name").toString());
        down(home);
        // Division A's students sum to its row, 24000+18000 = 42000 and 12000+18000 = 30000, and
        // the second student owes 0.
        assertEquals("[1 Vedant Kulkarni 24000 12000 12000, 2 Ananya Sathe 18000 18000 0]", level(home, "Student Name").toString());

        home.onBackPressed();
        assertEquals("[1 A 42000 30000 12000, 2 B 18000 9000 9000]", level(home, "Division Name").toString());
        // Back climbs one level per press: student to division above, then standard, institute and
        // finally the filter, four presses in all.
        home.onBackPressed();
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(shown(home, R.id.coordinatorLayout) instanceof Fragment_CollectionSummaryReportFilter);
    }

    @Test
    public void standardWiseCollectionFromItsNewTile() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Standard Wise Collection Report");
        assertEquals("STANDARD WISE COLLECTION REPORT", home.getTitle());
        Spinner year = form.findViewById(R.id.spAcademicyear);
        // Waits for both the preselected year and the branch list, because picking a medium loads
        // standards for the selected branch.
        await(() -> "2026-2027".equals(String.valueOf(year.getSelectedItem())) && entries(form.findViewById(R.id.sp_branch)).get(0).equals("SVM-KOTHRUD"));
        pick(form.findViewById(R.id.spMedium), "English");
        await(() -> entries(form.findViewById(R.id.spStandard)).equals(Arrays.asList("8th", "9th")));
        pickDate(form.findViewById(R.id.etFromDate), JUNE_1);
        pickDate(form.findViewById(R.id.etToDate), NOVEMBER_30);
        form.findViewById(R.id.btnSearch).performClick();
        RecyclerView list = form.findViewById(R.id.recyclerView);
        await(() -> list.isShown() && list.getChildCount() == 2);
        // Only the 8th standard has collections in the range, and its amounts match the 8th row of
        // the collection summary for the same range; the last row repeats them as the total.
        assertEquals(Arrays.asList("1 8th 60000 39000 21000", "Total 60000 39000 21000"), rows(list));

        form.findViewById(R.id.btnToggleFilter).performClick();
        pick(form.findViewById(R.id.spStandard), "9th");   // nothing received in the range
        form.findViewById(R.id.btnSearch).performClick();
        awaitToast("No Collection Data Found.!");

        // Changing the branch reloads the standard list with only that branch's single standard.
        pick(form.findViewById(R.id.sp_branch), "SVM-BANER");   // the other branch's standards replace these
        await(() -> entries(form.findViewById(R.id.spStandard)).equals(Arrays.asList("5th")));
        assertEquals(Arrays.asList("5th"), entries(form.findViewById(R.id.spStandard)));
    }

    @Test
    public void attendanceSummaryCountsEachDivisionsPresentStudents() throws Exception {
        Activity home = signInManagement();
        // This report is opened from the drawer by the menu item's id, not from a tile.
        menu(home).performIdentifierAction(R.id.navStudentAttendanceSummary, 0);
        View form = content(home);
        await(() -> entries(form.findViewById(R.id.spAcademicyear)).contains("2026-2027"));
        pick(form.findViewById(R.id.spAcademicyear), "2026-2027");
        pick(form.findViewById(R.id.spMedium), "Marathi");
        pickDate(form.findViewById(R.id.etFromDate), LocalDate.of(2026, 12, 10));
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_StudentAttendanceSummaryReport);
        assertEquals(Arrays.asList("A 3 2", "B 1 0", "A 1 0"), rows(list(home)));   // in sections by standard
        // The fragment's list holds each section's standard name, which the rows do not show: the
        // first two rows are 1st and the third is 2nd.
        List<AttendanceSummary> sections = ((Fragment_StudentAttendanceSummaryReport) shown(home, R.id.coordinatorLayout)).attendanceSummaryArrayList;
        assertEquals("1st 1st 2nd", sections.stream().map(AttendanceSummary::getFld_std_name).collect(Collectors.joining(" ")));
    }

    @Test
    public void outstandingReportShowsTheChosenFeeTypesColumnsAndTotals() throws Exception {
        // This report is reached from the teacher's home and loads into content_home, not the
        // management's coordinatorLayout.
        Activity home = signInTeacher();
        home.findViewById(R.id.trStudentOutstandingReport).performClick();
        View form = content(home);
        await(() -> entries(form.findViewById(R.id.spBranch)).equals(Arrays.asList("SVM-KOTHRUD"))
                && entries(form.findViewById(R.id.spAcademicyear)).contains("2026-2027"));
        pick(form.findViewById(R.id.spMedium), "English");
        await(() -> entries(form.findViewById(R.id.spStandard)).get(0).equals("8th"));
        pick(form.findViewById(R.id.spAcademicyear), "2026-2027");
        pick(form.findViewById(R.id.spFeesPeriod), "Yearly");
        pick(form.findViewById(R.id.spFeesMode), "Mode 1");
        ((CheckBox) form.findViewById(R.id.checkboxRegBus)).setChecked(true);
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.content_home) instanceof Fragment_StudentOutstandingReport);
        View report = content(home);
        // The total row sums both students column by column, for example 18000.0+18000.0 = 36000.0
        // and 300.0+0.0 = 300.0; amounts are shown as doubles.
        assertEquals(Arrays.asList("1 Vedant Kulkarni 18000.0 300.0 6000.0 18000.0 0.0 3000.0 0.0 300.0 3000.0",
                "2 Ananya Sathe 18000.0 0.0 0.0 18000.0 0.0 0.0 0.0 0.0 0.0",
                "Total 36000.0 300.0 6000.0 36000.0 0.0 3000.0 0.0 300.0 3000.0"), rows(report.findViewById(R.id.recyclerView)));
    }

    @Test
    public void formsTellTheMissingChoice() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Student Outstanding Report");
        await(() -> entries(form.findViewById(R.id.spBranch)).get(0).equals("SVM-KOTHRUD")
                && entries(form.findViewById(R.id.spAcademicyear)).contains("2026-2027"));
        // Each submit reports only the first missing choice, in the order medium, fees period, fee
        // mode, then fee type, and each one is fixed before the next click.
        assertEquals("Please Select Medium.!", toastOf(form.findViewById(R.id.btn_submit)));
        pick(form.findViewById(R.id.spMedium), "English");
        await(() -> entries(form.findViewById(R.id.spStandard)).get(0).equals("8th"));
        assertEquals("Please Select Fees Period.!", toastOf(form.findViewById(R.id.btn_submit)));
        pick(form.findViewById(R.id.spFeesPeriod), "Yearly");
        assertEquals("Please Select Fee Mode.!", toastOf(form.findViewById(R.id.btn_submit)));
        pick(form.findViewById(R.id.spFeesMode), "RTE");
        ((CheckBox) form.findViewById(R.id.checkboxRegular)).setChecked(false);
        assertEquals("Please Select at least One Fee Type.!", toastOf(form.findViewById(R.id.btn_submit)));

        for (String tile : new String[]{"Collection Fees", "Standard Wise Collection Report", "Student Attendance Summary"}) {
            View filter = openTile(home, tile);
            await(() -> entries(filter.findViewById(R.id.spAcademicyear)).contains("2026-2027"));
            // The standard-wise form names its submit button btnSearch; the other two use
            // btn_submit.
            View submit = filter.findViewById(tile.startsWith("Standard") ? R.id.btnSearch : R.id.btn_submit);
            assertEquals(tile, "Please Select Medium.!", toastOf(submit));
        }
    }

    @Test
    public void collectionSummaryKeepsEachLevelWhenTheActivityIsRecreated() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Collection Summary Report");
        Spinner year = form.findViewById(R.id.spAcademicyear);
        await(() -> "2026-2027".equals(String.valueOf(year.getSelectedItem())));
        pick(form.findViewById(R.id.spMedium), "English");
        pickDate(form.findViewById(R.id.etFromDate), JUNE_1);
        pickDate(form.findViewById(R.id.etToDate), NOVEMBER_30);
        form.findViewById(R.id.btnSubmit).performClick();
        level(home, "Institute Name");
        down(home);
        level(home, "Standard Name");
        down(home);
        level(home, "Division Name");

        // After recreation the division level is still shown and the back stack is kept, so back
        // still returns to the standards.
        Activity recreated = recreated(home);
        assertEquals("[1 A 42000 30000 12000, 2 B 18000 9000 9000]", level(recreated, "Division Name").toString());
        recreated.onBackPressed();
        assertEquals("[1 8th (SVM-KOTHRUD) 60000 39000 21000, 2 9th (SVM-KOTHRUD) 18000 0 18000, 3 5th (SVM-BANER) 11000 5500 5500]",
                level(recreated, "Standard Name").toString());

        server.stop();   // the next level's request fails after the device was turned
        // Tapping the first standard row opens the division level, whose request to the stopped
        // server must fail.
        list(recreated).getChildAt(0).findViewById(R.id.tvInstituteName).performClick();
        recreated.getFragmentManager().executePendingTransactions();   // the division level asks the server
        Activity turned = recreated(recreated);
        // The recreated activity handles the failure; once the loading dialog is gone, the
        // division level's label is still on screen.
        await(() -> !loading());
        assertEquals("Division Name", label(turned));
    }

    @Test
    public void collectionFeesLeftBeforeTheServerAnswers() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Collection Fees");
        pick(form.findViewById(R.id.spAcademicyear), "2026-2027");
        pick(form.findViewById(R.id.spMedium), "Marathi");
        // Stopping the server before submit makes the report request fail.
        server.stop();
        form.findViewById(R.id.btn_submit).performClick();
        home.onBackPressed();   // before the failure is handled
        home.getFragmentManager().executePendingTransactions();
        await(() -> !loading());
        // When the failure arrives after back, the back stack stays empty, so no report screen was
        // pushed.
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void formsOfSeveralOrganisationsWithOneBranchEach() throws Exception {
        // With one branch per organisation, every form shows an organisation spinner, and picking
        // it loads that organisation's years, mediums and standards.
        oneBranchPerOrganisation();
        Activity home = signInManagement();
        View fees = openTile(home, "Collection Fees");
        pick(fees.findViewById(R.id.spOrgnization), "Syrirel Shikshan Sanstha");
        pick(fees.findViewById(R.id.spAcademicyear), "2026-2027");   // the organisation's years
        View attendance = openTile(home, "Student Attendance Summary");
        pick(attendance.findViewById(R.id.spOrgnization), "Syrirel Shikshan Sanstha");
        pick(attendance.findViewById(R.id.spAcademicyear), "2026-2027");
        View outstanding = openTile(home, "Student Outstanding Report");
        pick(outstanding.findViewById(R.id.spOrgnization), "Syrirel Shikshan Sanstha");
        pick(outstanding.findViewById(R.id.spMedium), "English");
        pick(outstanding.findViewById(R.id.spStandard), "8th");
        View standardWise = openTile(home, "Standard Wise Collection Report");
        pick(standardWise.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(standardWise.findViewById(R.id.spMedium), "English");
        pick(standardWise.findViewById(R.id.spStandard), "8th");
    }

    @Test
    public void formsAskForAYearWhenTheServerHasNone() throws Exception {
        Activity home = signInManagement();
        synchronized (server) {
            // An empty academicYears array makes every year list come back empty.
            server.data().root().add("academicYears", new JsonArray());
        }
        for (String tile : new String[]{"Collection Fees", "Standard Wise Collection Report", "Student Attendance Summary"}) {
            int loads = progressDialogs().size() + 2;   // branches, then years
            View filter = openTile(home, tile);
            // Waiting for two more loading dialogs and none still showing ensures the empty year
            // list has arrived before the submit is checked.
            await(() -> progressDialogs().size() >= loads && !loading());
            View submit = filter.findViewById(tile.startsWith("Standard") ? R.id.btnSearch : R.id.btn_submit);
            assertEquals(tile, "Please Select Academic Year.!", toastOf(submit));
        }
    }

    @Test
    public void reportsOfTodaySendItsDateInAsciiDigitsUnderAMarathiLocale() throws Exception {
        Activity home = signInManagement();
        synchronized (server) {   // a fee paid today, in an academic year that runs through today
            // The payment is dated with the stub server's own today text, and the academic year's
            // end is moved to today so that the year covers it.
            server.data().insert("feePayments", newRow("studentId", "1", "academicYearId", "2", "date", server.data().todayText(),
                    "month", "Dec", "head", "Regular", "amount", "1000"));
            server.data().byId("academicYears", "2").addProperty("to", server.data().todayText());
        }
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // Devanagari digits
        try {
            View summary = openTile(home, "Collection Summary Report");
            Spinner year = summary.findViewById(R.id.spAcademicyear);
            await(() -> "2026-2027".equals(String.valueOf(year.getSelectedItem())));
            summary.findViewById(R.id.btnSubmit).performClick();
            assertTrue(level(home, "Institute Name").get(0).startsWith("1 Syrirel Shikshan Sanstha "));

            View standardWise = openTile(home, "Standard Wise Collection Report");
            pick(standardWise.findViewById(R.id.spMedium), "Marathi");
            await(() -> entries(standardWise.findViewById(R.id.spStandard)).contains("1st"));
            standardWise.findViewById(R.id.btnSearch).performClick();
            RecyclerView list = standardWise.findViewById(R.id.recyclerView);
            await(() -> list.isShown() && list.getChildCount() == 2);
            // The total received is the single inserted payment of 1000, read back in ASCII
            // digits.
            assertEquals("1000", text(list.getChildAt(0), R.id.tvTotalReceived));

            View attendance = openTile(home, "Student Attendance Summary");
            pick(attendance.findViewById(R.id.spAcademicyear), "2026-2027");
            pick(attendance.findViewById(R.id.spMedium), "Marathi");
            attendance.findViewById(R.id.btn_submit).performClick();
            await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_StudentAttendanceSummaryReport);
            assertEquals(3, list(home).getChildCount());
        } finally {
            // Restores the default locale even when an assertion fails, so later tests run under
            // the original locale.
            Locale.setDefault(locale);
        }
    }

    private static String label(Activity home) {
        // Reads the column label of whichever summary level is on screen.
        return text(content(home), R.id.tvInstituteNameLabel);
    }

    /** The rows of the collection summary level with this column label, once shown. */
    private static List<String> level(Activity home, String label) throws InterruptedException {
        // Waiting for both the label and at least one row avoids reading the rows of the previous
        // level.
        await(() -> label.equals(label(home)) && list(home).getChildCount() > 0);
        return rows(list(home));
    }

    /** Taps the name in the first row of the collection summary. */
    private static void down(Activity home) {
        click(list(home).getChildAt(0).findViewById(R.id.tvInstituteName));
    }


    /** The loading dialogs shown so far. */
    private static List<Dialog> progressDialogs() {
        // Filters every dialog shown so far down to ProgressDialogs, so a caller can wait for a
        // given number of loads.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).collect(Collectors.toList());
    }

    /** The message the button's check gives. */
    private static String toastOf(View button) {
        // Resetting first keeps a toast from an earlier click from being taken as this button's
        // message.
        ShadowToast.reset();
        click(button);
        return ShadowToast.getTextOfLatestToast();
    }
}
