/*
 * Builds the filter form for the student fee outstanding report, fetches the report once the form
 * is valid, and opens the result in a new fragment. init reads the saved login and the
 * multi-organisation and multi-branch flags from shared preferences, starts the academic year and
 * organisation/branch requests, and attaches a listener to each spinner. The listeners copy each
 * choice into string fields, where an empty string means nothing is chosen. A change of branch or
 * medium reloads the standard list through getStdDetails and parseStdDetails. The submit button
 * checks those fields in a fixed order and only then calls
 * getDivisionwiseStudentFeeOutstandingReport, whose non-empty result is shown by
 * Fragment_StudentOutstandingReport.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AcademicYear;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.StudentOutstanding;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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
 * Uses the framework Fragment and its getFragmentManager, so the report fragment it opens goes
 * into the same fragment manager as this form.
 */
public class Fragment_StudentOutstandingFilter extends Fragment {

    View rootview;
    Spinner spOrgnization, spBranch, spMedium, spStandard, spDivision, spFeesPeriod,spAcademicyear,spFeesMode;
    Button btn_submit;
    LinearLayout llOrganisation, llBranch;
    RadioButton radioFine, radioWithoutFine;
    CheckBox checkboxRegular, checkboxBus,checkboxRegBus;

    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<String> arrayAdapterMedium, arrayAdapterFeesPeriod, arrayAdapterFeeMode;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<AcademicYear> arrayAdapterAcademicYear;

    /**
     * Ids sent with the requests. An empty string marks a missing choice, which submit rejects.
     * "1" is the fixed id used when the login has a single organisation or a single branch.
     */
    String userId, userName, password, organisationId = "", branchId = "";
    /**
     * Filled by the spinner listeners. Rows whose text contains "Select" become an empty string,
     * but the placeholder standard and division carry the id "0" instead.
     */
    String medium = "", standardId = "", divisionId = "", feesPeriod = "", academicYrId = "", feesMode = "", reportType = "";
    String joining_date,joining_year;
    private String loginType;
    Class_ConnectionDetector cd;
    /**
     * Set in init from the "organisationStatus" and "branchStatus" preferences. Together they
     * decide which spinners are shown, which list type the server answer is parsed as, and how the
     * organisation and branch ids are filled.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    /**
     * Starting states for the fine radio buttons and the fee type checkboxes. The submit handler
     * overwrites them from the widgets, and the report fragment receives them as arguments.
     */
    boolean showFine = true, isRegularFee = true, isBusFee = false,isRegBusFee = false;

    /**
     * Lenient parsing lets the converter accept JSON that strict Gson would reject.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Logs only request and response lines and headers, not bodies, under the tag "Retro" at
     * warning level.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.HEADERS);
    /**
     * Five-minute connect and read timeouts mean a silent server keeps the non-cancelable progress
     * dialogs up for up to that long before onFailure closes them.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();
    /**
     * Each fragment instance builds its own client and API service against Class_Global.BASE_URL.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Inflates the form and creates the connection checker before init, because init uses both
     * rootview and cd.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_student_outstanding_filter, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Runs on every view creation: reads the session, finds the widgets, starts the network loads
     * when online, and attaches all adapters and listeners. The requests are started before the
     * adapters they fill are built further down. This works because Retrofit delivers callbacks on
     * the main thread, so no callback can run until init returns.
     */
    public void init() {
        getActivity().setTitle("STUDENT OUTSTANDING REPORT");
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedpreferences.getString("userId", "");
        userName = sharedpreferences.getString("userName", "");
        password = sharedpreferences.getString("password", "");
        joining_date = sharedpreferences.getString("joining_date", "");
        joining_year = sharedpreferences.getString("joining_year", "");
        loginType = sharedpreferences.getString("loginType", "");
        String organisationStatus = sharedpreferences.getString("organisationStatus", "");
        String branchStatus = sharedpreferences.getString("branchStatus", "");
        // Any value other than "Yes" in any letter case leaves the flag false, including the empty
        // string returned when the key is missing.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes") ? true : false;
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true : false;
        // Trimmed once here, so every request below sends the password without surrounding spaces.
        password = password.trim();

        spOrgnization = rootview.findViewById(R.id.spOrgnization);
        spBranch = rootview.findViewById(R.id.spBranch);
        spMedium = rootview.findViewById(R.id.spMedium);
        spStandard = rootview.findViewById(R.id.spStandard);
        spDivision = rootview.findViewById(R.id.spDivision);
        spFeesPeriod = rootview.findViewById(R.id.spFeesPeriod);
        spAcademicyear = rootview.findViewById(R.id.spAcademicyear);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);

