package com.syrirel.model;

import java.util.ArrayList;

/**
 * <h1>PassingMarksDetails</h1>
 * Pojo class contains
 * marks information and
 * students information
 */
public class PassingMarksDetails {
    //Variable for getting marks information
    private String marksType;

    //Variable for getting students information
    private ArrayList<StudentAddMarks> studentsList;

    /**
     * Return students information
     * @return students list
     */
    public ArrayList<StudentAddMarks> getStudentsList() {
        // May be null when the source has no student list.
        return studentsList;
    }

    /**
     * Return marks type, or "Marks" when it is not set
     * @return marks information
     */
    public String getMarksType() {
        // A null marks type falls back to "Marks", but an empty string is returned as it is.
        return marksType != null ? marksType : "Marks";
    }
}
