/*
 * Shows one row per attendance record, each with present and absent radio buttons, and posts the
 * marked list to the server. The adapter reads the outer attendance list directly, and the radio
 * listeners write the chosen status back into those same record objects. When the submit button is
 * tapped, that list is serialised to a JSON array string and sent, together with values from the
 * fragment's arguments, as one form request. A body of exactly success closes the screen by
 * popping the back stack; anything else leaves it open with a toast.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.AttendanceDetails;
import com.syrirel.model.Student;
import com.syrirel.utils.RecyclerSectionItemDecoration;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_AddStudentAttendanceList extends Fragment {

    View rootview;
    RecyclerView recyclerView;
    RecyclerSectionItemDecoration sectionItemDecoration;
    Button btn_submit;
    /**
     * Holds the rows that are shown and later submitted. The setter stores the caller's list
     * itself, not a copy, so status changes made in the rows are visible to the caller too.
     */
    ArrayList<AttendanceDetails> attendanceDetailsArrayList = new ArrayList<>();
    ArrayList<Student> studentsArrayList = new ArrayList<>();

    /**
     * The adapter reads this field on every count and bind, so the list set here is what the rows
     * show; a null list gives zero rows rather than a crash.
     */
    public void setAttendanceDetailsArrayList(ArrayList<AttendanceDetails> attendanceDetailsArrayList) {
        this.attendanceDetailsArrayList = attendanceDetailsArrayList;
    }

    public void setStudentsArrayList(ArrayList<Student> studentsArrayList) {
        this.studentsArrayList = studentsArrayList;
    }

    /**
     * Lenient mode lets the converter read the String response even when the server sends it
     * unquoted, which parseResponse then compares with success.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Logs complete request and response bodies, including the attendance JSON, at warning level
     * under the tag Retro.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * With five-minute connect and read timeouts, the progress dialog can stay on screen that long
     * before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    /**
     * Every fragment instance builds its own client and service in field initialisers, so
     * apiService is ready before onCreateView runs.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_add_attandance, container, false);
        init();
        return rootview;
    }

    /**
     * Must run after rootview is inflated, because every view lookup here goes through it.
     */
    public void init() {
        getActivity().setTitle("ADD STUDENT ATTENDANCE");
        getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

        recyclerView = rootview.findViewById(R.id.recycler_view);
        StudentRecyclerAdapter studentRecyclerAdapter;

        recyclerView.removeItemDecoration(sectionItemDecoration);
        studentRecyclerAdapter = new StudentRecyclerAdapter(getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(studentRecyclerAdapter);
        studentRecyclerAdapter.notifyDataSetChanged();

        btn_submit = rootview.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button stops repeated taps from sending the same attendance more
                // than once while a request is pending; both callbacks enable it again.
                btn_submit.setEnabled(false);
                btn_submit.setFocusable(false);
                // The TypeToken gives Gson the generic element type, so each record becomes a JSON
                // object in the array; its string form is sent as the jsonArray parameter.
                JsonArray jsonArray = new Gson().toJsonTree(attendanceDetailsArrayList, new TypeToken<List<AttendanceDetails>>() {
                }.getType()).getAsJsonArray();
                Log.e("Harlow","jason array:::" + jsonArray.toString());
                submitAttendance(jsonArray.toString());
            }
        });
    }

    public class StudentRecyclerAdapter extends RecyclerView.Adapter<StudentRecyclerViewHolder> {

        private Context context;

        public StudentRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return attendanceDetailsArrayList != null ? attendanceDetailsArrayList.size() : 0;
        }

        // Each position gets its own view type, so row holders are not shared between students
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public StudentRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false, so RecyclerView adds the row to the list itself while the
            // parent still supplies the layout params.
            ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.xml_add_attandance_row, viewGroup, false);
            return new StudentRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StudentRecyclerViewHolder studentRecyclerViewHolder, int position) {

            final AttendanceDetails attendanceDetails = attendanceDetailsArrayList.get(position);

            studentRecyclerViewHolder.tv_student_name.setText(attendanceDetails.getFld_Name());
            studentRecyclerViewHolder.tv_student_roll_no.setText(attendanceDetails.getFld_Roll_No());

            // A null status leaves both buttons unchecked. Any value other than P checks absent;
            // for example, A and L both show as absent.
            if (attendanceDetails.getFld_PresentStatus() != null) {
                if (attendanceDetails.getFld_PresentStatus().equals("P")) {
                    studentRecyclerViewHolder.radioButton_present.setChecked(true);
                } else {
                    studentRecyclerViewHolder.radioButton_absent.setChecked(true);
                }
            }

            // The listener is attached after the initial check is applied. It writes A or P
            // straight into this position's record, so the adapter keeps no separate selection
            // state.
            studentRecyclerViewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Any other id, such as -1 when the group is cleared, leaves the stored status
                    // unchanged.
                    switch (checkedId) {
                        case R.id.radioButton_absent:
                            attendanceDetails.setFld_PresentStatus("A");
                            break;

                        case R.id.radioButton_present:
                            attendanceDetails.setFld_PresentStatus("P");
                            break;
                    }
                }
            });

        }
    }

    public class StudentRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_student_name, tv_student_roll_no;
        RadioGroup radioGroup;
        RadioButton radioButton_present, radioButton_absent;

        public StudentRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_student_name = itemView.findViewById(R.id.tv_student_name);
            tv_student_roll_no = itemView.findViewById(R.id.tv_student_roll_no);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            radioButton_present = itemView.findViewById(R.id.radioButton_present);
            radioButton_absent = itemView.findViewById(R.id.radioButton_absent);
        }
    }

    /**
     * getArguments must not be null, or each put below throws. A missing key maps to null, except
     * subjectId, which falls back to an empty string.
     */
    public void submitAttendance(String jsonArrayString) {

        final ProgressDialog dialog;
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        // Because the dialog cannot be cancelled, it stays until one of the two callbacks
        // dismisses it.
        dialog.show();

        HashMap<String, String> parametersMap = new HashMap<>();
        parametersMap.put("userId", getArguments().getString("userId"));
        parametersMap.put("branchId", getArguments().getString("branchId"));
        parametersMap.put("medium", getArguments().getString("medium"));
        parametersMap.put("standardId", getArguments().getString("standardId"));
        parametersMap.put("organisationId", getArguments().getString("organisationId"));
        parametersMap.put("divisionId", getArguments().getString("divisionId"));
        parametersMap.put("attendanceDate", getArguments().getString("attendanceDate"));
        parametersMap.put("subjectId", getArguments().getString("subjectId", ""));
        parametersMap.put("jsonArray", jsonArrayString);

        // The call runs in the background, and Retrofit on Android delivers both callbacks on the
        // main thread, so they can update the dialog, the button and the toasts directly.
        apiService.addAttendance(parametersMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                btn_submit.setEnabled(true);
                btn_submit.setFocusable(true);
                // For a response that is not successful, body() is null; parseResponse then fails
                // on equals and shows the server-error toast from its catch block.
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                btn_submit.setEnabled(true);
                btn_submit.setFocusable(true);
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The match is exact and case-sensitive. A body of success shows the success toast and leaves
     * the screen, while Success or an error message shows the generic failure toast.
     */
    public void parseResponse(String body) {
        try {
            if (body.equals("success")) {
                Toast.makeText(getActivity(), "Attendance Added Successfully.!", Toast.LENGTH_SHORT).show();
                // Popping the back stack returns to the previous fragment, so a second submit of
                // the same list from this screen is not possible.
                getFragmentManager().popBackStack();
            } else
                Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // This also catches the NullPointerException from a null body, so a failed HTTP status
            // gets the same message as a network failure.
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }
}
