/*
 * Runs the management home screen: a navigation drawer and a two-column grid of dashboard tiles,
 * both of which open feature screens as fragments inside the coordinator layout. onCreate fills
 * device and app version fields through getMobileInfo before init runs, because init compares
 * those fields against copies saved in shared preferences. When any differ, init sends them
 * through updateMobileInfo, and a success reply saves them so the next start skips the call. init
 * also builds the tile list from fixed entries plus entries switched on by preference flags,
 * hiding the matching drawer items when a flag is off. Tile taps go through openNextFragment,
 * which needs a stored login, and drawer picks go through replacefragment; both clear the back
 * stack first, and onBack handles the drawer, fold views and back stack in that order.
 */
package com.syrirel.management;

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
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Dashboard;
import com.syrirel.teacher.Act_Login;
import com.syrirel.teacher.Fragement_Feedback;
import com.syrirel.teacher.Fragment_AddIndiscipline;
import com.syrirel.teacher.Fragment_AddStudentAttendance;
import com.syrirel.teacher.Fragment_AddStudentMarksFilter;
import com.syrirel.teacher.Fragment_AddSubjectwiseAttendanceFilter;
import com.syrirel.teacher.Fragment_Add_Homework;
import com.syrirel.teacher.Fragment_Add_Notice;
import com.syrirel.teacher.Fragment_AppreciateStudents;
import com.syrirel.teacher.Fragment_Birthday_List;
import com.syrirel.teacher.Fragment_ChangePassword;
import com.syrirel.teacher.Fragment_CommityDetails;
import com.syrirel.teacher.Fragment_GuestReview;
import com.syrirel.teacher.Fragment_HolidayList;
import com.syrirel.teacher.Fragment_SalarySlip;
import com.syrirel.teacher.Fragment_Self_Attendance;
import com.syrirel.teacher.Fragment_StudentMarks;
import com.syrirel.teacher.Fragment_StudentOutstandingFilter;
import com.syrirel.teacher.Fragment_SyllabusFilter;
import com.syrirel.teacher.Fragment_TimeTable;
import com.syrirel.utils.CheckUpdate;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.NextFragment;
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

/**
 * Also serves as the drawer's item listener. Fields initialize in declaration order, so client can
 * use interceptor, and retrofit and apiService can use client before onCreate runs.
 */
