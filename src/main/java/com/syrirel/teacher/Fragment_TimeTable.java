/*
 * Shows a weekly teaching timetable as a grid of period rows with Monday-to-Saturday columns,
 * fetched from a server through Retrofit. On view creation, init reads the login details and the
 * multi-organisation and multi-branch flags from shared preferences, picks which pickers to show,
 * and starts loading. It loads organisations or branches through getOrganisationAndBranches, or,
 * with neither flag set, staff for management logins or the timetable directly. The picker
 * listeners store the chosen ids in the shared fields organisationId, branchId and staff_id, and
 * the submit and empty-view buttons send them through getTimeTable. parseResponse turns each
 * period's day entries into one row with getItemForPerioNo and getValueForDay and hands the rows
 * to the inner adapter.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Branch;
import com.syrirel.model.Organisation;
import com.syrirel.model.Staff;
import com.syrirel.model.TimeTable;
import com.syrirel.model.TimeTableDetails;
import com.syrirel.model.TimeTableDetailsForList;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RecyclerSectionItemDecoration;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.SectionCallback;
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
 * Extends the platform android.app.Fragment, so it is created and re-created by the framework's
 * fragment manager through the public no-argument constructor.
 */
public class Fragment_TimeTable extends Fragment {

    /**
     * A value of "management" shows the teacher picker and makes getTimeTable send the picked
     * staff id. A value of "staff" stops the staff fetch in the branch listener when both flags
     * are set.
     */
    String loginType;

    /**
     * Read from preferences in init and sent in the organisation and timetable requests; the
     * password is trimmed before use.
     */
    String userName, password;
    /**
     * Shared between the listeners, the submit button and the requests. An empty string means
     * nothing has been chosen yet, and "1" is used wherever only one organisation or branch
     * exists.
     */
    String organisationId = "", branchId = "", staff_id = "";
    String userId;
    View rootview;
    EmptyRecyclerView recyclerView;
    Class_ConnectionDetector cd;
    Spinner sp_orgnization, sp_branch, sp_teacher;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayList<Staff> arrayList_staff;
    ArrayAdapter<Staff> arrayAdapter_staff;

    Button btn_submit;

    /**
     * Each flag is true when its preference holds "Yes" in any letter case; the two flags together
     * pick one of four screen layouts in init.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    TableRow tr_orgnization, tr_branch,tr_teacher;
    RecyclerSectionItemDecoration sectionItemDecoration;
    /**
     * Backing list for the grid. init replaces it once, and parseResponse clears and refills that
     * same instance, so the section callback built in init keeps reading the current rows.
     */
    ArrayList<TimeTableDetailsForList> tableDetailsArrayList = new ArrayList<>();
    /**
     * Wraps the list as it stands at construction; parseResponse swaps in a fresh adapter on every
     * non-empty response.
     */
    ExamTimeTableRecyclerAdapter recyclerAdapter = new ExamTimeTableRecyclerAdapter(tableDetailsArrayList);

    /**
     * Lenient parsing lets the converter accept JSON that strict Gson would reject.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    // request bodies carry the user's password, so they are not logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Five-minute connect and read timeouts, so a stalled call can keep the progress dialog up
     * that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Requests go to Class_Global.BASE_URL, and JSON bodies are converted with the lenient Gson
     * above.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    /**
     * The service proxy is built once per fragment instance, when the field initializers run at
     * construction.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);
    ArrayList<TimeTable> arrayList_timetable ;

    /**
     * The framework needs this public empty constructor to re-create the fragment.
     */
    public Fragment_TimeTable() {

    }

