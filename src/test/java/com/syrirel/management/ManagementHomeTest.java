/*
 * Checks the management home screen. It covers which tiles and drawer items the organisation's
 * feature flags allow, that a tile opens its screen with an up arrow back to home, and that the
 * attendance tile follows the staff's attendance type. It also checks that logout clears the
 * preferences and returns to login, and that the profile shows server data and closes cleanly when
 * left before the server answers. Server rows are changed inside synchronized (server) before the
 * screen that reads them is opened.
 */
package com.syrirel.management;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.google.gson.JsonObject;
import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.teacher.Act_Login;
import com.syrirel.teacher.Fragment_AddSubjectwiseAttendanceFilter;
import com.syrirel.teacher.Fragment_HolidayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.next;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")   // tall enough for every tile
public class ManagementHomeTest extends AppTest {

    @Test
    public void tilesAndDrawerFollowTheFlagsATileOpensItsScreenAndLogoutSignsOut() throws Exception {
        synchronized (server) {
            JsonObject features = server.data().byId("organisations", "1").getAsJsonObject("features");
            // A feature is hidden in two ways here, one flag set to hide and one removed entirely;
            // both must drop the tile and its drawer item.
            features.addProperty("Salary_Report", "hide");
            features.remove("Material_Request_Master");
        }
        AppCompatActivity home = (AppCompatActivity) started(signInManagement());
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        List<String> texts = visibleTexts(tiles);
        // The list of texts is the assertion message, so a failure shows which tiles were actually
        // laid out.
        assertTrue(texts.toString(), texts.contains("Collection Fees") && texts.contains("Add Student Marks")
                && !texts.contains("Salary Details") && !texts.contains("Add Material Request"));
        Menu menu = menu(home);
        assertTrue(menu.findItem(R.id.navCollectionFees).isVisible() && menu.findItem(R.id.navAddStudentMarks).isVisible());
        assertFalse(menu.findItem(R.id.navSalaryDetails).isVisible() || menu.findItem(R.id.navMaterialRequest).isVisible());
        assertEquals("sunita.deshpande@syrirel.example", texts(home::findViewById, R.id.tv_navUserEmail));

        tile(home, "Holiday List").performClick();
        assertTrue(loaded(home) instanceof Fragment_HolidayList);
        // A screen opened from a tile shows the up arrow in the action bar.
        assertTrue((home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        navigationButton(home.findViewById(R.id.toolbar)).performClick();   // the up arrow
        // Up returns home, with no fragment in the content area and the HOME title restored.
        assertNull(shown(home, R.id.coordinatorLayout));
        assertEquals("HOME", home.getTitle().toString());

        logOut(home);
        assertTrue(next(home) instanceof Act_Login);
        // Logout leaves no shared preference behind.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void addStudentAttendanceTileFollowsTheAttendanceType() throws Exception {
        synchronized (server) {
            // With the subjectwise attendance type, the tile opens the subject-wise attendance
            // filter.
            server.data().byId("staff", "1").addProperty("attendanceType", "subjectwise");
        }
        Activity home = started(signInManagement());
        tile(home, "Add Student Attendance").performClick();
        assertTrue(shown(home, R.id.coordinatorLayout) instanceof Fragment_AddSubjectwiseAttendanceFilter);
    }

    @Test
    public void profileLeftBeforeTheServerAnswersCloses() throws Exception {
        Activity home = started(signInManagement());
        // Opening Profile and leaving it both happen while this thread holds the server's lock, so
        // the profile's request is answered only after back was pressed.
        synchronized (server) {   // the server is slow to answer; the password changed meanwhile
            server.data().byId("managementUsers", "1").addProperty("password", "changed");
            openTile(home, "Profile");
            home.onBackPressed();
            idle();
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        // The profile request's loading dialog must close on its own once the late answer arrives,
        // and no screen comes back.
        await(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertNull(shown(home, R.id.coordinatorLayout));
    }

    @Test
    public void profileTileShowsTheServersDetailsAndPhoto() throws Exception {
        Activity home = started(signInManagement());
        synchronized (server) {
            server.data().byId("staff", "1").addProperty("designation", "Principal and Secretary");
        }
        View profile = openTile(home, "Profile");
        // The designation is awaited because it arrives from the server after the screen opens.
        await(() -> text(profile, R.id.tvDesignation).equals("Principal and Secretary"));
        assertEquals("Dr. Sunita Deshpande | sunita.deshpande@syrirel.example | Principal and Secretary",
                String.join(" | ", text(profile, R.id.tvName), text(profile, R.id.tvEmail), text(profile, R.id.tvDesignation)));
        assertPhotoLoaded(profile);
    }
}
