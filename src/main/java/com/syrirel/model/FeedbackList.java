/*
 * One feedback message with its text, the sender's name, a staff name and the send date. All of
 * these are unparsed strings.
 */
package com.syrirel.model;

public class FeedbackList {

    private String fld_feedback;
    private String fld_send_by_name;
    private String staffName;
    private String fld_send_date;

    public String getStaffName() {
        return staffName;
    }

    public String getFld_feedback() {
        return fld_feedback;
    }

    public String getFld_send_by_name() {
        return fld_send_by_name;
    }

    public String getFld_send_date() {
        return fld_send_date;
    }
}
