/*
 * Branch entry with an id and a code. toString returns the code, so list adapters show it. The
 * constructor leaves fld_org_id null.
 */
package com.syrirel.model;

public class Branch {

    String fld_org_id;
    String fld_branch_id;
    String fld_branch_code;

    public Branch(String fld_branch_id, String fld_branch_code) {
        this.fld_branch_id = fld_branch_id;
        this.fld_branch_code = fld_branch_code;
    }

    /**
     * Returns null for objects made through the constructor, which never sets this field.
     */
    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    @Override
    public String toString() {
        return fld_branch_code;
    }
}
