/*
 * Shows the signed-in user's notices in a list that can show data, an empty view or an error view.
 * onCreateView inflates the layout and calls init, which reads the user id, department, name,
 * password and login type from the app's shared preferences. When online, staff users fetch
 * through getNoticeList, which posts those values through the Retrofit service and passes the body
 * to parseResponse. parseResponse refills noticeArrayList and installs a fresh
 * NoticeRecyclerAdapter, which reads that field, login_type and the fragment arguments at bind
 * time. Other login types get an adapter over whatever list the field already holds, and the
 * empty-layout button retries the fetch.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.NoticeList;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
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

public class Fragment_NoticeList extends Fragment {

    /**
     * departmentId starts as "0", but init overwrites it with the stored value, or "" when none is
     * stored, before any request uses it.
     */
    String departmentId = "0", name_type = "";
    View rootview;
    Class_ConnectionDetector cd;
    String password, login_type, userId, userName;
    LinearLayout xml_notice_list;
    EmptyRecyclerView recyclerView;
    /**
     * Shared by parseResponse and the adapter. It starts non-null so the first clear and
     * getItemCount work before any fetch.
     */
    ArrayList<NoticeList> noticeArrayList = new ArrayList<>();

    /**
     * Swaps the list reference without copying it. A list set before onCreateView is what
     * non-staff users see, because the adapter reads this field at bind time.
     */
    public void setNoticeArrayList(ArrayList<NoticeList> noticeArrayList) {
        this.noticeArrayList = noticeArrayList;
    }

    //Retrofit Initialisation
    Gson gson = new GsonBuilder().setLenient().create();

    /**
     * Level NONE suppresses all HTTP logging. Raising the level would send each request and
     * response line to Log.w under the tag "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {

                    Log.w("Retro", message);
                }
            }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Five-minute connect and read timeouts mean a stalled server keeps the non-cancelable dialog
     * up for that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    /**
     * Field initializers run top to bottom, so gson and client must be declared above this line,
     * and retrofit above apiService.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before init runs because init and the retry button look up their views through
        // rootview.
        rootview = inflater.inflate(R.layout.xml_notice_list, container, false);

        //<editor-fold desc="Connection Detector">
        cd = new Class_ConnectionDetector(getActivity());
        //</editor-fold>

        init();
        return rootview;
    }

    /**
     * Preferences are read before getNoticeList can run, because the request parameters come from
     * these fields.
     */
    public void init() {

        getActivity().setTitle("NOTICE LIST");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        departmentId = sharedPreferences.getString("departmentId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        login_type = sharedPreferences.getString("loginType", "");
        // Only the password is trimmed; every other value is sent exactly as stored.
        password = password.trim();
        name_type = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE).getString("sendType", "");
        recyclerView = rootview.findViewById(R.id.recyclerView);

        // When offline, a Snackbar is shown and the recycler is left untouched; the empty-layout
        // button can still retry later.
        if (cd.isConnectingToInternet()) {
            // login_type is never null here, because getString falls back to "".
            if (login_type.equals("staff")) {
                getNoticeList();
            } else {
                // Non-staff users send no request. The adapter shows the current noticeArrayList,
                // which is empty unless setNoticeArrayList supplied a list.
                recyclerView.setRecyclerView();
                NoticeRecyclerAdapter adapter = new NoticeRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }

        // The retry path calls getNoticeList whatever the login type; a tap while offline does
        // nothing.
        rootview.findViewById(R.id.btn_empty_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    getNoticeList();
                }
            }
        });
    }

    //<editor-fold desc="Notice List">
    /*Notice List*/
    public void getNoticeList() {
        // The dialog is non-cancelable. Both callbacks dismiss it before the detach check, so it
        // closes even if the fragment has left its activity.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", userId);
        parameters.put("departmentId", departmentId);
        parameters.put("userName", userName);
        parameters.put("password", password);

        Call<ArrayList<NoticeList>> call = apiService.getNoticeList(parameters);

        call.enqueue(new Callback<ArrayList<NoticeList>>() {
            @Override
            public void onResponse(Call<ArrayList<NoticeList>> call, Response<ArrayList<NoticeList>> response) {
                dialog.dismiss();
                // A null activity means the fragment was detached while the request was in flight,
                // so no UI is touched.
                if (getActivity() == null) return;
                // For a non-2xx reply Retrofit gives a null body. addAll then throws, and the
                // catch in parseResponse shows the error view.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<NoticeList>> call, Throwable t) {
                dialog.dismiss();
                if (getActivity() == null) return;
                // A network or conversion failure switches the recycler to its error view and
                // shows the server-error toast.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the recycler state from the result. For example, three notices give a size of 3, so
     * rows are shown; an empty list gives the "No Records Found" toast and the empty view.
     */
    public void parseResponse(ArrayList<NoticeList> noticeArrayList) {
        try {
            // Clearing empties the list object held before this call, which may be one handed in
            // through setNoticeArrayList; the server's notices are then copied into it, so the
            // adapter always reads the newest data and the field is never null.
            this.noticeArrayList.clear();
            this.noticeArrayList.addAll(noticeArrayList);
            if (this.noticeArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                // A new adapter and layout manager are attached on each successful load; the
                // adapter reads the refilled field.
                NoticeRecyclerAdapter adapter = new NoticeRecyclerAdapter(getActivity());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // Any exception here, including a null list from the response, falls back to the error
            // view and toast.
            recyclerView.setErrorView();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Adapter">
    public class NoticeRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public NoticeRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Null-guarded because setNoticeArrayList accepts any list, including null.
            return noticeArrayList != null ? noticeArrayList.size() : 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_notice, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Each row shows the date, title and message of the notice at that position in the
            // fragment's shared list.
            holder.tv_date.setText(noticeArrayList.get(position).getFld_msg_date());
            holder.tv_subject_name.setText(noticeArrayList.get(position).getFld_title());
            holder.tv_remark.setText(noticeArrayList.get(position).getFld_message());
            // Only management users get the name row filled in. That path needs non-null fragment
            // arguments holding a "sendtype" string, or the equals call throws.
            if (login_type.equals("management")) {
                holder.tr_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(noticeArrayList.get(position).getFld_Name());
                // The label follows the argument: "Individual" gives "Staff Name", and any other
                // value gives "Dept Name".
                if (getArguments().getString("sendtype").equals("Individual")) {
                    holder.tv_name_type.setText("Staff Name");
                } else {
                    holder.tv_name_type.setText("Dept Name");
                }
            }
        }
    }

    /**
     * Caches each row's child views once at inflation so binding doesn't repeat the findViewById
     * lookups.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_subject_name, tv_remark, tv_name_type, tv_name;
        View view;
        TableRow tr_name;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_subject_name = itemView.findViewById(R.id.tv_subject_name);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_name_type = itemView.findViewById(R.id.tv_name_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            tr_name = itemView.findViewById(R.id.tr_name);

        }
    }
    //</editor-fold>
}
