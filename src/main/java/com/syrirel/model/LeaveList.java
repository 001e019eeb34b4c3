/*
 * A leave entry: organisation name, from and to dates, reason name, leave type, branch code,
 * number of days and status. It also has a staff leave id, a staff name and a designation, which
 * the constructor never sets and which stay null for objects it builds. Status is the only field
 * that has a setter.
 */
package com.syrirel.model;

public class LeaveList {
    private String fld_organaisation_name, fld_from_date, fld_leave_type, fld_branch_code, fld_rea_name;
    private String fld_to_date,noofdays,fld_status;

    /**
     * Declared before its field, which Java allows. It returns null for constructed objects.
     */
    public String getFld_staff_leave_Id() {
        return fld_staff_leave_Id;
    }

    private String fld_staff_leave_Id;
    private String fld_Name;
    private  String fld_desination_Name;

    public String getFld_Name() {
        return fld_Name;
    }

    public String getFld_desination_Name() {
        return fld_desination_Name;
    }
    /**
     * The parameter order is organisation, from, to, reason, type, branch, days, status. This
     * differs from the field declaration order, and because all eight are strings a swapped
     * argument still compiles.
     */
    public LeaveList(String fld_organaisation_name, String fld_from_date, String fld_to_date, String fld_rea_name,
                     String fld_leave_type, String fld_branch_code, String noofdays, String fld_status) {
        this.fld_from_date = fld_from_date;
        this.fld_to_date = fld_to_date;
        this.fld_rea_name = fld_rea_name;
        this.fld_leave_type = fld_leave_type;
        this.fld_organaisation_name = fld_organaisation_name;
        this.fld_branch_code = fld_branch_code;
        this.noofdays = noofdays;
        this.fld_status = fld_status;
    }

    /**
     * Changes only the status and leaves every other value as it was built.
     */
    public void setFld_status(String fld_status) {
        this.fld_status = fld_status;
    }

    /**
     * A String. Nothing checks it against the from and to dates.
     */
    public String getNoofdays() {
        return noofdays;
    }

    public String getFld_from_date() {
        return fld_from_date;
    }

    public String getFld_to_date() {
        return fld_to_date;
    }

    public String getFld_rea_name() {
        return fld_rea_name;
    }

    public String getFld_leave_type() {
        return fld_leave_type;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }
    public String getFld_status() {
        return fld_status;
    }

}
