/*
 * Lets a teacher choose an organisation, branch, medium, academic year, standard, division,
 * subject and date, then loads the students for subject-wise attendance and opens the entry list
 * with them. Each choice lives in a string field that a spinner listener updates, and some
 * listeners start the next Retrofit lookup: year, medium or branch changes reload standards, a
 * standard fills divisions from its own data, and a division loads subjects. Organisation and
 * branch lists come from one call whose reply is read as organisations or as branches, depending
 * on two login flags. Where a login has only one organisation or one branch, that id is fixed at
 * "1". Next rereads the organisation and branch spinners, checks every choice in order, and
 * requests the student list; parseResponse then hands a non-empty list to
 * Fragment_AddStudentAttendanceList.
 */
package com.syrirel.teacher;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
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
import com.syrirel.model.AttendanceDetails;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Standards;
import com.syrirel.model.Subject;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

/**
 * The fields below are the shared state of the screen: listeners and callbacks write them, and
 * each request method reads them at the moment it builds its map.
 */
public class Fragment_AddSubjectwiseAttendanceFilter extends Fragment {

    View rootView;
    LinearLayout llOrganisation, llBranch;
    Spinner spOrganization, spBranch, spMedium, spAcademicyear, spStandard, spDivision, spSubject;
    Button btnNext;
    EditText etDate;
    ArrayAdapter<AcademicYear> arrayAdapterAcademicYear;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<Subject> subjectArrayAdapter;
    ArrayAdapter<String> arrayAdapterMedium;
    Class_ConnectionDetector cd;
    /**
     * Current selections, each "" until a spinner sets it. Because requests read these at call
     * time, a lookup always uses whatever the other spinners held when it started.
     */
    String organisationId = "", branchId = "", medium = "", standardId = "", divisionId = "", academicYrId = "";
    String userId = "", userName = "", password = "", loginType = "", subjectId = "";
    /**
     * Holds the date in yyyy-MM-dd form for the server, while etDate shows the same day as
     * dd-MM-yyyy.
     */
    String strDate = "";
    /**
     * Set from the saved preferences in init; together they choose which spinners show, how the
     * organisation/branch reply is parsed, and which checks Next makes.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    /**
     * Replaced by the reply object of each subjects request rather than filled in place.
     */
    ArrayList<Subject> subjectArrayList = new ArrayList<>();

