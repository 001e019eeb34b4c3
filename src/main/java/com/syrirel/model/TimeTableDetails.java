/*
 * Holds one timetable entry: staff name, standard name, period number, days, medium, subject name
 * and fld_Name. Each is read through a getter and is null if never assigned.
 */
package com.syrirel.model;

public class TimeTableDetails {
	public String getFld_staff_name() {
		return fld_staff_name;
	}
	public String getFld_std_name() {
		return fld_std_name;
	}
	public String getFld_period_no() {
		return fld_period_no;
	}
	public String getFld_days() {
		return fld_days;
	}
	public String getFld_medium() {
		return fld_medium;
	}
	public String getFld_subject_name() {
		return fld_subject_name;
	}
	public String getFld_Name() {
		return fld_Name;
	}
	private String fld_staff_name,fld_std_name,fld_period_no,fld_days,fld_medium,fld_subject_name,fld_Name;
}