    /**
     * The connection detector has to exist before init runs, because init checks connectivity
     * before any request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_time_table_list, container, false);
        cd = new Class_ConnectionDetector(getActivity());

        init();
        return rootview;
    }

    /**
     * Must run after rootview is inflated, since every view lookup goes through it. It sets up the
     * pickers and grid, starts the first request, and wires all listeners.
     */
    public void init() {
        getActivity().setTitle("TIME TABLE");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Activity.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");
        String organisationStatus = sharedPreferences.getString("organisationStatus", "");
        String branchStatus = sharedPreferences.getString("branchStatus", "");

        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        // Trimmed so whitespace stored around the password is not sent to the server.
        password = password.trim();

        recyclerView = rootview.findViewById(R.id.recyclerView);
        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_teacher = rootview.findViewById(R.id.sp_teacher);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        tr_orgnization = rootview.findViewById(R.id.tr_orgnization);
        tr_branch = rootview.findViewById(R.id.tr_branch);
        tr_teacher = rootview.findViewById(R.id.tr_teacher);
        // A new list is made before the decoration and the adapter are built, so both use this
        // same instance.
        tableDetailsArrayList = new ArrayList<>() ;

        // Only management logins get the teacher row; for any other login its visibility stays as
        // the layout sets it.
        if (loginType.equals("management")) {
            tr_teacher.setVisibility(View.VISIBLE);
        }

        //teacher Names spinner
        arrayAdapter_staff = new ArrayAdapter<Staff>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapter_staff.setDropDownViewResource(R.layout.spinner_dropdown);
        // The placeholder entry has an empty id and stays first until getStaff replaces the
        // adapter contents.
        arrayAdapter_staff.add(new Staff("", "Select Staff"));
        sp_teacher.setAdapter(arrayAdapter_staff);

        recyclerView.removeItemDecoration(sectionItemDecoration);
        // The section callback receives the list instance itself, so it follows later changes to
        // that list; the header height comes from the dimension resource.
        sectionItemDecoration = new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height), true, SectionCallback.getSectionCallbackStaffTimeTable(tableDetailsArrayList), 0);
        recyclerView.addItemDecoration(sectionItemDecoration);
        // Shows the still-empty list until parseResponse installs its own adapter.
        ExamTimeTableRecyclerAdapter adapter = new ExamTimeTableRecyclerAdapter(tableDetailsArrayList);
        LinearLayoutManager mLayoutManager_root = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager_root);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // When offline, no request starts and the organisation, branch and submit rows keep their
        // layout visibility.
        if (cd.isConnectingToInternet()) {
            // Any flag combination with at least one flag set loads pickers first. For example,
            // isMultiOrganisation true and isMultiBranch false shows only the organisation row,
            // and the server reply is parsed as organisations.
            if (
                    isMultiOrganisation && isMultiBranch
                    ) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.VISIBLE);
            } else if (
                    isMultiOrganisation && !isMultiBranch
                    ) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
            } else if (
                    !isMultiOrganisation && isMultiBranch
                    ) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.VISIBLE);
            } else if (
                    !isMultiOrganisation && !isMultiBranch
                    ) {
                // With neither flag set, both ids are fixed to "1". Management first fetches staff
                // so a teacher can be picked before submit, while any other login loads its own
                // timetable at once.
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                if (loginType.equals("management")) {
                    organisationId = "1";
                    branchId = "1";
                    getStaff();
                } else {
                    organisationId = "1";
                    branchId = "1";
                    getTimeTable();

                }
            }
        }

        // The organisation adapter is created after getOrganisationAndBranches was enqueued.
        // Retrofit on Android delivers the callback on the main thread after init returns, so the
        // adapter exists when the response fills it.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

            // The placeholder organisation carries its own placeholder branch, so choosing it
            // leaves the branch picker with one "Select Branch" entry whose id is empty.
            ArrayList<Branch> list = new ArrayList<>();
            list.add(new Branch("", "Select Branch"));

            arrayAdapterOrganization.add(new Organisation("", "Select Organisation", list));
            sp_orgnization.setAdapter(arrayAdapterOrganization);
            // Fires once for the placeholder when the picker is first laid out, and again when the
            // server list replaces the adapter contents.
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The branch adapter is rebuilt from the chosen organisation's branches.
                        // Setting it makes the branch picker report a selection, and its listener
                        // then fetches staff.
                        if (isMultiBranch) {
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            ArrayAdapter<Branch> arrayAdapter_branch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            arrayAdapter_branch.setDropDownViewResource(R.layout.spinner_dropdown);
                            arrayAdapter_branch.addAll(organisation.getBranch());
                            sp_branch.setAdapter(arrayAdapter_branch);
                        } else {
                            // One branch per organisation: the branch picker has no adapter and its
                            // listener never runs, so the staff are fetched here as it would.
                            branchId = "1";
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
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

        } else if (isMultiBranch) {
            // With one organisation and several branches, the picker shows a placeholder until the
            // branch list from getOrganisationAndBranches replaces this adapter.
            ArrayAdapter<Branch> arrayAdapter_branch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapter_branch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapter_branch.add(new Branch("", "Select Branch"));
            sp_branch.setAdapter(arrayAdapter_branch);
        }

        // Registered in every mode. It works out the ids for the current mode and fetches staff
        // only when those ids are not empty, so placeholder selections start no request.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // With a single organisation, the organisation id is fixed to "1" and only the
                    // branch comes from the picker.
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        if (!branchId.equals("")) {
                            getStaff();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        if (!organisationId.equals("")) {
                            getStaff();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                        getStaff();
                    } else if (isMultiOrganisation && isMultiBranch) {
                        // With both flags set, both ids come from the pickers. A placeholder
                        // organisation or branch yields an empty id and so no staff request.
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        organisationId = (organisation != null && organisation.getFld_id() != null) ? organisation.getFld_id() : "";
                        branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
                        // Staff logins skip this fetch, since their timetable request uses their
                        // own userId and no teacher needs picking.
                        if (!organisationId.equals("") && !branchId.equals("") && !loginType.equals("staff")) {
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

        sp_teacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder gives an empty id, while a null selection gives "0".
                Staff staff = (Staff) sp_teacher.getSelectedItem();
                staff_id = (staff != null) ? staff.getFld_staff_id() : "0";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Recomputes the ids from the current picker selections instead of relying on values left
        // by the listeners, then validates them before the request.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                // The organisation is checked before the branch. For example, with both flags set
                // and the placeholder organisation chosen, organisationId is empty and only the
                // organisation toast shows.
                if (isMultiOrganisation && organisationId.equals(""))
			           Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline, submit does nothing and shows no message.
                    if (cd.isConnectingToInternet()) {
                        getTimeTable();
                    }
                }
            }
        });


        // The retry button in the empty layout resends whatever ids are stored at that moment,
        // without re-reading the pickers.
        Button btn_empty_layout = rootview.findViewById(R.id.btn_empty_layout);
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    getTimeTable();
                }
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled and posts the credentials and both flags as
     * a map. The raw reply is parsed as organisations when isMultiOrganisation is set, otherwise
     * as branches.
     */
    public void getOrganisationAndBranches() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();


        HashMap<String,String> map  = new HashMap<>() ;
        map.put("userId",userId);
        map.put("userName",userName);
        map.put("password",password);
        // The booleans are sent as the strings "true" or "false".
        map.put("isMultiOrganisation",String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch",String.valueOf(isMultiBranch));
        map.put("loginType",loginType);

        apiService.getOrganisationAndBranches(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the detach check, so it closes even if the
                // fragment has left its activity.
                progressDialog.dismiss();
                if (getActivity() == null) return;
                // The reply arrives as a raw ResponseBody and is parsed here by hand; its string
                // can be read only once.
                Gson gson = new Gson();
                ArrayList<Organisation> arrayList;
                String jsonResponse = null;
                try {
                    if(response!=null) {
                        if (response.body() != null)
                            jsonResponse = response.body().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonResponse != null) {
                    try {
                        if (isMultiOrganisation) {
                            // Parsed as a list of organisations, each carrying its own branches.
                            // Replacing the adapter contents makes the organisation listener run
                            // again, which fills the branch picker.
                            arrayList = gson.fromJson(jsonResponse, new TypeToken<ArrayList<Organisation>>() {
                            }.getType());
                            // A null or empty list leaves the placeholder in place and shows no
                            // message.
                            if (arrayList != null && arrayList.size() > 0) {
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(arrayList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            // With a single organisation, the reply is parsed as a flat branch
                            // list that replaces the placeholder adapter.
                            ArrayList<Branch> arrayList_branch = gson.fromJson(jsonResponse, new TypeToken<ArrayList<Branch>>() {
                            }.getType());
                            if (arrayList_branch != null && arrayList_branch.size() > 0) {
                                ArrayAdapter<Branch> arrayAdapter_branch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapter_branch.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapter_branch.addAll(arrayList_branch);
                                sp_branch.setAdapter(arrayAdapter_branch);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure shows the same server-error toast as a missing body.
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
     * Management logins send the picked staff_id as userId, while every other login sends its own
     * userId. For example, a management login with a staff entry of id "12" selected sends userId
     * "12".
     */
    public void getTimeTable(){

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String,String> map = new HashMap<>() ;
        String user = loginType.equals("management") ? staff_id : userId ;
        map.put("userId",user);
        map.put("organisationId",organisationId);
        map.put("branchId",branchId);
        map.put("userName",userName);
        map.put("password",password);

        apiService.getTeacherTimeTable(map).enqueue(new Callback<ArrayList<TimeTable>>() {
            @Override
            public void onResponse(Call<ArrayList<TimeTable>> call, Response<ArrayList<TimeTable>> response) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                // body() is null for an unsuccessful HTTP status, and parseResponse treats null as
                // an empty timetable.
                parseResponse(response.body());
            }
            @Override
            public void onFailure(Call<ArrayList<TimeTable>> call, Throwable t) {
                progressDialog.dismiss();
                // The error view is set before the detach check, so the list shows the error state
                // even when no toast can be shown.
                recyclerView.setErrorView();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds one grid row per TimeTable entry, in the order the server sent them, and copies the
     * entry's name onto the row. A null or empty reply shows a toast and the empty view, and any
     * exception shows the error view.
     */
    public void parseResponse(ArrayList<TimeTable> arrayList) {
        try {

            if (arrayList != null && arrayList.size() > 0) {
                // Cleared rather than replaced, so the section callback built in init still sees
                // the same list.
                tableDetailsArrayList.clear();
                for (int i = 0; i < arrayList.size(); i++) {
                    TimeTableDetailsForList timeTableDetailsForList = getItemForPerioNo(arrayList.get(i).getTimeTableDetails(), arrayList.get(i).getFld_period_no());
                    timeTableDetailsForList.setFld_staff_name(arrayList.get(i).getFld_Name());
                    tableDetailsArrayList.add(timeTableDetailsForList);
                }
                // Switches the EmptyRecyclerView out of its empty or error state back to the list
                // before the new adapter is attached.
                recyclerView.setRecyclerView();
                recyclerAdapter = new ExamTimeTableRecyclerAdapter(tableDetailsArrayList);
                LinearLayoutManager mLayoutManager_root = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager_root);
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "No Time Table Available.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            }
        } catch (Exception e) {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sends only the organisation and branch ids. The reply replaces the whole staff picker
     * contents, including the "Select Staff" placeholder.
     */
    public void getStaff() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String,String> map = new HashMap<>() ;
        map.put("orgId",organisationId);
        map.put("branchId",branchId);

        apiService.getStaff(map).enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {
                progressDialog.dismiss();
                // Clearing removes the placeholder, so after a non-empty reply the first staff
                // entry becomes the selection, and the teacher listener stores its id.
                arrayAdapter_staff.clear();
                if (response.body() != null) {
                    arrayAdapter_staff.addAll(response.body());
                }
                sp_teacher.setAdapter(arrayAdapter_staff);
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns one period's entries into a single row, with day keys "Mon" to "Sat" matched
     * case-insensitively; a day with no entry gets an empty string. For example, one entry for
     * "Mon" with class 5A and subject Maths gives Monday "5A\nMaths", and the other days are
     * blank.
     */
    public TimeTableDetailsForList getItemForPerioNo(ArrayList<TimeTableDetails> arrayList, String fld_period_no) {

        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

        TimeTableDetailsForList timeTableDetailsForList = new TimeTableDetailsForList();
        timeTableDetailsForList.setPeriodNo(fld_period_no);
        timeTableDetailsForList.setMondayValue(getValueForDay(arrayList, "Mon"));
        timeTableDetailsForList.setTuesdayValue(getValueForDay(arrayList, "Tue"));
        timeTableDetailsForList.setWednesdayValue(getValueForDay(arrayList, "Wed"));
        timeTableDetailsForList.setThursdayValue(getValueForDay(arrayList, "Thu"));
        timeTableDetailsForList.setFridayValue(getValueForDay(arrayList, "Fri"));
        timeTableDetailsForList.setSaturdayValue(getValueForDay(arrayList, "Sat"));

        return timeTableDetailsForList;
    }

    /**
     * The first entry whose day matches wins, and later entries for the same day are ignored. An
     * entry with a null day never matches, because equalsIgnoreCase returns false for null.
     */
    public String getValueForDay(ArrayList<TimeTableDetails> arrayList, String fld_days) {
        String dayValue = "";
        for (int i = 0; i < arrayList.size(); i++) {
            if (fld_days.equalsIgnoreCase(arrayList.get(i).getFld_days())) {
                dayValue = "";
                // The cell text is the class name and subject on two lines, split by a newline.
                dayValue = arrayList.get(i).getFld_std_name() + "\n";
                dayValue += arrayList.get(i).getFld_subject_name();
                break;
            }
        }
        return dayValue;
    }

    /**
     * Binds grid rows from the list it is given. It keeps a reference to that list, not a copy, so
     * it shows later changes once notified.
     */
    public class ExamTimeTableRecyclerAdapter extends RecyclerView.Adapter<ExamTimeTableRecyclerViewHolder> {

        ArrayList<TimeTableDetailsForList> timeTableArrayList;

        public ExamTimeTableRecyclerAdapter(ArrayList<TimeTableDetailsForList> timeTableArrayList) {
            this.timeTableArrayList = timeTableArrayList;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return (timeTableArrayList != null) ? timeTableArrayList.size() : 0;
        }

        @Override
        public ExamTimeTableRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_time_table, parent, false);
            ExamTimeTableRecyclerViewHolder examTimeTableRecyclerViewHolder = new ExamTimeTableRecyclerViewHolder(view);
            return examTimeTableRecyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(ExamTimeTableRecyclerViewHolder holder, final int position) {
            // Each day column is filled from its own getter, so the row order follows the list and
            // the column order follows the layout.
            holder.tv_period.setText(timeTableArrayList.get(position).getPeriodNo());
            holder.tv_monday.setText(timeTableArrayList.get(position).getMondayValue());
            holder.tv_tuesday.setText(timeTableArrayList.get(position).getTuesdayValue());
            holder.tv_wednesday.setText(timeTableArrayList.get(position).getWednesdayValue());
            holder.tv_thursday.setText(timeTableArrayList.get(position).getThursdayValue());
            holder.tv_friday.setText(timeTableArrayList.get(position).getFridayValue());
            holder.tv_saturday.setText(timeTableArrayList.get(position).getSaturdayValue());
            // Odd positions get the row background colour and even ones white; for example,
            // position 0 is white and position 1 is shaded.
            if (position % 2 != 0)
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            else
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
        }
    }

    /**
     * Looks up each cell view once per inflated row, so binding only sets text and background.
     */
    public class ExamTimeTableRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_time, tv_period, tv_monday, tv_tuesday, tv_wednesday, tv_thursday, tv_friday, tv_saturday;

        public ExamTimeTableRecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tv_period = view.findViewById(R.id.tv_period);
            tv_time = view.findViewById(R.id.tv_time);
            tv_monday = view.findViewById(R.id.tv_monday);
            tv_tuesday = view.findViewById(R.id.tv_tuesday);
            tv_wednesday = view.findViewById(R.id.tv_wednesday);
            tv_thursday = view.findViewById(R.id.tv_thursday);
            tv_friday = view.findViewById(R.id.tv_friday);
            tv_saturday = view.findViewById(R.id.tv_saturday);
        }
    }
}
