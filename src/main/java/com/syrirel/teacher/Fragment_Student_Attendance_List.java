/*
 * Shows a list of attendance records in a RecyclerView and reads the logged-in user's session
 * values from shared preferences. The records come from attendanceDetailsArrayList, which a caller
 * fills through setAttendanceDetailsArrayList. That call must come before onCreateView, because
 * init hands the list then held to a new adapter. Each row shows a roll number, a name and a
 * Present or Absent label, coloured by the row's status code.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AttendanceDetails;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class Fragment_Student_Attendance_List extends Fragment {

    LinearLayout xml_student_attendance_list;

    Button btn_submit;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    String joining_date, joining_year;


    private Calendar myCalendar;
    String strDate;
    EmptyRecyclerView recyclerViewAttendanceDetails;
    /**
     * Starts as an empty list, so the adapter always gets a list and shows zero rows if no caller
     * supplies one.
     */
    ArrayList<AttendanceDetails> attendanceDetailsArrayList = new ArrayList<>();
    LinearLayout ll_mainsearch, ll_organisation, ll_branch;
    Class_ConnectionDetector cd;
    View rootview;
    TextView tv_orgnization, tv_branch;
    TableRow tr_orgnization, tr_branch;
    String organisationId = "", branchId = "", medium = "", standardId = "", divisionId = "";


    String admissionId, userId, userName, password;
    String organisationStatus = "", branchStatus = "";
    /**
     * Only swaps the field's reference. init passes whatever list the field holds at that moment
     * to the adapter, so a list set after the view is created never reaches the adapter, which
     * keeps the old one.
     */
    public void setAttendanceDetailsArrayList(ArrayList<AttendanceDetails> attendanceDetailsArrayList) {
        this.attendanceDetailsArrayList = attendanceDetailsArrayList;
    }

    Gson gson = new GsonBuilder().setLenient().create();
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. rootview must be assigned before init, which looks up every child view
        // through it.
        rootview = inflater.inflate(R.layout.xml_attendance_details_list_student, container, false);
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("STUDENT ATTENDANCE LIST");
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES,
                Context.MODE_PRIVATE);

        // Each missing key falls back to an empty string, so these fields are never null after
        // init.
        userId = pref.getString("userId", "");
        userName = pref.getString("userName", "");
        password = pref.getString("password", "");

        joining_date = pref.getString("joining_date", "");
        joining_year = pref.getString("joining_year", "");


        organisationStatus = pref.getString("organisationStatus", "");
        branchStatus = pref.getString("branchStatus", "");

        // Trimming removes any leading or trailing whitespace stored with the password.
        password = password.trim();
        recyclerViewAttendanceDetails = rootview.findViewById(R.id.recyclerViewAttendanceDetails);
        btn_submit = rootview.findViewById(R.id.btn_submit);
        ll_mainsearch = rootview.findViewById(R.id.ll_mainsearch);
        ll_organisation = rootview.findViewById(R.id.ll_organisation);
        ll_branch = rootview.findViewById(R.id.ll_branch);
        tv_orgnization = rootview.findViewById(R.id.tv_orgnization);
        tv_branch = rootview.findViewById(R.id.tv_branch);
        xml_student_attendance_list = rootview.findViewById(R.id.xml_student_attendance_list);

        // The adapter keeps this same list instance rather than a copy. Later changes to the
        // list's contents show up once the adapter is notified; replacing the field does not.
        AttendanceDetailsRecyclerAdapter adapter = new AttendanceDetailsRecyclerAdapter(getActivity(), attendanceDetailsArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewAttendanceDetails.setLayoutManager(linearLayoutManager);
        recyclerViewAttendanceDetails.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAttendanceDetails.setAdapter(adapter);
    }

    /**
     * Holds the three row text views, found once per inflated row, so binding a recycled row does
     * not search the view tree again.
     */
    public class AttendanceDetailsRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_roll_no, tv_name, tv_present_status;
        View view;


        public AttendanceDetailsRecyclerViewHolder(View view) {
            super(view);
            this.view = view;

            tv_roll_no = view.findViewById(R.id.tv_roll_no);
            tv_name = view.findViewById(R.id.tv_name);
            tv_present_status = view.findViewById(R.id.tv_present_status);


        }


    }

    public class AttendanceDetailsRecyclerAdapter extends RecyclerView.Adapter<AttendanceDetailsRecyclerViewHolder> {
        private Context context;

        ArrayList<AttendanceDetails> dailyAttendanceArrayList;

        public AttendanceDetailsRecyclerAdapter(Context context, ArrayList<AttendanceDetails> dailyAttendanceArrayList) {
            this.context = context;
            this.dailyAttendanceArrayList = dailyAttendanceArrayList;

        }

        @Override
        public int getItemCount() {

            // A null list yields zero rows instead of a NullPointerException, for example after
            // setAttendanceDetailsArrayList(null) has been called before the view was created.
            return (dailyAttendanceArrayList != null ? dailyAttendanceArrayList.size() : 0);
        }


        @Override
        public AttendanceDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            // first inflate the layout file
            ViewGroup groupView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_attendance_details_student, parent, false);

            // The row is inflated against the parent for its layout params but not attached; the
            // RecyclerView attaches it when the row is laid out.
            AttendanceDetailsRecyclerViewHolder holder = new AttendanceDetailsRecyclerViewHolder(groupView);


            return holder;
        }

        @Override
        public void onBindViewHolder(final AttendanceDetailsRecyclerViewHolder holder, final int position) {
            holder.tv_roll_no.setText(dailyAttendanceArrayList.get(position).getFld_Roll_No());
            holder.tv_name.setText(dailyAttendanceArrayList.get(position).getFld_Name());


            // Matching trims the status and upper-cases it first. For example, " p " becomes "P"
            // and shows Present in black, while "a" becomes "A" and shows Absent in red.
            String presentStatus = dailyAttendanceArrayList.get(position).getFld_PresentStatus();
            if (presentStatus != null && presentStatus.trim().toUpperCase().equals("P")) {
                holder.tv_present_status.setText("Present");

                // Colours are set in every branch because holders are recycled. Without this, a
                // row first bound as an "A" row would keep red text when reused for a present
                // student.
                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));


            } else if (presentStatus != null && presentStatus.trim().toUpperCase().equals("A")) {
                holder.tv_present_status.setText("Absent");

                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorRed));


            } else {
                // A null status or any other code, such as "" or "L", also shows "Absent", but in
                // black. Only an explicit "A" turns the row red.
                holder.tv_present_status.setText("Absent");


                holder.tv_roll_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }
        }
    }

}
