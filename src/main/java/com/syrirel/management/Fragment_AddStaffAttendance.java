/*
 * Implements an Android screen for recording one day's staff attendance. It reads the login
 * details and the multi-organisation and multi-branch flags from shared preferences. It then loads
 * organisation or branch choices and departments through Retrofit. A search fetches staff for the
 * chosen filter and date and shows them in a RecyclerView, whose row spinner and checkbox write
 * straight back into staffAttendanceArrayList. The add button serialises that same list to JSON
 * and posts it, so it sends only what the last search loaded; before any search it sends an empty
 * array.
 */
package com.syrirel.management;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Branch;
import com.syrirel.model.Department;
import com.syrirel.model.Organisation;
import com.syrirel.model.StaffAttendance;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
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
 * Spinner listeners write the organisationId, branchId and departmentId fields, and the search and
 * add requests read them, so these fields are the only link between the filter panel and the
 * network calls.
 */
public class Fragment_AddStaffAttendance extends Fragment {
    View rootview;
    Class_ConnectionDetector cd;
    Button btnToggleFilter, btnAddAttendance, btnSearch;
    TableRow tr_orgnization, tr_branch;
    EditText etAttendanceDate;
    Spinner sp_orgnization, sp_branch, spDepartment;
    /**
     * "1" is the id used when there is a single organisation or branch; the placeholder spinner
     * items carry "" instead, which is the value the button checks reject.
     */
    String organisationId = "1", branchId = "1", userName, password, loginType, userId,departmentId="";
    /**
     * isFilterVisible is true while the filter panel shows and the result list is hidden; both the
     * toggle button and a non-empty search result invert it.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false, isFilterVisible=true;
    RecyclerView recyclerView;
    LinearLayout filterLayout;
    /**
     * Rebuilt on every selectDate call, so the picker opens at the current day rather than at the
     * date already in the field.
     */
    private Calendar myCalendar;


