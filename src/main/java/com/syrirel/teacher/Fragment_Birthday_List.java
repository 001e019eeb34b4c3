/*
 * Shows today's staff and student birthdays in one list, with two tabs that switch the list
 * between the two groups. When the view is created it starts an asynchronous fetch through a
 * Retrofit client built from this fragment's own fields. When the reply arrives, both birthday
 * lists are replaced and the staff rows are shown first. Each row has a call button, which dials
 * the row's number directly once the call permission is held, and a message button that posts a
 * birthday-wish request and reports the result in a toast. Both requests show a non-cancelable
 * progress dialog that the callback dismisses.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Birthday;
import com.syrirel.model.StudentBirthday;
import com.syrirel.model.TeacherBirthday;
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

public class Fragment_Birthday_List extends Fragment {
    View fragmentview;
    ListView lv_birthday_list;
    Button btn_staff, btn_students;
    TextView tv_staff, tv_student;
    ArrayList<StudentBirthday> arrayList_student;
    ArrayList<TeacherBirthday> arrayList_teacher;
    ArrayAdapter_Student arrayAdapter_student;
    ArrayAdapter_Tacher arrayAdapter_teacher;
    /**
     * getView overwrites these with the number of the row it drew most recently. They only decide
     * whether that row's buttons become visible; the click handlers read the number from the list
     * again.
     */
    String techer_mobile_number = "";
    String student_mobile_number = "";
    /**
     * Lenient mode lets Gson accept JSON that strict parsing would reject, such as a bare unquoted
     * string reply like the "success" body checked later.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * BASIC level logs only the request and response lines, not headers or bodies, under the tag
     * "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * With five-minute connect and read timeouts, a stalled server keeps the non-cancelable
     * progress dialog on screen for up to that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    /**
     * The client, Retrofit instance and service are built once per fragment instance, when its
     * fields are initialised, against Class_Global.BASE_URL.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentview = inflater.inflate(R.layout.xml_birthday, container, false);
        getActivity().setTitle("TODAY'S BIRTHDAY");
        lv_birthday_list = fragmentview.findViewById(R.id.lv_birthday_list);
        tv_staff = fragmentview.findViewById(R.id.tv_staff);
        tv_student = fragmentview.findViewById(R.id.tv_student);
        arrayList_teacher = new ArrayList<>();
        arrayList_student = new ArrayList<>();
        // The fetch is only enqueued here and its result arrives later. Until then, a tab tap
        // binds an adapter over the still-empty lists created just above.
        getBirthadayList();
        tv_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gray marks the selected tab and white the other one.
                tv_staff.setBackgroundColor(Color.GRAY);
                tv_student.setBackgroundColor(Color.WHITE);
                // A new adapter is built on every tap over whatever list the field holds at that
                // moment. A tap after parseResponse therefore shows the lists the server returned,
                // not the ones created in onCreateView.
                arrayAdapter_teacher = new ArrayAdapter_Tacher(getActivity(), R.layout.list_item_teacher_birthday, arrayList_teacher);
                lv_birthday_list.setAdapter(arrayAdapter_teacher);
            }
        });
        tv_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_staff.setBackgroundColor(Color.WHITE);
                tv_student.setBackgroundColor(Color.GRAY);
                arrayAdapter_student = new ArrayAdapter_Student(getActivity(), R.layout.list_student_birthday_list, arrayList_student);
                lv_birthday_list.setAdapter(arrayAdapter_student);
            }
        });
        return fragmentview;
    }

    /**
     * Renders student birthday rows from the list passed in at construction. The field shadows the
     * fragment's field of the same name, so a later swap in parseResponse does not affect an
     * adapter that already exists.
     */
    class ArrayAdapter_Student extends ArrayAdapter
    {
        ArrayList<StudentBirthday> arrayList_student;
        Context context;

        public ArrayAdapter_Student(@NonNull Context context, int resource, @NonNull ArrayList<StudentBirthday> arrayList_student) {
            super(context, resource, arrayList_student);
            this.arrayList_student = arrayList_student;
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored, so no row view is
            // reused and none carries state over from another position.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = layoutInflater.inflate(R.layout.list_student_birthday_list, parent, false);
            TextView tv_student_name = rowView.findViewById(R.id.tv_student_name);
            TextView tv_dob = rowView.findViewById(R.id.tv_dob);
            TextView tv_medium = rowView.findViewById(R.id.tv_medium);
            TextView tv_div = rowView.findViewById(R.id.tv_div);
            TextView tv_orgnisation_name = rowView.findViewById(R.id.tv_orgnisation_name);
            TextView tv_std = rowView.findViewById(R.id.tv_std);
            ImageView img_call = rowView.findViewById(R.id.img_call);
            ImageView img_sms = rowView.findViewById(R.id.img_sms);

            student_mobile_number = arrayList_student.get(position).getFld_Mobile_No();
            tv_student_name.setText(arrayList_student.get(position).getFld_Name());
            tv_dob.setText(arrayList_student.get(position).getFld_Date_Of_Birth());
            tv_medium.setText(arrayList_student.get(position).getFld_medium());
            tv_div.setText(arrayList_student.get(position).getFld_division());
            tv_orgnisation_name.setText(arrayList_student.get(position).getFld_organaisation_name());
            tv_std.setText(arrayList_student.get(position).getFld_std_name());

            // The call and message icons are made visible only for a non-empty number. For an
            // empty number they keep whatever visibility the row layout gives them.
            if(!student_mobile_number.equals("")){
                img_call.setVisibility(View.VISIBLE);
                img_sms.setVisibility(View.VISIBLE);
            }
            // position is final, so each listener stays tied to the row it was created for even
            // after other rows are drawn.
            img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent_dial = new Intent(Intent.ACTION_CALL);
                        // Call the number of the row that was tapped
                        intent_dial.setData(Uri.parse("tel:" + arrayList_student.get(position).getFld_Mobile_No()));
                        // ACTION_CALL starts the call without a confirmation screen and needs
                        // CALL_PHONE. If the permission is missing, it is requested with request
                        // code 1 and the method returns, so the user has to tap again after
                        // granting it.
                        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        startActivity(intent_dial);
                    } catch (Exception e) {
                        // Any exception, such as a missing activity, is only logged, and the tap
                        // has no visible effect.
                        Log.w("Error", e);
                    }
                }
            });

            img_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request built in sendBirthdayMessage carries no data from this row, so
                    // every row's message button sends the same request.
                    sendBirthdayMessage();
                }
            });
            return rowView;
        }
    }


    /**
     * Renders staff birthday rows in the same way the student adapter does, using the staff layout
     * and fields.
     */
    class ArrayAdapter_Tacher extends ArrayAdapter
    {
        ArrayList<TeacherBirthday> arrayList_teacher;
        Context context;

        public ArrayAdapter_Tacher(@NonNull Context context, int resource, @NonNull ArrayList<TeacherBirthday> arrayList_teacher) {
            super(context, resource, arrayList_teacher);
            this.arrayList_teacher = arrayList_teacher;
            this.context = context;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = layoutInflater.inflate(R.layout.list_item_teacher_birthday, parent, false);
            TextView tv_teacher_name = rowView.findViewById(R.id.tv_teacher_name);
            TextView tv_dob = rowView.findViewById(R.id.tv_dob);
            TextView tv_designation = rowView.findViewById(R.id.tv_designation);
            TextView tv_orgnisation_name = rowView.findViewById(R.id.tv_orgnisation_name);
            TextView tv_branch = rowView.findViewById(R.id.tv_branch);
            ImageView img_call = rowView.findViewById(R.id.img_call);
            ImageView img_sms = rowView.findViewById(R.id.img_sms);

            // Written to the shared fragment field only to choose the button visibility below.
            techer_mobile_number = arrayList_teacher.get(position).getFld_Mobile_No();
            tv_teacher_name.setText(arrayList_teacher.get(position).getFld_Name());
            tv_dob.setText(arrayList_teacher.get(position).getFld_Date_Of_Birth());
            tv_designation.setText(arrayList_teacher.get(position).getFld_designation_Name());
            tv_orgnisation_name.setText(arrayList_teacher.get(position).getFld_organaisation_name());
            tv_branch.setText(arrayList_teacher.get(position).getFld_branch_code());

            if(!techer_mobile_number.equals("")){
                img_call.setVisibility(View.VISIBLE);
                img_sms.setVisibility(View.VISIBLE);
            }
            img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent_dial = new Intent(Intent.ACTION_CALL);
                        // Call the number of the row that was tapped
                        intent_dial.setData(Uri.parse("tel:" + arrayList_teacher.get(position).getFld_Mobile_No()));
                        // The same permission gate as in the student row: the first tap without
                        // CALL_PHONE only asks for the permission.
                        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        startActivity(intent_dial);
                    } catch (Exception e) {
                        Log.w("Error", e);
                    }
                }
            });

            img_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendBirthdayMessage();
                }
            });
            return rowView;
        }
    }

    /**
     * Posts a birthday-wish request with an empty parameter map and a modal progress dialog. Only
     * a body exactly equal to "success" counts as sent. Any other body, including the null body
     * Retrofit gives for a non-2xx status, shows the error toast.
     */
    public void sendBirthdayMessage(){
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        try {
            HashMap<String, String> map = new HashMap<>();
            apiService.sendBirthdayMessage(map).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    // The dialog is dismissed first. The toast is skipped if the fragment has been
                    // detached by the time the reply arrives.
                    if (getActivity() == null) return;
                    if ("success".equals(response.body())) {
                        Toast.makeText(getActivity(), "Birthday Wish Sent successfully.!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Error Occurred While Sending Birthday Wish.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // This catches only exceptions thrown while building or enqueueing the call. Errors
            // inside the callbacks are not routed here.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches both birthday lists asynchronously and passes the parsed Birthday body to
     * parseResponse on success. A failure only shows a toast, and the lists stay as they were.
     */
    public void getBirthadayList(){
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        apiService.getBirthadayList(map).enqueue(new Callback<Birthday>() {
            @Override
            public void onResponse(Call<Birthday> call, Response<Birthday> response) {
                dialog.dismiss();
                // Without an attached activity, the reply is dropped, because parseResponse would
                // build adapters and toasts against a null context.
                if (getActivity() == null) return;
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<Birthday> call, Throwable t) {
                // The dialog is dismissed whether or not the fragment is still attached.
                if (getActivity() != null) Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

    }

    /**
     * Replaces both lists with the ones in the server reply and shows the staff rows. If both
     * lists are empty, it shows "No Records Found" instead. A null body or a null list throws
     * inside the try block and ends in the server-error toast.
     */
    public void parseResponse(Birthday birthday){
        try {
            // The old lists are cleared in place before the fields are repointed. This also
            // empties any adapter still bound to them, so the empty-result case leaves the list
            // blank instead of showing stale rows.
            arrayList_teacher.clear();
            arrayList_student.clear();
                arrayList_student = birthday.getStudentBirthdays();
                arrayList_teacher = birthday.getTeacherBirthdays();
                // Example: 0 staff and 3 students still takes the else branch, and an empty staff
                // list is bound. The students appear only after their tab is tapped.
                if(arrayList_teacher.size() == 0 && arrayList_student.size() == 0){
                    Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Staff rows are bound by default, but the tab highlight is not changed here.
                    arrayAdapter_teacher = new ArrayAdapter_Tacher(getActivity(), R.layout.list_item_teacher_birthday, arrayList_teacher);
                    lv_birthday_list.setAdapter(arrayAdapter_teacher);
                }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }
}
