/*
 * Leave reason with an id and a name. toString returns the name, so a spinner shows the reason
 * text.
 */
package com.syrirel.model;

public class LeaveReason {

    String fld_rea_Id;
    String fld_rea_name;

    public LeaveReason(String fld_rea_Id, String fld_rea_name) {
        this.fld_rea_Id = fld_rea_Id;
        this.fld_rea_name = fld_rea_name;
    }

    public String getFld_rea_name() {
        return fld_rea_name;
    }

    public String getFld_rea_Id() {
        return fld_rea_Id;
    }

    @Override
    public String toString() {
        return fld_rea_name;
    }
}
