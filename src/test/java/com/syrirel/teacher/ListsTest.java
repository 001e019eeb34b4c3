/*
 * Checks the list screens a teacher or management user opens: holidays, notices, notifications,
 * feedback, birthdays, committees and guest reviews. Each is compared by the texts its rows show.
 * Several tests change the stub server's data under its lock first, to drive the empty view, the
 * retry after an error reply and the missing-picture fallback. The call and birthday test also
 * toggles the CALL_PHONE permission through Robolectric's shadow application. The helpers at the
 * end check that a call tap asks for that permission, and wait for Picasso image loads by sleeping
 * and advancing the main looper in turns.
 */
package com.syrirel.teacher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrirel.AppTest;
import com.syrirel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.SchoolData;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens, from Act_Home's rows and drawer and Act_HomeManagement's tiles (a tall screen shows them all). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ListsTest extends AppTest {

    @Test
    public void holidaysOfTheTeachersBranchNumberedInAlternatingColours() throws Exception {
        Activity home = signInTeacher();
        ViewGroup rows = open(home, home.findViewById(R.id.tr_holiday_list), "Independence Day").findViewById(R.id.recyclerView);
        // Each holiday row shows its number from 1, then the date and the name.
        assertEquals("[1, 15-08-2026, Independence Day]", visibleTexts(rows.getChildAt(0)).toString());
        assertEquals(11, rows.getChildCount());   // this year's, without the Baner branch's day
        // Neighbouring rows must differ in background colour.
        assertNotEquals(((ColorDrawable) rows.getChildAt(0).getBackground()).getColor(),
                ((ColorDrawable) rows.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void anEmptyHolidayListReloadsFromItsEmptyView() throws Exception {
        Activity home = signInManagement();
        List<JsonObject> holidays;
        synchronized (server) {
            // The removed rows are kept in holidays so they can be put back before the retry.
            holidays = server.data().table("holidays");
            for (JsonObject h : holidays) server.data().remove("holidays", h);
        }
        View screen = open(home, tile(home, "Holiday List"), null);
        awaitToast("No Records Found.!");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty_layout).getVisibility());
        synchronized (server) {
            // The rows are restored before the empty view's button is tapped, so the reload finds
            // data.
            for (JsonObject h : holidays) server.data().insert("holidays", h);
        }
        screen.findViewById(R.id.btn_empty_layout).performClick();
        await(() -> visibleTexts(screen).contains("Independence Day"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty_layout).getVisibility());
        // The management user sees 12 rows: the teacher's 11 plus the Baner branch's day.
        assertEquals(12, ((ViewGroup) screen.findViewById(R.id.recyclerView)).getChildCount());   // both branches'
    }

    @Test
    public void noticesToTheTeacherAndTheirDepartment() throws Exception {
        Activity home = signInTeacher();
        ViewGroup rows = open(home, home.findViewById(R.id.tr_notice), "Unit Test II").findViewById(R.id.recyclerView);
        // Notices are listed newest first: 10-12-2026, then 08-12-2026.
        assertEquals("[Attendance Register, Unit Test II]", column(rows, R.id.tv_subject_name));
        assertEquals("[10-12-2026, 08-12-2026]", column(rows, R.id.tv_date));
    }

    @Test
    public void noticesLoadOnRetryAfterAnErrorReply() throws Exception {
        Activity home = signInTeacher();
        setPassword("x");   // the server now refuses the stored password
        View screen = open(home, home.findViewById(R.id.tr_notice), null);
        // A refused password comes back as the server-error toast and leaves the empty layout
        // showing.
        awaitToast("Internal Server Error.!\nPlease Try Later.!");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty_layout).getVisibility());
        // Putting the signed-in password back lets the retry tap load the notices.
        setPassword("anil@123");
        screen.findViewById(R.id.btn_empty_layout).performClick();
        await(() -> visibleTexts(screen).contains("Unit Test II"));
        assertEquals("[Attendance Register, Unit Test II]", column(screen.findViewById(R.id.recyclerView), R.id.tv_subject_name));
    }

    @Test
    public void notificationsForTheTeacherAndAllStaff() throws Exception {
        Activity home = signInTeacher();
        ViewGroup rows = open(home, home.findViewById(R.id.trNotification), "Staff Meeting").findViewById(R.id.recyclerView);
        assertEquals("[Leave Approved, Staff Meeting]", column(rows, R.id.tv_notification_title));
        // The first row's texts are its title, message and date.
        assertEquals("[Leave Approved, Your leave for 03-12-2026 has been approved., 09-12-2026]",
                visibleTexts(rows.getChildAt(0)).toString());
    }

    @Test
    public void feedbackToTheTeacherOnly() throws Exception {
        Activity home = signInTeacher();
        ViewGroup rows = open(home, home.findViewById(R.id.tr_feedback), "Om Jadhav").findViewById(R.id.rv_feedback);
        assertEquals("[Om Jadhav, Aarav Deshmukh]", column(rows, R.id.tv_student_name));
        // Feedback shown to the teacher fills no staff name view.
        assertEquals("[]", column(rows, R.id.tvStaffName));
    }

    @Test
    public void allFeedbackWithStaffNamesForTheManagement() throws Exception {
        Activity home = signInManagement();
        ViewGroup rows = open(home, tile(home, "Student Feedback"), "Yash Chavan").findViewById(R.id.rv_feedback);
        assertEquals("[Om Jadhav, Vedant Kulkarni, Aarav Deshmukh, Yash Chavan]", column(rows, R.id.tv_student_name));
        // The management user sees every feedback, each with the staff member it concerns.
        assertEquals("[Mr. Anil Kulkarni, Mrs. Priya Joshi, Mr. Anil Kulkarni, Mrs. Meena Shinde]", column(rows, R.id.tvStaffName));
    }

    @Test
    public void todaysBirthdaysCallAndWish() throws Exception {
        Activity home = signInTeacher();
        started(home);   // the permission request on open
        View screen = open(home, home.findViewById(R.id.tr_stud_teacher_birthday), "Mr. Rahul Patil");
        ViewGroup list = screen.findViewById(R.id.lv_birthday_list);
        synchronized (server) {   // whoever else was born on this day shows too
            // The dob is read from the stub's staff record 4 rather than written out, as the
            // screen lists the current day's birthdays.
            assertEquals("[Mr. Rahul Patil, " + SchoolData.str(server.data().byId("staff", "4"), "dob")
                    + ", Sports Teacher, Syrirel Shikshan Sanstha, SVM-KOTHRUD]", visibleTexts(row(list, "Mr. Rahul Patil")).toString());
        }
        assertAsksToCall(home, row(list, "Mr. Rahul Patil"));   // no call permission yet
        // With the permission granted, the same tap starts ACTION_CALL on the staff member's tel:
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, "Mr. Rahul Patil").findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822011004", call.getDataString());

        // Switches to the students' list and withdraws the permission, so that list's call icon
        // must ask again.
        click(screen.findViewById(R.id.tv_student));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        assertAsksToCall(home, row(list, "Isha Bhosale"));
        assertEquals(View.GONE, row(list, "Ananya Sathe").findViewById(R.id.img_sms).getVisibility());   // no mobile number
        row(list, "Isha Bhosale").findViewById(R.id.img_sms).performClick();
        awaitToast("Birthday Wish Sent successfully.!");
        synchronized (server) {
            // The wish reaches the server's outbox exactly once for that student's number.
            assertEquals(1, server.data().where("outbox", "to", "9890010002").size());
        }
    }

    @Test
    public void committeeMembersUnfoldAndBackFoldsThemBeforeLeaving() throws Exception {
        Activity home = signInTeacher();
        // The committee screen is opened from the drawer menu, not from a home row.
        menu(home).performIdentifierAction(R.id.nav_commity, 0);
        View screen = open(home, null, "School Management Committee");
        ViewGroup committees = screen.findViewById(R.id.rv_commity);
        assertEquals("[School Management Committee, Syrirel Shikshan Sanstha, SVM-KOTHRUD, Member(3)]",
                visibleTexts(committees.getChildAt(0)).toString());

        // Tapping the member count unfolds the member details below the list.
        click(committees.getChildAt(0).findViewById(R.id.tvMember));
        View details = screen.findViewById(R.id.commity_details_layout);
        assertEquals("[Dr. Sunita Deshpande, (Principal), Chairperson, Mr. Anil Kulkarni, (Assistant Teacher), Secretary, "
                + "Mr. Vijay Gaikwad, (Parent Representative), Member]", visibleTexts(details).toString());
        awaitPicture(details.findViewById(R.id.ivUser));

        // The first back press only hides the details, leaving them INVISIBLE. The second finishes
        // the activity.
        home.onBackPressed();
        assertEquals(View.INVISIBLE, details.getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());   // Act_Home starts afresh
    }

    @Test
    public void guestReviewPicturesOpenInAGrid() throws Exception {
        synchronized (server) {   // a picture the server doesn't hold
            // This file is not on the server, so the third cell of the grid falls back to the
            // noimage drawable.
            server.data().table("guestReviews").get(0).getAsJsonArray("files").add(JsonParser.parseString("{id: '9', type: 'image', file: 'review_1_3.jpg'}"));
        }
        Activity home = signInManagement();
        ViewGroup reviews = open(home, tile(home, "Guest Review"), "Dr. Madhav Gokhale").findViewById(R.id.guestRecyclerView);
        View review = row(reviews, "Dr. Madhav Gokhale");
        assertEquals("[18-08-2026, Yr : 2026-2027, Dr. Madhav Gokhale, Syrirel Shikshan Sanstha, SVM-KOTHRUD, A well organised "
                + "Independence Day programme. The students' discipline was excellent., Review Pictures]", visibleTexts(review).toString());
        assertEquals("[Review Pictures, Review Pictures]", column(reviews, R.id.tvReviewPictures));   // 1 of 3 has none

        review.findViewById(R.id.tvReviewPictures).performClick();
        RecyclerView grid = open(home, null, null).findViewById(R.id.detailsRecyclerView);
        assertTrue(shown(home, R.id.coordinatorLayout) instanceof Fragment_ReviewDetails);
        // Pictures are laid out two per row, and the first review shows 3 of them.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 2; i++) awaitPicture(grid.getChildAt(i).findViewById(R.id.imgReview));
        ImageView missing = grid.getChildAt(2).findViewById(R.id.imgReview);
        // awaitLoad is used, not awaitPicture, because a failed load leaves no PicassoDrawable
        // behind.
        awaitLoad(missing);
        assertEquals(R.drawable.noimage, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    /** The row's call icon, without the call permission, asks for it and calls no one. */
    private static void assertAsksToCall(Activity home, View row) {
        // Requests are compared by identity, so a new request object means the tap asked again.
        ShadowActivity.PermissionsRequest before = shadowOf(home).getLastRequestedPermission();
        click(row.findViewById(R.id.img_call));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotSame(before, asked);
        // The request asks for exactly one permission, CALL_PHONE.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Either nothing was started, or what was started is not a call.
        assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
    }

    /** Sets the teacher's password on the server (the app keeps the one it signed in with). */
    private void setPassword(String password) {
        synchronized (server) {
            // Staff record 2 is the signed-in teacher. The app keeps sending the password it
            // signed in with.
            server.data().byId("staff", "2").addProperty("password", password);
        }
    }

    /** Waits for Picasso (it hands over after a batching delay: the clock must run) and checks the picture came. */
    private static void awaitPicture(ImageView picture) throws InterruptedException {
        awaitLoad(picture);
        // The drawable's class is matched by simple name.
        assertEquals("PicassoDrawable", picture.getDrawable().getClass().getSimpleName());
    }

    private static void awaitLoad(ImageView picture) throws InterruptedException {
        View progress = ((View) picture.getParent()).findViewById(R.id.progressView);
        // Runs at most 100 rounds, each 20 ms of real sleep plus 100 ms of looper time: about 2 s
        // real and 10 s on the looper's clock. It then returns without failing, leaving the check
        // to its callers.
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            // The real sleep gives the picture load its own time to finish before the looper is
            // advanced.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
