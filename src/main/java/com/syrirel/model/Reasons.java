package com.syrirel.model;

/**
 * Pojo for a reason entry; its name is what a list or spinner shows.
 */
public class Reasons {
    /**
     * Reason id
     */
    String fld_rea_Id;

    /**
     * Reason name
     */
    String fld_rea_name;

    /**
     * Constructor for reasons
     * @param fld_rea_Id reason id
     * @param fld_rea_name reason name
     */
    public Reasons(String fld_rea_Id, String fld_rea_name) {
        this.fld_rea_Id = fld_rea_Id;
        this.fld_rea_name = fld_rea_name;
    }

    /**
     * Getter method for reason id
     * @return reason id
     */
    public String getFld_rea_Id() {
        return fld_rea_Id;
    }

    public String getFld_rea_name() {
        return fld_rea_name;
    }

    @Override
    public String toString() {
        // A null name shows as "null" in a list or spinner.
        return fld_rea_name;
    }
}
