/*
 * Lets a teacher set the maximum and passing marks for twelve assessment categories plus grace,
 * and passes those settings on to the student-marks list screen. The fragment is handed its data
 * before it is shown: a student list through setStudentsList, and a passing percentage with exam
 * identifiers in its arguments Bundle. init binds the views, fills them from the first student
 * record and only then attaches the text watchers, so the prefilled values do not trigger
 * recalculation. Editing a maximum waits 100 ms on a Timer thread, then writes the rounded
 * percentage of that maximum into the matching passing field and re-sums the maximums. That write
 * fires the passing field's own watcher, which re-sums the passing marks, so one keystroke passes
 * through two watchers before both totals are current. Submit requires grace text, packs every
 * value into a Bundle and adds Fragment_AddStudentMarksList on top of this one.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.StudentAddMarks;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A legacy android.app.Fragment that keeps all of its state in instance fields: parsed arguments,
 * view references and a Retrofit client built when the instance is constructed.
 */
public class Fragment_PassingMarksDetails extends Fragment {

    /**
     * The inflated layout, set in onCreateView. Every findViewById call in init searches it, so
     * init must not run before inflation.
     */
    View rootview;

    /**
     * A whole-number percentage taken from the "passingPercentage" argument, or 0 when that key is
     * missing. calculatePassingMarks scales each maximum by it. It is also shown in the total
     * passing field at prefill and forwarded on submit.
     */
    int passingPercentage;
    /**
     * Arrives through setStudentsList rather than through the Bundle. Element 0 prefills the form,
     * and the same reference is handed to the list fragment on submit. When it is null or empty
     * the form starts blank.
     */
    ArrayList<StudentAddMarks> studentsList;
    Button btn_submit;

    /**
     * Table rows for each category, looked up in init. The code here only assigns them. Which
     * categories are in use is decided on submit and sent as Bundle flags, not applied to these
     * rows.
     */
    TableRow trObservation, trOral, trExercise, trActivity, trProject, trOpenBTest, trExamAssign, trOthers, trOralPract;
    TableRow trWritten, trNotebook, trSubEnrich, trGrace, trTotal;


    /**
     * The maximum ("out of") inputs, one per category. The twelve non-grace ones are summed into
     * etMaxMarksTotal. etMaxMarksGrace is read separately and is the one field submit insists on.
     */
    EditText etMaxMarksObserve, etMaxMarksOral, etMaxMarksExercise, etMaxMarksAcitivity, etMaxMarksProject, etMaxMarksOpenB;
    EditText etMaxMarksExamAss, etMaxMarksOthers, etMaxMarksOralPract, etMaxMarksWritten, etMaxMarksNotebook, etMaxMarksSubEnrich;
    EditText etMaxMarksGrace, etMaxMarksTotal;

    /**
     * Passing inputs that mirror the maximum inputs row for row. A maximum watcher overwrites its
     * matching field here, and the twelve non-grace values are summed into etPassMarksTotal.
     */
    EditText etPassMarksObserve, etPassMarksOral, etPassMarksExercise, etPassMarksAcitivity, etPassMarksProject, etPassMarksOpenB;
    EditText etPassMarksExamAss, etPassMarksOthers, etPassMarksOralPract, etPassMarksWritten, etPassMarksNotebook, etPassMarksSubEnrich;
    EditText etPassMarksGrace, etPassMarksTotal;

    /**
     * Values from shared preferences, each defaulting to "". loginType decides which container the
     * next fragment is added to.
     */
    String userId = "", userName = "", password = "", loginType = "";
    /**
     * Copied from the arguments Bundle in init. getString gives null for an absent key, and these
     * values are put into the next Bundle unchanged on submit.
     */
    String selectedOrganisationId = "", selectedBranchId = "", subjectId = "", examGroupId = "", examDate = "", subjectGroup = "", marksType = "";

    /**
     * totalMaxMarks holds the last sum that calculateTotalMaxMarks wrote. It keeps its previous
     * value when a parse in that method fails.
     */
    int totalMaxMarks = 0, totalPassingMarks = 0;

    Class_ConnectionDetector cd;

