package com.syrirel.model;

/**
 * <h1>Student</h1>
 * Pojo class contains
 * students information
 */
public class Student {
    //Variable for getting admission id
    String fld_Adm_Id;
    /**
     * Fields are package-private and are filled by deserialization or by the constructor.
     */
    public String getFld_Adm_Id() {
        return fld_Adm_Id;
    }

    //Variable for getting student id
    String fld_Stud_Id;
    public String getFld_Stud_Id() {
        return fld_Stud_Id;
    }

    //Variable for getting student name
    String fld_Name;
    public String getFld_Name() {
        return fld_Name;
    }

    /**
     * All three values are stored as given; none is checked for null.
     */
    public Student(String fld_Adm_Id, String fld_Stud_Id, String fld_Name) {
        this.fld_Adm_Id = fld_Adm_Id;
        this.fld_Stud_Id = fld_Stud_Id;
        this.fld_Name = fld_Name;
    }

    @Override
    public String toString() {
        // Spinners show the student name, so a null name shows as "null".
        return fld_Name;
    }
}
