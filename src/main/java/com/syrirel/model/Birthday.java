/*
 * Groups the student and staff birthday lists from one response. Gson's SerializedName maps the
 * JSON keys studentBdayList and staffBdayList onto these differently named fields. A list stays
 * null when its key is absent from the JSON.
 */
package com.syrirel.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Birthday {

    @SerializedName("studentBdayList")
    ArrayList<StudentBirthday> studentBirthdays;

    @SerializedName("staffBdayList")
    ArrayList<TeacherBirthday> teacherBirthdays;

    public ArrayList<StudentBirthday> getStudentBirthdays() {
        return studentBirthdays;
    }

    /**
     * Stores the caller's list reference as it is. Later changes to that list show through this
     * object.
     */
    public void setStudentBirthdays(ArrayList<StudentBirthday> studentBirthdays) {
        this.studentBirthdays = studentBirthdays;
    }

    public ArrayList<TeacherBirthday> getTeacherBirthdays() {
        return teacherBirthdays;
    }

    public void setTeacherBirthdays(ArrayList<TeacherBirthday> teacherBirthdays) {
        this.teacherBirthdays = teacherBirthdays;
    }
}
