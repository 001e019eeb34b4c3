package com.syrirel.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrirel.AppTest;
import com.syrirel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Time table, salary slip and syllabus completion, from the homes against the server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest extends AppTest {

    @Test
    public void managementPicksBranchAndTeacherToSeeTheirTimeTable() throws Exception {
        Activity home = signInManagement();
        clickText(home, "Teacher Time Table");
        Spinner staff = home.findViewById(R.id.sp_teacher);
        await(() -> staff.getCount() > 1);
        assertEquals("Dr. Sunita Deshpande", staff.getSelectedItem().toString());

        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Time Table Available.!", awaitToast("No Time Table Available.!"));

        pick(staff, "Mr. Anil Kulkarni");
        home.findViewById(R.id.btn_submit).performClick();
        RecyclerView table = shown(home, R.id.coordinatorLayout).getView().findViewById(R.id.recyclerView);
        await(() -> rows(table).size() == 2);
        assertEquals("[1, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi, 1st A\nMarathi]",
                rows(table).get(0).toString());
        assertEquals("[2, 1st A\nMathematics, 1st A\nMathematics, 1st A\nMathematics, 1st A\nMathematics, 1st A\nMathematics]",
                rows(table).get(1).toString());
    }

    @Test
    public void teacherSeesTheSlipOfAMonthAndNoneForAMonthWithout() throws Exception {
        Activity home = signInTeacher();
        click(home, R.id.trSalaryDetails);
        Spinner branch = home.findViewById(R.id.sp_branch);
        await(() -> branch.getCount() == 1 && "SVM-KOTHRUD".equals(branch.getSelectedItem().toString()));

        pick(home.findViewById(R.id.spMonth), "Nov");
        pick(home.findViewById(R.id.spYear), "2026");
        home.findViewById(R.id.btn_submit).performClick();
        View slip = home.findViewById(R.id.llSalaryDetails);
        await(slip::isShown);
        assertEquals("Mr. Anil Kulkarni", text(home, R.id.tvEmployeeName));
        assertEquals("30 27 1 2", text(home, R.id.tvTotalDays) + " " + text(home, R.id.tvPresentDays) + " "
                + text(home, R.id.tvAbsentDays) + " " + text(home, R.id.tvLeaves));
        assertEquals("56700 7807 48893", text(home, R.id.tvGrossSalary) + " " + text(home, R.id.tvTotalDeduction)
                + " " + text(home, R.id.tvNetSalary));

        pick(home.findViewById(R.id.spMonth), "Dec");
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Salary Slip Available.!", awaitToast("No Salary Slip Available.!"));
        assertFalse(slip.isShown());
    }

    @Test
    public void salarySlipNamesEachMissingChoice() throws Exception {
        Activity home = signInTeacher();
        click(home, R.id.trSalaryDetails);
        Spinner branch = home.findViewById(R.id.sp_branch);
        await(() -> branch.getCount() == 1);

        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Month.", ShadowToast.getTextOfLatestToast());
        pick(home.findViewById(R.id.spMonth), "Nov");
        home.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Year.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherTicksTopicsWithDatesAndSeesThemCompletedLater() throws Exception {
        Activity home = signInTeacher();
        click(home, R.id.tr_complete_schedule);
        Spinner branch = home.findViewById(R.id.sp_branch), standard = home.findViewById(R.id.sp_standard),
                subject = home.findViewById(R.id.sp_subject);
        await(() -> branch.getCount() == 1);
        pick(home.findViewById(R.id.sp_medium), "Marathi");
        await(() -> standard.getSelectedItem().toString().equals("1st") && subject.getCount() > 0);
        pick(home.findViewById(R.id.sp_division), "A");
        pick(subject, "Marathi");

        RecyclerView topics = openSyllabus(home);
        assertEquals("[1, Aai (poem reading), 23-11-2026, 24-11-2026]", rows(topics).get(0).toString());
        assertEquals(5, rows(topics).size());
        View second = topics.getChildAt(1);
        ((CheckBox) second.findViewById(R.id.checkBoxStatus)).setChecked(true);
        second.findViewById(R.id.tvCompletedDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01-12-2026", ((TextView) second.findViewById(R.id.tvCompletedDate)).getText().toString());
        home.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Syllabus Completed Successfully.!", awaitToast("Syllabus Completed Successfully.!"));

        topics = openSyllabus(home);
        assertEquals("[2, Pavsache Gaane (recitation), 30-11-2026, 01-12-2026]", rows(topics).get(1).toString());
        assertTrue(((CheckBox) topics.getChildAt(1).findViewById(R.id.checkBoxStatus)).isChecked());
        assertFalse(((CheckBox) topics.getChildAt(2).findViewById(R.id.checkBoxStatus)).isChecked());
    }

    /** Searches from the syllabus filter; returns the topic list of the screen it adds. */
    private RecyclerView openSyllabus(Activity home) throws Exception {
        home.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.content_home) instanceof Fragment_CompleteSyllabus);
        RecyclerView topics = shown(home, R.id.content_home).getView().findViewById(R.id.recyclerViewSyllabus);
        await(() -> topics.getChildCount() > 0);
        return topics;
    }

    private static void pick(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        assertEquals(label, String.valueOf(spinner.getSelectedItem()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of each row of a list. */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(visibleTexts(list.getChildAt(i)));
        return rows;
    }

    /** Clicks the clickable view that holds this text (a dashboard tile). */
    private static void clickText(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
