/*
 * Shows a leave-request form where a teacher picks an organisation, branch, leave reason, leave
 * type and a from/to date range, then posts the choices to the server. onCreateView inflates the
 * layout and calls init. init reads the login details from shared preferences, wires the spinners
 * and date fields, and starts the network loads for the organisation/branch lists and the reason
 * list. Spinner listeners copy each selection into the String fields organisationId, branchId,
 * reasonId and leaveType, and the submit button checks those fields plus the date text before
 * calling submitLeave. Every server call goes through the Retrofit client in apiService, answers
 * asynchronously, and runs behind its own non-cancelable progress dialog.
 */
package com.syrirel.teacher;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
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

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Branch;
import com.syrirel.model.LeaveReason;
import com.syrirel.model.LeaveReasonRetro;
import com.syrirel.model.Organisation;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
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

public class Fragement_Leave extends Fragment {

    View rootview;
    Spinner sp_orgnization,sp_branch,sp_type,sp_reason,sp_division;
    TableRow tr_orgnization,tr_branch;
    TextView tv_orgnization,tv_branch;
    LinearLayout xml_leave,ll_organisation,ll_branch;
    /**
     * Built once per fragment instance, and every request in this class is made through it.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);
    /**
     * Filled from shared preferences in init. userName and password go with the reason-list and
     * organisation requests, and userId goes with the organisation request and the leave
     * submission.
     */
    String userId,admissionId,userName,password,joining_date,joining_year,organisationStatus,branchStatus,loginType;
    Class_ConnectionDetector cd;
    /**
     * Derived from the stored Yes/No status strings in init and sent to the server as
     * "true"/"false" when organisation and branch lists are requested.
     */
    boolean isMultiOrganisation = false,isMultiBranch = false;
    /**
     * organisationId and branchId start at "1" and keep that value whenever the matching spinner
     * never reports a selection, e.g. when both statuses are "No". Submit rejects "" and "0", the
     * id of each placeholder entry, and leaveType and reasonId start empty so submit refuses until
     * a real entry is picked.
     */
    String organisationId ="1", branchId = "1",leaveType="",reasonId="",fromDate, toDate;
    Button btn_submit;

    /**
     * Reset to the current time on every selectDate call and then filled by the picker's callback.
     */
    private Calendar myCalendar;
    EditText et_from_date, et_to_date;


    /**
     * Backing list of reasonArrayAdapter, so items added to this list show up in the reason
     * spinner.
     */
    ArrayList<LeaveReason> reasonArrayList  = new ArrayList<>();
    ArrayAdapter<String> arrayAdapterLeaveType;
    private ArrayAdapter<LeaveReason> reasonArrayAdapter;
    ArrayAdapter<Branch> arrayAdapterBranch;
    ArrayAdapter<Organisation> arrayAdapterOrganization;

