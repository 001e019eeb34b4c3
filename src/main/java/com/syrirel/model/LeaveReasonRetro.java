/*
 * Gson maps the JSON key leaveResone onto this list of LeaveReason. The list stays null when that
 * key is absent.
 */
package com.syrirel.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LeaveReasonRetro {


    @SerializedName("leaveResone")
    ArrayList<LeaveReason> leaveResone;

    public ArrayList<LeaveReason> getLeaveResone() {
        return leaveResone;
    }
}
