/*
 * Declares the app's HTTP contract for Retrofit. Each method names a POST path that is resolved
 * against the base URL of the Retrofit instance that builds this interface, and Retrofit generates
 * the implementation at runtime. Most calls take a string-to-string map that is sent as
 * form-encoded fields, so callers supply the parameter names themselves. A few calls send no body,
 * and one sends a multipart upload. Replies arrive as model objects, lists of them, plain strings
 * or a raw body, depending on the declared Call type. Nothing is sent until the caller executes or
 * enqueues the returned Call.
 */
package com.syrirel.utils;

import com.syrirel.model.AcademicYear;
import com.syrirel.model.Attendance;
import com.syrirel.model.AttendanceDetails;
import com.syrirel.model.AttendanceSummary;
import com.syrirel.model.Birthday;
import com.syrirel.model.BusDetails;
import com.syrirel.model.BusLocation;
import com.syrirel.model.BusRoute;
import com.syrirel.model.CollectionFee;
import com.syrirel.model.Commity;
import com.syrirel.model.Department;
import com.syrirel.model.ExamGroup;
import com.syrirel.model.FeeCollectionSummery;
import com.syrirel.model.FeedbackList;
import com.syrirel.model.GuestReview;
import com.syrirel.model.Holiday;
import com.syrirel.model.LeaveList;
import com.syrirel.model.LeaveReasonRetro;
import com.syrirel.model.MaterialItems;
import com.syrirel.model.NoticeList;
import com.syrirel.model.Notification;
import com.syrirel.model.OrganisationAndBranchNames;
import com.syrirel.model.PassingMarksDetails;
import com.syrirel.model.Reasons;
import com.syrirel.model.Result;
import com.syrirel.model.SalaryDetails;
import com.syrirel.model.Schedule;
import com.syrirel.model.Staff;
import com.syrirel.model.StaffAttendance;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.StandardwiseCollection;
import com.syrirel.model.Student;
import com.syrirel.model.StudentAddMarks;
import com.syrirel.model.StudentDetails;
import com.syrirel.model.StudentOutstanding;
import com.syrirel.model.Subject;
import com.syrirel.model.TimeTable;
import com.syrirel.model.User;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * A returned Call can be executed or enqueued only once; to repeat a request, clone it or call the
 * method again. Return types such as Call<String> and Call<ArrayList<...>> work only if the
 * Retrofit instance has converters that can produce those types from the response body.
 */