        spFeesMode = rootview.findViewById(R.id.spFeesMode);
        checkboxRegular = rootview.findViewById(R.id.checkboxRegular);
        checkboxBus = rootview.findViewById(R.id.checkboxBus);
        checkboxRegBus = rootview.findViewById(R.id.checkboxRegBus);
        radioFine = rootview.findViewById(R.id.radioFine);
        radioWithoutFine = rootview.findViewById(R.id.radioWithoutFine);

        // The widgets start from the field defaults: fine selected and regular fee ticked.
        if(showFine)
            radioFine.setChecked(true);
        else
            radioWithoutFine.setChecked(true);

        checkboxRegular.setChecked(isRegularFee);

        // When offline, nothing is requested and this fragment never retries. The academic year
        // spinner gets no adapter, so academicYrId stays empty and submit keeps asking for a year.
        if(cd.isConnectingToInternet()) {
            getAcademicYear();

            // All four flag combinations request organisations and branches; the flags only change
            // which rows are visible.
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
                // With neither flag set, the response handler fills no spinner, and the id "1" is
                // used for both organisation and branch.
                getOrganisationAndBranches();
                organisationId = "1";
                branchId = "1";
            }
        }

        // Starts with one placeholder organisation whose only branch has an empty id, so choosing
        // it leaves the ids empty and blocks submit.
        if(isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branchesArrayList = new ArrayList<>();
            branchesArrayList.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchesArrayList));
            spOrgnization.setAdapter(arrayAdapterOrganization);
            // Only with multiple branches does an organisation change rebuild the branch spinner
            // from that organisation's nested branches. Attaching a new adapter resets the
            // spinner's selection, so the branch listener runs for the first branch and may reload
            // standards.
            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                    try {
                        if(isMultiBranch) {
                            Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            spBranch.setAdapter(arrayAdapterBranch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
        else if(isMultiBranch){
            // Branches without organisations: a single placeholder with an empty id stays until
            // the branch list arrives.
            ArrayAdapter<Branch>  arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranch.add(new Branch("", "Select Branch"));
            spBranch.setAdapter(arrayAdapterBranch);
        }

        // The chosen medium text is sent as is. The first row contains "Select", which the
        // listeners turn into an empty medium.
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll("Select Medium");
        arrayAdapterMedium.addAll("Marathi");
        arrayAdapterMedium.addAll("Semi-English");
        arrayAdapterMedium.addAll("English");
        spMedium.setAdapter(arrayAdapterMedium);

        // The fee mode listener turns "Mode 1" into "Mode_1", while "RTE" passes unchanged.
        arrayAdapterFeeMode = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFeeMode.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFeeMode.addAll("Select Fee Mode");
        arrayAdapterFeeMode.addAll("Mode 1");
        arrayAdapterFeeMode.addAll("Mode 2");
        arrayAdapterFeeMode.addAll("RTE");
        spFeesMode.setAdapter(arrayAdapterFeeMode);


        // The chosen text is sent unchanged as feesPeriod, so "Half Yearly" keeps its space,
        // unlike the fee mode.
        arrayAdapterFeesPeriod = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFeesPeriod.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFeesPeriod.addAll("Select Fees Period");
        arrayAdapterFeesPeriod.addAll("Yearly");
        arrayAdapterFeesPeriod.addAll("Half Yearly");
        arrayAdapterFeesPeriod.addAll("Quarterly");
        arrayAdapterFeesPeriod.addAll("Quarterly");
        spFeesPeriod.setAdapter(arrayAdapterFeesPeriod);

        // The division list starts empty and is refilled from the divisions of whichever standard
        // is selected.
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);
        // This placeholder row is removed by the clear in getAcademicYear's callback, and only
        // that callback attaches the adapter to the spinner. After a successful load, the first
        // real year is therefore selected at once.
        arrayAdapterAcademicYear = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterAcademicYear.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterAcademicYear.add(new AcademicYear("", "Select Year"));
        // The placeholder standard carries one placeholder division with id "0", so the division
        // spinner has a row before any standards load.
        ArrayList<Division> divisionArrayList = new ArrayList<>();
        divisionArrayList.add(new Division("0", "Select Division"));
        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("0", "Select Standard", divisionArrayList));
        spStandard.setAdapter(arrayAdapterStandard);
        spDivision.setAdapter(arrayAdapterDivision);

        // Reads the branch, organisation and medium needed by the active flag combination. It
        // reloads standards only when every id that combination needs is non-empty, so a branch
        // change reloads standards for the medium already chosen.
        spBranch.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch)spBranch.getSelectedItem();
                        String Medium = (String) spMedium.getSelectedItem();
                        branchId = (branch!=null && branch.getFld_branch_id()!=null)?branch.getFld_branch_id():"";
                        // For example, "Select Medium" gives an empty medium and skips the
                        // request, while "English" is kept and, with a branch chosen, loads
                        // standards.
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        if(!branchId.equals("") && !medium.equals("")){
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        String Medium = (String) spMedium.getSelectedItem();
                        organisationId = (organisation!=null && organisation.getFld_id()!=null)?organisation.getFld_id():"";
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        if(!organisationId.equals("") && !medium.equals("")){
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        // With neither flag set, only the medium decides whether standards are
                        // loaded.
                        organisationId = "1";
                        branchId = "1";
                        String Medium = (String) spMedium.getSelectedItem();
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        if(!medium.equals("")){
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String Medium = (String) spMedium.getSelectedItem();
                        organisationId = (organisation!=null && organisation.getFld_id()!=null)?organisation.getFld_id():"";
                        branchId = (branch!=null && branch.getFld_branch_id()!=null)?branch.getFld_branch_id():"";
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Applies the same checks as the branch listener, so the standard list follows whichever
        // of branch or medium changed last.
        spMedium.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch branch = (Branch)spBranch.getSelectedItem();
                        String Medium = (String) spMedium.getSelectedItem();
                        branchId = (branch!=null && branch.getFld_branch_id()!=null)?branch.getFld_branch_id():"";
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        // This case does not set organisationId. It relies on the branch listener
                        // having already set it to "1", which happens when the branch spinner's
                        // first adapter is attached and its first row is selected.
                        if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        // The hidden branch spinner has no list and its listener never runs, so
                        // the branch is "1" here, as that listener sets it.
                        branchId = "1";
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        String Medium = (String) spMedium.getSelectedItem();
                        organisationId = (organisation!=null && organisation.getFld_id()!=null)?organisation.getFld_id():"";
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
                            getStdDetails();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        String Medium = (String) spMedium.getSelectedItem();
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        if(!medium.equals("")){
                            getStdDetails();
                        }
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        String Medium = (String) spMedium.getSelectedItem();
                        organisationId = (organisation!=null && organisation.getFld_id()!=null)?organisation.getFld_id():"";
                        branchId = (branch!=null && branch.getFld_branch_id()!=null)?branch.getFld_branch_id():"";
                        medium = (Medium==null || Medium.contains("Select"))?"":Medium;
                        if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
                            getStdDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Swaps the division rows for those of the chosen standard. One shared adapter is cleared
        // and refilled in place, then reattached so the division spinner reselects its first row.
        spStandard.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    Standards standards = (Standards) spStandard.getSelectedItem();
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(standards.getDivision());
                    spDivision.setAdapter(arrayAdapterDivision);
                    // The placeholder standard gives "0" here, not an empty string.
                    standardId = standards.getFld_std_id();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The chosen division id is sent unchanged with the report request.
        spDivision.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    Division division = (Division) spDivision.getSelectedItem();
                    // A missing selection falls back to "0".
                    divisionId = division != null ? division.getFld_div_id() : "0";
                    if (divisionId != null && divisionId.trim().length() > 0) {
                        divisionId.trim().equalsIgnoreCase("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Copies the chosen year's id, which is empty only for the "Select Year" row; submit
        // treats that as no year chosen.
        spAcademicyear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    AcademicYear academicYear = (AcademicYear) spAcademicyear.getSelectedItem();
                    academicYrId = academicYear.getFld_Acyear_Id();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The placeholder row maps to an empty period, which submit rejects.
        spFeesPeriod.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    String feePeriod = (String) spFeesPeriod.getSelectedItem();
                    feesPeriod = (feePeriod==null || feePeriod.contains("Select"))?"":feePeriod;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Turns the chosen fee mode text into the value sent as feesMode.
        spFeesMode.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    feesMode = (String) spFeesMode.getSelectedItem();
                    // The "Select Fee Mode" row becomes empty, so submit asks for a mode.
                    feesMode = (feesMode.contains("Select Fee Mode"))?"":feesMode;
                    // Spaces become underscores, so "Mode 2" is sent as "Mode_2"; text without
                    // spaces is kept.
                    feesMode = (feesMode==null || feesMode.equals(""))?feesMode:feesMode.contains(" ")?feesMode.replace(" ","_"):feesMode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Reads the fine and fee type widgets and recomputes the organisation and branch ids from
        // the spinners, not from the listener fields. It then checks each choice in a fixed order
        // and shows a toast for the first missing one only.
        btn_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isRegularFee = checkboxRegular.isChecked();
                isBusFee = checkboxBus.isChecked();
                isRegBusFee = checkboxRegBus.isChecked();
                showFine = radioFine.isChecked();

                // Without multiple organisations, organisationId is not reassigned when there are
                // multiple branches; it keeps the "1" written by the branch listener.
                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                    organisationId = organisation != null ? organisation.getFld_id() : "";
                    if (isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }
                } else if (isMultiBranch) {
                    Branch branch = (Branch) spBranch.getSelectedItem();
                    branchId = branch != null ? branch.getFld_branch_id() : "";
                } else {
                    organisationId = "1";
                    branchId = "1";
                }

                // Checks run in this order: organisation, branch, medium, academic year, fees
                // period, standard, fee mode, fee type.
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                } else if (medium.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else if (academicYrId.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                } else if (feesPeriod.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Fees Period.!", Toast.LENGTH_SHORT).show();
                } else if (standardId.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Standard.!", Toast.LENGTH_SHORT).show();
                } else if (feesMode.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Fee Mode.!", Toast.LENGTH_SHORT).show();
                } else if (isRegularFee==false && isBusFee==false && isRegBusFee == false) {
                    Toast.makeText(getActivity(), "Please Select at least One Fee Type.!", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again at submit time, since the form may have been
                    // filled before the connection dropped.
                    if (cd.isConnectingToInternet()) {
                            getDivisionwiseStudentFeeOutstandingReport();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the session and both flags, as "true" or "false", and reads the raw body so the list
     * type can be chosen by flag. It parses organisations with nested branches for multiple
     * organisations, plain branches for multiple branches only, and nothing when neither flag is
     * set.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        final HashMap<String, String> params = new HashMap<String, String>();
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
                // The dialog is dismissed first so it never stays up. The UI work is then skipped
                // if the fragment has left its activity while the call ran.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                String body = null;
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // The body stream is read once into a string. A read error leaves body
                            // null, which ends in the error toast.
                            body = response.body().string();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (body != null) {
                    try {
                        if(isMultiOrganisation) {
                            Type type = new TypeToken<ArrayList<Organisation>>() {}.getType();
                            ArrayList<Organisation> organisationArrayList = gson.fromJson(body, type);
                            // An empty list leaves the spinner with its placeholder row.
                            if(organisationArrayList!=null && organisationArrayList.size()>0){
                                // The clear also drops the "Select Oraganisation" row, so the
                                // first real organisation becomes the selection and its branches
                                // fill the branch spinner.
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                spOrgnization.setAdapter(arrayAdapterOrganization);
                            }
                        }
                        else if(isMultiBranch){
                            Type type = new TypeToken<ArrayList<Branch>>() {}.getType();
                            ArrayList<Branch> branchesArrayList = gson.fromJson(body, type);
                            if(branchesArrayList!=null && branchesArrayList.size()>0){
                                // A fresh adapter replaces the placeholder one, so the first real
                                // branch is selected and the branch listener runs.
                                ArrayAdapter<Branch>  arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranch.addAll(branchesArrayList);
                                spBranch.setAdapter(arrayAdapterBranch);
                            }
                        }
                    } catch (Exception e) {
                        // A body that is no list (an object or an error page) gets the error message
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
     * Requests the standards for the current organisation, branch and medium fields. The branch
     * and medium listeners call it on every change that passes their checks, each time with its
     * own blocking dialog.
     */
    private void getStdDetails() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId",userId);
            params.put("userName",userName);
            params.put("password",password);
            params.put("branchId",branchId);
            params.put("medium",medium);
            params.put("organisationId",organisationId);

            apiService.getStandards(params).enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    dialog.dismiss();
                    try {
                        // A null body is passed on, and parseStdDetails catches the resulting
                        // exception itself, so no toast is shown in that case.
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
     * Replaces the standard rows only for a non-empty list. An empty answer keeps whatever
     * standards were shown before, which may be those of the previous medium or branch. Clearing
     * removes the "Select Standard" row, and reattaching the adapter selects the first real
     * standard, which refreshes the divisions.
     */
    private void parseStdDetails(StandardsRetroResponse standardsRetroResponse) {
        try {
            if (standardsRetroResponse.getStanderdetails()!=null && standardsRetroResponse.getStanderdetails().size()>0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(standardsRetroResponse.getStanderdetails());
                spStandard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the user name and password. The answer fills the academic year spinner, which has
     * no adapter until this callback attaches one.
     */
    public void getAcademicYear(){
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName",userName);
        params.put("password",password);

        apiService.getAcademicYear(params).enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                dialog.dismiss();
                try{
                    // The clear removes the "Select Year" row before the years are added.
                    arrayAdapterAcademicYear.clear();
                    arrayAdapterAcademicYear.addAll(response.body());
                    spAcademicyear.setAdapter(arrayAdapterAcademicYear);
                }catch(Exception e){
                    e.printStackTrace();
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
     * Sends every filter value plus the ticked fee types, and opens the report fragment when rows
     * come back.
     */
    public void getDivisionwiseStudentFeeOutstandingReport() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        // selected fee types joined with '#'
        String reportType = (isRegularFee)?"Regular":"";
        // For example, regular and bus ticked gives "Regular#Bus", bus alone gives "Bus", and all
        // three give "Regular#Bus#RegBus".
        reportType += (isBusFee)?(reportType.length()==0)?"Bus":"#Bus":"";
        reportType += (isRegBusFee)?(reportType.length()==0)?"RegBus":"#RegBus":"";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("orgId", organisationId);
        params.put("branchId", branchId);
        params.put("medium", medium);
        params.put("academicYrId", academicYrId);
        params.put("standardId", standardId);
        params.put("feesPeriod", feesPeriod);
        // This may be "0" when the placeholder division is selected or no division was available.
        params.put("divisionId", divisionId);
        params.put("feesMode", feesMode);
        params.put("reportType", reportType);

        apiService.getDivisionwiseStudentFeeOutstandingReport(params).enqueue(new Callback<ArrayList<StudentOutstanding>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentOutstanding>> call, Response<ArrayList<StudentOutstanding>> response) {
                dialog.dismiss();
                if (getActivity() == null) return;
                // An empty or missing list shows the no records toast and keeps the filter open.
                if (response.body() != null && response.body().size() > 0) {

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBusFee", isBusFee);
                    bundle.putBoolean("isRegularFee", isRegularFee);
                    bundle.putBoolean("showFine", showFine);
                    bundle.putBoolean("isRegBusFee", isRegBusFee);
                    // The rows are handed over through a setter, while the bundle carries only the
                    // four flags.
                    Fragment_StudentOutstandingReport fragment = new Fragment_StudentOutstandingReport();
                    fragment.setArguments(bundle);
                    fragment.setStudentOutstandingArrayList(response.body());
                    // Adding, not replacing, with a back stack entry keeps this form underneath,
                    // so back returns to it with its choices intact.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Staff logins use the content_home container; all other login types use
                    // coordinatorLayout.
                    if(loginType.equals("staff"))
                         ft.add(R.id.content_home, fragment);
                    else
                         ft.add(R.id.coordinatorLayout, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentOutstanding>> call, Throwable t) {
                // A failed report call only closes the dialog and shows no message.
                dialog.dismiss();
            }
        });
    }
}
