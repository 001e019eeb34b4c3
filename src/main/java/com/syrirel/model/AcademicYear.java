/*
 * Academic year entry with an id and a label. toString returns the label, so a list or spinner
 * adapter shows the year text. isCurrentYear reads a flag that the constructor never sets.
 */
package com.syrirel.model;

public class AcademicYear {

    String fld_Acyear_Id;
    String fld_academic_year;
    String fld_current_year;

    public AcademicYear(String fld_Acyear_Id, String fld_academic_year) {
        this.fld_Acyear_Id = fld_Acyear_Id;
        this.fld_academic_year = fld_academic_year;
    }

    public String getFld_academic_year() {
        return fld_academic_year;
    }

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    /**
     * True only when the flag equals "yes" in any letter case, so null or any other value gives
     * false. Objects built with the constructor report false unless the field is set some other
     * way.
     */
    public boolean isCurrentYear() {
        return fld_current_year != null && fld_current_year.equalsIgnoreCase("yes");
    }

    @Override
    public String toString() {
        return fld_academic_year;
    }
}
