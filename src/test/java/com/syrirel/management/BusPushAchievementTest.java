/*
 * Drives the management app against the stub server to check three things: live bus markers on the
 * route map, a push message that becomes a tappable notification, and a student achievement saved
 * with its picked pictures. Each test signs in and edits rows of server.data() inside synchronized
 * (server) blocks. It then acts on the screen and uses await for anything that loads
 * asynchronously before asserting. The two bus tests cut the tracker's refresh to one second so
 * that repeated polls happen within the test. The helpers at and positions turn map coordinates
 * into plain strings that can be compared.
 */
package com.syrirel.management;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.syrirel.AppTest;
import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.firebase.MyFirebaseMessagingService;
import com.syrirel.teacher.Act_Splash;
import com.syrirel.utils.My_AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static launcher.AppLauncher.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric on a screen 3000 dp tall, so the home grid lays out the tiles these tests
 * open by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class BusPushAchievementTest extends AppTest {

    @Test
    public void busPositionsShowOnTheMapAndAreAskedAgain() throws Exception {
        Activity home = signInManagement();
        synchronized (server) {   // the data's 10 s between polls, made 1 s to keep the test short
            server.data().first("busTracking", "orgId", "1").addProperty("refreshSeconds", 1);
        }
        View screen = openTile(home, "Bus Routes");
        Spinner bus = screen.findViewById(R.id.spBus);
        // A one-element array lets the getMapAsync callback pass the map out of the lambda,
        // because a lambda cannot assign a local variable; map[0] is set only when that callback
        // runs.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapViewRoute)).getMapAsync(m -> map[0] = m);
        // Waits until a poll's answer has put one marker for each of the three bus rows on the
        // map.
        await(() -> map[0].getMarkers().size() == 3);
        assertEquals("MH12 KT 1101 | MH12 BN 2202 | MH12 KT 3303", String.join(" | ", items(bus.getAdapter())));
        assertEquals("18.498,73.819 | 18.5035,73.812 | 18.5074,73.8077", positions(map[0].getMarkers()));
        // The camera follows the last marker: its target is the third position, at zoom 13.
        assertEquals("18.5074,73.8077 zoom 13.0", at(map[0].getCamera().target) + " zoom " + map[0].getCamera().zoom);

        synchronized (server) {   // the bus moves on: its tracker reports a new position
            JsonObject last = server.data().byId("busPositions", "3");
            last.addProperty("latitude", 18.5101);
            last.addProperty("longitude", 73.8052);
        }
        // Waiting on the camera rather than the markers checks that a later poll both redrew the
        // third marker and moved the camera to the new position.
        await(() -> at(map[0].getCamera().target).equals("18.5101,73.8052"));
        assertEquals("18.498,73.819 | 18.5035,73.812 | 18.5101,73.8052", positions(map[0].getMarkers()));

        bus.setSelection(2);   // a bus with no position today
        // The toast and the cleared markers are awaited together because the request for the
        // selected bus answers asynchronously.
        await(() -> "No Routes Found.!".equals(ShadowToast.getTextOfLatestToast()) && map[0].getMarkers().isEmpty());
        assertEquals("No Routes Found.!", ShadowToast.getTextOfLatestToast());
        assertTrue(map[0].getMarkers().isEmpty());
        home.onBackPressed();   // leaving the screen stops the polling
        // Runs pending main-looper work so the back navigation completes before the test ends.
        idle();
    }

    @Test
    public void busesSouthAndWestOfGreenwichShowAndLeavingWhileAPollWaitsIsQuiet() throws Exception {
        Activity home = signInManagement();
        synchronized (server) {   // the school's buses run in Sao Paulo; positions are asked every second
            server.data().first("busTracking", "orgId", "1").addProperty("refreshSeconds", 1);
            // Every latitude and longitude is negative, so the signs must survive into the marker
            // positions.
            double[][] at = {{-23.5505, -46.6333}, {-23.5489, -46.6388}, {-23.5475, -46.6361}};
            for (int i = 0; i < at.length; i++) {
                // The busPositions ids run from 1 to 3, one more than the array index.
                server.data().byId("busPositions", String.valueOf(i + 1)).addProperty("latitude", at[i][0]);
                server.data().byId("busPositions", String.valueOf(i + 1)).addProperty("longitude", at[i][1]);
            }
        }
        View screen = openTile(home, "Bus Routes");
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.mapViewRoute)).getMapAsync(m -> map[0] = m);
        await(() -> map[0].getMarkers().size() == 3);
        assertEquals("-23.5505,-46.6333 | -23.5489,-46.6388 | -23.5475,-46.6361", positions(map[0].getMarkers()));

        synchronized (server) {   // the next poll waits on the server; the user leaves, then the server is gone
            // The 1.5 s of looper time lets a one-second poll start while this thread holds the
            // server's lock. Back is then pressed with that poll still pending, and stopping the
            // server makes it fail.
            idleFor(1500);
            home.onBackPressed();
            idle();
            server.stop();
        }
        idleFor(2000);   // the poll's failure comes back to a screen no longer shown
        // After the late failure, the content area still holds no fragment.
        assertNull(shown(home, R.id.coordinatorLayout));
    }

    /** Runs the main looper for about that many milliseconds of real time. */
    private static void idleFor(long millis) throws InterruptedException {
        // Sleeps in 20 ms steps and drains the looper after each, so timers posted by the app fire
        // as real time passes. For 1500 ms that is about 75 passes, and any positive millis runs
        // the loop at least once.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void pushBecomesANotificationThatOpensTheApp() throws Exception {
        signInManagement();
        String token = FirebaseInstanceId.getInstance().getToken();
        // fcmIdKept returns null until the app has stored its token under device.fcmId of
        // managementUsers row 1, so the equals stays false and await keeps waiting.
        await(() -> token.equals(fcmIdKept()));
        assertEquals(token, fcmIdKept());

        Map<String, String> data = new HashMap<>();
        data.put("notificationType", "notice");
        data.put("notificationTitle", "Sports Day");
        data.put("notificationMessage", "Sports day is on Saturday at 8 am.");
        // The service is built through Robolectric and given a data-only message carrying the
        // three notification keys.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow NotificationManager records each posted notification, so exactly
        // one must be there.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sports Day", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sports day is on Saturday at 8 am.", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The message is also set as big text, so it appears in full when the notification is
        // expanded.
        assertEquals("Sports day is on Saturday at 8 am.", posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        posted.get(0).contentIntent.send();   // the tap
        // Sending the tap's PendingIntent starts the splash activity, which shows up as the
        // application's next started activity.
        assertEquals(Act_Splash.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void achievementIsKeptWithItsPictures() throws Exception {
        Activity home = signInManagement();
        View screen = openTile(home, "Add Student Achievement");
        My_AutoCompleteTextView student = screen.findViewById(R.id.actvStudent);
        screen.findViewById(R.id.btnSubmit).performClick();
        // The empty submit is rejected on the student first; the achievement text is checked only
        // after a student is chosen.
        awaitToast("Please Select Student.!");

        student.setText("ka");
        // Typing two letters starts the autocomplete lookup, and await waits for its popup to
        // show.
        await(() -> student.isPopupShowing());
        assertEquals("Sai Kale | Vedant Kulkarni | Kabir Naik", String.join(" | ", items(student.getAdapter())));
        // Index 2 is the third suggestion; performCompletion copies its text into the field.
        student.setListSelection(2);
        student.performCompletion();
        assertEquals("Kabir Naik", student.getText().toString());
        screen.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Please Enter Achievement.!");

        type(screen, R.id.etAchievement, "First prize in the district science fair.");
        screen.findViewById(R.id.btnSelectPictures).performClick();
        // The picker is launched for a result, and the test answers it itself through the shadow
        // activity.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        byte[][] pictures = {{1, 2, 3, 4}, {5, 6, 7}};
        Uri first = Uri.parse("content://media/external/images/media/41"), second = Uri.parse("content://media/external/images/media/42");
        // The shadow content resolver serves these bytes when the app opens each URI.
        shadowOf(home.getContentResolver()).registerInputStream(first, new ByteArrayInputStream(pictures[0]));
        shadowOf(home.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(pictures[1]));
        Intent picked = new Intent();
        // The two pictures arrive as ClipData items, the multi-select form of a result, which the
        // screen counts as two.
        picked.setClipData(ClipData.newRawUri("pictures", first));
        picked.getClipData().addItem(new ClipData.Item(second));
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals("2 Pictures Selected", text(screen, R.id.tvPictureCount));

        screen.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Achievement Added Successfully.!");
        assertNull(shown(home, R.id.coordinatorLayout));
        List<String> paths = new ArrayList<>();
        synchronized (server) {
            JsonObject kept = server.data().table("achievements").get(0);
            // The saved row pairs the chosen student's id with the typed text.
            assertEquals("10 | First prize in the district science fair.", kept.get("studentId").getAsString() + " | " + kept.get("text").getAsString());
            kept.getAsJsonArray("pictures").forEach(p -> paths.add(p.getAsString()));
        }
        // One stored path per picked picture; each is fetched over HTTP in the saved order and
        // compared byte for byte with the bytes it came from.
        assertEquals(2, paths.size());
        for (int i = 0; i < 2; i++) {   // the pictures, as served under IMAGE_URL
            try (InputStream in = new URL(Class_Global.IMAGE_URL + paths.get(i)).openStream()) {
                assertArrayEquals(pictures[i], in.readAllBytes());
            }
        }
    }

    private String fcmIdKept() {
        synchronized (server) {
            JsonObject device = server.data().byId("managementUsers", "1").getAsJsonObject("device");
            // Returns null while no device object has been stored.
            return device == null ? null : device.get("fcmId").getAsString();
        }
    }

    private static String at(LatLng p) {
        // Returns an empty string for a null target, so an await that compares camera text keeps
        // waiting instead of failing before the camera has a position.
        return p == null ? "" : p.latitude + "," + p.longitude;
    }

    private static String positions(List<MarkerOptions> markers) {
        List<String> texts = new ArrayList<>();
        // Keeps the markers' order, so the expected strings list the buses in the order the map
        // received them.
        for (MarkerOptions m : markers) texts.add(at(m.getPosition()));
        return String.join(" | ", texts);
    }
}
