/*
 * Holiday with a description and a date string. toString returns the description.
 */
package com.syrirel.model;

public class Holiday {

    private String fld_holy_desc;
    private String fld_hdate;

    public String getFld_hdate() {
        return fld_hdate;
    }

    public String getFld_holy_desc() {
        return fld_holy_desc;
    }
    @Override
    public String toString() {
        return fld_holy_desc;
    }
}
