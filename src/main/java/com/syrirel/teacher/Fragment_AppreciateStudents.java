/*
 * Records an achievement for one student, with optional pictures, using the login kept in the
 * shared preferences. Typing in the student field searches the server by name, and picking a
 * suggestion sets selectedStudent; any later edit clears it again. The system picker returns
 * pictures through onActivityResult into pictureUris. Submit checks the student, the text and the
 * connection, then addStudentAppreciation reads each picture into memory and posts it with the
 * login fields and student id as one multipart request. A "success" reply pops the back stack.
 */
package com.syrirel.teacher;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.StudentDetails;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.My_AutoCompleteTextView;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_AppreciateStudents extends Fragment {
    /**
     * Request code that ties the picker's result in onActivityResult to the chooser started by
     * btnSelectPictures.
     */
    private static final int PICK_PICTURES = 1;

    View rootview;
    Class_ConnectionDetector cd;
    My_AutoCompleteTextView actvStudent;
    EditText etAchievement;
    Button btnSelectPictures, btnSubmit;
    TextView tvPictureCount;
    String userId, userName, password, loginType;
    /**
     * Set only by choosing a dropdown entry and reset to null by every typed edit, so submit can
     * tell a picked student from free text.
     */
    StudentDetails selectedStudent;
    /**
     * Each picker result replaces this list rather than adding to it; when it is empty the request
     * carries no image parts.
     */
    ArrayList<Uri> pictureUris = new ArrayList<>();
    /**
     * Kept as a field so that the upload callbacks dismiss the dialog that addStudentAppreciation
     * showed.
     */
    ProgressDialog progressDialog;

    RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_appreciate_students, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    public void init() {
        getActivity().setTitle("ADD STUDENT ACHIEVEMENT");
        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");
        userName = pref.getString("userName", "");
        // Trimmed once here, so every request in this screen sends the trimmed password.
        password = pref.getString("password", "").trim();
        loginType = pref.getString("loginType", "");

        actvStudent = rootview.findViewById(R.id.actvStudent);
        etAchievement = rootview.findViewById(R.id.etAchievement);
        btnSelectPictures = rootview.findViewById(R.id.btnSelectPictures);
        tvPictureCount = rootview.findViewById(R.id.tvPictureCount);
        btnSubmit = rootview.findViewById(R.id.btnSubmit);

        actvStudent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Choosing a suggestion writes its name into the field; that is no new search.
                if (actvStudent.isPerformingCompletion())
                    return;
                // Any edit drops an earlier pick, so the user must choose a suggestion again
                // before submit accepts the form.
                selectedStudent = null;
                // Blank text or no connection starts no search. Otherwise each change sends its
                // own request, and getStudentsByName drops replies that arrive for older text.
                if (s.toString().trim().length() > 0 && cd.isConnectingToInternet())
                    getStudentsByName(s.toString().trim());
            }
        });

        actvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter that getStudentsByName sets holds StudentDetails objects, so the
                // clicked item casts straight to one.
                selectedStudent = (StudentDetails) parent.getItemAtPosition(position);
            }
        });

        btnSelectPictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET_CONTENT with an image type and EXTRA_ALLOW_MULTIPLE lets the picker return
                // several images. These come back as ClipData, not as a single data Uri.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select Pictures"), PICK_PICTURES);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String achievement = etAchievement.getText().toString().trim();
                // The checks run in this order: student, then achievement text, then connection.
                // Pictures are optional, and the form can be sent with none.
                if (selectedStudent == null) {
                    Toast.makeText(getActivity(), "Please Select Student.!", Toast.LENGTH_SHORT).show();
                } else if (achievement.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Achievement.!", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    addStudentAppreciation(achievement);
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or another request code, leaves the earlier selection and its count
        // as they were.
        if (requestCode == PICK_PICTURES && resultCode == Activity.RESULT_OK && data != null) {
            pictureUris.clear();
            // A multiple selection comes back as ClipData, while a single pick may come only
            // through getData, so both are read. For example, three chosen images show "3 Pictures
            // Selected".
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++)
                    pictureUris.add(clipData.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                pictureUris.add(data.getData());
            }
            tvPictureCount.setText(pictureUris.size() + " Pictures Selected");
        }
    }

    /**
     * Sends the trimmed text with the stored login fields. The name is final so the callback can
     * compare it with the field's current text.
     */
    public void getStudentsByName(final String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("password", password);
        map.put("loginType", loginType);
        map.put("studentName", name);

        apiService.getStudentsByName(map).enqueue(new Callback<ArrayList<StudentDetails>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentDetails>> call, Response<ArrayList<StudentDetails>> response) {
                // A reply to an older text is dropped.
                if (response.body() == null || !isAdded() || !name.equals(actvStudent.getText().toString().trim()))
                    return;
                // Every kept reply installs a fresh adapter. For example, typing "Ra" and then
                // "Ram" sends two requests; if the "Ra" reply arrives once the field reads "Ram",
                // the check above ignores it.
                actvStudent.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, response.body()));
                if (response.body().isEmpty())
                    Toast.makeText(getActivity(), "No Student Found.!", Toast.LENGTH_SHORT).show();
                else
                    actvStudent.showDropDown();
            }

            @Override
            public void onFailure(Call<ArrayList<StudentDetails>> call, Throwable t) {
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a non-cancellable dialog, builds one image part per selected picture, adds the text
     * fields, and sends them all in one multipart call. The dialog is dismissed on every path:
     * read failure, reply or network failure.
     */
    public void addStudentAppreciation(String achievement) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The array's length equals the number of pictures, so with none selected an empty array
        // is sent.
        MultipartBody.Part[] images = new MultipartBody.Part[pictureUris.size()];
        // Each picture is read fully into memory in 8 KB chunks. Any exception while reading any
        // picture stops the submit before a request is sent.
        try {
            for (int i = 0; i < pictureUris.size(); i++) {
                InputStream in = getActivity().getContentResolver().openInputStream(pictureUris.get(i));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                in.close();
                RequestBody body = RequestBody.create(MediaType.parse("image/*"), out.toByteArray());
                // Every part uses the field name image[] and a name numbered from 1, whatever the
                // real format; the second picture, for example, becomes picture_2.jpg.
                images[i] = MultipartBody.Part.createFormData("image[]", "picture_" + (i + 1) + ".jpg", body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Unable to read the selected pictures.!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The login fields, student id and achievement travel as plain-text parts of the same
        // multipart body as the images.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("userId", textPart(userId));
        map.put("userName", textPart(userName));
        map.put("password", textPart(password));
        map.put("loginType", textPart(loginType));
        // selectedStudent cannot be null here because the submit handler checks it before calling.
        map.put("studId", textPart(selectedStudent.getFld_Stud_Id()));
        map.put("achievement", textPart(achievement));

        apiService.addStudentAppreciation(images, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // Only a body equal to "success" counts as saved. Any other body, including null,
                // shows the error toast and keeps the form.
                if ("success".equals(response.body())) {
                    Toast.makeText(getActivity(), "Achievement Added Successfully.!", Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps a string as a text/plain body for the multipart map.
     */
    private static RequestBody textPart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