    EmptyRecyclerView recyclerViewAttendanceDetails;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootview = inflater.inflate(R.layout.xml_leave,container,false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    /**
     * Needs rootview already inflated, since every view lookup goes through it. The steps run in
     * order: preferences first, because the status strings decide visibility and requests, then
     * views and adapters, then network loads, then listeners.
     */
    private void init() {
        getActivity().setTitle("LEAVE");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES,Context.MODE_PRIVATE);
        userId = preferences.getString("userId","");
        userName = preferences.getString("userName","");
        password = preferences.getString("password","");
        joining_date = preferences.getString("joining_date", "");
        joining_year = preferences.getString("joining_year", "");
        organisationStatus = preferences.getString("organisationStatus", "");
        branchStatus = preferences.getString("branchStatus", "");

        // Trimmed before being sent with userName in the reason and organisation requests.
        password = password.trim();
        loginType = preferences.getString("loginType","");
        // Only a case-insensitive "Yes" enables multi-organisation. Any other stored value,
        // including the empty default, gives false, and the same holds for branches below.
        if(organisationStatus.equalsIgnoreCase("Yes")){
            isMultiOrganisation = true;
        }else {

            isMultiOrganisation = false;
        }

        if(branchStatus.equalsIgnoreCase("Yes")){
            isMultiBranch = true;
        } else {

            isMultiBranch = false;
        }


        sp_orgnization = rootview.findViewById(R.id.sp_orgnization);
        sp_branch = rootview.findViewById(R.id.sp_branch);
        sp_reason = rootview.findViewById(R.id.sp_reason);
        sp_type = rootview.findViewById(R.id.sp_type);
        tr_branch = rootview.findViewById(R.id.tr_branch);
        tr_orgnization = rootview.findViewById(R.id.tr_orgnization);
        tv_orgnization = rootview.findViewById(R.id.tv_orgnization);
        tv_branch = rootview.findViewById(R.id.tv_branch);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        et_from_date = rootview.findViewById(R.id.et_from_date);
        et_to_date = rootview.findViewById(R.id.et_to_date);
        xml_leave = rootview.findViewById(R.id.xml_leave);
        ll_organisation = rootview.findViewById(R.id.ll_organisation);
        ll_branch = rootview.findViewById(R.id.ll_branch);

        // The placeholder with id "0" is the first and initial entry, and submit treats id "0" as
        // nothing chosen.
        reasonArrayAdapter = new ArrayAdapter<LeaveReason>(getActivity(),R.layout.spinner_dropdown,reasonArrayList);
        reasonArrayList.add(new LeaveReason("0","Select Leave Reason"));

        // The leave-type strings are sent to the server verbatim. The first entry contains
        // "Select", which the sp_type listener maps to an empty leaveType.
        arrayAdapterLeaveType = new ArrayAdapter<String>(getActivity(),R.layout.spinner_dropdown);
        arrayAdapterLeaveType.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterLeaveType.addAll("Select Leave Type");
        arrayAdapterLeaveType.addAll("Full Day");
        arrayAdapterLeaveType.addAll("First Half Day");
        arrayAdapterLeaveType.addAll("Second half Day");
        sp_type.setAdapter(arrayAdapterLeaveType);
        sp_reason.setAdapter(reasonArrayAdapter);

        Calendar calendar = Calendar.getInstance();
        // Both dates use dd-MM-yyyy in ASCII digits (Locale.US), as selectDate writes them, so the
        // server always gets one format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fromDate = dateFormat.format(calendar.getTime());
        // The default range is today to tomorrow. Calendar.add rolls over month and year ends, so
        // the last day of a month yields the first of the next.
        calendar.add(Calendar.DATE, 1);
        toDate = dateFormat.format(calendar.getTime());



        et_from_date.setText(fromDate);
        et_to_date.setText(toDate);

        // Dates are chosen through the picker only
        et_from_date.setInputType(InputType.TYPE_NULL);
        et_to_date.setInputType(InputType.TYPE_NULL);


        // The branch adapter is attached to sp_branch only later, when branch data arrives or an
        // organisation is picked in the both-Yes case.
        arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(),R.layout.spinner_dropdown);
        arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);

        arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(),R.layout.spinner_dropdown);
        arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

        // The placeholder organisation carries its own one-entry branch list, so picking it in the
        // both-Yes case fills the branch spinner with a "Select Branch" entry of id "0".
        ArrayList<Branch> branchArrayList = new ArrayList<>();
        branchArrayList.add(new Branch("0","Select Branch"));

        arrayAdapterOrganization.add(new Organisation("0","Select Oraganisation",branchArrayList));

        sp_orgnization.setAdapter(arrayAdapterOrganization);


        // Each status combination decides which rows are shown. Only No/No skips the request,
        // leaving organisationId and branchId at "1". Status values other than exact "Yes"/"No"
        // match no branch, so neither the request nor a visibility change happens.
        if(cd.isConnectingToInternet()) {
            if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")){
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.VISIBLE);
            } else if(organisationStatus.equals("No") && branchStatus.equals("Yes")){
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.VISIBLE);

            }else if(organisationStatus.equals("Yes") && branchStatus.equals("No")){
                getOrganisationAndBranches();
                ll_organisation.setVisibility(View.VISIBLE);
                ll_branch.setVisibility(View.GONE);

            } else if(organisationStatus.equals("No") && branchStatus.equals("No")){
                ll_organisation.setVisibility(View.GONE);
                ll_branch.setVisibility(View.GONE);
            }
        }else{
            Snackbar.make(xml_leave, "No Internet Connection", Snackbar.LENGTH_LONG).show();

        }

        // The reason list loads independently of the organisation request, so when connected both
        // progress dialogs are created one after the other.
        if(cd.isConnectingToInternet()) {
            getResoneList();
        }else {
            Snackbar.make(xml_leave, "No Internet Connection", Snackbar.LENGTH_LONG).show();

        }

        // Tapping either date field opens the picker, and the chosen date replaces that field's
        // text.
        et_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(et_from_date);
            }
        });



        et_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(et_to_date);
            }
        });
        // A null reason or id becomes "", which submit rejects just like the placeholder's "0".
        sp_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{

                    LeaveReason reason = (LeaveReason) sp_reason.getSelectedItem();
                    reasonId = reason != null && reason.getFld_rea_Id()!= null?reason.getFld_rea_Id():"";

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Acts only when organisations are shown. In the both-Yes case it swaps the branch
        // spinner's contents for the chosen organisation's branches and takes branchId from
        // whatever sp_branch reports as selected right after setAdapter. An exception, such as
        // from a null branch list, is only logged and leaves the previous ids in place.
        sp_orgnization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    if(organisationStatus.equals("Yes") && branchStatus.equals("No")) {


                        Organisation org = (Organisation) sp_orgnization.getSelectedItem();
                        organisationId = org.getFld_id();
                    }else if(organisationStatus.equals("Yes") && branchStatus.equals("Yes")){
                        Organisation org = (Organisation) sp_orgnization.getSelectedItem();
                        arrayAdapterBranch.clear();
                        arrayAdapterBranch.addAll(org.getBranch());
                        sp_branch.setAdapter(arrayAdapterBranch);
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id() !=null?branch.getFld_branch_id():"";
                        organisationId = org.getFld_id();

                    }

                }catch (Exception e){

                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // When only branches are shown, just branchId changes. In the both-Yes case it re-reads
        // both spinners so organisationId matches the organisation currently shown.
        sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{

                    if(organisationStatus.equals("No") && branchStatus.equals("Yes")){

                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        branchId = branch != null && branch.getFld_branch_id()!=null?branch.getFld_branch_id():"";

                    }else if(organisationStatus.equals("Yes") && branchStatus.equals("Yes")){
                        Organisation org = (Organisation) sp_orgnization.getSelectedItem();
                        Branch branch = (Branch) sp_branch.getSelectedItem();
                        organisationId = org != null && org.getFld_id()!=null?org.getFld_id():"";
                        branchId = branch != null && branch.getFld_branch_id()!=null?branch.getFld_branch_id():"";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Any entry containing "Select" clears leaveType so that submit asks for a type.
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String type = (String) sp_type.getSelectedItem();
                leaveType = type != null && !type.contains("Select")?type:"";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The checks run in a fixed order and only the first failure is shown as a toast. Dates
        // are read from the fields here because the picker writes only to the EditTexts. Without a
        // connection, input that passes every check leads to no request and no message.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fromDate = et_from_date.getText().toString();
                toDate = et_to_date.getText().toString();

                if(organisationId.equals("") || organisationId.equals("0")){

                    Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
                }else if(branchId.equals("") || branchId.equals("0")){

                    Toast.makeText(getActivity(),"Please Select Branch.",Toast.LENGTH_SHORT).show();
                }
                else if(reasonId.length() ==0 || reasonId.equals("0")){

                    Toast.makeText(getActivity(),"Please Select Reason.",Toast.LENGTH_SHORT).show();
                }else if (leaveType.length() == 0){

                    Toast.makeText(getActivity(), "Please Select Leave Type.", Toast.LENGTH_SHORT).show();
                }else if (fromDate.length() == 0){

                    Toast.makeText(getActivity(), "Please Select From Date.", Toast.LENGTH_SHORT).show();
                }
                else if (toDate.length() == 0){

                    Toast.makeText(getActivity(), "Please Select To  Date.", Toast.LENGTH_SHORT).show();
                }else {
                    if(cd.isConnectingToInternet()) {
                        submitLeave();
                    }
                }



            }
        });


    }

    /**
     * Sends the form fields as a string map. The reply body is a plain string handled by
     * parseResponse.
     */
    private void submitLeave() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String,String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("organisationId", organisationId);
        map.put("branchId", branchId);
        map.put("reasonId", reasonId);
        map.put("leaveType", leaveType);
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);

        // The callbacks run after the request finishes, and both paths dismiss the dialog before
        // any toast.
        apiService.submitLeave(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();

                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * A reply of "success" shows a toast and pops the back stack to leave the form, "error" shows
     * a failure toast, and any other text is ignored. A null body fails the first check and throws
     * on body.equals, landing in the catch with the server-error toast.
     */
    private void parseResponse(String body) {

        try {
            if(body != null && body.equals("success")) {
                Toast.makeText(getActivity(), "Leave Added Successfully.!",Toast.LENGTH_SHORT ).show();
                getFragmentManager().popBackStack();

            }else if(body.equals("error")){
                Toast.makeText(getActivity(), "Unable to add Leave",Toast.LENGTH_SHORT ).show();
            }
        }catch (Exception e){
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Loads leave reasons with the stored credentials. The outer try covers only building and
     * enqueuing the call, so if that throws the dialog is dismissed there, since no callback will
     * run.
     */
    private void getResoneList() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        try{

            HashMap<String,String> map = new HashMap<>();
            map.put("userName", userName);
            map.put("password",  password);

            apiService.getResoneList(map).enqueue(new Callback<LeaveReasonRetro>() {
                @Override
                public void onResponse(Call<LeaveReasonRetro> call, Response<LeaveReasonRetro> response) {
                    dialog.dismiss();
                    try{
                        // Parsing errors here show the server-error toast after the dialog is
                        // already gone.
                        parseResoneDetails(response.body());
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<LeaveReasonRetro> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });

        }catch (final Exception e){
            e.printStackTrace();


            if(dialog.isShowing()){
                dialog.dismiss();
            }

        }

    }

    /**
     * Appends the server reasons after the placeholder without clearing, so each call adds another
     * copy, and init calls it once. A null reasonRetro throws inside the try and is only logged,
     * which leaves just the placeholder.
     */
    private void parseResoneDetails(LeaveReasonRetro reasonRetro) {

        try {
            if(reasonRetro.getLeaveResone() != null && reasonRetro.getLeaveResone().size() > 0)
            {
                reasonArrayAdapter.addAll(reasonRetro.getLeaveResone());
                sp_reason.setAdapter(reasonArrayAdapter);
            }

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    /**
     * Sends the stored credentials with the two multi flags and loginType. It reads the raw body
     * because its shape depends on the statuses: either a list of organisations with nested
     * branches or a plain branch list.
     */
    public void getOrganisationAndBranches() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String,String> map = new HashMap<>();
        map.put("userId",userId);
        map.put("userName",userName);
        map.put("password",password);
        map.put("isMultiOrganisation",String.valueOf(isMultiOrganisation));
        map.put("isMultiBranch",String.valueOf(isMultiBranch));
        map.put("loginType",loginType);

        apiService.getOrganisationAndBranches(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                Gson gson=new Gson();
                String jsonResponse = null;
                try {
                    if(response != null && response.body() != null) {
                        // A response body can be read only once, so it is kept in a string. If
                        // reading fails, jsonResponse stays null and the error message is shown.
                        jsonResponse = response.body().string();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(jsonResponse != null) {
                    try {
                        // organisationStatus takes precedence. When it is "Yes" the reply is
                        // parsed as organisations, and branches then come only from their nested
                        // lists through the sp_orgnization listener.
                        if (organisationStatus.equalsIgnoreCase("Yes")) {
                            Type collectionType = new TypeToken<ArrayList<Organisation>>() {
                            }.getType();
                            ArrayList<Organisation> organisations = gson.fromJson(jsonResponse, collectionType);

                            if(organisations != null) {
                                // Clearing drops the placeholder, so the first server organisation
                                // becomes the spinner's first entry.
                                arrayAdapterOrganization.clear();
                                arrayAdapterOrganization.addAll(organisations);
                                sp_orgnization.setAdapter(arrayAdapterOrganization);
                            }
                        } else if (branchStatus.equalsIgnoreCase("Yes")) {
                            Type collectionType = new TypeToken<ArrayList<Branch>>() {
                            }.getType();
                            ArrayList<Branch> branches = gson.fromJson(jsonResponse, collectionType);

                            if (branches != null) {
                                // Clearing before adding keeps only the server branches, with no
                                // "Select Branch" placeholder in this case.
                                arrayAdapterBranch.clear();
                                arrayAdapterBranch.addAll(branches);
                                sp_branch.setAdapter(arrayAdapterBranch);
                            }
                        }
                    }catch (Exception e){
                        // A reply that is not the expected JSON list is a server error too.
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                }else {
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


    /**
     * Opens a date picker that starts at today, not at the field's current text, and writes the
     * pick into mEditText in the same dd-MM-yyyy form used for the defaults.
     */
    public void selectDate(final EditText mEditText){
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthofYear, int dayofMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthofYear is set
                // unchanged. For example, a March pick arrives as 2 and formats as 03.
                myCalendar.set(Calendar.YEAR,year);
                myCalendar.set(Calendar.MONTH,monthofYear);
                myCalendar.set(Calendar.DAY_OF_MONTH,dayofMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));

            }
        };
        new DatePickerDialog(getActivity(),date,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
