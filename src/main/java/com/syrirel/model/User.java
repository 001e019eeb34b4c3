/*
 * Holds the reply to a login request: a status and message, the user's profile fields and a set of
 * access flags. Act_Login reads it from the login callback and copies its values into shared
 * preferences. Only loginType has a setter, so the other fields are filled from outside this
 * class's methods, as the response body is. The access-flag getters and getIsClassTeacher turn a
 * missing value into "", while the others can return null.
 */
package com.syrirel.model;

public class User {

    /**
     * Act_Login treats status "success" as a signed-in user, and for any other non-null status it
     * shows message to the user as a toast.
     */
    String message;
    String status;
    String organisation;
    String branch;
    /**
     * Act_Login compares this with "management" to pick the user id and the home screen.
     */
    String loginType;

    /**
     * Used as the stored userId only for management logins; other logins use fld_staff_id instead.
     */
    String fld_id;
    String fld_staff_id;
    String fld_user_name;
    String fld_staff_name;
    String fld_mobile_no, fld_joining_year;
    String fld_email;

    String fld_deparment_id,fld_Date_Of_Birth;
    String isClassTeacher;
    String isReportsAccessForClassTeachersOnly;
    String fld_joining_date, fld_designation_Name, fld_deparment, fld_address, fld_Sign_photo;

    /**
     * Per-user access flags, which Act_Login stores in preferences under these same names.
     */
    String Marks_Detail_Master, Staff_Attendance_Master, Material_Request_Master, Student_Outstanding_Report, Salary_Report, Monthly_Collection_Report,Attendance_Type;


    public String getFld_id() {
        return fld_id;
    }

    public String getAttendance_Type() {
        return Attendance_Type;
    }

    public String getIsClassTeacher() {
        // Returning "" instead of null lets Act_Login call equals("Yes") directly, so a missing
        // value counts as "not a class teacher".
        return isClassTeacher != null ? isClassTeacher : "";
    }

    public String getIsReportsAccessForClassTeachersOnly() {
        return isReportsAccessForClassTeachersOnly;
    }

    public String getFld_Sign_photo() {
        return fld_Sign_photo;
    }

    public String getMarks_Detail_Master() {
        // A missing flag comes back as "", so preferences hold an empty string rather than null
        // for it.
        return Marks_Detail_Master != null ? Marks_Detail_Master : "";
    }

    public String getStaff_Attendance_Master() {
        return Staff_Attendance_Master != null ? Staff_Attendance_Master : "";
    }

    public String getMaterial_Request_Master() {
        return Material_Request_Master != null ? Material_Request_Master : "";
    }

    public String getStudent_Outstanding_Report() {
        return Student_Outstanding_Report != null ? Student_Outstanding_Report : "";
    }

    public String getSalary_Report() {
        return Salary_Report != null ? Salary_Report : "";
    }

    public String getMonthly_Collection_Report() {
        return Monthly_Collection_Report != null ? Monthly_Collection_Report : "";
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getFld_deparment_id() {
        return fld_deparment_id;
    }

    public String getFld_joining_year() {
        return fld_joining_year;
    }

    public String getFld_user_name() {
        return fld_user_name;
    }

    public String getFld_staff_id() {
        return fld_staff_id;
    }

    public String getFld_staff_name() {
        return fld_staff_name;
    }

    public String getFld_mobile_no() {
        return fld_mobile_no;
    }

    public String getFld_email() {
        return fld_email;
    }

    public String getFld_Date_Of_Birth() {
        return fld_Date_Of_Birth;
    }

    public String getFld_joining_date() {
        return fld_joining_date;
    }

    public String getFld_designation_Name() {
        return fld_designation_Name;
    }

    public String getFld_deparment() {
        return fld_deparment;
    }

    public String getFld_address() {
        return fld_address;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getOrganisation() {
        return organisation;
    }

    public String getBranch() {
        return branch;
    }
}
