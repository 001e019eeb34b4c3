/*
 * Holds one student's fee standing as strings in three groups (fee, fine and bus), each with an
 * amount due, paid and balance, alongside roll number, ids and name.
 */
package com.syrirel.model;

public class StudentOutstanding{
	public String getFld_Adm_Id() {
		return fld_Adm_Id;
	}
	public String getFld_Stud_Id() {
		return fld_Stud_Id;
	}
	public String getFld_Name() {
		return fld_Name;
	}
	public String getFld_Roll_No() {
		return fld_Roll_No;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public String getPaidFee() {
		return paidFee;
	}
	public String getBalanceFee() {
		return balanceFee;
	}
	public String getFeePayFine() {
		return feePayFine;
	}
	public String getFeePaidFine() {
		return feePaidFine;
	}
	public String getBalanceFine() {
		return balanceFine;
	}
	public String getBusFeeToPay() {
		return busFeeToPay;
	}
	public String getFeePaidBus() {
		return feePaidBus;
	}
	public String getBalanceBus() {
		return balanceBus;
	}
	/**
	 * No method here computes a balance from the due and paid amounts; each getter returns its
	 * field as stored, or null if it was never assigned.
	 */
	private String fld_Roll_No,fld_Stud_Id,fld_Adm_Id,fld_Name;
	private String totalFee,paidFee,balanceFee;
	private String feePayFine,feePaidFine,balanceFine;
	private String busFeeToPay,feePaidBus,balanceBus;
}
