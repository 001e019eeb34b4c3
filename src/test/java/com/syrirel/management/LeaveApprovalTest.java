/*
 * Checks the management's leave screen end to end. It filters by branch, staff and date range,
 * lists the matching leaves and approves one through a confirmation dialog. After logging out, the
 * teacher's own leave list must show the leave as approved. A second test runs the same filter
 * when each organisation has a single branch, picking the organisation first.
 */
package com.syrirel.management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.teacher.Fragment_LeaveList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LeaveApprovalTest extends AppTest {

    @Test
    public void managementApprovesALeaveAndTheTeacherSeesIt() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Leaves");
        assertTrue(shown(home, R.id.coordinatorLayout) instanceof Fragment_MangementLeave);
        Spinner branch = form.findViewById(R.id.sp_branch), staff = form.findViewById(R.id.sp_staff);
        // A count of four entries shows that the staff list for the default branch has loaded;
        // entry 1 is the one chosen.
        await(() -> staff.getCount() == 4);
        assertEquals("SVM-KOTHRUD", branch.getSelectedItem().toString());
        assertEquals("Mr. Anil Kulkarni", staff.getItemAtPosition(1).toString());
        staff.setSelection(1);
        type(form, R.id.et_from_date, "01-12-2026");
        type(form, R.id.et_to_date, "31-12-2026");
        // Lets the selection and the typed dates settle before submitting.
        idle();
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_LeaveList);

        RecyclerView list = list(home);
        // Two rows are awaited, and the leave being approved is found by its date-range text.
        await(() -> list.getChildCount() == 2);
        View leave = row(list, "18-12-2026 To 18-12-2026");
        assertTrue(String.join(" | ", visibleTexts(leave)).contains(
                "Mr. Anil Kulkarni | Assistant Teacher | 18-12-2026 To 18-12-2026"));
        leave.findViewById(R.id.btnEdit).performClick();
        ((Spinner) leave.findViewById(R.id.spLeaveStatus)).setSelection(1);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Approve leave?", shadowOf(confirm).getMessage().toString());
        // Confirming sends the approval, and the toast marks the server's answer.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Leave approved Successfully.!");

        // The teacher, signed in after the management's logout, sees the leave approved.
        logOut(home);
        ShadowToast.reset();   // signIn waits for the next activity or a toast
        Activity teacherHome = signInTeacher();
        RecyclerView own = openLeaveList(teacherHome, 3);
        assertEquals("Approved", text(row(own, "18-12-2026 To 18-12-2026"), R.id.tv_leave_status));
    }

    @Test
    public void leavesOfSeveralOrganisationsWithOneBranchEach() throws Exception {
        // With one branch per organisation, the form shows an organisation spinner, which is
        // picked before the staff.
        oneBranchPerOrganisation();
        Activity home = signInManagement();
        View form = openTile(home, "Leaves");
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.sp_staff), "Mr. Anil Kulkarni");
        type(form, R.id.et_from_date, "01-12-2026");
        type(form, R.id.et_to_date, "31-12-2026");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_LeaveList);
        RecyclerView list = list(home);
        await(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
    }
}
