/*
 * Builds a teacher screen for posting a notice to one class division: spinner choices cascade from
 * organisation and branch down through medium, standard and division, and the notice is then sent
 * to the server. init reads login details and the multi-organisation and multi-branch flags from
 * shared preferences, wires the spinners and calls getOrganisationAndBranches to fill the
 * organisation or branch spinner. Choosing a branch or medium calls getStdDetails once the needed
 * ids are non-empty. Its reply fills the standard spinner, and the chosen standard's own division
 * list fills the division spinner. The selections live in shared string fields that the listeners
 * overwrite and the submit handler rereads before insert_notice_details posts them, and each
 * network call goes through one Retrofit service built in the field initialisers.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.Student;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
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

/**
 * Extends the platform android.app.Fragment, so getActivity() and getFragmentManager() are the
 * framework ones; the network callbacks test getActivity() for null because a reply can arrive
 * after the fragment has been detached.
 */
public class Fragment_Add_Notice extends Fragment {


    /**
     * Set in onCreateView before init runs, because every findViewById call in init goes through
     * it.
     */
    View rootview;

    LinearLayout llOrganisation, llBranch;
    Button btn_submit;

    Spinner sp_orgnization, sp_branch, sp_medium, sp_standard, sp_division;
    /**
     * An empty string means "not chosen yet": the listeners test these with equals("") before
     * fetching standards, and the submit handler rejects an empty organisation or branch.
     * str_notice is copied from the note field only when submit is pressed.
     */
    String organisationId = "", branchId = "", studentId = "", str_notice = "";

    /**
     * True only when the stored preference equals "Yes" ignoring case. The pair picks one of four
     * modes, and every spinner listener and the submit handler branch on the same four
     * combinations.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    /**
     * medium holds the spinner's display text, not its position; standardId and divisionId become
     * "0" when the placeholder entries are selected, and submit rejects "0".
     */
    String medium = "", standardId = "", divisionId = "";

    /**
     * Read from preferences in init; all four are sent with the organisation and branch request,
     * and userId is also sent as staffId with the notice.
     */
    String userId, userName, password, loginType;

    /**
     * The adapters are fields because the network callbacks later clear and refill them after init
     * has returned.
     */
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;

    ArrayAdapter<Student> arrayAdapterStudent;
    EditText et_note;
    Class_ConnectionDetector cd;
    /**
     * Lenient Gson used only by the Retrofit converter; the organisation and branch reply is
     * parsed by a separate default Gson inside its callback.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Holds only a "Select Branch" placeholder and is attached to the placeholder organisation, so
     * the organisation listener has a branch list to show before the server reply arrives.
     */
    ArrayList<Branch> branchList;