    /**
     * Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names or
     * single-quoted strings. It is used as the Retrofit converter below.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * Logs each request and response, headers and full bodies included (Level.BODY), as
     * warning-level entries tagged "Retro".
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Connect and read timeouts are five minutes each. The logging interceptor is registered as an
     * application interceptor, so it sees each call once.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    /**
     * Built for each fragment instance during field initialisation. Relative endpoint paths
     * resolve against Class_Global.BASE_URL, and bodies are converted with the lenient Gson above.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    /**
     * A Retrofit-generated implementation of RetrofitAPI that runs on the client above.
     */
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    /**
     * The public no-argument constructor that the framework calls when it recreates a fragment.
     * After such recreation studentsList is null until set again, so the prefill step is skipped.
     */
    public Fragment_PassingMarksDetails() {

    }

    /**
     * Stores the caller's list reference without copying it. It must be called before the view is
     * created, because init reads the list to prefill the form.
     */
    public void setStudentsList(ArrayList<StudentAddMarks> studentsList) {
        this.studentsList = studentsList;
    }

    /**
     * Inflates with attachToRoot false because the FragmentTransaction attaches the view. It then
     * parses the percentage and calls init. getArguments() must not be null here, since it is
     * dereferenced directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_passing_marks_details, container, false);



        // The argument is a String, not an int. "35" yields 35 and an absent key yields 0, which
        // makes every computed passing mark 0. A value that Integer.parseInt cannot read, such as
        // "35.5", throws NumberFormatException.
        passingPercentage = getArguments().getString("passingPercentage") != null ? Integer.parseInt(getArguments().getString("passingPercentage")) :  0 ;
        // Comes after the percentage is set because init attaches the watchers, and those call
        // calculatePassingMarks, which reads passingPercentage.
        init();

        return rootview;
    }

    /**
     * Reads the preferences and arguments, binds every view, fills the form from the first
     * student, wires submit and attaches watchers last. Calling it a second time would add a
     * second set of watchers to each field.
     */
    public void init() {
        getActivity().setTitle("ADD STUDENT MARKS");

        // The preferences file named by Class_Global.PREFERENCES, opened in private mode. Each
        // missing key falls back to "", so an absent loginType later takes the non-staff branch.
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = preferences.getString("userId","");
        userName = preferences.getString("userName","");
        password = preferences.getString("password","");
        loginType = preferences.getString("loginType","");

        // These seven strings are not examined here. They are only copied into the next fragment's
        // Bundle when submit is pressed.
        selectedOrganisationId = getArguments().getString("selectedOrganisationId");
        selectedBranchId =  getArguments().getString("selectedBranchId");
        subjectId = getArguments().getString("subjectId");
        examGroupId = getArguments().getString("examGroupId");
        examDate = getArguments().getString("examDate");
        subjectGroup = getArguments().getString("subjectGroup");
        marksType = getArguments().getString("marksType");

        // Submit is wired at the end of init, after every EditText it reads has been bound.
        btn_submit = rootview.findViewById(R.id.btn_submit);

        // Rows are bound one by one. An id missing from the layout leaves its field null, with no
        // error raised here.
        trSubEnrich = rootview.findViewById(R.id.trSubEnrich);
        trGrace = rootview.findViewById(R.id.trGrace);
        trTotal = rootview.findViewById(R.id.trTotal);

        trOralPract = rootview.findViewById(R.id.trOralPract);
        trWritten = rootview.findViewById(R.id.trWritten);
        trNotebook = rootview.findViewById(R.id.trNotebook);
        trProject = rootview.findViewById(R.id.trProject);
        trExamAssign = rootview.findViewById(R.id.trExamAssign);
        trOthers = rootview.findViewById(R.id.trOthers);
        trOpenBTest = rootview.findViewById(R.id.trOpenBTest);
        trObservation = rootview.findViewById(R.id.trObservation);
        trOral = rootview.findViewById(R.id.trOral);

        trExercise = rootview.findViewById(R.id.trExercise);
        trActivity = rootview.findViewById(R.id.trActivity);


        // Each maximum field is bound next to its passing counterpart, and the watchers pair them
        // the same way. Swapping an id here would send computed passing marks into the wrong row.
        etMaxMarksObserve = rootview.findViewById(R.id.etMaxMarksObserve);
        etPassMarksObserve = rootview.findViewById(R.id.etPassMarksObserve);

        etMaxMarksOral = rootview.findViewById(R.id.etMaxMarksOral);
        etPassMarksOral = rootview.findViewById(R.id.etPassMarksOral);

        etMaxMarksExercise = rootview.findViewById(R.id.etMaxMarksExercise);
        etPassMarksExercise = rootview.findViewById(R.id.etPassMarksExercise);

        etMaxMarksAcitivity = rootview.findViewById(R.id.etMaxMarksAcitivity);
        etPassMarksAcitivity = rootview.findViewById(R.id.etPassMarksAcitivity);

        etMaxMarksProject = rootview.findViewById(R.id.etMaxMarksProject);
        etPassMarksProject = rootview.findViewById(R.id.etPassMarksProject);

        etMaxMarksOpenB = rootview.findViewById(R.id.etMaxMarksOpenB);
        etPassMarksOpenB = rootview.findViewById(R.id.etPassMarksOpenB);

        etMaxMarksExamAss = rootview.findViewById(R.id.etMaxMarksExamAss);
        etPassMarksExamAss = rootview.findViewById(R.id.etPassMarksExamAss);

        etMaxMarksOthers = rootview.findViewById(R.id.etMaxMarksOthers);
        etPassMarksOthers = rootview.findViewById(R.id.etPassMarksOthers);

        etMaxMarksOralPract = rootview.findViewById(R.id.etMaxMarksOralPract);
        etPassMarksOralPract = rootview.findViewById(R.id.etPassMarksOralPract);

        etMaxMarksWritten = rootview.findViewById(R.id.etMaxMarksWritten);
        etPassMarksWritten = rootview.findViewById(R.id.etPassMarksWritten);

        etMaxMarksNotebook = rootview.findViewById(R.id.etMaxMarksNotebook);
        etPassMarksNotebook = rootview.findViewById(R.id.etPassMarksNotebook);

        etMaxMarksSubEnrich = rootview.findViewById(R.id.etMaxMarksSubEnrich);
        etPassMarksSubEnrich = rootview.findViewById(R.id.etPassMarksSubEnrich);

        etMaxMarksGrace = rootview.findViewById(R.id.etMaxMarksGrace);
        etPassMarksGrace = rootview.findViewById(R.id.etPassMarksGrace);

        etMaxMarksTotal = rootview.findViewById(R.id.etMaxMarksTotal);
        etPassMarksTotal = rootview.findViewById(R.id.etPassMarksTotal);

        // Runs before setEditTextTimers and setPassingEditTextTimers, so these setText calls
        // schedule nothing. Passing values come from the record as stored, not from the
        // percentage, until the teacher edits a maximum.
        if(studentsList != null && studentsList.size() > 0) {
            // Every prefilled value comes from index 0. The other list entries are not read on
            // this screen and are only passed along on submit.
            etMaxMarksObserve.setText(studentsList.get(0).getFld_obser_outof());
            etPassMarksObserve.setText(studentsList.get(0).getFld_obser_passing());

            etMaxMarksOral.setText(studentsList.get(0).getFld_oral_outof());
            etPassMarksOral.setText(studentsList.get(0).getFld_oral_passing());

            etMaxMarksExercise.setText(studentsList.get(0).getFld_exercise_outof());
            etPassMarksExercise.setText(studentsList.get(0).getFld_exercise_passing());

            etMaxMarksAcitivity.setText(studentsList.get(0).getFld_activity_outof());
            etPassMarksAcitivity.setText(studentsList.get(0).getFld_activity_passing());

            etMaxMarksProject.setText(studentsList.get(0).getFld_project_outof());
            etPassMarksProject.setText(studentsList.get(0).getFld_project_passing());

            etMaxMarksOpenB.setText(studentsList.get(0).getFld_obtext_outof());
            etPassMarksOpenB.setText(studentsList.get(0).getFld_obtext_passing());

            etMaxMarksExamAss.setText(studentsList.get(0).getFld_exam_outof());
            etPassMarksExamAss.setText(studentsList.get(0).getFld_exam_passing());

            etMaxMarksOthers.setText(studentsList.get(0).getFld_other_outof());
            etPassMarksOthers.setText(studentsList.get(0).getFld_other_passing());

            etMaxMarksOralPract.setText(studentsList.get(0).getFld_practicle_outof());
            etPassMarksOralPract.setText(studentsList.get(0).getFld_practicle_passing());

            etMaxMarksWritten.setText(studentsList.get(0).getFld_written_outof());
            etPassMarksWritten.setText(studentsList.get(0).getFld_written_passing());

            etMaxMarksNotebook.setText(studentsList.get(0).getFld_notebook_outof());
            etPassMarksNotebook.setText(studentsList.get(0).getFld_notebook_passing());

            etMaxMarksSubEnrich.setText(studentsList.get(0).getFld_sub_enrich_outof());
            etPassMarksSubEnrich.setText(studentsList.get(0).getFld_sub_enrich_passing());

            // Only the grace maximum is prefilled. The grace passing field stays empty until its
            // maximum is edited.
            etMaxMarksGrace.setText(studentsList.get(0).getFld_grace_outof());
            // The total maximum starts as the record's own total rather than a sum of the fields.
            // The first maximum edit replaces it with the computed sum through
            // calculateTotalMaxMarks.
            etMaxMarksTotal.setText(studentsList.get(0).getTotalMarks());
            // The total passing field starts out showing the percentage itself, for example 35,
            // and not a sum of marks. The first change to any passing field replaces it with the
            // sum of the twelve non-grace passing marks.
            etPassMarksTotal.setText(String.valueOf(passingPercentage));
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Grace is the one mandatory field, and it is checked on untrimmed text. A single
                // space passes this test and is later sent as outOfGrace 0 because of the trimmed
                // length check. Empty text shows the toast and nothing is committed.
                if(etMaxMarksGrace.getText().toString().length() > 0) {
                    // A category is flagged visible when its maximum is non-empty and parses above
                    // zero. So "" and "0" give false, and "20" or "12.5" give true, since
                    // Double.parseDouble accepts decimals. The ternary just restates the boolean
                    // condition.
                    boolean isObservationVisible = etMaxMarksObserve.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksObserve.getText().toString().trim()) > 0 ? true : false;
                    boolean isOralVisible = etMaxMarksOral.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksOral.getText().toString().trim()) > 0 ? true : false;
                    boolean isExerciseVisible = etMaxMarksExercise.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksExercise.getText().toString().trim()) > 0 ? true : false;
                    boolean isActivityVisible = etMaxMarksAcitivity.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksAcitivity.getText().toString().trim()) > 0 ? true : false;
                    boolean isProjectVisible = etMaxMarksProject.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksProject.getText().toString().trim()) > 0 ? true : false;
                    boolean isOpenBVisible = etMaxMarksOpenB.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksOpenB.getText().toString().trim()) > 0 ? true : false;
                    boolean isExamAssVisible = etMaxMarksExamAss.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksExamAss.getText().toString().trim()) > 0 ? true : false;
                    boolean isOthersVisible = etMaxMarksOthers.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksOthers.getText().toString().trim()) > 0 ? true : false;
                    boolean isOralPractVisible = etMaxMarksOralPract.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksOralPract.getText().toString().trim()) > 0 ? true : false;
                    boolean isWrittenVisible = etMaxMarksWritten.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksWritten.getText().toString().trim()) > 0 ? true : false;
                    boolean isNotebookVisible = etMaxMarksNotebook.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksNotebook.getText().toString().trim()) > 0 ? true : false;
                    boolean isSubEnrichVisible = etMaxMarksSubEnrich.getText().toString().trim().length() > 0 && Double.parseDouble(etMaxMarksSubEnrich.getText().toString().trim()) > 0 ? true : false;

                    // Sums the twelve non-grace maximums, counting blanks as 0. With observation
                    // 20, oral 30 and written 50 it gives 100. Integer.parseInt only accepts whole
                    // numbers, so a decimal maximum throws here even though it passed the
                    // visibility test above.
                    int totalMarks = (etMaxMarksObserve.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksObserve.getText().toString().trim()) : 0) +
                            (etMaxMarksOral.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOral.getText().toString().trim()) : 0) +
                            (etMaxMarksExercise.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksExercise.getText().toString().trim()) : 0) +
                            (etMaxMarksAcitivity.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksAcitivity.getText().toString().trim()) : 0) +
                            (etMaxMarksProject.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksProject.getText().toString().trim()) : 0) +
                            (etMaxMarksOpenB.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOpenB.getText().toString().trim()) : 0) +
                            (etMaxMarksExamAss.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksExamAss.getText().toString().trim()) : 0) +
                            (etMaxMarksOthers.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOthers.getText().toString().trim()) : 0) +
                            (etMaxMarksOralPract.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOralPract.getText().toString().trim()) : 0) +
                            (etMaxMarksWritten.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksWritten.getText().toString().trim()) : 0) +
                            (etMaxMarksNotebook.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksNotebook.getText().toString().trim()) : 0) +
                            (etMaxMarksSubEnrich.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksSubEnrich.getText().toString().trim()) : 0);

                    // Carries visibility flags, the percentage, subject group, marks type, the
                    // total, per-category passing and maximum marks, and exam identifiers. The
                    // keys are literal strings, so renaming one here means renaming it wherever it
                    // is read.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isObservationVisible", isObservationVisible);
                    bundle.putBoolean("isOralVisible", isOralVisible);
                    bundle.putBoolean("isExerciseVisible", isExerciseVisible);
                    bundle.putBoolean("isActivityVisible", isActivityVisible);
                    bundle.putBoolean("isProjectVisible", isProjectVisible);
                    bundle.putBoolean("isOpenBVisible", isOpenBVisible);
                    bundle.putBoolean("isExamAssVisible", isExamAssVisible);
                    bundle.putBoolean("isOthersVisible", isOthersVisible);
                    bundle.putBoolean("isOralPractVisible", isOralPractVisible);
                    bundle.putBoolean("isWrittenVisible", isWrittenVisible);
                    bundle.putBoolean("isNotebookVisible", isNotebookVisible);
                    bundle.putBoolean("isSubEnrichVisible", isSubEnrichVisible);
                    // Passed as an int here, although this fragment received it as a String
                    // argument.
                    bundle.putInt("passingPercentage", passingPercentage);
                    bundle.putString("subjectGroup", subjectGroup);
                    bundle.putString("marksType", marksType);
                    bundle.putInt("totalMarks", totalMarks);

                    // Passing marks are read as they appear on screen, whether a watcher computed
                    // them or the teacher typed them over. Blank fields send 0. No passing grace
                    // value is put in the Bundle.
                    bundle.putInt("passingObserve", etPassMarksObserve.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksObserve.getText().toString().trim()) : 0);
                    bundle.putInt("passingOral", etPassMarksOral.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksOral.getText().toString().trim()) : 0);
                    bundle.putInt("passingExercise", etPassMarksExercise.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksExercise.getText().toString().trim()) : 0);
                    bundle.putInt("passingActivity", etPassMarksAcitivity.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksAcitivity.getText().toString().trim()) : 0);
                    bundle.putInt("passingProject", etPassMarksProject.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksProject.getText().toString().trim()) : 0);
                    bundle.putInt("passingOpenB", etPassMarksOpenB.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksOpenB.getText().toString().trim()) : 0);
                    bundle.putInt("passingExamAss", etPassMarksExamAss.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksExamAss.getText().toString().trim()) : 0);
                    bundle.putInt("passingOthers", etPassMarksOthers.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksOthers.getText().toString().trim()) : 0);
                    bundle.putInt("passingOralPract", etPassMarksOralPract.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksOralPract.getText().toString().trim()) : 0);
                    bundle.putInt("passingWritten", etPassMarksWritten.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksWritten.getText().toString().trim()) : 0);
                    bundle.putInt("passingNotebook", etPassMarksNotebook.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksNotebook.getText().toString().trim()) : 0);
                    bundle.putInt("passingSubEnrich", etPassMarksSubEnrich.getText().toString().trim().length() > 0 ? Integer.parseInt(etPassMarksSubEnrich.getText().toString().trim()) : 0);


                    // Each maximum is parsed again on its own even though totalMarks already
                    // summed them, so the receiver gets both the parts and the sum. outOfGrace is
                    // the only grace value sent.
                    bundle.putInt("outOfObserve", etMaxMarksObserve.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksObserve.getText().toString().trim()) : 0);
                    bundle.putInt("outOfOral", etMaxMarksOral.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOral.getText().toString().trim()) : 0);
                    bundle.putInt("outOfExercise", etMaxMarksExercise.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksExercise.getText().toString().trim()) : 0);
                    bundle.putInt("outOfActivity", etMaxMarksAcitivity.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksAcitivity.getText().toString().trim()) : 0);
                    bundle.putInt("outOfProject", etMaxMarksProject.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksProject.getText().toString().trim()) : 0);
                    bundle.putInt("outOfOpenB", etMaxMarksOpenB.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOpenB.getText().toString().trim()) : 0);
                    bundle.putInt("outOfExamAss", etMaxMarksExamAss.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksExamAss.getText().toString().trim()) : 0);
                    bundle.putInt("outOfOthers", etMaxMarksOthers.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOthers.getText().toString().trim()) : 0);
                    bundle.putInt("outOfOralPract", etMaxMarksOralPract.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksOralPract.getText().toString().trim()) : 0);
                    bundle.putInt("outOfWritten", etMaxMarksWritten.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksWritten.getText().toString().trim()) : 0);
                    bundle.putInt("outOfNotebook", etMaxMarksNotebook.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksNotebook.getText().toString().trim()) : 0);
                    bundle.putInt("outOfSubEnrich", etMaxMarksSubEnrich.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksSubEnrich.getText().toString().trim()) : 0);
                    bundle.putInt("outOfGrace", etMaxMarksGrace.getText().toString().trim().length() > 0 ? Integer.parseInt(etMaxMarksGrace.getText().toString().trim()) : 0);

                    bundle.putString("selectedOrganisationId", selectedOrganisationId);
                    bundle.putString("selectedBranchId", selectedBranchId);
                    bundle.putString("subjectId", subjectId);
                    bundle.putString("examGroupId", examGroupId);
                    bundle.putString("examDate", examDate);

                    // The list fragment receives the same list object handed to setStudentsList,
                    // so changes it makes to the entries are visible here after returning.
                    Fragment_AddStudentMarksList fragment = new Fragment_AddStudentMarksList();
                    fragment.setStudentsArrayList(studentsList);
                    fragment.setArguments(bundle);

                    // add, not replace, keeps this fragment and its view underneath. The container
                    // is content_home only when loginType equals "staff" exactly; any other value,
                    // including "", uses coordinatorLayout.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if(loginType.equals("staff"))
                        transaction.add(R.id.content_home, fragment);
                    else
                        transaction.add(R.id.coordinatorLayout, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // An unnamed back-stack entry lets Back pop the list fragment and show this
                    // form again with the teacher's entries still in it.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                else {
                    Toast.makeText(getActivity(), "Please enter Grace marks.!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Attached only after prefilling, so the values loaded from the record stay as they are
        // until the user edits something. Maximum watchers go first, but order matters little
        // because both sets react only to later edits.
        setEditTextTimers();
        setPassingEditTextTimers();
    }

    // Observation, Oral, Exercise, Activity, Project, Open Book Test, Exam/Assignment, Others
    // Oral Practical, Written, Notebook, Sub Enrichmnet, Total, Grace


    public void setEditTextTimers() {

        // setEditTextTimers gives each of the thirteen maximum fields (twelve categories plus
        // grace) its own watcher and its own Timer. Every watcher follows the pattern explained on
        // this first one and differs only in the pair of fields it links.
        etMaxMarksObserve.addTextChangedListener(new TextWatcher() {
            // The debounce window: the computation runs only when no further edit arrives within
            // 100 ms.
            private final long DELAY = 100; // milliseconds
            // One Timer per watcher, so edits in different fields never cancel each other's
            // pending work.
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling drops a task that has not started yet. Typing "5" then "50" within
                // 100 ms therefore computes once, for "50". A cancelled Timer cannot accept new
                // tasks, which is why a new one is created on the next line.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own background thread. Empty text is
                                // replaced with "0", which gives 0. At 35%, "50" gives 17.5, which
                                // rounds to 18. parseFloat accepts decimals, so "12.5" gives
                                // 4.375, which rounds to 4.
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksObserve.getText().toString().trim().length() > 0 ? etMaxMarksObserve.getText().toString().trim() : "0"));
                                // The screen may have been left while the timer waited.
                                if (getActivity() == null) return;
                                // Views must be changed on the UI thread, hence the hop. The new
                                // passing value is written after the maximum total is updated.
                                // That setText fires the passing field's watcher, which then
                                // refreshes the passing total 100 ms later.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        // Overwrites whatever the passing field held, including a
                                        // prefilled or hand-typed value, each time this maximum
                                        // changes.
                                        etPassMarksObserve.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // Same debounce as for observation, but it reads the oral maximum and writes
        // etPassMarksOral. At 35%, "30" gives 10.5, which rounds to 11.
        etMaxMarksOral.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // The text is read again when the task runs rather than captured
                                // at the edit, so the computation uses the latest content after
                                // the 100 ms wait.
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksOral.getText().toString().trim().length() > 0 ? etMaxMarksOral.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksOral.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Exercise row. At 35% a maximum of 10 gives 3.5, which Math.round takes up to 4.
        etMaxMarksExercise.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // A non-numeric entry such as "a" makes Float.parseFloat throw on
                                // the timer thread, and the passing field is then left unchanged.
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksExercise.getText().toString().trim().length() > 0 ? etMaxMarksExercise.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksExercise.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Activity row; the misspelled field names are the ones bound in init. At 35%, "20" gives
        // exactly 7.
        etMaxMarksAcitivity.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksAcitivity.getText().toString().trim().length() > 0 ? etMaxMarksAcitivity.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksAcitivity.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Project row. At 35%, "25" gives 8.75, which rounds to 9.
        etMaxMarksProject.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksProject.getText().toString().trim().length() > 0 ? etMaxMarksProject.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksProject.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Open-book row. Its maximum feeds both etPassMarksOpenB and, through
        // calculateTotalMaxMarks, the total maximum. At 35%, "40" gives 14.
        etMaxMarksOpenB.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksOpenB.getText().toString().trim().length() > 0 ? etMaxMarksOpenB.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksOpenB.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Exam or assignment row. At 35%, "15" gives 5.25, which rounds to 5.
        etMaxMarksExamAss.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksExamAss.getText().toString().trim().length() > 0 ? etMaxMarksExamAss.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksExamAss.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Others row. At 35%, "60" gives 21.
        etMaxMarksOthers.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksOthers.getText().toString().trim().length() > 0 ? etMaxMarksOthers.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksOthers.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Oral-practical row. At 35%, "12" gives 4.2, which rounds to 4.
        etMaxMarksOralPract.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksOralPract.getText().toString().trim().length() > 0 ? etMaxMarksOralPract.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksOralPract.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Written row. At 35%, "80" gives 28. Clearing the field gives a passing mark of 0 and
        // removes 80 from the total maximum.
        etMaxMarksWritten.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksWritten.getText().toString().trim().length() > 0 ? etMaxMarksWritten.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksWritten.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Notebook row. At 35%, "5" gives 1.75, which rounds to 2. Float arithmetic avoids the
        // truncation to 1 that int division would cause.
        etMaxMarksNotebook.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksNotebook.getText().toString().trim().length() > 0 ? etMaxMarksNotebook.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksNotebook.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Subject-enrichment row, the last of the twelve that count toward both totals. At 35%,
        // "100" gives 35.
        etMaxMarksSubEnrich.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksSubEnrich.getText().toString().trim().length() > 0 ? etMaxMarksSubEnrich.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        etPassMarksSubEnrich.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Grace gets a passing value from the same percentage. It still calls
        // calculateTotalMaxMarks, but that sum leaves grace out, so editing grace does not change
        // the total maximum.
        etMaxMarksGrace.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                int passingMarks = calculatePassingMarks(Float.parseFloat(etMaxMarksGrace.getText().toString().trim().length() > 0 ? etMaxMarksGrace.getText().toString().trim() : "0"));
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        calculateTotalMaxMarks();
                                        // Writing the grace passing value fires its passing
                                        // watcher, which recomputes the passing total. That total
                                        // also excludes grace, so the shown number stays the same.
                                        etPassMarksGrace.setText(String.valueOf(passingMarks));
                                    }
                                });
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * setPassingEditTextTimers gives each of the thirteen passing fields a watcher with its own
     * Timer. After 100 ms of quiet it recalculates the passing total. It fires both for typing and
     * for setText calls made by the maximum watchers.
     */
    public void setPassingEditTextTimers() {

        etPassMarksObserve.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                // The same cancel-and-recreate debounce as the maximum watchers, so rapid edits to
                // one passing field result in a single summation.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                // No hop to the UI thread here, because
                                // calculateTotalPassingMaxMarks posts its own setText through
                                // runOnUiThread.
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            // Left empty: the work waits for afterTextChanged, by which point the Editable holds
            // the finished edit.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // Oral passing edits, whether typed or written by the oral maximum watcher, re-sum all
        // twelve non-grace passing fields.
        etPassMarksOral.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Exercise passing field. With observation 7, oral 11 and exercise 4, the summed total
        // becomes 22.
        etPassMarksExercise.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Activity passing field. Same behaviour as the others; the blank line inside the class
        // body has no effect.
        etPassMarksAcitivity.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();


            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Project passing field. A hand-typed value here lasts only until the project maximum is
        // edited again.
        etPassMarksProject.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Open-book passing field; its value counts toward the passing total like the rest.
        etPassMarksOpenB.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Exam or assignment passing field. Same debounce, then a full re-sum rather than an
        // incremental update.
        etPassMarksExamAss.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Others passing field. The sum is rebuilt from every field, so the order of edits never
        // causes drift.
        etPassMarksOthers.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Oral-practical passing field.
        etPassMarksOralPract.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {

                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Written passing field. Clearing it counts as 0 in the next sum.
        etPassMarksWritten.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Notebook passing field.
        etPassMarksNotebook.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Subject-enrichment passing field, the last one included in the sum.
        etPassMarksSubEnrich.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Grace passing field. Its edits still trigger a recomputation even though
        // calculateTotalPassingMaxMarks leaves grace out of the sum.
        etPassMarksGrace.addTextChangedListener(new TextWatcher() {
            private final long DELAY = 100; // milliseconds
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                calculateTotalPassingMaxMarks();
                            }
                        },
                        DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Turns a maximum into a passing mark using passingPercentage, rounding half up. For example,
     * 50 at 35% gives 17.5, which becomes 18. A maximum of 0, or a percentage of 0, gives 0.
     */
    public int calculatePassingMarks(float outOf) {
        // outOf is a float, so the multiply and divide happen in float and keep the fraction.
        // Math.round(float) then returns an int, and 3.5 becomes 4.
        return Math.round(outOf * passingPercentage / 100);
    }

    /**
     * Re-sums the twelve non-grace maximum fields and shows the result. It is called from the
     * maximum watchers' runnables, which already run on the UI thread.
     */
    public void calculateTotalMaxMarks() {
        try {
            // Compares untrimmed text with "" but parses trimmed text. A field holding only spaces
            // therefore reaches Integer.parseInt(""), which throws, and so does a decimal such as
            // "12.5".
            totalMaxMarks = (etMaxMarksObserve.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksObserve.getText().toString().trim())) +
                    (etMaxMarksOral.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksOral.getText().toString().trim())) +
                    (etMaxMarksExercise.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksExercise.getText().toString().trim())) +
                    (etMaxMarksAcitivity.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksAcitivity.getText().toString().trim())) +
                    (etMaxMarksProject.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksProject.getText().toString().trim())) +
                    (etMaxMarksOpenB.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksOpenB.getText().toString().trim())) +
                    (etMaxMarksExamAss.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksExamAss.getText().toString().trim())) +
                    (etMaxMarksOthers.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksOthers.getText().toString().trim())) +
                    (etMaxMarksOralPract.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksOralPract.getText().toString().trim())) +
                    (etMaxMarksWritten.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksWritten.getText().toString().trim())) +
                    (etMaxMarksNotebook.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksNotebook.getText().toString().trim())) +
                    (etMaxMarksSubEnrich.getText().toString().equals("") ? 0 : Integer.parseInt(etMaxMarksSubEnrich.getText().toString().trim()));
            // Written only when every field parses, so the total and totalMaxMarks change together
            // or not at all.
            etMaxMarksTotal.setText(String.valueOf(totalMaxMarks));
        } catch (Exception ex) {
            // Any parse failure leaves both the displayed total and totalMaxMarks at their
            // previous values. The trace goes to the log and nothing is shown to the user.
            ex.printStackTrace();
        }
    }

    /**
     * Re-sums the twelve non-grace passing fields. It runs on a Timer thread, reading the EditText
     * contents there and posting only the write to the UI thread.
     */
    public void calculateTotalPassingMaxMarks() {
        try {
            // Declared final so the Runnable below can capture it. With observation 7, oral 11 and
            // written 28 the sum is 46; blank fields count 0.
            final int totalPassingMaxMarks = (etPassMarksObserve.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksObserve.getText().toString().trim())) +
                    (etPassMarksOral.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksOral.getText().toString().trim())) +
                    (etPassMarksExercise.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksExercise.getText().toString().trim())) +
                    (etPassMarksAcitivity.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksAcitivity.getText().toString().trim())) +
                    (etPassMarksProject.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksProject.getText().toString().trim())) +
                    (etPassMarksOpenB.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksOpenB.getText().toString().trim())) +
                    (etPassMarksExamAss.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksExamAss.getText().toString().trim())) +
                    (etPassMarksOthers.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksOthers.getText().toString().trim())) +
                    (etPassMarksOralPract.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksOralPract.getText().toString().trim())) +
                    (etPassMarksWritten.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksWritten.getText().toString().trim())) +
                    (etPassMarksNotebook.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksNotebook.getText().toString().trim())) +
                    (etPassMarksSubEnrich.getText().toString().equals("") ? 0 : Integer.parseInt(etPassMarksSubEnrich.getText().toString().trim()));

            // If the fragment is detached, getActivity() returns null and the resulting exception
            // is caught below, so the total is simply not updated.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etPassMarksTotal.setText(String.valueOf(totalPassingMaxMarks));
                }
            });

        } catch (Exception ex) {
            // A parse failure in any passing field leaves etPassMarksTotal showing its last value,
            // whether an earlier sum or the prefilled percentage.
            ex.printStackTrace();
        }
    }


}
