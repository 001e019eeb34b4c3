package com.syrirel.model;

/**
 * <h1>Staff</h1>
 * Pojo class contains
 * staff information
 */
public class Staff {
    //Variable for getting staff id
    String fld_staff_id;

    /**
     * The department name is filled only by deserialization; the constructor does not set it.
     */
    public String getFld_department_name() {
        return fld_department_name;
    }

    //Variable for department name
    String fld_department_name;

    /**
     * Getter method for staff name
     * @return staff name
     */
    public String getFld_Name() {
        return fld_Name;
    }

    //Variable for getting staff name
    String fld_Name;

    /**
     * Getter method for staff id
     * @return staff id
     */
    public String getFld_staff_id() {
        return fld_staff_id;
    }

    /**
     * Constructor for staff pojo
     * @param fld_staff_id staff id
     * @param fld_Name staff name
     */
    public Staff(String fld_staff_id, String fld_Name) {
        // Only the id and the name are set here, so the department name stays null.
        this.fld_staff_id = fld_staff_id;
        this.fld_Name = fld_Name;
    }

    @Override
    public String toString() {
        // Spinners show the staff name, so a null name shows as "null".
        return fld_Name;
    }
}
