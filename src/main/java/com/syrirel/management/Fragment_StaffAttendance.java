package com.syrirel.management;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Attendance;
import com.syrirel.teacher.Fragment_Self_Attendance;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Staff attendance search screen. The user picks a year, then the staff attendance of that year
 * opens in Fragment_Self_Attendance, which shows it grouped by month for a management login.
 */
public class Fragment_StaffAttendance extends Fragment {
    View rootview;
    Spinner spinner_Academicyear;
    Button btn_submit;
    Class_ConnectionDetector cd;
    ArrayAdapter<String> arrayadapter_year;
    String userId, userName, password, joining_year, academicYear = "";
    private String login_type;

    /**
     * The service is created when the fragment object is constructed and uses the shared Retrofit
     * instance from RetrofitService.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    public Fragment_StaffAttendance() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_staff_attendance, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        getActivity().setTitle("STAFF ATTENDANCE");
        init();
        return rootview;
    }

    /**
     * Reads the stored login, fills the year spinner and wires the submit button. It runs from
     * onCreateView, so all of this is repeated each time the view is rebuilt.
     */
    public void init() {
        spinner_Academicyear = rootview.findViewById(R.id.spinner_Academicyear);
        btn_submit = rootview.findViewById(R.id.btn_submit);

        SharedPreferences loginPref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = loginPref.getString("userId", "");
        userName = loginPref.getString("userName", "");
        password = loginPref.getString("password", "");
        joining_year = loginPref.getString("joining_year", "");
        login_type = loginPref.getString("loginType", "");
        // Only the password is trimmed. The other stored values are sent exactly as saved.
        password = password.trim();

        // Same list as Fragment_Self_Attendance: "Select Year", then joining_year up to the
        // current year. A management login may have no joining year stored, so an empty or
        // non-numeric value (or a future one) starts the list at the current year instead of
        // throwing. The list is built fresh on every init, so returning here with Back does not
        // add the years twice.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear;
        try {
            // For example, joining_year "2019" in 2024 gives startYear 2019, and the list is
            // "Select Year" followed by 2019 to 2024, 7 entries. A stored "2030" gives 2024 and a
            // single year.
            startYear = Math.min(Integer.parseInt(joining_year.trim()), currentYear);
        } catch (Exception e) {
            startYear = currentYear;
        }
        ArrayList<String> yearList = new ArrayList<>();
        yearList.add("Select Year");
        // The bound is inclusive, so the current year is always offered.
        for (int i = startYear; i <= currentYear; i++) {
            yearList.add(String.valueOf(i));
        }
        arrayadapter_year = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, yearList);
        arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_Academicyear.setAdapter(arrayadapter_year);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the check. At position 0 this holds the prompt text, but that value
                // is never sent.
                academicYear = String.valueOf(spinner_Academicyear.getSelectedItem());
                // Position 0 is the "Select Year" prompt. Using <= 0 also rejects INVALID_POSITION
                // (-1) when nothing is selected.
                if (spinner_Academicyear.getSelectedItemPosition() <= 0) {
                    Toast.makeText(getActivity(), "Please Select Year.!", Toast.LENGTH_SHORT).show();
                } else if (!cd.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                } else {
                    getStaffAttendanceList();
                }
            }
        });
    }

    /**
     * Requests the staff attendance of the chosen calendar year. A non-empty reply opens
     * Fragment_Self_Attendance with that list.
     */
    public void getStaffAttendanceList() {
        // The dialog cannot be cancelled, so the form stays blocked until one of the two callbacks
        // dismisses it.
        final ProgressDialog progressBar = new ProgressDialog(getActivity());
        progressBar.setTitle(R.string.app_name);
        progressBar.setMessage("Wait while loading..!!");
        progressBar.setCancelable(false);
        progressBar.show();
        // The same credential keys as the other screens, plus the chosen year as text, for example
        // "2023".
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("loginType", login_type);
        map.put("academicYear", academicYear);
        Call<ArrayList<Attendance>> call = apiService.getStaffAttendanceList(map);
        call.enqueue(new Callback<ArrayList<Attendance>>() {
            @Override
            public void onResponse(Call<ArrayList<Attendance>> call, retrofit2.Response<ArrayList<Attendance>> response) {
                progressBar.dismiss();
                // Retrofit gives a null body for a non-2xx reply, so a server error gets the same
                // toast as a failure.
                ArrayList<Attendance> attendanceArrayList = response.body();
                if (attendanceArrayList == null) {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                } else if (attendanceArrayList.size() == 0) {
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                } else {
                    // The list must be set before the fragment creates its view, because its
                    // management branch reads it (and builds the month sections) in init.
                    Fragment_Self_Attendance fragment_self_attendance = new Fragment_Self_Attendance();
                    fragment_self_attendance.setAttendanceArrayList(attendanceArrayList);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Adding to the back stack lets Back return to this form with its year.
                    fragmentTransaction.addToBackStack(null);
                    // Replaces whatever the management home's coordinator layout shows.
                    fragmentTransaction.replace(R.id.coordinatorLayout, fragment_self_attendance);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Attendance>> call, Throwable t) {
                progressBar.dismiss();
                // Runs on a network error or a reply Gson cannot parse.
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
