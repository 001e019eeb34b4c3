/*
 * Builds a chain of dropdowns for picking organisation, branch, medium, standard, division, exam
 * group, academic year and student, then fetches that student's marks and opens them in a list
 * screen. Each spinner's selection listener writes an id into a shared string field. Once the
 * fields it needs are filled, the listener calls the next network request, and that request's
 * callback refills the next spinner. The order runs: branch or medium, then standards, then
 * divisions from the chosen standard, then exam groups, then students. Two stored flags decide
 * whether organisation and branch are picked by the user or fixed to "1". Every request is an
 * asynchronous Retrofit call carrying the stored credentials behind a non-cancelable progress
 * dialog, and the submit button re-checks the choices before asking for the marks.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AcademicYear;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.ExamGroup;
import com.syrirel.model.Organisation;
import com.syrirel.model.Result;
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

public class Fragment_StudentMarks extends Fragment {

    View rootview;
    /**
     * Credentials are read from shared preferences in init. Every request below sends userName and
     * password, and most of them also send userId.
     */
    String userId, userName, password;
    Spinner sp_orgnization, sp_branch, sp_medium, sp_standard, sp_division, sp_student;
    Button btn_submit;
    Class_ConnectionDetector cd;
    /**
     * Adapters are created in init and refilled by the request callbacks. Most start with one
     * placeholder entry whose id is "" or "0"; the division adapter starts empty.
     */
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<Student> arrayAdapterStudent;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<AcademicYear> arrayAdapterYear;
    ArrayAdapter<ExamGroup> examGroupArrayAdapter;
    Spinner spAcademicYear, spExamGroup;
    LinearLayout llOrganisation, llBranch;
    String joining_date, joining_year;
    /**
     * Selection state shared by the listeners, the submit check and the requests. An empty string
     * means nothing is chosen yet, and the code writes "1" for organisation or branch when the
     * matching flag is off.
     */
    String organisationId = "", branchId = "", studentId = "", academiceYrId = "", examGroupId = "";
    /**
     * Set in init from the stored statuses; a status equal to "Yes" in any letter case turns a
     * flag on. The two flags give four modes, and the branch listener, the medium listener and the
     * submit handler each branch on them.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    /**
     * medium holds the displayed spinner text itself, for example "Semi-English", not an id. The
     * placeholder entries give "" for medium and "0" for standard and division.
     */
    String medium = "", standardId = "", divisionId = "";
    /**
     * Sent with the organisation request and, in parseResponse, compared with "staff" to pick the
     * container for the marks list.
     */
    private String loginType;

    /**
     * Lenient parsing lets the Retrofit converter accept slightly malformed JSON that strict Gson
     * would reject.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // Request bodies carry the user's password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.w("Retro", message);
                }
            }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Connect and read timeouts are five minutes each, so a stalled server keeps the
     * non-cancelable progress dialog up that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Built once per fragment instance during field initialisation. Every call resolves against
     * Class_Global.BASE_URL and decodes bodies with the lenient Gson above.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_student_marks, container, false);
        // The connection detector must exist before init runs, because init checks connectivity
        // before fetching any list.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {

        getActivity().setTitle("STUDENT MARKS");

        // Each key falls back to "", so a missing entry leaves an empty string rather than null.
        // The equals checks below rely on that.
        SharedPreferences preferences = getActivity().getSharedPreferences(
                Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        joining_date = preferences.getString("joining_date", "");
        joining_year = preferences.getString("joining_year", "");
        loginType = preferences.getString("loginType", "");

        String organisationStatus = preferences.getString("organisationStatus", "");
        String branchStatus = preferences.getString("branchStatus", "");
        // Example: organisationStatus "YES" and branchStatus "no" turn multi-organisation on and
        // multi-branch off, so the organisation row is shown and branchId is later fixed to "1".
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        // The password is trimmed once here, so every request sends it without surrounding spaces.
        password = password.trim();
        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_medium = rootview.findViewById(R.id.sp_medium);
        sp_standard = rootview.findViewById(R.id.sp_standard);
        sp_division = rootview.findViewById(R.id.sp_division);
        sp_student = rootview.findViewById(R.id.sp_student);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        spExamGroup = rootview.findViewById(R.id.spExamGroup);
        spAcademicYear = rootview.findViewById(R.id.spAcademicYear);

        // Without a connection no list is fetched. The spinners are still set up below, and the id
        // fields stay empty until a listener fills them.
        if (cd.isConnectingToInternet()) {
            // Academic years load in every mode, apart from the organisation and branch chain.
            getAcademicYear();
            // Every mode with at least one flag on asks the server for organisations or branches,
            // and the rows shown match the flags.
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
                // With both flags off there is nothing to choose, so both rows are hidden and both
                // ids are fixed to "1".
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);
                organisationId = "1";
                branchId = "1";
            }
        }

        if (isMultiOrganisation) {
            // The placeholder organisation carries a single "Select Branch" entry with id "".
            // Until a real organisation is picked, the branch spinner offers nothing that passes
            // the submit check.
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branchespdata = new ArrayList<>();
            branchespdata.add(new Branch("", "Select Branch"));
            Organisation placeholderOrganisation = new Organisation("", "Select Oraganisation", branchespdata);
            arrayAdapterOrganization.add(placeholderOrganisation);
            sp_orgnization.setAdapter(arrayAdapterOrganization);
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an organisation does not request standards by itself. That happens
                    // only when the branch or medium listener runs with every required value set.
                    try {
                        // Branch list follows the selected organisation
                        if (isMultiBranch) {
                            // A new adapter is built on each selection, so the previous
                            // organisation's branches are dropped. Attaching it hands the first
                            // branch of the new list to the branch listener below.
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            branchArrayAdapter.addAll(organisation.getBranch());
                            sp_branch.setAdapter(branchArrayAdapter);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else if (isMultiBranch) {
            // Branch-only mode shows a placeholder until getOrganisationAndBranches replaces this
            // adapter with the server's branches.
            ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            branchArrayAdapter.add(new Branch("", "Select Branch"));
            sp_branch.setAdapter(branchArrayAdapter);
        }
        // Medium values go to the server exactly as displayed. The first entry counts as "no
        // medium" because it contains "Select".
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        sp_medium.setAdapter(arrayAdapterMedium);

        // The division adapter starts empty. It is filled only from the selected standard's own
        // division list, in the standard listener.
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayAdapterStudent = new ArrayAdapter<Student>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStudent.setDropDownViewResource(R.layout.spinner_dropdown);
        // This placeholder stays at the top of the student list, and parseStudentDetails adds it
        // back before each new list.
        arrayAdapterStudent.add(new Student("0", "0", "Select Student"));

        ArrayList<Division> divisionData = new ArrayList<>();
        // The placeholder standard carries one "Select Division" entry with id "0". Choosing it
        // resets the division spinner to a matching placeholder whose id fails the division check.
        divisionData.add(new Division("0", "Select Division"));
        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("0", "Select Standard", divisionData));
        sp_standard.setAdapter(arrayAdapterStandard);

        sp_division.setAdapter(arrayAdapterDivision);
        sp_student.setAdapter(arrayAdapterStudent);

        arrayAdapterYear = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterYear.setDropDownViewResource(R.layout.spinner_dropdown);
        // Academic year and exam group placeholders use id "". The request callbacks replace both
        // lists wholesale, so the placeholder disappears once data arrives.
        arrayAdapterYear.add(new AcademicYear("", "Select Academic Year"));
        spAcademicYear.setAdapter(arrayAdapterYear);

        examGroupArrayAdapter = new ArrayAdapter<ExamGroup>(getActivity(), R.layout.spinner_dropdown);
        examGroupArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        examGroupArrayAdapter.add(new ExamGroup("", "Select Exam Group", ""));
        spExamGroup.setAdapter(examGroupArrayAdapter);

        // In each mode this listener recomputes organisationId, branchId and medium from the
        // current selections. It requests standards only when every value that mode needs is
        // non-empty.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                try {

                    // Branch-only mode fixes the organisation to "1". Example: a branch with id
                    // "4" and medium "English" give branchId "4" and a standards request. The
                    // medium placeholder leaves medium "" and sends nothing.
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ? selectedBranch.getFld_branch_id() : "";
                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;

                        if (!branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ? selectedOrganisation.getFld_id() : "";
                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;

                        if (!organisationId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        // Both ids are fixed here, so only the medium decides whether standards
                        // are requested.
                        organisationId = "1";
                        branchId = "1";
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;
                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        // Full mode needs organisation, branch and medium. A placeholder
                        // organisation or branch yields id "" and holds the request back.
                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ? selectedOrganisation.getFld_id() : "";
                        branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ? selectedBranch.getFld_branch_id() : "";
                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Mirrors the branch listener, so one standards request follows whichever of branch and
        // medium is chosen last, once everything is set.
        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        // In this mode organisationId comes from the branch listener, which writes
                        // "1". Until that listener has run the value is "", and no request is
                        // made.
                        branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ? selectedBranch.getFld_branch_id() : "";
                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        // One branch per organisation: the branch spinner has no adapter, so its
                        // listener never runs; the branch is "1", as that listener sets it.
                        branchId = "1";
                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ? selectedOrganisation.getFld_id() : "";
                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;
                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation selectedOrganisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch selectedBranch = (Branch) sp_branch.getSelectedItem();
                        String medium_pos = (String) sp_medium.getSelectedItem();

                        organisationId = selectedOrganisation != null && selectedOrganisation.getFld_id() != null ? selectedOrganisation.getFld_id() : "";
                        branchId = selectedBranch != null && selectedBranch.getFld_branch_id() != null ? selectedBranch.getFld_branch_id() : "";
                        medium = (medium_pos == null || medium_pos.contains("Select")) ? "" : medium_pos;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Divisions come from the selected standard object itself, with no network request.
        sp_standard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    Standards std_data = (Standards) sp_standard.getSelectedItem();
                    // Clearing first keeps divisions of the previously chosen standard from
                    // staying in the list.
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(std_data.getDivision());
                    // Re-attaching the adapter puts the first division of the new list in the
                    // spinner, and the division listener then takes it up.
                    sp_division.setAdapter(arrayAdapterDivision);
                    // The placeholder standard has id "0", which the submit check treats as no
                    // standard chosen.
                    standardId = std_data.getFld_std_id();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    Division div_data = (Division) sp_division.getSelectedItem();
                    // A null selection is stored as "0", the same id the placeholder division
                    // uses.
                    divisionId = (div_data != null ? div_data.getFld_div_id() : "0");

                    // Only empty ids hold this back. The placeholder pair, standard "0" and
                    // division "0", still leads to an exam group request. The year sent is
                    // whatever academic year is selected at that moment.
                    if (!standardId.equals("") && !divisionId.equals("")) {
                        getExamGroup();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        spAcademicYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AcademicYear academicYear = (AcademicYear) spAcademicYear.getSelectedItem();
                // Changing the year only stores the id. Exam groups already loaded are not
                // requested again for the new year; that waits for the next division selection.
                academiceYrId = (academicYear != null ? academicYear.getFld_Acyear_Id() : "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spExamGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ExamGroup examGroup = (ExamGroup) spExamGroup.getSelectedItem();
                examGroupId = (examGroup != null ? examGroup.getFld_group_id() : "");
                // Students are requested only for a real division. Empty, blank and "0" ids are
                // skipped, for example the "0" of the placeholder division. The request depends on
                // the division alone, so each exam group selection repeats the same student
                // request.
                if (divisionId != null && divisionId.trim().length() > 0 && !divisionId.trim().equalsIgnoreCase("0")) {
                    getStudents();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Submit re-reads organisation and branch from the spinners rather than relying on values
        // left by the listeners. It then checks the required choices in order and stops at the
        // first missing one with a toast.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: with multi-organisation on and multi-branch off, organisationId comes
                // from the spinner and branchId is set to "1", matching the listeners.
                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                    organisationId = (organisation != null ? organisation.getFld_id() : "");
                    if (isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = (branch != null ? branch.getFld_branch_id() : "");
                    } else {
                        branchId = "1";
                    }
                } else if (isMultiBranch) {
                    Branch branch = (Branch) sp_branch.getSelectedItem();
                    branchId = (branch != null ? branch.getFld_branch_id() : "");
                } else {
                    organisationId = "1";
                    branchId = "1";
                }

                // Student, exam group and academic year are not validated. Their ids go into the
                // request as they stand, including placeholder values.
                Student student = (Student) sp_student.getSelectedItem();
                studentId = (student != null ? student.getFld_Stud_Id() : "");

                // Checks run in order: organisation, branch, medium, standard, division. Example:
                // with standardId "0" from the placeholder, the user sees "Please Select Standard"
                // and nothing is sent.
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
                } else if (cd.isConnectingToInternet()) {
                    getStudentMarks();
                }
            }
        });
    }


    /**
     * Requests the standards for the current organisation, branch and medium. These fields are
     * read when the call is built, so a listener must set them first. The dialog cannot be
     * dismissed by the user; only a callback or the catch below closes it.
     */
    private void getStdDetails() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("password", password);
            params.put("branchId", branchId);
            params.put("medium", medium);
            params.put("organisationId", organisationId);

            apiService.getStandards(params).enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    // The dialog is dismissed first, so it closes even when parsing fails.
                    dialog.dismiss();
                    try {
                        StandardsRetroResponse standardsRetroResponse = response.body();
                        // parseStdDetails catches its own failures, including a null body, and
                        // shows no message for them.
                        parseStdDetails(standardsRetroResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only a failure while building or enqueuing the call reaches here, and the dialog is
            // closed if it is still showing.
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Replaces the whole standard list, placeholder included, but only when the server sends at
     * least one standard. A null or empty list leaves the previous entries in place.
     */
    private void parseStdDetails(StandardsRetroResponse standardsRetroResponse) {
        try {
            ArrayList<Standards> standardsArrayList = standardsRetroResponse.getStanderdetails();
            if (standardsArrayList != null && standardsArrayList.size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(standardsArrayList);
                // Re-attaching the adapter puts the first real standard in the spinner, and the
                // standard listener then fills the divisions from it.
                sp_standard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the students of the current division only. Standard, exam group and year are not
     * sent.
     */
    private void getStudents() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("password", password);
            params.put("division", divisionId);
            apiService.getStudents(params).enqueue(new Callback<ArrayList<Student>>() {
                @Override
                public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                    dialog.dismiss();
                    try {
                        ArrayList<Student> studentArrayList = response.body();
                        parseStudentDetails(studentArrayList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void parseStudentDetails(ArrayList<Student> students) {
        try {

            // Unlike the standard list, the student list keeps its placeholder at the top, so a
            // student has to be picked explicitly. An empty or null result leaves the old list,
            // which may belong to a previously chosen division.
            if (students != null && students.size() > 0) {
                arrayAdapterStudent.clear();
                arrayAdapterStudent.add(new Student("0", "0", "Select Student"));
                arrayAdapterStudent.addAll(students);
                sp_student.setAdapter(arrayAdapterStudent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once from init and sends only userName and password. Unlike the other requests,
     * building and enqueuing the call is not wrapped in a try.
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

        apiService.getAcademicYear(params).enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                dialog.dismiss();
                try {
                    ArrayList<AcademicYear> academicYears = response.body();
                    // The server list replaces the placeholder outright. A null body makes addAll
                    // throw after the clear, so the exception is printed and the spinner is left
                    // empty.
                    arrayAdapterYear.clear();
                    arrayAdapterYear.addAll(academicYears);
                    spAcademicYear.setAdapter(arrayAdapterYear);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches exam groups for the chosen standard, division and academic year. It is called from
     * the division listener, so it reads whatever year is selected at that point.
     */
    public void getExamGroup() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("userName", userName);
            params.put("password", password);
            params.put("stdId", standardId);
            params.put("division", divisionId);
            params.put("academicYearId", academiceYrId);

            apiService.getExamGroup(params).enqueue(new Callback<ArrayList<ExamGroup>>() {
                @Override
                public void onResponse(Call<ArrayList<ExamGroup>> call, Response<ArrayList<ExamGroup>> response) {
                    dialog.dismiss();
                    ArrayList<ExamGroup> examGroups = response.body();
                    // A non-empty list replaces the placeholder. Otherwise the previous groups
                    // stay in the spinner and the user is told none are available.
                    if (response.body() != null && response.body().size() > 0) {
                        examGroupArrayAdapter.clear();
                        examGroupArrayAdapter.addAll(examGroups);
                        spExamGroup.setAdapter(examGroupArrayAdapter);
                    } else {
                        Toast.makeText(getActivity(), "No Exam Group Available.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<ExamGroup>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends both flags as "true" or "false" together with the login type. The raw body is kept so
     * the same response can be decoded as organisations or branches, depending on the flags.
     */
    public void getOrganisationAndBranches() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        params.put("isMultiBranch", String.valueOf(isMultiBranch));
        params.put("loginType", loginType);
        apiService.getOrganisationAndBranches(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                Gson gson = new Gson();
                String responseBody = null;
                try {
                    if (response != null && response.body() != null) {
                        // string() consumes the response stream, so the body is read once into
                        // responseBody, and a read failure leaves it null.
                        responseBody = response.body().string();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (responseBody != null) {
                    // Organisations are parsed whenever multi-organisation is on, so branches then
                    // come only from each organisation's own list. A body that is no such list
                    // shows the server error message.
                    try {
                        if (isMultiOrganisation) {
                            ArrayList<Organisation> organisations = gson.fromJson(responseBody, new TypeToken<ArrayList<Organisation>>() {
                            }.getType());
                            if (organisations != null && organisations.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisations);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else {
                            if (isMultiBranch) {
                                // Branch-only mode builds a fresh adapter with no placeholder. The
                                // first real branch is therefore selected at once, and its
                                // listener requests standards once a medium is also chosen.
                                ArrayList<Branch> branches = gson.fromJson(responseBody, new TypeToken<ArrayList<Branch>>() {
                                }.getType());
                                if (branches != null && branches.size() > 0) {
                                    ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                    branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                    branchArrayAdapter.addAll(branches);
                                    sp_branch.setAdapter(branchArrayAdapter);
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A missing or unreadable body gets the same message as a network failure.
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends every chosen id as it stands when the submit handler calls this. subjectId is always
     * sent empty, and the academic year is sent under the key academicYrId.
     */
    public void getStudentMarks() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("organisationId", organisationId);
        params.put("branchId", branchId);
        params.put("medium", medium);
        params.put("standardId", standardId);
        params.put("divisionId", divisionId);
        params.put("examGroupId", examGroupId);
        params.put("studentId", studentId);
        params.put("subjectId", "");
        params.put("academicYrId", academiceYrId);

        apiService.getStudentMarks(params).enqueue(new Callback<ArrayList<Result>>() {
            @Override
            public void onResponse(Call<ArrayList<Result>> call, Response<ArrayList<Result>> response) {
                dialog.dismiss();
                // A null body reaches parseResponse as null and ends in the "No Mark Details
                // Available" message.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Result>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the marks list on top of this screen. add leaves this fragment and its selections in
     * place underneath, and the back stack entry lets Back return to them.
     */
    public void parseResponse(ArrayList<Result> results) {
        try {
            if (results != null && results.size() > 0) {
                Fragment_StudentMarksList fragment_studentMarksList = new Fragment_StudentMarksList();
                // The results are handed to the new fragment directly, before the transaction, not
                // through arguments.
                fragment_studentMarksList.setStudentMarksArrayList(results);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Staff logins use the content_home container and every other login type uses
                // coordinatorLayout. This match on "staff" is case-sensitive, unlike the status
                // checks in init.
                if (loginType.equals("staff")) {
                    fragmentTransaction.add(R.id.content_home, fragment_studentMarksList);
                } else {
                    fragmentTransaction.add(R.id.coordinatorLayout, fragment_studentMarksList);
                }
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                Toast.makeText(getActivity(), "No Mark Details Available.!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            // Any failure while building or committing the transaction shows the generic server
            // error toast.
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }
}