    /**
     * Logs each request line and response status under the tag "Retro" at warning level; BASIC
     * level leaves out headers and bodies.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Five-minute connect and read timeouts, so a stalled server keeps the non-cancelable progress
     * dialog up for that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();

    /**
     * Built in field initialisers, so each fragment instance creates its own client and service
     * against Class_Global.BASE_URL.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootview = inflater.inflate(R.layout.xml_add_notice, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        // Must come after cd is assigned, since init tests the connection before starting the
        // first request.
        init();

        return rootview;
    }

    public void init() {

        getActivity().setTitle("ADD NOTICE");

        // Missing keys default to "", which leaves both flags false and the ids fixed to "1".
        SharedPreferences sharedSchoolPref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        String organisationStatus = sharedSchoolPref.getString("organisationStatus", "");
        String branchStatus = sharedSchoolPref.getString("branchStatus", "");
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        userId = sharedSchoolPref.getString("userId", "");
        userName = sharedSchoolPref.getString("userName", "");
        password = sharedSchoolPref.getString("password", "");
        loginType = sharedSchoolPref.getString("loginType", "");

        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);

        sp_medium = rootview.findViewById(R.id.sp_medium);
        sp_standard = rootview.findViewById(R.id.sp_standard);
        sp_division = rootview.findViewById(R.id.sp_division);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);

        branchList = new ArrayList<>();

        et_note = rootview.findViewById(R.id.et_note);

        // The first request starts only when the connection check passes; otherwise every spinner
        // keeps its placeholder. In the neither-flag case the ids are fixed before the request,
        // and the reply is then parsed by neither branch of its callback because both flags are
        // false.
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
                organisationId = "1";
                branchId = "1";
                getOrganisationAndBranches();
            }
        }

        // The organisation spinner starts with one placeholder organisation whose id is "" and
        // whose branch list holds only "Select Branch", so its automatic first selection fills the
        // branch spinner with that placeholder.
        if (isMultiOrganisation) {

            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            branchList.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchList));
            sp_orgnization.setAdapter(arrayAdapterOrganization);

            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // Only in multi-branch mode does choosing an organisation rebuild the
                        // branch spinner; with one branch per organisation the medium listener and
                        // the submit handler read the organisation instead.
                        if (isMultiBranch) {

                            Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();

                            // The placeholder organisation has id "", so choosing it resets
                            // organisationId to empty and blocks the standards fetch and the
                            // submit.
                            organisationId = (selectedOrganisation != null && selectedOrganisation.getFld_id() != null) ? selectedOrganisation.getFld_id() : "";

                            // A new adapter is built on each choice so the branch spinner lists
                            // only the chosen organisation's branches; attaching it resets the
                            // branch selection to the first entry, which the branch listener then
                            // reads.
                            ArrayAdapter<Branch> arrayAdapterBranchList = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranchList.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranchList.addAll(selectedOrganisation.getBranch());
                            sp_branch.setAdapter(arrayAdapterBranchList);

                            // An organisation with exactly one branch sets branchId to "1" here,
                            // but in this mode the branch listener and the submit handler still
                            // read branchId back from the branch spinner.
                            if (selectedOrganisation.getBranch().size() == 1) {
                                branchId = "1";
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else if (isMultiBranch) {

            // In branch-only mode the spinner shows a single placeholder with id "" until
            // getOrganisationAndBranches replaces the adapter with the server's branches.
            ArrayAdapter<Branch> arrayAdapterBranchList = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranchList.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranchList.add(new Branch("", "Select Branch"));
            sp_branch.setAdapter(arrayAdapterBranchList);

        }

        // The medium list is fixed locally; the first entry is a placeholder, and every listener
        // treats any text containing "Select" as no medium chosen.
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll(new String[]{"Select Medium"});
        arrayAdapterMedium.addAll(new String[]{"Marathi"});
        arrayAdapterMedium.addAll(new String[]{"Semi-English"});
        arrayAdapterMedium.addAll(new String[]{"English"});
        sp_medium.setAdapter(arrayAdapterMedium);

        // The placeholder standard has id "0" and carries a placeholder division with id "0". Its
        // automatic first selection therefore sets standardId to "0", fills the division spinner
        // with "Select Division" and sets divisionId to "0", so an untouched form fails the
        // standard check at submit.
        ArrayList<Division> divisions = new ArrayList<>();
        divisions.add(new Division("0", "Select Division"));

        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("0", "Select Standard", divisions));

        // Starts empty and is filled only by the standard listener from the selected standard's
        // division list.
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

        sp_standard.setAdapter(arrayAdapterStandard);
        sp_division.setAdapter(arrayAdapterDivision);

        // Recomputes the ids for the current mode and fetches standards once every required part
        // is set. For example, in branch-only mode, picking a branch with id "7" while "English"
        // is the medium sets organisationId "1", branchId "7" and medium "English", and calls
        // getStdDetails.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    if (!isMultiOrganisation && isMultiBranch) {

                        organisationId = "1";
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        branchId = (selectedBranch != null && selectedBranch.getFld_branch_id() != null) ? selectedBranch.getFld_branch_id() : "";
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {

                        branchId = "1";
                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        organisationId = (selectedOrganisation != null && selectedOrganisation.getFld_id() != null) ? selectedOrganisation.getFld_id() : "";
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!organisationId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }

                    } else if (!isMultiOrganisation && !isMultiBranch) {

                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {

                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        organisationId = (selectedOrganisation != null && selectedOrganisation.getFld_id() != null) ? selectedOrganisation.getFld_id() : "";
                        branchId = (selectedBranch != null && selectedBranch.getFld_branch_id() != null) ? selectedBranch.getFld_branch_id() : "";
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Mirrors the branch listener so that whichever of branch or medium is chosen last starts
        // the standards fetch.
        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Unlike the branch listener, this case leaves organisationId as it stands and
                    // needs it non-empty, so it relies on the branch listener having already set
                    // it to "1".
                    if (!isMultiOrganisation && isMultiBranch) {

                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        branchId = (selectedBranch != null && selectedBranch.getFld_branch_id() != null) ? selectedBranch.getFld_branch_id() : "";
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {

                        // With a single branch per organisation the branch spinner gets no adapter,
                        // so its handler never runs; "1" stands for the branch here as it does there.
                        branchId = "1";
                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        organisationId = (selectedOrganisation != null && selectedOrganisation.getFld_id() != null) ? selectedOrganisation.getFld_id() : "";
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }

                    } else if (!isMultiOrganisation && !isMultiBranch) {

                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {

                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        organisationId = (selectedOrganisation != null && selectedOrganisation.getFld_id() != null) ? selectedOrganisation.getFld_id() : "";
                        branchId = (selectedBranch != null && selectedBranch.getFld_branch_id() != null) ? selectedBranch.getFld_branch_id() : "";
                        medium = (selectedMedium != null && !selectedMedium.contains("Select")) ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Clears the division adapter and refills it from the chosen standard, then reattaches it
        // so the division selection moves to the first entry and the division listener updates
        // divisionId.
        sp_standard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    Standards standards = (Standards) sp_standard.getSelectedItem();
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standards.getDivision());

                    sp_division.setAdapter(arrayAdapterDivision);
                    standardId = standards.getFld_std_id();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Division division = (Division) sp_division.getSelectedItem();
                    // A null selection falls back to "0", the placeholder's id, which the submit
                    // check rejects; a division whose id is null leaves divisionId null and the
                    // length check then throws.
                    divisionId = division != null ? division.getFld_div_id() : "0";
                    if (divisionId != null && divisionId.trim().length() > 0) {
                        divisionId.trim().equalsIgnoreCase("0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Organisation and branch are reread from the spinners here, while medium, standard and
        // division come from the fields the listeners last set. The checks run in order and only
        // the first failure is shown: for example, with an organisation and "English" chosen but
        // the standard still on its placeholder, standardId is "0" and "Please Select Standard"
        // appears.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                str_notice = et_note.getText().toString();

                if (isMultiOrganisation) {
                    Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                    organisationId = selectedOrganisation != null ? selectedOrganisation.getFld_id() : "";

                    if (isMultiBranch) {
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        branchId = selectedBranch != null ? selectedBranch.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }

                } else if (isMultiBranch) {
                    Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                    branchId = selectedBranch != null ? selectedBranch.getFld_branch_id() : "";
                } else {
                    // With neither flag set, both ids take the fixed value "1", so the
                    // organisation and branch checks below cannot fail.
                    organisationId = "1";
                    branchId = "1";
                }

                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.", Toast.LENGTH_SHORT).show();
                } else if (medium.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Medium.", Toast.LENGTH_SHORT).show();
                } else if (standardId.length() == 0 || standardId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Standard", Toast.LENGTH_SHORT).show();
                } else if (divisionId.length() == 0 || divisionId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Division.", Toast.LENGTH_SHORT).show();
                } else if (et_note.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Notice.", Toast.LENGTH_SHORT).show();
                } else {
                    insert_notice_details();
                }

            }
        });


    }

    /**
     * Posts the chosen ids and notice text through addDiary while a non-cancelable dialog is
     * shown. A reply body of exactly "success" shows a confirmation and pops the back stack to the
     * previous screen; any other body, including a null one, shows an error toast.
     */
    public void insert_notice_details() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {

            // These keys are the request parameter names: divisionId goes out as divId, userId as
            // staffId and the notice text as noticeDesc.
            HashMap<String, String> paramsString = new HashMap<String, String>();
            paramsString.put("organisationId", organisationId);
            paramsString.put("staffId", userId);
            paramsString.put("branchId", branchId);
            paramsString.put("medium", medium);
            paramsString.put("standardId", standardId);
            paramsString.put("divId", divisionId);
            paramsString.put("noticeDesc", str_notice);

            Call<String> responseBodyCall = apiService.addDiary(paramsString);
            responseBodyCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    // The dialog is dismissed before the detach check, so it does not stay on
                    // screen when the fragment has gone.
                    progressDialog.dismiss();
                    if (getActivity() == null) return;

                    // Comparing from the literal side makes a null body, which Retrofit gives for
                    // a non-2xx reply, fall to the error branch instead of throwing.
                    if ("success".equals(response.body())) {

                        Toast.makeText(getActivity(), "Notice Submitted successfully.!", Toast.LENGTH_SHORT).show();

                        getFragmentManager().popBackStack();

                    } else {
                        Toast.makeText(getActivity(), "Error Occurred While Submitting Notice.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressDialog.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the credentials and both flags, converted to "true" or "false" by String.valueOf, and
     * reads the reply as raw text. The flags decide the expected shape: a list of organisations
     * with their branches in multi-organisation mode, otherwise a list of branches in multi-branch
     * mode. An empty or unparseable list keeps the placeholders.
     */
    public void getOrganisationAndBranches() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> paramsString = new HashMap<String, String>();
        paramsString.put("userId", userId);
        paramsString.put("userName", userName);
        paramsString.put("password", password);
        paramsString.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        paramsString.put("isMultiBranch", String.valueOf(isMultiBranch));
        paramsString.put("loginType", loginType);

        Call<ResponseBody> responseBodyCall = apiService.getOrganisationAndBranches(paramsString);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                progressDialog.dismiss();
                if (getActivity() == null) return;

                // A default, non-lenient Gson parses the raw body here rather than the lenient one
                // in the Retrofit converter.
                Gson gson = new Gson();
                String res = null;

                try {

                    if (response != null && response.body() != null) {
                        // The body can be read only once; if reading fails, res stays null and the
                        // error toast below is shown.
                        res = response.body().string();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (res != null) {
                    try {
                        if (isMultiOrganisation) {

                            ArrayList<Organisation> parsedList = gson.fromJson(res, new TypeToken<ArrayList<Organisation>>() {
                            }.getType());

                            // Clearing removes the placeholder organisation, so the first real
                            // organisation becomes selected and its listener runs with a real id;
                            // an empty list leaves the placeholder in place.
                            if (parsedList != null && parsedList.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(parsedList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }

                        } else if (isMultiBranch) {

                            ArrayList<Branch> parsedList = gson.fromJson(res, new TypeToken<ArrayList<Branch>>() {
                            }.getType());

                            if (parsedList != null && parsedList.size() > 0) {
                                // A fresh adapter replaces the placeholder branch, so the first
                                // server branch is selected at once and the branch listener can
                                // fetch standards if a medium is already chosen.
                                ArrayAdapter<Branch> arrayAdapterBranchList = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranchList.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranchList.addAll(parsedList);
                                sp_branch.setAdapter(arrayAdapterBranchList);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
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
     * Requests the standards for the current branch, medium and organisation; Retrofit turns the
     * body into a StandardsRetroResponse, which parseStdDetails loads into the standard spinner.
     * Each call shows its own non-cancelable dialog, and the catch below dismisses it if building
     * or enqueuing the call throws.
     */
    private void getStdDetails() {

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {

            HashMap<String, String> paramsString = new HashMap<String, String>();
            paramsString.put("branchId", branchId);
            paramsString.put("medium", medium);
            paramsString.put("organisationId", organisationId);

            Call<StandardsRetroResponse> responseBodyCall = apiService.getStandards(paramsString);
            responseBodyCall.enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {

                    progressDialog.dismiss();
                    // A null body from a non-2xx reply is passed on, and the null access throws
                    // inside parseStdDetails' own try, so no toast appears and the standards stay
                    // as they were.
                    StandardsRetroResponse parsedResponse = response.body();
                    try {
                        parseStdDetails(parsedResponse);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Replaces the standard list only when the reply holds at least one standard; a null or empty
     * list keeps the current entries, including the placeholder. Clearing drops the placeholder,
     * so a reply of two standards leaves exactly those two, the first is selected at once and its
     * divisions load into the division spinner.
     */
    private void parseStdDetails(StandardsRetroResponse parsedResponse) {

        try {

            if (parsedResponse.getStanderdetails() != null && parsedResponse.getStanderdetails().size() > 0)
            {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(parsedResponse.getStanderdetails());
                sp_standard.setAdapter(arrayAdapterStandard);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
