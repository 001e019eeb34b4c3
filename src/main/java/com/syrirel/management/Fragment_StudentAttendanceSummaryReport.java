/*
 * Shows one attendance summary row per division in a RecyclerView with section headers. The caller
 * must hand over the list through setAttendanceSummaryArrayList before the view is created,
 * because init passes the list held at that moment to the section callback. onCreateView inflates
 * the layout and keeps it in rootview, then calls init. init wires the header decoration, the
 * layout manager and the inner adapter. The adapter reads the fragment's list field on every count
 * and bind, and writes division, total students and total present into the holder's three text
 * views.
 */
package com.syrirel.management;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrirel.R;
import com.syrirel.model.AttendanceSummary;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RecyclerSectionItemDecoration;
import com.syrirel.utils.SectionCallback;

import java.util.ArrayList;

public class Fragment_StudentAttendanceSummaryReport extends Fragment {


    ArrayList<AttendanceSummary> attendanceSummaryArrayList = new ArrayList<>();
    StudentAttendanceSummaryRecyclerAdapter recyclerAdapter = new StudentAttendanceSummaryRecyclerAdapter();
    Class_ConnectionDetector cd;
    android.view.View rootview;

    RecyclerView recyclerView;
    RecyclerSectionItemDecoration sectionItemDecoration;

    /**
     * Only swaps the reference and does not refresh the adapter. If it is called after init, the
     * rows follow the new list on their next rebind, but the section callback keeps the list it
     * was built with.
     */
    public void setAttendanceSummaryArrayList(ArrayList<AttendanceSummary> attendanceSummaryArrayList) {
        this.attendanceSummaryArrayList = attendanceSummaryArrayList;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because init finds the recycler view through it, so init must run after
        // this assignment.
        rootview = inflater.inflate(R.layout.xml_student_attendance_summary_report, container, false);
        init();
        return rootview;

    }

    public void init() {
        getActivity().setTitle("ATTENDANCE SUMMARY");
        recyclerView = rootview.findViewById(R.id.recyclerView);

        // The header height is the dimension resource converted to pixels. The callback is built
        // from the list held now, so headers only match the rows if the list was set before this
        // point.
        sectionItemDecoration = new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height),
                true,
                SectionCallback.getSectionCallbackStudentAttendanceSummaryReport(attendanceSummaryArrayList), 0);

        recyclerView.addItemDecoration(sectionItemDecoration);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

    }

    public class StudentAttendanceSummaryRecyclerAdapter extends RecyclerView.Adapter<StudentAttendanceSummaryRecyclerViewHolder> {


        @NonNull
        @Override
        public StudentAttendanceSummaryRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attendance_summary_report, parent, false);
            StudentAttendanceSummaryRecyclerViewHolder holder = new StudentAttendanceSummaryRecyclerViewHolder(layout);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull StudentAttendanceSummaryRecyclerViewHolder holder, int position) {


            // The position is always below the size returned by getItemCount, so this index is in
            // range.
            AttendanceSummary attendanceSummary = attendanceSummaryArrayList.get(position);
            holder.tvDivision.setText(attendanceSummary.getFld_division());
            // The getters return String, so this calls the CharSequence overload of setText and
            // not the resource-id overload that takes an int.
            holder.tvTotalStudents.setText(attendanceSummary.getTotalStudents());
            holder.tvTotalPresent.setText(attendanceSummary.getTotalPresentStudents());

        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of a NullPointerException.
            return attendanceSummaryArrayList != null ? attendanceSummaryArrayList.size() : 0;
        }

    }

    /**
     * Looks up the three text views once per inflated row so binding does not search the layout
     * again.
     */
    public class StudentAttendanceSummaryRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvDivision;
        TextView tvTotalStudents;
        TextView tvTotalPresent;
        View view;

        public StudentAttendanceSummaryRecyclerViewHolder(android.view.View itemView) {
            super(itemView);
            view = itemView;
            tvTotalPresent = itemView.findViewById(R.id.tvTotalPresent);
            tvTotalStudents = itemView.findViewById(R.id.tvTotalStudents);
            tvDivision = itemView.findViewById(R.id.tvDivision);
        }
    }


}
