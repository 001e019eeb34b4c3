/*
 * Drives a cascading filter screen where a user picks organisation, branch, academic year, medium,
 * standard, division, subject, exam group, exam date and passing percentage before entering
 * student marks. init reads login data from shared preferences, fills each spinner with a
 * placeholder, and wires listeners. Each choice records an id in a String field and can start the
 * next Retrofit load: branches, standards, subjects or exam groups. An empty string in those
 * fields means nothing is chosen, and the submit button checks them in form order. A valid submit
 * fetches the students and opens a grade screen or a passing-marks screen on top of this one,
 * chosen by the marks type the server returns.
 */
package com.syrirel.teacher;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.ExamGroup;
import com.syrirel.model.Organisation;
import com.syrirel.model.PassingMarksDetails;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.StudentAddMarks;
import com.syrirel.model.Subject;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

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

/**
 * The listeners and Retrofit callbacks all share the selection fields below. Callbacks touch views
 * and adapters directly, which works because Retrofit on Android delivers them on the main thread.
 */
public class Fragment_AddStudentMarksFilter extends Fragment{

    /**
     * Inflated in onCreateView. init looks up every widget through it, so init must run after the
     * inflate.
     */
    View rootview;

    Button btn_submit;

    /**
     * Login data copied from shared preferences in init. userName and password go with every
     * request and userId only with some. loginType also picks the container the next screen is
     * added to.
     */
    String userId = "", userName = "", password = "", loginType = "";

    /**
     * Created in onCreateView before init, whose first loads are gated on it. Submit checks it
     * again before the final request; when offline, nothing is requested and no message is shown.
     */
    Class_ConnectionDetector cd;

    /**
     * Current selection, one id per spinner, where an empty string means not chosen. Listeners
     * write these, loaders send them as request parameters, and submit validates them. staffId and
     * the class-teacher flag come from preferences and are not changed here.
     */
    String organisationId = "",branchId = "", medium = "", standardId = "", subjectId = "", subjectGroup = "", divisionId = "", academiceYrId = "", examGroupId = "",isReportsAccessForClassTeachersOnly = "",staffId = "";

    /**
     * sp_orgnization gets an adapter only in multi-organisation mode, and sp_branch only when
     * branches are selectable.
     */
    Spinner sp_orgnization, sp_branch, sp_medium, sp_standard, sp_division, sp_subject;

    Spinner spAcademicYear, spExamGroup;

    EditText etExamDate, etPassingPercentage;

    /**
     * The standard, division, subject and exam-group adapters are cleared and refilled in place
     * after each load, while branch adapters are built fresh each time.
     */
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<AcademicYear> arrayAdapterYear;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<Subject> subjectArrayAdapter;
    ArrayAdapter<ExamGroup> examGroupArrayAdapter;
    /**
     * Rebuilt by every selectDate call and written by that call's date listener.
     */
    private Calendar myCalendar;

    /**
     * Decided once in init from the organisationStatus and branchStatus preferences. Together they
     * give four modes that control which rows are visible, which spinners get data, and how the
     * listeners derive organisationId and branchId.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;

    /**
     * Holds the last subject response; parseResponseSubjects refills it and copies it into
     * subjectArrayAdapter.
     */
    ArrayList<Subject> subjectArrayList = new ArrayList<>();

    LinearLayout llOrganisation,llBranch;

