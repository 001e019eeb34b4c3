/*
 * Fee collection row for a standard and division. It holds one amount per month from Jun through
 * May, plus a Total. Every amount is a String.
 */
package com.syrirel.model;

public class CollectionFee {

    String fld_std_name;
    String fld_std_id;
    String fld_div_id;
    String fld_division;
    /**
     * The months are declared June first and May last, and each getter returns its matching field
     * one to one.
     */
    String Jun;
    String Jul;
    String Aug;
    String Sep;
    String Oct;
    String Nov;
    String Dec;
    String Jan;
    String Feb;
    String Mar;
    String Apr;
    String May;
    /**
     * Held on its own. Nothing here checks that it equals the sum of the twelve monthly amounts.
     */
    String Total;

    public String getFld_std_name() {
        return fld_std_name;
    }

    public String getFld_division() {
        return fld_division;
    }

    public String getFld_std_id() {
        return fld_std_id;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getJun() {
        return Jun;
    }

    public String getJul() {
        return Jul;
    }

    public String getAug() {
        return Aug;
    }

    public String getSep() {
        return Sep;
    }

    public String getOct() {
        return Oct;
    }

    public String getNov() {
        return Nov;
    }

    public String getDec() {
        return Dec;
    }

    public String getJan() {
        return Jan;
    }

    public String getFeb() {
        return Feb;
    }

    public String getMar() {
        return Mar;
    }

    public String getApr() {
        return Apr;
    }

    public String getMay() {
        return May;
    }

    public String getTotal() {
        return Total;
    }


}
