package com.syrirel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syrirel.teacher.Act_Home;
import com.syrirel.teacher.Fragment_LeaveList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import launcher.AppLauncher;
import stubserver.SchoolServer;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the school server's replacement, started in-process
 * on a free loopback port for each test, and the steps they share.
 */
public abstract class AppTest {

    /**
     * The sign-in types. submitSignIn maps MANAGEMENT to spinner index 1 and any other value to
     * index 2.
     */
    public static final String MANAGEMENT = "Management", STAFF = "Other";

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so changes to its data never carry over to another test.
        server = AppLauncher.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Before sign-in: a second organisation takes the second branch, so users see several organisations of one branch each. */
    protected void oneBranchPerOrganisation() {
        // Both edits are made while holding the server's lock, so they happen together with
        // respect to anything else that synchronizes on it.
        synchronized (server) {
            // Parsed leniently, so single quotes and unquoted keys are accepted. Branch 2 moves to
            // the new organisation, leaving one branch per organisation.
            server.data().root().getAsJsonArray("organisations").add(JsonParser.parseString("{id: '2', name: 'Second Sanstha', features: {}}"));
            server.data().byId("branches", "2").addProperty("orgId", "2");
        }
    }

    // ---- signing in and out ------------------------------------------------------------------------

    /** Signs in through Act_Login from the app's start; returns the home it opens. */
    protected Activity signIn(String userName, String password, String loginType) throws Exception {
        // Act_Login asks for its permissions on open; that request is no screen of the app.
        Activity login = started(AppLauncher.launchApp());
        submitSignIn(login, userName, password, loginType);
        // A started home means success and a toast means refusal. When nothing was started,
        // Act_Login itself is returned.
        await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(login).peekNextStartedActivity() == null ? login : AppLauncher.next(login);
    }

    protected Activity signInTeacher() throws Exception {
        return signIn("anil.kulkarni", "anil@123", STAFF);
    }

    protected Activity signInSubjectTeacher() throws Exception {
        return signIn("priya.joshi", "priya@123", STAFF);
    }

    protected Activity signInManagement() throws Exception {
        return signIn("principal", "principal@123", MANAGEMENT);
    }

    /** Fills Act_Login's form and taps its sign-in button. */
    protected static void submitSignIn(Activity login, String userName, String password, String loginType) {
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((Spinner) login.findViewById(R.id.spLoginType)).setSelection(loginType.equals(MANAGEMENT) ? 1 : 2);
        // Runs the spinner's selection listener before the click, as it would run between real
        // taps.
        idle();
        login.findViewById(R.id.btn_sign_up).performClick();
    }

