/*
 * Lets the user choose organisation, branch, medium, standard, division and date, then fetches
 * student attendance for that class and opens a list screen to show it. init reads the stored
 * session and two Yes/No status strings, sets up the spinners and, when online, loads
 * organisations or branches from the server. Each spinner listener rebuilds organisationId,
 * branchId and medium from the current selections and, once all three are non-empty, requests the
 * standards; each standard carries the division list shown in the division spinner. These id and
 * medium fields are shared state: the listeners write them, and the three network calls and the
 * submit check read them. Every network call shows a non-cancellable progress dialog, which its
 * callback dismisses before parsing.
 */
package com.syrirel.teacher;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Attendance;
import com.syrirel.model.AttendanceDetails;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_Student_Attendance extends Fragment  {

    /**
     * Created again by each selectDate call and written by that call's date listener, so the
     * picker opens on today's date, not on the last date chosen.
     */
    private Calendar myCalendar;
    private View listTouchInterceptor;
    private View attendance_details_layout;

    public static UnfoldableView unfoldableView;


    View rootview;

    /**
     * Set in init from the stored status strings with a case-insensitive "Yes" test. They are used
     * only as request flags in getOrganisationAndBranches; all other branching compares the raw
     * status strings.
     */
    boolean isMultiOrganisation = false;
    boolean isMultiBranch = false;

    LinearLayout xml_student_attendance_list;
    LinearLayout ll_mainsearch;
    LinearLayout ll_organisation;
    LinearLayout ll_branch;
    Spinner sp_orgnization;
    Spinner sp_branch;


    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Branch> arrayAdapterBranch;

    EmptyRecyclerView recyclerViewAttendanceDetails;

    ArrayList<Attendance> attendanceArrayList = new ArrayList<>();

    Class_ConnectionDetector cd;

    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    String admissionId;
    /**
     * Read from shared preferences in init, where a missing key gives an empty string. userId,
     * userName and password go with every request and are passed on to the list screen; loginType
     * goes only to the organisation and branch request.
     */
    String userId, userName, password, loginType, organisationStatus, branchStatus;
    String joining_date;
    String joining_year;
    Spinner spinner_Academicyear, sp_medium, sp_standard, sp_division;
    private ArrayAdapter<String> arrayadapter_year;
    ArrayAdapter<String> arrayAdapterMedium;

    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;


    /**
     * Filled in init with a "Select Year" header, followed by each year from the joining year up
     * to the current year.
     */
    private ArrayList<String> yearList = new ArrayList<String>();
    Button btn_submit;
    EditText et_date;

    /**
     * Current selection state. An empty string means not chosen, and "0" is the id of the
     * placeholder entries. "1" is written when the stored status says there is no organisation or
     * branch choice to make. The spinner listeners and the submit handler overwrite these values;
     * the network calls and the list screen read them.
     */
    String organisationId = "", branchId = "", medium = "", standardId = "", divisionId = "";

    /**
     * Holds today's date as dd-MM-yyyy after init and is re-read from et_date on submit. A date
     * chosen in the picker reaches the request only through the text field.
     */
    String strDate;

    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Created when the fragment object is constructed. All three requests go through it and run
     * asynchronously via enqueue, so their results arrive after the calling method has returned.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    TableRow tr_orgnization, tr_branch;
    TextView tv_orgnization, tv_branch;



    public Fragment_Student_Attendance() {
        // Required empty public constructor
    }


    /**
     * The connection detector is created before init because init checks connectivity before it
     * loads any lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.xml_student_attendance_list, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Called from onCreateView. It reads the session, finds the views, fills the fixed spinner
     * contents and placeholders, starts the first server load and registers every listener. The
     * server load is asynchronous, so its results replace the placeholders only after this method
     * returns.
     */
    public  void init() {
        getActivity().setTitle("STUDENT ATTENDANCE LIST");
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = mSharedPreferences.getString("userId", "");
        userName = mSharedPreferences.getString("userName", "");
        password = mSharedPreferences.getString("password", "");
        joining_date = mSharedPreferences.getString("joining_date", "");
        joining_year = mSharedPreferences.getString("joining_year", "");
        organisationStatus = mSharedPreferences.getString("organisationStatus", "");
        branchStatus = mSharedPreferences.getString("branchStatus", "");
        // Only the password is trimmed; the other stored strings are used as read.
        password = password.trim();
        loginType = mSharedPreferences.getString("loginType", "");

        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes") ? true : false;
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true : false;


        recyclerViewAttendanceDetails = rootview.findViewById(R.id.recyclerViewAttendanceDetails);
        attendance_details_layout = rootview.findViewById(R.id.attendance_details_layout);
        listTouchInterceptor = rootview.findViewById(R.id.touch_interceptor_view);
        attendance_details_layout.setVisibility(View.INVISIBLE);
        listTouchInterceptor.setClickable(false);

        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_medium = rootview.findViewById(R.id.sp_medium);
        sp_standard = rootview.findViewById(R.id.sp_standard);
        sp_division = rootview.findViewById(R.id.sp_division);
        et_date = rootview.findViewById(R.id.et_date);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        ll_mainsearch = rootview.findViewById(R.id.ll_mainsearch);
        ll_organisation = rootview.findViewById(R.id.ll_organisation);
        ll_branch = rootview.findViewById(R.id.ll_branch);
        tv_orgnization = rootview.findViewById(R.id.tv_orgnization);
        tv_branch = rootview.findViewById(R.id.tv_branch);
        xml_student_attendance_list = rootview.findViewById(R.id.xml_student_attendance_list);

        final Calendar c = Calendar.getInstance();
        // Locale.US keeps the digits of the dd-MM-yyyy text ASCII whatever the device language,
        // and selectDate writes the same format.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        strDate = df.format(c.getTime());

        et_date.setText(strDate);
        // TYPE_NULL stops the soft keyboard from opening, so the date changes only through the
        // picker that the click listener opens.
        et_date.setInputType(InputType.TYPE_NULL);

        // When offline, nothing is requested, a snackbar reports it, and the two rows keep the
        // visibility the layout gives them. Only the exact strings "Yes" and "No" match the
        // branches below; any other value matches none of them, so no list is loaded.
        if (cd.isConnectingToInternet()){
            // Both choices apply: the server returns organisations, each carrying its own
            // branches, and both rows are shown.
            if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.VISIBLE);
            }
            else if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {
                // Branch choice only: getOrganisationAndBranches parses the reply as a branch
                // list, and the organisation row is hidden.
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.VISIBLE);


            } else if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {
                // Organisation choice only: the reply is parsed as organisations and the branch
                // row is hidden. The organisation listener later fixes branchId to "1".
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.GONE);


            } else if (organisationStatus.equals("No") && branchStatus.equals("No")) {
                // No choice at all: nothing is requested, and the listeners fix both ids to "1",
                // so only the medium decides whether standards are requested.
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.GONE);

            }
        }
        else
            Snackbar.make(xml_student_attendance_list,"No Internet Connection", Snackbar.LENGTH_LONG).show();


        // For example, if the joining year is two years before the current one, the list ends up
        // as "Select Year" followed by three years.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int firstYear = 0;
        yearList.add(0, "Select Year");
        // joining_year must hold a whole number or be empty (no joining date known: the current
        // year only). If the joining year is later than the current year, the loop adds nothing
        // after "Select Year".
        firstYear = joining_year.isEmpty() ? currentYear : Integer.parseInt(joining_year);
        for (int i = firstYear; i <= currentYear; i++) {
            yearList.add(String.valueOf(i));
        }

        // Medium strings are sent to the server exactly as shown. The first entry is a
        // placeholder: the listeners read any selection containing "Select" as an empty medium.
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        sp_medium.setAdapter(arrayAdapterMedium);

        arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

        // The placeholder standard has id "0" and holds one placeholder division, so the division
        // spinner shows "Select Division" until real standards arrive. Submit rejects either id
        // "0".
        ArrayList<Division> divisionListDefault = new ArrayList<>();
        divisionListDefault.add(new Division("0", "Select Division"));
        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("0", "Select Standard", divisionListDefault));
        sp_standard.setAdapter(arrayAdapterStandard);
        sp_division.setAdapter(arrayAdapterDivision);

        // Organisations follow the same pattern: the placeholder organisation's branch list holds
        // only "Select Branch". The branch adapter starts empty and is filled either from the
        // selected organisation or directly from the server reply.
        ArrayList<Branch> branchListDefault = new ArrayList<>();
        branchListDefault.add(new Branch("0", "Select Branch"));
        arrayAdapterOrganization.add(new Organisation("0", "Select Oraganisation", branchListDefault));
        sp_orgnization.setAdapter(arrayAdapterOrganization);
        sp_branch.setAdapter(arrayAdapterBranch);

        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(et_date);
            }
        });


        // Also runs for the automatic first selection a spinner reports after its adapter is set.
        // What it recomputes depends on the stored status pair. The "No"/"Yes" pair is not handled
        // here, so in that mode the branch and medium listeners do the work.
        sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // Organisation-only mode: branchId is fixed to "1" first, so the check below
                    // needs only an organisation id and a medium. With organisation id "5" and
                    // medium "English", getStdDetails runs; while "Select Medium" is shown, medium
                    // becomes "" and nothing is sent.
                    if (organisationStatus.equals("Yes") && branchStatus.equals("No")){
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();

                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;
                        organisationId = organisation.getFld_id();

                        if (organisationId != null && !organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (organisationStatus.equals("No") && branchStatus.equals("No")){
                        // No-choice mode: both ids are fixed to "1", so the medium alone decides
                        // whether standards are requested.
                        organisationId = "1";
                        branchId = "1";

                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }

                    else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                        // Both-choices mode: the branch spinner is rebuilt from the chosen
                        // organisation's own branch list. Resetting the adapter selects its first
                        // branch, so the branch read just below is that first entry, or null when
                        // the list is empty; null makes branchId empty and stops the request. An
                        // exception here, such as a missing branch list, is only printed and the
                        // rest of the steps are skipped.
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();

                        arrayAdapterBranch.clear();
                        arrayAdapterBranch.addAll(organisation.getBranch());
                        sp_branch.setAdapter(arrayAdapterBranch);

                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();

                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;
                        organisationId = organisation.getFld_id();

                        if (organisationId != null && !organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Runs for branches the user picks and for the first-branch selection that follows the
        // organisation listener resetting this adapter. In branch-only mode organisationId is
        // fixed to "1". In both-choices mode all three values are re-read from the spinners, with
        // null guards, before the same all-non-empty check.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    if (organisationStatus.equals("No") && branchStatus.equals("Yes")){
                        organisationId = "1";

                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();

                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();

                        }
                    } else if (organisationStatus.equals("No") && branchStatus.equals("No")){
                        organisationId = "1";
                        branchId = "1";
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }

                    else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();

                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Runs when the medium changes and re-reads only the values this mode lets the user pick.
        // Each id it does not read keeps the value the organisation or branch listener last wrote.
        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                try {
                    // Branch-only mode: organisationId is whatever the branch listener set. Until
                    // that listener has run, organisationId is still empty and nothing is
                    // requested.
                    if (organisationStatus.equals("No") && branchStatus.equals("Yes")){

                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();

                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();

                        }
                    } else if (organisationStatus.equals("Yes") && branchStatus.equals("No")){

                        // Organisation-only mode: branchId is reused from the organisation
                        // listener, which fixed it to "1".
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();

                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();

                        }
                    }else if (organisationStatus.equals("No") && branchStatus.equals("No")){
                        organisationId = "1";
                        branchId = "1";
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }

                    else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediaSelectedItem = (String) sp_medium.getSelectedItem();

                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = mediaSelectedItem == null || mediaSelectedItem.contains("Select") ? "" : mediaSelectedItem;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Replaces the division choices with the selected standard's own division list; resetting
        // the division adapter selects its first entry. The standardId written here comes from
        // getSelectedItemId, which for an ArrayAdapter is the list position, not the server id.
        // The submit handler reads the server id from the Standards object before any request is
        // sent.
        sp_standard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    Standards std = (Standards) sp_standard.getSelectedItem();
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(std.getDivision());
                    sp_division.setAdapter(arrayAdapterDivision);

                    standardId = String.valueOf(sp_standard.getSelectedItemId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }


        });

        // Reads division, date and standard fresh from the views, then checks the selections in a
        // fixed order and reports only the first problem. Ids "0" belong to the placeholder
        // entries and count as not chosen. For example, if organisation and branch are set but
        // medium still shows "Select Medium", only the medium toast appears, even when standard
        // and division are also unset.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Division division = (Division) sp_division.getSelectedItem();
                divisionId = (division != null && division.getFld_div_id() != null) ? division.getFld_div_id() : "";
                strDate = et_date.getText().toString();

                Standards standard = (Standards) sp_standard.getSelectedItem();
                standardId = (standard != null && standard.getFld_std_id() != null) ? standard.getFld_std_id() : "";

                if(organisationId.equals("") || organisationId.equals("0"))
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                else if(branchId.equals("") || branchId.equals("0"))
                    Toast.makeText(getActivity(), "Please Select Branch", Toast.LENGTH_SHORT).show();
                else if (medium.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Medium", Toast.LENGTH_SHORT).show();
                else if (standardId.length() == 0 || standardId.equals("0"))
                    Toast.makeText(getActivity(), "Please Select Standard", Toast.LENGTH_SHORT).show();
                else if (divisionId.length() == 0 || divisionId.equals("0"))
                    Toast.makeText(getActivity(), "Please Select Division", Toast.LENGTH_SHORT).show();
                else if (strDate.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_SHORT).show();
                else {
                    // Without a connection nothing is sent and no message is shown.
                    if (cd.isConnectingToInternet()){
                        getAttendanceList();
                    }
                }
            }
        });
    }

    /**
     * Sends the session and the two multi-choice flags, then fills one spinner from the reply. It
     * fills organisations when organisationStatus is "Yes", ignoring case, and otherwise branches
     * when branchStatus is "Yes". Clearing the adapter removes the placeholder, so the first
     * server entry becomes the selection and drives the listeners.
     */
    public void getOrganisationAndBranches() {

        final ProgressDialog mPrograssDialog = new ProgressDialog(getActivity());
        mPrograssDialog.setTitle(R.string.app_name);
        mPrograssDialog.setMessage("Wait while loading..!!");
        mPrograssDialog.setCancelable(false);
        mPrograssDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        params.put("isMultiBranch", String.valueOf(isMultiBranch));
        params.put("loginType", loginType);



        Call<ResponseBody> call = apiService.getOrganisationAndBranches(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before anything else, so it closes on every response,
                // including a body that cannot be read or parsed.
                mPrograssDialog.dismiss();
                Gson gson = new Gson();
                String strResponse = null;
                try {
                    // A missing or unreadable body leaves strResponse null, which shows the same
                    // server-error toast as a network failure.
                    if (response != null && response.body() != null)
                        strResponse = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (strResponse != null) {
                    try {
                        if (organisationStatus.equalsIgnoreCase("Yes")) {
                            // Each Organisation in the JSON list carries its own branch list,
                            // which the organisation listener copies into the branch spinner in
                            // both-choices mode.
                            ArrayList<Organisation> organisationArrayList = gson.fromJson(strResponse, new TypeToken<ArrayList<Organisation>>() {}.getType());
                            if (organisationArrayList != null) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (branchStatus.equalsIgnoreCase("Yes")) {
                            ArrayList<Branch> branchArrayList = gson.fromJson(strResponse, new TypeToken<ArrayList<Branch>>() {}.getType());
                            if (branchArrayList != null) {
                                arrayAdapterBranch.clear();
                                arrayAdapterBranch.addAll(branchArrayList);
                                sp_branch.setAdapter(arrayAdapterBranch);
                            }
                        }
                    } catch (Exception e) {
                        // A reply that is not the expected JSON list is a server error too.
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mPrograssDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends the session together with organisationId, branchId and medium as they stand at call
     * time. Each time a listener finds all three non-empty, a new request starts with its own
     * progress dialog. The reply goes to parseStdDetails.
     */
    private void getStdDetails() {
        final ProgressDialog mPrograssDialog = new ProgressDialog(getActivity());
        mPrograssDialog.setTitle(R.string.app_name);
        mPrograssDialog.setMessage("Wait while loading..!!");
        mPrograssDialog.setCancelable(false);
        mPrograssDialog.show();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("password", password);

            params.put("branchId", branchId);
            params.put("medium", medium);
            params.put("organisationId", organisationId);

            Call<StandardsRetroResponse> call = apiService.getStandards(params);
            call.enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    mPrograssDialog.dismiss();
                    try {
                        // A null body, as on a non-success status, makes parseStdDetails throw
                        // inside its own try, which only prints the exception. The toast below
                        // therefore does not appear in that case.
                        parseStdDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    mPrograssDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached only if building or enqueuing the call throws; the dialog is closed so it
            // does not stay on screen.
            e.printStackTrace();
            if (mPrograssDialog.isShowing())
                mPrograssDialog.dismiss();
        }

    }

    /**
     * A missing or empty standards list leaves the current standards, including the placeholder,
     * unchanged. A non-empty list replaces them, and resetting the adapter selects the first
     * standard, which fires the standard listener and refills the divisions.
     */
    private void parseStdDetails(StandardsRetroResponse standardsRetroResponse) {
        try {
            if (standardsRetroResponse.getStanderdetails() != null
                    && standardsRetroResponse.getStanderdetails().size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(standardsRetroResponse.getStanderdetails());
                sp_standard.setAdapter(arrayAdapterStandard);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from submit after validation. Sends every selection plus the dd-MM-yyyy date and
     * passes the reply body to parseResponse.
     */
    public void getAttendanceList() {
        final ProgressDialog mPrograssDialog = new ProgressDialog(getActivity());
        mPrograssDialog.setTitle(R.string.app_name);
        mPrograssDialog.setMessage("Wait while loading..!!");
        mPrograssDialog.setCancelable(false);
        mPrograssDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("branchId", branchId);
        params.put("medium", medium);
        params.put("standardId", standardId);
        params.put("organisationId", organisationId);
        params.put("divisionId", divisionId);
        params.put("date", strDate);

        Call<Attendance> call = apiService.getStudentAttendanceList(params);
        call.enqueue(new Callback<Attendance>() {
            @Override
            public void onResponse(Call<Attendance> call, Response<Attendance> response) {
                mPrograssDialog.dismiss();
                // The body is null on a non-success status; parseResponse turns that into the
                // server-error toast.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<Attendance> call, Throwable t) {
                mPrograssDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null attendance object or null list throws at the first size check, and the outer catch
     * shows the server-error toast. An empty list shows "No Records Found". A non-empty list opens
     * the list screen; any exception while opening it is only printed.
     */
    public void parseResponse(Attendance attendance) {
        try {
            ArrayList<AttendanceDetails> dailyAttendanceArrayList = attendance.getDailyAttendance();

            if (dailyAttendanceArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (dailyAttendanceArrayList != null && dailyAttendanceArrayList.size() == 0) {
                        Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                    } else if (dailyAttendanceArrayList != null && dailyAttendanceArrayList.size() > 0) {
                        // The rows are handed over directly through the setter, while the
                        // selections, date and credentials travel in the arguments bundle.
                        Fragment_Student_Attendance_List fragment = new Fragment_Student_Attendance_List();
                        fragment.setAttendanceDetailsArrayList(dailyAttendanceArrayList);

                        Bundle bundle = new Bundle();
                        bundle.putString("userId", userId);
                        bundle.putString("userName", userName);
                        bundle.putString("password", password);
                        bundle.putString("branchId", branchId);
                        bundle.putString("medium", medium);
                        bundle.putString("standardId", standardId);
                        bundle.putString("organisationId", organisationId);
                        bundle.putString("divisionId", divisionId);
                        bundle.putString("date", strDate);

                        fragment.setArguments(bundle);
                        // The list screen is added on top inside content_home, not swapped in. The
                        // back-stack entry makes Back remove it again.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.content_home, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a date picker on today's date and, when a date is set, writes it into the given field
     * in the same dd-MM-yyyy form as the initial text. DatePicker months are zero-based like
     * Calendar.MONTH, so monthOfYear is stored unchanged. For example, day 9 of the third month is
     * written as 09-03 followed by the year.
     */
    public void selectDate(final EditText mEditText) {

        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));
            }

        };


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date,
                // set DatePickerDialog to point to today's date when it loads up
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Holds the three text views of one row so that binding does not search the row layout again.
     */
    public class AttendanceDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;

        TextView tv_roll_no, tv_name, tv_present_status;

        public AttendanceDetailsRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            tv_roll_no = view.findViewById(R.id.tv_roll_no);
            tv_name = view.findViewById(R.id.tv_name);
            tv_present_status = view.findViewById(R.id.tv_present_status);
        }
    }

    /**
     * Shows one row per attendance entry. The list is stored by reference, and a null list counts
     * as empty.
     */
    public class AttendanceDetailsRecyclerAdapter extends RecyclerView.Adapter<AttendanceDetailsRecyclerViewHolder> {
        private Context context;
        ArrayList<AttendanceDetails> dailyAttendanceArrayList;

        public AttendanceDetailsRecyclerAdapter(Context context, ArrayList<AttendanceDetails> dailyAttendanceArrayList) {
            this.context = context;
            this.dailyAttendanceArrayList = dailyAttendanceArrayList;
        }

        @Override
        public int getItemCount() {
            return dailyAttendanceArrayList != null ? dailyAttendanceArrayList.size() : 0;
        }

        @Override
        public AttendanceDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup layoutView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_attendance_details_student, parent, false);
            return new AttendanceDetailsRecyclerViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(AttendanceDetailsRecyclerViewHolder holder, final int position) {
            // Each status case below sets the status text and all three colours, so a recycled row
            // does not keep the colours of its previous entry.
            holder.tv_roll_no.setText(dailyAttendanceArrayList.get(position).getFld_Roll_No());
            holder.tv_name.setText(dailyAttendanceArrayList.get(position).getFld_Name());

            String presentStatus = dailyAttendanceArrayList.get(position).getFld_PresentStatus();

            // The status is trimmed and upper-cased, so " p " counts as present. Only "A" turns
            // the row red; null or any other value is also labelled Absent but stays black.
            if (presentStatus != null && presentStatus.trim().toUpperCase().equals("P")) {
                holder.tv_present_status.setText("Present");

                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            } else if (presentStatus != null && presentStatus.trim().toUpperCase().equals("A")) {
                holder.tv_present_status.setText("Absent");

                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else {
                holder.tv_present_status.setText("Absent");

                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }



        }
    }

}
