/*
 * Fetches the logged-in user's feedback records from a Retrofit endpoint and shows them in a
 * scrolling list. The user id, name, password and login type are read from shared preferences when
 * the view is created. A request is sent only when the connection check passes, either on start or
 * from the empty-layout button. A non-null response replaces the outer list field, which the inner
 * adapter reads directly for its row count and row contents. The recycler view is switched between
 * its empty, error and list states, and the login type decides whether each row shows a staff
 * name.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.FeedbackList;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragement_Feedback extends Fragment {


    /**
     * Inflated layout for the whole screen; init looks up every view inside it, so it must be
     * assigned before init runs.
     */
    View rootview;
    Class_ConnectionDetector cd;
    String loginType = "";
    String userId, userName, password;


    /**
     * The data the adapter reads; parseResponse points this field at the response list itself
     * rather than copying into it.
     */
    ArrayList<FeedbackList> feedbackArrayList = new ArrayList<>();
    EmptyRecyclerView rv_feedback;
    LinearLayout xml_feedback;

    /**
     * Built once, when the fragment instance is constructed, and reused by every getFeedback call.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootview = inflater.inflate(R.layout.xml_feedback, container, false);

        // Must exist before init, which checks connectivity immediately.
        cd = new Class_ConnectionDetector(getActivity());

        init();

        return rootview;
    }

    private void init() {


        getActivity().setTitle("FEEDBACK");

        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES,
                Context.MODE_PRIVATE);
        //retrieve the values
        userId = preferences.getString("userId", "");
        // Missing keys fall back to empty strings, so these fields are never null;
        // onBindViewHolder relies on that when it calls equals on loginType.
        loginType = preferences.getString("loginType", "");
        userName = preferences.getString("userName", "");
        password = preferences.getString("password", "");
        // Leading and trailing whitespace is removed from the stored password before it is sent.
        password = password.trim();

        rv_feedback = rootview.findViewById(R.id.rv_feedback);

        xml_feedback = rootview.findViewById(R.id.xml_leave_list);

        // When offline, no request is made and the user only sees the Snackbar; the list keeps
        // whatever state it had.
        if (cd.isConnectingToInternet())
            getFeedback();
        else
            Snackbar.make(xml_feedback, "No Internet Connection", Snackbar.LENGTH_LONG).show();


        Button btn_empty_layout = rootview.findViewById(R.id.btn_empty_layout);

        // Retry action; a click while offline does nothing at all.
        btn_empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                    getFeedback();
            }
        });

    }

    private void getFeedback() {
        // Not cancelable, so it blocks the screen until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // All four stored values go to the endpoint as named parameters.
        HashMap<String, String> feedbackParam = new HashMap<>();
        feedbackParam.put("userId", userId);
        feedbackParam.put("userName", userName);
        feedbackParam.put("password", password);
        feedbackParam.put("loginType", loginType);

        // enqueue runs the request asynchronously; exactly one of the two callbacks below handles
        // the outcome.
        Call<ArrayList<FeedbackList>> call = apiService.getFeedback(feedbackParam);
        call.enqueue(new Callback<ArrayList<FeedbackList>>() {
            @Override
            public void onResponse(Call<ArrayList<FeedbackList>> call,
                                   Response<ArrayList<FeedbackList>> response) {
                progressDialog.dismiss();
                // Retrofit returns a null body for unsuccessful responses, for example a server
                // error status; that case shows a toast and leaves the list state unchanged.
                ArrayList<FeedbackList> feedbacks = response.body();
                if (feedbacks != null) {
                    parseResponse(feedbacks);
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.!\nPlease Try Later.!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FeedbackList>> call, Throwable t) {
                // Network or conversion failures end here and switch the list to its error view.
                progressDialog.dismiss();
                rv_feedback.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponse(ArrayList<FeedbackList> feedbacks) {
        try {
            feedbackArrayList.clear();
            feedbackArrayList = feedbacks;
            // An empty response shows the empty view and never attaches an adapter.
            if (feedbackArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                rv_feedback.setEmptyView();
            } else {
                // A fresh adapter and layout manager are attached on every successful load; with
                // three records the adapter reports three rows.
                rv_feedback.setRecyclerView();
                FeedbackRecyclerAdapter feedbackRecyclerAdapter =
                        new FeedbackRecyclerAdapter(getActivity());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                rv_feedback.setLayoutManager(linearLayoutManager);
                rv_feedback.setAdapter(feedbackRecyclerAdapter);
                feedbackRecyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            rv_feedback.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the four text views of one row so they are looked up once per inflated row, not on
     * every bind.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_feedback_details, tv_student_name, tvStaffName;
        View view;

        public RecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tv_date = view.findViewById(R.id.tv_date);
            tv_feedback_details = view.findViewById(R.id.tv_feedback_details);
            tv_student_name = view.findViewById(R.id.tv_student_name);
            tvStaffName = view.findViewById(R.id.tvStaffName);

        }
    }

    /**
     * Stores no data of its own; every count and row comes from the outer feedbackArrayList.
     */
    public class FeedbackRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private Context context;

        public FeedbackRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows instead of throwing.
            return feedbackArrayList != null ? feedbackArrayList.size() : 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_feedback, parent, false);
            return new RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // The position indexes straight into the outer list, so it must match the size
            // returned by getItemCount.
            holder.tv_date.setText(feedbackArrayList.get(position).getFld_send_date());
            holder.tv_feedback_details.setText(feedbackArrayList.get(position).getFld_feedback());
            holder.tv_student_name.setText(feedbackArrayList.get(position).getFld_send_by_name());

            // Staff name is only shown to management users
            if (loginType.equals("management")) {
                holder.tvStaffName.setText(feedbackArrayList.get(position).getStaffName());
                holder.tvStaffName.setVisibility(View.VISIBLE);
            } else {
                // Rows are recycled, so this branch resets a view that may have been made visible
                // for an earlier row; GONE also removes its space from the layout.
                holder.tvStaffName.setVisibility(View.GONE);
            }

        }

    }
}