    /** Logs the management out from its drawer and confirms. */
    protected static void logOut(Activity home) {
        menu(home).performIdentifierAction(R.id.navLogout, 0);
        // Logging out asks for confirmation, and this taps its positive button.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The activity once its permission request (no screen of the app) is set aside. */
    protected static Activity started(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    /** The app's preferences, where sign-in keeps the user. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
    }

    // ---- the homes and their screens ----------------------------------------------------------------

    /** Runs what the main looper holds. */
    protected static void idle() {
        // Robolectric's main looper is paused, so posted work only runs when the test idles it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, then runs what that posted. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Waits for the toast with the given text; returns the latest toast's text. */
    protected static String awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fragment now showing in the given container. */
    protected static Fragment shown(Activity activity, int containerId) {
        idle();
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    /** Where the home shows its screens: Act_Home's content, the management home's coordinator layout. */
    protected static int container(Activity home) {
        return home instanceof Act_Home ? R.id.content_home : R.id.coordinatorLayout;
    }

    /** The view of the screen the home shows now. */
    protected static View content(Activity home) {
        return shown(home, container(home)).getView();
    }

    /** The list of the screen the home shows now. */
    protected static RecyclerView list(Activity home) {
        return content(home).findViewById(R.id.recyclerView);
    }

    /** The screen the home shows, once its loading dialogs are gone. */
    protected static Fragment loaded(Activity home) throws InterruptedException {
        Fragment f = shown(home, container(home));
        // Only the most recent dialog is checked. An older dialog still showing does not delay
        // this.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return f;
    }

    /** Clicks the row or tile (if any); returns the screen now shown, once it shows the text (if any). */
    protected static View open(Activity home, View click, String text) throws InterruptedException {
        if (click != null) click.performClick();
        // Waits for a fragment in the container and, when text is given, for that text to be
        // visible in it.
        await(() -> shown(home, container(home)) != null && (text == null || visibleTexts(content(home)).contains(text)));
        return content(home);
    }

    /** The home's drawer menu. */
    protected static Menu menu(Activity home) {
        return ((NavigationView) home.findViewById(home instanceof Act_Home ? R.id.nav_view : R.id.navViewManagement)).getMenu();
    }

    /** The management home's tile with this title. */
    protected static View tile(Activity home, String title) {
        // Only tiles laid out as children are searched, so a tile scrolled out of view is not
        // found.
        ViewGroup tiles = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (title.equals(text(tiles.getChildAt(i), R.id.tvHeader))) return tiles.getChildAt(i);
        }
        throw new AssertionError("no tile " + title);
    }

    /** Clicks the management home's tile with this title; returns the screen it shows. */
    protected static View openTile(Activity home, String title) throws InterruptedException {
        return open(home, tile(home, title), null);
    }

    /** The toolbar's navigation button: the drawer's toggle or the up arrow. */
    protected static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child is taken as the navigation button.
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /** Opens the leave list from the teacher home's dashboard row and waits until it shows that many leaves. */
    protected static RecyclerView openLeaveList(Activity home, int leaves) throws Exception {
        home.findViewById(R.id.tr_leave).performClick();
        assertTrue(shown(home, R.id.content_home) instanceof Fragment_LeaveList);
        RecyclerView list = list(home);
        // The assert after the wait reports the actual count if the wait ends without reaching it.
        await(() -> list.getChildCount() == leaves);
        assertEquals(leaves, list.getChildCount());
        return list;
    }

    // ---- forms ----------------------------------------------------------------------------------------

    /** Sets the text of the form's field. */
    protected static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The texts of the spinner's entries. */
    protected static List<String> entries(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) texts.add(String.valueOf(spinner.getItemAtPosition(i)));
        return texts;
    }

    /** The texts of the adapter's items. */
    protected static List<String> items(Adapter adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) texts.add(String.valueOf(adapter.getItem(i)));
        return texts;
    }

    /** Waits until no loading dialog covers the form and the spinner offers the text, then picks it as a tap would. */
    protected static void pick(Spinner spinner, String text) throws InterruptedException {
        // The spinner is filled from a server reply behind a progress dialog, so both conditions
        // are awaited.
        await(() -> entries(spinner).contains(text) && !loading());
        // indexOf takes the first matching entry when texts repeat.
        int i = entries(spinner).indexOf(text);
        if (i < 0) fail(text + " is not among " + entries(spinner));
        // Selecting and then idling runs onItemSelected, as a user's tap would.
        spinner.setSelection(i);
        idle();
    }

    /** Whether a loading dialog shows. */
    protected static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Turns the phone: the activity is re-created as on rotation; returns the new one. */
    protected static Activity recreated(Activity activity) {
        // Reads the private "controller" field from Robolectric's shadow, so this works only for
        // activities started through an ActivityController.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        return (Activity) controller.get();
    }

    /** Sets the day through the date field's picker. */
    protected static void pickDate(View field, LocalDate day) {
        click(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based while LocalDate's are 1-based: March is 3 here and 2
        // in the dialog.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // ---- what shows -----------------------------------------------------------------------------------

    /** The text of the view with this id. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the views with these ids, joined by spaces. */
    protected static String texts(IntFunction<View> find, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(((TextView) find.apply(id)).getText().toString());
        return String.join(" ", texts);
    }

    /** Each row of a list as its visible texts, joined by spaces. */
    protected static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        // Only the rows attached as children count, so rows scrolled away are left out.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" ", visibleTexts(list.getChildAt(i))));
        return rows;
    }

    /** The list's row that shows this text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no " + text + " in " + visibleTexts(list));
    }

    /** The shown texts of the view with this id in each row of the list. */
    protected static String column(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            // Hidden views are skipped. The result is in List.toString() form, such as "[A, B]".
            if (v.isShown()) texts.add(v.getText().toString());
        }
        return texts.toString();
    }

    /** Picasso loaded the photo from IMAGE_URL: the progress is gone and the default icon replaced. */
    protected static void assertPhotoLoaded(View profile) throws InterruptedException {
        View progress = profile.findViewById(R.id.progressView);
        ImageView photo = profile.findViewById(R.id.img_profile);
        await(() -> {   // Picasso hands its results over in batches, 200 ms apart
            // Each poll advances the paused clock by 50 ms, so Picasso's batches are delivered
            // over a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return progress.getVisibility() == View.GONE;
        });
        // Compared with the resource the default icon was created from, so any other drawable
        // counts as loaded.
        assertNotEquals(R.mipmap.studenticon, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
