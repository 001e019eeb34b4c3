/*
 * Exam group with an id, a name and a main-exam value. toString returns the group name so list
 * adapters show it.
 */
package com.syrirel.model;

public class ExamGroup {

    /**
     * fld_main_exam is a String, so any comparison of its value is left to callers.
     */
    private String fld_group_id, fld_group_name, fld_main_exam;

    public String getFld_main_exam() {
        return fld_main_exam;
    }

    public String getFld_group_id() {
        return fld_group_id;
    }

    public String getFld_group_name() {
        return fld_group_name;
    }

    public ExamGroup(String fld_group_id, String fld_group_name, String fld_main_exam) {
        this.fld_group_id = fld_group_id;
        this.fld_group_name = fld_group_name;
        this.fld_main_exam = fld_main_exam;
    }

    @Override
    public String toString() {
        return fld_group_name;
    }
}
