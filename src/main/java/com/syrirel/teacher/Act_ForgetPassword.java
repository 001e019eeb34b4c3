/*
 * Lets a user ask for their login details using either an email address or a mobile number.
 * onClick trims the input and tests it first against the email pattern, then the mobile pattern.
 * When the connection check passes, it sends a single parameter keyed "email" or "mobile" through
 * sendPassword. sendPassword posts it with a progress dialog that cannot be cancelled, and
 * parseResponse maps the server's plain-text reply to a dialog or a toast. Only the success dialog
 * closes the screen, which returns the user to the login screen that opened it.
 */
package com.syrirel.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.R;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * * Activity for Forgotten Password
 */
public class Act_ForgetPassword extends AppCompatActivity
        implements View.OnClickListener {

    private EditText et_email;
    private String status;
    private String email_mobile, user_id;
    TextView tv_send_password;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog dialog;

    private Class_ConnectionDetector cd = new Class_ConnectionDetector(this);

    private String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Matches exactly ten digits whose first digit is 6, 7, 8 or 9. For example, "9876543210"
     * matches, but "5876543210", "98765" and "+919876543210" do not.
     */
    private String regEx_mobile = "^[6789]\\d{9}$";

    /**
     * Built once for each activity instance and reused by every sendPassword call.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_forgot_password);

        init();
    }

    public void init() {
        tv_send_password = findViewById(R.id.tv_send_password);
        et_email = findViewById(R.id.et_email);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        tv_send_password.setOnClickListener(this);
    }

    /**
     * The dialog cannot be cancelled, so the button cannot send a second request while one is
     * pending. Each of the two callbacks dismisses it before doing anything else.
     */
    public void sendPassword(HashMap<String, String> params) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        Call<String> call = apiService.forgotPassword(params);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                // body() is null for an unsuccessful HTTP reply, and parseResponse reports that as
                // a server error.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(Act_ForgetPassword.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Method to notify activity for the response from server
     **/
    private void parseResponse(String response) {
        try {
            if (response != null) {
                // The reply is compared as an exact string token. Any other text, including a
                // difference in case, falls through to the generic error toast.
                if (response.equals("mail_send_successfully")) {

                    new AlertDialog.Builder(this)
                            .setMessage("Check out your email and mobile for login details..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Closing this screen here is the only path that
                                            // leaves it after a request, and it returns to the
                                            // screen that started it.
                                            finish();
                                        }
                                    })
                            .show();

                } else if (response.equals("invalid_email")) {
                    new AlertDialog.Builder(this)
                            .setMessage("Not registered with this details.\nPlease Enter Registered Email or Mobile..!")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        // The handler is empty, so the dialog just closes and the
                                        // user stays on the screen to correct the entry.
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                            .show();
                } else if (response.equals("mail_sending_failed")) {

                    Toast.makeText(this, "Unable to send details", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Internal Server Error ..!\nPlease try again..!",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "Internal Server Error ..!\nPlease try again..!",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception raised while showing the dialogs ends in the same generic message as a
            // null reply.
            Toast.makeText(getApplicationContext(),
                    "Internal Server Error ..!\nPlease try again..!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When particular button is clicked perform the corresponding operation
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_send_password) {

            // Trimming lets input such as " 9876543210 " still match the anchored mobile pattern.
            email_mobile = et_email.getText().toString().trim();

            if (email_mobile.length() == 0)
                Toast.makeText(getApplicationContext(),
                        "Please Enter Email or Mobile", Toast.LENGTH_LONG)
                        .show();
            else {

                // The two patterns cannot both match: the mobile pattern allows only digits, and
                // the email pattern needs an "@".
                Matcher emailMatcher = Pattern.compile(regEx).matcher(email_mobile);
                Matcher mobileMatcher = Pattern.compile(regEx_mobile).matcher(email_mobile);

                if (emailMatcher.matches()) {

                    // ------check internet--------

                    if (cd.isConnectingToInternet()) {
                        HashMap<String, String> params = new HashMap<>();
                        // The parameter key tells the server which kind of identifier was entered:
                        // "email" here and "mobile" in the branch below.
                        params.put("email", email_mobile);
                        sendPassword(params);
                    }
                } else if (mobileMatcher.matches()) {

                    // -----check internet--------------
                    if (cd.isConnectingToInternet()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("mobile", email_mobile);
                        sendPassword(params);
                    }
                } else {

                    // Shown only when the input matches neither pattern; empty input is handled
                    // above with a toast instead.
                    Snackbar snackBar = Snackbar.make(coordinatorLayout, "Please Enter Valid Email or Mobile..!", Snackbar.LENGTH_LONG);
                    snackBar.show();

                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back closes this screen at once, without confirmation, returning to the screen that
            // started it.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