    /**
     * This lenient Gson backs the Retrofit converter, so the typed calls accept relaxed JSON
     * syntax. getOrganisationAndBranches parses its raw body with its own default Gson instead.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Logs request and response headers, not bodies, at warning level under the tag Retro.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.HEADERS);

    /**
     * With five-minute connect and read timeouts, a stalled server keeps the non-cancelable
     * progress dialog up that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Built per fragment instance from the shared base URL. The Gson converter turns bodies into
     * the model types that each RetrofitAPI method declares.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Set from the passing-marks response. The value Grade sends the user to the grade list screen
     * and any other value to the passing-marks screen.
     */
    String marksType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.xml_add_student_marks_filter,
                container, false);
        // Must exist before init runs, because init gates its first loads on connectivity.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Sets the title, loads preferences, binds widgets, seeds adapters with placeholders, starts
     * the first loads and installs every listener. getAcademicYear and getOrganisationAndBranches
     * are enqueued before arrayAdapterYear and arrayAdapterOrganization are created. This works
     * because their callbacks run on the main thread only after init has returned.
     */
    public void init() {
        getActivity().setTitle("ADD STUDENT MARKS");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        loginType = preferences.getString("loginType", "");
        isReportsAccessForClassTeachersOnly = preferences.getString("isReportsAccessForClassTeachersOnly","");
        staffId = preferences.getString("staffId","");
        String organisationStatus = preferences.getString("organisationStatus", "");
        String branchStatus = preferences.getString("branchStatus", "");

        // Only the text Yes, in any case, turns a mode on. A missing preference reads as an empty
        // string and gives false.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        // Trimmed once here, so every later request sends the same trimmed password.
        password = password.trim();

        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_medium = rootview.findViewById(R.id.sp_medium);
        sp_standard = rootview.findViewById(R.id.sp_standard);
        sp_division = rootview.findViewById(R.id.sp_division);
        sp_subject = rootview.findViewById(R.id.sp_subject);

        spExamGroup = rootview.findViewById(R.id.spExamGroup);
        spAcademicYear = rootview.findViewById(R.id.spAcademicYear);

        etExamDate = rootview.findViewById(R.id.etExamDate);
        etPassingPercentage = rootview.findViewById(R.id.etPassingPercentage);

        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);

        btn_submit = rootview.findViewById(R.id.btn_submit);

        // The placeholder standard carries this single placeholder division. Selecting that
        // standard therefore leaves the division spinner with only the placeholder division.
        ArrayList<Division> divisonArrayList = new ArrayList<>();
        divisonArrayList.add(new Division("", "Select Division"));

        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

        // Until a load replaces it, the standard spinner holds only this placeholder.
        arrayAdapterStandard.add(new Standards("","Select Standard",divisonArrayList));

        sp_standard.setAdapter(arrayAdapterStandard);
        sp_division.setAdapter(arrayAdapterDivision);

        // On a fresh fragment both ids are still empty, so the else branch runs. The first branch
        // runs only when this instance already holds a standard and division from an earlier pass;
        // it then disables both spinners and empties their adapters until a load refills them.
        if (!standardId.equals("") && !divisionId.equals("")) {
            sp_standard.setEnabled(false);
            sp_division.setEnabled(false);
            arrayAdapterStandard.clear();
            ArrayList<Division> divisonArrayList1 = new ArrayList<>();
            sp_standard.setAdapter(arrayAdapterStandard);
            arrayAdapterDivision.clear();
            arrayAdapterDivision.addAll(divisonArrayList1);
            sp_division.setAdapter(arrayAdapterDivision);
        } else {
            sp_standard.setEnabled(true);
            sp_division.setEnabled(true);
        }

        // Offline, no load starts and the academic year, organisation and branch spinners keep
        // their placeholders. In the single-organisation, single-branch mode the preset ids below
        // are not set here, though the medium listener still sets them.
        if (cd.isConnectingToInternet()) {
            getAcademicYear();

            // The first three modes fetch organisations or branches and show the matching rows.
            // Only the fourth skips the request and presets both ids.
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
                // With a single organisation and a single branch, both rows are hidden and both
                // ids take the constant 1.
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);
                organisationId = "1";
                branchId = "1";
            }
        }

        // Fixed medium list whose first entry is the placeholder. The medium listener treats any
        // entry containing Select as an empty medium, which stops further loads.
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        sp_medium.setAdapter(arrayAdapterMedium);

        // A single placeholder entry stays until getAcademicYear replaces the whole list.
        arrayAdapterYear = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterYear.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterYear.add(new AcademicYear("", "Select Academic Year"));
        spAcademicYear.setAdapter(arrayAdapterYear);

        // Both adapters start empty, so the subject and exam-group spinners show nothing until
        // getSubjects and getExamGroup return non-empty lists.
        subjectArrayAdapter = new ArrayAdapter<Subject>(getActivity(), R.layout.spinner_dropdown);
        subjectArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        examGroupArrayAdapter = new ArrayAdapter<ExamGroup>(getActivity(), R.layout.spinner_dropdown);
        examGroupArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // Only multi-organisation mode installs an organisation adapter and listener. Otherwise
        // sp_orgnization is hidden and nothing reads its selection.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

            // The placeholder organisation carries one placeholder branch. With selectable
            // branches, the branch spinner therefore shows Select Branch before the real list
            // arrives.
            ArrayList<Branch> branchArrayList = new ArrayList<>();
            branchArrayList.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Organisation", branchArrayList));
            sp_orgnization.setAdapter(arrayAdapterOrganization);
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Any organisation change clears the ids chosen after it, so choices made
                    // under another organisation cannot pass the submit checks. That includes the
                    // spinner's first selection after its adapter is set.
                    organisationId = "";
                    branchId = "";
                    medium = "";
                    standardId = "";
                    divisionId = "";
                    subjectId = "";
                    examGroupId = "";

                    // Only the exam-group and subject lists are emptied. The standard and division
                    // spinners keep their entries until the next load, even though their ids are
                    // now empty.
                    if (examGroupArrayAdapter != null) {
                        examGroupArrayAdapter.clear();
                    }

                    if (subjectArrayAdapter != null) {
                        subjectArrayAdapter.clear();
                    }
                    // The medium spinner shows the placeholder again, matching the cleared medium.
                    sp_medium.setSelection(0);

                    try {
                        // Builds a new branch adapter from the chosen organisation's nested branch
                        // list. The branch spinner's listener then sets both ids from its own
                        // selection, so they are not set here.
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            sp_branch.setAdapter(arrayAdapterBranch);
                        } else {
                            // One branch per organisation: the branch spinner has no adapter, so
                            // its listener never runs; this does what it does for this mode.
                            branchId = "1";
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                            // Class-teacher standards load only once the organisation id is
                            // non-empty.
                            if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS") && !organisationId.equals("")) {
                                getDivisionForClassteacher();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // With one organisation but several branches, the branch spinner starts with a
            // placeholder. getOrganisationAndBranches replaces it with the fetched branch list.
            if (isMultiBranch) {
                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                arrayAdapterBranch.add(new Branch("", "Select Branch"));
                sp_branch.setAdapter(arrayAdapterBranch);
            } else {
                // Single-organisation, single-branch mode has no spinner to trigger the
                // class-teacher load, so it starts here. It runs only when the preset ids were
                // set, which happens only online.
                if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")) {
                    if (!organisationId.equals("") && !branchId.equals("")) {
                        getDivisionForClassteacher();
                    }
                }
            }
        }

        // Recomputes organisationId and branchId from the spinners for the current mode. An empty
        // string is used when an item or its id is null.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                    }

                    // In class-teacher mode, once both ids are present, the standard and division
                    // lists are replaced with the teacher's own. For example, one organisation
                    // with branch id 3 gives organisationId 1 and branchId 3 and starts
                    // getDivisionForClassteacher.
                    if(isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")){
                        if(!organisationId.equals("") && !branchId.equals("")){
                            getDivisionForClassteacher();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Medium is the point where standards or subjects load. Each mode re-reads the ids it can
        // see from the spinners and keeps the others as set elsewhere. It loads only when
        // organisation, branch and medium are all non-empty.
        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        // For example, the placeholder Select Medium yields an empty medium, so
                        // nothing below loads.
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            // If a standard and division are already chosen, as after the
                            // class-teacher load, the standard list is kept and only subjects for
                            // the new medium load. Otherwise the standards for this organisation,
                            // branch and medium are fetched.
                            if (standardId.equals("") || divisionId.equals("")) {
                                getStdDetails();
                            } else {
                                getSubjects();
                            }
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        // In this mode the organisation listener has already set the branch to 1,
                        // so only the organisation id is re-read.
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (standardId.equals("") || divisionId.equals("")) {
                                getStdDetails();
                            } else {
                                getSubjects();
                            }
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        // Both ids are constants here, so only the medium decides whether anything
                        // loads.
                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (standardId.equals("") || divisionId.equals("")) {
                                getStdDetails();
                            } else {
                                getSubjects();
                            }
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        // Both spinners are read, so a medium change after a branch change uses
                        // the latest pair.
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        medium = selectedMedium != null && !selectedMedium.contains("Select") ? selectedMedium : "";

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (standardId.equals("") || divisionId.equals("")) {
                                getStdDetails();
                            } else {
                                getSubjects();
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A tap opens a date picker that writes the chosen date back into this field.
        etExamDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etExamDate);
            }
        });

        // A standard change refills the division list from that standard's divisions. It then
        // loads subjects if a medium is already set, because the subject request needs both.
        sp_standard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    Standards standard = (Standards) sp_standard.getSelectedItem();
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standard.getDivision());
                    // Setting the adapter again puts the division spinner back on its first entry.
                    sp_division.setAdapter(arrayAdapterDivision);
                    standardId = standard != null ? standard.getFld_std_id() : "";

                    if (!standardId.equals("") && !medium.equals("")) {
                        getSubjects();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only records the id; no load starts on a division change, but getExamGroup and the final
        // request send it later.
        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Division division = (Division) sp_division.getSelectedItem();
                divisionId = division != null ? division.getFld_div_id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Records the subject id and its group, which is passed to the next screen. It then loads
        // exam groups when a standard and division are set, sending the academic year id as it
        // currently stands.
        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    Subject subject = (Subject) sp_subject.getSelectedItem();
                    subjectId = subject != null ? subject.getFld_sub_id() : "";
                    subjectGroup = subject != null ? subject.getFld_sub_group() : "";

                    if (!standardId.equals("") && !divisionId.equals("")) {
                        getExamGroup();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only records the year id. The id is sent with the exam-group request and checked on
        // submit, and a year change on its own starts no load.
        spAcademicYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AcademicYear academicYear = (AcademicYear) spAcademicYear.getSelectedItem();
                academiceYrId = academicYear != null ? academicYear.getFld_Acyear_Id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Records the exam group id that the final request sends and the next screen receives.
        spExamGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ExamGroup examGroup = (ExamGroup) spExamGroup.getSelectedItem();
                examGroupId = examGroup != null ? examGroup.getFld_group_id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Checks run in form order and stop at the first gap with a toast. The organisation and
        // branch checks apply only in their multi modes, because elsewhere those ids are preset.
        // The passing percentage is checked only for being non-empty. When offline, a complete
        // form does nothing.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isMultiOrganisation && organisationId.equals(""))
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                else if (isMultiBranch && branchId.equals(""))
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                else if (academiceYrId.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                else if (medium.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                else if (standardId.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Standard.!", Toast.LENGTH_SHORT).show();
                else if (divisionId.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Division.!", Toast.LENGTH_SHORT).show();
                else if (subjectId.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Subject.!", Toast.LENGTH_SHORT).show();
                else if (examGroupId.length() == 0)
                    Toast.makeText(getActivity(), "Please Select Exam Group.!", Toast.LENGTH_SHORT).show();
                else if (etExamDate.getText().length() == 0)
                    Toast.makeText(getActivity(), "Please Select Exam Date.!", Toast.LENGTH_SHORT).show();
                else if (etPassingPercentage.getText().length() == 0)
                    Toast.makeText(getActivity(), "Please Enter Passing Percentage.!", Toast.LENGTH_SHORT).show();
                else if (cd.isConnectingToInternet()) {
                    getExamPassingMarksDetails();
                }
            }
        });
    }

    /**
     * Loads either organisations with nested branches or a flat branch list, depending on the
     * mode. The two flags are sent as the strings true or false.
     */
    public void getOrganisationAndBranches() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", userId);
        parameters.put("userName", userName);
        parameters.put("password", password);
        parameters.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        parameters.put("isMultiBranch", String.valueOf(isMultiBranch));
        parameters.put("loginType", loginType);

        Call<ResponseBody> call = apiService.getOrganisationAndBranches(parameters);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                // A local default Gson shadows the lenient field. The body is read as raw text and
                // parsed below according to the mode.
                Gson gson = new Gson();
                String result = null;
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // An OkHttp body stream can be read only once, so its text is kept in
                            // result.
                            result = response.body().string();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (result != null) {
                    // When organisations are selectable, the body is parsed as organisations with
                    // nested branches. Otherwise it is parsed as a plain branch list. An empty
                    // list keeps the placeholder entries; a body that is no such list shows the
                    // server error message.
                    try {
                        if (isMultiOrganisation) {
                            ArrayList<Organisation> organisationArrayList = gson.fromJson(result,
                                    new TypeToken<ArrayList<Organisation>>() {
                                    }.getType());
                            // Setting the adapter again selects the first organisation, and the
                            // organisation listener then resets the ids for it.
                            if (organisationArrayList != null && organisationArrayList.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            ArrayList<Branch> branchArrayList = gson.fromJson(result,
                                    new TypeToken<ArrayList<Branch>>() {
                                    }.getType());

                            if (branchArrayList != null && branchArrayList.size() > 0) {
                                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranch.addAll(branchArrayList);
                                sp_branch.setAdapter(arrayAdapterBranch);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When there is no text, for example because the call returned no body, the
                    // generic error toast is shown.
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the standards, each with its divisions, for the current organisation, branch and
     * medium, and passes the body to parseStdDetails.
     */
    private void getStdDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("userId", userId);
            parameters.put("userName", userName);
            parameters.put("password", password);
            parameters.put("branchId", branchId);
            parameters.put("medium", medium);
            parameters.put("organisationId", organisationId);

            Call<StandardsRetroResponse> call = apiService.getStandards(parameters);
            call.enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    progressDialog.dismiss();
                    try {
                        // A null body makes parseStdDetails throw inside its own try. The
                        // exception is only printed there, so no toast appears.
                        parseStdDetails(response.body());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            // Only a failure while building or enqueuing the call reaches this catch. The dialog
            // is closed so the non-cancelable dialog does not stay up.
            ex.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A non-empty list replaces every standard, the placeholder included; an empty or missing list
     * leaves the spinner as it was. Setting the adapter again returns the spinner to its first
     * standard, whose divisions the standard listener loads.
     */
    private void parseStdDetails(StandardsRetroResponse response) {

        try {
            if (response.getStanderdetails() != null) {
                if (response.getStanderdetails().size() > 0) {
                    arrayAdapterStandard.clear();
                    arrayAdapterStandard.addAll(response.getStanderdetails());
                    sp_standard.setAdapter(arrayAdapterStandard);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the academic years using only the user name and password. The response replaces the
     * placeholder, and the first year becomes the selection that the year listener records.
     */
    public void getAcademicYear() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userName", userName);
        parameters.put("password", password);

        Call<ArrayList<AcademicYear>> call = apiService.getAcademicYear(parameters);
        call.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                progressDialog.dismiss();

                try {
                    arrayAdapterYear.clear();
                    arrayAdapterYear.addAll(response.body());
                    spAcademicYear.setAdapter(arrayAdapterYear);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the subjects for the organisation, branch, medium and standard; the division is not
     * part of this request.
     */
    public void getSubjects() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("userName", userName);
            parameters.put("password", password);
            parameters.put("organisationId", organisationId);
            parameters.put("branchId", branchId);
            parameters.put("medium", medium);
            parameters.put("standardId", standardId);

            Call<ArrayList<Subject>> call = apiService.getSubjects(parameters);
            call.enqueue(new Callback<ArrayList<Subject>>() {
                @Override
                public void onResponse(Call<ArrayList<Subject>> call, Response<ArrayList<Subject>> response) {
                    // The dialog closes after parsing. parseResponseSubjects catches its own
                    // errors, so even a bad body reaches the dismiss.
                    parseResponseSubjects(response.body());
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ArrayList<Subject>> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * An empty list leaves the subject spinner untouched. It therefore keeps whatever subjects it
     * held, unless an organisation change cleared them.
     */
    private void parseResponseSubjects(ArrayList<Subject> arrayList) {
        try {
            subjectArrayList.clear();

            // The response's subjects are copied into the field, which stays a list. A null body
            // throws here and shows the generic error toast.
            subjectArrayList.addAll(arrayList);

            if (subjectArrayList.size() != 0) {
                subjectArrayAdapter.clear();
                subjectArrayAdapter.addAll(subjectArrayList);
                sp_subject.setAdapter(subjectArrayAdapter);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the exam groups for the standard, division and academic year. A non-empty list
     * replaces the current groups; an empty list or null body changes nothing and shows no
     * message.
     */
    public void getExamGroup() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("userName", userName);
            parameters.put("password", password);
            parameters.put("stdId", standardId);
            parameters.put("division", divisionId);
            parameters.put("academicYearId", academiceYrId);

            Call<ArrayList<ExamGroup>> call = apiService.getExamGroup(parameters);
            call.enqueue(new Callback<ArrayList<ExamGroup>>() {
                @Override
                public void onResponse(Call<ArrayList<ExamGroup>> call, Response<ArrayList<ExamGroup>> response) {
                    progressDialog.dismiss();
                    if (response.body() != null) {

                        if (response.body().size() > 0) {

                            examGroupArrayAdapter.clear();
                            examGroupArrayAdapter.addAll(response.body());
                            spExamGroup.setAdapter(examGroupArrayAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ExamGroup>> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the whole selection and the exam date text to get the student list and the marks type.
     * The academic year and passing percentage are not sent; the percentage goes only to the
     * passing-marks screen.
     */
    public void getExamPassingMarksDetails() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", userId);
        parameters.put("userName", userName);
        parameters.put("password", password);
        parameters.put("branchId", branchId);
        parameters.put("organisationId", organisationId);
        parameters.put("medium", medium);
        parameters.put("standardId", standardId);
        parameters.put("divisionId", divisionId);
        parameters.put("examDate", etExamDate.getText().toString());
        parameters.put("examGroupId", examGroupId);
        parameters.put("subjectId", subjectId);

        Call<PassingMarksDetails> call = apiService.getExamPassingMarksDetails(parameters);
        call.enqueue(new Callback<PassingMarksDetails>() {
            @Override
            public void onResponse(Call<PassingMarksDetails> call, Response<PassingMarksDetails> response) {
                progressDialog.dismiss();
                try {

                    if (response.body() != null) {
                        // An empty student list or a missing body is reported as exam attendance
                        // not yet added.
                        if (response.body().getStudentsList().size() > 0) {

                            // Only the first student's status is checked. Status 1 blocks the
                            // whole list with a dialog whose Ok button just closes it, and the
                            // user stays on this screen.
                            StudentAddMarks student = response.body().getStudentsList().get(0);

                            if (student.getFld_status() == 1) {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Exam Results Declared")
                                        .setMessage("You can not change marks. Please contact to Admin.!")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            } else {

                                marksType = response.body().getMarksType();

                                if (marksType.equals("Grade")) {
                                    // The grade screen gets no passing percentage, and its exam
                                    // date is passed untrimmed.
                                    Bundle bn = new Bundle();
                                    bn.putString("selectedOrganisationId", organisationId);
                                    bn.putString("selectedBranchId", branchId);
                                    bn.putString("subjectId", subjectId);
                                    bn.putString("examGroupId", examGroupId);
                                    bn.putString("examDate", etExamDate.getText().toString());
                                    bn.putString("marksType", marksType);
                                    bn.putString("subjectGroup", subjectGroup);

                                    Fragment_AddStudentMarksList fragment_addStudentMarksList = new Fragment_AddStudentMarksList();
                                    // The student list goes through a setter rather than the
                                    // bundle, so only that fragment instance holds it.
                                    fragment_addStudentMarksList.setStudentsArrayList(response.body().getStudentsList());
                                    fragment_addStudentMarksList.setArguments(bn);

                                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                                    // Staff logins use the content_home container and all others
                                    // use coordinatorLayout. Using add rather than replace keeps
                                    // this fragment and its selections underneath, and the back
                                    // stack entry brings the user back here on Back.
                                    if (loginType.equals("staff")) {
                                        ft.add(R.id.content_home, fragment_addStudentMarksList);
                                    } else {
                                        ft.add(R.id.coordinatorLayout, fragment_addStudentMarksList);
                                    }
                                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                } else {
                                    // Besides the shared keys, the passing-marks screen receives
                                    // the passing percentage exactly as typed.
                                    Bundle bn = new Bundle();
                                    bn.putString("passingPercentage", etPassingPercentage.getText().toString());
                                    bn.putString("selectedOrganisationId", organisationId);
                                    bn.putString("selectedBranchId", branchId);
                                    bn.putString("subjectId", subjectId);
                                    bn.putString("examGroupId", examGroupId);
                                    bn.putString("examDate", etExamDate.getText().toString().trim());
                                    bn.putString("marksType", marksType);
                                    bn.putString("subjectGroup", subjectGroup);

                                    Fragment_PassingMarksDetails fragment_passingMarksDetails = new Fragment_PassingMarksDetails();
                                    fragment_passingMarksDetails.setStudentsList(response.body().getStudentsList());
                                    fragment_passingMarksDetails.setArguments(bn);

                                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                                    if (loginType.equals("staff")) {
                                        ft.add(R.id.content_home, fragment_passingMarksDetails);
                                    } else {
                                        ft.add(R.id.coordinatorLayout, fragment_passingMarksDetails);
                                    }
                                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "Exam attendance is not added yet. Please fill the Attendance.!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Exam attendance is not added yet. Please fill the Attendance.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PassingMarksDetails> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a date picker at the current date, because the calendar is recreated on each call. The
     * picked date is written into the given field as dd-MM-yyyy.
     */
    public void selectDate(final EditText mEditText) {
        myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Locale.US keeps the digits ASCII whatever the device locale. Day and month are
                // padded to two digits, so day 5 of the third month gives 05-03 before the year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
                        Locale.US);

                mEditText.setText(sdf.format(myCalendar.getTime()));
            }

        };
        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Loads only the standards and divisions assigned to this staff member for the current
     * organisation and branch, and replaces both spinner lists.
     */
    public void getDivisionForClassteacher() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("userName", userName);
            parameters.put("password", password);
            parameters.put("staffId", staffId);
            parameters.put("orgId", organisationId);
            parameters.put("branchId", branchId);

            Call<ArrayList<Standards>> call = apiService.getDivisionForClassteacher(parameters);
            call.enqueue(new Callback<ArrayList<Standards>>() {

                @Override
                public void onResponse(Call<ArrayList<Standards>> call, Response<ArrayList<Standards>> response) {
                    progressDialog.dismiss();
                    if (response.body() != null) {

                        if (response.body().size() > 0) {
                            arrayAdapterStandard.clear();
                            arrayAdapterDivision.clear();

                            arrayAdapterStandard.addAll(response.body());
                            // The division list starts with the first standard's divisions. The
                            // standard listener then refills it from whichever standard is
                            // selected.
                            arrayAdapterDivision.addAll(response.body().get(0).getDivision());

                            sp_standard.setAdapter(arrayAdapterStandard);
                            sp_division.setAdapter(arrayAdapterDivision);

                            // Exactly one standard disables both spinners, so the teacher cannot
                            // pick another class; two or more leave them selectable. An empty list
                            // changes nothing.
                            if (response.body().size() == 1){
                                sp_standard.setEnabled(false);
                                sp_division.setEnabled(false);
                            }else {
                                sp_standard.setEnabled(true);
                                sp_division.setEnabled(true);
                            }
                        }

                    }else{
                        // Only a missing body gets a toast here; an empty list stays silent.
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Standards>> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }
}
