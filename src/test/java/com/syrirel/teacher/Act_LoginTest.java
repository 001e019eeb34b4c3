/*
 * Launches the app from scratch and checks that a fresh install ends on the sign-in screen and
 * that the sign-in form reports each empty field in turn.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.syrirel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.launchApp;
import static launcher.AppLauncher.screen;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Act_LoginTest {

    @Test
    public void freshInstallLeadsFromSplashToSignIn() throws Exception {
        Activity activity = launchApp();

        assertTrue(activity instanceof Act_Login);
        assertTrue(screen(activity), screen(activity).contains("Sign In"));
    }

    @Test
    public void signInFormChecksEachFieldInTurn() throws Exception {
        Activity login = launchApp();

        // Each tap comes with only the earlier fields filled, so the message names the first one
        // missing.
        assertSnackbar(login, "Please Enter Username.!");
        ((EditText) login.findViewById(R.id.et_username)).setText("teacher");
        assertSnackbar(login, "Please Enter Password.!");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        ((Spinner) login.findViewById(R.id.spLoginType)).setSelection(0);
        assertSnackbar(login, "Please Select Login Type.!");
    }

    private static void assertSnackbar(Activity login, String message) throws Exception {
        login.findViewById(R.id.btn_sign_up).performClick();
        // Waits for the message in the screen's text, then asserts with that text as the failure
        // message.
        await(() -> screen(login).contains(message));
        assertTrue(screen(login), screen(login).contains(message));
    }
}
