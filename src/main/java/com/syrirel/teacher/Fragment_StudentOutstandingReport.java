/*
 * Shows a per-student fee outstanding table whose columns depend on four boolean fragment
 * arguments: regular fee, bus fee, combined regular-and-bus, and fine. The caller passes the rows
 * through setStudentOutstandingArrayList and must set arguments before the view is created,
 * because init reads them with getArguments() and would throw NullPointerException without them.
 * init shows or hides each header and separator group from those flags, and onBindViewHolder
 * applies the same rules to every row so cells line up under their headers. The last list entry is
 * drawn as a totals row, and the others alternate background colours.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrirel.R;
import com.syrirel.model.StudentOutstanding;

import java.util.ArrayList;

public class Fragment_StudentOutstandingReport extends Fragment {
    View rootview;
    RecyclerView recyclerView;
    /**
     * Created when the fragment is constructed, before any list is set; getItemCount's null check
     * keeps it at 0 rows until the setter supplies one.
     */
    StudentOutstandingReportAdapter recyclerAdapter = new StudentOutstandingReportAdapter();
    /**
     * Stays null until the setter runs; onBindViewHolder dereferences it without a check, relying
     * on getItemCount having returned 0 in that case.
     */
    private ArrayList<StudentOutstanding> studentOutstandingArrayList;
    TextView
            tvTotalFeesHeader,
            tvFineHeader,
            tvBusFeesHeader,
            tvPaidFeeHeader,
            tvPaidFineHeader,
            tvPaidBusFeeHeader,
            tvBalanceFeeHeader,
            tvBalanceFineHeader,
            tvBalanceBusFeeHeader;
    View
            totalFeeSeperator,
            fineSeperator,
            busFeeSeparator,
            paidFeeSeparator,
            paidFineSeparator,
            paidBusFeeSeparator,
            balanceFeeSeparator,
            balanceFineSeparator;
    /**
     * Boxed flags filled in init from the fragment arguments; onBindViewHolder unboxes them, so a
     * bind before init would throw NullPointerException.
     */
    Boolean isBusFee;
    Boolean isRegularFee;
    Boolean isRegBusFee;
    Boolean showFine;

    public Fragment_StudentOutstandingReport() {
    }

    public void setStudentOutstandingArrayList(ArrayList<StudentOutstanding> studentOutstandingArrayList) {
        this.studentOutstandingArrayList = studentOutstandingArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_student_outstanding_report, container, false);
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("STUDENT OUTSTANDING REPORT");
        recyclerView = rootview.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter is attached before the flags below are read, which works because rows are
        // bound during a later layout pass, not during setAdapter.
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

        tvTotalFeesHeader = rootview.findViewById(R.id.tvTotalFeesHeader);
        tvFineHeader = rootview.findViewById(R.id.tvFineHeader);
        tvBusFeesHeader = rootview.findViewById(R.id.tvBusFeesHeader);
        tvPaidFeeHeader = rootview.findViewById(R.id.tvPaidFeeHeader);
        tvPaidFineHeader = rootview.findViewById(R.id.tvPaidFineHeader);
        tvPaidBusFeeHeader = rootview.findViewById(R.id.tvPaidBusFeeHeader);
        tvBalanceFeeHeader = rootview.findViewById(R.id.tvBalanceFeeHeader);
        tvBalanceFineHeader = rootview.findViewById(R.id.tvBalanceFineHeader);
        tvBalanceBusFeeHeader = rootview.findViewById(R.id.tvBalanceBusFeeHeader);

        totalFeeSeperator = rootview.findViewById(R.id.totalFeeSeperator);
        fineSeperator = rootview.findViewById(R.id.fineSeperator);
        busFeeSeparator = rootview.findViewById(R.id.busFeeSeparator);
        paidFeeSeparator = rootview.findViewById(R.id.paidFeeSeparator);
        paidFineSeparator = rootview.findViewById(R.id.paidFineSeparator);
        paidBusFeeSeparator = rootview.findViewById(R.id.paidBusFeeSeparator);
        balanceFeeSeparator = rootview.findViewById(R.id.balanceFeeSeparator);
        balanceFineSeparator = rootview.findViewById(R.id.balanceFineSeparator);

        // Each flag falls back to false when its key is absent, so a missing key hides that column
        // group.
        isBusFee = getArguments().getBoolean("isBusFee", false);
        isRegularFee = getArguments().getBoolean("isRegularFee", false);
        isRegBusFee = getArguments().getBoolean("isRegBusFee", false);
        showFine = getArguments().getBoolean("showFine", false);

        // Bus columns show when isBusFee or isRegBusFee is true, regular-fee columns when
        // isRegularFee or isRegBusFee is true, so isRegBusFee alone turns both groups on. For
        // example, with only isBusFee true the three bus headers and two bus separators show while
        // the fee and fine groups are GONE.
        tvBusFeesHeader.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        tvPaidBusFeeHeader.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        tvBalanceBusFeeHeader.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        busFeeSeparator.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        paidBusFeeSeparator.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);

        // The fine group, three headers and three separators, depends on showFine alone,
        // independent of the fee-type flags.
        tvFineHeader.setVisibility(showFine ? View.VISIBLE : View.GONE);
        tvPaidFineHeader.setVisibility(showFine ? View.VISIBLE : View.GONE);
        tvBalanceFineHeader.setVisibility(showFine ? View.VISIBLE : View.GONE);
        fineSeperator.setVisibility(showFine ? View.VISIBLE : View.GONE);
        paidFineSeparator.setVisibility(showFine ? View.VISIBLE : View.GONE);
        balanceFineSeparator.setVisibility(showFine ? View.VISIBLE : View.GONE);

        tvTotalFeesHeader.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        tvPaidFeeHeader.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        tvBalanceFeeHeader.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        totalFeeSeperator.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        paidFeeSeparator.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        balanceFeeSeparator.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
    }

    /**
     * Inner class that reads the fragment's list and the four flags directly, so rows always
     * follow the values init loaded.
     */
    public class StudentOutstandingReportAdapter extends RecyclerView.Adapter<StudentOutstandingRecyclerViewHolder> {

        @NonNull
        @Override
        public StudentOutstandingRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_student_outstanding_report, parent, false);
            return new StudentOutstandingRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StudentOutstandingRecyclerViewHolder holder, int position) {
            // Amounts are taken from the entry at this adapter position; the list's last entry is
            // styled as totals further down.
            final StudentOutstanding studentOutstanding = studentOutstandingArrayList.get(position);
            holder.tvRollNo.setText(studentOutstanding.getFld_Roll_No());
            holder.tvStudentName.setText(studentOutstanding.getFld_Name());

            if (isRegularFee || isRegBusFee) {
                // Each amount is parsed to a double and printed back, so "1500" shows as "1500.0"
                // and "12.50" as "12.5". Text that is not a number throws NumberFormatException,
                // and a null getter result throws NullPointerException. Text is only written for
                // visible groups; cells in hidden groups may keep a recycled row's old text, but
                // they are set GONE below.
                holder.tvTotalFees.setText(String.valueOf(Double.parseDouble(studentOutstanding.getTotalFee())));
                holder.tvPaidFee.setText(String.valueOf(Double.parseDouble(studentOutstanding.getPaidFee())));
                holder.tvBalanceFee.setText(String.valueOf(Double.parseDouble(studentOutstanding.getBalanceFee())));
            }
            if (isBusFee || isRegBusFee) {
                holder.tvBusFees.setText(String.valueOf(Double.parseDouble(studentOutstanding.getBusFeeToPay())));
                holder.tvPaidBusFee.setText(String.valueOf(Double.parseDouble(studentOutstanding.getFeePaidBus())));
                holder.tvBalanceBusFee.setText(String.valueOf(Double.parseDouble(studentOutstanding.getBalanceBus())));
            }
            if (showFine) {
                holder.tvFine.setText(String.valueOf(Double.parseDouble(studentOutstanding.getFeePayFine())));
                holder.tvPaidFine.setText(String.valueOf(Double.parseDouble(studentOutstanding.getFeePaidFine())));
                holder.tvBalanceFine.setText(String.valueOf(Double.parseDouble(studentOutstanding.getBalanceFine())));
            }

            // The final position is drawn as a totals row, with the name right-aligned on the
            // header colour, so the caller's list must end with that summary entry. With 31
            // entries, position 30 gets this style and positions 0–29 alternate.
            if (position == studentOutstandingArrayList.size() - 1) {
                holder.tvStudentName.setGravity(Gravity.RIGHT);
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorHeaderBackground));
            } else {
                // Other rows get the layout's alignment back, as a recycled totals-row view is
                // reused for an ordinary student.
                holder.tvStudentName.setGravity(Gravity.CENTER_VERTICAL);
                // Among ordinary rows, odd positions are tinted and even ones white, and a colour
                // is set either way so a recycled view loses the totals colour.
                if (position % 2 != 0) {
                    holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
                } else {
                    holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
                }
            }

            // Cell visibility is set again on every bind with the same conditions init used for
            // the headers, so each row's columns match the header row even in a recycled view.
            holder.tvBusFees.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.tvPaidBusFee.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.tvBalanceBusFee.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.busFeeSeparator.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.paidBusFeeSeparator.setVisibility((isBusFee || isRegBusFee) ? View.VISIBLE : View.GONE);

            holder.tvFine.setVisibility(showFine ? View.VISIBLE : View.GONE);
            holder.tvPaidFine.setVisibility(showFine ? View.VISIBLE : View.GONE);
            holder.tvBalanceFine.setVisibility(showFine ? View.VISIBLE : View.GONE);
            holder.fineSeperator.setVisibility(showFine ? View.VISIBLE : View.GONE);
            holder.paidFineSeparator.setVisibility(showFine ? View.VISIBLE : View.GONE);
            holder.balanceFineSeparator.setVisibility(showFine ? View.VISIBLE : View.GONE);

            holder.tvTotalFees.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.tvPaidFee.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.tvBalanceFee.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.totalFeeSeperator.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.paidFeeSeparator.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
            holder.balanceFeeSeparator.setVisibility((isRegularFee || isRegBusFee) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while no list has been set, which keeps onBindViewHolder from reading the
            // null field.
            return studentOutstandingArrayList != null ? studentOutstandingArrayList.size() : 0;
        }
    }

    /**
     * Caches one row's view, its eleven text cells and eight separators so binding can set text
     * and visibility without searching the layout again.
     */
    public class StudentOutstandingRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView
                tvRollNo,
                tvStudentName,
                tvTotalFees,
                tvPaidFee,
                tvBalanceFee,
                tvFine,
                tvBusFees,
                tvPaidFine,
                tvPaidBusFee,
                tvBalanceFine,
                tvBalanceBusFee;
        View
                totalFeeSeperator,
                fineSeperator,
                busFeeSeparator,
                paidFeeSeparator,
                paidFineSeparator,
                paidBusFeeSeparator,
                balanceFeeSeparator,
                balanceFineSeparator;

        public StudentOutstandingRecyclerViewHolder(View itemView) {
            super(itemView);
            // The row view is kept so onBindViewHolder can change its background for the totals
            // row and the alternating shades.
            view = itemView;

            tvRollNo = itemView.findViewById(R.id.tvRollNo);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvTotalFees = itemView.findViewById(R.id.tvTotalFees);
            tvPaidFee = itemView.findViewById(R.id.tvPaidFee);
            tvBalanceFee = itemView.findViewById(R.id.tvBalanceFee);
            tvFine = itemView.findViewById(R.id.tvFine);
            tvBusFees = itemView.findViewById(R.id.tvBusFees);
            tvPaidFine = itemView.findViewById(R.id.tvPaidFine);
            tvPaidBusFee = itemView.findViewById(R.id.tvPaidBusFee);
            tvBalanceFine = itemView.findViewById(R.id.tvBalanceFine);
            tvBalanceBusFee = itemView.findViewById(R.id.tvBalanceBusFee);

            totalFeeSeperator = itemView.findViewById(R.id.totalFeeSeperator);
            fineSeperator = itemView.findViewById(R.id.fineSeperator);
            busFeeSeparator = itemView.findViewById(R.id.busFeeSeparator);
            paidFeeSeparator = itemView.findViewById(R.id.paidFeeSeparator);
            paidFineSeparator = itemView.findViewById(R.id.paidFineSeparator);
            paidBusFeeSeparator = itemView.findViewById(R.id.paidBusFeeSeparator);
            balanceFeeSeparator = itemView.findViewById(R.id.balanceFeeSeparator);
            balanceFineSeparator = itemView.findViewById(R.id.balanceFineSeparator);
        }
    }
}
