/*
 * Carries one student's marks entry as plain strings. It holds identity fields (roll number,
 * student and admission ids, name, presence) and a marks value for each assessment component. Most
 * components also have matching passing and out-of values, and there are summary fields for
 * result, percentage, grade, remark, height, weight and totals. Every String getter keeps null
 * from callers: a null field reads as "", and getFld_grace_outof also reads "" as "0". Setters
 * store their argument untouched, so a null passed in is only masked on the way out. No method
 * parses, checks or computes any mark; totals, percentages and results are whatever a caller set.
 */
package com.syrirel.model;

public class StudentAddMarks {
	/**
	 * Like every String getter in this class except getFld_grace_outof, this turns a null field
	 * into "" and returns anything else, "" included, exactly as stored.
	 */
	public String getFld_height() {
		return fld_height != null ? fld_height : "";
	}

	public String getFld_weight() {
		return fld_weight != null ? fld_weight : "";
	}

	/**
	 * Stores the argument as given, null included; after setFld_height(null) the getter reports
	 * "".
	 */
	public void setFld_height(String fld_height) {
		this.fld_height = fld_height;
	}

	public void setFld_weight(String fld_weight) {
		this.fld_weight = fld_weight;
	}

	public void setFld_grade(String fld_grade) {
		this.fld_grade = fld_grade;
	}

	public String getFld_grade() {
		return fld_grade != null ? fld_grade : "";
	}

	/**
	 * fld_marks_type has no initializer and no setter in this class, so on a fresh instance this
	 * returns "" from the null branch.
	 */
	public String getFld_marks_type() {
		return fld_marks_type != null ? fld_marks_type : "";
	}

	/**
	 * Primitive int, so there is no null case as with the String getters; no method here assigns
	 * it, and a fresh instance reports 0.
	 */
	public int getFld_status() {
		return fld_status;
	}

	/**
	 * The only getter that also treats an empty string as missing: null or "" reads as "0" and
	 * anything else passes through. So after setFld_grace_outof("") this returns "0", while after
	 * "25" it returns "25". Because the field starts as "", a fresh instance already reports "0".
	 */
	public String getFld_grace_outof() {
		return (fld_grace_outof == null) || fld_grace_outof.isEmpty() ? "0" : fld_grace_outof;
	}

	public void setFld_grace_outof(String fld_grace_outof) {
		this.fld_grace_outof = fld_grace_outof;
	}

	/**
	 * fld_mar_Id starts as "" and no setter for it is declared here, so a fresh instance returns
	 * "".
	 */
	public String getFld_mar_Id() {
		return fld_mar_Id == null ? "" : fld_mar_Id;
	}

	/**
	 * fld_Adm_Id, like the other identity fields, has no initializer, so it reads as "" until
	 * setFld_Adm_Id receives a non-null value.
	 */
	public String getFld_Adm_Id() {
		return fld_Adm_Id == null ? "" : fld_Adm_Id;
	}

	public String getFld_Roll_No() {
		return fld_Roll_No == null ? "" : fld_Roll_No;
	}

	public String getFld_Stud_Id() {
		return fld_Stud_Id == null ? "" : fld_Stud_Id;
	}

	public String getFld_PresentStatus() {
		return fld_PresentStatus == null ? "" : fld_PresentStatus;
	}

	public String getFld_Name() {
		return fld_Name == null ? "" : fld_Name;
	}

	public void setFld_Roll_No(String fld_Roll_No) {
		this.fld_Roll_No = fld_Roll_No;
	}

	public void setFld_Stud_Id(String fld_Stud_Id) {
		this.fld_Stud_Id = fld_Stud_Id;
	}

	public void setFld_PresentStatus(String fld_PresentStatus) {
		this.fld_PresentStatus = fld_PresentStatus;
	}

	public void setFld_Name(String fld_Name) {
		this.fld_Name = fld_Name;
	}

	/**
	 * These identity fields start as null rather than ""; through their getters the two look the
	 * same.
	 */
	private String fld_Roll_No;
	private String fld_Stud_Id;
	private String fld_Adm_Id;
	private String fld_Name;
	private String fld_PresentStatus;

	/**
	 * Declared apart from the other out-of fields but behaves like them: it starts as "" and is
	 * read through getFld_notebook_outof.
	 */
	private String fld_notebook_outof = "";

	public void setFld_Adm_Id(String fld_Adm_Id) {
		this.fld_Adm_Id = fld_Adm_Id;
	}

