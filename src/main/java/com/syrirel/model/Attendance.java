/*
 * One person's monthly attendance: staff id, name, month name and number, total days, absent and
 * present counts, and the list of daily records. Every count is a String, so callers must parse it
 * before doing arithmetic. There is no constructor or setter, so the private fields only get
 * values through reflection.
 */
package com.syrirel.model;

import java.util.ArrayList;

public class Attendance {

    private String fld_staff_id;
    private String fld_Name;
    private String totalMonthDays;
    private String monthNo;
    /**
     * One AttendanceDetails per daily entry. It is null when the source had no such data.
     */
    private ArrayList<AttendanceDetails> dailyAttendance;
    private String totalAbsentDay;
    private String totalPresentDay;
    private String month;



    public String getFld_Name() {
        return fld_Name;
    }

    public String getFld_staff_id() {
        return fld_staff_id;
    }

    public String getTotalMonthDays() {
        return totalMonthDays;
    }

    public String getTotalAbsentDay() {
        return totalAbsentDay;
    }

    public String getTotalPresentDay() {
        return totalPresentDay;
    }

    public String getMonth() {
        return month;
    }

    public String getMonthNo() {
        return monthNo;
    }

    public ArrayList<AttendanceDetails> getDailyAttendance() {
        return dailyAttendance;
    }
}
