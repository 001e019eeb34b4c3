package com.syrirel.model;

/**
 * <h1>Result</h1>
 * Pojo class contains
 * result information
 */
public class Result {
    //Variable for getting observation marks
    private String fld_obser_marks;

    /**
     * Return observation marks
     * @return observation marks
     */
    public String getFld_obser_marks() {
        // A null, empty or whitespace-only mark is shown as " -- ", with spaces included, so
        // callers cannot parse the result as a number without checking it first. The same rule
        // holds for every marks getter below.
        return fld_obser_marks == null || fld_obser_marks.trim().length() == 0 ? " -- " : fld_obser_marks;
    }

    //Variable for getting oral marks
    private String fld_oral_marks;

    /**
     * Return oral marks
     * @return oral marks
     */
    public String getFld_oral_marks() {
        // Whitespace is trimmed only for the check; a non-blank value is returned with its spaces
        // untouched.
        return fld_oral_marks == null || fld_oral_marks.trim().length() == 0 ? " -- " : fld_oral_marks;
    }

    //Variable for getting exercise marks
    private String fld_exercise_marks;

    /**
     * Return exercise marks
     * @return exercise marks
     */
    public String getFld_exercise_marks() {
        return fld_exercise_marks == null || fld_exercise_marks.trim().length() == 0 ? " -- " : fld_exercise_marks;
    }

    //Variable for getting activity marks
    private String fld_activity_marks;

    /**
     * Return activity marks
     * @return activity marks
     */
    public String getFld_activity_marks() {
        return fld_activity_marks == null || fld_activity_marks.trim().length() == 0 ? " -- " : fld_activity_marks;
    }

    //Variable for getting project marks
    private String fld_project_marks;

    /**
     * Return project marks
     * @return project marks
     */
    public String getFld_project_marks() {
        return fld_project_marks == null || fld_project_marks.trim().length() == 0 ? " -- " : fld_project_marks;
    }

    //Variable for getting objective type marks
    private String fld_obtext_marks;

    /**
     * Return objective type marks
     * @return objective type marks
     */
    public String getFld_obtext_marks() {
        // The name obtext is kept exactly as it is in the incoming data.
        return fld_obtext_marks == null || fld_obtext_marks.trim().length() == 0 ? " -- " : fld_obtext_marks;
    }

    //Variable for getting exam marks
    private String fld_exam_marks;

    /**
     * Return exam marks
     * @return exam marks
     */
    public String getFld_exam_marks() {
        return fld_exam_marks == null || fld_exam_marks.trim().length() == 0 ? " -- " : fld_exam_marks;
    }

    //Variable for getting other marks
    private String fld_other_marks;

    /**
     * Return other marks
     * @return other marks
     */
    public String getFld_other_marks() {
        return fld_other_marks == null || fld_other_marks.trim().length() == 0 ? " -- " : fld_other_marks;
    }

    //Variable for getting practical marks
    private String fld_practicle_marks;

    /**
     * Return practical marks
     * @return practical marks
     */
    public String getFld_practicle_marks() {
        // Practicle is spelled to match the incoming key, so correcting the spelling would stop
        // the field from being filled.
        return fld_practicle_marks == null || fld_practicle_marks.trim().length() == 0 ? " -- " : fld_practicle_marks;
    }

    //Variable for getting written marks
    private String fld_written_marks;

    /**
     * Return written marks
     * @return written marks
     */
    public String getFld_written_marks() {
        return fld_written_marks == null || fld_written_marks.trim().length() == 0 ? " -- " : fld_written_marks;
    }

    //Variable for observation out of
    private String fld_obser_outof;

    public String getFld_obser_outof() {
        // The out-of values get no " -- " fallback, so they can return null or an empty string.
        return fld_obser_outof;
    }

    //Variable for oral out of
    private String fld_oral_outof;

    public String getFld_oral_outof() {
        return fld_oral_outof;
    }

    //Variable for exercise out of
    private String fld_exercise_outof;

    public String getFld_exercise_outof() {
        return fld_exercise_outof;
    }

    //Variable for activity out of
    private String fld_activity_outof;

    public String getFld_activity_outof() {
        return fld_activity_outof;
    }

    //Variable for project out of
    private String fld_project_outof;

    public String getFld_project_outof() {
        return fld_project_outof;
    }

    //Variable for objective type out of
    private String fld_obtext_outof;

    public String getFld_obtext_outof() {
        return fld_obtext_outof;
    }

    //Variable for exam out of
    private String fld_exam_outof;

    public String getFld_exam_outof() {
        return fld_exam_outof;
    }

    //Variable for other out of
    private String fld_other_outof;

    public String getFld_other_outof() {
        return fld_other_outof;
    }

    //Variable for practical out of
    private String fld_practicle_outof;

    public String getFld_practicle_outof() {
        return fld_practicle_outof;
    }

