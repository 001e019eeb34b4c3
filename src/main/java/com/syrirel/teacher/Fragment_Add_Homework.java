/*
 * Drives a screen where a staff user assigns homework to a class by picking organisation, branch,
 * medium, standard, division and subject in chained spinners, typing the homework text and posting
 * it to the server. init reads the user's flags and credentials from shared preferences, wires
 * every spinner listener and starts getOrganisationAndBranches. Each selection writes its id into
 * a shared string field and may start the next lookup: branch or medium leads to getStdDetails,
 * and standard leads to getSubjects. The submit button re-reads the organisation and branch
 * choice, validates the fields in a fixed order and calls insert_homework_details. init must run
 * only after rootview is inflated, because it looks up every view from it.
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
import com.syrirel.model.Subject;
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
 * Selection state is kept in plain string fields that the listeners write and the network methods
 * read, so a request always uses whatever was last selected. An empty string or "0" means nothing
 * is chosen yet, and "1" is the fixed id used when the user has only one organisation or one
 * branch.
 */
public class Fragment_Add_Homework extends Fragment {
    View rootview;
    Class_ConnectionDetector cd;
    Spinner sp_orgnization,sp_branch,sp_medium,sp_standard,sp_division,sp_subject;
    String loginType;
    Button btn_submit;
    LinearLayout llOrganisation, llBranch;
    ArrayList<Branch> branchList;
    EditText et_homework;

    //String
    String organisationId = "", branchId = "", studentId = "", str_homework = "",subjectId="";
    /**
     * Set in init from the preference values "Yes"/other. Together the two flags pick one of four
     * modes, and every listener and the submit handler branch on that same mode.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    String userId, userName, password;
    /**
     * medium holds the chosen spinner text, or "" while the "Select Medium" entry is shown.
     * standardId and divisionId hold the ids of the selected items, where "0" marks a placeholder.
     */
    String medium = "",standardId="",divisionId="";
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<Student> arrayAdapterStudent;
    /**
     * Receives the latest subjects response in parseResponseSubjects before it is copied into
     * subjectArrayAdapter.
     */
    ArrayList<Subject> subjectArrayList = new ArrayList<>();
    ArrayAdapter<Subject> subjectArrayAdapter;

