/*
 * Lets a management user pick an organisation, branch, send type and staff member or department,
 * then fetches the matching notices and opens them in a list screen. When the view is created,
 * init reads the multi-organisation and multi-branch flags and the credentials from shared
 * preferences, shows only the pickers those flags call for, and starts the network loads. Spinner
 * listeners write the shared selection fields organisationId, branchId, sendType and sendToId, and
 * refetch staff whenever a selection yields both ids. The submit button checks those fields and
 * calls search_data, which posts them with the stored credentials and, on a non-empty result, puts
 * Fragment_NoticeList in the container. Every request goes through one Retrofit service built with
 * the fragment, and each shows a non-cancelable progress dialog until its callback runs.
 */
package com.syrirel.management;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Branch;
import com.syrirel.model.Department;
import com.syrirel.model.NoticeList;
import com.syrirel.model.Organisation;
import com.syrirel.model.Staff;
import com.syrirel.teacher.Fragment_NoticeList;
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

public class Fragment_MangementNotice extends Fragment {

    /**
     * Holds the inflated layout, which init uses to find every view, so it must be assigned before
     * init runs.
     */
    View rootview;

    Class_ConnectionDetector cd;
    Button btn_submit;
    /**
     * sp_staff_department is shared: the send-to listener swaps its adapter between the staff and
     * department lists.
     */
    Spinner sp_orgnization, sp_branch,sp_send_to, sp_staff_department;
    LinearLayout llOrganisation, llBranch, ll_Staff_Department;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Staff> arrayAdapterSaff;
    ArrayAdapter<String> arrayAdaptersendTo;
    ArrayAdapter<Department> arrayAdapterdepartment;
    TextView tv_staff_department;
    /**
     * Holds only the "Select Branch" entry used by the placeholder organisation; real branches
     * arrive nested in each Organisation.
     */
    ArrayList<Branch> branchList;
    /**
     * Replaced by the response body in search_data and handed to the notice list screen.
     */
    ArrayList<NoticeList> arrynoticeLists;

    /**
     * Read from preferences in init; together they pick one of four modes that decide which
     * spinners show and how the ids are filled.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    /**
     * Selection state written by the spinner listeners and read by submit, getStaff and
     * search_data. An empty organisationId or branchId means nothing is chosen, and "1" is the
     * fixed id used when there is a single organisation or branch. Example: one organisation with
     * several branches gives organisationId "1" and branchId from the chosen Branch.
     */
    String organisationId = "", branchId = "", sendType = "", sendToId = "", userId, password = "", userName = "", login_type = "";



    /**
     * Lenient parsing lets the converter below accept slightly malformed JSON in the typed
     * responses.
     */
    Gson gson = new GsonBuilder().setLenient().create();

