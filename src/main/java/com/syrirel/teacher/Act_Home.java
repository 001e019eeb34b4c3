/*
 * Acts as the staff home screen. It reads the saved login session from shared preferences, shows
 * or hides dashboard cards and drawer items by staff type, attendance mode and class-teacher flag,
 * and sends taps on dashboard rows and drawer items into fragments placed in the content_home
 * container. Back presses go through onBack, which closes the drawer, folds open detail views, or
 * walks the fragment back stack before asking to exit. At creation getMobileInfo gathers device,
 * app and OS versions plus the Firebase token, and init uploads them through updateMobileInfo only
 * when they differ from the values saved after the last successful upload.
 */
package com.syrirel.teacher;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.management.Fragment_AddMaterialRequest;
import com.syrirel.utils.CheckUpdate;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Act_Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Session values copied from shared preferences in onCreate. userName is trimmed there; a
     * userId of "" or "0" makes init skip the upload; an attendanceType of exactly "subjectwise"
     * switches which attendance screen opens and which cards are shown.
     */
    String userId, staffName, userName = "", password, loginType = "", strStaffType = "", attendanceType = "";
    /**
     * Dashboard rows that onCreate looks up and registers with this activity, so onClick can tell
     * them apart by view id.
     */
    TableRow tr_self_attendance, tr_student_attendance, tr_time_table, tr_feedback, tr_holiday_list, tr_notice, tr_leave, trAddStudentAttendance, tr_student_mark, tr_add_notice, tr_change_pass, tr_home, tr_logout, tr_stud_teacher_birthday;
    /**
     * Set in onCreate before any row gets a listener, so onClick can use it; replacefragment
     * fetches its own manager instead.
     */
    FragmentManager fragmentManager;
    TableRow trSalaryDetails, trAddStudentMarks, trNotification, trStudentOutstandingReport, tr_homework, tr_add_indiscpline, tr_addMaterialRequest;
    /**
     * Dashboard cards that onCreate hides or shows by role; a card left untouched by a branch
     * keeps the visibility set in the layout.
     */
    CardView cardViewAddStudentAttendance,
            cardViewCompleteSyllabus,
            cardViewAddNotice,
            cardViewStudentFeedback,
            cardViewTimeTable,
            cardViewStudentHomeWork,
            cardViewIndiscipline,
            cardViewAddStudentMarks;
    /**
     * Reused by every onClick case; it only ever holds the transaction of the latest tap.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Filled by getMobileInfo, each with its own prefix, and compared by init with the stored
     * copies; firebaseToken can come back null, which init turns into "".
     */
    String mobileInfo = "", model = "", apk_version = "", api_version = "", sdk_version = "", firebaseToken = "";
    boolean isLogin = false, isClassTeacher = false;
    String status;
    Class_ConnectionDetector cd;

    /**
     * Lenient parsing lets the converter read a response that is not strict JSON, such as the bare
     * status word updateMobileInfo expects, into a String.
     */
    Gson gson = new GsonBuilder().setLenient().create();

    // Request bodies carry the user's password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }

    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Connect and read each wait up to five minutes, so a stalled upload can keep its callback
     * pending that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    /**
     * Every call made through apiService resolves against the base URL from Class_Global.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * Built in field initializers, so each new instance of this activity gets its own client,
     * converter and service.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Needed by init, which only uploads while the device reports a connection.
        cd = new Class_ConnectionDetector(getApplicationContext());

        // Must run before init, which compares the fields filled here with the stored values; its
        // return value is not used.
        getMobileInfo(this);

        // The same preferences file is wiped on logout, so every key read below falls back to its
        // default until the next login writes it again.
        SharedPreferences preferences = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        staffName = preferences.getString("staffName", "");
        userName = preferences.getString("userName", "").trim();
        password = preferences.getString("password", "");

        loginType = preferences.getString("loginType", "");
        strStaffType = preferences.getString("staffType", "");

        isLogin = preferences.getBoolean("isLogin", false);
        isClassTeacher = preferences.getBoolean("isClassTeacher", false);

        attendanceType = preferences.getString("Attendance_Type", "");

        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs on every creation and asks only for the permissions that are still not granted.
        AllowPermissions();

        //Button
        fragmentManager = getFragmentManager();
        // Every row below uses this activity as its listener, and onClick dispatches on the row's
        // id.
        tr_self_attendance = findViewById(R.id.tr_self_attendance);
        tr_self_attendance.setOnClickListener(this);

        tr_student_attendance = findViewById(R.id.tr_student_attendance);
        tr_student_attendance.setOnClickListener(this);

        tr_student_mark = findViewById(R.id.tr_student_mark);
        tr_student_mark.setOnClickListener(this);

        tr_time_table = findViewById(R.id.tr_time_table);
        tr_time_table.setOnClickListener(this);

        tr_holiday_list = findViewById(R.id.tr_holiday_list);
        tr_holiday_list.setOnClickListener(this);

        tr_feedback = findViewById(R.id.tr_feedback);
        tr_feedback.setOnClickListener(this);

        trSalaryDetails = findViewById(R.id.trSalaryDetails);
        trSalaryDetails.setOnClickListener(this);

        tr_notice = findViewById(R.id.tr_notice);
        tr_notice.setOnClickListener(this);

        tr_leave = findViewById(R.id.tr_leave);
        tr_leave.setOnClickListener(this);

        trAddStudentAttendance = findViewById(R.id.tr_add_student_attendance);
        trAddStudentAttendance.setOnClickListener(this);

        // The field behind this row is declared further down the class, next to onClick.
        trCompleteSchedule = findViewById(R.id.tr_complete_schedule);
        trCompleteSchedule.setOnClickListener(this);

        tr_add_notice = findViewById(R.id.tr_add_notice);
        tr_add_notice.setOnClickListener(this);

        tr_stud_teacher_birthday = findViewById(R.id.tr_stud_teacher_birthday);
        tr_stud_teacher_birthday.setOnClickListener(this);

        trNotification = findViewById(R.id.trNotification);
        trNotification.setOnClickListener(this);

        trStudentOutstandingReport = findViewById(R.id.trStudentOutstandingReport);
        trStudentOutstandingReport.setOnClickListener(this);

        tr_homework = findViewById(R.id.tr_homework);
        tr_homework.setOnClickListener(this);

        tr_addMaterialRequest = findViewById(R.id.tr_addMaterialRequest);
        tr_addMaterialRequest.setOnClickListener(this);

        tr_add_indiscpline = findViewById(R.id.tr_add_indiscpline);
        tr_add_indiscpline.setOnClickListener(this);

        trAddStudentMarks = findViewById(R.id.trAddStudentMarks);
        trAddStudentMarks.setOnClickListener(this);

        // Header view 0 holds the label that shows the staff name.
        View view = navigationView.getHeaderView(0);
        TextView tv_navUserName = view.findViewById(R.id.tv_navUserName);

        cardViewAddStudentAttendance = findViewById(R.id.cardViewAddStudentAttendance);
        cardViewCompleteSyllabus = findViewById(R.id.cardViewCompleteSyllabus);
        cardViewAddNotice = findViewById(R.id.cardViewAddNotice);
        cardViewStudentFeedback = findViewById(R.id.cardViewStudentFeedback);
        cardViewTimeTable = findViewById(R.id.cardViewTimeTable);
        cardViewStudentHomeWork = findViewById(R.id.cardViewStudentHomeWork);
        cardViewIndiscipline = findViewById(R.id.cardViewIndiscipline);
        cardViewAddStudentMarks = findViewById(R.id.cardViewAddStudentMarks);


        tv_navUserName.setText(staffName);

        // Three cases decide visibility. Non-teaching staff lose all eight cards and nine drawer
        // items. Otherwise, when attendance is not subjectwise, only class teachers see attendance
        // and marks. Subjectwise attendance shows attendance and marks to every teaching user. For
        // example, an attendanceType of "" with isClassTeacher false hides only the attendance and
        // marks cards and items.
        Menu nav_Menu = navigationView.getMenu();
        // Both values must match exactly; a "Non_Teaching" staff type with any other login type
        // falls into the teaching branch.
        if (loginType.equals("staff") && strStaffType.equals("Non_Teaching")) {
            cardViewAddStudentAttendance.setVisibility(View.GONE);
            cardViewCompleteSyllabus.setVisibility(View.GONE);
            cardViewAddNotice.setVisibility(View.GONE);
            cardViewStudentFeedback.setVisibility(View.GONE);
            cardViewTimeTable.setVisibility(View.GONE);
            cardViewStudentHomeWork.setVisibility(View.GONE);
            cardViewIndiscipline.setVisibility(View.GONE);
            cardViewAddStudentMarks.setVisibility(View.GONE);

            nav_Menu.findItem(R.id.nav_addstudentattendance).setVisible(false);
            nav_Menu.findItem(R.id.nav_timetable).setVisible(false);
            nav_Menu.findItem(R.id.nav_feedback).setVisible(false);
            nav_Menu.findItem(R.id.nav_completesyllabus).setVisible(false);
            nav_Menu.findItem(R.id.nav_addnotice).setVisible(false);
            nav_Menu.findItem(R.id.nav_assignHomework).setVisible(false);
            nav_Menu.findItem(R.id.nav_addIndescipline).setVisible(false);
            nav_Menu.findItem(R.id.nav_addStudentMarks).setVisible(false);
            nav_Menu.findItem(R.id.nav_addMaterialRequest).setVisible(false);

        }
        else {
            // Any attendance type other than "subjectwise", including an empty one, uses the
            // class-teacher rule.
            if (!attendanceType.equals("subjectwise")) {
                if (!isClassTeacher) {
                    cardViewAddStudentAttendance.setVisibility(View.GONE);
                    cardViewAddStudentMarks.setVisibility(View.GONE);

                    nav_Menu.findItem(R.id.nav_addstudentattendance).setVisible(false);
                    nav_Menu.findItem(R.id.nav_addStudentMarks).setVisible(false);

                }
                else {
                    // A class teacher gets every card and item back, including the material
                    // request item that the other teaching branches never touch.
                    cardViewAddStudentAttendance.setVisibility(View.VISIBLE);
                    cardViewCompleteSyllabus.setVisibility(View.VISIBLE);
                    cardViewAddNotice.setVisibility(View.VISIBLE);
                    cardViewStudentFeedback.setVisibility(View.VISIBLE);
                    cardViewTimeTable.setVisibility(View.VISIBLE);
                    cardViewStudentHomeWork.setVisibility(View.VISIBLE);
                    cardViewIndiscipline.setVisibility(View.VISIBLE);
                    cardViewAddStudentMarks.setVisibility(View.VISIBLE);

                    nav_Menu.findItem(R.id.nav_addstudentattendance).setVisible(true);
                    nav_Menu.findItem(R.id.nav_timetable).setVisible(true);
                    nav_Menu.findItem(R.id.nav_feedback).setVisible(true);
                    nav_Menu.findItem(R.id.nav_completesyllabus).setVisible(true);
                    nav_Menu.findItem(R.id.nav_addnotice).setVisible(true);
                    nav_Menu.findItem(R.id.nav_assignHomework).setVisible(true);
                    nav_Menu.findItem(R.id.nav_addIndescipline).setVisible(true);
                    nav_Menu.findItem(R.id.nav_addStudentMarks).setVisible(true);
                    nav_Menu.findItem(R.id.nav_addMaterialRequest).setVisible(true);


                }
            }
            else {
                // In subjectwise mode any teaching user may add attendance and marks, whatever the
                // class-teacher flag; the other cards keep their layout visibility.
                cardViewAddStudentAttendance.setVisibility(View.VISIBLE);
                cardViewAddStudentMarks.setVisibility(View.VISIBLE);

                nav_Menu.findItem(R.id.nav_addstudentattendance).setVisible(true);
                nav_Menu.findItem(R.id.nav_addStudentMarks).setVisible(true);

            }

        }

        // Runs last, because it needs both the session fields and the values that getMobileInfo
        // filled in.
        init();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The update check starts only once creation has finished, and the instance is not kept in
        // a field.
        new CheckUpdate(this, Act_Home.this);
    }

    /**
     * Uploads device info only for a logged-in user with a real id, and only when a value has
     * changed. For example, after an app update the "#APK_" value no longer matches the stored
     * one, so one upload is sent. On the first run after login the stored values are "", so any
     * non-empty value triggers an upload. Offline, nothing is sent and nothing is stored, so the
     * same check runs again on the next creation.
     */
    public void init() {
        SharedPreferences preferences = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);

        if (isLogin && !userId.equals("") && !userId.equals("0")) {
            String storedApkVersion = preferences.getString("apk_version", "").trim();
            String storedApiVersion = preferences.getString("api_version", "").trim();
            String storedSdkVersion = preferences.getString("sdk_version", "").trim();
            String storedFirebaseToken = preferences.getString("firebaseToken", "").trim();

            // Values are trimmed to match the trimmed stored copies; the null guard matters mainly
            // for the token, which the token lookup can leave null.
            apk_version = (apk_version == null) ? "" : apk_version.trim();
            api_version = (api_version == null) ? "" : api_version.trim();
            sdk_version = (sdk_version == null) ? "" : sdk_version.trim();
            firebaseToken = (firebaseToken == null) ? "" : firebaseToken.trim();

            if ( !apk_version.equals(storedApkVersion) ||
                    !api_version.equals(storedApiVersion) ||
                    !sdk_version.equals(storedSdkVersion) ||
                    !firebaseToken.equals(storedFirebaseToken) ) {

                // Skipping the upload here leaves the stored values unchanged, so the difference
                // is still found next time.
                if (cd.isConnectingToInternet()) {
                    updateMobileInfo();
                }

            }

        }

    }

    /**
     * Returns true without inflating anything, so the toolbar shows no overflow items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps each drawer id to a fragment through replacefragment, restarts the activity for home,
     * and shares or logs out for the last two ids. The drawer closes after every branch, and
     * returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Restarting rebuilds the screen from scratch, which reruns the visibility rules and
            // init rather than only clearing fragments.
            Intent intentCalling = new Intent(Act_Home.this, Act_Home.class);
            Act_Home.this.startActivity(intentCalling);
            finish();
        } else if (id == R.id.nav_profile) {
            replacefragment(new Fragment_TeacherProfile());
        } else if (id == R.id.nav_selfattendance) {
            replacefragment(new Fragment_Self_Attendance());
        } else if (id == R.id.nav_studentattendance) {
            replacefragment(new Fragment_Student_Attendance());
        } else if (id == R.id.nav_addstudentattendance) {
            // Makes the same choice between the two attendance screens as the dashboard row in
            // onClick.
            if (attendanceType.equals("subjectwise")) {
                replacefragment(new Fragment_AddSubjectwiseAttendanceFilter());
            }
            else {
                replacefragment(new Fragment_AddStudentAttendance());
            }
        } else if (id == R.id.nav_timetable) {
            replacefragment(new Fragment_TimeTable());
        }  else if (id == R.id.nav_studentmarks) {
            replacefragment(new Fragment_StudentMarks());
        } else if (id == R.id.nav_notice) {
            replacefragment(new Fragment_NoticeList());
        } else if (id == R.id.nav_feedback) {
            replacefragment(new Fragement_Feedback());
        } else if (id == R.id.nav_leave) {
            replacefragment(new Fragment_LeaveList());
        } else if (id == R.id.nav_holidaylist) {
            replacefragment(new Fragment_HolidayList());
        } else if (id == R.id.nav_changepass) {
            replacefragment(new Fragment_ChangePassword());
        } else if (id == R.id.nav_notification) {
            replacefragment(new Fragment_Notification());
        } else if (id == R.id.nav_completesyllabus) {
            replacefragment(new Fragment_SyllabusFilter());
        } else if (id == R.id.nav_addnotice) {
            replacefragment(new Fragment_Add_Notice());
        } else if (id == R.id.nav_salarydeatils) {
            replacefragment(new Fragment_SalarySlip());
        } else if (id == R.id.nav_studentoutstandingreport) {
            replacefragment(new Fragment_StudentOutstandingFilter());
        } else if (id == R.id.nav_addIndescipline) {
            replacefragment(new Fragment_AddIndiscipline());
        } else if (id == R.id.nav_addMaterialRequest) {
            replacefragment(new Fragment_AddMaterialRequest());
        } else if (id == R.id.nav_addStudentMarks) {
            replacefragment(new Fragment_AddStudentMarksFilter());
        } else if (id == R.id.nav_assignHomework) {
            replacefragment(new Fragment_Add_Homework());
        } else if (id == R.id.nav_commity) {
            replacefragment(new Fragment_CommityDetails());
        } else if (id == R.id.navShareOnSocialMedia) {
            shareOnSocialMedia();
        } else if (id == R.id.nav_logout) {
            // Not cancelable, so only Yes or No can close the dialog.
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setMessage("Are you sure you want to logout?");
            ad.setCancelable(false);
            ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences preferences = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Clears every saved key, including the stored versions and token, so after
                    // the next login init uploads again; commit writes synchronously, so the file
                    // is already empty when the login screen starts.
                    editor.clear();
                    editor.commit();

                    Intent intent = new Intent(Act_Home.this, Act_Login.class);
                    startActivity(intent);
                    finish();
                }
            });
            // The empty No listener still dismisses the dialog, and the session is kept.
            ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            ad.show();
        }

        // The drawer also closes when the logout dialog opens, so the dialog shows over the
        // dashboard.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Pops the whole back stack and then adds the new fragment as one entry. Both steps are queued
     * in order, so afterwards the stack holds exactly one entry. For example, opening Profile and
     * then Leave leaves only the Leave entry, which is the case onBack handles by restarting home.
     */
    public void replacefragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_home, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The entry name is never used to pop, since every pop in this class passes null.
        ft.addToBackStack("demo");
        ft.commit();
    }


    @Override
    public void onBackPressed() {
        // Routes the system Back key through onBack, which holds the real logic.
        onBack();
    }

    /**
     * Checks in order: an open drawer closes first; next, an unfolded or unfolding detail view in
     * one of two fragments folds back; only then does the back stack decide.
     */
    public void onBack() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(Fragment_Self_Attendance.unfoldableView != null &&
                ( Fragment_Self_Attendance.unfoldableView.isUnfolded() ||
                        Fragment_Self_Attendance.unfoldableView.isUnfolding()) ) {
            // These views live in static fields of the fragments, so they can be checked from
            // here; folding them back uses up this Back press without leaving the fragment.
            Fragment_Self_Attendance.unfoldableView.foldBack();


        }
        else if(Fragment_CommityDetails.unfoldableView != null &&
                ( Fragment_CommityDetails.unfoldableView.isUnfolded() ||
                        Fragment_CommityDetails.unfoldableView.isUnfolding()) ) {
            Fragment_CommityDetails.unfoldableView.foldBack();


        }
        else {
            // A count of 0 means only the dashboard is showing, so the user is asked to confirm
            // exit. A count of 1, the normal case after any replacefragment or onClick, restarts
            // home to bring back the dashboard with fresh visibility. A larger count pops one
            // entry.
            int cnt = getFragmentManager().getBackStackEntryCount();
            if (cnt == 0) {
                DialogInterface.OnClickListener dc = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener, and only the positive button finishes
                        // the activity; No just dismisses.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Yes button clicked
                            finish();
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure to exit?")
                        .setPositiveButton("Yes", dc)
                        .setNegativeButton("No", dc)
                        .setCancelable(false)
                        .setTitle("Exit")
                        .show();
            } else if (cnt == 1) {
                Intent intentCalling = new Intent(this, Act_Home.class);
                startActivity(intentCalling);
                finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Collects the permissions among these seven that are not yet granted and asks for all of them
     * in one request with request code 1.
     */
    private void AllowPermissions() {
        int callPhonePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int extenalReadCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int extenalWriteCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckReadSms = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);

        int permissionCheckAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckAccessCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheckReadPhnoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        List<String> permissions = new ArrayList<>();
        if (extenalReadCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (extenalWriteCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (callPhonePermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.CALL_PHONE);
        if (permissionCheckReadSms != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_SMS);

        if (permissionCheckAccessFineLocation != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheckAccessCoarseLocation != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheckReadPhnoneState != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_PHONE_STATE);

        // When every permission is already granted, no request is made and no system dialog
        // appears.
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, 1);
        }
    }

    /**
     * Declared here, but set and wired up in onCreate like the other rows.
     */
    TableRow trCompleteSchedule;

    /**
     * Each case clears the whole back stack, then replaces content_home and adds one unnamed
     * entry. This has the same stack effect as replacefragment but without a transition animation.
     * The time table row calls replacefragment itself. The birthday list opens only from its row;
     * no drawer id leads to it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tr_self_attendance:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_Self_Attendance());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_student_attendance:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_Student_Attendance());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_add_student_attendance:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();

                // Picks the screen that matches the attendance mode, just as the drawer item does.
                if (attendanceType.equals("subjectwise")) {
                    fragmentTransaction.replace(R.id.content_home, new Fragment_AddSubjectwiseAttendanceFilter());
                }
                else {
                    fragmentTransaction.replace(R.id.content_home, new Fragment_AddStudentAttendance());
                }

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_leave:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_LeaveList());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.trSalaryDetails:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_SalarySlip());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_homework:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_Add_Homework());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            // Goes through replacefragment, so unlike the other rows it plays the open transition.
            case R.id.tr_time_table:
                replacefragment(new Fragment_TimeTable());
                break;

            case R.id.tr_complete_schedule:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_SyllabusFilter());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.tr_student_mark:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_StudentMarks());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_notice:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_NoticeList());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_feedback:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragement_Feedback());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.tr_holiday_list:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_HolidayList());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.tr_add_notice:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_Add_Notice());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.tr_stud_teacher_birthday:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_Birthday_List());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.trNotification:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_Notification());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.trStudentOutstandingReport:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_StudentOutstandingFilter());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_add_indiscpline:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_AddIndiscipline());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.tr_addMaterialRequest:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_AddMaterialRequest());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.trAddStudentMarks:
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_home, new Fragment_AddStudentMarksFilter());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

        }
    }

    /**
     * Posts the session credentials, the token and the combined device string. Only a body equal
     * to "success" stores the four compared values, which stops init from sending again. A null or
     * different body, or a network failure, leaves the stored values as they were, so the next
     * creation retries.
     */
    public void updateMobileInfo() {
        try {
            HashMap<String, String> map = new HashMap<>();
            // The stored credentials go with the request; the server's reply decides whether the
            // new values are kept.
            map.put("userName", userName);
            map.put("password", password);
            map.put("userId", userId);
            map.put("fcmId", firebaseToken);
            map.put("mobileInfo", mobileInfo);
            map.put("loginType", loginType);

            Call<String> callMobileInfo = apiService.updateMobileInfo(map);
            callMobileInfo.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String status = response.body();
                        // The null check covers non-success HTTP responses, where Retrofit gives a
                        // null body.
                        if (status != null && status.equals("success")) {
                            SharedPreferences preferences = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // These are the same trimmed fields that init compared, so the next
                            // comparison finds them equal.
                            editor.putString("apk_version", apk_version);
                            editor.putString("api_version", api_version);
                            editor.putString("sdk_version", sdk_version);
                            editor.putString("firebaseToken", firebaseToken);
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failed call is only logged; the pending difference is found again on the
                    // next creation.
                    Log.e("UPDATE_MOBILE_INFO", t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try block, so a failure in one leaves that field at its earlier value
     * ("" at first) and the later steps still run. The result has the form
     * MODEL_<device>#APK_<versionName>#API_<sdk int>#OS_<release>. The return value is not used by
     * onCreate; callers rely on the fields instead.
     */
    public String getMobileInfo(Context context) {
        try {
            model = "MODEL_"+getDeviceName();
        } catch (Exception e) { e.printStackTrace(); }

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            apk_version = "#APK_"+pInfo.versionName;
        } catch (Exception e) { e.printStackTrace(); }

        try {
            api_version = "#API_"+String.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (Exception e) { e.printStackTrace(); }

        try {
            sdk_version = "#OS_" + android.os.Build.VERSION.RELEASE;
        } catch (Exception e) { e.printStackTrace(); }

        try {
            // Built only after the version fields above are set, so any of them that failed adds
            // nothing to the combined string.
            mobileInfo = model+apk_version+api_version+sdk_version;
        } catch (Exception e) { e.printStackTrace(); }

        try {
            // The token can be null until the messaging service has generated one; init later
            // turns null into "", which then counts as a difference only if the stored token is
            // not empty.
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) { e.printStackTrace(); }

        return mobileInfo;
    }

    /**
     * Leaves out the manufacturer when the model already starts with it. For example, manufacturer
     * "Foo" with model "Foo 3" gives "Foo 3", while model "X2" gives "Foo X2". The check is
     * case-sensitive, so "foo 3" would become "Foo foo 3".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Sends a plain-text share with a fixed subject and a message that links to this package's
     * store page; the chooser lets the user pick the target app. Any exception is printed, and the
     * user gets no feedback.
     */
    public void shareOnSocialMedia() {
        try {
            String sbMsg = String.valueOf(R.string.app_name);

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Northwind Faculty");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n" + "Checkout Android Application of Northwind Faculty for easier monitoring daily school activities.!\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
