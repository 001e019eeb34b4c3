/*
 * Signs a user in. Validation runs in a fixed order: username, password, login type from the
 * spinner, then connectivity. When all four pass, LoginUser posts the credentials together with
 * the lowercased type. On a "success" status, the profile and access flags are written to the
 * preferences file named by Class_Global.PREFERENCES, along with isLogin set to true. The user
 * then goes to the management or the staff home screen, and this screen finishes. Act_Splash later
 * reads userId, isLogin and loginType from that same file to skip this screen. On start, the
 * runtime permissions that have not yet been granted are requested, and Back asks before ending
 * the whole process.
 */
package com.syrirel.teacher;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.management.Act_HomeManagement;
import com.syrirel.model.User;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for Sign In
 */
public class Act_Login extends AppCompatActivity {

    EditText et_username, et_password;
    Button btn_sign_up;
    TextView tv_forgot_password;
    String str_username, str_password;
    String passwordEncoded;
    ProgressDialog dialog;
    Class_ConnectionDetector cd;
    ArrayList<HashMap<String, Object>> MyArrList_Login;
    /**
     * The request code attached to the single combined permission request made by
     * AllowPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    LinearLayout xml_login;
    Spinner spLoginType;
    ArrayAdapter<String> loginTypeAdapter;
    /**
     * Holds the spinner's selected text. LoginUser lowercases it in place, so "Management" is sent
     * as "management".
     */
    String strLoginType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_login);
        cd = new Class_ConnectionDetector(this);
        MyArrList_Login = new ArrayList<HashMap<String, Object>>();

        xml_login = findViewById(R.id.xml_login);
        init();
        AllowPermissions();
    }

    public void init() {
        et_password = findViewById(R.id.et_password);
        et_username = findViewById(R.id.et_username);
        btn_sign_up = findViewById(R.id.btn_sign_up);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        spLoginType = findViewById(R.id.spLoginType);

        // Position 0 is a prompt, not a real type; the click handler rejects it by its text.
        loginTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown);
        loginTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        loginTypeAdapter.addAll("Select Login Type");
        loginTypeAdapter.addAll("Management");
        loginTypeAdapter.addAll("Other");
        spLoginType.setAdapter(loginTypeAdapter);

        spLoginType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the display text, which is what the click handler compares and what
                // LoginUser sends.
                strLoginType = (String) spLoginType.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_sign_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                str_username = et_username.getText().toString().trim();
                str_password = et_password.getText().toString().trim();

                if (str_username.length() == 0) {

                    Snackbar snackBar = Snackbar.make(xml_login, "Please Enter Username.!", Snackbar.LENGTH_LONG);
                    snackBar.show();

                } else if (str_password.length() == 0) {

                    Snackbar snackBar = Snackbar.make(xml_login, "Please Enter Password.!", Snackbar.LENGTH_LONG);
                    snackBar.show();

                } else {

                    // This line depends on the spinner listener having already set strLoginType.
                    // After a failed attempt the field holds the lowercased text, for example
                    // "other", which still passes this check and lowercases to itself on the next
                    // try.
                    if (strLoginType.equals("Select Login Type")) {

                        Snackbar snackBar = Snackbar.make(xml_login, "Please Select Login Type.!", Snackbar.LENGTH_LONG);
                        snackBar.show();

                    } else if (cd.isConnectingToInternet()) {
                        LoginUser();
                    } else {

                        Snackbar snackbar = Snackbar.make(xml_login, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            }
        });

        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Act_Login.this, Act_ForgetPassword.class);
                startActivity(i);
            }
        });
    }

    private void LoginUser() {
        // The dialog cannot be cancelled, which blocks repeat taps until a callback or the outer
        // catch dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            // Lowercasing makes the sent value match the "management" token that the response
            // handling and Act_Splash compare against.
            strLoginType = strLoginType.toLowerCase();

            HashMap<String, String> params = new HashMap<>();
            params.put("userName", str_username);
            params.put("password", str_password);
            params.put("loginType", strLoginType);

            RetrofitService.getRetrofit().create(RetrofitAPI.class).userLogin(params).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    dialog.dismiss();

                    try {
                        // When the HTTP reply is unsuccessful the body is null, so the getStatus
                        // call below throws. The catch at the end then shows the generic error.
                        User userDetail = response.body();

                        String status = response.body().getStatus();
                        String message = response.body().getMessage();
                        String organisation = response.body().getOrganisation();
                        String branch = response.body().getBranch();

                        // A null status is reported as a server error. Any other status except
                        // "success" shows the server's own message.
                        if (status != null) {
                            if (status.equals("success")) {
                                Toast.makeText(Act_Login.this.getApplicationContext(), "You have login successfully ", Toast.LENGTH_SHORT).show();

                                // The branch uses the login type from the response, not the
                                // spinner value. If the response carries no type, the equals call
                                // throws and the catch below reports a generic error.
                                String loginType = userDetail.getLoginType();

                                // Example: a "management" login stores fld_id as userId, while an
                                // "other" login stores fld_staff_id. staffId is stored separately
                                // below in both cases.
                                String userId = loginType.equals("management") ? userDetail.getFld_id() : userDetail.getFld_staff_id();

                                // Act_Splash decides whether to skip this screen by requiring
                                // isLogin to be true and userId to be non-empty, and it uses
                                // loginType to choose the home screen.
                                SharedPreferences settings = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("userId", userId);

                                editor.putString("staffId", userDetail.getFld_staff_id());
                                editor.putString("organisationStatus", organisation);
                                editor.putString("branchStatus", branch);
                                // Saved trimmed, exactly as it was sent to the server.
                                editor.putString("password", str_password.trim());
                                editor.putString("staffName", userDetail.getFld_staff_name());
                                editor.putString("userName", userDetail.getFld_user_name());
                                editor.putString("mobileNo", userDetail.getFld_mobile_no());
                                editor.putString("email", userDetail.getFld_email());
                                editor.putString("dob", userDetail.getFld_Date_Of_Birth());
                                editor.putString("department", userDetail.getFld_deparment());
                                editor.putString("departmentId", userDetail.getFld_deparment_id());
                                editor.putString("joining_date", userDetail.getFld_joining_date());
                                editor.putString("designation", userDetail.getFld_designation_Name());
                                editor.putString("address", userDetail.getFld_address());
                                editor.putString("joining_year", userDetail.getFld_joining_year());
                                editor.putString("loginType", userDetail.getLoginType());
                                editor.putBoolean("isLogin", true);

                                // These getters return "" for a missing flag, so each key is
                                // always written as a string.
                                editor.putString("Marks_Detail_Master", userDetail.getMarks_Detail_Master());
                                editor.putString("Staff_Attendance_Master", userDetail.getStaff_Attendance_Master());
                                editor.putString("Material_Request_Master", userDetail.getMaterial_Request_Master());
                                editor.putString("Student_Outstanding_Report", userDetail.getStudent_Outstanding_Report());
                                editor.putString("Salary_Report", userDetail.getSalary_Report());
                                editor.putString("Monthly_Collection_Report", userDetail.getMonthly_Collection_Report());
                                editor.putString("Attendance_Type", userDetail.getAttendance_Type());

                                editor.putString("isReportsAccessForClassTeachersOnly", userDetail.getIsReportsAccessForClassTeachersOnly());
                                // Saved as a boolean that is true only for the exact text "Yes";
                                // "yes" or a missing value gives false.
                                editor.putBoolean("isClassTeacher", userDetail.getIsClassTeacher().equals("Yes"));

                                // commit() writes synchronously, so the values are on disk before
                                // this screen finishes and before the home screen starts reading
                                // them.
                                editor.commit();

                                if (loginType.equals("management")) {
                                    Intent i = new Intent(Act_Login.this, Act_HomeManagement.class);
                                    startActivity(i);
                                    // Finishing removes the login screen from the back stack, so
                                    // Back on the home screen does not return here.
                                    finish();
                                } else {
                                    Intent i = new Intent(Act_Login.this, Act_Home.class);
                                    startActivity(i);
                                    finish();
                                }
                            } else {
                                Toast.makeText(Act_Login.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(Act_Login.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Act_Login.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    dialog.dismiss();
                    // Covers network or conversion failures; the typed fields stay filled so the
                    // user can retry.
                    Toast.makeText(Act_Login.this, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            // Catches exceptions raised while building the request, for example a null
            // strLoginType, and closes the dialog so the screen does not stay blocked.
            e.printStackTrace();

            if (dialog.isShowing())
                dialog.dismiss();
        }


    }

    /**
     * Collects only the permissions not yet granted and makes one request for all of them. When
     * everything is already granted, no request is made. It runs on each onCreate.
     */
    private void AllowPermissions() {

        int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readSmsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (readSmsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }

        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The array is sized to the list, so toArray fills it without allocating a new one.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back never leaves the screen directly; it always goes through the exit
                // confirmation.
                dialogOnBackPress();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void dialogOnBackPress() {

        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // "Yes" closes the screen and then ends the whole process. "No"
                                // uses a null listener, so it only dismisses the dialog.
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                .setNegativeButton("No", null)
                .show();

    }

}
