/*
 * Lets a logged-in user change their password. When the view is created, it reads the stored
 * identity from shared preferences and wires a submit handler. The handler validates the three
 * fields and, when online, posts the stored credentials together with the old and new passwords.
 * The server's string reply selects the toast shown. On "success", the user is sent to the login
 * screen and the current activity is finished.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_ChangePassword extends Fragment{
    View rootview;
    TextView tv_submit;
    EditText et_new_password, et_old_password, et_confirm_password;
    String userId, loginType, userName, password, status;
    Class_ConnectionDetector cd;
    String str_old_password, str_new_password, str_confirm_password;
    RetrofitAPI apiService;
    ProgressDialog dialog;

    /**
     * The API service is created when the fragment is constructed, before any view or activity is
     * available.
     */
    public Fragment_ChangePassword(){
        apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootview = inflater.inflate(R.layout.xml_change_password, container, false);
        init();
        return rootview;
    }

    public void init(){
        getActivity().setTitle("CHANGE PASSWORD");
        cd = new Class_ConnectionDetector(getActivity());
        // Every key defaults to an empty string, so missing login data is sent to the server as
        // empty values, not as nulls.
        SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = prefs.getString("userId", "");
        userName = prefs.getString("userName", "");
        password = prefs.getString("password", "");
        loginType = prefs.getString("loginType", "");
        password = password.trim();

        et_new_password = rootview.findViewById(R.id.et_new_password);
        et_old_password = rootview.findViewById(R.id.et_old_password);
        et_confirm_password = rootview.findViewById(R.id.et_confirm_password);
        tv_submit = rootview.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_old_password = et_old_password.getText().toString().trim();
                str_confirm_password = et_confirm_password.getText().toString().trim();
                str_new_password = et_new_password.getText().toString().trim();


                // Checks run in order and only the first failure is reported. Example: old "abc",
                // new "abcd", confirm "abcd" passes every check. Old "abc", new "abc", confirm
                // "abc" passes the match check but fails the must-differ check.
                if (str_old_password.length() == 0)
                    Toast.makeText(getActivity(), "Please Enter Old Password.!", Toast.LENGTH_SHORT).show();
                else if (str_new_password.length() == 0)
                    Toast.makeText(getActivity(), "Please Enter New Password.!", Toast.LENGTH_SHORT).show();
                else if (str_confirm_password.length() == 0)
                    Toast.makeText(getActivity(), "Please Enter Confirm Password", Toast.LENGTH_SHORT).show();
                else if (!str_new_password.equals(str_confirm_password)) {
                    Toast.makeText(getActivity(), "New Password and Confirm Password must be same", Toast.LENGTH_SHORT).show();
                }
                else if (str_old_password.equals(str_new_password)) {
                    Toast.makeText(getActivity(), "New Password and Old Password must be different", Toast.LENGTH_SHORT).show();
                }
                else {

                    // When there is no connection, nothing happens: no toast is shown and no
                    // request is made.
                    if (cd.isConnectingToInternet()) {
                        changePassword();
                    }
                }
            }
        });
    }

    public void changePassword(){
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();

        // The request carries the stored, trimmed password alongside the entered old password, so
        // the server receives both.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("oldPassword", str_old_password);
        map.put("newPassword", str_new_password);
        map.put("loginType", loginType);

        apiService.changePassword(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // response.body() is null for a non-2xx status. parseResponse then throws on
                // equals and shows the generic error toast.
                dialog.dismiss();
                parseResponse(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Matches the reply string exactly. A reply that matches none of the four cases shows nothing.
     */
    private void parseResponse(String response) {
        try {
            if (response.equals("old_pass_not_match")) {
                Toast.makeText(getActivity(), "Old Password is wrong.!", Toast.LENGTH_SHORT).show();
            }
            else if(response.equals("old_password_same_new_password")){
                Toast.makeText(getActivity(), "Old password and New password must be different.!", Toast.LENGTH_SHORT).show();
            }
            else if(response.equals("success")){
                Toast.makeText(getActivity(), "Password changed successfully.!", Toast.LENGTH_SHORT).show();
                // After a successful change, the login screen is opened and the hosting activity
                // is finished, so Back does not return to it.
                Intent i=new Intent(getActivity(),Act_Login.class);
                startActivity(i);
                getActivity().finish();
            }
            else if(response.equals("failure"))
            {
                Toast.makeText(getActivity(), "Unable to change password", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(getActivity(), "Error while changing password. Please Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }
}
