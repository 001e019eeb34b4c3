/*
 * Loads one level of the fee collection summary from the server with Retrofit and lists its rows
 * with name, total fee, received and due amounts. init reads the arguments, sets the shared report
 * level and, when online, calls getCollectionSummaryReport. That method fills the request map for
 * the current level, enqueues the call and hands the returned list to parseCollectionResponse,
 * which builds a new adapter. Clicking a name advances the shared level and adds a deeper
 * instance; onDestroy steps the shared level back up. Because the request parameters and the row
 * labels are chosen from Class_Global.REPORT_FOR, that value must be set before the request is
 * built.
 */
package com.syrirel.management;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.FeeCollectionSummery;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Drills through fee collection summaries one level at a time: organisation, standard, division,
 * then student. Each level is a new instance of this fragment stacked on the back stack. The
 * current level lives in Class_Global.REPORT_FOR, shared by all instances; each deeper level also
 * keeps its own in its arguments, and the filter's screen is the top level.
 */
public class Fragment_CollectionSummaryReport extends Fragment {

    View rootView;
    RecyclerView recyclerView;
    CollectionSummaryRecyclerAdapter recyclerAdapter;
    TextView tvInstituteNameLabel;
    String userId, userName, password, loginType;
    Class_ConnectionDetector cd;
    /**
     * Request parameters for the current level. In init it is replaced by the map handed down in
     * the arguments, so keys set at higher levels, such as orgId, carry into deeper requests.
     */
    HashMap<String, String> paramsSummaryReport = new HashMap<>();
    /**
     * The id of the row clicked on the level above, used as the filter for this level. It stays ""
     * when there are no arguments.
     */
    String parentId = "";

