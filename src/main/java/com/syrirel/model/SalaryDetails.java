package com.syrirel.model;

/**
 * <h1>SalaryDetails</h1>
 * Pojo class contains
 * salary information
 */
public class SalaryDetails {
    //Variable for salary Id
    private String fld_salary_id;

    /**
     * Every amount and count here is a string filled by deserialization; nothing in this class
     * adds them up or checks them against each other.
     */
    public String getFld_salary_id() {
        return fld_salary_id;
    }

    //Variable for salary date
    private String fld_salary_date;

    public String getFld_salary_date() {
        return fld_salary_date;
    }

    //Variable for staff id
    private String fld_staff_id;

    public String getFld_staff_id() {
        return fld_staff_id;
    }

    //Variable for month
    private String fld_month;

    public String getFld_month() {
        return fld_month;
    }

    //Variable for year
    private String fld_year;

    public String getFld_year() {
        return fld_year;
    }

    //Variable for total days
    private String fld_total_days;

    public String getFld_total_days() {
        return fld_total_days;
    }

    //Variable for present days
    private String fld_present_days;

    public String getFld_present_days() {
        return fld_present_days;
    }

    //Variable for absent days
    private String fld_absent_days;

    public String getFld_absent_days() {
        return fld_absent_days;
    }

    //Variable for leaves
    private String fld_leaves;

    public String getFld_leaves() {
        return fld_leaves;
    }

    //Variable for basic amount
    private String fld_basic_amt;

    public String getFld_basic_amt() {
        return fld_basic_amt;
    }

    //Variable for HRA
    private String fld_hra;

    public String getFld_hra() {
        // Hra is kept in the field name exactly as it arrives in the incoming data.
        return fld_hra;
    }

    //Variable for DA
    private String fld_da;

    public String getFld_da() {
        return fld_da;
    }

    //Variable for allowance
    private String fld_allowance;

    public String getFld_allowance() {
        return fld_allowance;
    }

    //Variable for other allowances
    private String fld_other_allowances;

    public String getFld_other_allowances() {
        return fld_other_allowances;
    }

    //Variable for tds
    private String fld_tds;

    public String getFld_tds() {
        return fld_tds;
    }

    //Variable for pt
    private String fld_pt;

    public String getFld_pt() {
        return fld_pt;
    }

    //Variable for pf
    private String fld_pf;

    public String getFld_pf() {
        return fld_pf;
    }

    //Variable for lic
    private String fld_lic;

    public String getFld_lic() {
        return fld_lic;
    }

    //Variable for other deduction
    private String fld_other_deduction;

    public String getFld_other_deduction() {
        return fld_other_deduction;
    }

    //Variable for gross amount
    private String fld_gross_amt;

    public String getFld_gross_amt() {
        // The gross, total deduction and net values are stored as given and are never computed
        // here, so they can disagree with the parts they are made from.
        return fld_gross_amt;
    }

    //Variable for total deduction
    private String fld_total_deduction;

    public String getFld_total_deduction() {
        return fld_total_deduction;
    }

    //Variable for net amount
    private String fld_net_amount;

    public String getFld_net_amount() {
        // Callers must parse the net amount before doing arithmetic, and it may be null.
        return fld_net_amount;
    }

    //Variable for staff name
    private String fld_Name;

    public String getFld_Name() {
        return fld_Name;
    }

    //Variable for salary title
    private String fld_title;

    public String getFld_title() {
        // The title is returned unchanged.
        return fld_title;
    }

    //Variable for society
    private String fld_society;

    public String getFld_society() {
        // Society is returned as it arrives, like every other amount here.
        return fld_society;
    }
}
