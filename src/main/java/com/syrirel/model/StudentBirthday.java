/*
 * Holds a student's birthday listing details, read through getters only: mobile number, name, date
 * of birth, standard, division, medium, fld_organaisation_name and branch code.
 */
package com.syrirel.model;

public class StudentBirthday{
		
	/**
	 * These fields are package-private, with no initializers or setters, so each getter returns
	 * null for any field never assigned.
	 */
	String fld_Mobile_No,fld_Name,fld_Date_Of_Birth,fld_std_name,fld_division,fld_medium,fld_organaisation_name,fld_branch_code;
	
	public String getFld_Mobile_No() {
		return fld_Mobile_No;
	}
	public String getFld_Name() {
		return fld_Name;
	}
	public String getFld_Date_Of_Birth() {
		return fld_Date_Of_Birth;
	}
	public String getFld_medium() {
		return fld_medium;
	}
	public String getFld_division() {
		return fld_division;
	}
	public String getFld_organaisation_name() {
		return fld_organaisation_name;
	}
	public String getFld_branch_code() {
		return fld_branch_code;
	}
	public String getFld_std_name() {
		return fld_std_name;
	}
	
	
}
