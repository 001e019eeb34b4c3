package com.syrirel.model;

import java.util.ArrayList;

/**
 * <h1>Organisation</h1>
 * Pojo class contains
 * organisation information
 */
public class Organisation {
    //Variable for getting organisation id
    String fld_id;

    public String getFld_id() {
        return fld_id;
    }

    //Variable for getting organisation name
    String fld_organaisation_name;

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    //Variable for getting branch information
    ArrayList<Branch> branch;

    /**
     * Branch information for every organisation
     * @return branches of the organisation
     */
    public ArrayList<Branch> getBranch() {
        // The list that was passed in is returned, not a copy, so changes made through it reach
        // this object.
        return branch;
    }

    /**
     * The branch list is stored by reference and may be null.
     */
    public Organisation(String fld_id, String fld_organaisation_name, ArrayList<Branch> branch) {
        this.fld_id = fld_id;
        this.fld_organaisation_name = fld_organaisation_name;
        this.branch = branch;
    }

    @Override
    public String toString() {
        // Spinners and adapters show the organisation name, so a null name shows as "null".
        return fld_organaisation_name;
    }
}