	/**
	 * Each component marks getter from here to getFld_sub_enrich_marks keeps the same rule: the
	 * raw string as set, or "" for null. There is no numeric check, so a value such as "abc" comes
	 * back unchanged.
	 */
	public String getFld_obser_marks() {
		return fld_obser_marks == null ? "" : fld_obser_marks;
	}

	public void setFld_obser_marks(String fld_obser_marks) {
		this.fld_obser_marks = fld_obser_marks;
	}

	public String getFld_oral_marks() {
		return fld_oral_marks == null ? "" : fld_oral_marks;
	}

	public void setFld_oral_marks(String fld_oral_marks) {
		this.fld_oral_marks = fld_oral_marks;
	}

	public String getFld_exercise_marks() {
		return fld_exercise_marks == null ? "" : fld_exercise_marks;
	}

	public void setFld_exercise_marks(String fld_exercise_marks) {
		this.fld_exercise_marks = fld_exercise_marks;
	}

	public String getFld_activity_marks() {
		return fld_activity_marks == null ? "" : fld_activity_marks;
	}

	public void setFld_activity_marks(String fld_activity_marks) {
		this.fld_activity_marks = fld_activity_marks;
	}

	public String getFld_project_marks() {
		return fld_project_marks == null ? "" : fld_project_marks;
	}

	public void setFld_project_marks(String fld_project_marks) {
		this.fld_project_marks = fld_project_marks;
	}

	public String getFld_obtext_marks() {
		return fld_obtext_marks == null ? "" : fld_obtext_marks;
	}

	public void setFld_obtext_marks(String fld_obtext_marks) {
		this.fld_obtext_marks = fld_obtext_marks;
	}

	public String getFld_exam_marks() {
		return fld_exam_marks == null ? "" : fld_exam_marks;
	}

	public void setFld_exam_marks(String fld_exam_marks) {
		this.fld_exam_marks = fld_exam_marks;
	}

	public String getFld_other_marks() {
		return fld_other_marks == null ? "" : fld_other_marks;
	}

	public void setFld_other_marks(String fld_other_marks) {
		this.fld_other_marks = fld_other_marks;
	}

	public String getFld_practicle_marks() {
		return fld_practicle_marks == null ? "" : fld_practicle_marks;
	}

	public void setFld_practicle_marks(String fld_practicle_marks) {
		this.fld_practicle_marks = fld_practicle_marks;
	}

	public String getFld_written_marks() {
		return fld_written_marks == null ? "" : fld_written_marks;
	}

	public void setFld_written_marks(String fld_written_marks) {
		this.fld_written_marks = fld_written_marks;
	}

	/**
	 * Grace marks pair with getFld_grace_outof, but this getter leaves "" as "" instead of
	 * reporting "0".
	 */
	public String getFld_grace_marks() {
		return fld_grace_marks == null ? "" : fld_grace_marks;
	}

	public void setFld_grace_marks(String fld_grace_marks) {
		this.fld_grace_marks = fld_grace_marks;
	}

	public String getFld_notebook_marks() {
		return fld_notebook_marks == null ? "" : fld_notebook_marks;
	}

	public void setFld_notebook_marks(String fld_notebook_marks) {
		this.fld_notebook_marks = fld_notebook_marks;
	}

	public String getFld_sub_enrich_marks() {
		return fld_sub_enrich_marks == null ? "" : fld_sub_enrich_marks;
	}

	public void setFld_sub_enrich_marks(String fld_sub_enrich_marks) {
		this.fld_sub_enrich_marks = fld_sub_enrich_marks;
	}

	/**
	 * A fresh instance reports "Yes" from the field default, but after setFld_mark_show(null) this
	 * reports "", not "Yes".
	 */
	public String getFld_mark_show() {
		return fld_mark_show == null ? "" : fld_mark_show;
	}

	public void setFld_mark_show(String fld_mark_show) {
		this.fld_mark_show = fld_mark_show;
	}

	/**
	 * Result, percentage and remark are stored strings only; nothing in this class derives them
	 * from the component marks.
	 */
	public String getFld_result() {
		return fld_result == null ? "" : fld_result;
	}

	public void setFld_result(String fld_result) {
		this.fld_result = fld_result;
	}

	public String getFld_percentage() {
		return fld_percentage == null ? "" : fld_percentage;
	}

	public void setFld_percentage(String fld_percentage) {
		this.fld_percentage = fld_percentage;
	}

	public String getFld_remark() {
		return fld_remark == null ? "" : fld_remark;
	}

	public void setFld_remark(String fld_remark) {
		this.fld_remark = fld_remark;
	}