public class Act_HomeManagement extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Set from the tapped tile's NextFragment value just before its screen is opened; being
     * static, it is readable outside this activity and outlives the instance.
     */
    public static NextFragment NEXT_FRAGMENT_AFTER_LOGIN;
    RecyclerAdapter adapter;
    /**
     * Lenient mode lets the converter read looser JSON, for example an unquoted top-level value,
     * into the String reply type used by updateMobileInfo.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Sends OkHttp's log lines to logcat under the tag "Retro"; BASIC level records request lines
     * and response status with size, without headers or bodies.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
    {
        @Override
        public void log(String message)
        {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Both connecting and reading may wait up to five minutes before a call fails into onFailure.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Every endpoint path is resolved against Class_Global.BASE_URL, and replies are converted
     * with the lenient Gson above.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    /**
     * Device and version details are filled by getMobileInfo, compared in init against the copies
     * saved in preferences, and written back by updateMobileInfo only after a success reply. They
     * start empty so a failed lookup still leaves a string, except firebaseToken, which getToken
     * can set to null and init normalizes.
     */
    String mobileInfo = "", model = "", apk_version = "", api_version = "", sdk_version = "", firebaseToken = "";
    /**
     * Loaded from preferences in init and sent with the mobile info update; userId together with
     * isLogin also decides whether dashboard tiles may open screens.
     */
    String userId = "", userName = "",loginType="";
    /**
     * Exactly "subjectwise" selects the subject-wise attendance filter; any other value, including
     * empty, selects the plain attendance screen.
     */
    String attendanceType = "";
    String password;
    boolean isLogin = false;
    /**
     * Tile data for the grid, cleared and rebuilt on each init call; list order is grid order.
     */
    ArrayList<Dashboard> arrayListDashboard = new ArrayList<>();
    /**
     * Request code sent with the single batched permission request in allowPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    RecyclerView recyclerView;
    NavigationView navigationView;
    private DrawerLayout drawer;
    FragmentManager fragmentManager;
    /**
     * Reused only by openNextFragment; replacefragment works with its own local transaction.
     */
    FragmentTransaction fragmentTransaction;
    Class_ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before init, which checks connectivity through it before sending mobile info.
        cd = new Class_ConnectionDetector(getApplicationContext());
        setContentView(R.layout.xml_home_management);
        // Framework FragmentManager, matching the android.app.Fragment type of every screen opened
        // here.
        fragmentManager = getFragmentManager();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("HOME");

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle draws the hamburger icon and opens the drawer from the toolbar until the back
        // stack listener below takes over the button's clicks.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Switches the toolbar navigation button between two roles whenever entries are pushed or
        // popped. With at least one entry it shows an up arrow that acts as Back. At zero it
        // restores the HOME title, hides the arrow, resyncs the toggle icon and makes the button
        // open the drawer. Each call to setNavigationOnClickListener replaces the previous
        // handler.
        fragmentManager.addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener()
                {
                    public void onBackStackChanged()
                    {
                        if (fragmentManager.getBackStackEntryCount() > 0)
                        {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            toolbar.setNavigationOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    onBackPressed();
                                }
                            });
                        }
                        else
                        {
                            setTitle("HOME");
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            toggle.syncState();
                            toolbar.setNavigationOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    drawer.openDrawer(GravityCompat.START);
                                }
                            });
                        }
                    }
                });
        // Must run before init, which compares the version fields filled here with the stored
        // ones; if it ran after, the fields would still be empty and would differ from any saved
        // values.
        getMobileInfo(this);
        init();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Runs once onCreate has finished, so the layout and toolbar already exist; the
        // CheckUpdate instance is not kept in a field.
        new CheckUpdate(this, this);
    }

    public void init()
    {
        navigationView = findViewById(R.id.navViewManagement);
        // Drawer taps are routed to onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);

        View navHeader = navigationView.getHeaderView(0);
        TextView tvNavUserName = navHeader.findViewById(R.id.tv_navUserName);
        TextView tvNavUserEmail = navHeader.findViewById(R.id.tv_navUserEmail);

        Menu menu = navigationView.getMenu();

        // All user state comes from this preference file; missing keys fall back to empty strings
        // or false.
        SharedPreferences prefs = getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userName = prefs.getString("userName", "").trim();
        String userEmail = prefs.getString("email", "").trim();
        userId = prefs.getString("userId", "").trim();
        isLogin = prefs.getBoolean("isLogin", false);
        final String staffName = prefs.getString("staffName", "");
        password = prefs.getString("password", "");
loginType=prefs.getString("loginType", "");
        attendanceType = prefs.getString("Attendance_Type", "");

        tvNavUserName.setText(staffName);

        // Mobile info is synced only for a logged-in user with a real id; an empty id or "0"
        // counts as no user.
        if (isLogin)
        {
            if (!userId.equals("") && !userId.equals("0"))
            {
                // These locals hold the values last confirmed by the server and shadow the fields
                // of the same names, which is why the fields are reached through this.
                String apk_version = prefs.getString("apk_version", "").trim();
                String api_version = prefs.getString("api_version", "").trim();
                String sdk_version = prefs.getString("sdk_version", "").trim();
                String firebaseToken = prefs.getString("firebaseToken", "").trim();

                // Each field is made a trimmed non-null string before equals is called on it;
                // firebaseToken is the one that can really be null here, since getToken may return
                // null before a token exists.
                this.apk_version = this.apk_version == null ? "" : this.apk_version.trim();
                this.api_version = this.api_version == null ? "" : this.api_version.trim();
                this.sdk_version = this.sdk_version == null ? "" : this.sdk_version.trim();
                this.firebaseToken = this.firebaseToken == null ? "" : this.firebaseToken.trim();

                // Any single difference triggers a sync; for example, an app update from
                // versionName 1.0 to 1.1 changes apk_version from "#APK_1.0" to "#APK_1.1". With
                // no connection nothing is sent and nothing is saved, so the same check repeats
                // the next time init runs.
                if (!this.apk_version.equals(apk_version) || !this.api_version.equals(api_version) || !this.sdk_version.equals(sdk_version) || !this.firebaseToken.equals(firebaseToken))
                {
                    if (cd.isConnectingToInternet())
                    {
                        updateMobileInfo();
                    }
                }
            }
        }
        password = password.trim();

        // An empty staff name falls back to the app name instead of a blank header.
        if (staffName.length() > 0)
        {
            tvNavUserName.setText(staffName);
        }
        else
        {
            tvNavUserName.setText(getResources().getString(R.string.app_name));
        }

        if (userEmail.length() > 0)
        {
            tvNavUserEmail.setText(userEmail);
        }
        else
        {
            // Without an email the line is removed from the header layout rather than left empty.
            tvNavUserEmail.setVisibility(View.GONE);
        }

        //android 6 permission
        allowPermissions();

        // Clearing first keeps repeat init calls from duplicating tiles. The first sixteen tiles
        // are always added; then come six tiles each controlled by a preference flag, with the
        // always-present Bus Routes tile among them, and four fixed tiles at the end, so the grid
        // holds 21 to 27 tiles.
        arrayListDashboard.clear();
        arrayListDashboard.add(new Dashboard("Profile", R.drawable.ic_picture, NextFragment.TEACHER_PROFILE, Color.parseColor("#7DB3E2")));
        arrayListDashboard.add(new Dashboard("Staff Attendance", R.drawable.calendar_attendance, NextFragment.TEACHER_ATTENDANCE, Color.parseColor("#FFC774")));
        arrayListDashboard.add(new Dashboard("Teacher Time Table", R.drawable.calendar_attendance, NextFragment.TIME_TABLE, Color.parseColor("#217621")));
        arrayListDashboard.add(new Dashboard("Notice List", R.drawable.post_it, NextFragment.NOTICE, Color.parseColor("#676358")));
        arrayListDashboard.add(new Dashboard("Holiday List", R.drawable.ic_calendar, NextFragment.HOLIDAY_LIST, Color.parseColor("#EE9668")));
         arrayListDashboard.add(new Dashboard("Today's Birthday", R.drawable.ic_birthday_cake, NextFragment.TODAYS_BIRTHDAY, Color.parseColor("#E96960")));
         arrayListDashboard.add(new Dashboard("Leaves", R.drawable.calendar_leave, NextFragment.LEAVES, Color.parseColor("#455666")));
         arrayListDashboard.add(new Dashboard("Complete Syllabus", R.drawable.calendar_complete, NextFragment.COMPLETE_SYLLABUS, Color.parseColor("#F3CF3B")));
         arrayListDashboard.add(new Dashboard("Add Student Attendance", R.drawable.edit_calendar_interface_symbol, NextFragment.ADD_STUDENT_ATTENDANCE, Color.parseColor("#41B5CE")));
         arrayListDashboard.add(new Dashboard("Student Attendance Summary", R.drawable.ic_stats, NextFragment.ATTENDANCE_SUMMARY_REPORT, Color.parseColor("#217621")));
         arrayListDashboard.add(new Dashboard("Student Marks", R.drawable.ic_stats, NextFragment.STUDENT_MARKS, Color.parseColor("#682E78")));
         arrayListDashboard.add(new Dashboard("Add Notice", R.drawable.post_it, NextFragment.ADD_NOTICE, Color.parseColor("#B8D36A")));
         arrayListDashboard.add(new Dashboard("Assign Homework", R.drawable.homework, NextFragment.ASSIGN_HOMEWORK, Color.parseColor("#676358")));
         arrayListDashboard.add(new Dashboard("Committee", R.drawable.ic_collaboration, NextFragment.COMMITTEE, Color.parseColor("#EE9668")));
         arrayListDashboard.add(new Dashboard("Add Student Achievement", R.drawable.post_it, NextFragment.APPRECIATE_STUDENTS, Color.parseColor("#7DB3E2")));
        arrayListDashboard.add(new Dashboard("Guest Review", R.drawable.post_it, NextFragment.GUEST_REVIEW, Color.parseColor("#FFC774")));

        // Each flag both appends a tile and shows the matching drawer item; "hide" or a missing
        // key, read as an empty string, does neither. For example, Salary_Report set to "show"
        // appends Salary Details and reveals navSalaryDetails, while "hide" leaves both out. Any
        // other non-empty value counts as shown.
        String marksProcess = prefs.getString("Marks_Detail_Master", "");
        String staffAttendanceProcess = prefs.getString("Staff_Attendance_Master", "");
        String materialRequestProcess = prefs.getString("Material_Request_Master", "");
        String studentOutstandingReport = prefs.getString("Student_Outstanding_Report", "");
        String salaryReport = prefs.getString("Salary_Report", "");
        String monthlyCollectionReport = prefs.getString("Monthly_Collection_Report", "");

        if (salaryReport.equals("hide") || salaryReport.equals(""))
        {
            menu.findItem(R.id.navSalaryDetails).setVisible(false);
        }
        else
        {
            arrayListDashboard.add(new Dashboard("Salary Details", R.drawable.rupee, NextFragment.SALARY_DETAILS, Color.parseColor("#F7E45A")));
            menu.findItem(R.id.navSalaryDetails).setVisible(true);
        }

        if (monthlyCollectionReport.equals("hide") || monthlyCollectionReport.equals(""))
        {
            menu.findItem(R.id.navCollectionFees).setVisible(false);
        }
        else
        {
            arrayListDashboard.add(new Dashboard("Collection Fees", R.drawable.rupee, NextFragment.COLLECTION_FEES, Color.parseColor("#FFC774")));
            menu.findItem(R.id.navCollectionFees).setVisible(true);
        }

        if (studentOutstandingReport.equals("hide") || studentOutstandingReport.equals(""))
        {
            menu.findItem(R.id.navStudentOutstandingReport).setVisible(false);
        }
        else
        {
            arrayListDashboard.add(new Dashboard("Student Outstanding Report", R.drawable.rupee, NextFragment.STUDNET_OUTSTANDING_REPORT, Color.parseColor("#E96960")));
            menu.findItem(R.id.navStudentOutstandingReport).setVisible(true);
        }

        // Sits between the flagged tiles, so its position depends on the three flags above: with
        // none on it is the 17th tile, with all three on the 20th.
        arrayListDashboard.add(new Dashboard("Bus Routes", R.drawable.route, NextFragment.BUS_ROUTES, Color.parseColor("#7DB3E2")));

        if (staffAttendanceProcess.equals("hide") || staffAttendanceProcess.equals(""))
        {
            menu.findItem(R.id.navAddStaffAttendance).setVisible(false);
        }
        else
        {
            arrayListDashboard.add(new Dashboard("Add Staff Attendance", R.drawable.edit_calendar_interface_symbol, NextFragment.ADD_STAFF_ATTENDANCE, Color.parseColor("#FFC774")));
            menu.findItem(R.id.navAddStaffAttendance).setVisible(true);
        }

        if (materialRequestProcess.equals("hide") || materialRequestProcess.equals(""))
        {
            menu.findItem(R.id.navMaterialRequest).setVisible(false);
        }
        else
        {
            arrayListDashboard.add(new Dashboard("Add Material Request", R.drawable.edit_calendar_interface_symbol, NextFragment.ADD_MATERIAL_REQUEST, Color.parseColor("#217621")));
            menu.findItem(R.id.navMaterialRequest).setVisible(true);
        }

        if (marksProcess.equals("hide") || marksProcess.equals(""))
        {
            menu.findItem(R.id.navAddStudentMarks).setVisible(false);
        }
        else
        {
            arrayListDashboard.add(new Dashboard("Add Student Marks", R.drawable.add_marks, NextFragment.ADD_STUDENT_MARKS, Color.parseColor("#676358")));
            menu.findItem(R.id.navAddStudentMarks).setVisible(true);
        }

        arrayListDashboard.add(new Dashboard("Collection Summary Report", R.drawable.homework, NextFragment.COLLECTION_SUMMARY_REPORT, Color.parseColor("#676358")));
        arrayListDashboard.add(new Dashboard("Standard Wise Collection Report", R.drawable.rupee, NextFragment.STANDARD_WISE_COLLECTION_REPORT, Color.parseColor("#E96960")));

        //student Feedback
        arrayListDashboard.add(new Dashboard("Student Feedback", R.drawable.feedback, NextFragment.STUDENT_FEEDBACK, Color.parseColor("#7DB3E2")));

        //Staff Notice
        arrayListDashboard.add(new Dashboard("Add Staff Notice", R.drawable.post_it, NextFragment.ADD_STAFF_NOTICE, Color.parseColor("#FFC774")));

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter reads arrayListDashboard of this activity directly rather than a copy, so
        // the list must be complete before the grid binds.
        adapter = new RecyclerAdapter(this);

        // Two columns; tiles fill left to right, then top to bottom, in list order.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps each drawer item id to a screen; any id not listed just falls through to closing the
     * drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            // Starts a fresh copy of this activity and finishes the current one, dropping every
            // fragment and rebuilding the dashboard from preferences.
            case R.id.nav_home:
                startActivity(new Intent(this, Act_HomeManagement.class));
                finish();
                break;

            case R.id.navProfile:
                // Drawer items go through replacefragment, which does not check login state,
                // unlike the dashboard tiles.
                replacefragment(new Fragment_ManagementProfile());
                break;

            case R.id.navStaffAttendance:
                replacefragment(new Fragment_StaffAttendance());
                break;

            case R.id.navStaffLeaves:
                replacefragment(new Fragment_MangementLeave());
                break;

            case R.id.navAddNotice:
                replacefragment(new Fragment_Add_Notice());
                break;

            case R.id.navAssignHomework:
                replacefragment(new Fragment_Add_Homework());
                break;

            case R.id.navAddStudentMarks:
                replacefragment(new Fragment_AddStudentMarksFilter());
                break;

            case R.id.navStudentMarks:
                replacefragment(new Fragment_StudentMarks());
                break;

            case R.id.navCommittee:
                replacefragment(new Fragment_CommityDetails());
                break;

            case R.id.navAddStudentAttendance:
                // Same choice as the dashboard tile: only the exact value "subjectwise" picks the
                // subject-wise filter.
                if (attendanceType.equals("subjectwise"))
                {
                    replacefragment(new Fragment_AddSubjectwiseAttendanceFilter());
                }
                else
                {
                    replacefragment(new Fragment_AddStudentAttendance());
                }
                break;

            case R.id.navCollectionFees:
                replacefragment(new Fragment_CollectionFee());
                break;

            case R.id.navStudentAttendanceSummary:
                replacefragment(new Fragment_StudentAttendanceSummaryFilter());
                break;

            case R.id.navSalaryDetails:
                replacefragment(new Fragment_SalarySlip());
                break;

            case R.id.navMaterialRequest:
                replacefragment(new Fragment_AddMaterialRequest());
                break;

            case R.id.navCompleteSyllabus:
                replacefragment(new Fragment_SyllabusFilter());
                break;


            case R.id.navStudentOutstandingReport:
                replacefragment(new Fragment_StudentOutstandingFilter());
                break;

            case R.id.navStaffTimeTable:
                replacefragment(new Fragment_TimeTable());
                break;

            case R.id.navChangePassword:
                replacefragment(new Fragment_ChangePassword());
                break;

            case R.id.nav_feedback:
                replacefragment(new Fragement_Feedback());
                break;

            case R.id.navAddStaffAttendance:
                replacefragment(new Fragment_AddStaffAttendance());
                break;

            case R.id.navIndiscipline:
                replacefragment(new Fragment_AddIndiscipline());
                break;

            case R.id.navLogout:

                // The confirmation dialog cannot be dismissed by tapping outside it or by Back;
                // only Yes logs out.
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                SharedPreferences.Editor editor = getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).edit();
                                // clear removes every key in the file, including isLogin, userId
                                // and the saved version values; commit writes synchronously, so
                                // the cleared state is stored before the login screen starts.
                                editor.clear();
                                editor.commit();

                                Intent intentLogout = new Intent(com.syrirel.management.Act_HomeManagement.this, Act_Login.class);
                                startActivity(intentLogout);
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // No only closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
        }

        // Closed for every selected item, including Home and Logout; returning true marks the item
        // as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends the current identity and device fields as a string map and handles the reply
     * asynchronously in the Retrofit callback. Only the exact body "success" saves the version
     * fields and token, so any other reply or a failed call leaves the stored values unchanged and
     * init sends again on its next run.
     */
    public void updateMobileInfo()
    {
        try
        {
            // mobileInfo carries the combined string built by getMobileInfo, and fcmId carries the
            // token already normalized in init.
            HashMap<String,String>map = new HashMap<>();
            map.put("userName",userName);
            map.put("password",password);
            map.put("userId",userId);
            map.put("fcmId",firebaseToken);
            map.put("mobileInfo",mobileInfo);
            map.put("loginType",loginType);

            apiService.updateMobileInfo(map).enqueue(new Callback<String>()
            {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String result = response.body();

                        // The null check covers an empty or unconvertible body; equals is exact,
                        // so "Success" or added whitespace does not count.
                        if (result != null && result.equals("success")) {
                            SharedPreferences.Editor editor = getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).edit();
                            editor.putString("apk_version", apk_version);
                            editor.putString("api_version", api_version);
                            editor.putString("sdk_version", sdk_version);
                            editor.putString("firebaseToken", firebaseToken);
                            // After this commit the stored values match the fields, so the
                            // comparison in init finds no difference on the next start.
                            editor.commit();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network errors and timeouts are only logged; nothing is saved, so the sync
                    // is attempted again later.
                    Log.e("UPDATE_MOBILE_INFO", t.toString());
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Holds the tile's title and icon views plus the root view that receives taps.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvHeader;
        ImageView ivIcon;
        View view;

        public RecyclerViewHolder(View mView)
        {
            super(mView);
            tvHeader = mView.findViewById(R.id.tvHeader);
            ivIcon = mView.findViewById(R.id.ivIcon);

            view = mView;
        }
    }

    /**
     * Binds the enclosing activity's arrayListDashboard to the grid and opens the matching screen
     * when a tile is tapped.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>
    {
        private Context context;

        public RecyclerAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getItemCount()
        {
            return arrayListDashboard != null ? arrayListDashboard.size() : 0;
        }

        /**
         * The icon's background must be a GradientDrawable, since its fill color is set per tile;
         * any other background type throws a ClassCastException while binding. The click listener
         * captures the bound position and uses that tile's data when tapped.
         */
        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position)
        {
            ((GradientDrawable) holder.ivIcon.getBackground()).setColor(arrayListDashboard.get(position).getIconBackColor());

            holder.tvHeader.setText(arrayListDashboard.get(position).getStrHeader());
            holder.ivIcon.setImageResource(arrayListDashboard.get(position).getIntHeaderImage());

            holder.view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every NextFragment value that init adds has a case below. Each tile passes
                    // true for userLoginRequired, so without a valid stored login no screen opens.
                    NEXT_FRAGMENT_AFTER_LOGIN = arrayListDashboard.get(position).getNextFragment();

                    switch (NEXT_FRAGMENT_AFTER_LOGIN)
                    {
                        case TEACHER_PROFILE:
                            openNextFragment(new Fragment_ManagementProfile(), true);
                            break;

                        case HOLIDAY_LIST:
                            openNextFragment(new Fragment_HolidayList(), true);
                            break;

                        case TODAYS_BIRTHDAY:
                            openNextFragment(new Fragment_Birthday_List(), true);
                            break;

                        case STUDENT_MARKS:
                            openNextFragment(new Fragment_StudentMarks(), true);
                            break;

                        case ADD_STUDENT_ATTENDANCE:
                            // Same attendance choice as the drawer: only "subjectwise" gives the
                            // subject-wise filter.
                            openNextFragment(attendanceType.equals("subjectwise")
                                    ? new Fragment_AddSubjectwiseAttendanceFilter() : new Fragment_AddStudentAttendance(), true);
                            break;

                        case COMPLETE_SYLLABUS:
                            openNextFragment(new Fragment_SyllabusFilter(), true);
                            break;

                        case TEACHER_ATTENDANCE:
                            openNextFragment(new Fragment_StaffAttendance(), true);
                            break;

                        case SALARY_DETAILS:
                            openNextFragment(new Fragment_SalarySlip(), true);
                            break;

                        case LEAVES:
                            openNextFragment(new Fragment_MangementLeave(), true);
                            break;

                        case ADD_NOTICE:
                            openNextFragment(new Fragment_Add_Notice(), true);
                            break;

                        case TIME_TABLE:
                            openNextFragment(new Fragment_TimeTable(), true);
                            break;

                        case NOTICE:
                            openNextFragment(new Fragment_MangementNotice(), true);
                            break;

                        case COLLECTION_FEES:
                            openNextFragment(new Fragment_CollectionFee(), true);
                            break;

                        case ATTENDANCE_SUMMARY_REPORT:
                            openNextFragment(new Fragment_StudentAttendanceSummaryFilter(), true);
                            break;

                        case STUDNET_OUTSTANDING_REPORT:
                            openNextFragment(new Fragment_StudentOutstandingFilter(), true);
                            break;

                        case BUS_ROUTES:
                            openNextFragment(new Fragment_BusRoutes(), true);
                            break;

                        case ADD_MATERIAL_REQUEST:
                            openNextFragment(new Fragment_AddMaterialRequest(), true);
                            break;


                            case ADD_STAFF_ATTENDANCE:
                    openNextFragment(new Fragment_AddStaffAttendance(), true);
                            break;

                        case ASSIGN_HOMEWORK:
                            openNextFragment(new Fragment_Add_Homework(), true);
                            break;

                        case ADD_STUDENT_MARKS:
                            openNextFragment(new Fragment_AddStudentMarksFilter(), true);
                            break;
                            case COMMITTEE:
                    openNextFragment(new Fragment_CommityDetails(), true);
                            break;

                        case APPRECIATE_STUDENTS:
                            openNextFragment(new Fragment_AppreciateStudents(), true);
                            break;

                        case GUEST_REVIEW:
                            openNextFragment(new Fragment_GuestReview(), true);
                            break;

                        case COLLECTION_SUMMARY_REPORT:
                            openNextFragment(new Fragment_CollectionSummaryReportFilter(), true);
                            break;

                        case STUDENT_FEEDBACK:
                            openNextFragment(new Fragement_Feedback(), true);
                            break;

                        case ADD_STAFF_NOTICE:
                            openNextFragment(new Fragment_AddStaffNotice(), true);
                            break;

                        case STANDARD_WISE_COLLECTION_REPORT:
                            openNextFragment(new Fragment_StandardWiseFeeCollectionReport(), true);
                            break;
                    }
                    // Runs after the switch for every tile, whether or not a screen opened.
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                }
            });
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself;
            // the cast needs the layout's root to be a ViewGroup.
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_main_dashboard, parent, false);

            RecyclerViewHolder viewHolder = new RecyclerViewHolder(v);
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Returning the position makes every position its own view type, so a holder is reused
            // only for the same position and each new position inflates a fresh one.
            return position;
        }
    }

    /**
     * Empties the back stack, then shows the fragment in the coordinator layout as the only back
     * stack entry, so Back returns to the dashboard and the listener in onCreate restores the HOME
     * title. With userLoginRequired true, the switch happens only if isLogin is set and userId is
     * neither empty nor "0"; otherwise the call returns without any change.
     */
    public void openNextFragment(Fragment fragment, boolean userLoginRequired)
    {
        if (userLoginRequired)
        {
            if (isLogin)
            {
                if (!userId.equals("") && !userId.equals("0"))
                {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is
                    // queued and runs before the transaction committed below.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.coordinatorLayout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        }
        else
        {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.coordinatorLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Same single-entry back stack as openNextFragment, but with no login check and with an open
     * transition; the entry is named "demo", while the pop above uses null and so clears entries
     * of any name.
     */
    public void replacefragment(Fragment fragment)
    {
        FragmentManager manager = getFragmentManager();
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.coordinatorLayout, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack("demo");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed()
    {
        // Both the system Back key and the toolbar up arrow, once the listener in onCreate has set
        // it, end up here.
        onBack();
    }

    public void onBack()
    {
        // Back is handled in priority order: an open drawer closes first, then an unfolded or
        // unfolding view from the self attendance or committee screen folds back, and only then
        // does the back stack change.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            if ((Fragment_Self_Attendance.unfoldableView != null && (Fragment_Self_Attendance.unfoldableView.isUnfolded() || Fragment_Self_Attendance.unfoldableView.isUnfolding())))
            {
                Fragment_Self_Attendance.unfoldableView.foldBack();
            }
            else if ((Fragment_CommityDetails.unfoldableView != null && (Fragment_CommityDetails.unfoldableView.isUnfolded() || Fragment_CommityDetails.unfoldableView.isUnfolding())))
            {
                Fragment_CommityDetails.unfoldableView.foldBack();
            }
            else
            {
                int count = getFragmentManager().getBackStackEntryCount();

                // On the dashboard itself Back asks before leaving; the dialog cannot be
                // cancelled, so the user must choose Yes or No.
                if (count == 0)
                {
                    new AlertDialog.Builder(this)
                            .setMessage("Are you sure you want to exit?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Finishes the activity, then kills the process and exits the
                                    // VM, so the whole app process ends rather than just this
                                    // screen.
                                    finish();
                                    Process.killProcess(Process.myPid());
                                    System.exit(1);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                else if (count > 0)
                {
                    // Reloads the login fields before popping, so the checks in openNextFragment
                    // use any values written to preferences while the fragment was shown.
                    SharedPreferences prefs = getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
                    userId = prefs.getString("userId", "").trim();
                    isLogin = prefs.getBoolean("isLogin", false);
                    password = prefs.getString("password", "");
                    getFragmentManager().popBackStack();
                }
                else
                {
                    startActivity(new Intent(this, Act_HomeManagement.class));
                    finish();
                }
            }
        }
    }

    /**
     * Checks five runtime permissions and requests, in one call, only those not yet granted, in
     * the order location, call, SMS, read storage, write storage. When all five are already
     * granted nothing is requested.
     */
    private void allowPermissions()
    {
        int send_sms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int call_permissions = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int location_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        int readFileSystem = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeFileSystem = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (location_permission != PackageManager.PERMISSION_GRANTED)

        {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (call_permissions != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (send_sms != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (readFileSystem != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeFileSystem != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Fills model, the three version fields, mobileInfo and firebaseToken; each step has its own
     * try block, so one failure leaves only that field at its earlier value and the rest still
     * run. For example, device name "Maker M1", versionName 1.0, SDK level 29 and release 10 give
     * "MODEL_Maker M1#APK_1.0#API_29#OS_10".
     */
    public String getMobileInfo(Context context)
    {
        try
        {
            model = "MODEL_" + getDeviceName();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            apk_version = "#APK_" + info.versionName;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            api_version = "#API_" + String.valueOf(Build.VERSION.SDK_INT);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            sdk_version = "#OS_" + Build.VERSION.RELEASE;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            // Built after the parts above, so any part that failed contributes its earlier value,
            // which is empty on the first run.
            mobileInfo = model + apk_version + api_version + sdk_version;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            // May return null when no token exists yet; init turns that into an empty string
            // before comparing.
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return mobileInfo;
    }

    /**
     * Avoids repeating the maker's name: manufacturer "Maker" with model "Maker M1" returns "Maker
     * M1", and model "M1" also gives "Maker M1". The prefix test is case-sensitive, so model
     * "maker M1" becomes "Maker maker M1".
     */
    public String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer))
        {
            return model;
        }
        else
        {
            return manufacturer + " " + model;
        }
    }
}
