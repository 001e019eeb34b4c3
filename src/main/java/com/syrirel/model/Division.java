/*
 * Division with an id and a name. toString returns the name, so a spinner shows the name while the
 * id stays available through its getter.
 */
package com.syrirel.model;

public class Division {

    String fld_div_id;
    String fld_division;

    public Division(String fld_div_id, String fld_division) {
        this.fld_div_id = fld_div_id;
        this.fld_division = fld_division;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getFld_division() {
        return fld_division;
    }

    @Override
    public String toString() {
        return fld_division;
    }
}
