/*
 * Tests the teacher home screen under Robolectric: which cards and drawer items show for each
 * role, that each dashboard row and drawer item opens its fragment, Back, share, logout, the
 * profile, device registration and the update check. Server data is read or changed under
 * synchronized (server), as in the other tests. The settle helper runs the drawer slide to its
 * end. The device helper reads an account's device record, and updateDialog picks out a showing
 * update dialog.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.management.Fragment_AddMaterialRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.launchApp;
import static launcher.AppLauncher.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest extends AppTest {

    @Test
    public void roleRulesShowAndHideAttendanceAndMarks() throws Exception {
        // class teacher (daily attendance), subject-wise teacher, daily teacher who is no class teacher
        String[][] users = {{"anil.kulkarni", "anil@123", "true"}, {"priya.joshi", "priya@123", "true"},
                {"rahul.patil", "rahul@123", "false"}};
        for (String[] u : users) {
            // Preferences are cleared and toasts reset for each user, so every sign-in starts
            // without a stored session.
            prefs().edit().clear().commit();
            ShadowToast.reset();
            Activity home = started(signIn(u[0], u[1], STAFF));
            Menu menu = menu(home);
            boolean shown = Boolean.parseBoolean(u[2]);
            // One flag covers both cards and both drawer items, and the user name is the failure
            // message.
            assertEquals(u[0], Arrays.asList(shown, shown, shown, shown), Arrays.asList(
                    home.findViewById(R.id.cardViewAddStudentAttendance).isShown(),
                    home.findViewById(R.id.cardViewAddStudentMarks).isShown(),
                    menu.findItem(R.id.nav_addstudentattendance).isVisible(), menu.findItem(R.id.nav_addStudentMarks).isVisible()));
            if (u[0].equals("priya.joshi")) {
                // For the subject-wise teacher, the add-attendance row opens the subject-wise
                // filter instead of the daily screen.
                home.findViewById(R.id.tr_add_student_attendance).performClick();
                assertTrue(loaded(home) instanceof Fragment_AddSubjectwiseAttendanceFilter);
            }
        }
    }

    @Test
    public void everyDashboardRowAndDrawerItemOpensItsScreen() throws Exception {
        // A 0 marks a screen with no dashboard row or no drawer item; the loops below skip it.
        Object[][] screens = {   // dashboard row, drawer item, the screen both open
                {R.id.tr_self_attendance, R.id.nav_selfattendance, Fragment_Self_Attendance.class},
                {R.id.tr_student_attendance, R.id.nav_studentattendance, Fragment_Student_Attendance.class},
                {R.id.tr_add_student_attendance, R.id.nav_addstudentattendance, Fragment_AddStudentAttendance.class},
                {R.id.tr_time_table, R.id.nav_timetable, Fragment_TimeTable.class},
                {R.id.tr_student_mark, R.id.nav_studentmarks, Fragment_StudentMarks.class},
                {R.id.tr_notice, R.id.nav_notice, Fragment_NoticeList.class},
                {R.id.tr_feedback, R.id.nav_feedback, Fragement_Feedback.class},
                {R.id.tr_leave, R.id.nav_leave, Fragment_LeaveList.class},
                {R.id.tr_holiday_list, R.id.nav_holidaylist, Fragment_HolidayList.class},
                {R.id.trNotification, R.id.nav_notification, Fragment_Notification.class},
                {R.id.tr_complete_schedule, R.id.nav_completesyllabus, Fragment_SyllabusFilter.class},
                {R.id.tr_add_notice, R.id.nav_addnotice, Fragment_Add_Notice.class},
                {R.id.trSalaryDetails, R.id.nav_salarydeatils, Fragment_SalarySlip.class},
                {R.id.trStudentOutstandingReport, R.id.nav_studentoutstandingreport, Fragment_StudentOutstandingFilter.class},
                {R.id.tr_add_indiscpline, R.id.nav_addIndescipline, Fragment_AddIndiscipline.class},
                {R.id.tr_addMaterialRequest, R.id.nav_addMaterialRequest, Fragment_AddMaterialRequest.class},
                {R.id.trAddStudentMarks, R.id.nav_addStudentMarks, Fragment_AddStudentMarksFilter.class},
                {R.id.tr_homework, R.id.nav_assignHomework, Fragment_Add_Homework.class},
                {R.id.tr_stud_teacher_birthday, 0, Fragment_Birthday_List.class},
                {0, R.id.nav_profile, Fragment_TeacherProfile.class}, {0, R.id.nav_changepass, Fragment_ChangePassword.class},
                {0, R.id.nav_commity, Fragment_CommityDetails.class}};
        Activity home = started(signInTeacher());
        for (Object[] screen : screens) {
            if ((int) screen[0] == 0) continue;
            home.findViewById((int) screen[0]).performClick();
            assertEquals(screen[2], loaded(home).getClass());
            // The home activity is replaced by next, so each row is tried on a fresh home with an
            // empty content area.
            home.onBackPressed();   // from a screen, Back starts home afresh
            home = started(next(home));
            assertNull(shown(home, R.id.content_home));
        }
        // The drawer items run one after another on the last home without Back, each replacing the
        // shown screen.
        for (Object[] screen : screens) {
            if ((int) screen[1] == 0) continue;
            menu(home).performIdentifierAction((int) screen[1], 0);
            assertEquals(screen[2], loaded(home).getClass());
        }
    }

    @Test
    public void backClosesTheDrawerThenAsksToExitShareOpensTheChooserLogoutSignsOut() throws Exception {
        Activity home = started(signInTeacher());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        navigationButton(home.findViewById(R.id.toolbar)).performClick();   // the drawer's toggle
        // The toggle only starts the slide; settle finishes it so isDrawerOpen reports the end
        // state.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer closed, Back asks before exiting, and the negative button leaves the
        // activity running.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit: Are you sure to exit?", shadowOf(exit).getTitle() + ": " + shadowOf(exit).getMessage());
        click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());

        menu(home).performIdentifierAction(R.id.navShareOnSocialMedia, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share starts a chooser that wraps an ACTION_SEND whose text ends with the store link.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.syrirel"));

        menu(home).performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(logout).getMessage());
        // Confirming logout opens the login screen and leaves the preferences empty.
        click(logout.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(next(home) instanceof Act_Login);
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void teacherProfileShowsTheServersDetailsOrganisationAndPhoto() throws Exception {
        Activity home = started(signInTeacher());
        synchronized (server) {
            // The address is set after sign-in and is not among the stored preferences, so the
            // profile shows values from a new request.
            server.data().byId("staff", "2").addProperty("address", "8, Bhandarkar Road, Pune 411004");
        }
        menu(home).performIdentifierAction(R.id.nav_profile, 0);
        View profile = loaded(home).getView();
        assertEquals("Mr. Anil Kulkarni | 8, Bhandarkar Road, Pune 411004 | Primary Section | Syrirel Shikshan Sanstha | Saraswati Vidya Mandir, Kothrud",
                String.join(" | ", text(profile, R.id.tv_teachert_name), text(profile, R.id.tv_teacher_address),
                        text(profile, R.id.tv_teacher_department), text(profile, R.id.tv_teacher_organization),
                        text(profile, R.id.tv_teacher_branch)));
        assertPhotoLoaded(profile);
    }

    @Test
    public void aProfileLeftBeforeItsReplyClosesQuietly() throws Exception {
        Activity home = started(signInTeacher());
        synchronized (server) {   // the server answers once the profile is gone
            menu(home).performIdentifierAction(R.id.nav_profile, 0);
            // Runs the pending transaction so the profile is attached and has sent its request
            // before it is replaced.
            home.getFragmentManager().executePendingTransactions();
            menu(home).performIdentifierAction(R.id.nav_changepass, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the profile slides away
        }
        assertTrue(loaded(home) instanceof Fragment_ChangePassword);
        // The latest dialog is not showing, so the profile's late reply leaves nothing open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deviceInfoReachesTheServerAndIsSentAgainOnlyWhenChanged() throws Exception {
        JsonObject anil;
        synchronized (server) {
            anil = server.data().byId("staff", "2");
        }
        started(signInTeacher());
        // Waits for both the server's device record and the stored token.
        await(() -> device(anil) != null && !prefs().getString("firebaseToken", "").isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device(anil).get("fcmId").getAsString());
        // mobileInfo joins the model, app version, API level and OS with # separators.
        assertTrue(device(anil).get("mobileInfo").getAsString().matches("MODEL_.+#APK_1\\.0#API_35#OS_.+"));

        synchronized (server) {
            anil.remove("device");
        }
        Activity home = started(launchApp());   // nothing changed: not sent
        menu(home).performIdentifierAction(R.id.nav_profile, 0);   // a later call, answered
        loaded(home);
        // The profile reply arrives after the launch's own calls, so a still-missing record shows
        // that nothing was resent.
        assertNull(device(anil));

        prefs().edit().putString("apk_version", "#APK_0.9").commit();   // as before an app update
        started(launchApp());
        await(() -> device(anil) != null);
        // After the stored version differs, the launch sends the device info again with the
        // current version.
        assertTrue(device(anil).get("mobileInfo").getAsString().contains("#APK_1.0#"));
    }

    @Test
    public void updateCheckAsksOnlyWhenTheServerHoldsAnotherVersion() throws Exception {
        Activity home = started(signInTeacher());
        SharedPreferences checked = home.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        // A stored check time shows that the check ran; with the server's version equal to the
        // app's, no dialog appears.
        await(() -> checked.getLong("lastUpdateTime", 0) > 0);   // the same version: checked, no dialog
        assertNull(updateDialog());

        JsonObject version;
        synchronized (server) {
            version = server.data().first("appVersions", "packageName", "com.syrirel");
            // The server now holds version 1.1, while the app reports 1.0.
            version.addProperty("versionName", "1.1");
        }
        checked.edit().clear().commit();   // an hour later
        started(launchApp());
        await(() -> updateDialog() != null);
        assertEquals("You are using 1.0 version\n1.1 version is available\nDo you want to download it?",
                shadowOf(updateDialog()).getMessage());
        click(updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE));   // NOT NOW
        // NOT NOW still records the check time.
        assertTrue(checked.getLong("lastUpdateTime", 0) > 0);

        synchronized (server) {
            version.addProperty("strictUpdate", true);
        }
        checked.edit().clear().commit();
        home = started(launchApp());
        await(() -> updateDialog() != null);
        // A strict update hides NOT NOW.
        assertEquals(View.GONE, updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(updateDialog().getButton(DialogInterface.BUTTON_POSITIVE));   // YES: to the store, and the app closes
        assertEquals("market://details?id=com.syrirel", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    /** Runs the drawer's slide to its end, as the frames of a shown screen do. */
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms idle one simulated second, with computeScroll advancing the slide
        // between steps.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private JsonObject device(JsonObject account) {
        // Reads under the server's lock, as the test's other reads and edits of server data do.
        synchronized (server) {
            return account.getAsJsonObject("device");
        }
    }

    private static AlertDialog updateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null for a missing, dismissed or differently titled dialog, so other dialogs do
        // not count as the update prompt.
        return d != null && d.isShowing() && "App Update Available".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
    }
}