public interface RetrofitAPI {
    //TEACHER API
    @FormUrlEncoded
    @POST("userLogin")
    Call<User> userLogin(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("getHolidayList")
    Call<ArrayList<Holiday>> getHolidayList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<String> forgotPassword(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("updateMobileInfo")
    Call<String> updateMobileInfo(@FieldMap Map<String, String> map);

    /**
     * Unlike the list endpoints around it, this reply is converted into one StandardsRetroResponse
     * object, so the server must send a single object here and not a bare array.
     */
    @FormUrlEncoded
    @POST("getStandards")
    Call<StandardsRetroResponse> getStandards(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getDivisionForClassteacher")
    Call<ArrayList<Standards>> getDivisionForClassteacher(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStudents")
    Call<ArrayList<Student>> getStudents(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStudentsForAttendanceEntry")
    Call<ArrayList<AttendanceDetails>> getStudentsForAttendanceEntry(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addAttendance")
    Call<String> addAttendance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getAcademicYear")
    Call<ArrayList<AcademicYear>> getAcademicYear(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStudentAttendanceList")
    Call<Attendance> getStudentAttendanceList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStandardDivisionsForSubjectwiseAttendance")
    Call<ArrayList<Standards>> getStandardDivisionsForSubjectwiseAttendance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getSubjectsForStandardwiseAttendance")
    Call<ArrayList<Subject>> getSubjectsForStandardwiseAttendance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getFeedback")
    Call<ArrayList<FeedbackList>> getFeedback(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getNotification")
    Call<ArrayList<Notification>> getNotification(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getSubjects")
    Call<ArrayList<Subject> >getSubjects(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addIndiscpline")
    Call<String> addIndiscpline(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getExamGroup")
    Call<ArrayList<ExamGroup> >getExamGroup(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addStudentMarks")
    Call<String> addStudentMarks(@FieldMap Map<String, String> map);

    /**
     * Posts to the same path as getStudentAttendanceList but converts the reply into a list of
     * StudentAddMarks instead of one Attendance, so the reply must fit the type of whichever
     * method is called.
     */
    @FormUrlEncoded
    @POST("getStudentAttendanceList")
    Call<ArrayList<StudentAddMarks>> getStudentExamAttendance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStudentMarks")
    Call<ArrayList<Result>> getStudentMarks(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStudentsByName")
    Call<ArrayList<StudentDetails>> getStudentsByName(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendBirthdayMessage")
    Call<String> sendBirthdayMessage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changePassword")
    Call<String> changePassword(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getBirthadayList")
    Call<Birthday> getBirthadayList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getSyllabusDetails")
    Call<ArrayList<Schedule> >getSyllabusDetails(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getTeacherTimeTable")
    Call<ArrayList<TimeTable> >getTeacherTimeTable(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("markScheduleComplete")
    Call<String > markScheduleComplete(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getTeacherSalarySlip")
    Call<SalaryDetails > getTeacherSalarySlip(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getLeaveList")
    Call<ArrayList<LeaveList>> getLeaveList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("fetchUserProfile")
    Call<User> fetchUserProfile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getDepartment")
    Call<ArrayList<Department>> getDepartment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStaff")
    Call<ArrayList<Staff>> getStaff(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addDiary")
    Call<String> addDiary(@FieldMap Map<String, String> map);

    @POST("getCommity")
    Call<ArrayList<Commity>> getCommity();

    @FormUrlEncoded
    @POST("addHomeWork")
    Call<String> addHomeWork(@FieldMap Map<String, String> map);

    @POST("getReasons")
    Call<ArrayList<Reasons>> getReasons();

    @FormUrlEncoded
    @POST("updateStaffLeaveStatus")
    Call<String> updateStaffLeaveStatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addStaffNotice")
    Call<String> addStaffNotice(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getNoticeList")
    Call<ArrayList<NoticeList>> getNoticeList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("submitLeave")
    Call<String> submitLeave(@FieldMap Map<String, String> map);

    /**
     * The method name and the request path differ: callers use getResoneList, while the request
     * goes to getReasonList.
     */
    @FormUrlEncoded
    @POST("getReasonList")
    Call<LeaveReasonRetro> getResoneList(@FieldMap Map<String, String> map);

    /**
     * Reuses the Attendance model, but as a list, whereas getStudentAttendanceList expects a
     * single Attendance object.
     */
    @FormUrlEncoded
    @POST("getStaffAttendanceList")
    Call<ArrayList<Attendance>> getStaffAttendanceList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getBus")
    Call<BusDetails> getBus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getBusRoute")
    Call<ArrayList<BusRoute>> getBusRoute(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getBusCurrentLocation")
    Call<ArrayList<BusLocation>> getBusCurrentLocation(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addStaffAttendance")
    Call<String> addStaffAttendance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStaffForAttendance")
    Call<ArrayList<StaffAttendance>> getStaffForAttendance(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getExamPassingMarksDetails")
    Call<PassingMarksDetails> getExamPassingMarksDetails(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getMonthWiseFeeCollectionReport")
    Call<ArrayList<CollectionFee>> getMonthWiseFeeCollectionReport(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStandardwiseCollectionFeeReport")
    Call<ArrayList<StandardwiseCollection>> getStandardWiseCollectionReport(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getDivisionwiseStudentFeeOutstandingReport")
    Call<ArrayList<StudentOutstanding>> getDivisionwiseStudentFeeOutstandingReport(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getCollectionSummaryReport")
    Call<ArrayList<FeeCollectionSummery>> getCollectionSummaryReport(@FieldMap Map<String, String> map);

    /**
     * Declared as ResponseBody, so no converter runs and the caller receives the raw body to parse
     * itself. The body must be read fully or closed after use, or the underlying connection is not
     * released.
     */
    @FormUrlEncoded
    @POST("getOrganisationAndBranches")
    Call<ResponseBody> getOrganisationAndBranches(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStudentAttendanceSummaryReport")
    Call<ArrayList<AttendanceSummary>> getStudentAttendanceSummaryReport(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addMaterialRequest")
    Call<String> addMaterialRequest(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getMaterialProducts")
    Call<ArrayList<MaterialItems>> getMaterialProducts(@FieldMap Map<String, String> map);

    /**
     * The relative path carries a query string, so the action parameter travels in the URL while
     * the map's entries go in the form body.
     */
    @FormUrlEncoded
    @POST("MobileAppCheckVersion.php?action=checkUpdate")
    Call<String> checkAppVersion(@FieldMap Map<String, String> map);

    @POST("getGuestReviews")
    Call<ArrayList<GuestReview>> getGuestReviews();

    @FormUrlEncoded
    @POST("getOrganisation")
    Call<OrganisationAndBranchNames> getOrganisation(@FieldMap Map<String, String> map);

    @Multipart
    @POST("addStudentAppreciation")
    Call<String> addStudentAppreciation(@Part MultipartBody.Part[] image, @PartMap Map<String, RequestBody> map);


}
