/*
 * Guest review record. It holds the guest name, the review id, date and text, the organisation id
 * and name, the academic year id and label, and the branch id and code. It also holds a list of
 * ReviewDetails. The fields have no setters and are package-private.
 */
package com.syrirel.model;

import java.util.ArrayList;

public class GuestReview {

    String fld_guest_name;
    String fld_review_id;
    String fld_review_date;
    String fld_org_id;
    /**
     * Named fld_academic_yr_id here, while AcademicYear names its year id fld_Acyear_Id.
     */
    String fld_academic_yr_id;
    String fld_academic_year;
    String fld_branch_id;
    String fld_organaisation_name;
    String fld_branch_code;
    String fld_guest_review;

    /**
     * Null when no details were filled.
     */
    ArrayList<ReviewDetails> reviewDetails;

    public String getFld_academic_year() {
        return fld_academic_year;
    }

    public String getFld_review_id() {
        return fld_review_id;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_academic_yr_id() {
        return fld_academic_yr_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_guest_name() {
        return fld_guest_name;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    public String getFld_review_date() {
        return fld_review_date;
    }

    public String getFld_guest_review() {
        return fld_guest_review;
    }

    public ArrayList<ReviewDetails> getReviewDetails() {
        return reviewDetails;
    }
}