    /**
     * Lenient Gson used by the converter for the typed calls (academic years, standards, subjects,
     * attendance).
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    // Requests carry the user's password, so their contents are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Connect and read timeouts of five minutes each, so a slow server can keep a non-cancelable
     * progress dialog on screen for that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * One service instance is shared by all five request methods in this fragment.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_add_subjectwise_attendance_filter, container, false);
        // init finds every view through rootView, so it can run only after the inflate above has
        // set that field.
        init();
        return rootView;
    }

    private void init() {
        llOrganisation = rootView.findViewById(R.id.llOrganisation);
        spOrganization = rootView.findViewById(R.id.spOrganization);
        llBranch = rootView.findViewById(R.id.llBranch);
        spBranch = rootView.findViewById(R.id.spBranch);
        spMedium = rootView.findViewById(R.id.spMedium);
        spAcademicyear = rootView.findViewById(R.id.spAcademicyear);
        spStandard = rootView.findViewById(R.id.sp_standard);
        spDivision = rootView.findViewById(R.id.sp_division);
        spSubject = rootView.findViewById(R.id.spSubject);
        btnNext = rootView.findViewById(R.id.btnNext);
        etDate = rootView.findViewById(R.id.etDate);

        getActivity().setTitle("ADD STUDENT ATTENDANCE");
        // Credentials and login flags saved by the login screen; missing keys read as "", which
        // makes both flags false and every request send empty credentials.
        SharedPreferences sp = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        password = sp.getString("password", "");
        loginType = sp.getString("loginType", "");
        String orgStatus = sp.getString("organisationStatus", "");
        String bStatus = sp.getString("branchStatus", "");
        // Only the value "Yes", in any letter case, turns a flag on; any other value, including
        // "", leaves it off.
        isMultiOrganisation = orgStatus.equalsIgnoreCase("Yes");
        isMultiBranch = bStatus.equalsIgnoreCase("Yes");
        // Trimmed once here, so every request map below sends the password without surrounding
        // spaces.
        password = password.trim();

        // The same moment is formatted twice: for the fifth day of the third month the field shows
        // 05-03-yyyy while strDate holds yyyy-03-05, the form getAttendanceList sends.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        strDate = sdf.format(c.getTime());
        etDate.setText(strDate);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        strDate = sdf.format(c.getTime());

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only change through the
        // picker opened on click.
        etDate.setInputType(InputType.TYPE_NULL);
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etDate);
            }
        });

        // Fixed list of media. Position 0 is the prompt, which the medium listener turns into "",
        // so Next refuses until a real medium is picked.
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        arrayAdapterAcademicYear = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterAcademicYear.setDropDownViewResource(R.layout.spinner_dropdown);
        // The placeholder year has id "", so while it is selected the year listener starts no
        // standards request. This adapter is attached to the spinner only when the academic year
        // reply arrives.
        arrayAdapterAcademicYear.add(new AcademicYear("", "Select Year"));

        arrayAdapterDivision = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

        subjectArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        subjectArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // This one-entry list belongs to the placeholder standard, so choosing "Select Standard"
        // fills the division spinner with "Select Division" whose id "0" Next rejects.
        ArrayList<Division> divisionArrayList = new ArrayList<>();
        Division divisionDefault = new Division("0", "Select Division");
        divisionArrayList.add(divisionDefault);
        // The division adapter starts empty; the standard listener clears and refills it from
        // whichever standard is selected.
        spDivision.setAdapter(arrayAdapterDivision);

        arrayAdapterStandard = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        Standards standardDefault = new Standards("0", "Select Standard",divisionArrayList);
        arrayAdapterStandard.add(standardDefault);
        spStandard.setAdapter(arrayAdapterStandard);

        cd = new Class_ConnectionDetector(getActivity());
        // With no connection nothing is requested here, so the year spinner gets no adapter and
        // the organisation and branch spinners keep only their prompts.
        if (cd.isConnectingToInternet()){
            getAcademicYear();
            // The four cases differ only in which rows are visible and which ids are fixed: a
            // single organisation fixes organisationId at "1", and when both are single, branchId
            // is "1" too.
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
                organisationId = "1";
            } else if (!isMultiOrganisation && !isMultiBranch) {
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);
                // The request is still made when both flags are off, but its callback reads the
                // reply only when one of the flags is on, so in this case the reply changes
                // nothing.
                getOrganisationAndBranches();
                organisationId = "1";
                branchId = "1";
            }
        }

        // The prompt organisation carries a single "Select Branch" branch, so while the prompt is
        // selected the branch spinner also shows only a prompt with id "".
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branchArrayList = new ArrayList<>();
            Branch branch = new Branch("", "Select Branch");
            branchArrayList.add(branch);
            Organisation organisation = new Organisation("", "Select Organisation", branchArrayList);
            arrayAdapterOrganization.add(organisation);
            spOrganization.setAdapter(arrayAdapterOrganization);
            spOrganization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Organisation selectedOrganisation = (Organisation) spOrganization.getSelectedItem();
                        // The prompt organisation has id "", which Next reports as "Please Select
                        // Organisation".
                        organisationId = selectedOrganisation == null ? "" : selectedOrganisation.getFld_id();
                        if (isMultiBranch) {
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            // Branches come from the selected Organisation object itself, so
                            // changing organisation needs no request; the new adapter makes the
                            // branch listener run with the first branch of that organisation.
                            arrayAdapterBranch.addAll(selectedOrganisation.getBranch());
                            spBranch.setAdapter(arrayAdapterBranch);
                        } else {
                            // One branch: the id Next sends, and the organisation's standards.
                            branchId = "1";
                            if (!academicYrId.isEmpty())
                                getStandardDivisionsForSubjectwiseAttendance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else if (isMultiBranch) {
            // Single organisation with several branches: this prompt stays until
            // getOrganisationAndBranches replaces the adapter with the server's branch list.
            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            Branch branch = new Branch("", "Select Branch");
            arrayAdapterBranch.add(branch);
            spBranch.setAdapter(arrayAdapterBranch);
        }

        // Registered in every case; when the branch spinner has no adapter (single-branch logins),
        // it never selects anything, so this listener does not run.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Branch branch = (Branch) spBranch.getSelectedItem();
                branchId = branch == null ? "" : branch.getFld_branch_id();
                // Standards depend on the year, so a branch change reloads them only after a year
                // with a non-empty id has been chosen.
                if (!academicYrId.isEmpty())
                    getStandardDivisionsForSubjectwiseAttendance();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spAcademicyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    AcademicYear academicYear = (AcademicYear) spAcademicyear.getSelectedItem();
                    // The placeholder's id is ""; once the server list replaces it, selecting a
                    // year with a non-empty id loads standards for the current organisation,
                    // branch and medium.
                    academicYrId = academicYear.getFld_Acyear_Id();
                    if (!academicYrId.isEmpty())
                        getStandardDivisionsForSubjectwiseAttendance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Standards standard = (Standards) spStandard.getSelectedItem();
                    // Divisions are taken from the selected Standards object without a request.
                    // Setting the adapter again makes the division spinner select its first entry,
                    // which in turn can load subjects.
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standard.getDivision());
                    spDivision.setAdapter(arrayAdapterDivision);

                    standardId = standard.getFld_std_id();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Division division = (Division) spDivision.getSelectedItem();
                    // A missing selection becomes "0", the same id the division placeholder uses,
                    // so Next treats both alike.
                    divisionId = division == null ? "0" : division.getFld_div_id();

                    // Subjects need both a standard and a division. Connectivity is checked here
                    // because this request starts from a listener, not from the guarded block in
                    // init.
                    if (!standardId.isEmpty() && !divisionId.isEmpty()) {
                        if (cd.isConnectingToInternet())
                            getSubjectsForStandardwiseAttendance();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Medium" prompt, no medium.
                medium = position > 0 ? (String) spMedium.getSelectedItem() : "";
                // A medium change reloads standards for the new medium, but only once a year is
                // known, because the standards request sends academicYrId.
                if (!academicYrId.isEmpty())
                    getStandardDivisionsForSubjectwiseAttendance();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Subject subject = (Subject) spSubject.getSelectedItem();
                // With nothing selected, subjectId becomes "", which Next reports as "Please
                // Select Subject".
                subjectId = subject == null ? "" : subject.getFld_sub_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Next rereads the organisation and branch spinners instead of trusting the fields, so the
        // ids it validates and sends always match what is on screen at the moment of the tap.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) spOrganization.getSelectedItem();
                    organisationId = organisation == null ? "" : organisation.getFld_id();
                    if (isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch == null ? "" : branch.getFld_branch_id();
                    } else {
                        branchId = "1";
                    }
                } else if (isMultiBranch) {
                    Branch branch = (Branch) spBranch.getSelectedItem();
                    branchId = branch == null ? "" : branch.getFld_branch_id();
                } else {
                    organisationId = "1";
                    branchId = "1";
                }
                // Checks run in screen order, and only the first failing one shows a toast. For
                // example, on a multi-branch login with the branch prompt still selected, branchId
                // is "", so the branch toast shows and the later checks are not reached.
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                } else if (medium.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else if (academicYrId.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                } else if (standardId.length() == 0 || standardId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Standard.!", Toast.LENGTH_SHORT).show();
                } else if (divisionId.length() == 0 || divisionId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Division.!", Toast.LENGTH_SHORT).show();
                } else if (subjectId.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Subject.!", Toast.LENGTH_SHORT).show();
                } else {

                    // The student list is requested only after every selection has passed the
                    // checks above.
                    if (cd.isConnectingToInternet()) {
                        getAttendanceList();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Sends the credentials and both flags. The reply is read as raw text, because whether it is a
     * list of organisations or of branches depends on the flags.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        // The dialog cannot be dismissed by the user; each callback dismisses it first, so it
        // stays until the call ends in either way.
        pd.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch", String.valueOf(isMultiBranch));
        map.put("loginType", loginType);
        Call<ResponseBody> call = apiService.getOrganisationAndBranches(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pd.dismiss();
                ArrayList<Organisation> organisationArrayList;
                ArrayList<Branch> branchArrayList;

                Gson gson = new Gson();
                String responseStr = null;
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // The body can be read only once. A missing body, or a failure while
                            // reading it, leaves responseStr null, and the else branch below shows
                            // the server error toast.
                            responseStr = response.body().string();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (responseStr != null) {
                    try {
                        // When both flags are on, the reply is read as organisations, whose
                        // branches come nested inside each organisation and reach the branch
                        // spinner through the organisation listener.
                        if (isMultiOrganisation) {
                            Type listType = new TypeToken<ArrayList<Organisation>>() {
                            }.getType();
                            organisationArrayList = gson.fromJson(responseStr, listType);
                            // A null or empty list leaves the prompt entry in place, so Next keeps
                            // asking for an organisation.
                            if (organisationArrayList != null && organisationArrayList.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                // Re-setting the adapter selects the first server organisation,
                                // which runs the organisation listener and fills branches or
                                // reloads standards.
                                spOrganization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            Type listType = new TypeToken<ArrayList<Branch>>() {
                            }.getType();
                            branchArrayList = gson.fromJson(responseStr, listType);
                            if (branchArrayList != null && branchArrayList.size() > 0) {
                                // Single organisation with several branches: a new adapter
                                // replaces the prompt one, and selecting its first branch runs the
                                // branch listener.
                                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranch.addAll(branchArrayList);
                                spBranch.setAdapter(arrayAdapterBranch);
                            }
                        }
                    } catch (Exception e) {
                        // A reply that is not the expected JSON list is a server error too.
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Needs only the credentials. The reply replaces the "Select Year" placeholder with the
     * server's academic years.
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
        Call<ArrayList<AcademicYear>> call = apiService.getAcademicYear(map);
        call.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                pd.dismiss();
                try {
                    // Clearing removes the placeholder, so the first server year becomes selected
                    // when the adapter is set. If its id is non-empty, its listener loads
                    // standards at once.
                    arrayAdapterAcademicYear.clear();
                    arrayAdapterAcademicYear.addAll(response.body());
                    spAcademicyear.setAdapter(arrayAdapterAcademicYear);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends every current selection up to the year. The standards in the reply each carry their
     * own divisions, which the standard listener later uses.
     */
    public void getStandardDivisionsForSubjectwiseAttendance() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("staffId", userId);
        map.put("orgId", organisationId);
        map.put("branchId", branchId);
        map.put("medium", medium);
        map.put("academicYrId", academicYrId);
        Call<ArrayList<Standards>> call = apiService.getStandardDivisionsForSubjectwiseAttendance(map);
        call.enqueue(new Callback<ArrayList<Standards>>() {
            @Override
            public void onResponse(Call<ArrayList<Standards>> call, Response<ArrayList<Standards>> response) {
                pd.dismiss();
                try {
                    if (response.body() != null) {
                        arrayAdapterStandard.clear();
                        arrayAdapterStandard.addAll(response.body());
                        spStandard.setAdapter(arrayAdapterStandard);
                        // Exactly one entry in the reply shows the timetable toast; an empty reply
                        // leaves the standard spinner empty without any message.
                        if (response.body().size() == 1)
                            Toast.makeText(getActivity(), "Yet No Timetable is assigned to You.!", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors while filling the spinner get a different message from a missing
                    // body, which tells the two cases apart.
                    Toast.makeText(getActivity(), "Something went wrong. Please Try Again Later.!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Standards>> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same fields as the standards request plus the chosen standard and division; the reply fills
     * the subject spinner.
     */
    public void getSubjectsForStandardwiseAttendance() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("staffId", userId);
        map.put("orgId", organisationId);
        map.put("branchId", branchId);
        map.put("medium", medium);
        map.put("academicYrId", academicYrId);
        map.put("stdId", standardId);
        map.put("divId", divisionId);
        Call<ArrayList<Subject>> call = apiService.getSubjectsForStandardwiseAttendance(map);
        call.enqueue(new Callback<ArrayList<Subject>>() {
            @Override
            public void onResponse(Call<ArrayList<Subject>> call, Response<ArrayList<Subject>> response) {
                pd.dismiss();
                try {
                    if (response.body() != null) {
                        subjectArrayList.clear();
                        // The previous list is cleared, and then the field is pointed at the reply
                        // object.
                        subjectArrayList = response.body();
                        // A division without subjects keeps none of the previous division's.
                        subjectArrayAdapter.clear();
                        // subjectId is reset before refilling, so until the new spinner selection
                        // reports a subject, Next stops at "Please Select Subject".
                        subjectId = "";
                        // An empty reply leaves the adapter cleared and subjectId "", so no
                        // subject from the previous division can be sent.
                        if (subjectArrayList.size() != 0) {
                            subjectArrayAdapter.addAll(subjectArrayList);
                            spSubject.setAdapter(subjectArrayAdapter);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong. Please Try Again Later.!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Subject>> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the selections and strDate in yyyy-MM-dd form; the academic year is not part of this
     * request.
     */
    public void getAttendanceList() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("branchId", branchId);
        map.put("medium", medium);
        map.put("standardId", standardId);
        map.put("organisationId", organisationId);
        map.put("divisionId", divisionId);
        map.put("subjectId", subjectId);
        map.put("attendanceDate", strDate);
        Call<ArrayList<AttendanceDetails>> call = apiService.getStudentsForAttendanceEntry(map);
        call.enqueue(new Callback<ArrayList<AttendanceDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<AttendanceDetails>> call, Response<ArrayList<AttendanceDetails>> response) {
                pd.dismiss();
                // The body can be null, for example on an unsuccessful response; parseResponse
                // reports that case as a server error.
                parseResponse(response.body());

            }

            @Override
            public void onFailure(Call<ArrayList<AttendanceDetails>> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Three outcomes: null means a server error toast, an empty list means "No Records Found", and
     * anything else opens the attendance entry list.
     */
    public void parseResponse(ArrayList<AttendanceDetails> attendanceDetailsArrayList) {
        try {
            if (attendanceDetailsArrayList == null)
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            else if (attendanceDetailsArrayList.size() == 0)
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            else {
                // The bundle carries the ids and the date for the next screen, while the student
                // list itself is passed through the setter below.
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                bundle.putString("branchId", branchId);
                bundle.putString("medium", medium);
                bundle.putString("standardId", standardId);
                bundle.putString("organisationId", organisationId);
                bundle.putString("divisionId", divisionId);
                bundle.putString("attendanceDate", strDate);
                bundle.putString("subjectId", subjectId);

                Fragment_AddStudentAttendanceList fragment = new Fragment_AddStudentAttendanceList();
                fragment.setAttendanceDetailsArrayList(attendanceDetailsArrayList);
                fragment.setArguments(bundle);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The container is chosen by an exact, case-sensitive match on "staff"; every
                // other login type uses coordinatorLayout.
                if (loginType.equals("staff")) {
                    // add keeps this filter screen under the list, and the back stack entry added
                    // below lets Back remove the list and show the filter again with its choices.
                    ft.add(R.id.content_home, fragment);
                } else {
                    ft.add(R.id.coordinatorLayout, fragment);
                }
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Kept as a field so the date listener, which runs later, can write the chosen day into it.
     */
    private Calendar myCalendar;

    public void selectDate(final EditText mEditText) {
        // A fresh Calendar on each call means the picker always opens at today, not at the date
        // chosen last time.
        myCalendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // strDate and the field change only when a date is confirmed; cancelling the
                // dialog keeps the previous date.
                strDate = sdf2.format(myCalendar.getTime());
                Log.e("AttendanceFilter", "date:::" + strDate);
                mEditText.setText(sdf.format(myCalendar.getTime()));

            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The current time is the upper limit, so future days cannot be picked, while past days
        // can.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();

    }



}
