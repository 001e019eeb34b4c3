package com.syrirel;

import android.app.Activity;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import launcher.AppLauncher;
import stubserver.SchoolServer;

import static launcher.AppLauncher.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the school server's replacement, started in-process
 * on a free loopback port for each test.
 */
public abstract class AppTest {

    public static final String MANAGEMENT = "Management", STAFF = "Other";

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in through Act_Login from the app's start; returns the home it opens. */
    protected Activity signIn(String userName, String password, String loginType) throws Exception {
        Activity login = AppLauncher.launchApp();
        // Act_Login asks for its permissions on open; that request is no screen of the app.
        while (shadowOf(login).getNextStartedActivity() != null) ;
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        Spinner spinner = (Spinner) login.findViewById(R.id.spLoginType);
        spinner.setSelection(loginType.equals(MANAGEMENT) ? 1 : 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login.findViewById(R.id.btn_sign_up).performClick();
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

    /** Waits for the toast with the given text; returns the latest toast's text. */
    protected static String awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fragment now showing in the given container. */
    protected static Fragment shown(Activity activity, int containerId) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(containerId);
    }
}
