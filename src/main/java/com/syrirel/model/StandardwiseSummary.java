/*
 * Holds one standard's id and name with its list of AttendanceSummary entries; with no setters or
 * constructor, the private fields can only be filled reflectively.
 */
package com.syrirel.model;

import java.util.ArrayList;

/**
 * <h1>StandardwiseSummary</h1>
 * Pojo class contains
 * standard wise attendance summary
 */
public class StandardwiseSummary {
    private String fld_std_id;

    public String getFld_std_id() {
        return fld_std_id;
    }

    private String fld_std_name;

    public String getFld_std_name() {
        return fld_std_name;
    }

    private ArrayList<AttendanceSummary> division;

    public ArrayList<AttendanceSummary> getDivision() {
        return division;
    }
}
