/*
 * Builds the callbacks that RecyclerSectionItemDecoration uses to split a list into sections with
 * headers. Each factory wraps one model list and uses one text field as the grouping key. A row
 * starts a section when it is the first row or when its key differs from the row before it, and
 * the header shows that key. Only runs of adjacent equal keys merge, so the list must already be
 * ordered by the key; otherwise one key appears as several sections.
 */
package com.syrirel.utils;

import com.syrirel.model.Attendance;
import com.syrirel.model.AttendanceSummary;
import com.syrirel.model.Result;
import com.syrirel.model.TimeTableDetailsForList;

import java.util.ArrayList;

public class SectionCallback {

    /**
     * The grouping key is the student name. getStud_name already shows a null or blank name as
     * " -- ", so such rows and rows literally named " -- " fall into one section.
     */
    public static RecyclerSectionItemDecoration.SectionCallback getSectionCallbackMaterial(final ArrayList<Result> result) {

        RecyclerSectionItemDecoration.SectionCallback callBack = new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                // Position 0 always opens a section, which also keeps the position - 1 lookup
                // below from reaching index -1. Positions must be non-negative.
                if (position == 0) return true;
                if (position<result.size()){
                    String type = result.get(position).getStud_name() == null ? "-" : result.get(position).getStud_name();
                    // A null key is compared as "-", so a null row and a row whose key is
                    // literally "-" fall into the same section. Example: keys "Ann", null, "-",
                    // "Bob" open sections at positions 0, 1 and 3.
                    return !type.equals(result.get(position - 1).getStud_name() == null ? "-" : result.get(position - 1).getStud_name());
                }
                // Positions at or past the end of the list never open a section. The callback
                // reads the captured list on every call, so rows added to or removed from it later
                // change these answers.
                return false;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                if (position<result.size()){
                    return result.get(position).getStud_name()==null?"-":result.get(position).getStud_name();
                }
                // An out-of-range position gets an empty header instead of an
                // IndexOutOfBoundsException.
                return "";
            }
        };
        return callBack;
    }

    /**
     * Uses the same adjacent-key scheme, keyed on each timetable row's staff name, with "-" in
     * place of null.
     */
    public static RecyclerSectionItemDecoration.SectionCallback getSectionCallbackStaffTimeTable(final ArrayList<TimeTableDetailsForList> result) {

        RecyclerSectionItemDecoration.SectionCallback callBack = new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                if (position == 0) return true;
                if (position<result.size()){
                    String type = result.get(position).getFld_staff_name() == null ? "-" : result.get(position).getFld_staff_name();
                    return !type.equals(result.get(position - 1).getFld_staff_name() == null ? "-" : result.get(position - 1).getFld_staff_name());
                }
                return false;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                if (position<result.size()){
                    return result.get(position).getFld_staff_name()==null?"-":result.get(position).getFld_staff_name();
                }
                return "";
            }
        };
        return callBack;
    }


    /**
     * Groups attendance rows by month, so the rows must arrive ordered by month for each month to
     * form a single section.
     */
    public static RecyclerSectionItemDecoration.SectionCallback getSectionCallbackStaffAttendance(final ArrayList<Attendance> result) {

        RecyclerSectionItemDecoration.SectionCallback callBack = new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                if (position == 0) return true;
                if (position<result.size()){
                    String type = result.get(position).getMonth() == null ? "-" : result.get(position).getMonth();
                    return !type.equals(result.get(position - 1).getMonth() == null ? "-" : result.get(position - 1).getMonth());
                }
                return false;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                if (position<result.size()){
                    return result.get(position).getMonth()==null?"-":result.get(position).getMonth();
                }
                return "";
            }
        };
        return callBack;
    }
    /**
     * Groups summary rows by the value of getFld_std_name, with "-" in place of null, using the
     * same adjacent-comparison rule.
     */
    public static RecyclerSectionItemDecoration.SectionCallback getSectionCallbackStudentAttendanceSummaryReport(final ArrayList<AttendanceSummary> result) {

        RecyclerSectionItemDecoration.SectionCallback callBack = new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                if (position == 0) return true;
                if (position<result.size()){
                    String type = result.get(position).getFld_std_name() == null ? "-" : result.get(position).getFld_std_name();
                    return !type.equals(result.get(position - 1).getFld_std_name()  == null ? "-" : result.get(position - 1).getFld_std_name());
                }
                return false;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                if (position<result.size()){
                    return result.get(position).getFld_std_name()==null?"-":result.get(position).getFld_std_name();
                }
                return "";
            }
        };
        return callBack;
    }
}
