/*
 * Lets the user pick organisation, branch, medium, standard, division and date, then loads that
 * class's students for attendance entry and opens the entry screen with them. init reads login and
 * access flags from shared preferences, gives each spinner a placeholder entry, and wires
 * listeners whose selections cascade: an organisation refills the branches, a complete
 * organisation, branch and medium fetches the standards (or, for class-teacher access, only the
 * teacher's own classes), and a standard refills the divisions. The listeners share the selection
 * fields and strDate, which submit rereads and checks before getAttendanceList posts them and
 * parseResponse hands the reply to Fragment_AddStudentAttendanceList. Every server call shows a
 * non-cancelable progress dialog that its callbacks dismiss.
 */
package com.syrirel.teacher;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Attendance;
import com.syrirel.model.AttendanceDetails;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.Student;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_AddStudentAttendance extends Fragment {
    /**
     * Recreated at the current moment each time the date picker opens, and the picker writes the
     * chosen day into it.
     */
    private Calendar myCalendar;
    String userId;
    String userName;
    String password;
    String joining_date;
    String joining_year;
    /**
     * Checked before the first loads in init and again on submit; when it reports no connection,
     * submit sends nothing and shows no message.
     */
    Class_ConnectionDetector cd;
    /**
     * Sent only by getDivisionForClassteacher, to get the classes of this staff member.
     */
    String staffId = "";
    ArrayAdapter<Division> arrayAdapterDivision;
    ArrayAdapter<Standards> arrayAdapterStandard;
    ArrayAdapter<Branch> arrayAdapterBranch;
    ArrayAdapter<Organisation> arrayAdapterOrganization;
    ArrayAdapter<String> arrayAdapterMedium;
    ArrayList<Attendance> attendanceArrayList = new ArrayList<>();
    /**
     * The five selection fields below are shared by all spinner listeners and by submit: "" means
     * nothing chosen yet, "0" is the id of every placeholder entry, and "1" is written for
     * organisation or branch when the login offers no choice of them.
     */
    String organisationId = "";
    String branchId = "";
    String medium = "";
    String standardId = "";
    String divisionId = "";
    /**
     * Both hold "Yes" or "No" from preferences; init and every listener branch on their exact
     * pair, so any other value matches none of the cases.
     */
    String organisationStatus = "";
    String branchStatus = "";
    String loginType = "";
    /**
     * Holds "CLASS_TEACHERS" when the user may only work with their own classes; standards then
     * come from getDivisionForClassteacher instead of getStdDetails.
     */
    String isReportsAccessForClassTeachersOnly = "";
    /**
     * Sent as "true"/"false" with getOrganisationAndBranches, and decide which list type its reply
     * is parsed as.
     */
    boolean isMultiOrganisation = false;
    boolean isMultiBranch = false;

    String admissionId;
    TableRow tr_branch, tr_orgnization;
    TextView tv_branch, tv_orgnization;
    LinearLayout ll_branch, ll_organisation, ll_mainsearch;
    Spinner spinner_Academicyear, sp_orgnization, sp_branch, sp_medium, sp_standard, sp_division;
    EditText et_date;
    Button btn_submit;
    /**
     * Always in the server form yyyy-MM-dd, while et_date shows dd-MM-yyyy; set in init and by
     * selectDate, and sent as attendanceDate.
     */
    String strDate;
    LinearLayout xml_student_attendance_list;

    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * One Retrofit client serves all four requests made by this fragment.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);
    private ArrayAdapter<String> arrayadapter_year;
    ArrayList<Student> students = new ArrayList<>();

    EmptyRecyclerView recyclerViewAttendanceDetails;
    public static UnfoldableView unfoldableView;
    private View attendance_details_layout;
    private View listTouchInterceptor;

    View rootview;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_student_attendance_list, container, false);
        // init must run after the layout is inflated, because it finds every view in rootview, and
        // after cd exists, because it checks the connection.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("ADD STUDENT ATTENDANCE");
        // Every value defaults to "" when missing, so the status checks below simply match no case
        // instead of throwing.
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");
        userName = pref.getString("userName", "");
        password = pref.getString("password", "");
        joining_date = pref.getString("joining_date", "");
        joining_year = pref.getString("joining_year", "");
        organisationStatus = pref.getString("organisationStatus", "");
        branchStatus = pref.getString("branchStatus", "");
        loginType = pref.getString("loginType", "");
        staffId = pref.getString("staffId", "");
        isReportsAccessForClassTeachersOnly = pref.getString("isReportsAccessForClassTeachersOnly", "");


        // These booleans go only into the organisation and branch request; this comparison ignores
        // case.
        isMultiOrganisation = organisationStatus.equalsIgnoreCase("Yes");
        isMultiBranch = branchStatus.equalsIgnoreCase("Yes");

        // Trimmed once here because every request sends this value.
        password = password.trim();

        recyclerViewAttendanceDetails = rootview.findViewById(R.id.recyclerViewAttendanceDetails);
        attendance_details_layout = rootview.findViewById(R.id.attendance_details_layout);
        listTouchInterceptor = rootview.findViewById(R.id.touch_interceptor_view);

        // The details panel starts hidden and the touch interceptor non-clickable, so taps reach
        // the selection form.
        attendance_details_layout.setVisibility(View.INVISIBLE);
        listTouchInterceptor.setClickable(false);

        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_medium = rootview.findViewById(R.id.sp_medium);
        sp_standard = rootview.findViewById(R.id.sp_standard);
        sp_division = rootview.findViewById(R.id.sp_division);
        et_date = rootview.findViewById(R.id.et_date);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        ll_mainsearch = rootview.findViewById(R.id.ll_mainsearch);
        ll_organisation = rootview.findViewById(R.id.ll_organisation);
        ll_branch = rootview.findViewById(R.id.ll_branch);
        tv_orgnization = rootview.findViewById(R.id.tv_orgnization);
        tv_branch = rootview.findViewById(R.id.tv_branch);
        xml_student_attendance_list = rootview.findViewById(R.id.xml_student_attendance_list);


        // Today is the default date: shown in et_date now, and kept in strDate in server form just
        // below.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        strDate = sdf.format(c.getTime());
        et_date.setText(strDate);

        // the field is displayed as dd-MM-yyyy, but the server expects yyyy-MM-dd, in ASCII digits
        // as the date picker writes it
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        strDate = sdf.format(c.getTime());

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only change through the
        // picker opened by the click listener.
        et_date.setInputType(InputType.TYPE_NULL);

        // Each spinner starts with one placeholder whose id is "0", which submit rejects; the
        // standard placeholder carries a one-item division list, so selecting it fills the
        // division spinner with the division placeholder.
        arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);
        ArrayList<Division> divisionlist = new ArrayList<Division>();
        divisionlist.add(new Division("0", "Select Division"));

        arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterStandard.add(new Standards("0", "Select Standard", divisionlist));
        sp_standard.setAdapter(arrayAdapterStandard);
        sp_division.setAdapter(arrayAdapterDivision);

        // Locks standard and division and empties both adapters only when both ids already hold
        // values; with the fields' initial "" the else branch runs and both spinners stay
        // editable.
        if (!standardId.equals("") && !divisionId.equals("")) {
            sp_standard.setEnabled(false);
            sp_division.setEnabled(false);

            arrayAdapterStandard.clear();
            sp_standard.setAdapter(arrayAdapterStandard);

            arrayAdapterDivision.clear();
            ArrayList<Division> myDivisnList = new ArrayList<>();
            arrayAdapterDivision.addAll(myDivisnList);
            sp_division.setAdapter(arrayAdapterDivision);
        } else {
            sp_standard.setEnabled(true);
            sp_division.setEnabled(true);
        }

        // Organisations or branches are fetched only when the login has a choice of at least one
        // of them; with "No"/"No" both rows are hidden and fixed ids are used. Without a
        // connection neither the request nor the visibility change happens, so the rows keep the
        // visibility the layout gives them.
        if (cd.isConnectingToInternet()) {
            if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                // The request starts before arrayAdapterOrganization is created below; this works
                // because Retrofit runs the callback on the main thread, only after init has
                // returned.
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.VISIBLE);
            } else if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.VISIBLE);
            } else if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.GONE);
            } else if (organisationStatus.equals("No") && branchStatus.equals("No")) {
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        Calendar mCurrentDate = Calendar.getInstance();
        int currentYear = mCurrentDate.get(Calendar.YEAR);

        // Medium is a fixed list sent as plain text; the first entry contains "Select", which
        // every listener turns into an empty medium.
        arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterMedium.addAll(new String[]{"Select Medium"});
        arrayAdapterMedium.addAll(new String[]{"Marathi"});
        arrayAdapterMedium.addAll(new String[]{"Semi-English"});
        arrayAdapterMedium.addAll(new String[]{"English"});
        sp_medium.setAdapter(arrayAdapterMedium);

        arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

        // The organisation placeholder carries a one-item branch list, so in the two-level case
        // choosing it fills the branch spinner with a branch placeholder of id "0".
        ArrayList<Branch> branchesList = new ArrayList<Branch>();
        branchesList.add(new Branch("0", "Select Branch"));
        arrayAdapterOrganization.add(new Organisation("0", "Select Oraganisation", branchesList));
        sp_orgnization.setAdapter(arrayAdapterOrganization);
        sp_branch.setAdapter(arrayAdapterBranch);

        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(et_date);
            }
        });

        sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // Every selection is cleared first, so a new organisation never keeps ids chosen
                // under an earlier one.
                organisationId = "";
                branchId = "";
                medium = "";
                standardId = "";
                divisionId = "";

                try {
                    // Organisation chosen, single branch: the branch is fixed at "1", and since no
                    // branch choice will follow, this listener fetches the standards itself once a
                    // medium is also chosen.
                    if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {
                        branchId = "1";
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }

                        organisationId = organisation.getFld_id();

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")) {
                                getDivisionForClassteacher();
                            } else {
                                getStdDetails();
                            }
                        }
                    } else if (organisationStatus.equals("No") && branchStatus.equals("No")) {
                        // Neither level is chosen, so both ids are fixed at "1"; the standards are
                        // fetched by the medium listener, not here.
                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }
                    } else if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {
                        // Only the branch is chosen; the standards fetch happens in the branch and
                        // medium listeners.
                        organisationId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }
                    } else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                        // Both levels are chosen: the branch spinner is refilled from this
                        // organisation's own branch list, and the branch now shown is read; the
                        // standards fetch is left to the branch listener.
                        Organisation myOrganisation = (Organisation) sp_orgnization.getSelectedItem();

                        arrayAdapterBranch.clear();
                        arrayAdapterBranch.addAll(myOrganisation.getBranch());
                        sp_branch.setAdapter(arrayAdapterBranch);

                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        if (branch != null && branch.getFld_branch_id() != null) {
                            branchId = branch.getFld_branch_id();
                        } else {
                            branchId = "";
                        }

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }

                        organisationId = myOrganisation.getFld_id();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                try {
                    // Organisation is fixed at "1"; a missing branch or one with a null id gives
                    // "", which blocks the fetch below.
                    if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {
                        organisationId = "1";
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        if (branch != null && branch.getFld_branch_id() != null) {
                            branchId = branch.getFld_branch_id();
                        } else {
                            branchId = "";
                        }

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }
                    } else if (organisationStatus.equals("No") && branchStatus.equals("No")) {
                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }
                    } else if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {
                        // The organisation id is left as the organisation listener set it.
                        branchId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }
                    } else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                        // Both ids are read from the spinners again, since this can run after the
                        // organisation listener has refilled the branch list.
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();
                        if (organisation != null && organisation.getFld_id() != null) {
                            organisationId = organisation.getFld_id();
                        } else {
                            organisationId = "";
                        }
                        if (branch != null && branch.getFld_branch_id() != null) {
                            branchId = branch.getFld_branch_id();
                        } else {
                            branchId = "";
                        }
                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }
                    }
                    // A change of branch (or of organisation, which resets the branches) reloads
                    // the standards, as a change of medium does.
                    if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                        if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")) {
                            getDivisionForClassteacher();
                        } else {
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

        sp_medium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // Organisation is not set here; it keeps the "1" written by the organisation
                    // or branch listener, so until one of them has run the fetch is skipped.
                    if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        if (branch != null && branch.getFld_branch_id() != null) {
                            branchId = branch.getFld_branch_id();
                        } else {
                            branchId = "";
                        }

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")) {
                                getDivisionForClassteacher();
                            } else {
                                getStdDetails();
                            }
                        }
                    } else if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        if (organisation != null && organisation.getFld_id() != null) {
                            organisationId = organisation.getFld_id();
                        } else {
                            organisationId = "";
                        }

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")) {
                                getDivisionForClassteacher();
                            } else {
                                getStdDetails();
                            }
                        }
                    } else if (organisationStatus.equals("No") && branchStatus.equals("No")) {
                        // Both levels are fixed, so only the medium decides whether the standards
                        // are fetched.
                        organisationId = "1";
                        branchId = "1";
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")) {
                                getDivisionForClassteacher();
                            } else {
                                getStdDetails();
                            }
                        }
                    } else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
                        Organisation organisation = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        String selectedMedium = (String) sp_medium.getSelectedItem();

                        if (organisation != null && organisation.getFld_id() != null) {
                            organisationId = organisation.getFld_id();
                        } else {
                            organisationId = "";
                        }

                        if (branch != null && branch.getFld_branch_id() != null) {
                            branchId = branch.getFld_branch_id();
                        } else {
                            branchId = "";
                        }

                        if (selectedMedium == null) {
                            medium = "";
                        } else if (selectedMedium.contains("Select")) {
                            medium = "";
                        } else {
                            medium = selectedMedium;
                        }

                        if (!organisationId.equals("") && !branchId.equals("") && !medium.equals("")) {
                            if (isReportsAccessForClassTeachersOnly.equals("CLASS_TEACHERS")) {
                                getDivisionForClassteacher();
                            } else {
                                getStdDetails();
                            }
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

        sp_standard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    Standards myStd = (Standards) sp_standard.getSelectedItem();
                    arrayAdapterDivision.clear();
                    arrayAdapterDivision.addAll(myStd.getDivision());
                    sp_division.setAdapter(arrayAdapterDivision);
                    // An ArrayAdapter's item id is the position, so this holds the index, e.g. "0"
                    // for the first entry; submit replaces it with the standard's own fld_std_id
                    // before sending.
                    standardId = String.valueOf(sp_standard.getSelectedItemId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                try {
                    Division selectedDiv = (Division) sp_division.getSelectedItem();
                    // A null selection gives "0", which submit treats as not chosen.
                    divisionId = selectedDiv != null ? selectedDiv.getFld_div_id() : "0";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids are reread from the spinners at click time, so the request uses what is
                // shown rather than what the listeners last stored; a missing item or null id
                // gives "", which fails the checks below.
                Division divValue = (Division) sp_division.getSelectedItem();
                divisionId = (divValue != null && divValue.getFld_div_id() != null) ? divValue.getFld_div_id() : "";
                Standards stdValue = (Standards) sp_standard.getSelectedItem();
                standardId = (stdValue != null && stdValue.getFld_std_id() != null) ? stdValue.getFld_std_id() : "";

                // Checks run in form order and only the first failing one is reported; "0" is the
                // placeholder id, so a placeholder still selected counts as not chosen.
                if (organisationId.equals("") || organisationId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                } else if (branchId.equals("") || branchId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Branch", Toast.LENGTH_SHORT).show();
                } else if (medium.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Medium", Toast.LENGTH_SHORT).show();
                } else if (standardId.length() == 0 || standardId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Standard", Toast.LENGTH_SHORT).show();
                } else if (divisionId.length() == 0 || divisionId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Division", Toast.LENGTH_SHORT).show();
                } else if (strDate.length() == 0) {
                    Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_SHORT).show();
                } else {
                    if (cd.isConnectingToInternet()) {
                        getAttendanceList();
                    }
                }
            }
        });
    }

    public void getAttendanceList() {

        // Posts the full selection and date as form fields; the non-cancelable dialog stays up
        // until one of the two callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        // Credentials go with every request; the password was trimmed in init.
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("branchId", branchId);
        map.put("medium", medium);
        map.put("standardId", standardId);
        map.put("organisationId", organisationId);
        map.put("divisionId", divisionId);
        map.put("attendanceDate", strDate);

        // Retrofit delivers these callbacks on the main thread, so the toasts and the fragment
        // transaction in parseResponse can touch the UI.
        apiService.getStudentsForAttendanceEntry(map).enqueue(new Callback<ArrayList<AttendanceDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<AttendanceDetails>> call, Response<ArrayList<AttendanceDetails>> response) {
                dialog.dismiss();
                Log.e("AttendanceLog", "respose::" + String.valueOf(response.body()));
                // An HTTP error leaves body() null, which parseResponse reports as a server error.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<AttendanceDetails>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A missing list (an error reply) stops here with the server error, an empty list with "No
     * Records Found". A list of students opens the attendance entry screen with the current
     * selection passed as arguments.
     */
    public void parseResponse(ArrayList<AttendanceDetails> attendanceDetailsArrayList) {
        try {
            if (attendanceDetailsArrayList == null) {
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            } else if (attendanceDetailsArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            } else {

                // The entry screen gets the same selection values as arguments, with the date in
                // yyyy-MM-dd form.
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                bundle.putString("branchId", branchId);
                bundle.putString("medium", medium);
                bundle.putString("standardId", standardId);
                bundle.putString("organisationId", organisationId);
                bundle.putString("divisionId", divisionId);
                bundle.putString("attendanceDate", strDate);
                Fragment_AddStudentAttendanceList fragment_addStudentAttendanceList = new Fragment_AddStudentAttendanceList();
                fragment_addStudentAttendanceList.setAttendanceDetailsArrayList(attendanceDetailsArrayList);
                fragment_addStudentAttendanceList.setStudentsArrayList(students);
                fragment_addStudentAttendanceList.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // Staff logins host fragments in content_home, other logins in coordinatorLayout.
                if (loginType.equals("staff")) {
                    transaction.add(R.id.content_home, fragment_addStudentAttendanceList);
                } else {
                    transaction.add(R.id.coordinatorLayout, fragment_addStudentAttendanceList);
                }

                // The list is added over this fragment rather than replacing it, and put on the
                // back stack, so Back removes it and returns to this form with its selections
                // still set.
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
            }

        } catch (Exception e) {
            // Any exception while building or committing the transaction is shown as the same
            // server error.
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public void getOrganisationAndBranches() {
        // The reply's shape depends on the flags: a list of organisations, each with its branches,
        // when isMultiOrganisation is true, otherwise a list of branches when isMultiBranch is
        // true; the raw body is read as a string and parsed here.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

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

                dialog.dismiss();
                Gson gson = new Gson();
                String responseStr = null;
                if (response != null && response.body() != null) {
                    try {
                        // string() consumes the body; if it throws, responseStr stays null and the
                        // error toast below is shown.
                        responseStr = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (responseStr != null) {
                    try {
                        // Organisations win when both flags are true, since the branches then come
                        // from each organisation.
                        if (isMultiOrganisation) {
                            Type type = new TypeToken<ArrayList<Organisation>>() {
                            }.getType();

                            ArrayList<Organisation> organisationArrayList = gson.fromJson(responseStr, type);
                            // An empty or missing list leaves the placeholder organisation in
                            // place.
                            if (organisationArrayList != null && organisationArrayList.size() > 0) {

                                // The placeholder is dropped, so the first real organisation
                                // becomes the selection.
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisationArrayList);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (isMultiBranch) {
                            Type type = new TypeToken<ArrayList<Branch>>() {
                            }.getType();
                            ArrayList<Branch> branchesArrayList = gson.fromJson(responseStr, type);

                            if (branchesArrayList != null && branchesArrayList.size() > 0) {
                                // Branches go into a fresh adapter rather than arrayAdapterBranch;
                                // the branch listener reads the item from the spinner itself, so
                                // it sees these.
                                ArrayAdapter<Branch> arrayAdapterBranches = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
                                arrayAdapterBranches.setDropDownViewResource(R.layout.spinner_dropdown);
                                arrayAdapterBranches.addAll(branchesArrayList);
                                sp_branch.setAdapter(arrayAdapterBranches);
                            } else {
                                // With no branches returned, the branch is fixed at "1".
                                branchId = "1";
                            }
                        }
                    } catch (Exception e) {
                        // A reply that is not the expected JSON list is a server error too.
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void selectDate(final EditText mEditText) {
        // The picker opens on today, not on the date last chosen, because the calendar is
        // recreated on each call.
        myCalendar = Calendar.getInstance();

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                String myFormat1 = "yyyy-MM-dd";
                SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1, Locale.US);
                // strDate takes the server form and the field the display form, both with
                // Locale.US so the digits are ASCII.
                strDate = sdf1.format(myCalendar.getTime());
                Log.e("AttendanceLog", "date:::" + strDate);
                mEditText.setText(sdf.format(myCalendar.getTime()));

            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void getStdDetails() {
        // Used when the user may see every class: fetches all standards for the chosen
        // organisation, branch and medium, and parseStdDetails fills the spinner.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();


        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("userName", userName);
            map.put("password", password);
            map.put("branchId", branchId);
            map.put("medium", medium);
            map.put("organisationId", organisationId);
            apiService.getStandards(map).enqueue(new Callback<StandardsRetroResponse>() {
                @Override
                public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
                    dialog.dismiss();
                    try {
                        // A null body, as on an HTTP error, makes parseStdDetails throw inside its
                        // own try, so it is only logged and no toast is shown.
                        parseStdDetails(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only a failure before the call is queued lands here; the dialog is closed because no
            // callback will run.
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    private void parseStdDetails(StandardsRetroResponse standardsRetroResponse) {

        // Replaces the standard list only when the reply has at least one standard; an empty or
        // missing list leaves the current entries, placeholder included.
        try {
            if (standardsRetroResponse.getStanderdetails() != null && standardsRetroResponse.getStanderdetails().size() > 0) {
                arrayAdapterStandard.clear();
                arrayAdapterStandard.addAll(standardsRetroResponse.getStanderdetails());
                // Setting the adapter again puts the spinner on the first standard of the new
                // list.
                sp_standard.setAdapter(arrayAdapterStandard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDivisionForClassteacher() {
        // Used for class-teacher access: the reply lists only the standards this staff member
        // teaches, each with its divisions; this endpoint takes the organisation under the key
        // orgId.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", userName);
            map.put("password", password);
            map.put("staffId", staffId);
            map.put("orgId", organisationId);
            map.put("branchId", branchId);
            map.put("medium", medium);

            apiService.getDivisionForClassteacher(map).enqueue(new Callback<ArrayList<Standards>>() {
                @Override
                public void onResponse(Call<ArrayList<Standards>> call, Response<ArrayList<Standards>> response) {

                    dialog.dismiss();

                    if (response.body() != null) {
                        // An empty list changes nothing and shows no message, so the placeholders
                        // stay.
                        if (response.body().size() > 0) {
                            arrayAdapterStandard.clear();
                            arrayAdapterDivision.clear();
                            arrayAdapterStandard.addAll(response.body());
                            // Divisions are taken from the first standard, matching the standard
                            // the spinner shows once its adapter is reset.
                            arrayAdapterDivision.addAll(response.body().get(0).getDivision());

                            sp_standard.setAdapter(arrayAdapterStandard);
                            sp_division.setAdapter(arrayAdapterDivision);

                            // a class teacher with a single class cannot change the selection
                            if (response.body().size() == 1) {
                                sp_standard.setEnabled(false);
                                sp_division.setEnabled(false);
                            } else {
                                // With several classes both spinners are enabled again, undoing a
                                // lock left by an earlier reply.
                                sp_standard.setEnabled(true);
                                sp_division.setEnabled(true);
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Standards>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Shows one row per AttendanceDetails with roll number, name and a present/absent label; the
     * context is needed only to resolve the text colours.
     */
    public class AttendanceDetailsRecyclerAdapter extends RecyclerView.Adapter<AttendanceDetailsRecyclerViewHolder> {

        private Context context;
        ArrayList<AttendanceDetails> dailyAttendanceArrayList;

        public AttendanceDetailsRecyclerAdapter(Context context, ArrayList<AttendanceDetails> dailyAttendanceArrayList) {
            this.context = context;
            this.dailyAttendanceArrayList = dailyAttendanceArrayList;
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return dailyAttendanceArrayList != null ? dailyAttendanceArrayList.size() : 0;
        }

        @Override
        public AttendanceDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attendance_details_student, parent, false);
            AttendanceDetailsRecyclerViewHolder vh = new AttendanceDetailsRecyclerViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(AttendanceDetailsRecyclerViewHolder holder, final int position) {

            holder.tv_roll_no.setText(dailyAttendanceArrayList.get(position).getFld_Roll_No());
            holder.tv_name.setText(dailyAttendanceArrayList.get(position).getFld_Name());

            // The status is trimmed and upper-cased, so " p " counts as "P". "A" is drawn in red;
            // any other value, null included, is also labelled Absent but stays black.
            String presentStatus = dailyAttendanceArrayList.get(position).getFld_PresentStatus();

            if (presentStatus != null && presentStatus.trim().toUpperCase().equals("P")) {
                holder.tv_present_status.setText("Present");
                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            } else if (presentStatus != null && presentStatus.trim().toUpperCase().equals("A")) {
                holder.tv_present_status.setText("Absent");
                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else {
                holder.tv_present_status.setText("Absent");
                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }
        }
    }

    /**
     * Finds the three text views once per row view, so binding does not search the layout again.
     */
    public class AttendanceDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_roll_no, tv_name, tv_present_status;
        View view;

        public AttendanceDetailsRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_roll_no = itemView.findViewById(R.id.tv_roll_no);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_present_status = itemView.findViewById(R.id.tv_present_status);
        }
    }

}
