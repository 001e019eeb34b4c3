/*
 * Holds one entry of a schedule plan as strings: its detail id, topic id, planned date, completion
 * flag, completion date, topic name and description. Each field has a plain getter and setter, has
 * no default value and stays null until set, as the class declares no constructor.
 */
package com.syrirel.model;

public class ScheduleDetails {
    public String getFld_schedule_detail_id() {
        return fld_schedule_detail_id;
    }

    public void setFld_schedule_detail_id(String fld_schedule_detail_id) {
        this.fld_schedule_detail_id = fld_schedule_detail_id;
    }

    String fld_schedule_detail_id;

    public String getFld_topic_id() {
        return fld_topic_id;
    }

    public void setFld_topic_id(String fld_topic_id) {
        this.fld_topic_id = fld_topic_id;
    }

    String fld_topic_id;

    public String getFld_schedule_date() {
        return fld_schedule_date;
    }

    public void setFld_schedule_date(String fld_schedule_date) {
        this.fld_schedule_date = fld_schedule_date;
    }

    String fld_schedule_date;

    public String getFld_iscompleted() {
        return fld_iscompleted;
    }

    public void setFld_iscompleted(String fld_iscompleted) {
        this.fld_iscompleted = fld_iscompleted;
    }

    /**
     * The completion flag is kept as a String, not a boolean, so callers must compare its text
     * rather than test it as true or false.
     */
    String fld_iscompleted;

    public String getFld_completed_date() {
        return fld_completed_date;
    }

    public void setFld_completed_date(String fld_completed_date) {
        this.fld_completed_date = fld_completed_date;
    }

    String fld_completed_date;

    public String getFld_topic_name() {
        return fld_topic_name;
    }

    public void setFld_topic_name(String fld_topic_name) {
        this.fld_topic_name = fld_topic_name;
    }

    String fld_topic_name;

    public String getFld_topic_desc() {
        return fld_topic_desc;
    }

    public void setFld_topic_desc(String fld_topic_desc) {
        this.fld_topic_desc = fld_topic_desc;
    }

    String fld_topic_desc;

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    /**
     * Separate from fld_completed_date; setting either one leaves the other unchanged.
     */
    String completedDate;
}
