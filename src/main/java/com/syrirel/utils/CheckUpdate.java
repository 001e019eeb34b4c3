/*
 * Checks with a server for this app's latest version when constructed, at most once per hour,
 * using a timestamp kept in the "checkUpdate" preferences. checkAppVersion sends the package name
 * asynchronously, and parseResponse splits the reply into "<version>#<flag>". displayUpdateDialog
 * then compares that version with the installed versionName. A match, a blank version or a "NOT
 * NOW" tap records the time through saveLastUpdateTime. A failure, a store launch or an ignored
 * reply records nothing, so the next construction checks again. A flag of "1" makes the prompt
 * strict: there is no dismiss button, and the given activity finishes once the store opens.
 */
package com.syrirel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CheckUpdate {

    Retrofit retrofit = new Retrofit.Builder().baseUrl("http://updates.example/mobileapp/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    Context context;
    Activity activity;

    public CheckUpdate(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        SharedPreferences preferences = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so the first run always passes the check below.
        // Example: if the time was saved at 10,000,000 ms, a check runs only once the clock
        // exceeds 13,600,000.
        long lastTimeChecked = preferences.getLong("lastUpdateTime", 0);

        // Check at most once per hour
        if ((lastTimeChecked + 3600000) < System.currentTimeMillis()) {
            checkAppVersion();
        }

    }


    private void checkAppVersion() {
        try {
            final String packageName = context.getApplicationContext().getPackageName();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("packageName", packageName);

            Call<String> call = apiService.checkAppVersion(params);
            // enqueue returns at once and the request runs in the background; Retrofit on Android
            // delivers these callbacks on the main thread, where the dialog is later built.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // body() is null for a non-success HTTP status, which parseResponse treats as
                    // nothing to do.
                    String responseText = response.body();
                    parseResponse(responseText);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(context, "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseResponse(String response) {
        if (response == null || response.trim().length() <= 0) {
            return;
        }

        // Expected format: "<version>#<strict flag>"
        String[] responseArray = response.trim().replaceAll("\"", "").split("#");
        // A reply with no '#' gives a single element and is ignored, and parts after the second
        // are dropped. Example: "\"2.4#1\"" loses its quotes, splits into ["2.4", "1"], and
        // becomes version 2.4, strict.
        if (responseArray.length < 2) {
            return;
        }

        final boolean strictToUpdate = responseArray[1].trim().equals("1") ? true : false;
        displayUpdateDialog(responseArray[0], strictToUpdate);
    }


    private void displayUpdateDialog(String newAppVersion, final boolean strictToUpdate) {
        try {
            final String appID = context.getApplicationContext().getPackageName();

            if (newAppVersion != null && newAppVersion.trim().length() > 0) {
                String currentVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                // This is plain string equality, not an ordering, so any differing installed
                // version, higher or lower, leads to the prompt.
                if (newAppVersion.trim().equals(currentVersionName.trim())) {
                    //The version we are running is the version currently in the app store.
                    //No need to update.
                    saveLastUpdateTime();
                    return; //Don't do anything
                } else {
                    //The version we are running isn't the version in the app store
                    //prompt the user with a dialog to update the app
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("App Update Available");
                    // Back presses and outside taps cannot close the dialog, so in strict mode YES
                    // is the only way out.
                    builder.setCancelable(false);
                    builder.setMessage("You are using " + currentVersionName + " version\n" + newAppVersion + " version is available\nDo you want to download it?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                //If available in google play store
                                try {
                                    // The market: scheme needs an app store handler; without one,
                                    // ActivityNotFoundException falls back to the web store page
                                    // for the same package id.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID)));
                                } catch (ActivityNotFoundException anfe) {
                                    /*open in browser*/
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
                                }

                                // Closes the caller's activity after sending the user to the
                                // store; no timestamp is saved, so a later construction prompts
                                // again.
                                if (strictToUpdate) {
                                    activity.finish();
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }
                    });

                    if (!strictToUpdate) {
                        builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Recording the time here is what suppresses this prompt for the
                                // next hour.
                                saveLastUpdateTime();
                            }
                        });
                    }

                    builder.show();
                }
            } else {
                saveLastUpdateTime();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Uses the same preference file and key that the constructor reads; commit() writes
     * synchronously before returning.
     */
    public void saveLastUpdateTime() {
        SharedPreferences preferences = context.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastUpdateTime", System.currentTimeMillis());
        editor.commit();
    }

}
