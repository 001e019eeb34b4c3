/*
 * Holds one schedule record: its id, subject id, date, name and details as strings, plus a list of
 * ScheduleDetails entries, each exposed through a plain getter and setter pair. Every field is
 * package-private and starts null, since there is no explicit constructor.
 */
package com.syrirel.model;

import java.util.ArrayList;

public class Schedule {

    public String getFld_schedule_id() {
        return fld_schedule_id;
    }

    public void setFld_schedule_id(String fld_schedule_id) {
        this.fld_schedule_id = fld_schedule_id;
    }

    String fld_schedule_id;

    public String getFld_sub_id() {
        return fld_sub_id;
    }

    public void setFld_sub_id(String fld_sub_id) {
        this.fld_sub_id = fld_sub_id;
    }

    String fld_sub_id;

    public String getFld_date() {
        return fld_date;
    }

    public void setFld_date(String fld_date) {
        this.fld_date = fld_date;
    }

    String fld_date;

    public String getFld_Name() {
        return fld_Name;
    }

    public void setFld_Name(String fld_Name) {
        this.fld_Name = fld_Name;
    }

    String fld_Name;

    public String getFld_details() {
        return fld_details;
    }

    public void setFld_details(String fld_details) {
        this.fld_details = fld_details;
    }

    String fld_details;

    public ArrayList<ScheduleDetails> getDetailPlan() {
        return detailPlan;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getDetailPlan.
     */
    public void setDetailPlan(ArrayList<ScheduleDetails> detailPlan) {
        this.detailPlan = detailPlan;
    }

    ArrayList<ScheduleDetails> detailPlan;
}
