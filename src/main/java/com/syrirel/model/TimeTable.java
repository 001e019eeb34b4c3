/*
 * Groups a name and a period number with a list of TimeTableDetails entries.
 */
package com.syrirel.model;

import java.util.ArrayList;

public class TimeTable {
	String fld_Name;

	public String getFld_Name() {
		return fld_Name;
	}
	public String getFld_period_no() {
		return fld_period_no;
	}
	/**
	 * Returns the held list itself, not a copy, so changes made through it affect this TimeTable.
	 */
	public ArrayList<TimeTableDetails> getTimeTableDetails() {
		return timeTableDetails;
	}
	private String fld_period_no;
	private ArrayList<TimeTableDetails> timeTableDetails;

}
