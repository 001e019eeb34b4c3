/*
 * Shows a teacher's own month-by-month attendance, or a staff attendance list for a "management"
 * login, in a RecyclerView backed by one shared list field. init reads the saved login from
 * SharedPreferences, finds the views and sets up the branch for the role. In self mode, picking a
 * year in the spinner or tapping the empty-layout button calls getAttendanceList, which posts
 * userId and academicYear through Retrofit and passes the body to parseResponse. parseResponse
 * replaces attendanceArrayList and refreshes AttendanceRecyclerAdapter, which reads that field
 * directly. A row's details icon calls openDetails, which fills a second list with that row's
 * daily records and unfolds it over the main list.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RecyclerSectionItemDecoration;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;
import com.syrirel.utils.SectionCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;

public class Fragment_Self_Attendance extends Fragment{
    View rootview;
    Class_ConnectionDetector cd;
    EmptyRecyclerView recyclerView;
    LinearLayout xml_self_attendance_list;
    RecyclerSectionItemDecoration sectionItemDecoration;
    private ArrayAdapter<String> arrayadapter_year;
    Spinner spinner_Academicyear;
    EmptyRecyclerView recyclerViewAttendanceDetails;
    /**
     * Static, so every instance of this fragment shares one reference, and each init overwrites it
     * with the view from the newest layout.
     */
    public static UnfoldableView unfoldableView;
    /**
     * Made clickable while a fold or unfold animation runs, so taps during the animation don't
     * reach the list underneath. It is made unclickable again once the animation settles.
     */
    private View listTouchInterceptor;
    private View attendance_details_layout;
    TextView tvMonth;
    TableRow trYearSpinner;

    String userId,userName,password,joining_date,joining_year;
    ArrayList<Attendance> attendanceArrayList = new ArrayList<>();
    private ArrayList<String> yearList = new ArrayList<String>();
    /**
     * Starts as "0" until the spinner reports a selection. After that it holds the selected item's
     * text, either "Select Year" or a year, and is sent as the academicYear request value.
     */
    String academicYear ="0";
    /**
     * Only the exact value "management" switches to staff mode; any other value, including the
     * empty default, gives self mode.
     */
    private String loginType ="";
    /**
     * The adapter keeps no list of its own and reads the enclosing fragment's attendanceArrayList
     * on each call, so replacing that field changes what it shows.
     */
    AttendanceRecyclerAdapter recyclerAdapter = new AttendanceRecyclerAdapter(getActivity());

    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * Built once when the fragment is created, from the shared Retrofit instance;
     * getAttendanceList sends its request through it.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    /**
     * Replaces the list that AttendanceRecyclerAdapter reads. It does not notify the adapter, so
     * the rows change only when the adapter is next refreshed.
     */
    public void setAttendanceArrayList(ArrayList<Attendance> attendanceArrayList) {
        this.attendanceArrayList = attendanceArrayList;
    }

    public Fragment_Self_Attendance()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootview=inflater.inflate(R.layout.xml_self_attendance_list, container, false);
        // Created before init because the listeners set up there call isConnectingToInternet.
        cd=new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init()
    {
        getActivity().setTitle("SELF ATTENDANCE LIST");
        // These values come from preferences with "" as the default.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", "");
        userName= sharedPref.getString("userName", "");
        password= sharedPref.getString("password", "");
        joining_date = sharedPref.getString("joining_date","");
        joining_year = sharedPref.getString("joining_year","");
        loginType = sharedPref.getString("loginType", "");

        password = password.trim();

        recyclerView=rootview.findViewById(R.id.recyclerView);
        spinner_Academicyear = rootview.findViewById(R.id.spinner_Academicyear);
        recyclerViewAttendanceDetails = rootview.findViewById(R.id.recyclerViewAttendanceDetails);

        unfoldableView = rootview.findViewById(R.id.unfoldable_view);
        attendance_details_layout = rootview.findViewById(R.id.attendance_details_layout);
        listTouchInterceptor = rootview.findViewById(R.id.touch_interceptor_view);
        tvMonth = rootview.findViewById(R.id.tvMonth);
        trYearSpinner = rootview.findViewById(R.id.trYearSpinner);

        // The unfoldable container stays visible, but the details layout is hidden until
        // onUnfolding shows it. Gestures are off, so the details open only through openDetails and
        // not by swiping.
        unfoldableView.setVisibility(android.view.View.VISIBLE);
        attendance_details_layout.setVisibility(android.view.View.INVISIBLE);
        listTouchInterceptor.setClickable(false);
        unfoldableView.setGesturesEnabled(false);

        /* < ======================================= ROLE CHOOSE LOGIC  START   =========================================== > */

        if(loginType.equals("management"))
        {
            getActivity().setTitle("STAFF ATTENDANCE LIST");
            tvMonth.setText("Staff Name");
            trYearSpinner.setVisibility(View.GONE);

            // Removing the previous decoration first keeps a repeat call from stacking a second
            // set of section headers.
            recyclerView.removeItemDecoration(sectionItemDecoration);

            // The header height comes from the recycler_section_header_height dimension. The
            // callback is given the list object held in attendanceArrayList at this moment.
            sectionItemDecoration = new RecyclerSectionItemDecoration(getResources()
                    .getDimensionPixelSize(R.dimen.recycler_section_header_height), true,
            SectionCallback.getSectionCallbackStaffAttendance(attendanceArrayList), 0);

            recyclerView.addItemDecoration(sectionItemDecoration);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
        }
        else
        {
            getActivity().setTitle("SELF ATTENDANCE LIST");
            tvMonth.setText("Month");
            trYearSpinner.setVisibility(View.VISIBLE);
            // Used only as the insert index for the placeholder, so the placeholder always lands
            // at position 0.
            int count = 0;
            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);

            // Index 0 is the placeholder "Select Year". The listeners compare academicYear against
            // this exact text to decide whether a real year was chosen. A view made again starts
            // the list afresh.
            yearList.clear();
            yearList.add(count,"Select Year");
            // The year list runs from joining_year up to the current year, inclusive. For example,
            // joining_year "2019" in 2021 gives "Select Year", "2019", "2020", "2021". An empty
            // joining_year (no joining date known) gives the current year only.
            for(int i=joining_year.isEmpty() ? currentYear : Integer.parseInt(joining_year);i<=currentYear;i++)
            {
                yearList.add(String.valueOf(i));
            }

            // Once the listener below is attached, the spinner reports its initial position 0.
            // That runs onItemSelected with "Select Year", which clears the list and shows the
            // empty view without fetching.
            arrayadapter_year = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown, yearList);
            spinner_Academicyear.setAdapter(arrayadapter_year);
        }

        /* <===================================================== ROLE CHOOSE LOGIC END =====================================================>*/

        Button btn_refresh=rootview.findViewById(R.id.btn_empty_layout);
        // Nothing happens when offline, and nothing happens in management mode. Before any spinner
        // event, academicYear is still "0", which is not the placeholder, so a tap fetches with
        // "0".
        btn_refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checking Internet Connectivity
                if(cd.isConnectingToInternet())
                {
                    if(academicYear.equals("Select Year"))
                    {
                        recyclerView.setEmptyView();

                        Toast.makeText(getActivity(),"Please Select Year",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if(!loginType.equals("management")) {
                            getAttendanceList();
                        }
                    }
                }
            }
        });

        spinner_Academicyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selected item's text is read from the spinner itself; it is the same value
                // as yearList at that position.
                academicYear = String.valueOf(spinner_Academicyear.getSelectedItem());
                // The list is cleared in place before any fetch, so the previous year's rows stop
                // being counted while the new request runs.
                attendanceArrayList.clear();

                if (!academicYear.equals("Select Year")) {
                    // Checking Internet Connectivity
                    if (cd.isConnectingToInternet()) {
                        if(!loginType.equals("management")) {
                            getAttendanceList();
                        }
                    } else {
                        Snackbar.make(rootview, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                    }
                }
                // This runs for every selection, even just after a fetch starts. parseResponse
                // switches the view back with setRecyclerView when rows arrive later.
                recyclerView.setEmptyView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    public void getAttendanceList()
    {
        // The dialog cannot be cancelled and both callbacks dismiss it, so the screen stays
        // blocked until Retrofit reports either a response or a failure.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false); // disable dismiss by press back button
        progressDialog.show();

        // The request body holds two keys: the stored userId and the academicYear currently
        // selected.
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("userId",userId);
        jsonParams.put("academicYear",academicYear);

        Call<ArrayList<Attendance>> call = apiService.getStaffAttendanceList(jsonParams);
        // enqueue runs the call in the background. On Android, Retrofit delivers these callbacks
        // on the main thread, so they can touch views directly.
        call.enqueue(new retrofit2.Callback<ArrayList<Attendance>>()
        {
            @Override
            public void onResponse(Call<ArrayList<Attendance>> call, retrofit2.Response<ArrayList<Attendance>> response)
            {
                progressDialog.dismiss();
                // onResponse also fires for HTTP error codes. In that case body() is null and
                // parseResponse ends in its catch with the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Attendance>> call, Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failures show the error view. The list keeps whatever it
                // held, which is empty after a spinner change.
                recyclerView.setErrorView();
            }
        });
    }

    public void parseResponse(ArrayList<Attendance> list)
    {
        try {

            // The field is replaced rather than filled. The adapter reads attendanceArrayList on
            // every call, so the new list is what gets shown after notifyDataSetChanged. A null
            // body is not kept (the next year's clear() needs a list): size() throws, and the catch
            // below shows the error view.
            if (list != null) attendanceArrayList = list;

            // An empty but valid list shows a toast and the empty view, not the error view.
            if(list.size() == 0){

                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            }else{
                // The layout manager and adapter are set again on each non-empty response. A fresh
                // LinearLayoutManager starts the list scrolled to the top.
                recyclerView.setRecyclerView();
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        catch(Exception e){
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerViewHolder>
    {
        private Context context;

        public AttendanceRecyclerAdapter(Context c){
            this.context = c;
        }

        @Override
        public int getItemCount() {

            // A null list is treated as zero rows rather than throwing.
            return (attendanceArrayList != null) ? attendanceArrayList.size() : 0;
        }

        @Override
        public AttendanceRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attendance, parent, false);
            AttendanceRecyclerViewHolder holder = new AttendanceRecyclerViewHolder(mainGroup);
            return holder;
        }

        @Override
        public void onBindViewHolder(AttendanceRecyclerViewHolder holder, final int position) {

            // In management mode the first column shows the staff name, matching the "Staff Name"
            // header set in init; otherwise it shows the month.
            if(loginType.equals("management")){
                holder.tv_month.setText(attendanceArrayList.get(position).getFld_Name());
            }else{
                holder.tv_month.setText(attendanceArrayList.get(position).getMonth());
            }

            holder.tv_present_days.setText(attendanceArrayList.get(position).getTotalPresentDay());
            holder.tv_absent_days.setText(attendanceArrayList.get(position).getTotalAbsentDay());

            holder.img_view_details.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // Passes this row's daily records. The details adapter keeps and reads that
                   // same list object.
                   openDetails(v, attendance_details_layout, attendanceArrayList.get(position).getDailyAttendance());
               }
            });

            // Rows alternate colours: position 0 is white, position 1 is shaded, position 2 is
            // white again, and so on.
            if (position % 2 != 0)
            {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            }else
            {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }
    }

    /**
     * Looks up the row's child views once, so onBindViewHolder can set them without searching
     * again.
     */
    public class AttendanceRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        View view;
        TextView tv_month,tv_present_days,tv_absent_days;
        ImageView img_view_details;

        public AttendanceRecyclerViewHolder(View v)
        {
            super(v);
            view=v;
            tv_month=v.findViewById(R.id.tv_month);
            tv_present_days=v.findViewById(R.id.tv_present_days);
            tv_absent_days=v.findViewById(R.id.tv_absent_days);
            img_view_details=v.findViewById(R.id.img_view_details);
        }
    }

    public void openDetails(View anchor,final View contentView,final ArrayList<AttendanceDetails> list)
    {
        try {
            // A new listener replaces the old one on every call. The content is hidden only in
            // onFoldedBack, after the fold-back animation finishes, so it stays visible throughout
            // the animation.
            unfoldableView.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {
                @Override
                public void onUnfolding(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                    contentView.setVisibility(android.view.View.VISIBLE);
                }

                @Override
                public void onUnfolded(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                }

                @Override
                public void onFoldingBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                }

                @Override
                public void onFoldedBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                    contentView.setVisibility(android.view.View.INVISIBLE);
                }
            });

            // A failure while building the details list is only logged, and the unfold below still
            // runs.
            try {
                AttendanceDetailsRecyclerAdapter adapter = new AttendanceDetailsRecyclerAdapter(getActivity(), list);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerViewAttendanceDetails.setLayoutManager(layoutManager);
                recyclerViewAttendanceDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewAttendanceDetails.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
            // The animation unfolds from the tapped icon's position into contentView, the details
            // layout.
            unfoldableView.unfold(anchor, contentView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AttendanceDetailsRecyclerAdapter extends RecyclerView.Adapter<AttendanceDetailsRecyclerViewHolder>
    {
        private Context context;
        /**
         * The list comes from one Attendance row's getDailyAttendance and is read as is, without
         * copying.
         */
        ArrayList<AttendanceDetails> dailyAttendanceArrayList;

        public AttendanceDetailsRecyclerAdapter(Context c, ArrayList<AttendanceDetails> dailyAttendanceArrayList){

            this.context = c;
            this.dailyAttendanceArrayList = dailyAttendanceArrayList;
        }

        @Override
        public int getItemCount() {

            // A row with no daily records gives an empty details list rather than an exception.
            return (dailyAttendanceArrayList != null) ? dailyAttendanceArrayList.size() : 0;
        }

        @Override
        public AttendanceDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attendance_details, parent, false);
            AttendanceDetailsRecyclerViewHolder holder = new AttendanceDetailsRecyclerViewHolder(mainGroup);
            return holder;
        }

        @Override
        public void onBindViewHolder(AttendanceDetailsRecyclerViewHolder holder, final int position)
        {
            // The serial number is 1-based: position 0 shows "1".
            holder.tv_sr_no.setText(String.valueOf(position + 1));
            holder.tv_date.setText(dailyAttendanceArrayList.get(position).getFld_AttDate());

            String status = dailyAttendanceArrayList.get(position).getFld_PresentStatus();

            // The status is trimmed and upper-cased before comparing, so " p " counts as Present.
            // Only an explicit "A" is shown in red.
            if(status != null && status.trim().toUpperCase().equals("P"))
            {
                holder.tv_present_status.setText("Present");

                holder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }
            else if(status != null && status.trim().toUpperCase().equals("A"))
            {
                holder.tv_present_status.setText("Absent");

                holder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
            else
            {
                holder.tv_present_status.setText("Absent");

                holder.tv_sr_no.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_date.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.tv_present_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }

            // **** Set Alternate Row Color ****
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }
    }

    /**
     * Looks up the three text views of a daily-detail row once per inflated row.
     */
    public class AttendanceDetailsRecyclerViewHolder extends RecyclerView.ViewHolder
    {
        View view;
        TextView tv_sr_no,tv_date,tv_present_status;

        public AttendanceDetailsRecyclerViewHolder(View v)
        {
            super(v);
            view=v;
            tv_sr_no=v.findViewById(R.id.tv_sr_no);
            tv_date=v.findViewById(R.id.tv_date);
            tv_present_status=v.findViewById(R.id.tv_present_status);
        }
    }


}
