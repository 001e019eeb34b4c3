/*
 * Shows the logged-in teacher's profile. init first fills the text views from values cached in
 * shared preferences. If a connection is available, it then posts the stored credentials to fetch
 * the profile from the server. A successful response overwrites the fields and views and loads the
 * profile photo with Picasso. Only after that does the code request the organisation and branch
 * names, and parseResponse writes them to their two views. init must find every view before the
 * asynchronous callbacks run, because the callbacks write to those view fields.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.OrganisationAndBranchNames;
import com.syrirel.model.User;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_TeacherProfile extends Fragment {

    private View rootView;
    CardView card_time_table, card_messages, card_events, card_holidays, card_result, card_attendance;
    String teacherName="", teacherMobile="", teacherEmail="", teacherdob="", imageName = "";
    String teacherDepartment="", teacherDesignation="", teacherJoining_date="", teacherAddress="", teacherId="", password="", userName = "";
    TextView tv_teachert_name, tv_mobileno, tv_email, tv_teacher_joining_date,
            tv_teacher_dob, tv_teacher_address, tv_teacher_designation, tv_teacher_department;
    Class_ConnectionDetector cd;
    TextView tv_teacher_organization, tv_teacher_branch;
    String organisationStatus = "", branchStatus = "";
    String organisationId = "", branchId = "", loginType = "", staffId = "";
    ProgressBar progressView;
    ImageView img_profile;

    Gson gson = new GsonBuilder().setLenient().create();

    // requests carry the user's password, so nothing is logged
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * With 5-minute connect and read timeouts, a stalled request can keep the non-cancelable
     * progress dialog on screen for up to that long before onFailure dismisses it.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * The converter uses the lenient Gson instance, so response bodies that are not strictly valid
     * JSON can still be parsed into the model classes.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.xml_teacher_profile, container, false);
        // The connection detector must exist before init runs, because init checks connectivity
        // before fetching.
        cd = new Class_ConnectionDetector(getActivity());

        init();
        return rootView;

    }

    private void init() {
        // Any exception in setup, such as a null view from a missing id, is printed, and the rest
        // of init is skipped, including the network fetch.
        try {
            getActivity().setTitle("TEACHER PROFILE");
            SharedPreferences sharedprefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES,
                    Context.MODE_PRIVATE);
            // The "userId" preference is stored as teacherId and is later sent as the userId of
            // the organisation request. The profile request uses staffId instead.
            teacherId = sharedprefs.getString("userId", "");
            organisationStatus = sharedprefs.getString("organisationStatus", "");
            branchStatus = sharedprefs.getString("branchStatus", "");
            password = sharedprefs.getString("password", "");
            userName = sharedprefs.getString("userName", "");
            teacherName = sharedprefs.getString("staffName", "");
            teacherMobile = sharedprefs.getString("mobileNo", "");
            teacherEmail = sharedprefs.getString("email", "");
            teacherdob = sharedprefs.getString("dob", "");
            teacherDepartment = sharedprefs.getString("department", "");
            teacherJoining_date = sharedprefs.getString("joining_date", "");
            teacherDesignation = sharedprefs.getString("designation", "");
            teacherAddress = sharedprefs.getString("address", "");
            loginType = sharedprefs.getString("loginType", "");
            staffId = sharedprefs.getString("staffId", "");

            tv_teachert_name = rootView.findViewById(R.id.tv_teachert_name);
            // Cached values appear immediately, so the screen has content without a network.
            // fetchUserProfile later replaces them with the server's values.
            tv_teachert_name.setText(teacherName);

            tv_mobileno = rootView.findViewById(R.id.tv_mobileno);
            tv_mobileno.setText(teacherMobile);

            tv_email = rootView.findViewById(R.id.tv_email);
            tv_email.setText(teacherEmail);

            tv_teacher_dob = rootView.findViewById(R.id.tv_teacher_dob);
            tv_teacher_dob.setText(teacherdob);

            tv_teacher_address = rootView.findViewById(R.id.tv_teacher_address);
            tv_teacher_address.setText(teacherAddress);

            tv_teacher_designation = rootView.findViewById(R.id.tv_teacher_designation);
            tv_teacher_designation.setText(teacherDesignation);

            tv_teacher_department = rootView.findViewById(R.id.tv_teacher_department);
            tv_teacher_department.setText(teacherDepartment);

            tv_teacher_joining_date = rootView.findViewById(R.id.tv_teacher_joining_date);
            tv_teacher_joining_date.setText(teacherJoining_date);

            tv_teacher_organization = rootView.findViewById(R.id.tv_teacher_organization);

            tv_teacher_branch = rootView.findViewById(R.id.tv_teacher_branch);

            img_profile = rootView.findViewById(R.id.img_profile);
            progressView = rootView.findViewById(R.id.progressView);

            // The placeholder icon stays when the server returns no photo name or the photo fails
            // to load.
            img_profile.setImageResource(R.mipmap.studenticon);

            // Offline, only cached values appear, and the organisation and branch views keep
            // whatever text the layout gives them.
            if (cd.isConnectingToInternet()) {
                fetchUserProfile();
            } else {
                Toast.makeText(getActivity(), "Please check your Internet Connection.!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchUserProfile() {
        // The dialog cannot be cancelled, so it stays until onResponse or onFailure dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("staffId", staffId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("loginType", loginType);

        Call<User> call = apiService.fetchUserProfile(map);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();
                // If the fragment was detached while the request was in flight, the callback
                // returns before touching views or showing a Toast.
                if (getActivity() == null) return;
                // Retrofit gives a null body for non-2xx responses, so a server error lands here,
                // shows a Toast, and skips the organisation request.
                if (response.body() != null) {
                    User user = response.body();

                    teacherName = user.getFld_staff_name();
                    teacherMobile = user.getFld_mobile_no();
                    teacherEmail = user.getFld_email();
                    teacherdob = user.getFld_Date_Of_Birth();
                    teacherDepartment = user.getFld_deparment();
                    teacherJoining_date = user.getFld_joining_date();
                    teacherDesignation = user.getFld_designation_Name();
                    teacherAddress = user.getFld_address();
                    imageName = user.getFld_Sign_photo();

                    // A null or blank photo name keeps the placeholder. Otherwise the name is
                    // appended directly to IMAGE_URL with no separator added; for example, a base
                    // of "x/" and a name of "a.jpg" gives "x/a.jpg".
                    if (imageName != null && imageName.trim().length() != 0) {
                        try {
                            final String IMAGE_URL = Class_Global.IMAGE_URL + imageName;

                            // The spinner is shown for the load, and both Picasso callbacks hide
                            // it. onError also puts the placeholder back, because a failed load
                            // would otherwise leave the view without that image.
                            progressView.setVisibility(View.VISIBLE);
                            img_profile.setVisibility(View.VISIBLE);

                            Picasso.with(getActivity())
                                    .load(IMAGE_URL)
                                    .fit()
                                    .into(img_profile, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressView.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {
                                            progressView.setVisibility(View.GONE);
                                            img_profile.setImageResource(R.mipmap.studenticon);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        img_profile.setImageResource(R.mipmap.studenticon);
                    }

                    tv_teachert_name.setText(teacherName);
                    tv_mobileno.setText(teacherMobile);
                    tv_email.setText(teacherEmail);
                    tv_teacher_dob.setText(teacherdob);
                    tv_teacher_address.setText(teacherAddress);
                    tv_teacher_designation.setText(teacherDesignation);
                    tv_teacher_department.setText(teacherDepartment);
                    tv_teacher_joining_date.setText(teacherJoining_date);

                    // The organisation request starts only after a successful profile response.
                    // The first dialog has already been dismissed, so the two dialogs never show
                    // at once.
                    getOrganisation();
                }else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getOrganisation() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", teacherId);
        map.put("userName", userName);
        map.put("password", password);


        Call<OrganisationAndBranchNames> call = apiService.getOrganisation(map);
        call.enqueue(new Callback<OrganisationAndBranchNames>() {
            @Override
            public void onResponse(Call<OrganisationAndBranchNames> call, Response<OrganisationAndBranchNames> response) {
                // A null body, such as from an error response, is passed on unchanged;
                // parseResponse then clears both names.
                progressDialog.dismiss();
                OrganisationAndBranchNames organisationAndBranchNames = response.body();
                parseResponse(organisationAndBranchNames);
            }

            @Override
            public void onFailure(Call<OrganisationAndBranchNames> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void parseResponse(OrganisationAndBranchNames organisationAndBranchNames) {
        String organizationName = "";
        String branchName = "";

        // Without a response object, both views are set to empty strings rather than keeping older
        // text.
        if (organisationAndBranchNames != null) {
            organizationName = organisationAndBranchNames.getOrgName();
            branchName = organisationAndBranchNames.getBranchName();
        }
        tv_teacher_organization.setText(organizationName);
        tv_teacher_branch.setText(branchName);
    }
}