    //Variable for written out of
    private String fld_written_outof;

    public String getFld_written_outof() {
        return fld_written_outof;
    }

    //Variable for observation passing
    private String fld_obser_passing;

    public String getFld_obser_passing() {
        // The passing values are raw strings and may be null; a caller that compares them with
        // marks must parse and check them first.
        return fld_obser_passing;
    }

    //Variable for oral passing
    private String fld_oral_passing;

    public String getFld_oral_passing() {
        return fld_oral_passing;
    }

    //Variable for exercise passing
    private String fld_exercise_passing;

    public String getFld_exercise_passing() {
        return fld_exercise_passing;
    }

    //Variable for activity passing
    private String fld_activity_passing;

    public String getFld_activity_passing() {
        return fld_activity_passing;
    }

    //Variable for project passing
    private String fld_project_passing;

    public String getFld_project_passing() {
        return fld_project_passing;
    }

    //Variable for objective type passing
    private String fld_obtext_passing;

    public String getFld_obtext_passing() {
        return fld_obtext_passing;
    }

    //Variable for exam passing
    private String fld_exam_passing;

    public String getFld_exam_passing() {
        return fld_exam_passing;
    }

    //Variable for other passing
    private String fld_other_passing;

    public String getFld_other_passing() {
        return fld_other_passing;
    }

    //Variable for practical passing
    private String fld_practicle_passing;

    public String getFld_practicle_passing() {
        return fld_practicle_passing;
    }

    //Variable for written passing
    private String fld_written_passing;

    public String getFld_written_passing() {
        return fld_written_passing;
    }

    //Variable for subject id
    private String fld_sub_id;

    public String getFld_sub_id() {
        return fld_sub_id;
    }

    //Variable for exam date
    private String fld_exam_date;

    public String getFld_exam_date() {
        return fld_exam_date;
    }

    //Variable for group id
    private String fld_group_id;

    public String getFld_group_id() {
        return fld_group_id;
    }

    //Variable for result
    private String fld_result;

    public String getFld_result() {
        // Result, percentage and grade are returned as they arrive, with no fallback.
        return fld_result;
    }

    //Variable for percentage
    private String fld_percentage;

    public String getFld_percentage() {
        return fld_percentage;
    }

    //Variable for height
    private String fld_height;

    public String getFld_height() {
        return fld_height;
    }

    //Variable for weight
    private String fld_weight;

    public String getFld_weight() {
        return fld_weight;
    }

    //Variable for remark
    private String fld_remark;

    public String getFld_remark() {
        return fld_remark;
    }

    //Variable for result grade
    private String fld_grade;

    public String getFld_grade() {
        return fld_grade;
    }

    //Variable for homework
    private String fld_homework;

    public String getFld_homework() {
        return fld_homework;
    }

    //Variable for exam code
    private String fld_exam_code;

    public String getFld_exam_code() {
        return fld_exam_code;
    }

    //Variable for std id
    private String fld_std_Id;

    public String getFld_std_Id() {
        return fld_std_Id;
    }

    //Variable for division id
    private String fld_div_id;

    public String getFld_div_id() {
        return fld_div_id;
    }

    //Variable for medium
    private String fld_medium;

    public String getFld_medium() {
        return fld_medium;
    }

    //Variable for academic year Id
    private String fld_Acyear_Id;

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    //Variable for student roll number
    private String fld_Roll_No;

    public String getFld_Roll_No() {
        return fld_Roll_No;
    }

    //Variable for student name
    private String stud_name;

    /**
     * Return student name
     * @return student name
     */
    public String getStud_name() {
        // A blank student name is shown as " -- " and is never returned as null.
        return stud_name == null || stud_name.trim().length() == 0 ? " -- " : stud_name;
    }

    //Variable for standard name
    private String fld_std_name;

    public String getFld_std_name() {
        return fld_std_name;
    }

    //Variable for division
    private String fld_division;

    public String getFld_division() {
        return fld_division;
    }

    //Variable for name
    private String fld_Name;

    public String getFld_Name() {
        return fld_Name;
    }

    //Variable for total marks from all category
    private String totalOutOfMarks;

    /**
     * Return total marks
     * @return total marks
     */
    public String getTotalOutOfMarks() {
        // A blank total is shown as " -- ". For example, an empty string gives " -- ", while "80"
        // gives "80".
        return totalOutOfMarks == null || totalOutOfMarks.trim().length() == 0 ? " -- " : totalOutOfMarks;
    }

    //Variable for scored marks from all category
    private String scoredMarks;

    /**
     * Return scored marks
     * @return scored marks
     */
    public String getScoredMarks() {
        // Callers that sum or compare these values must handle the " -- " placeholder.
        return scoredMarks == null || scoredMarks.trim().length() == 0 ? " -- " : scoredMarks;
    }
}
