/*
 * Links a class teacher id to a standard and a division, each given by id and name. The
 * package-private fields have no setters.
 */
package com.syrirel.model;

public class ClassTeacherDivision {

    String fld_class_teacher_id, fld_std_Id, fld_div_id, fld_std_name, fld_division;

    public String getFld_std_Id() {
        return fld_std_Id;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }

    public String getFld_division() {
        return fld_division;
    }

    public String getFld_class_teacher_id() {
        return fld_class_teacher_id;
    }
}
