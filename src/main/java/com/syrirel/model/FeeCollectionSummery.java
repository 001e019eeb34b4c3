/*
 * Fee totals for one named entry: total fee, paid amount and due amount, all as strings. Nothing
 * checks that due equals fee minus paid.
 */
package com.syrirel.model;

public class FeeCollectionSummery {

    String id, name, totalFee, totalPaidAmount, totalDueAmount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getTotalDueAmount() {
        return totalDueAmount;
    }
}