    /**
     * A lenient parser, so responses that are not strictly valid JSON can still be converted.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Writes every request and response body, with headers, to the log under the tag "Retro" at
     * warning level.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * A request may wait up to five minutes to connect and five more to read before onFailure
     * runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * The HTTP client, converter and API proxy are built anew for each fragment instance, when its
     * fields are initialised.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    public Fragment_CollectionSummaryReport() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_collection_summary_report, container, false);
        init();
        return rootView;
    }

    private void init() {
        getActivity().setTitle("Collection Summary Report");
        cd = new Class_ConnectionDetector(getActivity());
        // With no arguments, the map stays empty, parentId stays "", and REPORT_FOR keeps whatever
        // value it already had.
        Bundle bundle = getArguments();
        if (bundle != null) {
            paramsSummaryReport = (HashMap<String, String>) bundle.getSerializable("paramsSummaryReport");
            parentId = bundle.getString("parentId", "");
            // Each screen asks for its own level (the filter's is the top one), also when it is
            // rebuilt with the activity after the old screens stepped the shared global back.
            Class_Global.REPORT_FOR = bundle.getSerializable("reportFor") != null
                    ? (Class_Global.REPORT_TYPE) bundle.getSerializable("reportFor") : Class_Global.REPORT_TYPE.ORG;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");

        recyclerView = rootView.findViewById(R.id.recyclerView);

        tvInstituteNameLabel = rootView.findViewById(R.id.tvInstituteNameLabel);

        // When offline, no request is made and no message is shown, so the list stays empty.
        if (cd.isConnectingToInternet()) {
            getCollectionSummaryReport();
        }

    }

    /**
     * The progress dialog cannot be cancelled, so it blocks the screen until one of the two
     * callbacks dismisses it.
     */
    public void getCollectionSummaryReport() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading...!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The keys chain across levels. ORG clears orgId, standardId and divisionId. STD sets
        // orgId to the clicked organisation. DIV keeps that orgId from the inherited map and sets
        // standardId. STUDENT keeps both and sets divisionId. For example, if organisation 7 and
        // then standard 3 are clicked, the DIV request sends orgId 7, standardId 3 and an empty
        // divisionId.
        if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.ORG) {
            paramsSummaryReport.put("reportFor", "org");
            paramsSummaryReport.put("orgId", "");
            paramsSummaryReport.put("standardId", "");
            paramsSummaryReport.put("divisionId", "");
            Class_Global.CAN_MOVE_FORWARD = true;
            tvInstituteNameLabel.setText("Institute Name");
        } else if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STD) {
            paramsSummaryReport.put("reportFor", "std");
            paramsSummaryReport.put("orgId", parentId);
            paramsSummaryReport.put("standardId", "");
            paramsSummaryReport.put("divisionId", "");
            Class_Global.CAN_MOVE_FORWARD = true;
            tvInstituteNameLabel.setText("Standard Name");
        } else if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.DIV) {
            paramsSummaryReport.put("reportFor", "div");
            paramsSummaryReport.put("standardId", parentId);
            paramsSummaryReport.put("divisionId", "");
            Class_Global.CAN_MOVE_FORWARD = true;
            tvInstituteNameLabel.setText("Division Name");
        } else if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STUDENT) {
            paramsSummaryReport.put("reportFor", "student");
            paramsSummaryReport.put("divisionId", parentId);
            // Student is the deepest level, so names are shown without links from here on.
            Class_Global.CAN_MOVE_FORWARD = false;
            tvInstituteNameLabel.setText("Student Name");
        }

        Call<ArrayList<FeeCollectionSummery>> call = apiService.getCollectionSummaryReport(paramsSummaryReport);
        // Retrofit runs the call off the main thread and, on Android, delivers both callbacks on
        // the main thread, so the views can be touched inside them.
        call.enqueue(new Callback<ArrayList<FeeCollectionSummery>>() {

            @Override
            public void onResponse(Call<ArrayList<FeeCollectionSummery>> call, Response<ArrayList<FeeCollectionSummery>> response) {
                progressDialog.dismiss();
                // Retrofit gives a null body for a non-success status. That null reaches
                // parseCollectionResponse, where it ends in the catch.
                if (response != null) {
                    parseCollectionResponse(response.body());
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<FeeCollectionSummery>> call, Throwable t) {
                progressDialog.dismiss();
                // If the fragment is no longer attached, it returns after dismissing the dialog
                // and shows no toast.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * A new layout manager and adapter are set on every response, replacing whatever the recycler
     * showed before. An empty list only shows a toast, and any exception, including a null list,
     * is printed and swallowed.
     */
    private void parseCollectionResponse(ArrayList<FeeCollectionSummery> collectionSummaryArrayList) {
        try {

            if (collectionSummaryArrayList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerAdapter = new CollectionSummaryRecyclerAdapter(collectionSummaryArrayList);
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }


    /**
     * Each destroyed screen moves the shared level up by one step and re-enables drilling, while
     * ORG is left as it is. For example, leaving a STUDENT screen sets DIV, so the DIV screen
     * below matches the global again. Its rows, when rebound, read CAN_MOVE_FORWARD as true and
     * become clickable again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Step the report level back up when leaving this screen
        if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STUDENT) {
            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.DIV;
            Class_Global.CAN_MOVE_FORWARD = true;
        } else if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.DIV) {
            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STD;
            Class_Global.CAN_MOVE_FORWARD = true;
        } else if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STD) {
            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.ORG;
            Class_Global.CAN_MOVE_FORWARD = true;
        }

    }

    /**
     * Holds the exact list from one response. Rows are numbered by position and link to the next
     * level only while drilling is allowed.
     */
    private class CollectionSummaryRecyclerAdapter extends RecyclerView.Adapter<CollectionSummaryViewHolder> {

        ArrayList<FeeCollectionSummery> collectionSummaryArrayList;

        private CollectionSummaryRecyclerAdapter(ArrayList<FeeCollectionSummery> collectionSummaryArrayList) {
            this.collectionSummaryArrayList = collectionSummaryArrayList;
        }

        @NonNull
        @Override
        public CollectionSummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection_summary_report, parent, false);
            return new CollectionSummaryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CollectionSummaryViewHolder holder, final int position) {

            final FeeCollectionSummery currentData = collectionSummaryArrayList.get(position);

            // Serial numbers are 1-based, so position 0 shows "1".
            holder.tvSrNo.setText(String.valueOf(position + 1));
            holder.tvInstituteName.setText(currentData.getName());
            holder.tvTotalFee.setText(currentData.getTotalFee());
            holder.tvTotalReceived.setText(currentData.getTotalPaidAmount());
            holder.tvDue.setText(currentData.getTotalDueAmount());

            // The flag is read at bind time, so rows bound after the shared level changes follow
            // the new value rather than the value in force when the list was loaded.
            if (Class_Global.CAN_MOVE_FORWARD) {

                int textColor = ActivityCompat.getColor(getActivity(), R.color.colorBlue);
                holder.tvInstituteName.setTextColor(textColor);

                holder.tvInstituteName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Drill down one report level
                        if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.ORG) {
                            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STD;
                        } else if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.STD) {
                            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.DIV;
                        } else if (Class_Global.REPORT_FOR == Class_Global.REPORT_TYPE.DIV) {
                            Class_Global.REPORT_FOR = Class_Global.REPORT_TYPE.STUDENT;

                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("paramsSummaryReport", paramsSummaryReport);
                        // The clicked row's id becomes the new screen's parentId, which the next
                        // request uses as orgId, standardId or divisionId.
                        bundle.putSerializable("parentId", collectionSummaryArrayList.get(position).getId());
                        bundle.putSerializable("reportFor", Class_Global.REPORT_FOR);

                        Fragment_CollectionSummaryReport fragment_feeCollectionReport = new Fragment_CollectionSummaryReport();
                        fragment_feeCollectionReport.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // The new screen is added over this one, not swapped in, and put on the
                        // back stack. Going back therefore removes it and reveals this screen with
                        // its loaded list, without a new request.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.add(R.id.coordinatorLayout, fragment_feeCollectionReport);
                        fragmentTransaction.commit();
                    }
                });


            } else {
                int textColor = ActivityCompat.getColor(getActivity(), R.color.colorBlack);
                holder.tvInstituteName.setTextColor(textColor);
            }

        }

        @Override
        public int getItemCount() {
            // With no list, the adapter reports zero rows.
            return collectionSummaryArrayList != null ? collectionSummaryArrayList.size() : 0;
        }
    }


    /**
     * Caches the row's column views once per recycled row view.
     */
    private class CollectionSummaryViewHolder extends RecyclerView.ViewHolder {

        TextView tvSrNo, tvInstituteName, tvTotalFee, tvTotalReceived, tvDue;
        ImageView imgDetails;

        public CollectionSummaryViewHolder(View itemView) {

            super(itemView);

            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvInstituteName = itemView.findViewById(R.id.tvInstituteName);
            tvTotalFee = itemView.findViewById(R.id.tvTotalFee);
            tvTotalReceived = itemView.findViewById(R.id.tvTotalReceived);
            tvDue = itemView.findViewById(R.id.tvDue);
            imgDetails = itemView.findViewById(R.id.imgDetails);
        }
    }


}
