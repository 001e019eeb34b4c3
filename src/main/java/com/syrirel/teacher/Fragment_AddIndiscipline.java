/*
 * Records one indiscipline entry for a student and posts it to the server through Retrofit. The
 * selections cascade: organisations or branches load from the server according to two stored
 * flags. Branch and medium choices then fetch standards. A standard fills the division spinner
 * from its own list, a division fetches students, and the student and reason choices set IDs.
 * Fields such as organisationId, branchId, medium, standardId, studentId, admissionId and
 * reasontId carry the current choice from one listener to the next, and the submit handler reads
 * them. Each request shows a progress dialog that its callbacks dismiss.
 */
package com.syrirel.teacher;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Reasons;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.Student;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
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

public class Fragment_AddIndiscipline extends Fragment {

    View rootview;
    Spinner sp_reason;
    /**
     * Server id of the chosen reason. It stays empty until a reason is picked, and the submit
     * handler rejects only an empty value here.
     */
    String reasontId = "";
    /**
     * strDate holds today's date for the initial field text, and str_date and str_message are
     * captured only when submit is tapped. branchId and studentId start empty so the submit checks
     * fail until they are chosen.
     */
    String  admissionId, strDate, str_date, str_message, branchId = "",
            studentId = "", str_homework = "";
    Button btn_submit;
    EditText et_homework, et_date, et_message;
    private Calendar myCalendar;
    String loginType, password, userId, userName;
    Spinner sp_orgnization, sp_branch;
    LinearLayout llOrganisation, llBranch;
    /**
     * Both flags are set in init from the stored "Yes"/other strings. They decide which spinners
     * are visible and which branch of every selection listener and of the submit handler runs.
     */
    boolean isMultiOrganisation, isMultiBranch;
    Spinner sp_medium, sp_standard, sp_division, sp_student;
    /**
     * medium holds the medium spinner's display text, or "" while its placeholder is selected.
     * standardId and divisionId hold server ids, where "0" marks a placeholder entry.
     */
    String medium = "", standardId = "", divisionId = "";
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Student> arrayAdapterStudent;
    /**
     * Holds only the "Select Branch" placeholder that belongs to the placeholder organisation.
     */
    ArrayList<Branch> branchList;
    ArrayAdapter<Reasons> indisciplineArrayAdapter;
    /**
     * Buffer for reasons received from the server, cleared and refilled in parseResponseReasons
     * before being copied into the reason adapter.
     */
    ArrayList<Reasons> indisciplineArrayList = new ArrayList<>();
    /**
     * Set to "1" whenever the user has no choice of organisation, and otherwise taken from the
     * organisation spinner.
     */
    String organisationId = "";
    Class_ConnectionDetector cd;
    /**
     * Lenient mode lets the converter accept input that strict JSON parsing would reject.
     */
    Gson gson = new GsonBuilder().setLenient().create();

