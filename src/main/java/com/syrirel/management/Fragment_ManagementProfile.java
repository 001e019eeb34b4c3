/*
 * Shows the logged-in staff member's profile. init first fills the name, mobile number, email,
 * address and designation from values saved in shared preferences. When a connection is reported,
 * it then requests the profile from the server using the saved staff id, credentials and login
 * type. A response with a body overwrites the same text views and, if it has a photo path, loads
 * that image with Picasso while a progress bar is visible. The default icon is shown before the
 * request, and again when the path is blank or the image fails to load.
 */
package com.syrirel.management;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

//display staff detail for Eureka :
public class Fragment_ManagementProfile extends Fragment {

    Class_ConnectionDetector cd;
    TextView tvName, tvMobileNo,tvEmail, tvAddress, tvDesignation;

    /**
     * These default to empty strings, and init also reads them with empty defaults, so the request
     * map never holds null values.
     */
    String userName = "", password = "", loginType = "", staffId = "";
    ImageView img_profile;
    ProgressBar progressView;
    private View rootView;

    Gson gson = new GsonBuilder() .setLenient() .create();

    HttpLoggingInterceptor interceptor  = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);  /***Request Timeout*/

    OkHttpClient client = new okhttp3.OkHttpClient .Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor).build();

    Retrofit retrofit=new Retrofit .Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson))
            .build();                          /**define retrofit object*/


    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_management_profile, container, false);
        // cd must exist before init, which uses it to decide whether to fetch.
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootView;
    }

    private void init(){
        // The whole setup is wrapped so that any exception is only printed, which can leave the
        // screen partly filled.
        try {
            //set title on activity
            getActivity().setTitle("PROFILE");
            SharedPreferences settings = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
            String staffNameStr = settings.getString("staffName","");
            String moibleNoStr = settings.getString("mobileNo","");
            String emailStr = settings.getString("email","");
            String designationStr = settings.getString("designation","");
            String addressStr = settings.getString("address","");
            settings.getString("joining_year","");
            password = settings.getString("password","");
            userName = settings.getString("userName","");
            loginType = settings.getString("loginType","");
            staffId = settings.getString("staffId","");

            tvName = rootView.findViewById(R.id.tvName);
            tvMobileNo = rootView.findViewById(R.id.tvMobileNo);
            tvEmail = rootView.findViewById(R.id.tvEmail);
            tvAddress = rootView.findViewById(R.id.tvAddress);
            tvDesignation = rootView.findViewById(R.id.tvDesignation);

            tvName.setText(staffNameStr);
            tvMobileNo.setText(moibleNoStr);
            tvEmail.setText(emailStr);
            tvAddress.setText(addressStr);
            tvDesignation.setText(designationStr);

            img_profile = rootView.findViewById(R.id.img_profile);
            progressView = rootView.findViewById(R.id.progressView);
            // The default icon stays until a server photo replaces it.
            img_profile.setImageResource(R.mipmap.studenticon);

            if (cd.isConnectingToInternet()) {
                fetchUserProfile();       //fetch staff profile from server
            } else {
                Toast.makeText(getActivity(), "Please check your Internet Connection.!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the staff id, user name, password and login type, and keeps a non-cancelable dialog up
     * until a callback dismisses it.
     */
    private void fetchUserProfile() {
        final ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        final HashMap<String, String> userParams = new HashMap<>();
        userParams.put("staffId",    staffId);
        userParams.put("userName",   userName);
        userParams.put("password",   password);
        userParams.put("loginType",   loginType);

        Call<User> call = apiService.fetchUserProfile(userParams);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Dismissed before the activity check, so the dialog never stays open after the
                // screen is left.
                dialog.dismiss();
                if (getActivity() == null) return;   // the screen was left meanwhile
                // A null body (an error status or an empty reply) only shows a toast, and the
                // values from preferences stay on screen.
                if(response.body() != null) {
                    User user=response.body();
                    tvName.setText(user.getFld_staff_name());
                    tvMobileNo.setText(user.getFld_mobile_no());
                    tvEmail.setText(user.getFld_email());
                    tvAddress.setText(user.getFld_address());
                    tvDesignation.setText(user.getFld_designation_Name());

                    String imgUrl = user.getFld_Sign_photo();   //Photo_URL
                    // A blank path returns before Picasso is called, so the progress bar is never
                    // shown.
                    if (imgUrl == null || imgUrl.trim().length() == 0) {
                        img_profile.setImageResource(R.mipmap.studenticon);
                        return;
                    }

                    try{
                        // The path is appended directly to the base URL with no separator added,
                        // so the path must already fit that base.
                        String IMG_URL = Class_Global.IMAGE_URL + imgUrl;  //IMAGE_URL
                        // The progress bar stays visible until one of the Picasso callbacks hides
                        // it.
                        progressView.setVisibility(View.VISIBLE);
                        img_profile.setVisibility(View.VISIBLE);

                        // fit() scales the image to the bounds of img_profile.
                        Picasso.with(getActivity()).load(IMG_URL).fit().into(img_profile, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressView.setVisibility(View.GONE);
                                // A failed load falls back to the same default icon used for a
                                // blank path.
                                img_profile.setImageResource(R.mipmap.studenticon);
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                dialog.dismiss();
                // Skips the toast when the fragment is no longer attached.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
