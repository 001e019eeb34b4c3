/*
 * Shows a list of per-subject mark rows in a RecyclerView titled "STUDENT MARKS", using a list
 * handed in through setStudentMarksArrayList. onCreateView inflates the layout and runs init,
 * which adds section-header decoration built from that list and attaches a fresh
 * StudentMarksRecyclerAdapter. The inner adapter and view holder read the fragment's list field
 * directly, so the setter should run before the view is created. Each bound row shows a 1-based
 * serial number, the mark fields of one Result, and an alternating background colour.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Result;
import com.syrirel.utils.RecyclerSectionItemDecoration;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.SectionCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_StudentMarksList extends Fragment {
    View rootview;
    RecyclerView recyclerView;
    ArrayList<Result> studentMarksArrayList = new ArrayList<>();
    RecyclerSectionItemDecoration sectionItemDecoration;
    Gson gson = new GsonBuilder().setLenient().create();
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Log.w("Retro", message)).setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).addInterceptor(interceptor).build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    public Fragment_StudentMarksList() {
    }

    /**
     * Replaces the list the adapter reads on every count and bind. The section decoration is built
     * in init from the list object held at that moment, so a list set after the view exists
     * changes the rows but not the decoration's data.
     */
    public void setStudentMarksArrayList(ArrayList<Result> studentMarksArrayList) {
        this.studentMarksArrayList = studentMarksArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because init looks up the RecyclerView from it
        // rather than taking it as a parameter.
        rootview = inflater.inflate(R.layout.xml_result_list, container, false);
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("STUDENT MARKS");
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.removeItemDecoration(sectionItemDecoration);
        // The header height comes from a dimension resource converted to pixels, and the section
        // callback is given the current list object, so section headers follow whichever list was
        // set before init ran.
        sectionItemDecoration = new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height), true, SectionCallback.getSectionCallbackMaterial(studentMarksArrayList), 0);
        recyclerView.addItemDecoration(sectionItemDecoration);
        // A new adapter is made on each init; it holds no rows of its own and reads the fragment's
        // list field whenever it counts or binds.
        StudentMarksRecyclerAdapter adapter = new StudentMarksRecyclerAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so getItemCount and onBindViewHolder see the current value of
     * the enclosing fragment's studentMarksArrayList field.
     */
    public class StudentMarksRecyclerAdapter extends RecyclerView.Adapter<StudentMarksRecyclerViewHolder> {
        private Context context;

        public StudentMarksRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Yields 0 rows rather than throwing when the setter was given null; the field starts
            // as an empty list, so null only comes from the setter.
            return studentMarksArrayList != null ? studentMarksArrayList.size() : 0;
        }

        @Override
        public StudentMarksRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the row the
            // RecyclerView's layout params while leaving the attaching to the RecyclerView.
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_result, parent, false);
            return new StudentMarksRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StudentMarksRecyclerViewHolder holder, int position) {
            // The serial number is the adapter position plus one, so position 0 shows "1" and
            // position 9 shows "10", whatever the Result holds.
            holder.tv_sr_no.setText(String.valueOf(position + 1));
            holder.tv_subject.setText(studentMarksArrayList.get(position).getFld_Name());
            holder.tv_exam_date.setText(studentMarksArrayList.get(position).getFld_exam_date());
            holder.tv_observation.setText(studentMarksArrayList.get(position).getFld_obser_marks());
            holder.tv_oral.setText(studentMarksArrayList.get(position).getFld_oral_marks());
            holder.tv_exercise.setText(studentMarksArrayList.get(position).getFld_exercise_marks());
            holder.tv_activity.setText(studentMarksArrayList.get(position).getFld_activity_marks());
            holder.tv_project.setText(studentMarksArrayList.get(position).getFld_project_marks());
            holder.tv_open_b_text.setText(studentMarksArrayList.get(position).getFld_obtext_marks());
            holder.tv_exam.setText(studentMarksArrayList.get(position).getFld_exam_marks());
            holder.tv_other.setText(studentMarksArrayList.get(position).getFld_other_marks());
            holder.tv_practical.setText(studentMarksArrayList.get(position).getFld_practicle_marks());
            holder.tv_written.setText(studentMarksArrayList.get(position).getFld_written_marks());
            holder.tv_mark_scored.setText(studentMarksArrayList.get(position).getScoredMarks());
            holder.tv_max_marks.setText(studentMarksArrayList.get(position).getTotalOutOfMarks());
            holder.tv_result.setText(studentMarksArrayList.get(position).getFld_result());

            // Odd positions (the 2nd, 4th, … rows) get the row tint and even ones white; both
            // branches set a colour so a recycled row never keeps the previous row's shade.
            if (position % 2 != 0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            } else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }
        }
    }

    /**
     * Holds the row view and its sixteen text cells, looked up once when a row is inflated so
     * binding does no view searches.
     */
    public class StudentMarksRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sr_no, tv_subject, tv_exam_date, tv_observation, tv_oral, tv_exercise, tv_activity,
                tv_project, tv_open_b_text, tv_exam, tv_other, tv_practical, tv_written, tv_mark_scored,
                tv_max_marks, tv_result;

        View view;

        public StudentMarksRecyclerViewHolder(View itemView) {
            super(itemView);
            // The whole row view is kept so onBindViewHolder can set its background colour.
            view = itemView;
            tv_sr_no = itemView.findViewById(R.id.tv_sr_no);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_exam_date = itemView.findViewById(R.id.tv_exam_date);
            tv_observation = itemView.findViewById(R.id.tv_observation);
            tv_oral = itemView.findViewById(R.id.tv_oral);
            tv_exercise = itemView.findViewById(R.id.tv_exercise);
            tv_activity = itemView.findViewById(R.id.tv_activity);
            tv_project = itemView.findViewById(R.id.tv_project);
            tv_open_b_text = itemView.findViewById(R.id.tv_open_b_text);
            tv_exam = itemView.findViewById(R.id.tv_exam);
            tv_other = itemView.findViewById(R.id.tv_other);
            tv_practical = itemView.findViewById(R.id.tv_practical);
            tv_written = itemView.findViewById(R.id.tv_written);
            tv_mark_scored = itemView.findViewById(R.id.tv_mark_scored);
            tv_max_marks = itemView.findViewById(R.id.tv_max_marks);
            tv_result = itemView.findViewById(R.id.tv_result);
        }
    }
}