    /**
     * Lenient parsing lets the converter accept JSON that strict Gson would reject; this instance
     * is handed to the Retrofit converter below.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * Logs every request and response line, bodies included, under the "Retro" tag. Each line is
     * passed through maskPassword first because getOrganisationAndBranches sends the stored
     * password as a request parameter.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", maskPassword(message));
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    //hide password values in logged requests
    private static String maskPassword(String message) {
        // Null log lines are passed through unchanged, because calling replaceAll on null would
        // throw.
        if (message == null) {
            return null;
        }
        // Two case-insensitive patterns keep the key through group $1 and replace only the value:
        // a form field such as "userName=a&password=abc&x=1" becomes
        // "userName=a&password=****&x=1", stopping at '&' or whitespace. A JSON field such as
        // "password" : "abc" becomes "password" : "****", stopping at the closing quote.
        return message
                .replaceAll("(?i)(password=)[^&\\s]*", "$1****")
                .replaceAll("(?i)(\"password\"\\s*:\\s*\")[^\"]*", "$1****");
    }

    // add interceptor to the client
    //set connection timeout
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Built once per fragment instance at field initialisation on top of the client above, which
     * has five-minute connect and read timeouts and the masking logger. Class_Global.BASE_URL is
     * the root for every call made through apiService.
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
        // The view must be inflated before init runs, because init finds every spinner, button and
        // layout through rootview.
        rootview = inflater.inflate(R.layout.xml_add_homework, container, false);
        // Created before init because init checks connectivity with it before starting the first
        // request.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Reads the stored flags and credentials, finds the views and starts the organisation/branch
     * request when online. It then fills each spinner with a placeholder entry and attaches
     * listeners that chain the later requests. If there is no connection, no request is made and
     * the layout visibility is left as inflated, so the spinners show only their placeholders.
     */
    public void init() {
        //set title bar text
        getActivity().setTitle("ASSIGN HOMEWORK");

        //get values from shared preferences
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        String organisationStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");
        // Only a case-insensitive "Yes" turns a mode on. A missing key gives "", which leaves the
        // flag false.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes") ? true : false;
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true : false;
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        // Kept only so getOrganisationAndBranches can send it with the user id and name.
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");

        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_medium = rootview.findViewById(R.id.sp_medium);
        sp_standard = rootview.findViewById(R.id.sp_standard);
        sp_division = rootview.findViewById(R.id.sp_division);
        sp_subject = rootview.findViewById(R.id.sp_subject);
        btn_submit=rootview.findViewById(R.id.btn_submit);
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        // Starts empty and is filled below with a single placeholder branch owned by the
        // placeholder organisation.
        branchList = new ArrayList<>();

        //edit text
        et_homework = rootview.findViewById(R.id.et_homework);

        //check for multi organisation and multi branch
        if (cd.isConnectingToInternet()) {
            // Every online mode starts getOrganisationAndBranches; the mode only decides which of
            // the organisation and branch rows stay visible.
            if (isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                //show multi organisation layout
                llOrganisation.setVisibility(View.VISIBLE);
                //show multi branch layout
                llBranch.setVisibility(View.VISIBLE);
            } else if (isMultiOrganisation && !isMultiBranch) {
                getOrganisationAndBranches();
                //show multi organisation layout
                llOrganisation.setVisibility(View.VISIBLE);
                //hide multi branch layout
                llBranch.setVisibility(View.GONE);
            } else if (!isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                //hide multi organisation layout
                llOrganisation.setVisibility(View.GONE);
                //show multi branch layout
                llBranch.setVisibility(View.VISIBLE);
            } else if (!isMultiOrganisation && !isMultiBranch) {
                //hide multi organisation layout
                llOrganisation.setVisibility(View.GONE);
                //hide multi branch layout
                llBranch.setVisibility(View.GONE);
                //set default organisation and branch Id
                organisationId = "1";
                branchId = "1";
                // In this mode neither multi flag is set, so onResponse parses nothing and the
                // spinners keep their placeholders. Only a missing body produces a toast.
                getOrganisationAndBranches();
            }
        }

        //for Multi Organisation Value
        if (isMultiOrganisation) {
            // The placeholder organisation has an empty id and carries the placeholder branch
            // list. Selecting it therefore shows "Select Branch" and fails the submit check until
            // the server list replaces it.
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            branchList.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchList));
            sp_orgnization.setAdapter(arrayAdapterOrganization);

