/*
 * Lets a management user pick an organisation, a branch, a staff member and a date range, then
 * fetches that staff member's leave records and opens them in a list screen. Login preferences
 * decide which of the organisation and branch spinners are shown. When neither is multiple, both
 * ids are fixed at "1" and staff load at once; otherwise getOrganisationAndBranches fills the
 * visible spinner, and the selection listeners call getStaff once the ids they need are non-empty.
 * The spinner listeners and the submit button write the shared fields organisationId, branchId and
 * staffId, which getStaff and search_data read when building their request maps. All three server
 * calls are asynchronous Retrofit calls that hold a non-cancelable progress dialog until the
 * response or failure arrives.
 */
package com.syrirel.management;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import com.syrirel.model.LeaveList;
import com.syrirel.model.Organisation;
import com.syrirel.model.Staff;
import com.syrirel.teacher.Fragment_LeaveList;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_MangementLeave extends Fragment {
    View rootview;
    EditText et_from_date, et_to_date;
    /**
     * organisationId and branchId start at "1", the fixed value sent when the login has a single
     * organisation or branch; an empty string in any of the three ids means a placeholder row is
     * selected.
     */
    String from_date, to_date, str_from_date, str_to_date, organisationId = "1", branchId = "1", organisationStatus = "", branchStatus = "", staffId = "";
    private Calendar myCalendar;
    Spinner sp_staff, sp_orgnization, sp_branch;
    ArrayAdapter<Staff> arrayAdapterStaff;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    Button btn_submit;
    Class_ConnectionDetector cd;
    /**
     * Set in init from the "organisationStatus" and "branchStatus" preferences, where only a
     * case-insensitive "Yes" gives true, so a missing preference counts as single.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false;
    String userId, userName, password, fromDate, toDate;
    private String login_type;
    LinearLayout llOrganisation, llBranch;
    /**
     * Lenient parsing lets the Retrofit converter accept slightly malformed JSON;
     * getOrganisationAndBranches parses its raw body with a separate default Gson instead.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * At level NONE the interceptor passes traffic through without calling this logger; raising
     * the level routes request and response lines to the "Retro" warning log.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Five-minute connect and read timeouts mean a stalled server keeps the non-cancelable
     * progress dialogs up that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    retrofit2.Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    /**
     * One API proxy shared by all three requests, built when the fragment instance is created,
     * before onCreateView runs.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_mangement_leave, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        getActivity().setTitle("Leave");
        // init must run after rootview is inflated, because every view lookup in it goes through
        // rootview.
        init();
        return rootview;
    }

    public void init() {
        et_from_date = rootview.findViewById(R.id.et_from_date);
        et_to_date = rootview.findViewById(R.id.et_to_date);
        // Both dates default to tomorrow and are picked through a date dialog
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Calendar.add rolls over month and year ends, so the last day of a year becomes the first
        // day of the next.
        calendar.add(Calendar.DATE, 1);
        // With no keyboard input type, tapping a date field opens the date dialog instead of
        // letting the user type.
        et_from_date.setInputType(InputType.TYPE_NULL);
        et_to_date.setInputType(InputType.TYPE_NULL);
        et_from_date.setText(sdf.format(calendar.getTime()));
        et_to_date.setText(sdf.format(calendar.getTime()));
        et_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(et_from_date);
            }
        });

        et_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(et_to_date);

            }
        });
        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_staff = rootview.findViewById(R.id.sp_staff);
        llOrganisation = rootview.findViewById(R.id.llOrganisation);
        llBranch = rootview.findViewById(R.id.llBranch);

        SharedPreferences loginPref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        organisationStatus = loginPref.getString("organisationStatus", "");
        branchStatus = loginPref.getString("branchStatus", "");
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes") ? true : false;
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes") ? true : false;
        userId = loginPref.getString("userId", "");
        userName = loginPref.getString("userName", "");
        password = loginPref.getString("password", "");
        login_type = loginPref.getString("loginType", "");

        // Without a connection none of the loads start and the spinners keep only their
        // placeholder rows, yet the submit button stays active.
        if (cd.isConnectingToInternet()) {
            // The multi modes fetch organisations or branches first, and staff are requested later
            // from a spinner listener once a real id is chosen. The Retrofit callback runs on the
            // main thread after init returns, so the adapters created further down exist by the
            // time it fills them.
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
                // getStaff is started before arrayAdapterStaff is built below; this works because
                // its callback, which fills the adapter, only runs after init finishes.
                getStaff();
            }
        }

        // Starts with a "Select Staff" row whose id is empty, so staffId stays empty until a real
        // staff member is chosen.
        arrayAdapterStaff = new ArrayAdapter<Staff>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStaff.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStaff.add(new Staff("", "Select Staff"));
        sp_staff.setAdapter(arrayAdapterStaff);
        sp_staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen staff id into staffId, the value search_data sends; the
                // placeholder row or a null id gives an empty string.
                Staff staffObj = (Staff) sp_staff.getSelectedItem();
                branchId = staffId = staffObj != null && staffObj.getFld_staff_id() != null ? staffObj.getFld_staff_id() : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> branchArrayList = new ArrayList<>();
            branchArrayList.add(new Branch("", "Select Branch"));
            // The placeholder organisation carries its own "Select Branch" row, so choosing it in
            // multi-branch mode still gives the branch spinner one row with an empty id.
            arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchArrayList));
            sp_orgnization.setAdapter(arrayAdapterOrganization);

            sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // With branches enabled, choosing an organisation only swaps in that
                        // organisation's branch list; staff load later from the branch listener
                        // once both ids are set.
                        if (isMultiBranch) {
                            Organisation organisationObj = (Organisation) sp_orgnization.getSelectedItem();
                            // Spinner Drop down elements
                            ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            branchArrayAdapter.addAll(organisationObj.getBranch());
                            sp_branch.setAdapter(branchArrayAdapter);
                        } else {
                            // No branch spinner in this mode: the ids and staff come from here.
                            branchId = "1";
                            Organisation organisationObj = (Organisation) sp_orgnization.getSelectedItem();
                            organisationId = organisationObj != null && organisationObj.getFld_id() != null ? organisationObj.getFld_id() : "";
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
            // The organisation is fixed here, so the branch spinner starts with a placeholder, and
            // getOrganisationAndBranches later gives it a new adapter holding the server's
            // branches.
            ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
            branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            branchArrayAdapter.add(new Branch("", "Select Branch"));
            sp_branch.setAdapter(branchArrayAdapter);
        }

        // Each mode recomputes the ids from the current selections, and getStaff runs only when
        // every id the user can choose in that mode is non-empty, so a placeholder row never
        // starts a staff load.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!isMultiOrganisation && isMultiBranch) {
                        organisationId = "1";
                        Branch branchObj = (Branch) sp_branch.getSelectedItem();
                        branchId = branchObj != null && branchObj.getFld_branch_id() != null ? branchObj.getFld_branch_id() : "";
                        if (!branchId.equals("")) {
                            getStaff();
                        }
                    } else if (isMultiOrganisation && !isMultiBranch) {
                        branchId = "1";
                        Organisation organisationObj = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = organisationObj != null && organisationObj.getFld_id() != null ? organisationObj.getFld_id() : "";
                        if (!organisationId.equals("")) {
                            getStaff();
                        }
                    } else if (!isMultiOrganisation && !isMultiBranch) {
                        organisationId = "1";
                        branchId = "1";
                    } else if (isMultiOrganisation && isMultiBranch) {
                        Organisation organisationObj = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branchObj = (Branch) sp_branch.getSelectedItem();
                        organisationId = organisationObj != null && organisationObj.getFld_id() != null ? organisationObj.getFld_id() : "";
                        branchId = branchObj != null && branchObj.getFld_branch_id() != null ? branchObj.getFld_branch_id() : "";
                        if (!organisationId.equals("") && !branchId.equals("")) {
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


        // Ids are read again from the spinners at submit time rather than taken from the
        // listeners. They are then checked in order (organisation, branch, from date, to date),
        // and the first failing check shows a toast and sends nothing.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates are sent exactly as shown, as day-month-year joined by dashes, the format
                // written by init and selectDate.
                str_to_date = et_to_date.getText().toString();
                str_from_date = et_from_date.getText().toString();
                if (isMultiOrganisation) {
                    Organisation organisationObj = (Organisation) sp_orgnization.getSelectedItem();
                    organisationId = organisationObj != null ? organisationObj.getFld_id() : "";
                    if (isMultiBranch) {
                        Branch branchObj = (Branch) sp_branch.getSelectedItem();
                        branchId = branchObj != null ? branchObj.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }
                } else if (isMultiBranch) {
                    Branch branchObj = (Branch) sp_branch.getSelectedItem();
                    branchId = branchObj != null ? branchObj.getFld_branch_id() : "";
                } else {
                    organisationId = "1";
                    branchId = "1";
                }
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!",
                            Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.", Toast.LENGTH_SHORT).show();
                } else if (et_from_date.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter From Date.", Toast.LENGTH_SHORT).show();
                } else if (et_to_date.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter To Date.", Toast.LENGTH_SHORT).show();
                } else {
                    search_data();
                }
            }
        });


    }


    /**
     * Opens a date dialog for the given field and writes the picked day back into it as
     * dd-MM-yyyy. The dialog starts on today's date, not on the date already in the field, because
     * myCalendar is reset to now on each call.
     */
    public void selectDate(final EditText mEditText) {

        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker reports months counting from 0, the same base as Calendar.MONTH, so
                // the value is stored without adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));
            }

        };
        int startYear = myCalendar.get(Calendar.YEAR);
        int startMonth = myCalendar.get(Calendar.MONTH);
        int startDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(getActivity(), date, startYear, startMonth, startDay).show();
    }

    /**
     * Posts the stored credentials, the login type and both mode flags (as "true" or "false"). It
     * parses the raw body itself because the JSON shape depends on the mode: a list of
     * organisations or a list of branches.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog progressBar = new ProgressDialog(getActivity());
        progressBar.setTitle(R.string.app_name);
        progressBar.setMessage("Wait while loading..!!");
        progressBar.setCancelable(false);
        progressBar.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch", String.valueOf(isMultiBranch));
        map.put("loginType", login_type);

        Call<ResponseBody> call = apiService.getOrganisationAndBranches(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                progressBar.dismiss();
                Gson gson = new Gson();
                String json = null;
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            json = response.body().string();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An organisation list is expected whenever multi-organisation is on, even with
                // branches too; each Organisation then carries its branches, which the
                // organisation listener copies into the branch spinner. A null or empty list
                // leaves the placeholder rows in place.
                if (json != null) {
                    if (isMultiOrganisation) {
                        Type type = new TypeToken<ArrayList<Organisation>>() {
                        }.getType();
                        ArrayList<Organisation> organisationArrayList = gson.fromJson(json, type);
                        if (organisationArrayList != null && organisationArrayList.size() > 0) {
                            // Clearing removes the "Select Oraganisation" placeholder, so the
                            // first returned organisation becomes the spinner's initial selection.
                            arrayAdapterOrganization.clear();
                            arrayAdapterOrganization.addAll(organisationArrayList);
                            sp_orgnization.setAdapter(arrayAdapterOrganization);
                        }
                    } else if (isMultiBranch) {
                        Type type = new TypeToken<ArrayList<Branch>>() {
                        }.getType();
                        ArrayList<Branch> branchArrayList = gson.fromJson(json, type);
                        if (branchArrayList != null && branchArrayList.size() > 0) {
                            ArrayAdapter<Branch> branchArrayAdapter = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                            branchArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            branchArrayAdapter.addAll(branchArrayList);
                            sp_branch.setAdapter(branchArrayAdapter);
                        }
                    }
                } else {
                    // A missing body or a failed read of it ends here, with the same message as a
                    // network failure.
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the staff for the current organisationId and branchId into the staff spinner; callers
     * must set both fields first, because they are read when the request map is built.
     */
    public void getStaff() {
        final ProgressDialog progressBar = new ProgressDialog(getActivity());
        progressBar.setTitle(R.string.app_name);
        progressBar.setMessage("Wait while loading..!!");
        progressBar.setCancelable(false);
        progressBar.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("orgId", String.valueOf(organisationId));
        map.put("branchId", String.valueOf(branchId));
        Call<ArrayList<Staff>> call = apiService.getStaff(map);
        call.enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, retrofit2.Response<ArrayList<Staff>> response) {
                progressBar.dismiss();
                ArrayList<Staff> staffList = response.body();
                // An error status (no body) keeps the spinner's contents, as a failure does.
                if (staffList == null) return;
                // Clearing drops the "Select Staff" row, so the spinner then holds only the
                // returned staff, and the first of them becomes its selection.
                arrayAdapterStaff.clear();
                arrayAdapterStaff.addAll(response.body());
                sp_staff.setAdapter(arrayAdapterStaff);
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                // A failed call only closes the dialog; the staff spinner keeps its previous
                // contents and no message is shown.
                progressBar.dismiss();
            }
        });
    }

    /**
     * Sends the ids, credentials, login type and the date strings captured at submit.
     * str_from_date and str_to_date are set only by the submit handler, so this method relies on
     * being called from there.
     */
    public void search_data() {
        final ProgressDialog progressBar = new ProgressDialog(getActivity());
        progressBar.setTitle(R.string.app_name);
        progressBar.setMessage("Wait while loading..!!");
        progressBar.setCancelable(false);
        progressBar.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("orgId", organisationId);
        map.put("branchId", branchId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("staffId", staffId);
        map.put("fromDate", str_from_date);
        map.put("toDate", str_to_date);
        map.put("loginType", login_type);
        Call<ArrayList<LeaveList>> call = apiService.getLeaveList(map);
        call.enqueue(new Callback<ArrayList<LeaveList>>() {
            @Override
            public void onResponse(Call<ArrayList<LeaveList>> call, retrofit2.Response<ArrayList<LeaveList>> response) {
                progressBar.dismiss();
                // Only a non-empty list opens the results; an empty list, or an error status with
                // no body, shows "No Records Found" instead.
                if (response.body() != null && response.body().size() > 0) {
                    ArrayList<LeaveList> leaveLists = response.body();
                    Fragment_LeaveList mangementLeave = new Fragment_LeaveList();
                    mangementLeave.setLeaveArrayList(leaveLists);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Adding to the back stack lets Back return to this form instead of leaving
                    // the screen.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.coordinatorLayout, mangementLeave);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LeaveList>> call, Throwable t) {
                // A network failure closes the dialog without any message, unlike the empty-result
                // path, which shows a toast.
                progressBar.dismiss();
            }
        });
    }
}
