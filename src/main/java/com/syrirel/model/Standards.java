package com.syrirel.model;

import java.util.ArrayList;

/**
 * <h1>Standards</h1>
 * Pojo class contains
 * divisions
 */
public class Standards {
    //Variable for standard id
    String fld_std_id;

    /**
     * Pojo for a standard and its divisions.
     */
    public String getFld_std_id() {
        return fld_std_id;
    }

    //Variable for standard name
    String fld_std_name;

    public String getFld_std_name() {
        return fld_std_name;
    }

    //Variable for getting divisions for every standard
    ArrayList<Division> division;

    /**
     * Getter method for all divisions
     * @return divisions for every standards
     */
    public ArrayList<Division> getDivision() {
        // The division list is returned by reference and may be null.
        return division;
    }

    /**
     * The division list is stored by reference, not copied.
     */
    public Standards(String fld_std_id, String fld_std_name, ArrayList<Division> division) {
        this.fld_std_id = fld_std_id;
        this.fld_std_name = fld_std_name;
        this.division = division;
    }

    @Override
    public String toString() {
        // Spinners show the standard name, so a null name shows as "null".
        return fld_std_name;
    }
}
