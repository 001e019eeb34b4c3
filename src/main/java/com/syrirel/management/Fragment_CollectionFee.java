/*
 * Shows a form for choosing an organisation, a branch, an academic year and a teaching medium,
 * then fetches a month-wise fee collection report and opens it in Fragment_CollectionFeeList.
 * Stored credentials and two "Yes"/other flags from shared preferences decide which spinners are
 * visible, whether an organisation or branch list is requested, and which ids are fixed to "1".
 * The spinner listeners and the submit click write the shared fields organisationId, branchId,
 * medium and selectedYearId. Years load once both ids are known, the submit click checks every
 * field, and only then is the report requested.
 */
package com.syrirel.management;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AcademicYear;
import com.syrirel.model.Branch;
import com.syrirel.model.CollectionFee;
import com.syrirel.model.Organisation;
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
 * Each instance builds its own Gson, OkHttp client and Retrofit service at construction, and all
 * three requests reuse that one service.
 */
public class Fragment_CollectionFee extends Fragment {

    View rootview;
    Class_ConnectionDetector cd;
    /**
     * An empty string means "not chosen yet": getAcademicYear is skipped and submit shows a prompt
     * while a needed id is empty. The medium spinner listener is the only code that sets medium.
     */
    String organisationId = "", branchId = "", staff_id = "", medium = "";
    /**
     * Read from shared preferences in init, with an empty default when a key is missing. userName
     * and password go into all three requests.
     */
    String userId, userName, password;

    String loginType;
    /**
     * Holds the real years or a single placeholder whose id is empty, so the spinner always has an
     * item to select.
     */
    private ArrayAdapter<AcademicYear> arrayadapter_year;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    /**
     * Set only inside the submit click, from whatever year the spinner shows at that moment.
     */
    private String selectedYearId;
    Spinner spOrgnization, spBranch, spMedium, spAcademicyear;
    LinearLayout llOrganisation, llBranch;
    Button btn_submit;

