/*
 * Shows a table of monthly fee collections, one row per standard and division, from a list that is
 * handed in through the setter rather than fetched here. onCreateView inflates the layout and
 * calls init, which attaches the inner adapter to the recycler view. The adapter reads the
 * fragment's list on every count and bind. It treats the first element as a header row and the
 * last as a totals row, and colours the rows between in alternating stripes.
 */
package com.syrirel.management;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrirel.R;
import com.syrirel.model.CollectionFee;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;

import java.util.ArrayList;

public class Fragment_CollectionFeeList extends Fragment {

    EmptyRecyclerView recyclerView;
    CollectionFeeRecyclerAdapter recyclerAdapter = new CollectionFeeRecyclerAdapter();
    /**
     * Every row comes from this list, including the header row and the totals row. It starts
     * empty, so the table shows no rows until a list is set.
     */
    ArrayList<CollectionFee> collectionFeeArrayList = new ArrayList<>();
    View rootview;
    Class_ConnectionDetector cd;

    public Fragment_CollectionFeeList() {
    }

    /**
     * The adapter reads this field on every bind and count, so a list set before onCreateView is
     * shown once init attaches the adapter. The setter does not notify the adapter, so a list
     * swapped in later appears only when the rows are bound again.
     */
    public void setCollectionFeeArrayList(ArrayList<CollectionFee> collectionFeeArrayList) {
        this.collectionFeeArrayList = collectionFeeArrayList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstanceState) {
        rootview = inflater.inflate(R.layout.xml_collection_fee_list, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();

        return rootview;
    }

    /**
     * init needs rootview to be inflated first, which is why onCreateView calls it only after
     * inflating. The notifyDataSetChanged call makes the recycler redraw from whatever list is
     * current.
     */
    public void init() {
        getActivity().setTitle("COLLECTION FEES");

        recyclerView = rootview.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }

    public class CollectionFeeRecyclerAdapter extends RecyclerView.Adapter<CollectionFeeRecyclerViewHolder> {

        @NonNull
        @Override
        public CollectionFeeRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rowList = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection_fee, parent, false);
            return new CollectionFeeRecyclerViewHolder(rowList);
        }

        @Override
        public void onBindViewHolder(@NonNull CollectionFeeRecyclerViewHolder holder, int position) {

            // For a list of five elements, position 0 shows "Sr.No", positions 1 to 3 show "1",
            // "2" and "3", and position 4 shows blank. With a single element, position 0 is both
            // first and last, and the header branch wins.
            String srNo;

            // First row is the header, last row is the totals row
            if (position == 0) {
                srNo = "Sr.No";
            } else if (position == (collectionFeeArrayList.size() - 1)) {
                srNo = "";
            } else {
                srNo = String.valueOf(position);
            }
            holder.tvSrNo.setText(srNo);
            // All other columns, in the header and totals rows too, come from that element's
            // getters, so the header captions must be carried by the element at position 0.
            holder.tvStd.setText(collectionFeeArrayList.get(position).getFld_std_name());
            holder.tvDiv.setText(collectionFeeArrayList.get(position).getFld_division());
            holder.tvJune.setText(collectionFeeArrayList.get(position).getJun());
            holder.tvJuly.setText(collectionFeeArrayList.get(position).getJul());
            holder.tvAug.setText(collectionFeeArrayList.get(position).getAug());
            holder.tvSept.setText(collectionFeeArrayList.get(position).getSep());
            holder.tvOct.setText(collectionFeeArrayList.get(position).getOct());
            holder.tvNov.setText(collectionFeeArrayList.get(position).getNov());
            holder.tvDec.setText(collectionFeeArrayList.get(position).getDec());
            holder.tvJan.setText(collectionFeeArrayList.get(position).getJan());
            holder.tvFeb.setText(collectionFeeArrayList.get(position).getFeb());
            holder.tvMarch.setText(collectionFeeArrayList.get(position).getMar());
            holder.tvApril.setText(collectionFeeArrayList.get(position).getApr());
            holder.tvMay.setText(collectionFeeArrayList.get(position).getMay());
            holder.tvTotal.setText(collectionFeeArrayList.get(position).getTotal());

            // The background is set on every bind because row views are recycled and would
            // otherwise keep an earlier row's colour. Odd data positions (1, 3, ...) get the row
            // colour and even ones get white, so the first data row is tinted.
            if (position == 0 || position == collectionFeeArrayList.size() - 1) {
                int currentRowColor = ActivityCompat.getColor(getActivity(), R.color.colorHeaderBackground);
                holder.view.setBackgroundColor(currentRowColor);
            } else {
                if (position % 2 != 0) {
                    int currentRowColor = ActivityCompat.getColor(getActivity(), R.color.colorRowBackground);
                    holder.view.setBackgroundColor(currentRowColor);
                } else {
                    int currentRowColor = ActivityCompat.getColor(getActivity(), R.color.colorWhite);
                    holder.view.setBackgroundColor(currentRowColor);
                }
            }


        }

        @Override
        public int getItemCount() {
            // A null list set through the setter gives zero rows, so no bind is attempted.
            return collectionFeeArrayList != null ? collectionFeeArrayList.size() : 0;
        }
    }

    /**
     * Looks up each column's text view once per row view, so binding does not search the view tree
     * again.
     */
    public class CollectionFeeRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvSrNo, tvStd, tvDiv, tvJune, tvJuly, tvAug, tvSept, tvOct, tvNov, tvDec, tvJan, tvFeb, tvMarch, tvApril, tvMay, tvTotal;
        View view;

        public CollectionFeeRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvStd = itemView.findViewById(R.id.tvStd);
            tvDiv = itemView.findViewById(R.id.tvDiv);
            tvJune = itemView.findViewById(R.id.tvJune);
            tvJuly = itemView.findViewById(R.id.tvJuly);
            tvAug = itemView.findViewById(R.id.tvAug);
            tvSept = itemView.findViewById(R.id.tvSept);
            tvOct = itemView.findViewById(R.id.tvOct);
            tvNov = itemView.findViewById(R.id.tvNov);
            tvDec = itemView.findViewById(R.id.tvDec);
            tvJan = itemView.findViewById(R.id.tvJan);
            tvFeb = itemView.findViewById(R.id.tvFeb);
            tvMarch = itemView.findViewById(R.id.tvMarch);
            tvApril = itemView.findViewById(R.id.tvApril);
            tvMay = itemView.findViewById(R.id.tvMay);
            tvTotal = itemView.findViewById(R.id.tvTotal);

        }
    }
}
