/*
 * Holds a student's ids and name together with the ids and names of their standard, organisation,
 * branch and division, and the medium, all exposed through getters; toString yields the student's
 * name.
 */
package com.syrirel.model;

public class StudentDetails{
	String fld_std_Id,fld_org_id,fld_branch_id,fld_div_id,fld_organaisation_name,fld_branch_code,fld_std_name,fld_division,fld_medium;
		
		public String getFld_Name() {
			return fld_Name;
		}
		public String getFld_Stud_Id() {
			return fld_Stud_Id;
		}
		/**
		 * Student-level fields; like those above they have no initializer, so a getter for an
		 * unassigned field returns null.
		 */
		String fld_Stud_Id,fld_Name,fld_Adm_Id;
		public String getFld_Adm_Id() {
			return fld_Adm_Id;
		}
		
		public String getFld_std_Id() {
			return fld_std_Id;
		}
		public String getFld_div_id() {
			return fld_div_id;
		}
		public String getFld_org_id() {
			return fld_org_id;
		}
		public String getFld_branch_id() {
			return fld_branch_id;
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
		public String getFld_division() {
			return fld_division;
		}
		public String getFld_medium() {
			return fld_medium;
		}
	@Override
	public String toString() {
		return fld_Name!=null?fld_Name:"";
	}

	}
