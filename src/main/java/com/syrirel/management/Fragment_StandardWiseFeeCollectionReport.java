/*
 * Shows a fee-collection report grouped by standard, behind a filter form of organisation, branch,
 * academic year, medium, standard and a from/to date range. Fields hold both the views and the
 * current filter values. Spinner listeners write those values, and the Retrofit calls read them.
 * `init` fills the form, then loads organisations or branches and academic years from the server
 * when online. Standards load only once organisation, branch and medium are all known. The search
 * button checks the choices, requests the report and, when rows come back, swaps the filter panel
 * for the scrolling result list, which a toggle button can bring back.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AcademicYear;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.StandardwiseCollection;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A platform `Fragment` whose instance fields carry the whole screen state: the looked-up views,
 * the spinner adapters, the stored login values and the chosen filter ids, each of which stays an
 * empty string until chosen.
 */
public class Fragment_StandardWiseFeeCollectionReport extends Fragment {
    /**
     * The inflated layout; `init` looks up every view inside it, so it must be set before `init`
     * runs.
     */
    View rootView;

    LinearLayout filterLayout;
    HorizontalScrollView horizontalScrollView;
    /**
     * Table rows holding the organisation and branch spinners; `init` shows or hides them from the
     * two multi flags.
     */
    TableRow tr_orgnization, tr_branch;
    EditText etFromDate, etToDate;
    Button btnSearch, btnToggleFilter;
    RecyclerView recyclerView;
    Spinner spOrgnization, spBranch, spAcademicyear, spMedium, spStandard;
    /**
     * Starts with a placeholder year whose id is empty and is refilled from the server; the search
     * reads the id of the shown item.
     */
    private ArrayAdapter<AcademicYear> arrayAdapterYear;
    ArrayAdapter<String> arrayAdapterMedium;
    /**
     * Created only when there are several organisations, so any code touching it runs only under
     * `isMultiOrganisation`.
     */
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<Standards> arrayAdapterStandard;
    /**
     * The adapter reads `standardwiseCollectionArrayList` directly, so replacing that field and
     * notifying is enough to redraw the list.
     */
    StandardWiseCollectionAdapter standardWiseCollectionAdapter;

    /**
     * Rebuilt on each date pick and written by the picker callback before formatting.
     */
    private Calendar myCalendar;
    Class_ConnectionDetector cd;

    /**
     * Read from shared preferences in `init` and sent with the organisation and year requests; a
     * missing key leaves an empty string.
     */
    String userId = "", userName = "", password = "", loginType = "";
    /**
     * Current filter values; an empty string means "not chosen", and both the listeners and the
     * search test for exactly that.
     */
    String organisationId = "", branchId = "", stdId = "", medium = "", academicYrId = "";
    /**
     * `isFilterVisible` starts true to match the visibility that `init` sets; the toggle button
     * and a non-empty report both flip it.
     */
    boolean isMultiOrganisation = false, isMultiBranch = false, isFilterVisible = true;

    /**
     * Rows of the last report; each response replaces the whole list rather than adding to it.
     */
    ArrayList<StandardwiseCollection> standardwiseCollectionArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        rootView = inflater.inflate(R.layout.xml_standardwise_fee_collection_report, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        // `init` needs both `rootView` and `cd`, so it runs after they are set.
        init();
        return rootView;
    }

    /**
     * Wires the whole form in a fixed order: views, stored login values, default dates, adapters
     * with placeholders, listeners, then the remote loads. Adapters and listeners are in place
     * before any response can fill the spinners.
     */
    public void init() {
        filterLayout = rootView.findViewById(R.id.filterLayout);
        tr_orgnization = rootView.findViewById(R.id.tr_orgnization);
        tr_branch = rootView.findViewById(R.id.tr_branch);
        spOrgnization = rootView.findViewById(R.id.sp_orgnization);
        spBranch = rootView.findViewById(R.id.sp_branch);
        spAcademicyear = rootView.findViewById(R.id.spAcademicyear);
        spMedium = rootView.findViewById(R.id.spMedium);
        spStandard = rootView.findViewById(R.id.spStandard);
        etFromDate = rootView.findViewById(R.id.etFromDate);
        etToDate = rootView.findViewById(R.id.etToDate);
        btnSearch = rootView.findViewById(R.id.btnSearch);
        btnToggleFilter = rootView.findViewById(R.id.btnToggleFilter);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);

