/*
 * Shows a salary slip for one month and year, either for the logged-in user or, for a management
 * login, for a staff member picked from a list. init reads the stored login details, decides from
 * two "Yes" flags which organisation and branch selectors to show, and starts the first server
 * request. The selection listeners then cascade: an organisation fills the branch spinner, a
 * branch sets the ids and (for management) loads staff, and a staff choice loads the year list.
 * The ids, month and year are held in shared fields that the listeners and the submit handler
 * write and that the request methods read. The file also holds a time-table row adapter and two
 * helpers that fold per-day entries into one row per period.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AcademicYear;
import com.syrirel.model.Branch;
import com.syrirel.model.Organisation;
import com.syrirel.model.SalaryDetails;
import com.syrirel.model.Staff;
import com.syrirel.model.TimeTableDetails;
import com.syrirel.model.TimeTableDetailsForList;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_SalarySlip extends Fragment
{
    /**
     * Inflated layout; init looks up every view from it, so it must be set before init runs.
     */
    View rootview;
    Spinner sp_orgnization, sp_branch, spYear, spMonth,spStaff;
    Button btn_submit;
    Class_ConnectionDetector cd;
    /**
     * An empty id means nothing is chosen yet, and the listener and submit checks test for exactly
     * that. When the login has only one organisation or branch, the code uses "1" as its id.
     */
    String userId, userName, password, joining_date, joining_year,organisationId="",branchId="",staffId="";
    /**
     * Set in init from the stored "organisationStatus" and "branchStatus" values. Together they
     * choose which selector rows are shown, what getOrganisationAndBranches parses, and which case
     * each listener takes.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    TableRow tr_orgnization, tr_branch,trStaff;
    ArrayAdapter<Organisation> arrayAdapterOrganization;

    LinearLayout llSalaryDetails;

    TextView tvEmployeeName,tvSalaryDate,tvTotalDays,tvPresentDays,tvAbsentDays,tvLeaves,
            tbBasicSalary,tvHRA,tvDA,tvAllowances,tvTotalAllowances,tvTDS,tvPT,tvPF,tvCA,
            tvOtherDeductions,tvTotalDeduction,tvGrossSalary,tvGrandTotalDeduction,tvNetSalary,tvLic,tvSociety;

    /**
     * Year entries built locally for non-management logins, from the joining year through the
     * current year.
     */
    private ArrayList<AcademicYear> yearList = new ArrayList<>();
    String academicYear = "0";
    /**
     * Month spinner position, sent as the month number: 0 is the "Select Month" placeholder, so
     * "Mar" is position 3 and is sent as "3".
     */
    int selectedMonth;
    String selectedYear,loginType="";

    /**
     * Lenient parsing lets the converter accept slightly malformed JSON from the server instead of
     * failing the call.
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
     * Five-minute connect and read timeouts. The progress dialogs cannot be cancelled, so a slow
     * server blocks the screen for up to that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Each fragment instance builds its own client and Retrofit. The Gson converter maps response
     * JSON onto the model types declared by the RetrofitAPI methods.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    /**
     * Replaced in both branches of init. getAcademicYear later clears and refills this same
     * adapter, so it must exist before any staff is selected.
     */
    private ArrayAdapter<AcademicYear> arrayadapter_year;
    /**
     * Created in init before any getStaff call, so the staff callback always has an adapter to
     * refill.
     */
    ArrayAdapter<Staff> staffArrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootview = inflater.inflate(R.layout.xml_salary_slip, container, false);
        // The detector must exist before init, which checks connectivity before loading any lists.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Reads the stored session, binds all views, sets up the year, staff and month spinners and
     * the selection listeners, starts the first load, and wires the submit button. It needs
     * rootview and cd to be set already.
     */
    public void init()
    {
        getActivity().setTitle("SALARY DETAILS");

        // Missing keys come back as empty strings, so none of these fields is null.
        SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = prefs.getString("userId", "");
        userName = prefs.getString("userName", "");
        password = prefs.getString("password", "");
        joining_date = prefs.getString("joining_date", "");
        joining_year = prefs.getString("joining_year", "");
        loginType = prefs.getString("loginType", "");

        String organisationStatus = prefs.getString("organisationStatus", "");
        String branchStatus = prefs.getString("branchStatus", "");
        // Only "Yes", in any letter case, turns on multi-organisation or multi-branch mode. A
        // blank or missing value means a single one.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        // The trimmed password is the one sent in every request body below.
        password = password.trim();

        llSalaryDetails=rootview.findViewById(R.id.llSalaryDetails);
        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        spYear = rootview.findViewById(R.id.spYear);
        spMonth =  rootview.findViewById(R.id.spMonth);
        spStaff=rootview.findViewById(R.id.spStaff);
        btn_submit = rootview.findViewById(R.id.btn_submit);

        tr_orgnization = rootview.findViewById(R.id.tr_orgnization);
        tr_branch = rootview.findViewById(R.id.tr_branch);
        trStaff=rootview.findViewById(R.id.trStaff);

        tvEmployeeName=rootview.findViewById(R.id.tvEmployeeName);
        tvSalaryDate=rootview.findViewById(R.id.tvSalaryDate);
        tvTotalDays=rootview.findViewById(R.id.tvTotalDays);
        tvPresentDays=rootview.findViewById(R.id.tvPresentDays);
        tvAbsentDays=rootview.findViewById(R.id.tvAbsentDays);
        tvLeaves=rootview.findViewById(R.id.tvLeaves);

        tbBasicSalary=rootview.findViewById(R.id.tbBasicSalary);
        tvHRA=rootview.findViewById(R.id.tvHRA);
        tvDA=rootview.findViewById(R.id.tvDA);
        tvAllowances=rootview.findViewById(R.id.tvAllowances);
        tvTotalAllowances=rootview.findViewById(R.id.tvTotalAllowances);

        tvTDS=rootview.findViewById(R.id.tvTDS);
        tvPT=rootview.findViewById(R.id.tvPT);
        tvPF=rootview.findViewById(R.id.tvPF);
        tvCA=rootview.findViewById(R.id.tvCA);
        tvOtherDeductions=rootview.findViewById(R.id.tvOtherDeductions);
        tvTotalDeduction=rootview.findViewById(R.id.tvTotalDeduction);

        tvGrossSalary=rootview.findViewById(R.id.tvGrossSalary);
        tvGrandTotalDeduction=rootview.findViewById(R.id.tvGrandTotalDeduction);
        tvNetSalary=rootview.findViewById(R.id.tvNetSalary);
        tvLic=rootview.findViewById(R.id.tvLic);
        tvSociety=rootview.findViewById(R.id.tvSociety);

        // A management login picks a staff member, so the year spinner starts with only its
        // placeholder and getAcademicYear fills it once a staff is chosen. Other logins get years
        // computed locally.
        if(loginType.equals("management"))
        {
            trStaff.setVisibility(View.VISIBLE);

            arrayadapter_year = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.spinner_dropdown);
            arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayadapter_year.add(new AcademicYear("","Select Year"));
            spYear.setAdapter(arrayadapter_year);
        }
        else
        {
            trStaff.setVisibility(View.GONE);

            Calendar calendar = Calendar.getInstance();
            int present_year = calendar.get(Calendar.YEAR);

            yearList.add(new AcademicYear("","Select Year"));

            // joining_year must hold a whole number or be blank (no joining date known: only the
            // current year). The loop adds one entry per year from it through the current year
            // inclusive. For example, a joining year of 2019 in 2021 gives "Select Year", 2019,
            // 2020, 2021.
            for (int i = joining_year.isEmpty() ? present_year : Integer.parseInt(joining_year); i <= present_year; i++) {
                AcademicYear academicYear = new AcademicYear("", String.valueOf(i));
                yearList.add(academicYear);
            }

            arrayadapter_year = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.spinner_dropdown, yearList);
            spYear.setAdapter(arrayadapter_year);
        }

        // Starts with a single placeholder entry. Its empty staff id stops the staff listener from
        // loading years on the first selection callback.
        staffArrayAdapter=new ArrayAdapter<Staff>(getActivity(),R.layout.spinner_dropdown);
        staffArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        staffArrayAdapter.addAll(new Staff("","Select Staff"));
        spStaff.setAdapter(staffArrayAdapter);

        // Without a connection nothing is fetched, and the spinners keep their placeholder
        // entries.
        if (cd.isConnectingToInternet())
        {
            // In the first three cases the list comes from getOrganisationAndBranches, which
            // passes both flags so the server knows whether to send organisations or plain
            // branches.
            if (isMultiOrganisation && isMultiBranch)
            {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.VISIBLE);
            }
            else if (isMultiOrganisation && !isMultiBranch)
            {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.GONE);
            }
            else if (!isMultiOrganisation && isMultiBranch)
            {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.VISIBLE);
            }
            else if (!isMultiOrganisation && !isMultiBranch)
            {
                // With one organisation and one branch there is nothing to choose, so both ids are
                // fixed to "1" and the staff list is requested straight away.
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.GONE);
                organisationId = "1";
                branchId = "1";

                getStaff();
            }
        }

        // The placeholder organisation carries one placeholder branch. Selecting it therefore
        // gives a branch spinner with only "Select Branch", and the branch listener then resolves
        // an empty branch id.
        if (isMultiOrganisation)
        {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branch = new ArrayList<>();
            branch.add(new Branch("","Select Branch"));
            arrayAdapterOrganization.add(new Organisation("","Select Oraganisation",branch));
            sp_orgnization.setAdapter(arrayAdapterOrganization);

            // Spinners report the initial selection after an adapter is set, as well as user
            // picks. So this listener also runs when the placeholder or the server list is first
            // shown.
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        // The branches come nested inside the chosen organisation. Setting a fresh
                        // adapter drops the previous organisation's branches and makes the branch
                        // listener resolve both ids for the new first entry.
                        if (isMultiBranch)
                        {
                            Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();

                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(selectedOrganisation.getBranch());
                            sp_branch.setAdapter(arrayAdapterBranch);
                        }
                        else
                        {
                            // One branch per organisation: the branch spinner has no adapter and its
                            // listener never runs, so the staff are loaded here as it would.
                            branchId = "1";
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            // The placeholder and any organisation without an id both give an
                            // empty id, which skips the staff request.
                            organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                            if (!organisationId.equals("") && loginType.equals("management")) {
                                getStaff();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
        else
        {
            // A single organisation with many branches shows only "Select Branch" until
            // getOrganisationAndBranches replaces this adapter with the server list.
            if (isMultiBranch)
            {
                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                arrayAdapterBranch.add(new Branch("","Select Branch"));
                sp_branch.setAdapter(arrayAdapterBranch);
            }
        }

        // Sets organisationId and branchId from the current selections, using "1" for whichever
        // side is single. It then loads staff for a management login once both ids are non-empty.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                try
                {
                    // One organisation with several branches: the organisation id is fixed to "1"
                    // and only the branch comes from its spinner.
                    if (!isMultiOrganisation && isMultiBranch)
                    {
                        organisationId = "1";

                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                    }
                    else if (isMultiOrganisation && !isMultiBranch)
                    {
                        branchId = "1";

                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                    }
                    else if (!isMultiOrganisation && !isMultiBranch)
                    {
                        organisationId = "1";
                        branchId = "1";
                    }
                    else if (isMultiOrganisation && isMultiBranch)
                    {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();

                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                    }

                    if(organisationId!="" && branchId!="") {

                        // Only management logins choose staff. Other logins request their own slip
                        // by userId.
                        if(loginType.equals("management")) {
                            getStaff();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Choosing a real staff member loads the year list for that selection. The placeholder's
        // empty id skips the request, so adapter resets do not trigger a needless load.
        spStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Staff staff = (Staff) spStaff.getSelectedItem();
                staffId=staff.getFld_staff_id();
                if(!staffId.equals("")) {
                    getAcademicYear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Order matters: each month's position equals its calendar number, Jan = 1 through Dec =
        // 12, and submit sends that position unchanged.
        ArrayAdapter<String> monthArray=new ArrayAdapter<String>(getActivity(),R.layout.spinner_dropdown);
        monthArray.add("Select Month");
        monthArray.add("Jan");
        monthArray.add("Feb");
        monthArray.add("Mar");
        monthArray.add("Apr");
        monthArray.add("May");
        monthArray.add("Jun");
        monthArray.add("Jul");
        monthArray.add("Aug");
        monthArray.add("Sep");
        monthArray.add("Oct");
        monthArray.add("Nov");
        monthArray.add("Dec");
        spMonth.setAdapter(monthArray);

        // Re-reads the ids from the spinners, because a listener may not have run for the current
        // selection. It then validates in the order organisation, branch, staff, month and year,
        // and the first failure shows a toast and stops. The slip is requested only when every
        // check passes and a connection exists.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                    organisationId = (organisation != null) ? organisation.getFld_id() : "";
                    if (isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = (branch != null) ? branch.getFld_branch_id() : "";
                    }
                    else
                        {
                          branchId = "1";
                    }
                }
                else if (isMultiBranch)
                    {
                    Branch branch = (Branch) sp_branch.getSelectedItem();
                    branchId = (branch != null) ? branch.getFld_branch_id() : "";
                }
                else
                    {
                    organisationId = "1";
                    branchId = "1";
                }

                // Position 0 is the placeholder, so any value of 0 or below means no month was
                // chosen.
                selectedMonth =spMonth.getSelectedItemPosition();
                // The placeholder year entry holds the text "Select Year", which the check below
                // rejects. A real entry holds a year such as "2020", sent as-is.
                AcademicYear academicYearModel = (AcademicYear) spYear.getSelectedItem();
                selectedYear = academicYearModel.getFld_academic_year();

                if(isMultiOrganisation && organisationId.equals(""))
                {
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                }
                else if(isMultiBranch && branchId.equals(""))
                {
                    Toast.makeText(getActivity(), "Please Select Branch.", Toast.LENGTH_SHORT).show();
                }
                else if(loginType.equals("management") && staffId.equals(""))
                {
                    Toast.makeText(getActivity(), "Please Select Staff.", Toast.LENGTH_SHORT).show();
                }
                else if(selectedMonth<=0)
                {
                    Toast.makeText(getActivity(), "Please Select Month.", Toast.LENGTH_SHORT).show();
                }
                else if(selectedYear!=null && selectedYear.contains("Select Year"))
                    {
                    Toast.makeText(getActivity(), "Please Select Year.", Toast.LENGTH_SHORT).show();
                }
                else if(cd.isConnectingToInternet())
                    {
                    // The previous slip is hidden first, so an empty or failed result does not
                    // leave an older month's figures on screen.
                    llSalaryDetails.setVisibility(View.GONE);
                    getTeacherSalarySlip();
                }
            }
        });
    }

    /**
     * Requests the academic year list with only the user name and password, and puts the result
     * into the year spinner. It is called each time a real staff member is selected.
     */
    public void getAcademicYear()
    {
        // The non-cancellable dialog is dismissed in both callbacks, so every outcome frees the
        // screen.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("userName", userName);
        hashMap.put("password", password);

        Call<ArrayList<AcademicYear>> call = apiService.getAcademicYear(hashMap);

        call.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response)
            {
                progressDialog.dismiss();
                try
                {
                    // The server's year list replaces the placeholder entirely; without years the
                    // placeholder stays, so submit asks for a year. An exception here, such as a
                    // null body, leaves the spinner with that placeholder.
                    arrayadapter_year.clear();
                    if (response.body() == null || response.body().isEmpty()) {
                        arrayadapter_year.add(new AcademicYear("","Select Year"));
                    }
                    arrayadapter_year.addAll(response.body());
                    // Setting the adapter again moves the selection back to the first entry, so
                    // the user picks a year afresh.
                    spYear.setAdapter(arrayadapter_year);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t)
            {
                progressDialog.dismiss();
                // If the fragment is no longer attached, there is no activity for the toast, so it
                // is skipped.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the selector list for the current mode and parses the raw body itself, because its
     * shape depends on the flags. With many organisations it is a list of organisations that each
     * carry their branches; otherwise it is a plain list of branches.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("userId", userId);
        hashMap.put("userName", userName);
        hashMap.put("password", password);
        hashMap.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        hashMap.put("isMultiBranch", String.valueOf(isMultiBranch));
        hashMap.put("loginType", loginType);

        Call<ResponseBody> call = apiService.getOrganisationAndBranches(hashMap);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // Stops here if the fragment has been detached while the request was running.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                String responseBody = null;
                try {
                    if (response != null && response.body() != null) {
                        // The body can be read only once, so its text is kept in a local for
                        // parsing.
                        responseBody = response.body().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (responseBody != null) {
                    try {
                        // Multi-organisation mode wins even when branches are also multiple. Its
                        // branch lists arrive inside each organisation and are shown by the
                        // organisation listener.
                        if (isMultiOrganisation) {
                            ArrayList<Organisation> organisationArrayList = gson.fromJson(responseBody, new TypeToken<ArrayList<Organisation>>() {
                            }.getType());

                            // An empty or unparseable list leaves the placeholder entries as they
                            // were.
                            if (organisationArrayList != null && organisationArrayList.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            ArrayList<Branch> branchArrayList = gson.fromJson(responseBody, new TypeToken<ArrayList<Branch>>() {
                            }.getType());

                            if (branchArrayList != null && branchArrayList.size() > 0) {
                                // Setting this adapter selects the first server branch. The branch
                                // listener then sets branchId from it and, for management, loads
                                // the staff.
                                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranch.addAll(branchArrayList);
                                sp_branch.setAdapter(arrayAdapterBranch);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when there is no body, for example on an HTTP error status.
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Sends the ids, month and year that the submit handler just stored, with the login
     * credentials. For a management login the chosen staff id goes in the "userId" slot; otherwise
     * it is the user's own id.
     */
    public void getTeacherSalarySlip()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("userId", loginType.equals("management") ? staffId : userId);
        hashMap.put("organisationId", organisationId);
        hashMap.put("branchId", branchId);
        // The month is the spinner position as a string, for example "11" for "Nov".
        hashMap.put("month", String.valueOf(selectedMonth));
        hashMap.put("year", selectedYear);
        hashMap.put("userName", userName);
        hashMap.put("password", password);

        Call<SalaryDetails> call = apiService.getTeacherSalarySlip(hashMap);

        call.enqueue(new Callback<SalaryDetails>() {
            @Override
            public void onResponse(Call<SalaryDetails> call, Response<SalaryDetails> response)
            {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                // The body is null on an HTTP error, and parseResponse treats that as having no
                // slip.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<SalaryDetails> call, Throwable t)
            {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the slip views only when the response has a salary id that is non-blank after
     * trimming. Otherwise it shows "No Salary Slip Available". Any exception while filling shows
     * the server error toast, and the details area stays hidden.
     */
    public void parseResponse(SalaryDetails salaryDetails)
    {
        try
        {
            // An id made only of spaces counts as blank, so it also shows the no-slip message.
            if(salaryDetails!=null && salaryDetails.getFld_salary_id()!=null && salaryDetails.getFld_salary_id().trim().length()>0)
            {
                llSalaryDetails.setVisibility(View.VISIBLE);

                // Title and name are joined with one space.
                tvEmployeeName.setText(salaryDetails.getFld_title()+" "+salaryDetails.getFld_Name());
                tvSalaryDate.setText(salaryDetails.getFld_salary_date());
                tvTotalDays.setText(salaryDetails.getFld_total_days());
                tvPresentDays.setText(salaryDetails.getFld_present_days());
                tvAbsentDays.setText(salaryDetails.getFld_absent_days());
                tvLeaves.setText(salaryDetails.getFld_leaves());

                tbBasicSalary.setText(salaryDetails.getFld_basic_amt());
                tvHRA.setText(salaryDetails.getFld_hra());
                tvDA.setText(salaryDetails.getFld_da());
                tvAllowances.setText(salaryDetails.getFld_allowance());
                // The gross amount fills both this allowances total and the gross salary line
                // further down. The total deduction likewise fills two views.
                tvTotalAllowances.setText(salaryDetails.getFld_gross_amt());

                tvTDS.setText(salaryDetails.getFld_tds());
                tvPT.setText(salaryDetails.getFld_pt());
                tvPF.setText(salaryDetails.getFld_pf());
                tvCA.setText(salaryDetails.getFld_other_allowances());
                tvOtherDeductions.setText(salaryDetails.getFld_other_deduction());
                tvTotalDeduction.setText(salaryDetails.getFld_total_deduction());

                tvGrossSalary.setText(salaryDetails.getFld_gross_amt());
                tvGrandTotalDeduction.setText(salaryDetails.getFld_total_deduction());
                // Net salary is shown exactly as the server sent it and is not computed here.
                tvNetSalary.setText(salaryDetails.getFld_net_amount());
                tvLic.setText(salaryDetails.getFld_lic());
                tvSociety.setText(salaryDetails.getFld_society());
            }
            else
            {
                Toast.makeText(getActivity(), "No Salary Slip Available.!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the staff list for the current organisationId and branchId, so both must be set first.
     * A non-empty result replaces the spinner contents, and setting the adapter selects the first
     * staff member, which triggers the staff listener.
     */
    public void getStaff()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("userName", userName);
        hashMap.put("password", password);
        hashMap.put("orgId", organisationId);
        hashMap.put("branchId", branchId);

        Call<ArrayList<Staff>> call = apiService.getStaff(hashMap);

        call.enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response)
            {
                progressDialog.dismiss();
                try
                {
                    // A null or empty list keeps whatever entries the spinner already had.
                    if(response.body()!=null && response.body().size()!=0)
                    {
                        staffArrayAdapter.clear();
                        staffArrayAdapter.addAll(response.body());
                        spStaff.setAdapter(staffArrayAdapter);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t)
            {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the text views of one time-table row: the period, the time and one view for each day
     * from Monday to Saturday.
     */
    public class ExamTimeTableRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Kept so the adapter can colour the whole row.
         */
        View view;
        TextView tv_period, tv_time, tv_monday, tv_tuesday, tv_wednesday, tv_thursday, tv_friday, tv_saturday;

        public ExamTimeTableRecyclerViewHolder(View itemView)
        {
            super(itemView);
            view = itemView;
            tv_period = itemView.findViewById(R.id.tv_period);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_monday = itemView.findViewById(R.id.tv_monday);
            tv_tuesday = itemView.findViewById(R.id.tv_tuesday);
            tv_wednesday = itemView.findViewById(R.id.tv_wednesday);
            tv_thursday = itemView.findViewById(R.id.tv_thursday);
            tv_friday = itemView.findViewById(R.id.tv_friday);
            tv_saturday = itemView.findViewById(R.id.tv_saturday);
        }
    }

    /**
     * Shows one row per TimeTableDetailsForList entry. A null list is treated as empty.
     */
    public class ExamTimeTableRecyclerAdapter extends RecyclerView.Adapter<ExamTimeTableRecyclerViewHolder>
    {
        ArrayList<TimeTableDetailsForList> timeTableArrayList;

        public ExamTimeTableRecyclerAdapter(ArrayList<TimeTableDetailsForList> timeTableArrayList)
        {
            this.timeTableArrayList = timeTableArrayList;
        }

        @Override
        public int getItemCount()
        {
            return timeTableArrayList != null ? timeTableArrayList.size() : 0;
        }

        @Override
        public ExamTimeTableRecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
        {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_time_table, parent, false);
            return new ExamTimeTableRecyclerViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final ExamTimeTableRecyclerViewHolder holder, int position)
        {
            holder.tv_period.setText(timeTableArrayList.get(position).getPeriodNo());
            holder.tv_monday.setText(timeTableArrayList.get(position).getMondayValue());
            holder.tv_tuesday.setText(timeTableArrayList.get(position).getTuesdayValue());
            holder.tv_wednesday.setText(timeTableArrayList.get(position).getWednesdayValue());
            holder.tv_thursday.setText(timeTableArrayList.get(position).getThursdayValue());
            holder.tv_friday.setText(timeTableArrayList.get(position).getFridayValue());
            holder.tv_saturday.setText(timeTableArrayList.get(position).getSaturdayValue());

            // Rows alternate colours: position 0 is white, 1 is shaded, 2 is white, and so on.
            if (position % 2 != 0)
            {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            }
            else
            {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }
    }

    /**
     * Builds one time-table row for the given period by looking up each weekday in the list.
     * Entries are not filtered by period, so every entry in the list counts towards this row.
     */
    public TimeTableDetailsForList getItemForPerioNo(ArrayList<TimeTableDetails> timeTableArrayList, String periodNo)
    {
        String[] days={"Mon","Tue","Wed","Thu","Fri","Sat"};

        TimeTableDetailsForList timeTableDetailsForList=new TimeTableDetailsForList();
        timeTableDetailsForList.setPeriodNo(periodNo);

        timeTableDetailsForList.setMondayValue(getValueForDay(timeTableArrayList,"Mon"));
        timeTableDetailsForList.setTuesdayValue(getValueForDay(timeTableArrayList,"Tue"));
        timeTableDetailsForList.setWednesdayValue(getValueForDay(timeTableArrayList,"Wed"));
        timeTableDetailsForList.setThursdayValue(getValueForDay(timeTableArrayList,"Thu"));
        timeTableDetailsForList.setFridayValue(getValueForDay(timeTableArrayList,"Fri"));
        timeTableDetailsForList.setSaturdayValue(getValueForDay(timeTableArrayList,"Sat"));

        return timeTableDetailsForList;
    }

    /**
     * Scans in order and returns the first entry whose getFld_days matches the day, ignoring case,
     * as the getFld_std_name value and the subject name on two lines. Later entries for the same
     * day are ignored, and no match gives an empty string.
     */
    public String getValueForDay(ArrayList<TimeTableDetails> timeTableArrayList,String day)
    {
        String dayValue="";

        for (int i = 0; i <timeTableArrayList.size() ; i++) {

            if(day.equalsIgnoreCase(timeTableArrayList.get(i).getFld_days())){

                dayValue=timeTableArrayList.get(i).getFld_std_name()+"\n";
                dayValue+=timeTableArrayList.get(i).getFld_subject_name();

                return dayValue;
            }
        }

        return dayValue;
    }
}
