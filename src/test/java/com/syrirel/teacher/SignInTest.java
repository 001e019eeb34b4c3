/*
 * Tests teacher sign-in, splash routing, forgot password and change password under Robolectric
 * against the shared test server. Sign-in results are checked through the stored preferences,
 * toasts and the next activity started. Each forgot-password request is answered by a dialog,
 * which the awaitDialog helper waits for. The change-password form is filled and submitted by
 * fill, whose field order is old, new, then confirm.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.management.Act_HomeManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.launchApp;
import static launcher.AppLauncher.next;
import static launcher.AppLauncher.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void splashTakesASignedInUserToTheirHome() throws Exception {
        signInTeacher();
        // The preferences stored at sign-in make a fresh launch skip the login screen.
        assertTrue(launchApp() instanceof Act_Home);
        // ShadowToast.reset afterwards means later toast checks see only new toasts.
        prefs().edit().clear().commit();   // a fresh install
        ShadowToast.reset();
        signInManagement();
        assertTrue(launchApp() instanceof Act_HomeManagement);
    }

    @Test
    public void wrongPasswordToastsTheServersMessageAndSignInStoresThePreferences() throws Exception {
        // The wrong password keeps the user on Act_Login and shows the server's message as a
        // toast.
        assertTrue(signIn("anil.kulkarni", "anil@321", STAFF) instanceof Act_Login);
        assertEquals("Invalid Username or Password.!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertTrue(signInTeacher() instanceof Act_Home);
        String[] expected = {"userId", "2", "staffId", "2", "loginType", "staff", "staffName", "Mr. Anil Kulkarni",
                "userName", "anil.kulkarni", "password", "anil@123", "organisationStatus", "No", "branchStatus", "Yes",
                "department", "Primary Section", "joining_year", "2015", "Attendance_Type", "daily",
                "isReportsAccessForClassTeachersOnly", "CLASS_TEACHERS", "isClassTeacher", "true", "isLogin", "true"};
        Map<String, ?> stored = prefs().getAll();
        // The expected array is read in key/value pairs. Values are compared as text through
        // String.valueOf, so a missing key would show as "null", and the key serves as the failure
        // message.
        for (int i = 0; i < expected.length; i += 2) assertEquals(expected[i], expected[i + 1], String.valueOf(stored.get(expected[i])));
    }

    @Test
    public void forgotPasswordAnswersByWhatIsRegistered() throws Exception {
        Activity login = started(launchApp());
        login.findViewById(R.id.tv_forgot_password).performClick();
        Activity forgot = next(login);
        EditText input = forgot.findViewById(R.id.et_email);
        View send = forgot.findViewById(R.id.tv_send_password);
        send.performClick();
        // The empty-input toast comes without any request, so it is read at once.
        assertEquals("Please Enter Email or Mobile", ShadowToast.getTextOfLatestToast());
        input.setText("anil.kulkarni");
        send.performClick();
        await(() -> screen(forgot).contains("Please Enter Valid Email or Mobile..!"));
        // Passes the screen text as the message, so a failure shows what was displayed.
        assertTrue(screen(forgot), screen(forgot).contains("Please Enter Valid Email or Mobile..!"));

        input.setText("9000000000");
        send.performClick();
        // An unregistered number leaves the screen open after the dialog is confirmed.
        click(awaitDialog("Not registered with this details.\nPlease Enter Registered Email or Mobile..!").getButton(DialogInterface.BUTTON_POSITIVE));
        input.setText("anil.kulkarni@syrirel.example");
        send.performClick();
        click(awaitDialog("Check out your email and mobile for login details..!").getButton(DialogInterface.BUTTON_POSITIVE));
        // Only a registered address closes the screen, and exactly one message reaches that
        // address's outbox.
        assertTrue(forgot.isFinishing());
        synchronized (server) {
            assertEquals(1, server.data().where("outbox", "to", "anil.kulkarni@syrirel.example").size());
        }
    }

    @Test
    public void changePasswordChecksEachField() throws Exception {
        Activity home = started(signInTeacher());
        menu(home).performIdentifierAction(R.id.nav_changepass, 0);
        View form = loaded(home).getView();
        // Each step holds the old, new and confirm passwords and the expected toast; the steps
        // follow the order in which the form checks its fields.
        String[][] steps = {{"", "", "", "Please Enter Old Password.!"}, {"anil@123", "", "", "Please Enter New Password.!"},
                {"anil@123", "new@123", "", "Please Enter Confirm Password"},
                {"anil@123", "new@123", "new@124", "New Password and Confirm Password must be same"},
                {"anil@123", "anil@123", "anil@123", "New Password and Old Password must be different"}};
        for (String[] step : steps) {
            fill(form, step[0], step[1], step[2]);
            // These checks are made on the device, so the toast is read straight after the click
            // without await.
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        Activity home = started(signInTeacher());
        menu(home).performIdentifierAction(R.id.nav_changepass, 0);
        View form = loaded(home).getView();
        fill(form, "anil@321", "new@123", "new@123");
        // The wrong old password passes the local checks and is rejected by the server's reply,
        // hence the await.
        awaitToast("Old Password is wrong.!");
        fill(form, "anil@123", "new@123", "new@123");
        awaitToast("Password changed successfully.!");
        // A successful change leads to the login screen.
        Activity login = started(next(home));
        assertTrue(login instanceof Act_Login);

        // After the change the old password fails and the new one signs in.
        submitSignIn(login, "anil.kulkarni", "anil@123", STAFF);
        awaitToast("Invalid Username or Password.!");
        submitSignIn(login, "anil.kulkarni", "new@123", STAFF);
        awaitToast("You have login successfully ");
        assertTrue(next(login) instanceof Act_Home);
    }

    private static void fill(View form, String oldPassword, String newPassword, String confirm) {
        type(form, R.id.et_old_password, oldPassword);
        type(form, R.id.et_new_password, newPassword);
        type(form, R.id.et_confirm_password, confirm);
        form.findViewById(R.id.tv_submit).performClick();
    }

    private static AlertDialog awaitDialog(String message) throws InterruptedException {
        // Matches on a showing dialog with this message; String.valueOf covers a CharSequence or
        // null message.
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(message, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