        getActivity().setTitle("STANDARD WISE COLLECTION REPORT");

        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        loginType = preferences.getString("loginType", "");
        String orgStatus = preferences.getString("organisationStatus", "");
        String branchStatus = preferences.getString("branchStatus", "");
        // Only "Yes" in any letter case turns a flag on; an empty or other value means a single
        // organisation or branch.
        isMultiOrganisation = orgStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");
        // The stored password is trimmed once here, so every request sends the trimmed form.
        password = password.trim();

        // Both dates default to today, so a search without picking dates covers that one day.
        Calendar cal = Calendar.getInstance();
        // The dates are sent to the server as text in this day-month-year form, and the picker
        // writes the same form back into the fields, in ASCII digits (Locale.US) as the picker does.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        etFromDate.setText(dateFormat.format(cal.getTime()));
        etToDate.setText(dateFormat.format(cal.getTime()));

        arrayAdapterYear = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterYear.setDropDownViewResource(R.layout.spinner_dropdown);
        // The placeholder has an empty id, so an unloaded or empty year list makes the search stop
        // at "Please Select Academic Year".
        arrayAdapterYear.add(new AcademicYear("", "Select Year"));
        spAcademicyear.setAdapter(arrayAdapterYear);

        arrayAdapterMedium = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        // Media are fixed here; the first entry is the placeholder that the listener turns back
        // into an empty medium.
        arrayAdapterMedium.addAll(new String[]{"Select Medium"});
        arrayAdapterMedium.addAll(new String[]{"Marathi"});
        arrayAdapterMedium.addAll(new String[]{"Semi-English"});
        arrayAdapterMedium.addAll(new String[]{"English"});
        spMedium.setAdapter(arrayAdapterMedium);
        spMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String selMedium = (String) spMedium.getSelectedItem();
                    // For example, "Semi-English" is kept as it is, while "Select Medium" (or no
                    // selection) becomes "", which blocks the standards load and the search.
                    medium = selMedium == null || selMedium.contains("Select") ? "" : selMedium;
                    // Standards are loaded only once organisation, branch and medium are known
                    if (organisationId.equals("") || branchId.equals("") || medium.equals("")) return;
                    getStdDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                try {
                    // With an empty standards list there is no selected item, so `stdId` becomes
                    // "" and the report is requested without a standard.
                    stdId = spStandard.getSelectedItem() != null ? ((Standards) spStandard.getSelectedItem()).getFld_std_id() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<Division> divisionArrayList = new ArrayList<>();
        divisionArrayList.add(new Division("0", "Select Division"));
        // Starts empty; `parseStdDetails` fills it once standards arrive for the chosen
        // organisation, branch and medium.
        arrayAdapterStandard = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        spStandard.setAdapter(arrayAdapterStandard);

        // Starting state: filters shown, while the result list and the button that brings the
        // filters back are hidden.
        btnToggleFilter.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
        horizontalScrollView.setVisibility(View.GONE);

        btnToggleFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three views switch together: with filters shown, the results and toggle
                // button are hidden, and the other way round.
                isFilterVisible = !isFilterVisible;
                filterLayout.setVisibility(isFilterVisible ? View.VISIBLE : View.GONE);
                btnToggleFilter.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);
                horizontalScrollView.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);
            }
        });

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date is written into the field that was clicked, in the same text
                // form the request sends.
                selectDate(etFromDate);
            }
        });

        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(etToDate);
            }
        });

        // Set up before any data arrives; with the list empty, `getItemCount` is 0 and nothing is
        // drawn.
        standardWiseCollectionAdapter = new StandardWiseCollectionAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(standardWiseCollectionAdapter);

        // With several organisations, the spinner starts with a placeholder organisation whose
        // only branch is a placeholder with an empty id. Choosing it fills the branch spinner with
        // that placeholder, so the branch stays unchosen.
        if (isMultiOrganisation) {
            arrayAdapterOrganization = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);
            ArrayList<Branch> list = new ArrayList<>();
            list.add(new Branch("", "Select Branch"));
            arrayAdapterOrganization.add(new Organisation("", "Select Organisation", list));
            spOrgnization.setAdapter(arrayAdapterOrganization);
            spOrgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                        // A null selection (empty adapter) gives an empty id, and the search then
                        // stops at the organisation check.
                        organisationId = organisation != null ? organisation.getFld_id() : "";
                        // Without multiple branches the branch spinner is hidden and its listener
                        // never runs, so the branch is "1" and the organisation's standards load here.
                        if (!isMultiBranch) {
                            branchId = "1";
                            if (!organisationId.equals("") && !medium.equals("")) getStdDetails();
                            return;
                        }
                        ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                        arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                        // Each organisation carries its own branches, so the branch spinner is
                        // rebuilt from the chosen one; the search later reads its selection.
                        arrayAdapterBranch.addAll(organisation.getBranch());
                        spBranch.setAdapter(arrayAdapterBranch);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else if (isMultiBranch) {
            // Single organisation with several branches: a placeholder branch until
            // `getOrganisationAndBranches` answers with the real list.
            ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterBranch.add(new Branch("", "Select Branch"));
            spBranch.setAdapter(arrayAdapterBranch);
        }
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder branch has an empty id, so picking it keeps the standards from
                // loading and the search asks for a branch.
                branchId = spBranch.getSelectedItem() != null ? ((Branch) spBranch.getSelectedItem()).getFld_branch_id() : "";
                // Another branch has other standards, so they load again once a medium is chosen
                if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) getStdDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Remote loads run only when connected. Offline, every spinner keeps its placeholder, so
        // the search is refused at the first unchosen value.
        if (cd.isConnectingToInternet()) {
            // Organisations or branches are fetched whenever either flag is on; a level with only
            // one entry gets the fixed id "1" instead of a spinner.
            if (isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.VISIBLE);
            } else if (isMultiOrganisation && !isMultiBranch) {
                getOrganisationAndBranches();
                tr_orgnization.setVisibility(View.VISIBLE);
                tr_branch.setVisibility(View.GONE);
            } else if (!isMultiOrganisation && isMultiBranch) {
                getOrganisationAndBranches();
                // Set right after queueing the request; the response arrives later, so this value
                // is already in place by then.
                organisationId = "1";
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.VISIBLE);
            } else if (!isMultiOrganisation && !isMultiBranch) {
                tr_orgnization.setVisibility(View.GONE);
                tr_branch.setVisibility(View.GONE);
                organisationId = "1";
                branchId = "1";
            }
            // Academic years are loaded in every connected case, independent of the organisation
            // and branch setup.
            getAcademicYear();
        }

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year is read at click time from the shown item; the placeholder yields "",
                // which the checks below reject.
                academicYrId = ((AcademicYear) spAcademicyear.getSelectedItem()).getFld_Acyear_Id();
                // Organisation and branch are read again from the spinners at click time, so the
                // request uses what is on screen and not only what the listeners stored.
                if (isMultiOrganisation) {
                    Organisation organisation = (Organisation) spOrgnization.getSelectedItem();
                    organisationId = organisation != null ? organisation.getFld_id() : "";
                    if (isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        branchId = "1";
                    }
                } else {
                    if (isMultiBranch) {
                        Branch branch = (Branch) spBranch.getSelectedItem();
                        branchId = branch != null ? branch.getFld_branch_id() : "";
                    } else {
                        organisationId = "1";
                        branchId = "1";
                    }
                }

                // Checks run in order organisation, branch, year, medium, and only the first
                // missing one is reported. The standard and the dates are not checked. When
                // offline, the click ends here with no message.
                if (isMultiOrganisation && organisationId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Organisation.!", Toast.LENGTH_SHORT).show();
                } else if (isMultiBranch && branchId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Branch.!", Toast.LENGTH_SHORT).show();
                } else if (academicYrId.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Academic Year.!", Toast.LENGTH_SHORT).show();
                } else if (medium.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Medium.!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    getStandardWiseCollectionReport();
                }
            }
        });

    }

    /**
     * Fetches the choice lists in one request and parses the raw body by flag: a list of
     * organisations (with their branches) when there are several organisations, otherwise a list
     * of branches. A blocking, non-cancellable progress dialog stays up until the call ends.
     */
    public void getOrganisationAndBranches() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", userId);
        parameters.put("userName", userName);
        parameters.put("password", password);
        // The flags go as the text "true" or "false" from `String.valueOf`.
        parameters.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
        parameters.put("isMultiBranch", String.valueOf(isMultiBranch));
        parameters.put("loginType", loginType);

        RetrofitService.getRetrofitAPI()
                .getOrganisationAndBranches(parameters)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is dismissed before the detach check, so it never stays on
                        // screen after the call ends.
                        progress.dismiss();
                        // After the fragment is detached, `getActivity` is null and no view or
                        // toast is touched.
                        if (getActivity() == null) return;
                        Gson gson = new Gson();
                        String resp = null;
                        try {
                            if (response != null && response.body() != null)
                                resp = response.body().string();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resp != null) {
                            try {
                                if (isMultiOrganisation) {
                                    ArrayList<Organisation> organisationArrayList = gson.fromJson(resp, new TypeToken<ArrayList<Organisation>>() {
                                    }.getType());
                                    // An empty list leaves the current placeholder entries in
                                    // place.
                                    if (organisationArrayList != null && organisationArrayList.size() > 0) {
                                        // The placeholder is cleared and replaced by the server
                                        // list. The spinner's first entry then becomes a real
                                        // organisation, and the listener fills its branches.
                                        arrayAdapterOrganization.clear();
                                        arrayAdapterOrganization.addAll(organisationArrayList);
                                        spOrgnization.setAdapter(arrayAdapterOrganization);
                                    }
                                } else if (isMultiBranch) {
                                    // Only reached with a single organisation and several
                                    // branches, where the same call returns a plain branch list.
                                    ArrayList<Branch> branchArrayList = gson.fromJson(resp, new TypeToken<ArrayList<Branch>>() {
                                    }.getType());
                                    if (branchArrayList != null && branchArrayList.size() > 0) {
                                        ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown);
                                        arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
                                        arrayAdapterBranch.addAll(branchArrayList);
                                        spBranch.setAdapter(arrayAdapterBranch);
                                    }
                                }
                            } catch (Exception e) {
                                // A body that is no list (an object or an error page) gets the
                                // error message
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                        }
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
     * Loads academic years with the stored credentials and preselects the one flagged as current.
     * The response is typed, so Retrofit parses the body.
     */
    public void getAcademicYear() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userName", userName);
        parameters.put("password", password);

        RetrofitService.getRetrofitAPI()
                .getAcademicYear(parameters)
                .enqueue(new Callback<ArrayList<AcademicYear>>() {
                    @Override
                    public void onResponse(Call<ArrayList<AcademicYear>> call, Response<ArrayList<AcademicYear>> response) {
                        progress.dismiss();
                        try {
                            // Clearing first means a second load never leaves old years mixed in
                            // with new ones.
                            arrayAdapterYear.clear();
                            // No years, or no body (an error status), keep the placeholder, so the
                            // search asks for a year. A null body then throws inside addAll, and
                            // the catch shows the error.
                            if (response.body() == null || response.body().isEmpty()) arrayAdapterYear.add(new AcademicYear("", "Select Year"));
                            arrayAdapterYear.addAll(response.body());
                            spAcademicyear.setAdapter(arrayAdapterYear);
                            // Indices match adapter positions because the placeholder is added
                            // only for an empty list. For example, years [A, B (current), C]
                            // select position 1, while an empty list selects position 0, the
                            // placeholder.
                            spAcademicyear.setSelection(getCurrentYearPosition(response.body()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A detached fragment gets no toast, though the dialog is already
                            // dismissed above.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<AcademicYear>> call, Throwable t) {
                        progress.dismiss();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens a date picker that starts on today, not on the date already in the field, and writes
     * the picked day into the given field as day-month-year.
     */
    public void selectDate(final EditText editText) {
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // `Calendar.MONTH` is zero-based like the picker's `monthOfYear`, so the value
                // passes straight through. Day 5 with month index 2 formats as "05-03-" followed
                // by the year.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                String dateFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                editText.setText(sdf.format(myCalendar.getTime()));
            }
        };
        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show();
    }

    /**
     * Returns the index of the first year marked current. It returns 0 when none is marked or the
     * list is empty, and so falls back to the first entry.
     */
    public int getCurrentYearPosition(ArrayList<AcademicYear> academicYears) {
        for (int i = 0; i < academicYears.size(); i++) {
            if (academicYears.get(i).isCurrentYear()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Requests the standards for the current branch, medium and organisation, and hands a non-null
     * body to `parseStdDetails`. Callers start it only after checking that all three values are
     * non-empty.
     */
    private void getStdDetails() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();
        // The try covers building and queueing the request, so a throw there still dismisses the
        // dialog.
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("branchId", branchId);
            parameters.put("medium", medium);
            parameters.put("organisationId", organisationId);

            RetrofitService.getRetrofitAPI()
                    .getStandards(parameters).enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    progress.dismiss();
                    try {
                        // A null body, as with an error status, leaves the standards spinner as it
                        // was and shows no message.
                        if (response.body() != null) {
                            parseStdDetails(response.body());
                        }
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
        } catch (Exception e) {
            e.printStackTrace();
            if (progress.isShowing()) progress.dismiss();
        }
    }

    /**
     * Replaces the standards only when the response holds at least one. A null or empty list keeps
     * whatever entries the spinner already had, together with the `stdId` read from them.
     */
    private void parseStdDetails(StandardsRetroResponse standardsRetroResponse) {
        try {
            if (standardsRetroResponse.getStanderdetails() != null && standardsRetroResponse.getStanderdetails().size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(standardsRetroResponse.getStanderdetails());
                // Setting the adapter again makes the spinner show the new first standard, and its
                // listener updates `stdId` from it.
                spStandard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the report for the chosen filters. The dates are sent as the trimmed text shown in
     * the fields, and `stdId` may be empty when no standard is loaded.
     */
    private void getStandardWiseCollectionReport() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setTitle(R.string.app_name);
        progress.setMessage("Wait while loading..!!");
        progress.setCancelable(false);
        progress.show();

        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("orgId", organisationId);
            parameters.put("branchId", branchId);
            parameters.put("medium", medium);
            parameters.put("academicYrId", academicYrId);
            parameters.put("fromDate", etFromDate.getText().toString().trim());
            parameters.put("toDate", etToDate.getText().toString().trim());
            parameters.put("stdId", stdId);

            RetrofitService.getRetrofitAPI()
                    .getStandardWiseCollectionReport(parameters)
                    .enqueue(new Callback<ArrayList<StandardwiseCollection>>() {
                        @Override
                        public void onResponse(Call<ArrayList<StandardwiseCollection>> call, Response<ArrayList<StandardwiseCollection>> response) {
                            progress.dismiss();
                            if (getActivity() == null) return;
                            if (response.body() != null) {
                                try {
                                    // The body list becomes the adapter's source;
                                    // `notifyDataSetChanged` then redraws from the new field.
                                    standardwiseCollectionArrayList = new ArrayList<>();
                                    standardwiseCollectionArrayList = response.body();
                                    standardWiseCollectionAdapter.notifyDataSetChanged();
                                    // An empty result keeps the filters open with a message. Rows
                                    // flip the flag, which from the starting state hides the
                                    // filters and shows the list and toggle button.
                                    if (standardwiseCollectionArrayList.size() == 0) {
                                        Toast.makeText(getActivity(), "No Collection Data Found.!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        isFilterVisible = !isFilterVisible;
                                        filterLayout.setVisibility(isFilterVisible ? View.VISIBLE : View.GONE);
                                        btnToggleFilter.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);
                                        horizontalScrollView.setVisibility(isFilterVisible ? View.GONE : View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null body, as with an error status, gets a different message
                                // from a network failure in `onFailure`.
                                Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<StandardwiseCollection>> call, Throwable t) {
                            progress.dismiss();
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (progress.isShowing()) progress.dismiss();
        }
    }

    /**
     * Draws one row per report entry straight from the fragment's list field, so it always
     * reflects the latest assignment of that field.
     */
    private class StandardWiseCollectionAdapter extends RecyclerView.Adapter<StandardWiseCollectionViewHolder> {
        @NonNull
        @Override
        public StandardWiseCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout root is cast to `ViewGroup`; the holder then caches its text views.
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_standardwise_fee_collection_report, parent, false);
            return new StandardWiseCollectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StandardWiseCollectionViewHolder holder, int position) {
            // The serial number is 1-based: position 0 shows "1".
            holder.tvSrNo.setText(String.format("%d", position + 1));
            holder.tvStdName.setText(standardwiseCollectionArrayList.get(position).getStandard_name());
            // Fee amounts are shown exactly as the server sent them, as text, with no formatting
            // here.
            holder.tvTotalFee.setText(standardwiseCollectionArrayList.get(position).getTotal_fees());
            holder.tvTotalReceived.setText(standardwiseCollectionArrayList.get(position).getTotal_paid_fees());
            holder.tvDue.setText(standardwiseCollectionArrayList.get(position).getTotal_due_fees());

            // The last row is shown without a serial number and with the header colour
            if (position == standardwiseCollectionArrayList.size() - 1) {
                holder.tvSrNo.setText("");
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.colorHeaderBackground));
            } else {
                // A recycled totals-row view gets the layout's plain background back
                holder.itemView.setBackground(null);
            }
        }

        @Override
        public int getItemCount() {
            // The list is never null after a non-null response, but the check keeps the count at 0
            // if it were.
            return standardwiseCollectionArrayList != null ? standardwiseCollectionArrayList.size() : 0;
        }
    }

    /**
     * Looks up the five text views once per created row, so binding a recycled row only sets their
     * text.
     */
    private class StandardWiseCollectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvSrNo, tvStdName, tvTotalFee, tvTotalReceived, tvDue;

        public StandardWiseCollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvStdName = itemView.findViewById(R.id.tvStdName);
            tvTotalFee = itemView.findViewById(R.id.tvTotalFee);
            tvTotalReceived = itemView.findViewById(R.id.tvTotalReceived);
            tvDue = itemView.findViewById(R.id.tvDue);
        }
    }
}