    /**
     * The lenient parser backs the Retrofit converter for the typed calls.
     * getOrganisationAndBranches parses its raw body with a separate default Gson.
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
     * Five-minute connect and read limits, so a non-cancelable progress dialog can stay on screen
     * that long before onFailure dismisses it.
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
     * Created during field initialisation, so it is ready before onCreateView calls init and any
     * request is made.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Both flags are set from preferences in init. Together they give four modes, and every
     * listener branches on the same four cases.
     */
    boolean isMultiOrganisation = false;
    boolean isMultiBranch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.xml_collection_fee, container, false);
        // Must exist before init, which checks connectivity straight away.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("COLLECTION FEES");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");
        String organisationStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");

        // Only "yes" in any letter case turns a mode on; an empty default or any other value
        // leaves it off.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");


        // Trimmed once here, so every later request sends the same trimmed value.
        password = password.trim();
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        spOrgnization = rootview.findViewById(R.id.spOrgnization);
        spBranch = rootview.findViewById(R.id.spBranch);
        spMedium = rootview.findViewById(R.id.spMedium);
        spAcademicyear = rootview.findViewById(R.id.spAcademicyear);
        btn_submit = rootview.findViewById(R.id.btn_submit);

        // Seeded with the placeholder so the spinner is not empty before any years arrive.
        // Submitting with it selected gives an empty year id and the "Select Academic Year"
        // prompt.
        arrayadapter_year = new ArrayAdapter<AcademicYear>(getActivity(), R.layout.spinner_dropdown);
        arrayadapter_year.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayadapter_year.add(new AcademicYear("", "Select Year"));
        spAcademicyear.setAdapter(arrayadapter_year);


        // Offline, no list is requested and no id is fixed, so the spinners keep their
        // placeholders. A later submit then stops at the year prompt.
        if (cd.isConnectingToInternet()) {
            // Each multi mode requests the organisation or branch list, and years load later from
            // a spinner listener. Only the single/single mode fixes both ids and loads years here,
            // because in that mode neither list spinner gets an adapter and no listener would ever
            // run.
            if (isMultiOrganisation && isMultiBranch){
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.VISIBLE);
            }else if (isMultiOrganisation && !isMultiBranch){
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.VISIBLE);
                llBranch.setVisibility(View.GONE);
            }else if (!isMultiOrganisation && isMultiBranch){
                getOrganisationAndBranches();
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.VISIBLE);
            } else if (!isMultiOrganisation && !isMultiBranch){
                llOrganisation.setVisibility(View.GONE);
                llBranch.setVisibility(View.GONE);
                // Single organisation / single branch setups use id "1"
                organisationId = "1";
                branchId = "1";
                getAcademicYear();
            }
        }


        // The placeholder organisation carries a one-item branch list with an empty id. While it
        // is selected, the organisation listener fills the branch spinner with "Select Branch"
        // only, and no years are requested.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branches = new ArrayList<>();
            branches.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Organisation", branches));
            spOrgnization.setAdapter(arrayAdapterOrganization);


            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Both modes: a new branch adapter is built from the chosen organisation's
                        // own branches. The branch spinner's selection listener then sets the ids
                        // and loads the years.
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            adapter.addAll(organisation.getBranch());
                            spBranch.setAdapter(adapter);
                        } else {
                            // The hidden branch spinner has no list, so its listener never runs:
                            // the branch is "1" and the chosen organisation's years load here.
                            branchId = "1";
                            organisationId = ((Organisation) spOrgnization.getSelectedItem()).getFld_id();
                            // An empty id means the placeholder organisation is selected, so no
                            // year request is sent.
                            if (!organisationId.equals(""))
                                getAcademicYear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else if (isMultiBranch) {
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            adapter.add(new Branch("", "Select Branch"));
            spBranch.setAdapter(adapter);
        }

        // Runs only once spBranch has an adapter, which is set only in the multi-branch modes. A
        // missing selection or null id becomes "", which blocks the year request below.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // One organisation, so its id is fixed at "1" and only the branch comes from
                    // the spinner.
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch selBranch = (Branch) spBranch.getSelectedItem();
                        branchId = selBranch != null && selBranch.getFld_branch_id() != null ? selBranch.getFld_branch_id() : "";
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation selOrg = (Organisation) spOrgnization.getSelectedItem();
                        organisationId = selOrg != null && selOrg.getFld_id() != null ? selOrg.getFld_id() : "";
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation selOrg = (Organisation) spOrgnization.getSelectedItem();
                        Branch selBranch = (Branch) spBranch.getSelectedItem();

                        organisationId = selOrg != null && selOrg.getFld_id() != null ? selOrg.getFld_id() : "";
                        branchId = selBranch != null && selBranch.getFld_branch_id() != null ? selBranch.getFld_branch_id() : "";
                    }

                    // Example: with "Select Branch" selected, branchId is "" and no request is
                    // made. Picking a real branch with id "3" under organisation "1" reloads the
                    // year list, replacing any earlier years and their selection.
                    if (!organisationId.equals("") && !branchId.equals(""))
                        getAcademicYear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Fixed choices; the first is the placeholder that the listener below turns into an empty
        // medium.
        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll(new String[]{"Select Medium"});
        arrayAdapterMedium.addAll(new String[]{"Marathi"});
        arrayAdapterMedium.addAll(new String[]{"Semi-English"});
        arrayAdapterMedium.addAll(new String[]{"English"});
        spMedium.setAdapter(arrayAdapterMedium);

        // Picking a medium also refreshes the ids from the other spinners but never reloads years.
        // Any entry containing "Select" counts as no medium.
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        Branch selBranch = (Branch) spBranch.getSelectedItem();
                        String selMedium = (String) spMedium.getSelectedItem();
                        branchId = selBranch != null && selBranch.getFld_branch_id() != null ? selBranch.getFld_branch_id() : "";
                        medium = selMedium != null && !selMedium.contains("Select") ? selMedium : "";
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        Organisation selOrg = (Organisation) spOrgnization.getSelectedItem();
                        String selMedium = (String) spMedium.getSelectedItem();
                        organisationId = selOrg != null && selOrg.getFld_id() != null ? selOrg.getFld_id() : "";
                        medium = selMedium != null && !selMedium.contains("Select") ? selMedium : "";
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";

                        String selMedium = (String) spMedium.getSelectedItem();
                        medium = selMedium != null && !selMedium.contains("Select") ? selMedium : "";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation selOrg = (Organisation) spOrgnization.getSelectedItem();
                        Branch selBranch = (Branch) spBranch.getSelectedItem();
                        String selMedium = (String) spMedium.getSelectedItem();

                        organisationId = selOrg != null && selOrg.getFld_id() != null ? selOrg.getFld_id() : "";
                        branchId = selBranch != null && selBranch.getFld_branch_id() != null ? selBranch.getFld_branch_id() : "";
                        medium = selMedium != null && !selMedium.contains("Select") ? selMedium : "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Year, organisation and branch are read again from the spinners here rather than trusted
        // from listener state; medium comes only from its field.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The year adapter is never left empty (init and getAcademicYear always leave at
                // least one item), so a selected item exists here.
                AcademicYear academicYear = (AcademicYear) spAcademicyear.getSelectedItem();
                selectedYearId = academicYear.getFld_Acyear_Id();

                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                    organisationId = organisation != null ? organisation.getFld_id() : "";
                    if (isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else
                        branchId = "1";
                } else if (isMultiBranch) {
                    Branch branch = (Branch) spBranch.getSelectedItem();
                    branchId = branch != null ? branch.getFld_branch_id() : "";
                } else {
                    organisationId = "1";
                    branchId = "1";
                }

                // Checks run in the order organisation, branch, year, medium. The first empty one
                // shows its prompt and nothing is sent. The organisation and branch checks apply
                // only in their multi modes.
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                } else if (selectedYearId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                } else if (medium.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again because it may have changed since init.
                    if (cd.isConnectingToInternet()) {
                        getMonthWiseFeeCollectionReport();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the credentials, both mode flags and loginType, and reads the reply as a raw body
     * because its shape depends on the mode. It is a list of organisations, each with its own
     * branches, when isMultiOrganisation is set, and otherwise a list of branches. The progress
     * dialog is dismissed in both callbacks.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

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

                // Dismissed before the activity check, so the dialog closes even when the fragment
                // has been detached.
                progressDialog.dismiss();
                // Toasts and new adapters need the activity as their context, so nothing more is
                // done once it is gone.
                if (getActivity() == null) return;
                Gson gson = new Gson();
                String jsonString = null;
                try {
                    // The body stream can be read only once. A read error leaves jsonString null
                    // and leads to the error toast below.
                    if (response != null && response.body() != null)
                        jsonString = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonString != null) {
                    try {
                        // The organisation mode wins when both flags are set. Branch lists then
                        // come from each organisation rather than from a separate list.
                        if (isMultiOrganisation) {
                            Type type = new TypeToken<ArrayList<Organisation>>() {
                            }.getType();
                            ArrayList<Organisation> organisations = gson.fromJson(jsonString, type);
                            // An empty list leaves the placeholders in place without any message.
                            if (organisations != null && organisations.size() > 0) {
                                // Clearing drops the placeholder organisation. Re-setting the
                                // adapter makes the first real organisation the selection, and its
                                // listener then fills the branches or loads the years.
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisations);
                                spOrgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            // Single organisation with several branches: the placeholder adapter
                            // is replaced with one holding only real branches. The first branch
                            // becomes the selection, and the branch listener loads years for it.
                            Type type = new TypeToken<ArrayList<Branch>>() {
                            }.getType();
                            ArrayList<Branch> branches = gson.fromJson(jsonString, type);
                            if (branches != null && branches.size() > 0) {
                                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                                adapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                adapter.addAll(branches);
                                spBranch.setAdapter(adapter);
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
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the credentials are sent, so the year list does not depend on the organisation or
     * branch. It is requested only after both ids are set, and each call replaces the previous
     * list.
     */
    public void getAcademicYear() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);

        retrofit2.Call<ArrayList<AcademicYear>> call = apiService.getAcademicYear(map);
        call.enqueue(new Callback<ArrayList<AcademicYear>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                progressDialog.dismiss();
                try {
                    // Cleared first so years from an earlier organisation or branch never mix with
                    // the new ones.
                    arrayadapter_year.clear();
                    // No years, or no body (an error status), keep the placeholder, so submit asks
                    // for a year. A null body then throws below, which is only logged.
                    if (response.body() == null || response.body().isEmpty()) arrayadapter_year.add(new AcademicYear("", "Select Year"));
                    // When years arrive no placeholder is kept, so after the adapter is re-set the
                    // first returned year counts as chosen at submit.
                    arrayadapter_year.addAll(response.body());
                    spAcademicyear.setAdapter(arrayadapter_year);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from submit only after the checks pass. It sends the chosen ids, the medium, the year
     * id and the credentials under this endpoint's own keys, orgId and academicYrId.
     */
    public void getMonthWiseFeeCollectionReport() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", organisationId);
        params.put("branchId", branchId);
        params.put("medium", medium);
        params.put("academicYrId", selectedYearId);
        params.put("userName", userName);
        params.put("password", password);

        Call<ArrayList<CollectionFee>> call = apiService.getMonthWiseFeeCollectionReport(params);
        call.enqueue(new Callback<ArrayList<CollectionFee>>() {
            @Override
            public void onResponse(Call<ArrayList<CollectionFee>> call, Response<ArrayList<CollectionFee>> resp) {
                progressDialog.dismiss();
                // The user may have left the screen while the report was loading
                if (getActivity() == null) return;
                try {
                    // An unsuccessful status gives a null body. The size call then throws, and the
                    // catch shows the generic message.
                    if (resp.body().size() == 0) {
                        Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                    } else {
                        Fragment_CollectionFeeList fragment = new Fragment_CollectionFeeList();
                        // The list is handed over before commit, so the report fragment holds its
                        // data before its own lifecycle starts.
                        fragment.setCollectionFeeArrayList(resp.body());
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Back returns to this form. Its view is then rebuilt, so init runs again
                        // and the lists are requested again.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.coordinatorLayout, fragment);
                        fragmentTransaction.commit();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CollectionFee>> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
