/*
 * Holds app-wide settings and shared state as static fields: the preferences file name, server
 * URLs, splash duration, an email pattern, the app bar reference and the current report level. It
 * also offers one rounding helper that scales the value, rounds it to a whole number and scales it
 * back.
 */
package com.syrirel;

import android.support.design.widget.AppBarLayout;

public class Class_Global {
    public static boolean CAN_MOVE_FORWARD = false;
    public static String PREFERENCES = "SyriRel";
    public static String BASE_URL = "http://teacher-portal.example/app/admin/index.php/mobile/Mobile_app_teacher/";
    public static String IMAGE_URL = "http://teacher-portal.example/app/admin/upload/";
    public static int SPLASH_SCREEN_TIME = 2000;
    public static AppBarLayout ll_appbar;
    public static String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public enum REPORT_TYPE{ORG,STD,DIV,STUDENT};
    public static REPORT_TYPE REPORT_FOR = REPORT_TYPE.ORG;

    /**
     * Rounds half up at the given number of decimals, for example round(1.2345, 1) gives 12.345,
     * which rounds to 12 and then 1.2; a negative place count throws IllegalArgumentException.
     */
    public static double round(double value, int decimalPlace) {
        //It will round the double value upto provided decimal places.
        if (decimalPlace < 0)
            throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, decimalPlace);
        value = value * factor;
        long roundedValue = Math.round(value);
        return (double) roundedValue / factor;
    }
}