    // Request bodies carry credentials, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * The five-minute connect and read timeouts mean a non-cancelable progress dialog can stay up
     * that long while a call waits.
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
     * Built during field initialisation, so each fragment instance gets its own client, Retrofit
     * and service.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    public Fragment_MangementNotice() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_mangement_notice, container, false);
        // Used only in init, to decide whether any request is started.
        cd = new Class_ConnectionDetector(getActivity());


        // Must follow the inflate, since init finds its views through rootview.
        init();

        return rootview;
    }

    /**
     * Wires up the whole screen. State lives only in fields, so the listeners and callbacks read
     * the latest values when they fire.
     */
    public void init(){

        getActivity().setTitle("Mangement Notice");

        // Missing keys default to "", so an empty store reads as single organisation, single
        // branch and empty credentials.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        String organisationStatus = sharedpreferences.getString("organisationStatus", "");
        String branchStatus = sharedpreferences.getString("branchStatus", "");
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        userId = sharedpreferences.getString("userId", "");
        userName = sharedpreferences.getString("userName", "");
        password = sharedpreferences.getString("password", "");
        login_type = sharedpreferences.getString("loginType", "");

        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_send_to = rootview.findViewById(R.id.sp_send_to);
        sp_staff_department = rootview.findViewById(R.id.sp_staff_department);

        btn_submit = rootview.findViewById(R.id.btn_submit);

        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);
        ll_Staff_Department = rootview.findViewById(R.id.ll_Staff_Department);

        branchList = new ArrayList<Branch>();
        arrynoticeLists = new ArrayList<NoticeList>();

        tv_staff_department = rootview.findViewById(R.id.tv_staff_department);

        // When offline, no request is started and every spinner keeps only its placeholder.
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
                // With a single organisation and branch both ids are fixed to "1", so staff can
                // be fetched at once. The organisation and branch request is skipped in this case.
                organisationId = "1";
                branchId = "1";
                getStaff();
            }
            // Departments do not depend on the organisation or branch: fetched in every mode.
            getDepartment();
        }

        // The adapter is created after the requests are queued. This works because Retrofit on
        // Android runs callbacks on the main thread, which cannot happen before init returns.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            // The placeholder organisation carries a one-entry branch list. Choosing it still
            // fills the branch spinner with "Select Branch", whose empty id blocks the staff
            // fetch.
            branchList.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchList));
            sp_orgnization.setAdapter(arrayAdapterOrganization);

            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            // The placeholder's empty id leaves organisationId "", which submit
                            // reports.
                            organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                            //branchId
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            // Branches come from the chosen Organisation itself, so changing the
                            // organisation makes no request.
                            arrayAdapterBranch.addAll(organisation.getBranch());
                            sp_branch.setAdapter(arrayAdapterBranch);
                            // An organisation with exactly one branch gets the fixed branch id
                            // "1".
                            if (organisation.getBranch().size() == 1) {
                                branchId = "1";
                            }
                        } else {
                            // No branch spinner in this mode: the ids and staff come from here.
                            branchId = "1";
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                            // Skips the staff request while the placeholder organisation is
                            // selected.
                            if (!organisationId.equals("")) {
                                getStaff();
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
        }else if(isMultiBranch){
            // This placeholder-only adapter stays until getOrganisationAndBranches replaces it
            // with one holding the returned branches.
            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranch.add(new Branch("", "Select Branch"));
            sp_branch.setAdapter(arrayAdapterBranch);
        }

        // list Of Spinner values
        arrayAdaptersendTo = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdaptersendTo.setDropDownViewResource(R.layout.spinner_dropdown);
        // The send-to listener, the staff/department listener and submit all match these entries
        // by exact text, so the strings must stay in step.
        arrayAdaptersendTo.addAll("Select Send To");
        arrayAdaptersendTo.addAll("Individual");
        arrayAdaptersendTo.addAll("Department");
        sp_send_to.setAdapter(arrayAdaptersendTo);

        // This one adapter object is kept for the fragment's life. getStaff clears and refills it,
        // so a spinner showing it picks up new staff.
        arrayAdapterSaff = new ArrayAdapter<Staff>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterSaff.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterSaff.add(new Staff("", "Select Staff"));

        arrayAdapterdepartment= new ArrayAdapter<Department>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterdepartment.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterdepartment.add(new Department("", "Select Department"));

        sp_send_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The chosen text itself becomes sendType, which is sent to the server unchanged.
                sendType = sp_send_to.getSelectedItem().toString();

                if (sendType.equals("Individual")) {
                    tv_staff_department.setText("Staff Name");
                    // Swapping adapters does not reset sendToId; it is only rewritten when the
                    // staff/department spinner reports a selection.
                    sp_staff_department.setAdapter(arrayAdapterSaff);
                } else if (sendType.equals("Department")) {
                    tv_staff_department.setText("Department Name");
                    sp_staff_department.setAdapter(arrayAdapterdepartment);
                }
                // The placeholder hides the staff/department row, and either real choice shows it.
                if (!sendType.equals("Select Send To")){
                    ll_Staff_Department.setVisibility(View.VISIBLE);
                } else {
                   ll_Staff_Department.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_staff_department.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter in use matches sendType, so each cast follows it, and a placeholder
                // yields an empty sendToId. Example: choosing a Department whose id is "4" sets
                // sendToId to "4".
                if (sendType.equals("Individual")) {
                    Staff staff = (Staff) sp_staff_department.getSelectedItem();
                    sendToId = staff.getFld_staff_id();
                } else if (sendType.equals("Department")) {
                    Department department = (Department) sp_staff_department.getSelectedItem();
                    sendToId = department.getFld_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // List Of branch Id
        sp_branch.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Mirrors the modes in init: each case sets both ids from the visible spinners
                    // or from the fixed "1".
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                    }
                    // Staff are fetched only when both ids are known. Example: with both spinners
                    // shown, a real organisation plus "Select Branch" gives branchId "" and no
                    // request.
                    if (!organisationId.equals("") && !branchId.equals("")) {
                        getStaff();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //submit button
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and only the first failure is shown. sendType is "" before
                // the send-to spinner has reported any selection, then its placeholder's text.
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.", Toast.LENGTH_SHORT).show();
                }else if (sendType.equals("") || sendType.equals("Select Send To")) {
                    Toast.makeText(getActivity(), "Please Select Send Type.", Toast.LENGTH_SHORT).show();
                } else {
                    // search_data reads the selection fields as they stand at the moment of the
                    // click.
                    search_data();
                }

            }
        });

    }

    /**
     * Loads organisations or branches for the current mode. Because the response shape depends on
     * the mode, the body is read as raw text and parsed here.
     */
    public void getOrganisationAndBranches() {

        // init can have several dialogs up at once, for example this one and getDepartment's, and
        // each callback dismisses only its own.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        // String.valueOf sends each flag as "true" or "false".
        map.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch", String.valueOf(isMultiBranch));
        map.put("loginType", login_type);

        Call<ResponseBody> getOrgsAndBranchCall = apiService.getOrganisationAndBranches(map);

        getOrgsAndBranchCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Dismissed first so the dialog closes on every path through this callback.
                pd.dismiss();

                String json = null;
                // This local Gson shadows the lenient field and is used only for the parse below.
                Gson gson = new Gson();

                try {
                    if (response != null) {
                        if (response.body() != null) {
                            // string() reads the whole body into memory; it is consumed only here.
                            json = response.body().string();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    // In multi-organisation mode the array holds Organisation objects with nested
                    // branches, otherwise Branch objects. When both flags are set, the
                    // organisation branch wins and branches come from each Organisation.
                    if (isMultiOrganisation) {
                        ArrayList<Organisation> orgList = gson.fromJson(json, new TypeToken<ArrayList<Organisation>>() {
                        }.getType());
                        if (orgList != null && orgList.size() > 0) {
                            // Clearing drops the placeholder organisation, so the spinner starts
                            // on the first real one; a null or empty list leaves the placeholder
                            // in place.
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(orgList);
                            sp_orgnization.setAdapter(arrayAdapterOrganization);
                        }
                    } else if (isMultiBranch) {
                        ArrayList<Branch> list = gson.fromJson(json, new TypeToken<ArrayList<Branch>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            // Unlike the adapter built in init, this new adapter has no
                            // placeholder entry.
                            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapterBranch.addAll(list);
                            sp_branch.setAdapter(arrayAdapterBranch);
                        }
                    }
                } else {
                    // A null json covers both a missing body and a read error caught above.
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

//Staff

    public void getStaff(){
        // Fetches staff for the current organisationId and branchId and refills the shared staff
        // adapter.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        HashMap<String, String> map = new HashMap<>();
        // String.valueOf on a String gives the same text, or "null" if the field is null.
        map.put("orgId", String.valueOf(organisationId));
        map.put("branchId", String.valueOf(branchId));

        Call<ArrayList<Staff>> staffCall = apiService.getStaff(map);
        staffCall.enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {

                // On success the clear removes the "Select Staff" placeholder. A null body, or a
                // failure below, keeps the old entries.
                pd.dismiss();
                if (response.body() != null) {
                    arrayAdapterSaff.clear();
                    arrayAdapterSaff.addAll(response.body());
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                pd.dismiss();
            }
        });
    }

    /**
     * Loads departments into the shared department adapter, following the same refill rule as
     * getStaff.
     */
    public void getDepartment(){
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        // Departments take no parameters, so the map is sent empty.
        HashMap<String, String> map = new HashMap<>();

        Call<ArrayList<Department>> departmentCall = apiService.getDepartment(map);
        departmentCall.enqueue(new Callback<ArrayList<Department>>() {
            @Override
            public void onResponse(Call<ArrayList<Department>> call, Response<ArrayList<Department>> response) {

                pd.dismiss();
                if (response.body() != null) {
                    arrayAdapterdepartment.clear();
                    arrayAdapterdepartment.addAll(response.body());
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Department>> call, Throwable t) {
                pd.dismiss();
            }
        });
    }


    /**
     * Posts the current selection and credentials, and on a non-empty result opens the notice
     * list.
     */
    public void search_data(){

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();

        HashMap<String,String> map = new HashMap<>();
        map.put("orgId",organisationId);
        map.put("branchId",branchId);
        map.put("sendType",sendType);
        map.put("userName",userName);
        map.put("password",password);
        map.put("sendTo",sendToId);
        map.put("loginType",login_type);

        Call<ArrayList<NoticeList>> getNoticeList = apiService.getNoticeList(map);

        getNoticeList.enqueue(new Callback<ArrayList<NoticeList>>() {
            @Override
            public void onResponse(Call<ArrayList<NoticeList>> call, Response<ArrayList<NoticeList>> response) {

                pd.dismiss();
                // The body replaces the field; a null body, for example from an error response,
                // falls through to the toast.
                arrynoticeLists = response.body();

                if(arrynoticeLists != null && arrynoticeLists.size()>0){

                    Bundle args = new Bundle();

                    // The list screen receives sendType under the key "sendtype", and the notices
                    // are handed over directly through setNoticeArrayList.
                    args.putString("sendtype", sendType);

                    Fragment_NoticeList fragment_notice_list = new Fragment_NoticeList();
                    fragment_notice_list.setArguments(args);
                    fragment_notice_list.setNoticeArrayList(arrynoticeLists);

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Added to the back stack, so Back returns to this screen.
                    fragmentTransaction.addToBackStack(null);
                    // Replaces whatever fragment currently fills R.id.coordinatorLayout in the
                    // host activity.
                    fragmentTransaction.replace(R.id.coordinatorLayout, fragment_notice_list);
                    fragmentTransaction.commit();
                }else {
                    Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NoticeList>> call, Throwable t) {
                // A failed request only closes the dialog and shows no message.
                pd.dismiss();
            }
        });
    }
}
