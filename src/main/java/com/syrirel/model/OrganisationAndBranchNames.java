package com.syrirel.model;

/**
 * <h1>OrganisationAndBranchNames</h1>
 * Pojo class contains
 * organisation name
 * and branch name and
 * branch code
 */
public class OrganisationAndBranchNames {
    //Variable for getting organisation name
    private String orgName;

    /**
     * Fields are set only through deserialization, so their names must match the incoming keys
     * exactly.
     */
    public String getOrgName() {
        return orgName;
    }

    //Variable for getting branch code
    private String branchCode;

    public String getBranchCode() {
        return branchCode;
    }

    //Variable for branch name
    private String branchName;

    public String getBranchName() {
        return branchName;
    }
}
