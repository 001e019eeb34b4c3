/*
 * Declares 27 constants with no fields or methods. ordinal() follows declaration order and name()
 * returns the spelling as written, so reordering or renaming a constant changes those values for
 * any code that stores them.
 */
package com.syrirel.utils;

public enum NextFragment {
    TEACHER_PROFILE,
    TEACHER_ATTENDANCE,
    TIME_TABLE,
    NOTICE,
    HOLIDAY_LIST,
    TODAYS_BIRTHDAY,
    LEAVES,
    COMPLETE_SYLLABUS,
    ADD_STUDENT_ATTENDANCE,
    STUDENT_MARKS,
    ADD_NOTICE,
    SALARY_DETAILS,
    COLLECTION_FEES,
    ATTENDANCE_SUMMARY_REPORT,
    STUDNET_OUTSTANDING_REPORT,
    BUS_ROUTES,
    ADD_MATERIAL_REQUEST,
    ADD_STAFF_ATTENDANCE,
    ASSIGN_HOMEWORK,
    ADD_STUDENT_MARKS,
    COMMITTEE,
    APPRECIATE_STUDENTS,
    GUEST_REVIEW,
    COLLECTION_SUMMARY_REPORT,
    STUDENT_FEEDBACK,
    ADD_STAFF_NOTICE,
    STANDARD_WISE_COLLECTION_REPORT
}