            // Acts only in multi-branch mode. It copies the selected organisation's branch list
            // into a new adapter for the branch spinner, which triggers the branch listener. When
            // the organisation has exactly one branch, branchId is forced to "1".
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    try {
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            // A missing organisation or id gives "", which the later checks treat
                            // as nothing selected.
                            organisationId = organisation!=null && organisation.getFld_id()!=null?organisation.getFld_id():"";
                            //fill branch spinner with the selected organisation's branches
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            sp_branch.setAdapter(arrayAdapterBranch);
                            if (organisation.getBranch().size() == 1) {
                                branchId = "1";
                            }
                        }
                    }catch (Exception ex){ex.printStackTrace();}
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            //for selecting Branch only
            if (isMultiBranch) {
                // In branch-only mode the branch spinner starts with one placeholder whose id is
                // empty. getOrganisationAndBranches replaces it with the server list.
                ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                arrayAdapterBranch.add(new Branch("", "Select Branch"));
                sp_branch.setAdapter(arrayAdapterBranch);
            }
        }

        //add value for medium
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        // The first entry contains "Select", so every listener maps it to an empty medium and no
        // standards request is sent until a real medium is chosen.
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        sp_medium.setAdapter(arrayAdapterMedium);

        // The placeholder standard carries its own one-item division list with id "0". Its first
        // selection fills the division spinner with "Select Division" and skips getSubjects,
        // because its id is "0".
        ArrayList<Division> divisionList = new ArrayList<>();
        divisionList.add(new Division("0", "Select Division"));
        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("0","Select Standard",divisionList));
        // Left empty here and refilled from the selected standard's division list each time the
        // standard changes.
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);
        sp_standard.setAdapter(arrayAdapterStandard);
        sp_division.setAdapter(arrayAdapterDivision);

        //create subject array adapter
        subjectArrayAdapter=new ArrayAdapter<Subject>(getActivity(), R.layout.spinner_dropdown);
        // Not attached to sp_subject yet; parseResponseSubjects attaches it once a non-empty
        // subject list arrives.
        subjectArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        //spinner listeners
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Fires on user choice and also whenever a new adapter is set on sp_branch. For the
            // current mode it re-derives organisationId, branchId and medium from the spinners.
            // getStdDetails is called only when every value that mode needs is non-empty, so a
            // placeholder branch with id "" or "Select Medium" stops the request.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    //check for multi organisation and branch variable
                    if (!isMultiOrganisation && isMultiBranch) {
                        // Branch-only mode fixes the organisation to "1". The medium listener
                        // depends on this assignment, because its check needs organisationId
                        // non-empty and it never sets it.
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                        // "Select Medium" or a null selection gives "". Any real entry, such as
                        // "Marathi", is kept as its display text and sent as-is.
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        if (!branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        // Organisation-only mode has no branch choice, so the branch id is pinned
                        // to "1".
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        organisationId = organisation!=null && organisation.getFld_id()!=null?organisation.getFld_id():"";
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        if (!organisationId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        organisationId = organisation!=null && organisation.getFld_id()!=null?organisation.getFld_id():"";
                        branchId = branch!=null && branch.getFld_branch_id()!=null?branch.getFld_branch_id():"";
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                }catch (Exception ex){ex.printStackTrace();}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Mirrors the branch listener so that picking the medium first or the branch first both
        // end in one getStdDetails call once the last required value is set. Each change of either
        // spinner reloads the standards.
        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    //check for multi organisation and branch variable
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        branchId = branch!=null && branch.getFld_branch_id()!=null?branch.getFld_branch_id():"";
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        // In branch-only mode this also requires organisationId, which only the
                        // branch listener sets to "1". The request therefore waits until the
                        // branch listener has fired at least once.
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        organisationId = organisation!=null && organisation.getFld_id()!=null?organisation.getFld_id():"";
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        if (!medium.equals("")) {
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String mediumValue = (String) sp_medium.getSelectedItem();
                        organisationId = organisation!=null && organisation.getFld_id()!=null?organisation.getFld_id():"";
                        branchId = branch!=null && branch.getFld_branch_id()!=null?branch.getFld_branch_id():"";
                        medium = mediumValue == null || mediumValue.contains("Select") ? "" : mediumValue;
                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            getStdDetails();
                        }
                    }
                }catch (Exception ex){ex.printStackTrace();}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Refills the division spinner from the selected standard's own division list, with no
        // server call, and records standardId. Subjects are requested only for a real standard: a
        // blank id or the placeholder "0" skips getSubjects.
        sp_standard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    //get standards associated division and add them to list
                    Standards standards=(Standards)sp_standard.getSelectedItem();
                    // Clearing first keeps the divisions of the previously selected standard from
                    // piling up in the shared adapter.
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standards.getDivision());
                    sp_division.setAdapter(arrayAdapterDivision);
                    // A null selection gives "0", the same value as the placeholder, so no
                    // subjects are requested for it.
                    standardId=standards!=null?standards.getFld_std_id():"0";
                    //get subject if anny standard is selected
                    if (standardId!=null&&standardId.trim().length()>0&&!standardId.trim().equalsIgnoreCase("0")){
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

        // Records the selected division id, or "0" when nothing is selected. The submit handler
        // does not check divisionId, so whatever it holds is sent as divId.
        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    //get selected division Id
                    Division division=(Division)sp_division.getSelectedItem();
                    divisionId=division!=null?division.getFld_div_id():"0";
                    if (divisionId!=null&&divisionId.trim().length()>0&&!divisionId.trim().equalsIgnoreCase("0")){}
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Records the selected subject id, or "0" when nothing is selected. Like the division,
        // subjectId is sent as subId without a check at submit.
        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    //get selected subject Id
                    Subject subject=(Subject)sp_subject.getSelectedItem();
                    subjectId=subject!=null?subject.getFld_sub_id():"0";
                    if (subjectId!=null&&subjectId.trim().length()>0&&!subjectId.trim().equalsIgnoreCase("0")){}
                } catch (Exception ex) {ex.printStackTrace();}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        //submit button click listener
        btn_submit.setOnClickListener(new View.OnClickListener() {
            // Re-reads organisation and branch from the spinners at click time, so the sent ids
            // match what is on screen even if no listener ran since the last change. Medium and
            // standard are taken from the fields the listeners set. The checks run in the order
            // organisation, branch, medium, standard, homework text; the first one that fails
            // shows its toast and nothing is sent.
            @Override
            public void onClick(View v) {
                //get homework text
                str_homework=et_homework.getText().toString();
                //get values for organisation and branch Id if they are not present
                if (isMultiOrganisation) {
                    // Unlike the listeners, this reads getFld_id() without a null check, and
                    // branchId is pinned to "1" when there is no branch choice.
                    Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                    organisationId = organisation != null ? organisation.getFld_id() : "";
                    if (isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }
                } else {
                    if (isMultiBranch) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        organisationId = "1";
                        branchId = "1";
                    }
                }
                //validate data and submit homework
                if (isMultiOrganisation && organisationId.equals("")){
                    Toast.makeText(getActivity(),"Please Select Organisation Name.!",Toast.LENGTH_SHORT).show();
                }
                else if (isMultiBranch && branchId.equals("")){
                    Toast.makeText(getActivity(),"Please Select Branch.",Toast.LENGTH_SHORT).show();
                }
                else if (medium.length()==0){
                    Toast.makeText(getActivity(),"Please Select Medium.",Toast.LENGTH_SHORT).show();
                }
                else if (standardId.length()==0 || standardId.equals("0")){
                    Toast.makeText(getActivity(),"Please Select Standard",Toast.LENGTH_SHORT).show();
                }
                else if (et_homework.length()==0){
                    // Checks the field's current length rather than str_homework. Both were taken
                    // from the same text just above, so they agree.
                    Toast.makeText(getActivity(),"Please Enter Homework.",Toast.LENGTH_SHORT).show();
                }
                else {
                    // Reached only when every check above passes, with str_homework already
                    // holding the entered text.
                    insert_homework_details();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog and asks the server for the subjects of the current
     * organisation, branch, medium and standard. The result is handed to parseResponseSubjects. If
     * building or enqueuing the call throws, the catch closes the dialog so the screen is not left
     * blocked.
     */
    public void getSubjects(){
        //show loading screen
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("organisationId", organisationId);
            params.put("branchId", branchId);
            params.put("medium", medium);
            params.put("standardId", standardId);
            apiService.getSubjects(params).enqueue(new Callback<ArrayList<Subject>>() {
                @Override
                public void onResponse(Call<ArrayList<Subject>> call, Response<ArrayList<Subject>> response) {
                    // Parsing runs before the dialog is dismissed. A null body from an error
                    // response is handled by the catch in parseResponseSubjects.
                    parseResponseSubjects(response.body());
                    progress.dismiss();
                }

                @Override
                public void onFailure(Call<ArrayList<Subject>> call, Throwable t) {
                    progress.dismiss();
                    // The callback can arrive after the fragment is detached. With no activity
                    // there is no context for the toast, so it returns after closing the dialog.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            if(progress.isShowing()){
                progress.dismiss();
            }
        }
    }

    //parse subjects response
    private void parseResponseSubjects(ArrayList<Subject> subjectArrayList){
        try{
            this.subjectArrayList.clear();
            // A null response list makes ArrayList.addAll throw, and the catch below turns that
            // into a toast.
            this.subjectArrayList.addAll(subjectArrayList);
            // An empty response leaves the adapter untouched, so the spinner keeps the subjects of
            // the previously selected standard.
            if (this.subjectArrayList.size()!=0){
                subjectArrayAdapter.clear();
                subjectArrayAdapter.addAll(this.subjectArrayList);
                sp_subject.setAdapter(subjectArrayAdapter);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the full selection, the homework text and the logged-in user's id as staffId. The
     * server's plain-string reply decides the outcome: exactly "success" shows a confirmation and
     * pops this fragment off the back stack, returning to the previous screen. Any other reply
     * shows an error toast and keeps the screen.
     */
    public void insert_homework_details() {
        //show loading screen
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();
        try{
            HashMap<String,String> params=new HashMap<>();
            params.put("organisationId", organisationId);
            params.put("staffId", userId);
            params.put("branchId", branchId);
            params.put("medium", medium);
            params.put("standardId", standardId);
            params.put("divId", divisionId);
            params.put("subId", subjectId);
            params.put("homework", str_homework);

            apiService.addHomeWork(params).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progress.dismiss();
                    if (getActivity() == null) return;
                    // The constant is on the left so a null body counts as failure instead of
                    // throwing.
                    if ("success".equals(response.body())){
                        Toast.makeText(getActivity(), "HomeWork Submitted successfully.!", Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    }
                    else{
                        Toast.makeText(getActivity(), "Error Occurred While Submitting Notice.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progress.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception ex){
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //Call to get organisations and Branches
    public void getOrganisationAndBranches() {
        //show loading screen
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();

        //call method to get organization and branches
        HashMap<String,String> params=new HashMap<>();
        // Sends the stored login details with the mode flags. String.valueOf turns them into
        // "true"/"false", and the mode decides how the reply is parsed.
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        params.put("isMultiBranch", String.valueOf(isMultiBranch));
        params.put("loginType", loginType);

        // Read as a raw body because its JSON shape depends on the mode: a list of organisations
        // when multi-organisation, otherwise a list of branches. Each is parsed by hand with a
        // TypeToken for the matching list type.
        apiService.getOrganisationAndBranches(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progress.dismiss();
                // Adapters and toasts need the activity, so a reply that arrives after detach is
                // dropped once the dialog is closed.
                if (getActivity() == null) return;
                //parse response
                Gson gson=new Gson();
                String jsonResponse=null;
                // The body can be read only once, so it is read into a string here. A missing body
                // or a read failure leaves null, which leads to the error toast below.
                try{jsonResponse=response!=null&&response.body()!=null?response.body().string():null;}catch (Exception e){e.printStackTrace();}
                if (jsonResponse!=null){
                    try {
                        if (isMultiOrganisation) {
                            ArrayList<Organisation> organisationArrayList = gson.fromJson(jsonResponse, new TypeToken<ArrayList<Organisation>>() {}.getType());
                            // An empty or unparsable list keeps the placeholder organisation in
                            // place.
                            if (organisationArrayList != null && organisationArrayList.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                // Setting the adapter re-selects the first organisation. That
                                // fires the organisation listener, which fills the branch spinner
                                // from this organisation's branches.
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else {
                            if (isMultiBranch) {
                                //add received branches to Branch Adapter
                                ArrayList<Branch> branchArrayList = gson.fromJson(jsonResponse, new TypeToken<ArrayList<Branch>>() {}.getType());

                                if(branchArrayList!=null && branchArrayList.size()>0){
                                    ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                    arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                    arrayAdapterBranch.addAll(branchArrayList);
                                    // The new adapter triggers the branch listener for the first
                                    // branch, which requests standards if a medium is already
                                    // chosen.
                                    sp_branch.setAdapter(arrayAdapterBranch);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }
                else{Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();}
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the standards for the current branch, medium and organisation under a
     * non-cancelable progress dialog. The response goes to parseStdDetails, which fills the
     * standard spinner. If building the call throws, the catch only closes the dialog.
     */
    private void getStdDetails(){
        //show loading screen
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();
        //call retrofit for standards
        try{
            HashMap<String, String> params = new HashMap<>();
            params.put("branchId", branchId);
            params.put("medium", medium);
            params.put("organisationId", organisationId);
            apiService.getStandards(params).enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    progress.dismiss();
                    try {
                        // A null body does not reach this catch: parseStdDetails catches its own
                        // exception, so the standards simply stay as they were and no toast is
                        // shown.
                        parseStdDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    progress.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            if(progress.isShowing()){
                progress.dismiss();
            }
        }
    }

    /**
     * Replaces the standards only when the server returns at least one, otherwise the current list
     * stays. Setting the adapter re-selects the first standard. That fires the standard listener,
     * which fills the divisions and requests that standard's subjects.
     */
    private void parseStdDetails(StandardsRetroResponse response){
        try{
            if (response.getStanderdetails()!=null && response.getStanderdetails().size()>0){
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(response.getStanderdetails());
                sp_standard.setAdapter(arrayAdapterStandard);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
}
