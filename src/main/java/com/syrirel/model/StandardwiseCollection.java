package com.syrirel.model;

/**
 * Pojo for fee collection per standard. All totals are strings and are filled only by
 * deserialization.
 */
public class StandardwiseCollection {
    /**
     * Standard name for fees category
     */
    String standard_name;

    /**
     * Getter method for standard name
     * @return standard name
     */
    public String getStandard_name() {
        return standard_name;
    }

    /**
     * Total fees for every standard
     */
    String total_fees;

    /**
     * Getter method for total fees for every standard
     * @return total fees
     */
    public String getTotal_fees() {
        // The total, paid and due values are not computed from each other here, so they may not
        // add up.
        return total_fees;
    }

    /**
     * total paid fees for every standard
     */
    String total_paid_fees;

    /**
     * Getter method for total paid fees
     * @return total paid fees
     */
    public String getTotal_paid_fees() {
        return total_paid_fees;
    }

    /**
     * Total due fees for every standard
     */
    String total_due_fees;

    /**
     * Getter method for total due fees
     * @return total due fees
     */
    public String getTotal_due_fees() {
        // Callers must parse the due amount before doing arithmetic.
        return total_due_fees;
    }
}
