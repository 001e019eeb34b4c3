/*
 * Carries a schedule entry's detail id, date, completion flag, completion dates and topic name
 * together with a schedule id and name in one flat object, with no list of details and no topic id
 * or description. Each field is a package-private String with a plain getter and setter, and stays
 * null until set, since no constructor is declared.
 */
package com.syrirel.model;

public class ScheduleObject {

    public String getFld_schedule_detail_id() {
        return fld_schedule_detail_id;
    }

    public void setFld_schedule_detail_id(String fld_schedule_detail_id) {
        this.fld_schedule_detail_id = fld_schedule_detail_id;
    }

    String fld_schedule_detail_id;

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
     * Stored as text, so a completion check must compare strings.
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

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    /**
     * Independent of fld_completed_date; the two can hold different values, and each setter
     * touches only its own field.
     */
    String completedDate;

    public String getFld_schedule_id() {
        return fld_schedule_id;
    }

    public void setFld_schedule_id(String fld_schedule_id) {
        this.fld_schedule_id = fld_schedule_id;
    }

    String fld_schedule_id;

    public String getFld_Name() {
        return fld_Name;
    }

    public void setFld_Name(String fld_Name) {
        this.fld_Name = fld_Name;
    }

    String fld_Name;
}
