/*
 * Fetches the holiday list for the logged-in user and shows it as numbered rows with alternating
 * colours. onCreateView inflates the layout, then init reads the stored credentials and, if
 * online, calls getHolidayList. The Retrofit callback passes the response body to parseResponse,
 * which replaces holidayArrayList and switches the EmptyRecyclerView to its empty, list or error
 * state. The inner adapter reads holidayArrayList directly on every bind, so that field must
 * already hold the new data before the adapter is attached. The retry button repeats the same
 * connectivity check and fetch.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Holiday;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_HolidayList extends Fragment {
    View rootview;
    Class_ConnectionDetector cd;

    String password,userId,userName;

    EmptyRecyclerView recyclerView;
    ArrayList<Holiday> holidayArrayList = new ArrayList<>();
    Gson gson = new GsonBuilder().setLenient().create();

    /**
     * Built when the fragment instance is constructed; getHolidayList sends its request through
     * this proxy.
     */
    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    public Fragment_HolidayList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootview = inflater.inflate(R.layout.xml_holiday_list,container,false);
        // Must exist before init runs, because init checks connectivity straight away.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init()
    {
        getActivity().setTitle("HOLIDAY LIST");

        // Missing keys fall back to empty strings, so a request still goes out with whatever
        // values are stored.
        SharedPreferences sp=getActivity().getSharedPreferences(Class_Global.PREFERENCES,Context.MODE_PRIVATE);
        userId=sp.getString("userId","");
        userName=sp.getString("userName","");
        password=sp.getString("password","");
        password=password.trim();

        recyclerView = rootview.findViewById(R.id.recyclerView);

        // When offline nothing is fetched and no message is shown; the retry button is the only
        // way to load later.
        if (cd.isConnectingToInternet()) {
            getHolidayList();
        }

        // Each tap repeats the connectivity check and fetch, so every successful check opens a new
        // progress dialog and sends a new request.
        Button btn_try_again = rootview.findViewById(R.id.btn_empty_layout);
        btn_try_again.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cd.isConnectingToInternet()) {
                    getHolidayList();
                }
            }
        });
    }

    public void getHolidayList()
    {
        // Not cancelable, so the screen stays blocked until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> hashMap=new HashMap<>();
        hashMap.put("userId",userId);
        hashMap.put("userName",userName);
        hashMap.put("password",password);
        apiService.getHolidayList(hashMap).enqueue(new Callback<ArrayList<Holiday>>() {
            @Override
            public void onResponse(Call<ArrayList<Holiday>> call, Response<ArrayList<Holiday>> response) {
                progressDialog.dismiss();
                // Retrofit gives a null body for non-2xx responses; parseResponse then fails on
                // size() and shows the error view through its catch.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Holiday>> call, Throwable t) {
                progressDialog.dismiss();
                // Reached on network or conversion failure, so the error view replaces any earlier
                // rows.
                recyclerView.setErrorView();
                Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void parseResponse(ArrayList<Holiday> arrayList)
    {
        try
        {
            // The old list is emptied before the field is pointed at the new one, and the adapter
            // reads the field, so it never sees stale rows.
            if (holidayArrayList != null)
                holidayArrayList.clear();
            holidayArrayList = arrayList;

            // A null arrayList throws here, leaving holidayArrayList null; the catch shows the
            // error view, and getItemCount then reports 0.
            if (holidayArrayList.size() == 0) {
                Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                recyclerView.setEmptyView();
            } else {
                recyclerView.setRecyclerView();
                // A fresh adapter and layout manager are attached on every non-empty response
                // instead of reusing earlier ones.
                HolidayRecyclerAdapter recyclerAdapter = new HolidayRecyclerAdapter(getActivity());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            recyclerView.setErrorView();
            Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
        }
    }

    public class HolidayRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>
    {
        private Context context;

        public HolidayRecyclerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemCount() {
            return (holidayArrayList != null) ? holidayArrayList.size() : 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_holiday,parent,false);
            RecyclerViewHolder recyclerViewholder = new RecyclerViewHolder(viewGroup);
            return recyclerViewholder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Serial numbers are 1-based: position 0 shows "1", position 4 shows "5".
            holder.tv_srno.setText(String.valueOf(position+1));
            holder.tv_holiday_date.setText(holidayArrayList.get(position).getFld_hdate());
            holder.tv_holiday_title.setText(holidayArrayList.get(position).getFld_holy_desc());

            // Alternate row colours
            if(position % 2 !=0) {
                // Odd positions, such as serial numbers 2 and 4, get the tinted row colour. Every
                // bind sets a colour, so a recycled view never keeps the previous row's
                // background.
                holder.view.setBackgroundColor((ActivityCompat.getColor(getActivity(),R.color.colorRowBackground)));
            }
            else
            {
                holder.view.setBackgroundColor((ActivityCompat.getColor(getActivity(),R.color.colorWhite)));
            }
        }
    }

    public class RecyclerViewHolder extends  RecyclerView.ViewHolder
    {
        View view;
        TextView tv_srno,tv_holiday_date,tv_holiday_title;

        /**
         * Looks up the three text views once per inflated row so that binding does not search the
         * view tree again.
         */
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_srno =itemView.findViewById(R.id.tv_srno);
            tv_holiday_date =itemView.findViewById(R.id.tv_holiday_date);
            tv_holiday_title =itemView.findViewById(R.id.tv_holiday_title);
        }
    }

}
