/*
 * Describes a subject by id, name and group, with setters for id and name only.
 */
package com.syrirel.model;

public class Subject{
		
		public String getFld_sub_id() {
		return fld_sub_id;
	}
	public void setFld_sub_id(String fld_sub_id) {
		this.fld_sub_id = fld_sub_id;
	}
		String fld_sub_id;
		
		public String getFld_Name() {
		return fld_Name;
	}
	public void setFld_Name(String fld_Name) {
		this.fld_Name = fld_Name;
	}
		String fld_Name;
		public String getFld_sub_group() {
			return fld_sub_group;
		}
		String fld_sub_group;
		@Override
		public String toString() {
			return fld_Name;
		}
		
	}
