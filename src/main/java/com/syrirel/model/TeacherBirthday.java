/*
 * Holds a staff member's birthday listing details (name, mobile number, date of birth, designation
 * name, fld_organaisation_name and branch code), read through getters.
 */
package com.syrirel.model;

public class TeacherBirthday{
	
	/**
	 * There are no initializers or setters, so a getter returns null for any field never assigned.
	 */
	String fld_Name,fld_Mobile_No,fld_organaisation_name,fld_branch_code,fld_designation_Name,fld_Date_Of_Birth;

	public String getFld_Mobile_No() {
		return fld_Mobile_No;
	}

	public String getFld_Name() {
		return fld_Name;
	}

	public String getFld_Date_Of_Birth() {
		return fld_Date_Of_Birth;
	}

	public String getFld_designation_Name() {
		return fld_designation_Name;
	}

	public String getFld_organaisation_name() {
		return fld_organaisation_name;
	}

	public String getFld_branch_code() {
		return fld_branch_code;
	}

	
}
