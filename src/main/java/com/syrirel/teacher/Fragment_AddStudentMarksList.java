/*
 * Shows the students for one exam and subject, lets the teacher open a shared dialog for any
 * present student to enter marks or a grade, and posts the whole list to the server. Exam settings
 * arrive as fragment arguments. init reads them before calling inflateAlertDialog, which uses them
 * to decide which dialog rows show and what maximum each mark field allows. A row click stores its
 * index in studentRowPosition and loads that student's values into the single set of dialog
 * fields; the dialog's submit button writes the fields back into the same StudentAddMarks object.
 * Each mark field checks its value against its maximum shortly after typing stops and then
 * recomputes total, percentage and result. The main submit button serializes every student as JSON
 * and sends it with the exam settings through Retrofit, leaving the screen when the server answers
 * success.
 */
package com.syrirel.teacher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.StudentAddMarks;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_AddStudentMarksList extends Fragment {
    /**
     * Root of the inflated list layout. It is set in onCreateView and read by init to find the
     * RecyclerView and the main submit button, so init must not run before inflation.
     */
    View rootView;
    /**
     * The students shown and submitted. setStudentsArrayList stores it by reference. Dialog submit
     * edits its elements in place and addStudentMarks serializes the whole list, so the object the
     * caller passed in carries every edit made here.
     */
    ArrayList<StudentAddMarks> studentsArrayList;
    /**
     * One dialog serves every student. It is built at the end of inflateAlertDialog, shown by the
     * row click listener and dismissed by the close image or the dialog's submit button.
     */
    AlertDialog alertDialog = null;
    /**
     * Login values read from shared preferences in init, with an empty string for a missing key.
     * userId, userName and password go into every submit request; loginType is read but not used
     * in this class.
     */
    String userId = "";
    String userName = "";
    String password = "";
    String loginType = "";

    RecyclerView recyclerView;
    /**
     * One flag per mark category, read from the fragment arguments. A false flag hides the
     * category's row and separator in the dialog, and makes dialog submit store an empty string
     * for that category. Bundle.getBoolean gives false for a missing key, so a category the caller
     * did not mention is hidden.
     */
    boolean isObservationVisible, isOralVisible, isExerciseVisible, isActivityVisible, isProjectVisible, isOpenBVisible, isExamAssVisible,
            isOthersVisible, isOralPractVisible, isWrittenVisible, isNotebookVisible, isSubEnrichVisible;
    /**
     * Maximum marks per category. They are shown in the dialog's out-of column and checked by each
     * text watcher, which clears an entry above the maximum. A missing argument key reads as 0, so
     * any positive mark typed into that field is rejected.
     */
    int outOfObserve, outOfOral, outOfExercise, outOfActivity, outOfProject, outOfOpenB, outOfExamAss, outOfOthers,
            outOfOralPract, outOfWritten, outOfNotebook, outOfSubEnrich, outOfGrace;
    /**
     * Passing marks per category are only forwarded to the server, and only when marksType is
     * Marks. passingPercentage decides Pass or Fail in calculateResult. totalMaxMarks comes from
     * the totalMarks argument; it is the divisor for the percentage and the value in the total
     * out-of field.
     */
    int passingObserve, passingOral, passingExercise, passingActivity, passingProject, passingOpenB, passingExamAss, passingOthers,
            passingOralPract, passingWritten, passingNotebook, passingSubEnrich, passingGrace, passingPercentage, totalMaxMarks;
    /**
     * Running sum from calculateResult. It is reset to 0.0 at the start of each call, so no
     * earlier total carries over.
     */
    Double totalMarks;
    /**
     * Index into studentsArrayList for the student whose dialog is open. The row click writes it
     * and dialog submit reads it. Because one dialog serves all rows, submit always writes to the
     * row clicked last.
     */
    int studentRowPosition;
    /**
     * Compared against Grade when building and submitting the dialog, and against Marks when
     * deciding whether limits go to the server. Grade swaps the marks table for the grade spinner
     * and changes which fields are saved.
     */
    String marksType = "";
    /**
     * Only the exact value Phy. Edu. shows the height and weight rows in the dialog.
     */
    String subjectGroup = "";

    /**
     * Container for the marks table. It is hidden in Grade mode so that only the grade spinner row
     * is visible.
     */
    LinearLayout llMarks;

    /**
     * Dialog input fields shared by all students. Total, percentage and result are written by
     * calculateResult. On dialog submit, each field is copied into the current student according
     * to the mode and visibility rules.
     */
    EditText etObserveMarks, etOralMarks, etExerciseMarks, etAcitivityMarks, etProjectMarks, etOpenBMarks,
            etExamAssMarks, etOthersMarks, etOralPractMarks, etWrittenMarks, etNotebookMarks, etSubEnrichMarks,
            etGraceMarks, etTotalMarks, etPercentage, etResult, etRemark, etHeight, etWeight;

    /**
     * Display of each category's maximum. These fields are filled once in inflateAlertDialog from
     * the out-of values and never read back, so editing them has no effect on validation or
     * submission.
     */
    EditText etObserveOutOf, etOralOutOf, etExerciseOutOf, etActivityOutOf, etProjectOutOf, etOpenBOutOf,
            etExamAssOutOf, etOtherOutOf, etOralPractOutOf, etWrittenOutOf, etNotebookOutOf, etSubEnrichOutOf,
            etGraceOutOf, etTotalOutOf;

    /**
     * btnSubmit saves the dialog into the current student without any network call; btnSubmitMarks
     * below sends the whole list to the server.
     */
    Button btnSubmit;
    Button btnSubmitMarks;

    /**
     * spMarksVisibility holds Yes at index 0 and No at index 1; spGrade holds A to E at indexes 0
     * to 4. The row click and dialog submit both rely on these positions.
     */
    Spinner spMarksVisibility, spGrade;
    /**
     * Adapters are kept as fields so that the row click can look up a stored grade's index with
     * arrayAdapterGrade.getPosition.
     */
    ArrayAdapter<String> arrayAdapterMarksVisibility, arrayAdapterGrade;

    TextView tvTitle;
    /**
     * Dialog table rows. The category rows follow the visibility flags, trHeader and trGrade
     * follow marksType, and trHeight and trWeight follow subjectGroup; all are set once in
     * inflateAlertDialog.
     */
    TableRow trObservation, trOral, trExercise, trActivity, trProject, trOpenBTest, trExamAssign, trOthers, trOralPract, trWritten,
            trNotebook, trSubEnrich, trHeader, trGrade, trHeight, trWeight;
    ImageView imgClose;

    /**
     * Divider views between dialog rows. Each one is shown or hidden together with its row, so
     * that a hidden category leaves no stray line.
     */
    View observationSeparator, oralSeparator, exerciseSeparator, activitySeparator, projectSeparator,
            openBSeparator, examAssSeparator, otherSeparator, oralPractSeparator,
            writtenSeparator, notebookSeparator, subEnrichSeparator, heightSeparator, weightSeparator;

    /**
     * Returns the same list object this fragment edits, including any values saved through the
     * dialog.
     */
    public ArrayList<StudentAddMarks> getStudentsArrayList() {
        return studentsArrayList;
    }

    /**
     * Stores the reference without copying. It must be called before onCreateView so that the
     * adapter attached in init has rows to show; getItemCount treats a null list as zero rows.
     */
    public void setStudentsArrayList(ArrayList<StudentAddMarks> studentsArrayList) {
        this.studentsArrayList = studentsArrayList;
    }

    /**
     * Lenient Gson for the Retrofit converter. It lets the String response body be read even when
     * it is not strict JSON, such as an unquoted word.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * Sends each HTTP log line to Log.w under the Retro tag. At level NONE nothing is logged until
     * the level is raised.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Connect and read timeouts of five minutes each. A slow submit keeps the non-cancelable
     * progress dialog up until the server answers or the timeout ends in onFailure.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Field initializers run when the fragment object is constructed, before any lifecycle call.
     * The base address comes from Class_Global.BASE_URL and responses are converted with the
     * lenient Gson above.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    /**
     * Proxy for the RetrofitAPI interface; addStudentMarks is the only call this class makes on
     * it.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * Holds one list row's roll number text, name text and the image that opens the marks dialog
     * for that row.
     */
    public class StudentRecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvRollNo, tvStudentName;
        ImageView imgDetails;

        /**
         * Looks up the three child views once per holder, so binding only sets text and a
         * listener.
         */
        public StudentRecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tvRollNo = view.findViewById(R.id.tvRollNo);
            tvStudentName = view.findViewById(R.id.tvStudentName);
            imgDetails = view.findViewById(R.id.imgDetails);
        }
    }

    /**
     * Binds studentsArrayList to list rows. Each row's image opens the shared dialog loaded with
     * that row's student.
     */
    public class StudentRecyclerAdapter extends RecyclerView.Adapter<StudentRecyclerViewHolder> {
        @NonNull
        @Override
        public StudentRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_add_student_marks, viewGroup, false);
            return new StudentRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StudentRecyclerViewHolder viewHolder, int position) {
            // Only roll number and name are shown in the list. Dialog edits do not change them, so
            // the list needs no refresh after a save.
            viewHolder.tvRollNo.setText(studentsArrayList.get(position).getFld_Roll_No());

            viewHolder.tvStudentName.setText(studentsArrayList.get(position).getFld_Name());

            // The listener captures position at bind time, and the click reads the student at that
            // index when tapped.
            viewHolder.imgDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a student whose present status is exactly P can be edited. Any other
                    // status shows the absent toast, and studentRowPosition and the dialog stay
                    // unchanged.
                    if(studentsArrayList.get(position).getFld_PresentStatus().equals("P")) {
                        // Recorded before the fields are filled so that dialog submit writes back
                        // to this same student.
                        studentRowPosition = position;

                        // Each field is loaded from the student, with null becoming an empty field
                        // so that nothing from the previously opened student remains. Every
                        // setText also fires that field's text watcher, so about 100 ms later
                        // calculateResult recomputes total, percentage and result from these
                        // loaded marks.
                        etObserveMarks.setText((studentsArrayList.get(position).getFld_obser_marks() != null) ? studentsArrayList.get(position).getFld_obser_marks() : "");
                        etOralMarks.setText((studentsArrayList.get(position).getFld_oral_marks() != null) ? studentsArrayList.get(position).getFld_oral_marks() : "");
                        etExerciseMarks.setText((studentsArrayList.get(position).getFld_exercise_marks() != null) ? studentsArrayList.get(position).getFld_exercise_marks() : "");
                        etAcitivityMarks.setText((studentsArrayList.get(position).getFld_activity_marks() != null) ? studentsArrayList.get(position).getFld_activity_marks() : "");
                        etProjectMarks.setText((studentsArrayList.get(position).getFld_project_marks() != null) ? studentsArrayList.get(position).getFld_project_marks() : "");
                        etOpenBMarks.setText((studentsArrayList.get(position).getFld_obtext_marks() != null) ? studentsArrayList.get(position).getFld_obtext_marks() : "");
                        etExamAssMarks.setText((studentsArrayList.get(position).getFld_exam_marks() != null) ? studentsArrayList.get(position).getFld_exam_marks() : "");
                        etOthersMarks.setText((studentsArrayList.get(position).getFld_other_marks() != null) ? studentsArrayList.get(position).getFld_other_marks() : "");
                        etOralPractMarks.setText((studentsArrayList.get(position).getFld_practicle_marks() != null) ? studentsArrayList.get(position).getFld_practicle_marks() : "");
                        etWrittenMarks.setText((studentsArrayList.get(position).getFld_written_marks() != null) ? studentsArrayList.get(position).getFld_written_marks() : "");
                        etNotebookMarks.setText((studentsArrayList.get(position).getFld_notebook_marks() != null) ? studentsArrayList.get(position).getFld_notebook_marks() : "");
                        etSubEnrichMarks.setText((studentsArrayList.get(position).getFld_sub_enrich_marks() != null) ? studentsArrayList.get(position).getFld_sub_enrich_marks() : "");
                        etGraceMarks.setText((studentsArrayList.get(position).getFld_grace_marks() != null) ? studentsArrayList.get(position).getFld_grace_marks() : "");
                        // Stored total, percentage and result are shown at once, but the watcher
                        // runs triggered above replace them with freshly computed values. If the
                        // loaded marks sum to 0, all three are cleared.
                        etTotalMarks.setText((studentsArrayList.get(position).getTotalMarks() != null) ? studentsArrayList.get(position).getTotalMarks() : "");
                        etPercentage.setText((studentsArrayList.get(position).getFld_percentage() != null) ? studentsArrayList.get(position).getFld_percentage() : "");
                        etResult.setText((studentsArrayList.get(position).getFld_result() != null) ? studentsArrayList.get(position).getFld_result() : "");
                        etRemark.setText((studentsArrayList.get(position).getFld_remark() != null) ? studentsArrayList.get(position).getFld_remark() : "");
                        // Height and weight are loaded in both modes, even when their rows are
                        // hidden for a subject group other than Phy. Edu.
                        etHeight.setText((studentsArrayList.get(position).getFld_height() != null) ? studentsArrayList.get(position).getFld_height() : "");
                        etWeight.setText((studentsArrayList.get(position).getFld_weight() != null) ? studentsArrayList.get(position).getFld_weight() : "");
                        // A null value or exactly Yes selects index 0, Yes. Any other stored value
                        // selects index 1, No: for example No gives 1, and so does lowercase yes,
                        // because equals is case sensitive.
                        spMarksVisibility.setSelection((studentsArrayList.get(position).getFld_mark_show() != null && !studentsArrayList.get(position).getFld_mark_show().equals("Yes")) ? 1 : 0);

                        // The grade spinner is set only in Grade mode; in Marks mode it keeps
                        // whatever it showed before and is not saved.
                        if(marksType.equals("Grade")) {
                            // getPosition finds the stored letter in the adapter. For example,
                            // stored C gives index 2. A null grade gives 0, and a letter not in
                            // the list, such as B+, gives -1, which the next line turns into 0 so
                            // that the spinner shows A.
                            int selectedIndex = (studentsArrayList.get(position).getFld_grade() != null) ? arrayAdapterGrade.getPosition(studentsArrayList.get(position).getFld_grade()) : 0;
                            selectedIndex = (selectedIndex == -1) ? 0 : selectedIndex;
                            spGrade.setSelection(selectedIndex);
                        }

                        // The same dialog instance is reopened each time, now holding this
                        // student's values.
                        alertDialog.show();
                    } else {
                        // Absent students cannot be edited here, but they remain in the list and
                        // are still included in the submitted JSON.
                        Toast.makeText(getActivity(), "Student was Absent for Exam.!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows rather than an exception, so the screen can show before
            // the list is set.
            return (studentsArrayList != null) ? studentsArrayList.size() : 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.xml_add_student_marks_list, container, false);
        // init looks up views in rootView, so it must run after inflation.
        init();

        return rootView;
    }

    /**
     * Reads login values and fragment arguments into fields, attaches the adapter, builds the
     * dialog and wires the main submit button. The argument reads must come before
     * inflateAlertDialog, which uses marksType, subjectGroup, the visibility flags and the out-of
     * values. Moving that call earlier would build the dialog with default field values: false
     * flags, zero maximums and the initial strings.
     */
    public void init() {
        getActivity().setTitle("ADD STUDENT MARKS");

        recyclerView = rootView.findViewById(R.id.recyclerView);

        btnSubmitMarks = rootView.findViewById(R.id.btnSubmitMarks);

        // Each getString falls back to an empty string when the key is missing, so the login
        // parameters are never null in the request.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
        password = sharedPreferences.getString("password", "");
        loginType = sharedPreferences.getString("loginType", "");

        // The adapter reads studentsArrayList directly rather than keeping a copy.
        // notifyDataSetChanged makes the RecyclerView take the list's current size.
        StudentRecyclerAdapter studentRecyclerAdapter = new StudentRecyclerAdapter();
        RecyclerView.LayoutManager layoutManagerAttendance = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManagerAttendance);
        recyclerView.setAdapter(studentRecyclerAdapter);
        studentRecyclerAdapter.notifyDataSetChanged();

        // Bundle.getBoolean returns false for a missing key, which hides that category.
        isObservationVisible = getArguments().getBoolean("isObservationVisible");
        isOralVisible = getArguments().getBoolean("isOralVisible");
        isExerciseVisible = getArguments().getBoolean("isExerciseVisible");
        isActivityVisible = getArguments().getBoolean("isActivityVisible");
        isProjectVisible = getArguments().getBoolean("isProjectVisible");
        isOpenBVisible = getArguments().getBoolean("isOpenBVisible");
        isExamAssVisible = getArguments().getBoolean("isExamAssVisible");
        isOthersVisible = getArguments().getBoolean("isOthersVisible");
        isOralPractVisible = getArguments().getBoolean("isOralPractVisible");
        isWrittenVisible = getArguments().getBoolean("isWrittenVisible");
        isNotebookVisible = getArguments().getBoolean("isNotebookVisible");
        isSubEnrichVisible = getArguments().getBoolean("isSubEnrichVisible");
        // Whole-number passing threshold in percent, compared in calculateResult against the
        // computed percentage.
        passingPercentage = getArguments().getInt("passingPercentage");
        // getString returns null if the key is missing; the dialog code compares against this
        // value with equals.
        marksType = getArguments().getString("marksType");
        subjectGroup = getArguments().getString("subjectGroup");
        // The totalMarks argument is the maximum for the whole subject, not a student's score.
        // calculateResult divides by it, and it is shown as the total out-of value.
        totalMaxMarks = getArguments().getInt("totalMarks");

        // The passing marks per category are not used to validate anything in this class. They are
        // sent to the server as strings when marksType is Marks.
        passingObserve = getArguments().getInt("passingObserve");
        passingOral = getArguments().getInt("passingOral");
        passingExercise = getArguments().getInt("passingExercise");
        passingActivity = getArguments().getInt("passingActivity");
        passingProject = getArguments().getInt("passingProject");
        passingOpenB = getArguments().getInt("passingOpenB");
        passingExamAss = getArguments().getInt("passingExamAss");
        passingOthers = getArguments().getInt("passingOthers");
        passingOralPract = getArguments().getInt("passingOralPract");
        passingWritten = getArguments().getInt("passingWritten");
        passingNotebook = getArguments().getInt("passingNotebook");
        passingSubEnrich = getArguments().getInt("passingSubEnrich");

        // Maximum marks per category. They drive the per-field range checks and are also sent as
        // limits in Marks mode; a missing key reads as 0.
        outOfObserve = getArguments().getInt("outOfObserve");
        outOfOral = getArguments().getInt("outOfOral");
        outOfExercise = getArguments().getInt("outOfExercise");
        outOfActivity = getArguments().getInt("outOfActivity");
        outOfProject = getArguments().getInt("outOfProject");
        outOfOpenB = getArguments().getInt("outOfOpenB");
        outOfExamAss = getArguments().getInt("outOfExamAss");
        outOfOthers = getArguments().getInt("outOfOthers");
        outOfOralPract = getArguments().getInt("outOfOralPract");
        outOfWritten = getArguments().getInt("outOfWritten");
        outOfNotebook = getArguments().getInt("outOfNotebook");
        outOfSubEnrich = getArguments().getInt("outOfSubEnrich");
        outOfGrace = getArguments().getInt("outOfGrace");

        // Builds the dialog with the values just read. This needs getActivity, so it runs while
        // the fragment is attached.
        inflateAlertDialog();

        // Sends every student in one request, whether or not their dialog was opened.
        btnSubmitMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStudentMarks();
            }
        });
    }

    /**
     * Sums all thirteen mark fields, treating an empty field as 0, and writes total, percentage
     * and Pass or Fail back into the dialog. Hidden categories are included in the sum. If any
     * field holds text that Double cannot parse, the exception is printed and total, percentage
     * and result keep their previous text. Every text watcher calls this after its range check
     * passes.
     */
    @SuppressLint("DefaultLocale")
    public void calculateResult() {
        try {
            // Reset at each call because the field is shared with earlier calculations.
            totalMarks = 0.0;
            // Trimmed text is parsed, and an empty field is replaced by 0, so a blank entry never
            // throws.
            totalMarks += Double.parseDouble(etObserveMarks.getText().toString().trim().length()>0? etObserveMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etOralMarks.getText().toString().trim().length()>0? etOralMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etExerciseMarks.getText().toString().trim().length()>0? etExerciseMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etAcitivityMarks.getText().toString().trim().length()>0? etAcitivityMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etProjectMarks.getText().toString().trim().length()>0? etProjectMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etOpenBMarks.getText().toString().trim().length()>0? etOpenBMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etExamAssMarks.getText().toString().trim().length()>0? etExamAssMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etOthersMarks.getText().toString().trim().length()>0? etOthersMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etOralPractMarks.getText().toString().trim().length()>0? etOralPractMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etWrittenMarks.getText().toString().trim().length()>0? etWrittenMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etNotebookMarks.getText().toString().trim().length()>0? etNotebookMarks.getText().toString().trim() : "0");

            totalMarks += Double.parseDouble(etSubEnrichMarks.getText().toString().trim().length()>0? etSubEnrichMarks.getText().toString().trim() : "0");

            // Grace marks add to the total like any other category and have no visibility flag.
            totalMarks += Double.parseDouble(etGraceMarks.getText().toString().trim().length()>0? etGraceMarks.getText().toString().trim() : "0");

            // When the total is 0, for example after every field is cleared, total, percentage
            // and result are cleared too.
            if(totalMarks>0) {
                // Example: a total of 62.0 with totalMaxMarks 100 gives 62.0 percent, and a total
                // of 31.5 with totalMaxMarks 50 gives 63.0 percent.
                Double percentage = 0.0;
                percentage = totalMarks / totalMaxMarks * 100.0;

                // String.valueOf on a Double always includes a decimal part, so a total of 62 is
                // written as 62.0, and that text is what dialog submit stores.
                etTotalMarks.setText(String.valueOf(totalMarks));
                // The displayed percentage is Class_Global.round(percentage, 2), while the Pass or
                // Fail check below uses the unrounded value.
                etPercentage.setText(String.valueOf(Class_Global.round(percentage, 2)));

                // The comparison is strict, so a percentage equal to the threshold passes. With
                // passingPercentage 35, 35.0 gives Pass and 34.99 gives Fail; the result text is
                // coloured red or green to match.
                if(percentage < passingPercentage) {
                    etResult.setText("Fail");
                    etResult.setTextColor(getResources().getColor(R.color.colorRed));
                } else {
                    etResult.setText("Pass");
                    etResult.setTextColor(getResources().getColor(R.color.colorGreen));
                }
            } else {
                // A total of 0 clears all three fields. The result colour is left as it was, so it
                // shows again on the next non-empty result.
                etTotalMarks.setText("");
                etPercentage.setText("");
                etResult.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the marks dialog, finds its views, shows or hides rows according to marksType,
     * subjectGroup and the category flags, fills the spinners and out-of values, and attaches the
     * text watchers and buttons. The fields it reads must already be set by init. If any step
     * inside the try throws, the trace is printed and the remaining setup is skipped, but the
     * dialog below is still created.
     */
    public void inflateAlertDialog() {
        // Inflated with no parent because AlertDialog hosts the view. Every field below is looked
        // up in this dialog view, not in rootView.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_enter_student_marks, null);
        try {
            // Mark input fields, one per category, whose text the watchers check and
            // calculateResult sums.
            etObserveMarks = dialogView.findViewById(R.id.etObserveMarks);
            etOralMarks = dialogView.findViewById(R.id.etOralMarks);
            etExerciseMarks = dialogView.findViewById(R.id.etExerciseMarks);
            etAcitivityMarks = dialogView.findViewById(R.id.etAcitivityMarks);
            etProjectMarks = dialogView.findViewById(R.id.etProjectMarks);
            etOpenBMarks = dialogView.findViewById(R.id.etOpenBMarks);
            etExamAssMarks = dialogView.findViewById(R.id.etExamAssMarks);
            etOthersMarks = dialogView.findViewById(R.id.etOthersMarks);
            etOralPractMarks = dialogView.findViewById(R.id.etOralPractMarks);
            etWrittenMarks = dialogView.findViewById(R.id.etWrittenMarks);
            etNotebookMarks = dialogView.findViewById(R.id.etNotebookMarks);
            etSubEnrichMarks = dialogView.findViewById(R.id.etSubEnrichMarks);
            tvTitle = dialogView.findViewById(R.id.tvTitle);
            etGraceMarks = dialogView.findViewById(R.id.etGraceMarks);
            etTotalMarks = dialogView.findViewById(R.id.etTotalMarks);
            etPercentage = dialogView.findViewById(R.id.etPercentage);
            etResult = dialogView.findViewById(R.id.etResult);
            etRemark = dialogView.findViewById(R.id.etRemark);
            spMarksVisibility = dialogView.findViewById(R.id.spMarksVisibility);
            spGrade = dialogView.findViewById(R.id.spGrade);

            // Out-of display fields, filled further down from the maximums read in init.
            etObserveOutOf = dialogView.findViewById(R.id.etObserveOutOf);
            etOralOutOf = dialogView.findViewById(R.id.etOralOutOf);
            etExerciseOutOf = dialogView.findViewById(R.id.etExerciseOutOf);
            etActivityOutOf = dialogView.findViewById(R.id.etActivityOutOf);
            etProjectOutOf = dialogView.findViewById(R.id.etProjectOutOf);
            etOpenBOutOf = dialogView.findViewById(R.id.etOpenBOutOf);
            etExamAssOutOf = dialogView.findViewById(R.id.etExamAssOutOf);
            etOtherOutOf = dialogView.findViewById(R.id.etOtherOutOf);
            etOralPractOutOf = dialogView.findViewById(R.id.etOralPractOutOf);
            etWrittenOutOf = dialogView.findViewById(R.id.etWrittenOutOf);
            etNotebookOutOf = dialogView.findViewById(R.id.etNotebookOutOf);
            etSubEnrichOutOf = dialogView.findViewById(R.id.etSubEnrichOutOf);
            etGraceOutOf = dialogView.findViewById(R.id.etGraceOutOf);
            etTotalOutOf = dialogView.findViewById(R.id.etTotalOutOf);

            // Category rows are kept as fields so that their visibility can be set from the flags
            // below.
            trObservation = dialogView.findViewById(R.id.trObservation);
            trOral = dialogView.findViewById(R.id.trOral);
            trExercise = dialogView.findViewById(R.id.trExercise);
            trActivity = dialogView.findViewById(R.id.trActivity);
            trProject = dialogView.findViewById(R.id.trProject);
            trOpenBTest = dialogView.findViewById(R.id.trOpenBTest);
            trExamAssign = dialogView.findViewById(R.id.trExamAssign);
            trOthers = dialogView.findViewById(R.id.trOthers);
            trOralPract = dialogView.findViewById(R.id.trOralPract);
            trWritten = dialogView.findViewById(R.id.trWritten);
            trNotebook = dialogView.findViewById(R.id.trNotebook);
            trSubEnrich = dialogView.findViewById(R.id.trSubEnrich);
            trHeader = dialogView.findViewById(R.id.trHeader);
            trGrade = dialogView.findViewById(R.id.trGrade);
            etHeight = dialogView.findViewById(R.id.etHeight);
            etWeight = dialogView.findViewById(R.id.etWeight);
            trHeight = dialogView.findViewById(R.id.trHeight);
            trWeight = dialogView.findViewById(R.id.trWeight);

            // llMarks wraps the marks table; imgClose and btnSubmit close or save the dialog.
            llMarks = dialogView.findViewById(R.id.llMarks);
            imgClose = dialogView.findViewById(R.id.imgClose);
            btnSubmit = dialogView.findViewById(R.id.btnSubmit);

            // Separators are paired with rows and toggled together with them.
            observationSeparator = dialogView.findViewById(R.id.observationSeparator);
            oralSeparator = dialogView.findViewById(R.id.oralSeparator);
            exerciseSeparator = dialogView.findViewById(R.id.exerciseSeparator);
            activitySeparator = dialogView.findViewById(R.id.activitySeparator);
            projectSeparator = dialogView.findViewById(R.id.projectSeparator);
            openBSeparator = dialogView.findViewById(R.id.openBSeparator);
            examAssSeparator = dialogView.findViewById(R.id.examAssSeparator);
            otherSeparator = dialogView.findViewById(R.id.otherSeparator);
            oralPractSeparator = dialogView.findViewById(R.id.oralPractSeparator);
            writtenSeparator = dialogView.findViewById(R.id.writtenSeparator);
            notebookSeparator = dialogView.findViewById(R.id.notebookSeparator);
            subEnrichSeparator = dialogView.findViewById(R.id.subEnrichSeparator);
            heightSeparator = dialogView.findViewById(R.id.heightSeparator);
            weightSeparator = dialogView.findViewById(R.id.weightSeparator);

            // Grade mode hides the marks table and its header and shows the grade spinner; the
            // title text changes to match. Any other marksType value shows the marks table.
            if(marksType.equals("Grade")) {
                llMarks.setVisibility(View.GONE);
                trHeader.setVisibility(View.GONE);
                trGrade.setVisibility(View.VISIBLE);
                tvTitle.setText("Select Grade");
            } else {
                llMarks.setVisibility(View.VISIBLE);
                trHeader.setVisibility(View.VISIBLE);
                trGrade.setVisibility(View.GONE);
                tvTitle.setText("Enter Marks Here");
            }

            // Exact string match: any other subject group, or a different spelling, hides both
            // rows and their separators. Height and weight are still saved on submit when hidden.
            if(subjectGroup.equals("Phy. Edu.")) {
                trHeight.setVisibility(View.VISIBLE);
                trWeight.setVisibility(View.VISIBLE);
                heightSeparator.setVisibility(View.VISIBLE);
                weightSeparator.setVisibility(View.VISIBLE);
            } else {
                trHeight.setVisibility(View.GONE);
                trWeight.setVisibility(View.GONE);
                heightSeparator.setVisibility(View.GONE);
                weightSeparator.setVisibility(View.GONE);
            }

            // Each category row and its separator follow one flag, so the caller's arguments
            // decide which marks can be entered.
            trObservation.setVisibility((isObservationVisible) ? View.VISIBLE : View.GONE);
            observationSeparator.setVisibility((isObservationVisible) ? View.VISIBLE : View.GONE);

            trOral.setVisibility((isOralVisible) ? View.VISIBLE : View.GONE);
            oralSeparator.setVisibility((isOralVisible) ? View.VISIBLE : View.GONE);

            trExercise.setVisibility((isExerciseVisible) ? View.VISIBLE : View.GONE);
            exerciseSeparator.setVisibility((isExerciseVisible) ? View.VISIBLE : View.GONE);

            trActivity.setVisibility((isActivityVisible) ? View.VISIBLE : View.GONE);
            activitySeparator.setVisibility((isActivityVisible) ? View.VISIBLE : View.GONE);

            trProject.setVisibility((isProjectVisible) ? View.VISIBLE : View.GONE);
            projectSeparator.setVisibility((isProjectVisible) ? View.VISIBLE : View.GONE);

            trOpenBTest.setVisibility((isOpenBVisible) ? View.VISIBLE : View.GONE);
            openBSeparator.setVisibility((isOpenBVisible) ? View.VISIBLE : View.GONE);

            trExamAssign.setVisibility((isExamAssVisible) ? View.VISIBLE : View.GONE);
            examAssSeparator.setVisibility((isExamAssVisible) ? View.VISIBLE : View.GONE);

            trOthers.setVisibility((isOthersVisible) ? View.VISIBLE : View.GONE);
            otherSeparator.setVisibility((isOthersVisible) ? View.VISIBLE : View.GONE);

            trOralPract.setVisibility((isOralPractVisible) ? View.VISIBLE : View.GONE);
            oralPractSeparator.setVisibility((isOralPractVisible) ? View.VISIBLE : View.GONE);

            trWritten.setVisibility((isWrittenVisible) ? View.VISIBLE : View.GONE);
            writtenSeparator.setVisibility((isWrittenVisible) ? View.VISIBLE : View.GONE);

            trNotebook.setVisibility((isNotebookVisible) ? View.VISIBLE : View.GONE);
            notebookSeparator.setVisibility((isNotebookVisible) ? View.VISIBLE : View.GONE);

            // Sub-enrichment is the last category row and follows its flag like the others.
            trSubEnrich.setVisibility((isSubEnrichVisible) ? View.VISIBLE : View.GONE);
            subEnrichSeparator.setVisibility(View.GONE);

            // Order matters here. The row click selects index 1 for any stored value other than
            // Yes and index 0 otherwise, so Yes must stay first and No second.
            arrayAdapterMarksVisibility = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterMarksVisibility.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterMarksVisibility.addAll(new String[] {"Yes"});
            arrayAdapterMarksVisibility.addAll(new String[] {"No"});
            spMarksVisibility.setAdapter(arrayAdapterMarksVisibility);

            // Grade letters in the order that getPosition in the row click relies on. A stored
            // grade outside A to E falls back to index 0, A.
            arrayAdapterGrade = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
            arrayAdapterGrade.setDropDownViewResource(R.layout.spinner_dropdown);
            arrayAdapterGrade.add("A");
            arrayAdapterGrade.add("B");
            arrayAdapterGrade.add("C");
            arrayAdapterGrade.add("D");
            arrayAdapterGrade.add("E");
            spGrade.setAdapter(arrayAdapterGrade);

            // The out-of values are shown as whole numbers; for example, an outOfWritten of 80
            // appears as 80.
            etObserveOutOf.setText(String.valueOf(outOfObserve));
            etOralOutOf.setText(String.valueOf(outOfOral));
            etExerciseOutOf.setText(String.valueOf(outOfExercise));
            etActivityOutOf.setText(String.valueOf(outOfActivity));
            etProjectOutOf.setText(String.valueOf(outOfProject));
            etOpenBOutOf.setText(String.valueOf(outOfOpenB));
            etExamAssOutOf.setText(String.valueOf(outOfExamAss));
            etOtherOutOf.setText(String.valueOf(outOfOthers));
            etOralPractOutOf.setText(String.valueOf(outOfOralPract));
            etWrittenOutOf.setText(String.valueOf(outOfWritten));
            etNotebookOutOf.setText(String.valueOf(outOfNotebook));
            etSubEnrichOutOf.setText(String.valueOf(outOfSubEnrich));
            etGraceOutOf.setText(String.valueOf(outOfGrace));
            // The total out-of value is totalMaxMarks, the same number calculateResult divides by.
            etTotalOutOf.setText(String.valueOf(totalMaxMarks));

            // Debounces the field: every edit cancels the pending timer and starts a new one, so
            // only the state 100 ms after the last keystroke is checked. The Timer runs its task
            // on a background thread, hence the hop to the UI thread before views are read or
            // changed.
            etObserveMarks.addTextChangedListener(new TextWatcher() {
                // Each watcher owns its own Timer, so edits in one field never cancel the pending
                // check of another.
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    // A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces
                    // it on every edit.
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The screen may have been left while the timer waited.
                                    if (getActivity() == null) return;
                                    // Views may only be touched on the main thread, so the check
                                    // and the recalculation are posted there.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reads the field again rather than using the Editable
                                            // passed in, so the check sees the text as it is when
                                            // the delay ends. An empty field reads as 0, which
                                            // never exceeds a maximum.
                                            float value = (etObserveMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etObserveMarks.getText().toString().trim()) : 0;
                                            // Example with outOfObserve 10: typing 1 and then 2
                                            // within 100 ms checks only 12, which exceeds 10, so
                                            // the field is cleared and the toast shown. A value
                                            // equal to the maximum, such as 10, is accepted.
                                            if(value > outOfObserve) {
                                                // Clearing fires this watcher again. That run reads
                                                // 0 and calls calculateResult, so the total drops
                                                // the rejected value.
                                                etObserveMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Within range, the total, percentage and result are
                                                // refreshed after every accepted edit.
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same debounce and range check as the observation field, against outOfOral. For
            // example, with outOfOral 20, an entry of 20.5 is cleared and 20 is kept.
            etOralMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Skips the check once the fragment is detached, because
                                    // getActivity then returns null.
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etOralMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etOralMarks.getText().toString().trim()) : 0;
                                            if(value > outOfOral) {
                                                etOralMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfExercise. If the caller passed no outOfExercise, the maximum
            // is 0, and any positive entry is cleared as soon as typing pauses.
            etExerciseMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etExerciseMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etExerciseMarks.getText().toString().trim()) : 0;
                                            if(value > outOfExercise) {
                                                etExerciseMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfActivity for the activity field. Decimal entries are
            // allowed, so with a maximum of 5, 4.5 is accepted.
            etAcitivityMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etAcitivityMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etAcitivityMarks.getText().toString().trim()) : 0;
                                            if(value > outOfActivity) {
                                                etAcitivityMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfProject. A value passes when it is not greater than the
            // maximum, so the maximum itself is accepted.
            etProjectMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etProjectMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etProjectMarks.getText().toString().trim()) : 0;
                                            if(value > outOfProject) {
                                                etProjectMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfOpenB for the open book field, including the re-run on an
            // empty field after a rejected value is cleared.
            etOpenBMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etOpenBMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etOpenBMarks.getText().toString().trim()) : 0;
                                            if(value > outOfOpenB) {
                                                etOpenBMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfExamAss. The total shown is recomputed from all thirteen
            // fields, not just this one.
            etExamAssMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etExamAssMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etExamAssMarks.getText().toString().trim()) : 0;
                                            if(value > outOfExamAss) {
                                                etExamAssMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfOthers. Each accepted change calls calculateResult, which
            // re-parses every field.
            etOthersMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etOthersMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etOthersMarks.getText().toString().trim()) : 0;
                                            if(value > outOfOthers) {
                                                etOthersMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfOralPract; the stored field for this category is the one set
            // by setFld_practicle_marks on submit.
            etOralPractMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etOralPractMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etOralPractMarks.getText().toString().trim()) : 0;
                                            if(value > outOfOralPract) {
                                                etOralPractMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfWritten. For example, with outOfWritten 80, entering 81
            // clears the field, and entering 79.5 updates the total.
            etWrittenMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etWrittenMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etWrittenMarks.getText().toString().trim()) : 0;
                                            if(value > outOfWritten) {
                                                etWrittenMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfNotebook, with the usual 100 ms delay after the last
            // keystroke.
            etNotebookMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etNotebookMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etNotebookMarks.getText().toString().trim()) : 0;
                                            if(value > outOfNotebook) {
                                                etNotebookMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfSubEnrich; this field is saved on submit only when
            // isSubEnrichVisible is true.
            etSubEnrichMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etSubEnrichMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etSubEnrichMarks.getText().toString().trim()) : 0;
                                            if(value > outOfSubEnrich) {
                                                etSubEnrichMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Same check against outOfGrace. Grace marks have no visibility flag, so this field is
            // always summed and always saved in Marks mode.
            etGraceMarks.addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 100; // milliseconds

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            float value = (etGraceMarks.getText().toString().trim().length()>0) ?
                                                    Float.parseFloat(etGraceMarks.getText().toString().trim()) : 0;
                                            if(value > outOfGrace) {
                                                etGraceMarks.setText("");
                                                Toast.makeText(getActivity(), "Marks should be less than maximum marks.!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                calculateResult();
                                            }
                                        }
                                    });
                                }
                            },
                            DELAY
                    );
                }
            });

            // Closing discards unsaved edits; the student object changes only through btnSubmit.
            // The next row click overwrites the fields anyway.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same dialog object is kept for the next row click; dismiss only hides
                    // it.
                    alertDialog.dismiss();
                }
            });

            // Copies the dialog into the student at studentRowPosition and sets InsertRecord to
            // Yes. Nothing is sent to the server until btnSubmitMarks is pressed. Remark and mark
            // visibility are saved in both modes.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty remark is saved as an empty string, so the field never holds null
                    // after a save.
                    studentsArrayList.get(studentRowPosition).setFld_remark((etRemark.getText().toString().trim().length() > 0) ? etRemark.getText().toString().trim() : "");
                    // The spinner offers only Yes or No, so the stored visibility is one of those
                    // two values.
                    studentsArrayList.get(studentRowPosition).setFld_mark_show((spMarksVisibility.getSelectedItem().toString().trim().length() > 0) ? spMarksVisibility.getSelectedItem().toString().trim() : "Yes");

                    // Grade mode saves height, weight and grade and leaves the row's marks fields
                    // untouched. Height and weight are saved in both modes, even when their rows
                    // were hidden.
                    if(marksType.equals("Grade")) {
                        // Height, weight and grade are stored as trimmed text, with empty input
                        // stored as an empty string. A grade is always selected, so one of A to E
                        // is saved.
                        studentsArrayList.get(studentRowPosition).setFld_height((etHeight.getText().toString().trim().length() > 0) ? etHeight.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_weight((etWeight.getText().toString().trim().length() > 0) ? etWeight.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_grade((spGrade.getSelectedItem().toString().trim().length() > 0) ? spGrade.getSelectedItem().toString().trim() : "");
                        // Flags this student as saved in Grade mode, just as the Marks branch
                        // does.
                        studentsArrayList.get(studentRowPosition).setInsertRecord("Yes");
                        alertDialog.dismiss();
                    } else {
                        // A category is stored only when its flag is on and its field is
                        // non-empty. A hidden category becomes an empty string even if text was
                        // left in its field.
                        studentsArrayList.get(studentRowPosition).setFld_obser_marks((isObservationVisible && etObserveMarks.getText().toString().trim().length() > 0) ? etObserveMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_oral_marks((isOralVisible && etOralMarks.getText().toString().trim().length() > 0) ? etOralMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_exercise_marks((isExerciseVisible && etExerciseMarks.getText().toString().trim().length() > 0) ? etExerciseMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_activity_marks((isActivityVisible && etAcitivityMarks.getText().toString().trim().length() > 0) ? etAcitivityMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_project_marks((isProjectVisible && etProjectMarks.getText().toString().trim().length() > 0) ? etProjectMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_obtext_marks((isOpenBVisible && etOpenBMarks.getText().toString().trim().length() > 0) ? etOpenBMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_exam_marks((isExamAssVisible && etExamAssMarks.getText().toString().trim().length() > 0) ? etExamAssMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_other_marks((isOthersVisible && etOthersMarks.getText().toString().trim().length() > 0) ? etOthersMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_practicle_marks((isOralPractVisible && etOralPractMarks.getText().toString().trim().length() > 0) ? etOralPractMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_written_marks((isWrittenVisible && etWrittenMarks.getText().toString().trim().length() > 0) ? etWrittenMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_notebook_marks((isNotebookVisible && etNotebookMarks.getText().toString().trim().length() > 0) ? etNotebookMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_sub_enrich_marks((isSubEnrichVisible && etSubEnrichMarks.getText().toString().trim().length() > 0) ? etSubEnrichMarks.getText().toString().trim() : "");
                        // Grace has no flag, so whatever its field holds is saved.
                        studentsArrayList.get(studentRowPosition).setFld_grace_marks((etGraceMarks.getText().toString().trim().length() > 0) ? etGraceMarks.getText().toString().trim() : "");
                        // Total, percentage and result are taken as displayed by calculateResult,
                        // for example 62.0 and Pass, not recomputed here. If the last edit's 100
                        // ms check has not yet run, the displayed values are the ones from before
                        // that edit.
                        studentsArrayList.get(studentRowPosition).setTotalMarks((etTotalMarks.getText().toString().trim().length() > 0) ? etTotalMarks.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_percentage((etPercentage.getText().toString().trim().length() > 0) ? etPercentage.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_result((etResult.getText().toString().trim().length() > 0) ? etResult.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_height((etHeight.getText().toString().trim().length() > 0) ? etHeight.getText().toString().trim() : "");
                        studentsArrayList.get(studentRowPosition).setFld_weight((etWeight.getText().toString().trim().length() > 0) ? etWeight.getText().toString().trim() : "");
                        // InsertRecord is set to Yes on each save. Students never saved keep the
                        // InsertRecord value they arrived with.
                        studentsArrayList.get(studentRowPosition).setInsertRecord("Yes");
                        // Dismissed only after every field is written, so reopening any row shows
                        // the saved values.
                        alertDialog.dismiss();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Built after all listeners are attached. The listeners read the alertDialog field when
        // clicked, so assigning it here is early enough.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // A transparent window background lets the dialog layout's own background show instead of
        // the default frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // allow the dialog's EditTexts to take focus and bring up the keyboard
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Serializes the current list with Gson, adds login values, exam identifiers from the
     * arguments and, in Marks mode, the per-category limits, then posts them with addStudentMarks.
     * A progress dialog covers the screen until the callback arrives. On an exact success reply
     * the fragment pops itself off the back stack; any other outcome shows a toast and leaves the
     * screen open for another attempt.
     */
    public void addStudentMarks() {
        // Not cancelable, so the user cannot dismiss it; only onResponse or onFailure removes it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Exam and branch identifiers are read from the arguments at submit time rather than
        // stored in init. getString returns null for a missing key.
        String selectedOrganisationId = getArguments().getString("selectedOrganisationId");
        String selectedBranchId = getArguments().getString("selectedBranchId");
        String subjectId = getArguments().getString("subjectId");
        String examGroupId = getArguments().getString("examGroupId");
        String examDate = getArguments().getString("examDate");

        // All values are sent as strings, with numbers converted by String.valueOf.
        HashMap<String, String> params = new HashMap<>();

        // A plain Gson, separate from the lenient one used by Retrofit, builds the request JSON.
        Gson gson = new Gson();
        // The TypeToken gives Gson the element type, so each StudentAddMarks becomes one object in
        // the JSON array.
        TypeToken<List<StudentAddMarks>> token = new TypeToken<List<StudentAddMarks>>() {};
        JsonElement jsonElement = gson.toJsonTree(studentsArrayList, token.getType());
        JsonArray jsonArray = jsonElement.getAsJsonArray();

        params.put("userId", userId);
        params.put("userName", userName);
        params.put("password", password);
        params.put("organisationId", selectedOrganisationId);
        params.put("branchId", selectedBranchId);
        // The whole list becomes one JSON string, so the server receives every student, including
        // absent ones and ones never opened.
        params.put("marksJson", jsonArray.toString());
        params.put("examGroupId", examGroupId);
        params.put("subId", subjectId);
        params.put("examDate", examDate);
        // Sent in both modes so the server can tell grade entries from marks entries.
        params.put("marksType", marksType);

        // Per-category passing marks and maximums are sent only in Marks mode. Grade mode sends no
        // limits.
        if(marksType.equals("Marks")) {
            params.put("passingObserve", String.valueOf(passingObserve));
            params.put("passingOral", String.valueOf(passingOral));
            params.put("passingExercise", String.valueOf(passingExercise));
            params.put("passingActivity", String.valueOf(passingActivity));
            params.put("passingProject", String.valueOf(passingProject));
            params.put("passingOpenB", String.valueOf(passingOpenB));
            params.put("passingExamAss", String.valueOf(passingExamAss));
            params.put("passingOthers", String.valueOf(passingOthers));
            params.put("passingOralPract", String.valueOf(passingOralPract));
            params.put("passingWritten", String.valueOf(passingWritten));
            params.put("passingNotebook", String.valueOf(passingNotebook));
            params.put("passingSubEnrich", String.valueOf(passingSubEnrich));
            params.put("outOfObserve", String.valueOf(outOfObserve));
            params.put("outOfOral", String.valueOf(outOfOral));
            params.put("outOfExercise", String.valueOf(outOfExercise));
            params.put("outOfActivity", String.valueOf(outOfActivity));
            params.put("outOfProject", String.valueOf(outOfProject));
            params.put("outOfOpenB", String.valueOf(outOfOpenB));
            params.put("outOfExamAss", String.valueOf(outOfExamAss));
            params.put("outOfOthers", String.valueOf(outOfOthers));
            params.put("outOfOralPract", String.valueOf(outOfOralPract));
            params.put("outOfWritten", String.valueOf(outOfWritten));
            params.put("outOfNotebook", String.valueOf(outOfNotebook));
            params.put("outOfSubEnrich", String.valueOf(outOfSubEnrich));
            params.put("outOfGrace", String.valueOf(outOfGrace));
        }

        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so the toasts and dismiss calls below are made there.
        apiService.addStudentMarks(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before any branch, so every outcome removes the progress dialog.
                progressDialog.dismiss();

                try {
                    // Retrofit gives a null body for a response outside the 2xx range, which leads
                    // to the server error toast below.
                    if (response.body() != null) {
                        // Only a body exactly equal to success counts. Any other text, including a
                        // different letter case, shows the unable-to-submit message and keeps the
                        // screen open.
                        if (response.body().equals("success")) {
                            Toast.makeText(getActivity(), "Marks Submitted Successfully.!", Toast.LENGTH_SHORT).show();
                            // Leaves this screen by popping the back stack; the edited list is not
                            // cleared here.
                            getFragmentManager().popBackStack();
                        } else {
                            Toast.makeText(getActivity(), "Unable to submit marks.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is printed and reported with the
                    // same server error toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and the five-minute timeouts arrive here. The dialog is dismissed
                // and the list keeps its edits, so pressing submit again resends them.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
