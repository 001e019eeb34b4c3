/*
 * Shows the detail-plan rows of a set of schedules as one sectioned list, where a teacher ticks
 * off finished topics and picks completion dates, then posts every row to the server. A caller
 * passes in the schedules through setScheduleArrayList before the view exists. onCreateView
 * restores them from the arguments when the screen is re-created, then calls init, which flattens
 * them into scheduleObjectArrayList. That flat list is the state shared by the section header
 * callback, the adapter, the date picker and the submit call: checkbox and date edits write into
 * its rows, and markScheduleComplete serializes those same rows. A reply of exactly "success"
 * closes the screen by popping the back stack.
 */
package com.syrirel.teacher;

import android.app.DatePickerDialog;
import android.app.Fragment;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AttendanceDetails;
import com.syrirel.model.Schedule;
import com.syrirel.model.ScheduleDetails;
import com.syrirel.model.ScheduleObject;
import com.syrirel.utils.RecyclerSectionItemDecoration;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_CompleteSyllabus extends Fragment {

    public Fragment_CompleteSyllabus() {
        // Required empty public constructor
    }
    View rootview;

    RecyclerView recyclerViewSyllabus;
    /**
     * Of these strings, userId and strDate are the ones assigned here. userId is sent as staffId.
     * strDate holds today as dd-MM-yyyy after init and is overwritten with the last picked date in
     * yyyy-MM-dd form.
     */
    String
            organisationId = "",
            branchId = "",
            medium = "",
            standardId = "",
            divisionId = "",
            strDate = "",
            organisationStatus = "",
            branchStatus = "",
            subjectId = "",userId = "",
            userName = "",
            password = "";
    /**
     * Must be set through setScheduleArrayList before the view is created, because init reads it
     * only once; if it stays empty, the list shows no rows. A re-created screen reads it back from
     * the arguments that setter writes.
     */
    ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
    /**
     * Flat rows built by init, one per detail-plan entry, each carrying its parent schedule's id
     * and name. An index into this list is both the adapter position and the section position.
     */
    ArrayList<ScheduleObject> scheduleObjectArrayList = new ArrayList<>();
    private Calendar myCalendar;
    Button btnSubmit;

    /**
     * This lenient Gson backs Retrofit's converter and also writes the schedules into the
     * arguments, so the saved JSON is read back with the same settings.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * Logs every request and response, bodies included, at warning level under the tag Retro.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    /**
     * Five-minute connect and read timeouts. If the server stays silent, the non-cancelable
     * progress dialog can stay up for that long.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    /**
     * Built once per fragment instance from the client above. markScheduleComplete is the only
     * endpoint called through it in this class.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    public void setScheduleArrayList(ArrayList<Schedule> scheduleArrayList) {
        // Stores the caller's list reference itself, so entries are shared with the caller rather
        // than copied.
        this.scheduleArrayList = scheduleArrayList;
        // Kept in the arguments too, so a re-created screen (rotation, restore) lists them again.
        Bundle arguments = new Bundle();
        arguments.putString("schedules", gson.toJson(scheduleArrayList));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_complete_syllabus, container, false);
        // The schedules are read back only on re-creation. On a first creation, the list given to
        // setScheduleArrayList is used as it stands.
        if (savedInstanceState != null && getArguments() != null) {
            scheduleArrayList = gson.fromJson(getArguments().getString("schedules"), new TypeToken<ArrayList<Schedule>>() {
            }.getType());
        }
        init();

        return rootview;
    }

    public void init() {
        getActivity().setTitle("COMPLETE SYLLABUS");
        // Values come from the app's private preferences, and a missing key becomes an empty
        // string.
        SharedPreferences sp = getActivity().getSharedPreferences(Class_Global.PREFERENCES,
                Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        password = sp.getString("password", "");
        // Flatten every schedule's detail plan into one list of rows
        for (int index = 0; index < scheduleArrayList.size(); index++) {

            // Rows are appended to the field list. Example: two schedules with 3 and 2 detail
            // entries give 5 rows; the first 3 carry the first schedule's id and name, so they
            // group under one header.
            for (int index1 = 0; index1 < scheduleArrayList.get(index).getDetailPlan().size(); index1++) {
                ScheduleDetails scheduleDetails = scheduleArrayList.get(index).getDetailPlan().get(index1);
                ScheduleObject newScheduleObject = new ScheduleObject();
                newScheduleObject.setFld_schedule_detail_id(scheduleDetails.getFld_schedule_detail_id());
                newScheduleObject.setFld_schedule_date(scheduleDetails.getFld_schedule_date());
                newScheduleObject.setFld_iscompleted(scheduleDetails.getFld_iscompleted());
                newScheduleObject.setFld_topic_name(scheduleDetails.getFld_topic_name());
                newScheduleObject.setCompletedDate(scheduleDetails.getCompletedDate());
                newScheduleObject.setFld_schedule_id(scheduleArrayList.get(index).getFld_schedule_id());
                newScheduleObject.setFld_Name(scheduleArrayList.get(index).getFld_Name());
                newScheduleObject.setFld_completed_date(scheduleDetails.getFld_completed_date());
                scheduleObjectArrayList.add(newScheduleObject);
            }
        }

        recyclerViewSyllabus = rootview.findViewById(R.id.recyclerViewSyllabus);
        // Any earlier decoration is removed first, so only one set of section headers is drawn.
        recyclerViewSyllabus.removeItemDecoration(sectionItemDecoration);
        // Header height comes from the dimension resource. The callback reads the same list the
        // adapter shows, so sections line up with adapter positions.
        sectionItemDecoration = new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height), true, SectionCallback.getSectionCallbackMaterial(scheduleObjectArrayList), 0);
        recyclerViewSyllabus.addItemDecoration(sectionItemDecoration);
        // The adapter keeps no list of its own; it reads scheduleObjectArrayList directly.
        ScheduleRecyclerAdapter scheduleRecyclerAdapter = new ScheduleRecyclerAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewSyllabus.setLayoutManager(layoutManager);
        recyclerViewSyllabus.setAdapter(scheduleRecyclerAdapter);
        scheduleRecyclerAdapter.notifyDataSetChanged();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Today as dd-MM-yyyy; selectDate later replaces it with the yyyy-MM-dd form.
        strDate = dateFormat.format(calendar.getTime());
        btnSubmit = rootview.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markScheduleComplete();
            }
        });

    }


    RecyclerSectionItemDecoration sectionItemDecoration;


    public void markScheduleComplete() {
        // Non-cancelable, so the user cannot submit again while the request runs. The response,
        // failure and exception paths below each dismiss it.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle(R.string.app_name);
        pd.setMessage("Wait while loading..!!");
        pd.setCancelable(false);
        pd.show();
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<List<AttendanceDetails>>() {
            }.getType();
            // Every row is serialized, ticked or not, with its current fld_iscompleted and both
            // completion-date fields. The array text is sent as a single form value.
            JsonArray jsonArray = gson.toJsonTree(scheduleObjectArrayList, listType).getAsJsonArray();

            Log.e("", "jason array:::" + jsonArray.toString());

            HashMap<String, String> paramValues = new HashMap<>();
            // staffId is the stored userId, which is empty if none was saved.
            paramValues.put("staffId", userId);
            paramValues.put("scheduleJson", jsonArray.toString());

            apiService.markScheduleComplete(paramValues).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    pd.dismiss();
                    // The reply can arrive after the fragment has left its activity; in that case
                    // no toast or navigation is attempted.
                    if (getActivity() == null) return;
                    // Comparing from the literal side means a null body counts as failure instead
                    // of throwing.
                    if ("success".equals(response.body())) {
                        Toast.makeText(getActivity(), "Syllabus Completed Successfully.!", Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network failure only closes the dialog and shows no message.
                    pd.dismiss();
                }
            });
        } catch (Exception e) {
            // Reached when building or queuing the request throws, before any reply.
            e.printStackTrace();
            pd.dismiss();
            Toast.makeText(getActivity(), "Something went wrong.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Class containing common reusable Section Callbacks
     */
    public static class SectionCallback {

        /**
         * Callback that starts a new section whenever the schedule name changes.
         *
         * @param scheduleObjects list of schedule rows
         * @return the callback
         */
        public static RecyclerSectionItemDecoration.SectionCallback getSectionCallbackMaterial(final ArrayList<ScheduleObject> scheduleObjects) {
            return new RecyclerSectionItemDecoration.SectionCallback() {


                @Override
                public boolean isSection(int position) {
                    // Position 0 always starts a section. A later position starts one when its
                    // name differs from the row above. Example: names A, A, B give headers at
                    // positions 0 and 2. Positions past the end are never sections.
                    if (position == 0) {
                        return true;
                    }
                    return position < scheduleObjects.size() && !scheduleObjects.get(position).getFld_Name().equals(scheduleObjects.get(position - 1).getFld_Name());
                }

                @Override
                public CharSequence getSectionHeader(int position) {
                    // An out-of-range position gets an empty header instead of throwing.
                    return position < scheduleObjects.size() ? scheduleObjects.get(position).getFld_Name()
                            : "";
                }
            };
        }

    }

    /**
     * Holds one row's views. The root view is kept so the whole row can be coloured.
     */
    public class ScheduleRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvSrNo, tvTopic, tvScheduleDate, tvCompletedDate;
        CheckBox checkBoxStatus;
        View view;

        public ScheduleRecyclerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvTopic = itemView.findViewById(R.id.tvTopic);
            tvScheduleDate = itemView.findViewById(R.id.tvScheduleDate);
            tvCompletedDate = itemView.findViewById(R.id.tvCompletedDate);
            checkBoxStatus = itemView.findViewById(R.id.checkBoxStatus);
        }
    }

    /**
     * Binds straight from scheduleObjectArrayList, so checkbox and date edits are stored in the
     * row objects and survive view recycling.
     */
    public class ScheduleRecyclerAdapter extends RecyclerView.Adapter<ScheduleRecyclerViewHolder> {

        private Context mContext;

        public ScheduleRecyclerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public ScheduleRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_schedule, parent, false);
            ScheduleRecyclerViewHolder scheduleRecyclerViewHolder = new ScheduleRecyclerViewHolder(itemView);
            return scheduleRecyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ScheduleRecyclerViewHolder holder, final int position) {
            // The serial number is one-based and counts across all sections, not per section.
            holder.tvSrNo.setText(String.valueOf(position + 1));
            holder.tvTopic.setText(scheduleObjectArrayList.get(position).getFld_topic_name());
            // The click captures this bind's position and text view, and the picker writes the
            // chosen date into exactly that row and view.
            holder.tvCompletedDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate(holder.tvCompletedDate, position);
                }
            });

            holder.tvScheduleDate.setText(scheduleObjectArrayList.get(position).getFld_schedule_date());
            holder.tvCompletedDate.setText(scheduleObjectArrayList.get(position).getCompletedDate());
            // The listener is attached before setChecked below. When a recycled holder is rebound,
            // that call therefore fires this row's listener, which writes back the value just
            // read, instead of the previous row's listener changing another row.
            holder.checkBoxStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // "1" means done and "0" not done, the same strings checked when binding.
                    String completedStatus = "0";
                    if (isChecked) {
                        completedStatus = "1";
                    }
                    scheduleObjectArrayList.get(position).setFld_iscompleted(completedStatus);
                    holder.checkBoxStatus.setChecked(isChecked);
                }
            });
            // Any value other than "1" shows the box unticked.
            if (scheduleObjectArrayList.get(position).getFld_iscompleted().equals("1")) {
                holder.checkBoxStatus.setChecked(true);
            } else {
                holder.checkBoxStatus.setChecked(false);
            }

            // Alternating stripes: odd positions (the 2nd, 4th, ... rows) get the row background
            // colour, even positions white.
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }

        @Override
        public int getItemCount() {
            return scheduleObjectArrayList != null ? scheduleObjectArrayList.size() : 0;
        }
    }


    /**
     * Opens a picker starting at today and, on confirmation, stores the chosen date on the given
     * row in two formats.
     */
    public void selectDate(final TextView tvDate, final int position) {
        myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged. The MM
                // pattern then prints it one-based; for example, index 2 prints as 03.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                // position was captured when the row was bound, so the date goes to the row whose
                // text was tapped.
                ScheduleObject scheduleObject = scheduleObjectArrayList.get(position);
                scheduleObject.setCompletedDate(sdf.format(myCalendar.getTime()));

                // The dd-MM-yyyy form is shown and kept in completedDate. The yyyy-MM-dd form goes
                // to fld_completed_date and strDate.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                strDate = sdf1.format(myCalendar.getTime());
                tvDate.setText(sdf.format(myCalendar.getTime()));
                scheduleObject.setFld_completed_date(strDate);
            }

        };
        // myCalendar was just reset, so the picker opens on today's date rather than on the row's
        // stored date.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