	/**
	 * Component marks and summary fields all start as "", so a fresh instance reads as empty even
	 * before the getters' null check applies.
	 */
	private String fld_mar_Id = "";
	private String fld_obser_marks = "";
	private String fld_oral_marks = "";
	private String fld_exercise_marks = "";
	private String fld_activity_marks = "";
	private String fld_project_marks = "";
	private String fld_obtext_marks = "";
	private String fld_exam_marks = "";
	private String fld_other_marks = "";
	private String fld_practicle_marks = "";
	private String fld_written_marks = "";
	private String fld_grace_marks = "";
	private String fld_notebook_marks = "";
	private String fld_sub_enrich_marks = "";
	/**
	 * The one summary field with a non-empty default.
	 */
	private String fld_mark_show = "Yes";
	private String fld_result = "";
	private String fld_percentage = "";
	private String fld_remark = "";
	private String fld_grade = "";
	private String fld_height = "";

	private String fld_weight = "";
	/**
	 * No initializer, so it is null until assigned; getFld_marks_type masks that as "".
	 */
	private String fld_marks_type;
	private int fld_status;

	/**
	 * Holds whatever setTotalMarks last received, "" by default; it is not recomputed when
	 * component marks change.
	 */
	private String totalMarks = "";

	public String getTotalMarks() {
		return totalMarks == null ? "" : totalMarks;
	}

	public void setTotalMarks(String totalMarks) {
		this.totalMarks = totalMarks;
	}


	/**
	 * Defaults to "No", so a fresh instance reports "No"; only an explicit setInsertRecord(null)
	 * makes the getter report "".
	 */
	private String insertRecord = "No";

	/**
	 * Returns "" only when the field is null, otherwise the stored flag.
	 */
	public String getInsertRecord() {
		return insertRecord == null ? "" : insertRecord;
	}

	public void setInsertRecord(String insertRecord) {
		this.insertRecord = insertRecord;
	}

	/**
	 * Passing values, one per component, behave like the marks getters: the raw string or "" for
	 * null, with no comparison against the marks or the out-of value.
	 */
	public String getFld_obser_passing() {
		return fld_obser_passing == null ? "" : fld_obser_passing;
	}

	public void setFld_obser_passing(String fld_obser_passing) {
		this.fld_obser_passing = fld_obser_passing;
	}

	public String getFld_oral_passing() {
		return fld_oral_passing == null ? "" : fld_oral_passing;
	}

	public void setFld_oral_passing(String fld_oral_passing) {
		this.fld_oral_passing = fld_oral_passing;
	}

	public String getFld_exercise_passing() {
		return fld_exercise_passing == null ? "" : fld_exercise_passing;
	}

	public void setFld_exercise_passing(String fld_exercise_passing) {
		this.fld_exercise_passing = fld_exercise_passing;
	}

	public String getFld_activity_passing() {
		return fld_activity_passing == null ? "" : fld_activity_passing;
	}

	public void setFld_activity_passing(String fld_activity_passing) {
		this.fld_activity_passing = fld_activity_passing;
	}

	public String getFld_project_passing() {
		return fld_project_passing == null ? "" : fld_project_passing;
	}

	public void setFld_project_passing(String fld_project_passing) {
		this.fld_project_passing = fld_project_passing;
	}

	public String getFld_obtext_passing() {
		return fld_obtext_passing == null ? "" : fld_obtext_passing;
	}

	public void setFld_obtext_passing(String fld_obtext_passing) {
		this.fld_obtext_passing = fld_obtext_passing;
	}

	public String getFld_exam_passing() {
		return fld_exam_passing == null ? "" : fld_exam_passing;
	}

	public void setFld_exam_passing(String fld_exam_passing) {
		this.fld_exam_passing = fld_exam_passing;
	}

	public String getFld_other_passing() {
		return fld_other_passing == null ? "" : fld_other_passing;
	}

	public void setFld_other_passing(String fld_other_passing) {
		this.fld_other_passing = fld_other_passing;
	}

	public String getFld_practicle_passing() {
		return fld_practicle_passing == null ? "" : fld_practicle_passing;
	}

	public void setFld_practicle_passing(String fld_practicle_passing) {
		this.fld_practicle_passing = fld_practicle_passing;
	}

	public String getFld_written_passing() {
		return fld_written_passing == null ? "" : fld_written_passing;
	}

	public void setFld_written_passing(String fld_written_passing) {
		this.fld_written_passing = fld_written_passing;
	}

	public String getFld_notebook_passing() {
		return fld_notebook_passing == null ? "" : fld_notebook_passing;
	}

	public void setFld_notebook_passing(String fld_notebook_passing) {
		this.fld_notebook_passing = fld_notebook_passing;
	}