    /**
     * Logs full request and response bodies, but every line is passed through maskPassword first
     * so the stored password does not reach logcat. The password field is read when a line is
     * logged, not when this interceptor is built, so it picks up the value set in init.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            //This is used to debug json string in android logcat
            Log.w("Retro", maskPassword(message));
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Returns message with every plain and every URL-encoded occurrence of the password replaced
     * by "****". For example, the password "a b" is hidden both as "a b" and as its form-encoded
     * "a+b".
     */
    private String maskPassword(String message) {
        // Without this guard, an empty password would be an empty search target, and
        // String.replace would insert "****" between every character of the message.
        if (message == null || password == null || password.length() == 0) {
            return message;
        }
        String masked = message.replace(password, "****");
        try {
            // A second pass hides the password where it appears URL-encoded, as in a form-encoded
            // body. The checked exception cannot be avoided at compile time, even though UTF-8 is
            // always available.
            masked = masked.replace(URLEncoder.encode(password, "UTF-8"), "****");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return masked;
    }

    /**
     * The five-minute connect and read timeouts mean a stalled server can keep one of the
     * non-cancelable progress dialogs on screen for that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();


    /**
     * Java initialises fields in textual order, so interceptor, client, retrofit and apiService
     * must stay declared in this sequence. Moving one above what it uses would leave it reading
     * null.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();


    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before init runs, because init looks up every widget on rootview.
        rootview = inflater.inflate(R.layout.xml_add_indiscipline, container, false);
        // The connection detector is created before init, which checks connectivity before loading
        // organisations and branches.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("INDISCPLINE");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

        String organisationStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");
        // Any stored value other than "Yes", in any case and including a missing key, means a
        // single organisation or branch.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        // The password is kept both for maskPassword and for the organisation and branch request.
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");

        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_medium = rootview.findViewById(R.id.sp_medium);
        sp_standard = rootview.findViewById(R.id.sp_standard);
        sp_division = rootview.findViewById(R.id.sp_division);
        sp_student = rootview.findViewById(R.id.sp_student);
        sp_reason = rootview.findViewById(R.id.sp_reason);

        btn_submit = rootview.findViewById(R.id.btn_submit);
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        branchList = new ArrayList<>();


        et_homework = rootview.findViewById(R.id.et_homework);
        et_date = rootview.findViewById(R.id.et_date);
        et_message = rootview.findViewById(R.id.et_message);

        // Pre-fills the date field with today's date as a two-digit day, a two-digit month and a
        // four-digit year, separated by dashes. That is the same format selectDate writes.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        strDate = df.format(c.getTime());
        et_date.setText(strDate);


        // TYPE_NULL stops the soft keyboard from appearing, so the date can change only through
        // the picker opened by the click listener.
        et_date.setInputType(InputType.TYPE_NULL);
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(et_date);
            }
        });

        // Every mode requests organisations and branches, but only the flag combination decides
        // what the response fills. With neither flag set, both ids are fixed to "1" first, and the
        // response changes no spinner, since parsing handles only the multi cases. When offline,
        // nothing is requested and the visibility is left as laid out.
        if (cd.isConnectingToInternet()) {
            if (isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.VISIBLE);
            }
            else if (isMultiOrganisation && !isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.GONE);
            }
            else if (!isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.VISIBLE);
            }
            else if (!isMultiOrganisation && !isMultiBranch) {
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);
                organisationId = "1";
                branchId = "1";
                getOrganisationAndBranches();
            }
        }

        // The placeholder organisation carries a branch list holding only "Select Branch". Until
        // the server list arrives, choosing it gives an empty organisationId and, in multi-branch
        // mode, an empty branchId.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            branchList.add(new Branch("", "Select Branch"));
                arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchList));
                sp_orgnization.setAdapter(arrayAdapterOrganization);
            // In multi-branch mode, each organisation choice rebuilds the branch spinner from that
            // organisation's own branches, so no extra request is made. An organisation with
            // exactly one branch sets branchId to "1".
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (isMultiBranch) {
                            Organisation org = (Organisation) sp_orgnization.getSelectedItem();
                            // The placeholder organisation has an empty id, so selecting it leaves
                            // organisationId "" and the submit check stops.
                            organisationId = (org != null && org.getFld_id() != null) ? org.getFld_id() : "";
                            ArrayAdapter<Branch> arrayAdapterBranches = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranches.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranches.addAll(org.getBranch());
                            sp_branch.setAdapter(arrayAdapterBranches);

                            if(org.getBranch().size() == 1){
                                branchId = "1";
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
        } else if (isMultiBranch) {
            // With only branches to choose, the spinner shows a placeholder with an empty id until
            // the branch list from getOrganisationAndBranches replaces this adapter.
            ArrayAdapter<Branch> arrayAdapterBranches = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranches.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranches.add(new Branch("", "Select Branch"));
            sp_branch.setAdapter(arrayAdapterBranches);

        }

        // The medium list is fixed. The first entry contains "Select", which every listener maps
        // to an empty medium, so no standards are requested for it.
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        sp_medium.setAdapter(arrayAdapterMedium);

        // The placeholder standard carries this one-item division list. Selecting it fills the
        // division spinner with "Select Division", whose id "0" the division listener ignores.
        ArrayList<Division> divisiions = new ArrayList<>();
        divisiions.add(new Division("0", "Select Division"));


       arrayAdapterStandard = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("0", "Select Standard", divisiions));

        arrayAdapterDivision = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

       ArrayList<Student> studentArrayList = new ArrayList<>();
        arrayAdapterStudent = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        // The placeholder student has ids "0", which the submit check treats as no student chosen.
        arrayAdapterStudent.add(new Student("0", "0", "Select Student"));
        sp_student.setAdapter(arrayAdapterStudent);

        sp_standard.setAdapter(arrayAdapterStandard);

       sp_division.setAdapter(arrayAdapterDivision);

        // The reason adapter is attached to its spinner only after the server list arrives. Until
        // then, reasontId stays "" and submit is refused. The reasons are requested whether or not
        // the device is online.
        indisciplineArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        indisciplineArrayList.add(new Reasons("0", "Select  Reseons"));
        indisciplineArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        getReasons();


        // A branch choice recomputes organisationId, branchId and medium for the current mode.
        // Standards are fetched only when every value the mode needs is non-empty. For example,
        // with one organisation and several branches, a real branch plus "English" calls
        // getStdDetails with organisation "1".
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        medium = (String) sp_medium.getSelectedItem();
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;

                        if (!branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        medium = (String) sp_medium.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;

                        if (!organisationId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        medium = (String) sp_medium.getSelectedItem();
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;

                        if(!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        medium = (String) sp_medium.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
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

        // The medium listener mirrors the branch listener, so changing either one reloads
        // standards once the other required values are set.
        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Unlike the branch listener, this branch does not set organisationId.
                    // Standards load only if organisationId is already non-empty, as it is after
                    // the branch listener has set it to "1".
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        medium = (String) sp_medium.getSelectedItem();
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        medium = (String) sp_medium.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        medium = (String) sp_medium.getSelectedItem();
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;
                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        medium = (String) sp_medium.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        medium = (medium == null || medium.contains("Select")) ? "" : medium;

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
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


        // A standard choice fills divisions from the standard object itself, without a network
        // call.
        sp_standard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Standards standard = (Standards) sp_standard.getSelectedItem();

                    // The adapter is cleared first so divisions of the previously chosen standard
                    // do not remain beside the new ones.
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standard.getDivision());
                    sp_division.setAdapter(arrayAdapterDivision);

                    standardId = (standard != null) ? standard.getFld_std_id() : "0";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Students are fetched only for a real division: a non-null id that is not blank and not
        // "0". This skips the "Select Division" placeholder.
        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Division div = (Division) sp_division.getSelectedItem();
                    divisionId = (div != null) ? div.getFld_div_id() : "0";
                    if (divisionId != null && divisionId.trim().length() > 0 && !divisionId.trim().equalsIgnoreCase("0")) {
                        getStudents();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_student.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Student stud = (Student) sp_student.getSelectedItem();
                    // The placeholder student yields "0" for both ids. admissionId is sent with
                    // the record but is not checked by submit.
                    studentId = (stud != null) ? stud.getFld_Stud_Id() : "0";
                    admissionId = (stud != null) ? stud.getFld_Adm_Id() : "0";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Reasons indis = (Reasons) sp_reason.getSelectedItem();
                    // The reason placeholder added in parseResponseReasons has an empty id, so
                    // selecting it makes submit report that no reason was chosen.
                    reasontId = (indis != null) ? indis.getFld_rea_Id() : "0";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Submit first re-reads the organisation and branch from their spinners according to the
        // mode. It then checks, in order, organisation, branch, medium, standard, message, date,
        // reason and student, and shows a toast for the first failure only. The division has no
        // check of its own.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                str_date = et_date.getText().toString();
                str_message = et_message.getText().toString();

                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                    organisationId = (organisation != null) ? organisation.getFld_id() : "";

                    if (isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = (branch != null) ? branch.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }
                } else {
                    if (isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = (branch != null) ? branch.getFld_branch_id() : "";
                    } else {
                        organisationId = "1";
                        branchId = "1";
                    }
                }
                // Organisation and branch are checked only in the modes where the user chooses
                // them. In the other modes, the ids were just fixed to "1".
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.", Toast.LENGTH_SHORT).show();
                } else if (medium.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Medium.", Toast.LENGTH_SHORT).show();
                } else if (standardId.length() == 0 || standardId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Standard", Toast.LENGTH_SHORT).show();
                } else if (et_message.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Message.", Toast.LENGTH_SHORT).show();
                } else if (et_date.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Date.", Toast.LENGTH_SHORT).show();
                }  else if (reasontId.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Reseons.", Toast.LENGTH_SHORT).show();
                } else if (studentId.length() == 0 || studentId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Student.", Toast.LENGTH_SHORT).show();
                } else {
                    // The request is sent only when every check above has passed. It reads the
                    // shared fields set by the listeners and the text captured at the top of this
                    // handler.
                    insert_indiscpline_details();
                }

            }
        });
    }

    /**
     * Fetches the list of indiscipline reasons behind a non-cancelable dialog. The list is handed
     * to parseResponseReasons, which builds the reason spinner.
     */
    public void getReasons() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            Call<ArrayList<Reasons>> call = apiService.getReasons();
            call.enqueue(new Callback<ArrayList<Reasons>>() {
                @Override
                public void onResponse(Call<ArrayList<Reasons>> call, Response<ArrayList<Reasons>> response) {
                    // A missing body, as on an HTTP error status, makes ArrayList.addAll throw
                    // inside parseResponseReasons, whose catch shows a toast. The dialog is still
                    // dismissed on the next line.
                    parseResponseReasons(response.body());
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<ArrayList<Reasons>> call, Throwable t) {
                    dialog.dismiss();
                    // Once the fragment is detached, getActivity returns null, so the toast is
                    // skipped.
                    if (getActivity() == null) return;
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
     * Copies the reasons into the buffer and, only when there is at least one, adds an empty-id
     * placeholder first and attaches the adapter. An empty list leaves the spinner without an
     * adapter, so reasontId stays "" and submit is refused.
     */
    private void parseResponseReasons(ArrayList<Reasons> indisReseons) {
        try {
               indisciplineArrayList.clear();
            indisciplineArrayList.addAll(indisReseons);
            if (indisciplineArrayList.size() > 0 && indisciplineArrayList != null) {
                indisciplineArrayAdapter.add(new Reasons("","Select Reasons"));
                indisciplineArrayAdapter.addAll(indisciplineArrayList);
                sp_reason.setAdapter(indisciplineArrayAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the chosen reason, date, message, student ids and the logged-in staff id. Only a body
     * exactly equal to "success" counts as saved. On success the fragment leaves the screen;
     * otherwise an error toast is shown and the form is kept.
     */
    public void insert_indiscpline_details() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("reasonId", reasontId);
            params.put("indisciplineDate", str_date);
            params.put("indisciplineMessage", str_message);
            params.put("studId", studentId);
            params.put("admissionId", admissionId);
            params.put("staffId", userId);

            Call<String> call = apiService.addIndiscpline(params);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    // Comparing with the literal first also handles a null body, which lands in
                    // the error branch.
                    if ("success".equals(response.body())) {
                        Toast.makeText(getActivity(), "Record Submitted successfully.!", Toast.LENGTH_SHORT).show();
                        // Popping the back stack returns to the previous screen after a successful
                        // save.
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), "Error Occurred While Submitting Record.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\\nPlease Try Later.!\"", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the stored login details and both mode flags. The raw body is parsed according to the
     * mode, so the same request serves every flag combination.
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

        Call<ResponseBody> call = apiService.getOrganisationAndBranches(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                if (getActivity() == null) return;

                Gson gson = new Gson();
                String resp = null;
                try {
                    // The body is read once into a string, because an OkHttp response body can be
                    // consumed only once. A read failure leaves resp null, which leads to the
                    // error toast.
                    resp = (response != null && response.body() != null) ? response.body().string() : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resp != null) {
                    try {
                        // When several organisations are allowed, the body is parsed as
                        // organisations, each carrying its branches. The organisation listener
                        // then feeds those branches into the branch spinner, so this path never
                        // builds the branch spinner directly.
                        if (isMultiOrganisation) {
                            Type type = new TypeToken<ArrayList<Organisation>>() {
                            }.getType();
                            ArrayList<Organisation> orgList = gson.fromJson(resp, type);
                            // A null or empty list leaves the placeholder organisation in place,
                            // so submit keeps asking for an organisation.
                            if (orgList != null && orgList.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(orgList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            Type type = new TypeToken<ArrayList<Branch>>() {
                            }.getType();
                            // This local list shadows the branchList field, which keeps only the
                            // placeholder branch.
                            ArrayList<Branch> branchList = gson.fromJson(resp, type);
                            if (branchList != null && branchList.size() > 0) {
                                ArrayAdapter<Branch> arrayAdapterBranches = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranches.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranches.addAll(branchList);
                                sp_branch.setAdapter(arrayAdapterBranches);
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
                dialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the standards for the current branch, medium and organisation. Each standard
     * carries its own divisions, which the standard listener later uses.
     */
    private void getStdDetails() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("branchId", branchId);
            params.put("medium", medium);
            params.put("organisationId", organisationId);

            Call<StandardsRetroResponse> call = apiService.getStandards(params);
            call.enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    dialog.dismiss();
                    try {
                        // A null body makes parseStdDetails throw inside its own try block, which
                        // only logs the error, so nothing is shown to the user in that case.
                        parseStdDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() == null) return;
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
     * Replaces the standard spinner's items only when the response holds at least one standard. An
     * empty list leaves the previous standards, or the placeholder, in place.
     */
    private void parseStdDetails(StandardsRetroResponse stdRes) {
        try {
            if (stdRes.getStanderdetails() != null && stdRes.getStanderdetails().size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(stdRes.getStanderdetails());
                sp_standard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the students of the chosen division for the logged-in user, and hands the list to
     * parseStudentDetails.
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
            params.put("division", divisionId);

            Call<ArrayList<Student>> call = apiService.getStudents(params);
            call.enqueue(new Callback<ArrayList<Student>>() {
                @Override
                public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                    dialog.dismiss();
                    try {
                        parseStudentDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() == null) return;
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
     * The list always restarts with the "0" placeholder. The adapter is already attached from
     * init, and ArrayAdapter's clear and add refresh the spinner, so an empty response leaves only
     * the placeholder, and studentId stays "0" until a real student is picked.
     */
    private void parseStudentDetails(ArrayList<Student> studentList) {
        try {
            arrayAdapterStudent.clear();
            arrayAdapterStudent.add(new Student("0", "0", "Select Student"));
            if (studentList != null && studentList.size() > 0) {
                arrayAdapterStudent.addAll(studentList);
                sp_student.setAdapter(arrayAdapterStudent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker and writes the chosen date into mEditText in the same day-month-year
     * format used at start-up. DatePicker's zero-based month matches Calendar.MONTH, so it is
     * stored without adjustment.
     */
    public void selectDate(final EditText mEditText) {
        // A fresh Calendar on each call makes the picker open on today's date rather than on the
        // date already in the field.
        myCalendar = Calendar.getInstance();
        DatePickerDialog dateDialogue = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar
                .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dateDialogue.show();
    }

}
