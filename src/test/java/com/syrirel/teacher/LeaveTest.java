/*
 * Tests the teacher's leave list and apply form on a tall screen. It checks each row's texts and
 * status colour, the empty state for a teacher with no leaves, applying a leave under a Marathi
 * locale, and the toasts for missing choices. The helper leave flattens a row into one string, so
 * a single assertion covers both content and colour. openLeaveForm reaches the form from the
 * list's add button and waits for its branch and reason spinners to fill before the form is used.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrirel.AppTest;
import com.syrirel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LeaveTest extends AppTest {

    /** The row's texts, then its status colour. */
    private static String leave(RecyclerView list, String dates) {
        // row finds the list row showing the given date range.
        View r = row(list, dates);
        // The visible texts are joined with " | ", then the status view's colour int is appended
        // after " in ".
        return String.join(" | ", visibleTexts(r)) + " in " + ((TextView) r.findViewById(R.id.tv_leave_status)).getCurrentTextColor();
    }

    @Test
    public void leaveListShowsTheTeachersLeaves() throws Exception {
        Activity home = signInTeacher();
        RecyclerView list = openLeaveList(home, 3);
        // Pending shows in yellow, Approved in green and Rejected in red, compared as colour ints
        // from the app's resources.
        assertEquals("Syrirel Shikshan Sanstha | SVM-KOTHRUD | 18-12-2026 To 18-12-2026"
                + " | Personal Work | First Half Day | 1 | Pending | Edit in "
                + home.getColor(R.color.colorYellow), leave(list, "18-12-2026 To 18-12-2026"));
        assertTrue(leave(list, "03-12-2026 To 03-12-2026").endsWith(
                "Casual Leave | Full Day | 1 | Approved | Edit in " + home.getColor(R.color.colorGreen)));
        assertTrue(leave(list, "22-09-2026 To 23-09-2026").endsWith(
                "Sick Leave | Full Day | 2 | Rejected | Edit in " + home.getColor(R.color.colorRed)));
    }

    @Test
    public void aTeacherWithoutLeavesGetsNoRecordsFound() throws Exception {
        // This teacher has no leaves in the stub data, so the list shows its empty layout.
        Activity home = signInSubjectTeacher();
        home.findViewById(R.id.tr_leave).performClick();
        awaitToast("No Records Found.!");
        assertTrue(home.findViewById(R.id.ll_empty_layout).isShown());
    }

    /** Opens the apply form from the list's add button and waits for its branch and reasons. */
    private static View openLeaveForm(Activity home) throws Exception {
        // The list is waited on for its 3 existing leaves before the add button is tapped.
        openLeaveList(home, 3);
        home.findViewById(R.id.btn_add).performClick();
        assertTrue(shown(home, R.id.content_home) instanceof Fragement_Leave);
        View form = content(home);
        Spinner branch = form.findViewById(R.id.sp_branch), reason = form.findViewById(R.id.sp_reason);
        // One branch and five reasons mean both lists have loaded. Index 0 of reasons is a
        // placeholder, since an untouched reason gives "Please Select Reason.".
        await(() -> branch.getCount() == 1 && reason.getCount() == 5);
        assertEquals("SVM-KOTHRUD", branch.getSelectedItem().toString());
        return form;
    }

    @Test
    public void appliedLeaveShowsPendingInTheList() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // Devanagari digits; the dates still go out in ASCII ones
        try {
            Activity home = signInTeacher();
            View form = openLeaveForm(home);
            ((Spinner) form.findViewById(R.id.sp_reason)).setSelection(1);
            ((Spinner) form.findViewById(R.id.sp_type)).setSelection(1);
            // The to-date through its picker: two days from today (the from-date stays today).
            LocalDate today = LocalDate.now(), to = today.plusDays(2);
            pickDate(form.findViewById(R.id.et_to_date), to);
            form.findViewById(R.id.btn_submit).performClick();
            awaitToast("Leave Added Successfully.!");

            DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            // The list writes each range as from-date " To " to-date in dd-MM-yyyy, so the
            // expected key is built the same way.
            String dates = today.format(dmy) + " To " + to.format(dmy);
            // The list now holds 4 rows: the 3 earlier ones plus the new leave.
            RecyclerView list = openLeaveList(home, 4);
            // Selection 1 comes out as Sick Leave and Full Day. From today to today plus two is 3
            // days, counting both ends.
            assertTrue(leave(list, dates).endsWith("Sick Leave | Full Day | 3 | Pending | Edit in "
                    + home.getColor(R.color.colorYellow)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void leaveFormNamesEachMissingChoice() throws Exception {
        Activity home = signInTeacher();
        View form = openLeaveForm(home);
        View submit = form.findViewById(R.id.btn_submit);
        submit.performClick();
        // The reason is checked before the leave type, so an untouched form names the reason
        // first.
        assertEquals("Please Select Reason.", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.sp_reason)).setSelection(2);
        // Lets the spinner's selection settle before the second tap.
        idle();
        submit.performClick();
        assertEquals("Please Select Leave Type.", ShadowToast.getTextOfLatestToast());
    }
}
