/*
 * Builds the filter screen for the collection summary report. On creation it reads the saved login
 * details from shared preferences, sets both date fields to today, offers a fixed medium list and,
 * when a connection is reported, loads academic years from the server into a spinner. The date
 * pickers and the medium spinner write into the fromDate, toDate and medium fields. The submit
 * handler checks those fields, copies them into a parameter map and hands that map to
 * Fragment_CollectionSummaryReport, which it adds on top of this screen. Each instance builds its
 * own Retrofit client from field initializers, with five-minute timeouts and logging turned off.
 */
package com.syrirel.management;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AcademicYear;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_CollectionSummaryReportFilter extends Fragment {
    Button btnSubmit;
    Spinner spMedium;
    /**
     * An empty string means no medium is chosen, and that empty value is still sent with the
     * report parameters.
     */
    String medium = "";
    EditText etFromDate, etToDate;
    /**
     * These hold the dates that are submitted. Only init and the date picker change them, so the
     * submit handler reads these fields and never the EditText text.
     */
    String fromDate = "", toDate = "";
    Spinner spAcademicyear;
    /**
     * Read from the selected AcademicYear at the moment of submit. An empty id means the
     * placeholder is still selected.
     */
    private String selectedYearId;
    /**
     * Starts with a single placeholder whose id is empty, until the server list replaces it.
     */
    private ArrayAdapter<AcademicYear> arrayadapter_year;

    private Calendar myCalendar;
    String userId, userName, password, loginType;
    Class_ConnectionDetector cd;
    View rootView;
    ArrayAdapter<String> arrayAdapterMedium;
    /**
     * The same map object is refilled on every submit, and each put overwrites the previous value
     * for its key.
     */
    HashMap<String, String> paramsSummaryReport;

    /**
     * Lenient parsing lets Gson accept loosely formed JSON instead of failing the call.
     */
    Gson gson = new GsonBuilder().setLenient().create();

    /***Creating interceptor for logging retrofit*/
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            // Never reached while the level is NONE, because the interceptor logs nothing at that
            // level.
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /***Request Timeout*/
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    /**define retrofit object*/
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**create retrofit service object*/
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before init runs, because every view lookup in init goes through
        // it.
        rootView = inflater.inflate(R.layout.xml_collection_summary_report_filter, container, false);
        init();
        return rootView;
    }

    private void init() {
        paramsSummaryReport = new HashMap<>();
        cd = new Class_ConnectionDetector(getActivity());

        spMedium = rootView.findViewById(R.id.spMedium);
        spAcademicyear = rootView.findViewById(R.id.spAcademicyear);
        etFromDate = rootView.findViewById(R.id.etFromDate);
        etToDate = rootView.findViewById(R.id.etToDate);

        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        //set title on activity
        getActivity().setTitle("Collection Summary Report");
        //read saved login details
        SharedPreferences settings = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = settings.getString("userId", "");
        userName = settings.getString("userName", "");
        password = settings.getString("password", "");
        loginType = settings.getString("loginType", "");
        // Removes surrounding whitespace so both requests send the same trimmed password.
        password = password.trim();

        arrayadapter_year = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
        // The empty id is what the submit check treats as "no year selected".
        arrayadapter_year.add(new AcademicYear("", "Select Year"));
        spAcademicyear.setAdapter(arrayadapter_year);

        //setting current date default.!
        Calendar c = Calendar.getInstance();
        // Both dates default to today, so submitting without opening a picker sends a same-day
        // range such as "05-03-2024" to "05-03-2024". Locale.US keeps the digits ASCII, as the picker
        // does.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fromDate = sdf.format(c.getTime());
        toDate = sdf.format(c.getTime());
        etFromDate.setText(fromDate);
        etToDate.setText(toDate);

        // The year request is made only here. If there is no connection at this point, the spinner
        // keeps only the placeholder and submit keeps asking for a year.
        if(cd.isConnectingToInternet())
            getAcademicYear();

        //select from date
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(etFromDate);
            }
        });
        //select to date
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(etToDate);
            }
        });

        /**CREATING MEDIUM OPTIONS LIST*/
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        // Each call adds a single item, so the placeholder takes position 0 and the three media
        // follow in order.
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        //set selected medium
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String selMedium = (String) spMedium.getSelectedItem();
                    // Any item containing "Select" maps to an empty medium, so picking the
                    // placeholder again clears an earlier choice.
                    if(selMedium != null && !selMedium.contains("Select"))
                        medium = selMedium;
                    else
                        medium = "";
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the cast or the read fails, the outer catch shows the generic error toast
                    // instead of crashing.
                    selectedYearId = ((AcademicYear) spAcademicyear.getSelectedItem()).getFld_Acyear_Id();
                    // The checks run in order (year, then from date, then to date), and only the
                    // first one that fails shows its toast.
                    if (selectedYearId.equals("")){
                        Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                    }else if (fromDate.equals("")) {
                            Toast.makeText(getActivity(), "Please Select From Date.!", Toast.LENGTH_SHORT).show();
                    } else if (toDate.equals(""))  {
                            Toast.makeText(getActivity(), "Please Select To Date.!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Connectivity is checked again at submit, because the state may have
                        // changed since the screen opened.
                        if (cd.isConnectingToInternet()) {
                            paramsSummaryReport.put("userId",    userId);
                            paramsSummaryReport.put("userName",  userName);
                            paramsSummaryReport.put("password",  password);
                            paramsSummaryReport.put("medium",    medium);
                            paramsSummaryReport.put("fromDate",  fromDate);
                            paramsSummaryReport.put("toDate",    toDate);
                            paramsSummaryReport.put("academicYrId", selectedYearId);

                            Bundle args = new Bundle();
                            args.putSerializable("paramsSummaryReport", paramsSummaryReport);
                            // The report fragment also receives an empty parentId next to the
                            // parameter map.
                            args.putString("parentId", "");

                            Fragment_CollectionSummaryReport reportFragment = new Fragment_CollectionSummaryReport();
                            reportFragment.setArguments(args);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            transaction.addToBackStack(null);
                            // Uses add rather than replace, so this filter stays underneath. A
                            // back press pops the entry and shows the filter again with its values
                            // unchanged.
                            transaction.add(R.id.coordinatorLayout, reportFragment);
                            transaction.commit();

                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong..!\nPlease try again..",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog that stays up until one of the callbacks dismisses it, and
     * sends only the user name and password.
     */
    public void getAcademicYear() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);

        Call<ArrayList<AcademicYear>> call = apiService.getAcademicYear(params);
        call.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                // The dialog is dismissed first, so it closes even if filling the spinner throws.
                dialog.dismiss();
                try {
                    // Clearing drops the placeholder; with years, the first entry is a real year.
                    arrayadapter_year.clear();
                    // No years, or no body (an error status), keep the placeholder. A null body
                    // then throws inside addAll, and the catch shows the error.
                    if (response.body() == null || response.body().isEmpty()) arrayadapter_year.add(new AcademicYear("", "Select Year"));
                    arrayadapter_year.addAll(response.body());
                    // Setting the adapter again refreshes the spinner with the new list.
                    spAcademicyear.setAdapter(arrayadapter_year);
                    // Selects the year the server marks as current. For example, with [2022-23,
                    // 2023-24 (current), 2024-25] it selects position 1; with no current year it
                    // selects position 0.
                    spAcademicyear.setSelection(getCurrentYearPosition(response.body()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // getActivity() is null when the fragment was detached before the response
                    // came back, so no toast is attempted.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call opens the picker at today's date, not at the date already in the field, because
     * myCalendar is recreated here.
     */
    public void selectDate(final EditText mEditText) {
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener DatePickerListner = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                // Month is zero-based. For example, year 2024, monthOfYear 2 and day 5 format as
                // "05-03-2024".
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.US);
                String selectedDate = dateFormat.format(myCalendar.getTime());
                // This is a reference comparison, so any EditText other than etToDate writes into
                // fromDate.
                if (mEditText == etToDate)
                    toDate = selectedDate;
                else
                    fromDate = selectedDate;
                mEditText.setText(selectedDate);

            }
        };

        new DatePickerDialog(getActivity(), DatePickerListner, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Returns the index of the first entry flagged as current, or 0 when none is flagged or the
     * list is empty.
     */
    public int getCurrentYearPosition(ArrayList<AcademicYear> response){
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).isCurrentYear())
                return i;
        }
        return 0;
    }
}
