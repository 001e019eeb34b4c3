/*
 * Holds one row of a weekly timetable grid: a period number, its time, a staff name, and one text
 * value for each weekday from Monday to Saturday, each with its own getter and setter.
 */
package com.syrirel.model;

public class TimeTableDetailsForList {
	public String getFld_staff_name() {
		return fld_staff_name;
	}
	public void setFld_staff_name(String fld_staff_name) {
		this.fld_staff_name = fld_staff_name;
	}
	public String getPeriodNo() {
		return periodNo;
	}
	public void setPeriodNo(String periodNo) {
		this.periodNo = periodNo;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * The six day values are independent cells; nothing here relates them to periodNo or time, and
	 * the row has no Sunday value.
	 */
	public String getMondayValue() {
		return mondayValue;
	}
	public void setMondayValue(String mondayValue) {
		this.mondayValue = mondayValue;
	}
	public String getTuesdayValue() {
		return tuesdayValue;
	}
	public void setTuesdayValue(String tuesdayValue) {
		this.tuesdayValue = tuesdayValue;
	}
	public String getWednesdayValue() {
		return wednesdayValue;
	}
	public void setWednesdayValue(String wednesdayValue) {
		this.wednesdayValue = wednesdayValue;
	}
	public String getThursdayValue() {
		return thursdayValue;
	}
	public void setThursdayValue(String thursdayValue) {
		this.thursdayValue = thursdayValue;
	}
	public String getFridayValue() {
		return fridayValue;
	}
	public void setFridayValue(String fridayValue) {
		this.fridayValue = fridayValue;
	}
	public String getSaturdayValue() {
		return saturdayValue;
	}
	public void setSaturdayValue(String saturdayValue) {
		this.saturdayValue = saturdayValue;
	}
	/**
	 * None of these fields has an initializer, so a getter returns null for any cell never set,
	 * and each setter replaces its cell with the argument as given.
	 */
	private String periodNo,time,mondayValue,tuesdayValue,wednesdayValue,thursdayValue,fridayValue,saturdayValue,fld_staff_name;
}
