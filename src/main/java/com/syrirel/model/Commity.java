/*
 * Committee record with a name, an organisation name and a branch code. It also holds four string
 * arrays for member type, name, designation and image. The no-argument constructor and the setters
 * let a caller build it field by field.
 */
package com.syrirel.model;

public class Commity {
    String  fld_commity_name;
    /**
     * Nothing here checks that the four arrays have the same length. A caller that reads them with
     * one shared index must check lengths first to avoid ArrayIndexOutOfBoundsException.
     */
    String[] fld_type;
    String[] fld_member_name;
    String[] fld_designation;
    String[] fld_img;
    String fld_organaisation_name;
    String fld_branch_code;

    /**
     * Every field stays null until its setter is called.
     */
    public Commity() {

    }


    public String getFld_commity_name() {
        return fld_commity_name;
    }

    public void setFld_commity_name(String fld_commity_name) {
        this.fld_commity_name = fld_commity_name;
    }

    public  String[] getFld_type() {
        return fld_type;
    }

    /**
     * Array setters and getters share the same array object. Editing an element through either
     * side changes what this object holds.
     */
    public void setFld_type( String[] fld_type) {
        this.fld_type = fld_type;
    }

    public  String[] getFld_member_name() {
        return fld_member_name;
    }

    public void setFld_member_name( String[] fld_member_name) {
        this.fld_member_name = fld_member_name;
    }

    public  String[] getFld_designation() {
        return fld_designation;
    }

    public void setFld_designation( String[] fld_designation) {
        this.fld_designation = fld_designation;
    }

    public  String[] getFld_img() {
        return fld_img;
    }

    public void setFld_img( String[] fld_img) {
        this.fld_img = fld_img;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public void setFld_organaisation_name(String fld_organaisation_name) {
        this.fld_organaisation_name = fld_organaisation_name;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    public void setFld_branch_code(String fld_branch_code) {
        this.fld_branch_code = fld_branch_code;
    }
}
