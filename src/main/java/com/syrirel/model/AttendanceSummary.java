/*
 * One summary row for a division: its id and name, the standard name, and the total and present
 * student counts.
 */
package com.syrirel.model;

public class AttendanceSummary {

    private String fld_div_id;
    private String fld_division;
    /**
     * The counts are kept as strings, so the report fragment passes them straight to setText
     * without converting them.
     */
    private String totalStudents;
    private String totalPresentStudents;
    private String fld_std_name;




    public String getFld_division() {
        return fld_division;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getTotalStudents() {
        return totalStudents;
    }

    public String getTotalPresentStudents() {
        return totalPresentStudents;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }
}
