/*
 * Shows notifications for the signed-in user in a list. init reads the login type and credentials
 * from shared preferences. When online, staff and management users fetch through getNotification,
 * which posts those values through Retrofit and hands the body to parseResponse. parseResponse
 * points the field at the received list and, if it has items, builds a NotificationAdpter over it;
 * each row shows a title, message and creation date. Other login types get an adapter over the
 * empty list that init creates, and nothing is shown or announced when offline.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Notification;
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

public class Fragment_Notification extends Fragment {

    View rootview;
    Class_ConnectionDetector cd;

    EmptyRecyclerView recyclerView;
    String loginType, userId, departmentId, userName, password;
    /**
     * Created empty in init, then replaced by each successful response's list in parseResponse.
     */
    ArrayList<Notification> arrayList_notification;

    //Retrofit Initialisation
    Gson gson = new GsonBuilder().setLenient().create();

    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {

                    Log.w("Retro", message);
                }
            }).setLevel(HttpLoggingInterceptor.Level.NONE);

    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    /**
     * Relies on retrofit, client and gson being initialized above, since field initializers run in
     * order.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_notification, container, false);

        //<editor-fold desc="Connection Detector">
        cd = new Class_ConnectionDetector(getActivity());
        //</editor-fold>

        init();
        return rootview;
    }

    /**
     * The list is created before any branch, so the first parseResponse has a non-null list to
     * clear.
     */
    public void init() {
        getActivity().setTitle("Notification");
        recyclerView = rootview.findViewById(R.id.recyclerView);
        arrayList_notification = new ArrayList<>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        loginType = sharedPreferences.getString("loginType", "");
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        departmentId = sharedPreferences.getString("departmentId", "");
        // There is no offline branch: without a connection the screen stays as inflated, with no
        // message.
        if (cd.isConnectingToInternet()) {
            // Staff and management take the same path. The server tells them apart through the
            // loginType parameter sent with the request.
            if (loginType.equals("staff")) {
                getNotification();
            } else if (loginType.equals("management")) {
                getNotification();
            } else {
                recyclerView.setRecyclerView();
                NotificationAdpter adpter = new NotificationAdpter(getActivity(), arrayList_notification);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adpter);
                adpter.notifyDataSetChanged();
            }
        }
    }

    //<editor-fold desc="Notification">
    public void getNotification() {
        // This try only covers building and queuing the call, for example the dialog showing. The
        // callbacks run later, outside it.
        try {
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();
            HashMap<String, String> parameters = new HashMap<>();
            // Unlike the notice request, this one includes loginType and sends the password
            // untrimmed.
            parameters.put("loginType", loginType);
            parameters.put("userId", userId);
            parameters.put("userName", userName);
            parameters.put("password", password);
            parameters.put("departmentId", departmentId);

            Call<ArrayList<Notification>> call = apiService.getNotification(parameters);

            call.enqueue(new Callback<ArrayList<Notification>>() {
                @Override
                public void onResponse(Call<ArrayList<Notification>> call, Response<ArrayList<Notification>> response) {
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    // A null body from a non-2xx reply is assigned to the field. The size check
                    // then throws, and parseResponse catches it and shows the error toast.
                    parseResponse(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<Notification>> call, Throwable t) {
                    // Failures close the dialog and show the server-error toast; no error view.
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    public void parseResponse(ArrayList<Notification> arrayList_notification) {
        try {
            // Clearing empties the previous list object, which an earlier adapter still holds. The
            // next line then points the field at the server's list without copying it.
            this.arrayList_notification.clear();
            this.arrayList_notification = arrayList_notification;
            // With five notifications, a new adapter binds five rows. An empty list only shows the
            // toast, and the recycler keeps whatever it showed before.
            if (this.arrayList_notification.size() != 0) {
                recyclerView.setRecyclerView();
                NotificationAdpter adpter = new NotificationAdpter(getActivity(), this.arrayList_notification);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adpter);
                adpter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    //</editor-fold>

    //<editor-fold desc="Adapter">
    public class NotificationAdpter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;
        /**
         * Each adapter keeps its own reference, so later reassignment of the fragment's field
         * doesn't change what it shows; only changes to the same list object do.
         */
        ArrayList<Notification> arrayList_notification;

        public NotificationAdpter(Context context, ArrayList<Notification> arrayList_notification) {
            this.context = context;
            this.arrayList_notification = arrayList_notification;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_notification, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            // Each row reads the title, message and creation date of the notification at that
            // position in the adapter's own list.
            holder.tv_notification_title.setText(arrayList_notification.get(position).getFld_notification_title());
            holder.tv_notification_message.setText(arrayList_notification.get(position).getFld_notification_message());
            holder.tv_created_date.setText(arrayList_notification.get(position).getFld_created_date());
        }

        @Override
        public int getItemCount() {
            // Null-guarded so an adapter built over a null list reports zero rows instead of
            // throwing.
            return arrayList_notification != null ? arrayList_notification.size() : 0;
        }
    }

    /**
     * Caches the three text views once per inflated row for reuse across binds.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_notification_title, tv_notification_message, tv_created_date;
        View view;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            tv_notification_title = itemView.findViewById(R.id.tv_notification_title);
            tv_notification_message = itemView.findViewById(R.id.tv_notification_message);
            tv_created_date = itemView.findViewById(R.id.tv_created_date);
        }
    }
    //</editor-fold>
}
