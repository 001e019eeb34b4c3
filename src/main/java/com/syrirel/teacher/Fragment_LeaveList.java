/*
 * Lists leave requests and, for management logins, lets the status of each row be changed. init
 * reads the credentials and login type, builds the three-item status adapter and attaches one
 * LeaveRecyclerAdapter. For staff logins it then calls getLeaveList, whose callback hands the body
 * to parseResponse; that method replaces leaveArrayList and notifies the same adapter. Rows read
 * leaveArrayList by position. Choosing Approved or Rejected in a row's spinner asks for
 * confirmation, then updateLeaveStatus posts the new status and, on "success", updates that list
 * entry and rebinds. The add button swaps in Fragement_Leave.
 */
package com.syrirel.teacher;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.LeaveList;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_LeaveList extends Fragment {
    View rootview;
    EmptyRecyclerView recyclerView;
    Class_ConnectionDetector cd;
    LinearLayout xml_leave_list,llAdd;
    Button btn_add;

    String password,userId,userName;
    /**
     * Compared against "staff" in init and "management" in onBindViewHolder; the empty default
     * matches neither.
     */
    String login_type="";

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    String admissionId = "0";
    LeaveRecyclerAdapter recyclerAdapter;

    ArrayList<LeaveList> leaveArrayList = new ArrayList<>();

    /**
     * Only replaces the reference the adapter reads and does not notify it. For non-staff logins
     * init displays whatever this field holds without fetching anything.
     */
    public void setLeaveArrayList(ArrayList<LeaveList> leaveArrayList) {
        this.leaveArrayList = leaveArrayList;
    }

    /**
     * A single adapter is shared by the status spinner of every row.
     */
    ArrayAdapter<String> arrayAdapterLeaveAction;

    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    public Fragment_LeaveList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_leave_list,container,false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init()
    {
        getActivity().setTitle("LEAVE LIST");
        SharedPreferences sp=getActivity().getSharedPreferences(Class_Global.PREFERENCES,Context.MODE_PRIVATE);
        userId=sp.getString("userId","");
        userName=sp.getString("userName","");
        password=sp.getString("password","");
        login_type=sp.getString("loginType","");
        password=password.trim();

        // Kept so the add button can clear the back stack and replace the content.
        fragmentManager = getFragmentManager();

        recyclerView = rootview.findViewById(R.id.recyclerView);
        xml_leave_list = rootview.findViewById(R.id.xml_leave_list);
        btn_add = rootview.findViewById(R.id.btn_add);
        llAdd = rootview.findViewById(R.id.llAdd);

        arrayAdapterLeaveAction = new ArrayAdapter<>(getActivity(),R.layout.spinner_dropdown);
        arrayAdapterLeaveAction.setDropDownViewResource(R.layout.spinner_dropdown);
        // The order Pending, Approved, Rejected fixes spinner indices 0, 1 and 2, which the
        // setSelection calls in onBindViewHolder rely on.
        arrayAdapterLeaveAction.addAll("Pending");
        arrayAdapterLeaveAction.addAll("Approved");
        arrayAdapterLeaveAction.addAll("Rejected");

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the new transaction
                // is then put on the back stack, so Back reverses this replace.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.content_home, new Fragement_Leave());
                fragmentTransaction.commit();
            }
        });

        // The adapter is attached only here; later loads just swap leaveArrayList and notify, so
        // parseResponse depends on this having run first.
        recyclerAdapter = new LeaveRecyclerAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);

        if (cd.isConnectingToInternet()) {

            // Only staff logins fetch from the server; other login types show the current list
            // contents and hide the add row.
            if(login_type.equals("staff"))
                getLeaveList();
            else
            {
                recyclerView.setRecyclerView();
                recyclerAdapter.notifyDataSetChanged();

                llAdd.setVisibility(View.GONE);
            }


        } else {
            // Nothing is loaded when offline; the Snackbar is anchored to the root layout.
            Snackbar.make(xml_leave_list, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
        }

        // Retry calls getLeaveList whatever the login type is, unlike the first load.
        Button btn_try_again = rootview.findViewById(R.id.btn_empty_layout);
        btn_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    getLeaveList();
                }
            }
        });
    }

    public void getLeaveList()
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap=new HashMap<>();
        // The stored userId is sent as staffId, both here and in updateLeaveStatus.
        hashMap.put("staffId",userId);
        hashMap.put("userName",userName);
        hashMap.put("password",password);

        apiService.getLeaveList(hashMap).enqueue(new Callback<ArrayList<LeaveList>>() {
            @Override
            public void onResponse(Call<ArrayList<LeaveList>> call, Response<ArrayList<LeaveList>> response) {
                progressDialog.dismiss();
                // For non-2xx responses Retrofit gives a null body, and parseResponse then falls
                // into its catch and shows the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<LeaveList>> call, Throwable t) {
                progressDialog.dismiss();
                recyclerView.setErrorView();
                Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void parseResponse(ArrayList<LeaveList> arrayList)
    {
        try
        {
            // The old list is emptied before the field is replaced; the adapter reads the field,
            // so it picks up the new list on notify.
            if (leaveArrayList != null)
                leaveArrayList.clear();
            leaveArrayList = arrayList;

            // A null arrayList throws here, leaving leaveArrayList null; the catch shows the error
            // view and getItemCount returns 0.
            if (leaveArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
        }
    }

    public class LeaveRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>
    {
        private Context context;

        public LeaveRecyclerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemCount() {
            // The null check covers the state left behind when a null response body was assigned.
            return (leaveArrayList != null) ? leaveArrayList.size() : 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_leave,parent,false);
            RecyclerViewHolder recyclerViewholder = new RecyclerViewHolder(viewGroup);
            return recyclerViewholder;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // Captured as final so the confirmation dialog posts the id of the row that was bound
            // here.
            final String leaveId = leaveArrayList.get(position).getFld_staff_leave_Id();

            holder.tv_organization.setText(leaveArrayList.get(position).getFld_organaisation_name());
            holder.tv_branch.setText(leaveArrayList.get(position).getFld_branch_code());
            holder.tv_date.setText(leaveArrayList.get(position).getFld_from_date()+" To "+leaveArrayList.get(position).getFld_to_date());
            holder.tv_reson_name.setText(leaveArrayList.get(position).getFld_rea_name());
            holder.tv_leave_type.setText(leaveArrayList.get(position).getFld_leave_type());

            // The server value plus one is shown, for example "2" becomes 3. Integer.parseInt
            // throws on null or non-numeric text.
            int noOfDays = Integer.parseInt(leaveArrayList.get(position).getNoofdays())+1;
            holder.tv_no_of_days.setText(noOfDays+"");

            // Management rows show teacher, designation and an editable status spinner; every
            // other login hides the spinner row and keeps only the status text.
            if(login_type.equals("management"))
            {
                holder.tr_teacher.setVisibility(View.VISIBLE);
                holder.tr_designation.setVisibility(View.VISIBLE);
                holder.trLeaveStatus.setVisibility(View.VISIBLE);

                holder.tv_techer_name.setText(leaveArrayList.get(position).getFld_Name());
                holder.tv_designation_name.setText(leaveArrayList.get(position).getFld_desination_Name());

                holder.spLeaveStatus.setAdapter(arrayAdapterLeaveAction);
            }
            else
            {
                holder.trSpinnerLeaveStatus.setVisibility(View.GONE);
                holder.trLeaveStatus.setVisibility(View.VISIBLE);
            }

            // The status is trimmed and matched case-sensitively against the upper-case values.
            // For example, " APPROVED " selects index 1 with green text, while null or any other
            // value falls through to Pending at index 0 in yellow.
            String leaveStatus = leaveArrayList.get(position).getFld_status();
            if(leaveStatus != null && leaveStatus.trim().equals("APPROVED"))
            {
                holder.spLeaveStatus.setSelection(1);
                holder.tv_leave_status.setText("Approved");
                holder.tv_leave_status.setTextColor(context.getResources().getColor(R.color.colorGreen));
            }
            else if(leaveStatus != null && leaveStatus.trim().equals("REJECTED"))
            {
                holder.spLeaveStatus.setSelection(2);
                holder.tv_leave_status.setText("Rejected");
                holder.tv_leave_status.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
            else
            {
                holder.spLeaveStatus.setSelection(0);
                holder.tv_leave_status.setText("Pending");
                holder.tv_leave_status.setTextColor(context.getResources().getColor(R.color.colorYellow));
            }

            // Edit only swaps the visible rows in this holder, replacing the status text with the
            // spinner.
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    holder.trSpinnerLeaveStatus.setVisibility(View.VISIBLE);
                    holder.trLeaveStatus.setVisibility(View.GONE);
                }
            });

            // A spinner can report its initial selection. Because setSelection above already
            // matches the stored status, the equality check below stops that initial report from
            // opening a dialog.
            holder.spLeaveStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {

                    // The inner spinnerPosition is the spinner index; position is the row and is used
                    // for the list lookups.
                    String selectedStatus = arrayAdapterLeaveAction.getItem(spinnerPosition) !=null ? arrayAdapterLeaveAction.getItem(spinnerPosition) : "";

                    // Ask for confirmation only when the status actually changes to approved or rejected
                    if(!selectedStatus.equals("Pending") && !selectedStatus.equalsIgnoreCase(leaveArrayList.get(position).getFld_status()))
                    {
                        // With a stored status of "PENDING", picking Rejected reaches this point
                        // and builds the message "Reject"; picking Approved when the stored status
                        // is "APPROVED" is filtered out above.
                        String leaveString = "";
                        if(selectedStatus.equals("Approved"))
                            leaveString = "Approve";
                        else
                            leaveString = "Reject";

                        new AlertDialog.Builder(getActivity())
                                .setMessage("Are you sure you want to "+leaveString+" leave?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Sends the upper-cased label, "APPROVED" or "REJECTED",
                                        // which is the same form onBindViewHolder compares
                                        // against.
                                        updateLeaveStatus(leaveId, selectedStatus.toUpperCase(), position);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    // No sends nothing, so the stored status stays as it was and
                                    // the next bind sets the spinner back to it.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Posts a new status for one leave and, on success, patches the row at leavePosition locally
     * instead of fetching the list again. leaveStatus arrives upper-cased from the spinner
     * handler, for example "REJECTED".
     */
    private void updateLeaveStatus(final String leaveId, final String leaveStatus, final int leavePosition)
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("staffId",userId);
        hashMap.put("userName",userName);
        hashMap.put("password",password);
        hashMap.put("leaveId",leaveId);
        hashMap.put("leaveStatus",leaveStatus);

        apiService.updateStaffLeaveStatus(hashMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();

                try {
                    // On "success" only the local entry is updated, and notifyDataSetChanged
                    // rebinds it with the new text and colour. A null body fails the first test
                    // and then throws on the equals call in the next branch, so the catch shows
                    // the server-error toast.
                    if(response.body() !=null && response.body().equals("success"))
                    {
                        // For "APPROVED" this reads "Leave approved Successfully.!".
                        Toast.makeText(getActivity(), "Leave "+leaveStatus.toLowerCase()+" Successfully.!", Toast.LENGTH_SHORT).show();
                        leaveArrayList.get(leavePosition).setFld_status(leaveStatus);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                    else if(response.body().equals("failure"))
                    {
                        // Uses the upper-case value as it stands, for example "Unable to REJECTED
                        // leave.!".
                        Toast.makeText(getActivity(), "Unable to "+leaveStatus+" leave.!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Something went wrong.!" , Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // Nothing changes in the list, so the row keeps its old status.
                Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class RecyclerViewHolder extends  RecyclerView.ViewHolder
    {
        View view;
        TextView tv_date, tv_no_of_days, tv_techer_name,tv_designation_name,tv_reson_name,tv_organization,tv_branch,tv_leave_status,tv_leave_type;
        /**
         * The two status rows are toggled against each other: trLeaveStatus holds the text and
         * trSpinnerLeaveStatus holds the spinner.
         */
        TableRow tr_designation,tr_teacher,trLeaveStatus,trSpinnerLeaveStatus;
        Spinner spLeaveStatus;
        Button btnEdit;

        /**
         * Looks up every row view once per inflated item; onBindViewHolder only sets values and
         * visibility on them.
         */
        public RecyclerViewHolder(View itemView)
        {
            super(itemView);
            view = itemView;
            tv_organization=itemView.findViewById(R.id.tv_organization);
            tv_designation_name=itemView.findViewById(R.id.tv_designation_name);
            tv_techer_name=itemView.findViewById(R.id.tv_techer_name);
            tv_branch =itemView.findViewById(R.id.tv_branch);
            tv_date =itemView.findViewById(R.id.tv_date);
            tv_reson_name =itemView.findViewById(R.id.tv_reson_name);
            tv_leave_type =itemView.findViewById(R.id.tv_leave_type);
            tv_no_of_days=itemView.findViewById(R.id.tv_no_of_days);
            tv_leave_status=itemView.findViewById(R.id.tv_leave_status);
            tr_teacher=itemView.findViewById(R.id.tr_teacher);
            tr_designation=itemView.findViewById(R.id.tr_designation);
            spLeaveStatus = itemView.findViewById(R.id.spLeaveStatus);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            trLeaveStatus = itemView.findViewById(R.id.trLeaveStatus);
            trSpinnerLeaveStatus = itemView.findViewById(R.id.trSpinnerLeaveStatus);
        }
    }

}
