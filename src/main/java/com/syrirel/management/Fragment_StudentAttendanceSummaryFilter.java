/*
 * Builds the filter screen for the student attendance summary: organisation, branch, medium,
 * academic year and date are chosen here, checked, and sent to the server, and a non-empty result
 * opens the report screen. The login's saved flags decide which of the organisation and branch
 * pickers are shown and whether their ids come from the pickers or are fixed at "1". Spinner
 * listeners write the chosen ids and medium into shared fields, and a change of branch or
 * organisation reloads the year list. Submit reads the pickers again, validates every field in a
 * fixed order, and only then sends the report request. All three network calls run asynchronously
 * through one Retrofit client whose log output hides the password.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AcademicYear;
import com.syrirel.model.AttendanceSummary;
import com.syrirel.model.Branch;
import com.syrirel.model.Organisation;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_StudentAttendanceSummaryFilter extends Fragment {

    View rootview;

    String userId;
    String userName;
    String password;
    String loginType;

    /**
     * An empty string means nothing has been chosen yet and stops both the year reload and submit;
     * "1" is used when the login has a single organisation or branch.
     */
    String organisationId = "";
    String branchId = "";
    /**
     * Set only when submit is pressed, from the year picker's selected item.
     */
    private String selectedYearId;
    String staff_id = "";
    /**
     * A day-month-year string with two-digit day and month and a four-digit year; it starts as
     * today and is sent unchanged as the attendance date.
     */
    String fromDate;
    /**
     * Stays empty until a real medium is picked, because the placeholder entry maps back to an
     * empty string.
     */
    String medium = "";

    LinearLayout llOrganisation, llBranch;
    Spinner spOrgnization, spBranch, spMedium, spAcademicyear;
    Button btn_submit;
    EditText etFromDate;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    private ArrayAdapter<AcademicYear> arrayadapter_year;
    private Calendar myCalendar;

    Class_ConnectionDetector cd;
    /**
     * Both flags come from saved preferences, and their four combinations decide which pickers are
     * shown and where each id comes from.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;

    /**
     * This lenient instance backs the Retrofit converter, so it parses the typed year and report
     * responses.
     */
    Gson gson = new GsonBuilder().setLenient().create();

    /**
     * Body-level logging prints whole requests, credentials included, so every line goes through
     * maskPassword before it reaches the log.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", maskPassword(message));
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Returns the message unchanged while no password is loaded (null or empty), so requests
     * logged before init are not changed.
     */
    private String maskPassword(String message) {
        if (message == null || password == null || password.isEmpty()) {
            return message;
        }
        // The raw password is replaced first; form-encoded bodies carry it URL-encoded, so that
        // form is masked too.
        String masked = message.replace(password, "****");
        try {
            String encoded = URLEncoder.encode(password, "UTF-8");
            // URLEncoder turns a space into "+", but other encoders write "%20", so both forms are
            // replaced; for example the password "a b" is masked as "a b", "a+b" and "a%20b".
            masked = masked.replace(encoded, "****").replace(encoded.replace("+", "%20"), "****");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return masked;
    }


    /**
     * Field initializers run from top to bottom, so the interceptor must be declared above the
     * client and the client above the Retrofit instance, or the later one would receive null. Both
     * timeouts are five minutes.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before init, because init looks up every view inside
        // rootview.
        rootview = inflater.inflate(R.layout.xml_student_attendance_summary_filter, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("ATTENDANCE SUMMARY");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES,
                Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");
        String orgStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");
        // Only a case-insensitive "Yes" turns a flag on; a missing preference reads as "" and
        // leaves it off.
        isMultiOrganisation = orgStatus.equalsIgnoreCase("Yes") ? true : false;
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true : false;
        // The trimmed value is the one sent in every request and the one that maskPassword hides.
        password = password.trim();

        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        spOrgnization = rootview.findViewById(R.id.spOrgnization);
        spBranch = rootview.findViewById(R.id.spBranch);
        spMedium = rootview.findViewById(R.id.spMedium);
        spAcademicyear = rootview.findViewById(R.id.spAcademicyear);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        etFromDate = rootview.findViewById(R.id.etFromDate);

        arrayadapter_year = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
        // The placeholder year has an empty id, so submit rejects it until real years arrive and
        // replace it.
        arrayadapter_year.add(new AcademicYear("", "Select Year"));
        spAcademicyear.setAdapter(arrayadapter_year);

        Calendar calendar = Calendar.getInstance();
        // Defaults the date to today, so a report can be requested without opening the picker.
        fromDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
        etFromDate.setText(fromDate);

        // Without a connection nothing is loaded and no message is shown; the pickers keep their
        // placeholders.
        if (cd.isConnectingToInternet()) {
            if (isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.VISIBLE);
            } else if (isMultiOrganisation && !isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.GONE);
            } else if (!isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.VISIBLE);
            } else if (!isMultiOrganisation && !isMultiBranch) {
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);
                // With one organisation and one branch there is nothing to choose, so fixed ids
                // are used and the years load at once.
                organisationId = "1";
                branchId = "1";
                getAcademicYear();
            }
        }

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etFromDate);
            }
        });


        if (isMultiOrganisation) {

            // The placeholder organisation has an empty id and carries a single placeholder
            // branch, so the branch picker also shows a placeholder until the server's list
            // arrives.
            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

            ArrayList<Branch> branch = new ArrayList<>();
            branch.add(new Branch("", "Select Branch"));

            arrayAdapterOrganization.add(new Organisation("", "Select Organisation", branch));
            spOrgnization.setAdapter(arrayAdapterOrganization);
            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // When branches are shown, choosing an organisation swaps in its own
                        // branch list; year loading is then left to the branch listener, which
                        // needs both ids.
                        if (isMultiBranch) {

                            Organisation organisation = (Organisation) spOrgnization.getSelectedItem();

                            ArrayAdapter<Branch> arrayAdapter = new ArrayAdapter<>(getActivity(),
                                    R.layout.spinner_dropdown);
                            arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapter.addAll(organisation.getBranch());

                            spBranch.setAdapter(arrayAdapter);
                        } else {
                            // The hidden branch spinner has no list, so its listener never runs:
                            // the branch is "1" and the chosen organisation's years load here.
                            branchId = "1";
                            organisationId = ((Organisation) spOrgnization.getSelectedItem()).getFld_id();
                            if (!organisationId.equals("")) {
                                getAcademicYear();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            if (isMultiBranch) {
                // Single organisation with several branches: the placeholder holds the picker
                // until getOrganisationAndBranches fills it.
                ArrayAdapter<Branch> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                arrayAdapter.add(new Branch("", "Select Branch"));

                spBranch.setAdapter(arrayAdapter);
            }
        }

        // Recomputes both ids for the current mode, turning a null item or null id into an empty
        // string. The years are requested only when both ids are non-empty, so a placeholder
        // branch (id "") sends nothing.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Organisation organisation;
                    Branch branch;
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null
                                ? branch.getFld_branch_id() : "";
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        organisation = (Organisation) spOrgnization.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null
                                ? organisation.getFld_id() : "";
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        organisation = (Organisation) spOrgnization.getSelectedItem();
                        branch = (Branch) spBranch.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null
                                ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null
                                ? branch.getFld_branch_id() : "";
                    }
                    if (!organisationId.equals("") && !branchId.equals("")) {
                        // The year request carries only the user name and password, so the ids
                        // decide only whether it is sent, not which years come back.
                        getAcademicYear();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The first entry is a placeholder; its text contains "Select", which the listener below
        // maps to an empty medium.
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll(new String[]{"Select Medium"});
        arrayAdapterMedium.addAll(new String[]{"Marathi"});
        arrayAdapterMedium.addAll(new String[]{"Semi-English"});
        arrayAdapterMedium.addAll(new String[]{"English"});
        spMedium.setAdapter(arrayAdapterMedium);

        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Organisation organisation;
                    Branch branch;
                    String mediumSelected;

                    if (!isMultiOrganisation && isMultiBranch) {
                        branch = (Branch) spBranch.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();

                        branchId = branch != null && branch.getFld_branch_id() != null
                                ? branch.getFld_branch_id() : "";
                        // Any selection containing "Select" counts as no medium; for example
                        // "Select Medium" gives "" while "English" is kept as it is.
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        organisation = (Organisation) spOrgnization.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();

                        organisationId = organisation != null && organisation.getFld_id() != null
                                ? organisation.getFld_id() : "";
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        mediumSelected = (String) spMedium.getSelectedItem();

                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;
                    } else if (isMultiOrganisation && isMultiBranch) {
                        organisation = (Organisation) spOrgnization.getSelectedItem();
                        branch = (Branch) spBranch.getSelectedItem();
                        mediumSelected = (String) spMedium.getSelectedItem();

                        organisationId = organisation != null && organisation.getFld_id() != null
                                ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null
                                ? branch.getFld_branch_id() : "";
                        medium = mediumSelected == null || mediumSelected.contains("Select") ? "" : mediumSelected;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year picker always holds at least one item (the placeholder or a loaded
                // year), so there is always a selected item to read here.
                selectedYearId = ((AcademicYear) spAcademicyear.getSelectedItem()).getFld_Acyear_Id();
                Organisation organisation;
                Branch branch;

                // The ids are read from the pickers again instead of trusting the listener fields,
                // so whatever is shown on screen is what gets sent.
                if (isMultiOrganisation) {
                    organisation = (Organisation) spOrgnization.getSelectedItem();
                    organisationId = organisation != null ? organisation.getFld_id() : "";
                    if (isMultiBranch) {
                        branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }
                } else {
                    if (isMultiBranch) {
                        branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        organisationId = "1";
                        branchId = "1";
                    }
                }

                // Only the first failing check shows a message, in this order: organisation,
                // branch, year, medium, date. The organisation and branch checks apply only when
                // that picker is shown.
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                } else if (selectedYearId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                } else if (medium.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else if (fromDate.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Date.!", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again because it may have changed since the screen
                    // opened.
                    if (cd.isConnectingToInternet()) {
                        getStudentAttendanceSummaryReport();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shows a blocking progress dialog, posts the credentials and both flags, and fills the
     * organisation or branch picker from the raw body. The dialog is dismissed in both callbacks,
     * so it closes on success, server error and network failure alike.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        // The flags are sent as the strings "true" or "false".
        map.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch", String.valueOf(isMultiBranch));
        map.put("loginType", loginType);

        Call<ResponseBody> responseCall = apiService.getOrganisationAndBranches(map);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                // The dialog is dismissed first; if the fragment has since been detached there is
                // no activity for toasts or adapters, so the rest is skipped.
                if (getActivity() == null) return;
                // This local parser shadows the lenient field, so this body is parsed with default
                // settings.
                Gson gson = new Gson();
                String response_string = null;
                try {
                    if (response != null && response.body() != null) {
                        response_string = response.body().string();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (response_string != null) {
                    try {
                        if (isMultiOrganisation) {
                            // In multi-organisation mode the body is read as organisations that
                            // each carry their branches; those branch lists feed the branch picker
                            // when an organisation is chosen.
                            ArrayList<Organisation> arrayList = gson.fromJson(response_string,
                                    new TypeToken<ArrayList<Organisation>>() {
                                    }.getType());
                            if (arrayList != null && arrayList.size() > 0) {
                                // Clearing also removes the placeholder, so the first organisation
                                // from the server becomes the shown selection.
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(arrayList);
                                spOrgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else {
                            if (isMultiBranch) {
                                ArrayList<Branch> arrayList = gson.fromJson(response_string,
                                        new TypeToken<ArrayList<Branch>>() {
                                        }.getType());
                                // An empty list leaves the placeholder in place and shows no
                                // message.
                                if (arrayList != null && arrayList.size() > 0) {
                                    ArrayAdapter<Branch> arrayAdapter = new ArrayAdapter<>(getActivity(),
                                            R.layout.spinner_dropdown);
                                    arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                    arrayAdapter.addAll(arrayList);

                                    spBranch.setAdapter(arrayAdapter);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A body that is no list (an object or an error page) gets the error message
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body, as with an error status, shows the same error message as a
                    // parse failure.
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the year picker's items with the server's list. Each call shows its own progress
     * dialog, so a later branch change sends a new request and rebuilds the list again.
     */
    public void getAcademicYear() {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);

        Call<ArrayList<AcademicYear>> responseCall = apiService.getAcademicYear(map);

        responseCall.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                pd.dismiss();
                try {
                    // Clearing drops the placeholder, so a non-empty list leaves the first year
                    // selected, and submit accepts it without the user opening the picker.
                    arrayadapter_year.clear();
                    // No years, or no body (an error status), keep the placeholder, so submit asks
                    // for a year. A null body then throws inside addAll, and the catch shows the
                    // error.
                    if (response.body() == null || response.body().isEmpty()) arrayadapter_year.add(new AcademicYear("", "Select Year"));
                    arrayadapter_year.addAll(response.body());
                    // The adapter is set again so the spinner picks up the rebuilt list and its
                    // new first item.
                    spAcademicyear.setAdapter(arrayadapter_year);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                pd.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends every chosen filter and, on a non-empty result, replaces the current screen with the
     * report screen. Empty strings cannot reach here, because submit checks each field before
     * calling.
     */
    public void getStudentAttendanceSummaryReport() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("orgId", organisationId);
        map.put("branchId", branchId);
        map.put("medium", medium);
        map.put("academicYrId", selectedYearId);
        // The date goes in the same day-month-year form shown in the text field.
        map.put("attendanceDate", fromDate);

        Call<ArrayList<AttendanceSummary>> responseCall = apiService.getStudentAttendanceSummaryReport(map);
        responseCall.enqueue(new Callback<ArrayList<AttendanceSummary>>() {
            @Override
            public void onResponse(Call<ArrayList<AttendanceSummary>> call,
                                   Response<ArrayList<AttendanceSummary>> response) {
                pd.dismiss();
                if (getActivity() == null) return;
                // An error status also yields a null body, so it shows "No Records Found" and not
                // the server error message.
                if (response.body() == null || response.body().size() <= 0) {
                    Toast.makeText(getActivity(), "No Records Found..!", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<AttendanceSummary> attendanceSummaryArrayList = response.body();
                    Fragment_StudentAttendanceSummaryReport reportFragment = new Fragment_StudentAttendanceSummaryReport();
                    // The list goes to the report screen through a setter, not through an
                    // arguments bundle.
                    reportFragment.setAttendanceSummaryArrayList(attendanceSummaryArrayList);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Adding the transaction to the back stack lets the back button return to this
                    // filter screen with its selections.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.coordinatorLayout, reportFragment);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AttendanceSummary>> call, Throwable t) {
                pd.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new calendar is made on each call, so the picker always opens on today, not on the last
     * chosen date.
     */
    public void selectDate(final EditText mEditText) {
        myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based, which matches Calendar.MONTH, so it is stored
                // without adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                // The field and the text box are updated together, so submit sends exactly the
                // date the user sees.
                fromDate = sdf.format(myCalendar.getTime());

                mEditText.setText(fromDate);

            }

        };

        new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
