package com.syrirel.teacher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.management.Act_HomeManagement;

/**
 * * Splash Activity
 */
public class Act_Splash extends AppCompatActivity {

    /**
     * Kept in a field so onDestroy can remove the pending navigation.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_splash);
        SharedPreferences preferences = getSharedPreferences(Class_Global.PREFERENCES, MODE_PRIVATE);

        // Missing values default to empty or false, which sends the user to the login screen.
        final String loginUserId = preferences.getString("userId", "").trim();
        final boolean isLogin = preferences.getBoolean("isLogin", false);
        final String loginType = preferences.getString("loginType", "");

        // The delay is Class_Global.SPLASH_SCREEN_TIME in milliseconds. Each branch finishes the
        // splash so Back does not return to it.
        handler.postDelayed(new Runnable() {

			/*
             * Showing splash screen with a timer. This will be useful when you
			 * want to show case your app logo / company
			 */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity

                if (isLogin && !loginUserId.equals("")) {

                    // Any stored loginType other than "management", including an empty one, opens
                    // Act_Home.
                    if (loginType.equals("management")) {
                        Intent i = new Intent(Act_Splash.this, Act_HomeManagement.class);
                        startActivity(i);
                        finish();
                    } else {

                        Intent i = new Intent(Act_Splash.this, Act_Home.class);
                        startActivity(i);
                        finish();
                    }
                } else {

                    Intent intent = new Intent(Act_Splash.this, Act_Login.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, Class_Global.SPLASH_SCREEN_TIME);

    }

    @Override
    protected void onDestroy() {
        // A splash left (Back) or destroyed before its time opens no screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