	public String getFld_sub_enrich_passing() {
		return fld_sub_enrich_passing == null ? "" : fld_sub_enrich_passing;
	}

	public void setFld_sub_enrich_passing(String fld_sub_enrich_passing) {
		this.fld_sub_enrich_passing = fld_sub_enrich_passing;
	}

	/**
	 * Out-of values follow, one per component; of all the out-of getters, only getFld_grace_outof,
	 * declared earlier, substitutes "0".
	 */
	public String getFld_sub_enrich_outof() {
		return fld_sub_enrich_outof == null ? "" : fld_sub_enrich_outof;
	}

	public void setFld_sub_enrich_outof(String fld_sub_enrich_outof) {
		this.fld_sub_enrich_outof = fld_sub_enrich_outof;
	}

	public String getFld_obser_outof() {
		return fld_obser_outof == null ? "" : fld_obser_outof;
	}

	public void setFld_obser_outof(String fld_obser_outof) {
		this.fld_obser_outof = fld_obser_outof;
	}

	public String getFld_oral_outof() {
		return fld_oral_outof == null ? "" : fld_oral_outof;
	}

	public void setFld_oral_outof(String fld_oral_outof) {
		this.fld_oral_outof = fld_oral_outof;
	}

	public String getFld_exercise_outof() {
		return fld_exercise_outof == null ? "" : fld_exercise_outof;
	}

	public void setFld_exercise_outof(String fld_exercise_outof) {
		this.fld_exercise_outof = fld_exercise_outof;
	}

	public String getFld_activity_outof() {
		return fld_activity_outof == null ? "" : fld_activity_outof;
	}

	public void setFld_activity_outof(String fld_activity_outof) {
		this.fld_activity_outof = fld_activity_outof;
	}

	public String getFld_project_outof() {
		return fld_project_outof == null ? "" : fld_project_outof;
	}

	public void setFld_project_outof(String fld_project_outof) {
		this.fld_project_outof = fld_project_outof;
	}

	public String getFld_obtext_outof() {
		return fld_obtext_outof == null ? "" : fld_obtext_outof;
	}

	public void setFld_obtext_outof(String fld_obtext_outof) {
		this.fld_obtext_outof = fld_obtext_outof;
	}

	public String getFld_exam_outof() {
		return fld_exam_outof == null ? "" : fld_exam_outof;
	}

	public void setFld_exam_outof(String fld_exam_outof) {
		this.fld_exam_outof = fld_exam_outof;
	}

	public String getFld_other_outof() {
		return fld_other_outof == null ? "" : fld_other_outof;
	}

	public void setFld_other_outof(String fld_other_outof) {
		this.fld_other_outof = fld_other_outof;
	}

	public String getFld_practicle_outof() {
		return fld_practicle_outof == null ? "" : fld_practicle_outof;
	}

	public void setFld_practicle_outof(String fld_practicle_outof) {
		this.fld_practicle_outof = fld_practicle_outof;
	}

	public String getFld_written_outof() {
		return fld_written_outof == null ? "" : fld_written_outof;
	}

	public void setFld_written_outof(String fld_written_outof) {
		this.fld_written_outof = fld_written_outof;
	}

	public String getFld_notebook_outof() {
		return fld_notebook_outof == null ? "" : fld_notebook_outof;
	}

	public void setFld_notebook_outof(String fld_notebook_outof) {
		this.fld_notebook_outof = fld_notebook_outof;
	}

	/**
	 * Twelve passing fields, one per component except grace, each starting as "".
	 */
	private String fld_obser_passing = "";
	private String fld_oral_passing = "";
	private String fld_exercise_passing = "";
	private String fld_activity_passing = "";
	private String fld_project_passing = "";
	private String fld_obtext_passing = "";
	private String fld_exam_passing = "";
	private String fld_other_passing = "";
	private String fld_practicle_passing = "";
	private String fld_written_passing = "";
	private String fld_notebook_passing = "";
	private String fld_sub_enrich_passing = "";
	/**
	 * Out-of fields for each component; counting the notebook one declared earlier, there are
	 * thirteen in all, grace included.
	 */
	private String fld_sub_enrich_outof = "";
	private String fld_obser_outof = "";
	private String fld_oral_outof = "";
	private String fld_exercise_outof = "";
	private String fld_activity_outof = "";
	private String fld_project_outof = "";
	private String fld_obtext_outof = "";
	private String fld_exam_outof = "";
	private String fld_other_outof = "";
	private String fld_practicle_outof = "";
	private String fld_written_outof = "";
	/**
	 * Starts as "", which getFld_grace_outof reports as "0" rather than "".
	 */
	private String fld_grace_outof = "";
}
