package com.syrirel.model;

/**
 * <h1>StaffAttendance</h1>
 * Pojo class contains
 * staff attendance information
 */
public class StaffAttendance {
    //Variable for fld_PresentStatusId
    private String fld_PresentStatusId;

    /**
     * Pojo for staff attendance. Every field is a string with a getter and a setter, so it can be
     * deserialized or built in code.
     */
    public String getFld_latemark() {
        return fld_latemark;
    }

    public void setFld_latemark(String fld_latemark) {
        this.fld_latemark = fld_latemark;
    }

    /**
     * The late mark is a raw string, so callers must interpret its value themselves.
     */
    private String fld_latemark;

    /**
     * Getter method for fld_PresentStatusId
     *
     * @return present status id
     */
    public String getFld_PresentStatusId() {
        // The present status id and the present status text are kept apart; setting one does not
        // change the other.
        return fld_PresentStatusId;
    }

    /**
     * Setter method for fld_PresentStatusId
     *
     * @param fld_PresentStatusId present status id
     */
    public void setFld_PresentStatusId(String fld_PresentStatusId) {
        this.fld_PresentStatusId = fld_PresentStatusId;
    }

    //Variable for fld_daytype
    private String fld_daytype;

    /**
     * Getter method for fld_daytype
     *
     * @return day type
     */
    public String getFld_daytype() {
        // The day type is stored as given, with no check on its value.
        return fld_daytype;
    }

    /**
     * Setter method for fld_daytype
     *
     * @param fld_daytype day type
     */
    public void setFld_daytype(String fld_daytype) {
        this.fld_daytype = fld_daytype;
    }

    //Variable for department name
    private String fld_department_name;

    /**
     * Getter method for department name
     *
     * @return department name
     */
    public String getFld_department_name() {
        return fld_department_name;
    }

    /**
     * Settter method for department name
     *
     * @param fld_department_name department name
     */
    public void setFld_department_name(String fld_department_name) {
        this.fld_department_name = fld_department_name;
    }

    //Variable for staff name
    private String fld_Name;

    /**
     * Getter method for staff name
     *
     * @return staff name
     */
    public String getFld_Name() {
        return fld_Name;
    }

    /**
     * Setter method for staff name
     *
     * @param fld_Name staff name
     */
    public void setFld_Name(String fld_Name) {
        this.fld_Name = fld_Name;
    }

    //Variable for staff attendance id
    private String fld_staff_att_id;

    /**
     * Getter method for staff attendance id
     *
     * @return staff attendance id
     */
    public String getFld_staff_att_id() {
        return fld_staff_att_id;
    }

    /**
     * Setter method for staff attendance id
     *
     * @param fld_staff_att_id staff attendance id
     */
    public void setFld_staff_att_id(String fld_staff_att_id) {
        this.fld_staff_att_id = fld_staff_att_id;
    }

    //Variable for present status
    private String fld_PresentStatus;

    /**
     * Getter method for present status
     *
     * @return present status
     */
    public String getFld_PresentStatus() {
        // The status text may disagree with the status id, because nothing keeps the two in step.
        return fld_PresentStatus;
    }

    /**
     * Setter method for present status
     *
     * @param fld_PresentStatus present status
     */
    public void setFld_PresentStatus(String fld_PresentStatus) {
        this.fld_PresentStatus = fld_PresentStatus;
    }

    //Variable for staff id
    private String fld_staff_id;

    public String getFld_staff_id() {
        return fld_staff_id;
    }

    public void setFld_staff_id(String fld_staff_id) {
        // The staff id is stored as given; nothing checks for null or a duplicate.
        this.fld_staff_id = fld_staff_id;
    }
}