    //Retrofit
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Only request and response headers are logged, at warning level under the tag "Retro"; bodies
     * are not written to the log.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.HEADERS);
    /**
     * Allows up to five minutes each for connecting and reading before a call ends in onFailure.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL)
            .client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    /**
     * Shared by all four request methods below; each builds its own parameter map and enqueues
     * asynchronously.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    ArrayAdapter<StaffAttendance> staffArrayAdapter;
    ArrayAdapter<Department> departmentArrayAdapter;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    /**
     * Starts empty and is the list the adapter displays, the row listeners edit and
     * addStaffAttendance serialises; getStaffForAttendance swaps in a new list object.
     */
    ArrayList<StaffAttendance> staffAttendanceArrayList = new ArrayList<>();

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init looks up every view inside rootview, so the layout must be inflated before init
        // runs.
        rootview = inflater.inflate(R.layout.xml_add_staff_attendance, container, false);
        // Created before init because init asks it whether a connection exists before any request
        // is made.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Wires the whole screen: reads session values, finds the views, starts the server loads for
     * the current mode and registers the listeners that keep the id fields in step with the
     * spinners.
     */
    public void init() {
        getActivity().setTitle("ADD STAFF ATTENDANCE");
        // Each key defaults to "", so a missing preference becomes an empty string in later
        // request maps rather than a null.
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");   //Get Current user id
        userName = pref.getString("userName", "");
        password = pref.getString("password", "");
        loginType = pref.getString("loginType", "");
        String organisationStatus = pref.getString("organisationStatus", "");
        String branchStatus = pref.getString("branchStatus", "");

        // Only a stored value of "Yes", in any letter case, turns a mode on; any other value or a
        // missing key means a single organisation or branch.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        password = password.trim();
        tr_orgnization = rootview.findViewById(R.id.tr_orgnization);
        tr_branch = rootview.findViewById(R.id.tr_branch);
        btnToggleFilter = rootview.findViewById(R.id.btnToggleFilter);
        btnAddAttendance = rootview.findViewById(R.id.btnAddAttendance);
        btnSearch = rootview.findViewById(R.id.btnSearch);
        filterLayout = rootview.findViewById(R.id.filterLayout);
        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        spDepartment = rootview.findViewById(R.id.spDepartment);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        etAttendanceDate = rootview.findViewById(R.id.etAttendanceDate);

        // Prefills the date with today in dd-MM-yyyy, the same pattern selectDate writes, so the
        // server always receives one date format.
        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formatedCurrentDate = simpleDateFormat.format(currentCalendar.getTime());
        etAttendanceDate.setText(formatedCurrentDate);

        // The starting state matches isFilterVisible = true: filter shown, toggle button and list
        // hidden.
        btnToggleFilter.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // Without a connection no request is sent, so the spinners keep only their placeholders
        // and both ids stay "1".
        if (cd.isConnectingToInternet()) {
            // getOrganisationAndBranches decides from the flags whether to parse organisations or
            // branches, so the same call serves the three multi modes; only the row visibility
            // differs here.
            if (isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();   //Get organisation from host
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.VISIBLE);
            } else if (isMultiOrganisation && !isMultiBranch) {
                getOrganisationAndBranches();   //Get organisation from host
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.GONE);
            } else if (!isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();   //Get branch from host
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.VISIBLE);
            } else if (!isMultiOrganisation && !isMultiBranch) {
                // With neither mode on, both rows are hidden and the fixed ids are used for every
                // request.
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.GONE);
                organisationId = "1";
                branchId = "1";
            }
            // Enqueued in every connected mode right after the organisation request, so two
            // progress dialogs can be open at once.
            getDepartment();
        }

        // Opening the picker replaces the field text only when the user confirms a date.
        etAttendanceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(etAttendanceDate);
            }
        });

        btnAddAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both ids start as "1", the single organisation and branch mode's ids; in the multi
                // modes the organisation and branch listeners replace them as soon as they fire.
                if (organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please select organisation.!", Toast.LENGTH_SHORT).show();
                } else if ("".equals(branchId)) {
                    Toast.makeText(getActivity(), "Please select branch.!", Toast.LENGTH_SHORT).show();
                }else {
                    addStaffAttendance();
                }
            }
        });

        // Switches between the filter panel and the result list; the toggle button is visible only
        // while the list is showing.
        btnToggleFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFilterVisible = !isFilterVisible;
                filterLayout.setVisibility(isFilterVisible ? View.VISIBLE : View.GONE);
                btnToggleFilter.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);
                recyclerView.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);
            }
        });
        // Uses the same id checks as the add button before asking for the staff list.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please select organisation.!", Toast.LENGTH_SHORT).show();
                } else if ("".equals(branchId)) {
                    Toast.makeText(getActivity(), "Please select branch.!", Toast.LENGTH_SHORT).show();
                }else {
                    getStaffForAttendance();
                }
            }
        });

        staffArrayAdapter = new ArrayAdapter<StaffAttendance>(getActivity(), R.layout.spinner_dropdown);
        staffArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // getDepartment was enqueued above, but its callback arrives on the main thread after init
        // returns, so this adapter exists by the time the callback fills it.
        departmentArrayAdapter = new ArrayAdapter<Department>(getActivity(), R.layout.spinner_dropdown);
        departmentArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        // The same ordering holds for the organisation adapter, which the organisation request's
        // callback clears and refills.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);  //Organisation
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            // The placeholder organisation has an empty id and one empty-id placeholder branch, so
            // before the server answers any selection yields "" and the button checks block the
            // request.
            ArrayList<Branch> branchArrayList = new ArrayList<>();
            branchArrayList.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Organisation", branchArrayList));
            sp_orgnization.setAdapter(arrayAdapterOrganization);

            // With multiple branches, choosing an organisation only refills the branch spinner
            // from that organisation's branch list, and the branch listener then sets both ids;
            // otherwise this listener sets them itself, with the branch fixed at "1".
            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (isMultiBranch) {    //Branch
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            ArrayAdapter<Branch> branchAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            branchAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            branchAdapter.addAll(organisation.getBranch());
                            sp_branch.setAdapter(branchAdapter);
                        } else {
                            branchId = "1";
                            Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                            // A null organisation or id becomes "", which the button checks
                            // reject.
                            organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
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
            ArrayAdapter<Branch> branchAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            branchAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            branchAdapter.add(new Branch("", "Select Branch"));
            sp_branch.setAdapter(branchAdapter);
        }

        // Registered in every mode, even when the branch row is hidden; each case re-derives both
        // ids from the current spinner selections and falls back to "" for a null item or id.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Example: with the organisation flag off and the branch flag on, choosing a
                    // branch with id "7" gives organisationId "1" and branchId "7".
                    if (isMultiOrganisation == false && isMultiBranch) {
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                    } else if (isMultiOrganisation && isMultiBranch == false) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                    } else if (isMultiOrganisation == false && isMultiBranch == false) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        organisationId = organisation != null && organisation.getFld_id() != null ? organisation.getFld_id() : "";
                        branchId = branch != null && branch.getFld_branch_id() != null ? branch.getFld_branch_id() : "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // No placeholder department is added and no check looks at departmentId, so it stays ""
        // until a loaded department is selected.
        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Department department = (Department) spDepartment.getSelectedItem();
                departmentId = department != null  ? department.getFld_id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Shows a blocking dialog and posts the user's details and both mode flags. It reads the raw
     * body as text and parses it as organisations, each carrying its branches, when the
     * organisation flag is on, or otherwise as a plain branch list.
     */
    public void getOrganisationAndBranches(){
        //progress bar start
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();


        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch", String.valueOf(isMultiBranch));
        map.put("loginType", loginType);

        apiService.getOrganisationAndBranches(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before any parsing, so the dialog closes on every path through the
                // callback.
                progressDialog.dismiss();
                String jsonResult = null;
                Gson gson = new Gson();

                if (response != null) {
                    try {
                        if (response.body() != null) {
                            // The body can be read only once, so it is kept as a string for the
                            // parsing below.
                            jsonResult = response.body().string();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A null body or a failed read gives the error toast; an empty list leaves the
                // placeholder items in place.
                if (jsonResult != null) {
                    if (isMultiOrganisation) {
                        Type listOfOrganisation = new TypeToken<ArrayList<Organisation>>() {
                        }.getType();
                        ArrayList<Organisation> organisationArrayList = gson.fromJson(jsonResult, listOfOrganisation);
                        if (organisationArrayList != null && organisationArrayList.size() > 0) {
                            // Replaces the placeholder organisation; re-attaching the adapter
                            // makes the spinner show the new items.
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(organisationArrayList);
                            sp_orgnization.setAdapter(arrayAdapterOrganization);
                        }
                    } else if (isMultiBranch) {
                        Type listOfBranches = new TypeToken<ArrayList<Branch>>() {
                        }.getType();
                        ArrayList<Branch> branchArrayList = gson.fromJson(jsonResult, listOfBranches);
                        if (branchArrayList != null && branchArrayList.size() > 0) {
                            // A new branch adapter replaces the placeholder one installed in init.
                            ArrayAdapter<Branch> branchAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            branchAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            branchAdapter.addAll(branchArrayList);
                            sp_branch.setAdapter(branchAdapter);
                        }
                    }
                } else {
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
     * Posts the chosen ids, the department and the date text exactly as typed. A non-empty answer
     * becomes the edited list and moves the screen from the filter to the results.
     */
    public void getStaffForAttendance(){
        //progress bar start
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("orgId", String.valueOf(organisationId));
        map.put("branchId", String.valueOf(branchId));
        map.put("departmentId", String.valueOf(departmentId));
        map.put("attendanceDate", etAttendanceDate.getText().toString());

        apiService.getStaffForAttendance(map).enqueue(new Callback<ArrayList<StaffAttendance>>() {
            @Override
            public void onResponse(Call<ArrayList<StaffAttendance>> call, Response<ArrayList<StaffAttendance>> response) {
                progressDialog.dismiss();
                try {
                    if (response.body() != null && response.body().size() > 0) {
                        staffAttendanceArrayList.clear();
                        // The field now points at the response's list, so the adapter and
                        // addStaffAttendance both work on the server's objects; the clear above
                        // only empties the previous list object.
                        staffAttendanceArrayList = response.body();


                        // Inverts the view the same way the toggle does; from the starting filter
                        // view this hides the filter and shows the list.
                        isFilterVisible = !isFilterVisible;
                        filterLayout.setVisibility(isFilterVisible ? View.VISIBLE : View.GONE);
                        btnToggleFilter.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);
                        recyclerView.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);

                        // A fresh adapter each search; it takes no data of its own and reads the
                        // fragment's list field when binding.
                        StaffAttendanceRecyclerAdapter adapter = new StaffAttendanceRecyclerAdapter();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or null result keeps the previous list and the current view and
                        // only shows a message.
                        Toast.makeText(getActivity(), "No Records to Display.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StaffAttendance>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the department list using only the user name and password; an empty result leaves the
     * spinner empty without a message.
     */
    public void getDepartment(){
        //progress bar start
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);

        apiService.getDepartment(map).enqueue(new Callback<ArrayList<Department>>() {
            @Override
            public void onResponse(Call<ArrayList<Department>> call, Response<ArrayList<Department>> response) {
                progressDialog.dismiss();
                if (response.body() != null && response.body().size() > 0) {
                    departmentArrayAdapter.clear();
                    departmentArrayAdapter.addAll(response.body());
                    spDepartment.setAdapter(departmentArrayAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Department>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the current attendance list for the chosen organisation, branch and date. A body of
     * exactly "success" counts as saved and closes the screen; any other body or a failure only
     * shows a message.
     */
    public void addStaffAttendance(){
        //progress bar start
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Gson gson = new Gson();
        // Serialises each StaffAttendance with all its Gson fields, including the status, day type
        // and late flag the row listeners have written.
        JsonArray jsonArray = gson.toJsonTree(staffAttendanceArrayList, new
                TypeToken<List<StaffAttendance>>() {}.getType()).getAsJsonArray();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("userId", userId);
        map.put("branchId", branchId);
        map.put("organisationId", organisationId);
        map.put("attendanceDate", etAttendanceDate.getText().toString());
        // The array travels as one JSON string parameter beside the plain fields rather than as a
        // request body.
        map.put("jsonArray", jsonArray.toString());



        apiService.addStaffAttendance(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    // The comparison is exact and case-sensitive, so "Success" counts as a
                    // failure.
                    if (response.body().equals("success")) {
                        Toast.makeText(getActivity(), "Attendance added successfully.!", Toast.LENGTH_SHORT).show();
                        // Returns to the previous fragment on the back stack once the save is
                        // accepted.
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), "Unable to add Attendance..\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a date picker that starts at today and, on confirmation, writes the chosen day into
     * the given field.
     */
    public void selectDate(final EditText editText) {
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based like Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                editText.setText(sdf.format(myCalendar.getTime()));
            }

        };
        new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Caches a row's serial number, name and department labels, its status spinner and its late
     * checkbox so binding needs no further lookups.
     */
    public class StaffAttendanceRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvSrNo, tvStaffName, tvDepartment;
        CheckBox  latemarkCheckbox;
        Spinner spPresentStatus;
        public StaffAttendanceRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvStaffName = itemView.findViewById(R.id.tvStaffName);
            tvDepartment = itemView.findViewById(R.id.tvDepartment);
            spPresentStatus = itemView.findViewById(R.id.spPresentStatus);
            latemarkCheckbox = itemView.findViewById(R.id.latemarkCheckbox);
        }
    }

    /**
     * Binds rows straight from the fragment's staffAttendanceArrayList, so the displayed data and
     * the submitted data are the same objects.
     */
    public class StaffAttendanceRecyclerAdapter extends RecyclerView.Adapter<StaffAttendanceRecyclerViewHolder> {

        @NonNull
        @Override
        public StaffAttendanceRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_staff_attendance,parent,false);
            StaffAttendanceRecyclerViewHolder holder=new StaffAttendanceRecyclerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull StaffAttendanceRecyclerViewHolder holder, int position) {
            // Serial numbers are one-based: position 0 shows "1".
            holder.tvSrNo.setText((position + 1) + "");
            holder.tvStaffName.setText(staffAttendanceArrayList.get(position).getFld_Name());
            holder.tvDepartment.setText(staffAttendanceArrayList.get(position).getFld_department_name());

            // A new four-entry adapter is built on each bind; the entry order fixes the indexes 0
            // to 3 used in the selection below and the labels matched in the listener.
            ArrayAdapter<String> presentStatusAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
            presentStatusAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            presentStatusAdapter.addAll("Present");
            presentStatusAdapter.addAll("Absent");
            presentStatusAdapter.addAll("First Half Day");
            presentStatusAdapter.addAll("Second Half Day");
            holder.spPresentStatus.setAdapter(presentStatusAdapter);

            // Prefers the status id and falls back to the status text when the id is null.
            String attendanceStatus = staffAttendanceArrayList.get(position).getFld_PresentStatusId() != null
                    ? staffAttendanceArrayList.get(position).getFld_PresentStatusId() : staffAttendanceArrayList.get(position).getFld_PresentStatus();
            String daytype=staffAttendanceArrayList.get(position).getFld_daytype();
            String latemark=staffAttendanceArrayList.get(position).getFld_latemark();
            // The checkbox reflects the row's late flag: any non-empty value shows as checked, and
            // unchecking writes back an empty string, so "" is the only "not late" value. A null
            // latemark would throw here. The recycled holder's old listener goes first, so it
            // cannot write this row's flag into the row it showed before.
            holder.latemarkCheckbox.setOnCheckedChangeListener(null);
            holder.latemarkCheckbox.setChecked(!latemark.equals(""));

            // Example: "1/2 P" with day type "second" selects index 3; a status or day type
            // matching no case leaves the spinner on its first entry.
            if (attendanceStatus.equals("P")) {
                holder.spPresentStatus.setSelection(0);
            }else if (attendanceStatus.equals("A")) {
                holder.spPresentStatus.setSelection(1);
            }else if (attendanceStatus.equals("1/2 P")&&daytype.equals("first")) {
                holder.spPresentStatus.setSelection(2);
            }else if (attendanceStatus.equals("1/2 P")&&daytype.equals("second")) {
                holder.spPresentStatus.setSelection(3);
            }

            // Maps the chosen label back to a status code for the row at the bound position. Only
            // the half-day entries also set the day type, so choosing Present or Absent leaves any
            // earlier day type on the record.
            holder.spPresentStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    String itemSelected = (String) holder.spPresentStatus.getSelectedItem();
                    switch (itemSelected) {
                        case "Present":
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("P");
                            break;
                        case "Absent":
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("A");
                            break;
                        case "First Half Day":
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("1/2 P");
                            staffAttendanceArrayList.get(position).setFld_daytype("first");
                            break;
                        case "Second Half Day":
                            staffAttendanceArrayList.get(position).setFld_PresentStatusId("1/2 P");
                            staffAttendanceArrayList.get(position).setFld_daytype("second");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Attached after the checkbox state is set, so setting the state for this row does not
            // write back; a change stores "Late" when checked and "" when unchecked.
            holder.latemarkCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    staffAttendanceArrayList.get(position).setFld_latemark(isChecked?"Late":"");
                    holder.latemarkCheckbox.setChecked(isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when the list field is null.
            return staffAttendanceArrayList!=null?staffAttendanceArrayList.size():0;
        }
    }
}
