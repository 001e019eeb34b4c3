/*
 * Drives a chain of spinners (organisation, branch, medium, standard, division, subject) to narrow
 * a syllabus query, then fetches the matching schedules and opens them in
 * Fragment_CompleteSyllabus. The stored strings organisationStatus and branchStatus, matched
 * exactly as "Yes" or "No", choose which rows show and which ids are fixed to "1". Each selection
 * listener writes into shared id fields and, once organisationId, branchId and medium are all
 * non-empty, calls getStdDetails, whose reply refills the standards; the standard listener then
 * fills divisions and calls getSubjects. Every request is an asynchronous Retrofit call behind a
 * non-cancelable progress dialog that its callbacks dismiss.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Branch;
import com.syrirel.model.Division;
import com.syrirel.model.Organisation;
import com.syrirel.model.Schedule;
import com.syrirel.model.Standards;
import com.syrirel.model.StandardsRetroResponse;
import com.syrirel.model.Subject;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_SyllabusFilter extends Fragment {
	Spinner sp_orgnization, sp_branch, sp_medium, sp_standard, sp_division, sp_subject;
	Button btn_submit;
	View rootview;
	ArrayAdapter<String> arrayAdapterMedium;
	ArrayAdapter<Standards> arrayAdapterStandard;
	ArrayAdapter<Division> arrayAdapterDivision;
	ArrayAdapter<Organisation> arrayAdapterOrganization;
	ArrayAdapter<Branch> arrayAdapterBranch;
	ArrayAdapter<Subject> subjectArrayAdapter;
	/**
	 * Read from shared preferences in init; the password is trimmed before any request sends it.
	 */
	String userId, userName, password;
	Class_ConnectionDetector cd;
	/**
	 * Selection state shared by all listeners and requests: an empty string means not chosen yet,
	 * and "1" is written for an organisation or branch the user does not pick.
	 */
	String organisationId = "", branchId = "", medium = "", standardId = "", divisionId = "", strDate;
	String organisationStatus = "", branchStatus = "", subjectId = "";
	/**
	 * Derived case-insensitively from the two status strings and sent as the text "true" or
	 * "false" in the organisation request.
	 */
	boolean isMultiOrganisation = false, isMultiBranch = false;
	/**
	 * Holds the latest subject reply, which parseResponseSubjects copies into the subject adapter.
	 */
	ArrayList<Subject> subjectArrayList = new ArrayList<Subject>();
	Gson gson = new GsonBuilder().setLenient().create();
	LinearLayout ll_mainsearch, ll_organisation, ll_branch;
	TextView tv_orgnization, tv_branch;
	/**
	 * Built when the fragment object is created, so every request method can enqueue on it at
	 * once.
	 */
	RetrofitAPI apiService = RetrofitService.getRetrofit().create(RetrofitAPI.class);
	String loginType = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		rootview=inflater.inflate(R.layout.xml_syllabus_filter, container,false);
		cd = new Class_ConnectionDetector(getActivity());
		// init must run after inflation, since it looks up every view inside rootview.
		init();
		return rootview;
	}
	public void init() {
		getActivity().setTitle("SYLLABUS DETAILS" );
		// Keys written at login; a missing key becomes an empty string, which matches neither
		// "Yes" nor "No" below.
		SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
		userId = pref.getString("userId", "");
		userName = pref.getString("userName", "");
		password= pref.getString("password", "");
		organisationStatus = pref.getString("organisationStatus","");
		branchStatus = pref.getString("branchStatus","");
		loginType= pref.getString("loginType","");
		password = password.trim();

		// This test ignores case, while the branching below and in every listener compares exact
		// case, so a stored "yes" sets this flag but selects none of those cases.
		if(organisationStatus.equalsIgnoreCase("Yes"))
			isMultiOrganisation=true;
		else
			isMultiOrganisation=false;

		if(branchStatus.equalsIgnoreCase("Yes"))
			isMultiBranch=true;
		else
			isMultiBranch=false;

		sp_orgnization=rootview.findViewById(R.id.sp_orgnization);
		sp_branch = rootview.findViewById(R.id.sp_branch);
		sp_medium = rootview.findViewById(R.id.sp_medium);
		sp_standard = rootview.findViewById(R.id.sp_standard);
		sp_division=rootview.findViewById(R.id.sp_division);
		sp_subject=rootview.findViewById(R.id.sp_subject);
		btn_submit = rootview.findViewById(R.id.btn_submit);
		ll_mainsearch = rootview.findViewById(R.id.ll_mainsearch);
		ll_organisation = rootview.findViewById(R.id.ll_organisation);
		ll_branch = rootview.findViewById(R.id.ll_branch);

		tv_orgnization = rootview.findViewById(R.id.tv_orgnization);
		tv_branch = rootview.findViewById(R.id.tv_branch);

		// The four cases differ only in which rows are visible; each one requests the organisation
		// or branch list. The reply arrives through an asynchronous callback after init has
		// returned, so the adapters created further down already exist when it fills them.
		if (cd.isConnectingToInternet()){
			if(organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {
				getOrganisationAndBranches();
				ll_organisation.setVisibility(View.VISIBLE);
				ll_branch.setVisibility(View.VISIBLE);
			}
			else if(organisationStatus.equals("No") && branchStatus.equals("Yes")){
				getOrganisationAndBranches();
				ll_organisation.setVisibility(View.GONE);
				ll_branch.setVisibility(View.VISIBLE);
			}
			else if(organisationStatus.equals("Yes") && branchStatus.equals("No")){
				getOrganisationAndBranches();
				ll_organisation.setVisibility(View.VISIBLE);
				ll_branch.setVisibility(View.GONE);
			}
			else if(organisationStatus.equals("No") && branchStatus.equals("No")){
				ll_organisation.setVisibility(View.GONE);
				ll_branch.setVisibility(View.GONE);
				// Neither status is "Yes" here, so the reply is read but the callback's parse step
				// adds nothing to either spinner.
				getOrganisationAndBranches();
			}
		}
		else
		{
			// Without a connection no list is requested and the organisation and branch spinners
			// stay empty; the remaining rows are still set up below.
			Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
		}

		// Position 0 is a placeholder: every listener turns a medium containing "Select" into an
		// empty medium, which blocks the standards request.
		arrayAdapterMedium = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterMedium.setDropDownViewResource(R.layout.spinner_dropdown);
		arrayAdapterMedium.addAll(new String[] { "Select Medium" });
		arrayAdapterMedium.addAll(new String[] { "Marathi" });
		arrayAdapterMedium.addAll(new String[] { "Semi-English" });
		arrayAdapterMedium.addAll(new String[] { "English" });

		sp_medium.setAdapter(arrayAdapterMedium);



		// Empty until getOrganisationAndBranches fills them from the server reply.
		arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);

		arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);

		arrayAdapterDivision = new ArrayAdapter<Division>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterDivision.setDropDownViewResource(R.layout.spinner_dropdown);

		subjectArrayAdapter= new ArrayAdapter<Subject>(getActivity(), R.layout.spinner_dropdown);;
		subjectArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

		// The placeholder standard carries one placeholder division with id "0", so the division
		// spinner shows "Select Division" until real standards load, and submit rejects that id.
		ArrayList<Division> divList = new ArrayList<Division>();
		divList.add(new Division("0","Select Division"));
		arrayAdapterStandard = new ArrayAdapter<Standards>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterStandard.setDropDownViewResource(R.layout.spinner_dropdown);
		// The placeholder id is "0", which is not empty. Selecting it triggers getSubjects; the
		// submit check below rejects it.
		arrayAdapterStandard.add(new Standards("0","Select Standard",divList ));

		sp_standard.setAdapter(arrayAdapterStandard);
		sp_division.setAdapter(arrayAdapterDivision);
		sp_orgnization.setAdapter(arrayAdapterOrganization);
		sp_branch.setAdapter(arrayAdapterBranch);

		// Organisation picks drive the Yes/No, No/No and Yes/Yes cases; No/Yes has no visible
		// organisation row and is handled by the branch listener. Example, Yes/Yes: choosing an
		// organisation whose branches are [b1, b2] with medium "English" refills the branch
		// spinner, takes b1 as branchId and calls getStdDetails.
		sp_orgnization.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {

				try {
					if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {//Multiple organisations and only one branch
						// Only one branch exists in this mode, so branchId is fixed and never read
						// from the hidden branch spinner.
						branchId = "1";
						Organisation org = (Organisation) sp_orgnization.getSelectedItem();

						String stgMedium = (String) sp_medium.getSelectedItem();
						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;
						// A null selection throws here; the catch swallows it and the ids keep
						// their earlier values.
						organisationId = org.getFld_id();

						// Example: an organisation with id "5" and medium "Marathi" gives
						// organisationId "5", branchId "1", medium "Marathi", so getStdDetails
						// runs; with "Select Medium" still chosen, medium is "" and nothing is
						// sent.
						if(organisationId!=null && !organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					} else if (organisationStatus.equals("No") && branchStatus.equals("No")) {//only one organisation and only one branch
						organisationId="1";
						branchId = "1";

						String stgMedium = (String) sp_medium.getSelectedItem();
						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					} else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {//Multiple organisations and Multiple branches
						Organisation org = (Organisation) sp_orgnization.getSelectedItem();
						// Branches come from the chosen organisation object; the fresh adapter
						// resets the branch selection to its first entry, which is what
						// getSelectedItem returns just below.
						arrayAdapterBranch.clear();
						arrayAdapterBranch.addAll(org.getBranch());
						sp_branch.setAdapter(arrayAdapterBranch);


						Branch branch = (Branch) sp_branch.getSelectedItem();

						String stgMedium = (String) sp_medium.getSelectedItem();

						if(branch==null || branch.getFld_branch_id()==null)
							branchId="";
						else
							branchId = branch.getFld_branch_id();

						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;
						organisationId = org.getFld_id();

						if(organisationId!=null && !organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}

					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Handles No/Yes, No/No and Yes/Yes; Yes/No is left to the organisation and medium
		// listeners, because its branch row is hidden and branchId is fixed there.
		sp_branch.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				try {
					if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {//only one organisation and Multiple branches
						// In No/Yes the single organisation is always "1"; the medium listener
						// relies on this field having been set here.
						organisationId = "1";
						Branch branch = (Branch) sp_branch.getSelectedItem();

						String stgMedium = (String) sp_medium.getSelectedItem();

						if(branch==null || branch.getFld_branch_id()==null)
							branchId="";
						else
							branchId = branch.getFld_branch_id();

						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					} else if (organisationStatus.equals("No") && branchStatus.equals("No")) {//only one organisation and only one branch
						organisationId = "1";
						branchId = "1";

						String stgMedium = (String) sp_medium.getSelectedItem();
						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					}else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {//Multiple organisations and Multiple branches

						// Both ids are re-read from the spinners rather than taken from the
						// fields, since the organisation listener replaces the branch list.
						Organisation org = (Organisation) sp_orgnization.getSelectedItem();
						Branch branch = (Branch) sp_branch.getSelectedItem();

						String stgMedium = (String) sp_medium.getSelectedItem();

						if(org==null || org.getFld_id()==null)
							organisationId="";
						else
							organisationId = org.getFld_id();

						if(branch==null || branch.getFld_branch_id()==null)
							branchId="";
						else
							branchId = branch.getFld_branch_id();

						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Medium is needed in every mode, so this listener re-evaluates all four. In No/Yes it
		// does not set organisationId, which stays empty until the branch listener has run once,
		// so no request goes out before that.
		sp_medium.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {

				try {
					if (organisationStatus.equals("No") && branchStatus.equals("Yes")) {//only one organisation and Multiple branches
						Branch branch = (Branch) sp_branch.getSelectedItem();

						String stgMedium = (String) sp_medium.getSelectedItem();

						if(branch==null || branch.getFld_branch_id()==null)
							branchId="";
						else
							branchId = branch.getFld_branch_id();

						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					} else if (organisationStatus.equals("Yes") && branchStatus.equals("No")) {//Multiple organisations and only one branch
						// In Yes/No branchId is not set here; it keeps the "1" written by the
						// organisation listener.
						Organisation org = (Organisation) sp_orgnization.getSelectedItem();

						String stgMedium = (String) sp_medium.getSelectedItem();

						if(org==null || org.getFld_id()==null)
							organisationId="";
						else
							organisationId = org.getFld_id();

						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					} else if (organisationStatus.equals("No") && branchStatus.equals("No")) {//only one organisation and only one branch
						organisationId="1";
						branchId = "1";

						String stgMedium = (String) sp_medium.getSelectedItem();

						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					} else if (organisationStatus.equals("Yes") && branchStatus.equals("Yes")) {//Multiple organisations and Multiple branches

						Organisation org = (Organisation) sp_orgnization.getSelectedItem();
						Branch branch = (Branch) sp_branch.getSelectedItem();

						String stgMedium = (String) sp_medium.getSelectedItem();

						if(org==null || org.getFld_id()==null)
							organisationId="";
						else
							organisationId = org.getFld_id();

						if(branch==null || branch.getFld_branch_id()==null)
							branchId="";
						else
							branchId = branch.getFld_branch_id();

						if(stgMedium==null || stgMedium.contains("Select"))
							stgMedium = "";

						medium = stgMedium;

						if(!organisationId.equals("") && !branchId.equals("") && !medium.equals("")){
							getStdDetails();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Each standard carries its own divisions, so the division spinner is rebuilt from the
		// selection before subjects are requested. Example: picking a standard with divisions A
		// and B makes A the selected division and sends that standard's id to getSubjects.
		sp_standard.setOnItemSelectedListener( new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {

				try {
					Standards std = (Standards) sp_standard.getSelectedItem();

					arrayAdapterDivision.clear();
					arrayAdapterDivision.addAll(std.getDivision());
					sp_division.setAdapter(arrayAdapterDivision);

					standardId = std != null ? std.getFld_std_id() : "";

					if (!standardId.equals(""))
						getSubjects();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// subjectId holds the last selected subject until another one is selected; submit sends it
		// without checking it.
		sp_subject.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				try {
					Subject sub = (Subject) sp_subject.getSelectedItem();
					subjectId = sub.getFld_sub_id();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}});


		// Standard and division are read from the spinners at click time; the other ids come from
		// the fields the listeners filled. Checks run in screen order and only the first missing
		// value is reported, e.g. a valid medium with the placeholder standard "0" shows "Please
		// Select Standard".
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Division division = (Division) sp_division.getSelectedItem();
				divisionId = division != null && division.getFld_div_id() != null ? division.getFld_div_id() : "";

				Standards std = (Standards) sp_standard.getSelectedItem();
				standardId = std != null && std.getFld_std_id() != null ? std.getFld_std_id() : "";

				if((organisationId.equals(""))){
					Toast.makeText(getActivity(), "Please Select Organisation Name.!", Toast.LENGTH_SHORT).show();
				}else if ((branchId.equals(""))){
					Toast.makeText(getActivity(), "Please Select Branch", Toast.LENGTH_SHORT).show();
				} else if (medium.length() == 0) {
					Toast.makeText(getActivity(),
							"Please Select Medium", Toast.LENGTH_SHORT).show();
				} else if (standardId.length() == 0 || standardId.equals("0")) {
					Toast.makeText(getActivity(),
							"Please Select Standard", Toast.LENGTH_SHORT).show();
				} else if (divisionId.length() == 0 || divisionId.equals("0")) {
					Toast.makeText(getActivity(),
							"Please Select Division", Toast.LENGTH_SHORT).show();
				} else {
					// Without a connection the click does nothing and shows no message.
					if (cd.isConnectingToInternet())
						getSyllabusDetails();
				}
			}
		});
	}

	/**
	 * Loads either the organisations, each carrying its branches, or the branch list alone,
	 * depending on the status strings. The dialog blocks the screen until one of the callbacks
	 * dismisses it.
	 */
	public void getOrganisationAndBranches() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("password", password);
		map.put("isMultiOrganisation",String.valueOf(isMultiOrganisation));
		map.put("isMultiBranch",String.valueOf(isMultiBranch));
		map.put("loginType",loginType);

		Call<ResponseBody> call = apiService.getOrganisationAndBranches(map);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				dialog.dismiss();

				Gson gson = new Gson();
				String responseValue = null;
				try {
					// The body stream can be read once, so its text is kept in responseValue and
					// parsed from there.
					if (response != null && response.body() != null) {
						responseValue = response.body().string();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(responseValue!=null) {
					try {
						// Organisation mode wins when both statuses are "Yes"; the branches then
						// reach the screen through the organisation listener. The organisation
						// adapter is not cleared first, so each reply appends to what it already
						// holds.
						if (organisationStatus.equalsIgnoreCase("Yes")) {
							ArrayList<Organisation> orgList = gson.fromJson(responseValue, new TypeToken<ArrayList<Organisation>>() {

							}.getType());
							if (orgList != null) {
								arrayAdapterOrganization.addAll(orgList);
								sp_orgnization.setAdapter(arrayAdapterOrganization);
							}
						} else if (branchStatus.equalsIgnoreCase("Yes")) {
							ArrayList<Branch> branchList = gson.fromJson(responseValue, new TypeToken<ArrayList<Branch>>() {

							}.getType());
							// Branch mode clears first, so a repeated load replaces the list.
							if(branchList!=null){
								arrayAdapterBranch.clear();
								arrayAdapterBranch.addAll(branchList);
								sp_branch.setAdapter(arrayAdapterBranch);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Internal Server Error.!\n" +
								"Please Try Later.!", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getActivity(), "Internal Server Error.!\n" +
							"Please Try Later.!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				dialog.dismiss();
				// The dialog is dismissed first; the toast needs an attached activity, so a
				// detached fragment skips it.
				if (getActivity() == null) return;
				Toast.makeText(getActivity(), "Internal Server Error.!\n" +
						"Please Try Later.!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Requests the standards for the current organisation, branch and medium; callers invoke it
	 * only once all three are non-empty. The reply goes to parseStdDetails, which refills the
	 * standard spinner and so restarts the division and subject chain.
	 */
	private void getStdDetails() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();
		try {
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("userId", userId);
			map.put("userName", userName);
			map.put("password", password);
			map.put("branchId", branchId);
			map.put("medium", medium);
			map.put("organisationId",organisationId);
			Call<StandardsRetroResponse> call = apiService.getStandards(map);
			call.enqueue(new Callback<StandardsRetroResponse>() {
				@Override
				public void onResponse(Call<StandardsRetroResponse> call, Response<StandardsRetroResponse> response) {
					dialog.dismiss();

					try{
						// A null body is caught inside parseStdDetails and leaves the current
						// standards as they are.
						StandardsRetroResponse standards = response.body();
						parseStdDetails(standards);
					}catch (Exception e){
						e.printStackTrace();
						Toast.makeText(getActivity(), "Internal Server Error.!\n" +
								"Please Try Later.!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Call<StandardsRetroResponse> call, Throwable t) {
					dialog.dismiss();
					if (getActivity() == null) return;
					Toast.makeText(getActivity(), "Internal Server Error.!\n" +
							"Please Try Later.!", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// Reached when building or enqueuing the call fails, so the dialog is not left
			// showing.
			e.printStackTrace();
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Replacing the adapter resets the standard selection to its first entry, which fires the
	 * standard listener and so refreshes divisions and subjects for that entry.
	 */
	private void parseStdDetails(StandardsRetroResponse standardResponse) {
		try {
			// An empty or missing list leaves only the placeholder, so no standard of an earlier
			// medium or branch stays selectable.
			if(standardResponse.getStanderdetails()!=null && standardResponse.getStanderdetails().size()>0) {
				arrayAdapterStandard.clear();
				arrayAdapterStandard.addAll(standardResponse.getStanderdetails());
				sp_standard.setAdapter(arrayAdapterStandard);
			} else {
				ArrayList<Division> divList = new ArrayList<Division>();
				divList.add(new Division("0","Select Division"));
				arrayAdapterStandard.clear();
				arrayAdapterStandard.add(new Standards("0","Select Standard",divList ));
				sp_standard.setAdapter(arrayAdapterStandard);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other requests, this one sends no credentials, only the four selection ids.
	 */
	public void getSubjects(){

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();
		try{
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("organisationId",organisationId);
			map.put("branchId", branchId);
			map.put("medium", medium);
			map.put("standardId",standardId);

			Call<ArrayList<Subject>> call = apiService.getSubjects(map);
			call.enqueue(new Callback<ArrayList<Subject>>() {
				@Override
				public void onResponse(Call<ArrayList<Subject>> call, Response<ArrayList<Subject>> response) {
					// The reply is parsed before the dialog is dismissed; parsing catches its own
					// errors, so the dismiss still runs.
					parseResponseSubjects(response.body());
					dialog.dismiss();
				}

				@Override
				public void onFailure(Call<ArrayList<Subject>> call, Throwable t) {
					dialog.dismiss();
					if (getActivity() == null) return;
					Toast.makeText(getActivity(), "Internal Server Error.!\n" +
							"Please Try Later.!", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Only a non-empty reply replaces the subject spinner; an empty one leaves the subjects of the
	 * previous standard in place.
	 */
	private void parseResponseSubjects(ArrayList<Subject> subList) {
		try
		{
			subjectArrayList.clear();
			// The field keeps its own list. A null response makes addAll throw, which shows the
			// "Something went wrong" toast.
			subjectArrayList.addAll(subList);

			if(subjectArrayList.size()!=0)
			{
				subjectArrayAdapter.clear();
				subjectArrayAdapter.addAll(subjectArrayList);
				sp_subject.setAdapter(subjectArrayAdapter);

			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getActivity(), "Something went wrong.!\n" +
					"Please Try Later.!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Collects every selection and asks for the syllabus schedule; both callbacks dismiss the
	 * dialog.
	 */
	public void getSyllabusDetails() {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();
		try {
			HashMap<String, String> map = new HashMap<String,String>();

			SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
			String staffId_coord = pref.getString("staffId","");

			// Staff logins send their own userId; any other login type sends the staffId stored in
			// preferences.
			if(loginType.equals("staff")){
				map.put("staffId", userId);
			}else{
				map.put("staffId", staffId_coord);
			}
			map.put("organisationId",organisationId);
			map.put("branchId",branchId);
			map.put("medium", medium);
			map.put("standardId",standardId);
			map.put("divId", divisionId);
			map.put("subjectId", subjectId);

			Call<ArrayList<Schedule>> call = apiService.getSyllabusDetails(map);
			call.enqueue(new Callback<ArrayList<Schedule>>() {
				@Override
				public void onResponse(Call<ArrayList<Schedule>> call, Response<ArrayList<Schedule>> response) {
					dialog.dismiss();
					// The parse step needs the activity and the fragment manager, so a reply that
					// arrives after the fragment is detached is dropped.
					if (getActivity() == null) return;
					parseResponseSyllabusDetails(response.body());
				}

				@Override
				public void onFailure(Call<ArrayList<Schedule>> call, Throwable t) {
					dialog.dismiss();
					if (getActivity() == null) return;
					Toast.makeText(getActivity(), "Internal Server Error.!\n" +
							"Please Try Later.!", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Something went wrong.!\n" +
					"Please Try Later.!", Toast.LENGTH_SHORT).show();
		}
	}

	private void parseResponseSyllabusDetails(ArrayList<Schedule> scheduleList) {
		try
		{
			// Only a non-null empty list counts as "no records". A null body (an error status)
			// shows the server error instead of opening the next screen with a null list.
			if(scheduleList == null)
			{
				Toast.makeText(getActivity(), "Internal Server Error.!\n" +
						"Please Try Later.!", Toast.LENGTH_SHORT).show();
			}
			else if(scheduleList.size() ==0)
			{
				Toast.makeText(getActivity(),
						"No Records Found.!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Fragment_CompleteSyllabus fragment_completeSyllabus = new Fragment_CompleteSyllabus();
				// The schedule list is passed through a setter rather than fragment arguments.
				fragment_completeSyllabus.setScheduleArrayList(scheduleList);
				FragmentTransaction trans = getFragmentManager().beginTransaction();
				// The container depends on the login type: staff screens use content_home, others
				// coordinatorLayout. The new fragment is added on top rather than replacing this
				// one, and it goes on the back stack, so Back returns to this filter with its
				// selections still set.
				if(loginType.equals("staff")) {
					trans.add(R.id.content_home, fragment_completeSyllabus);
				}else{
					trans.add(R.id.coordinatorLayout, fragment_completeSyllabus);
				}
				trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				trans.addToBackStack(null);
				trans.commit();
			}

		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getActivity(), "Something went wrong.!\n" +
					"Please Try Later.!", Toast.LENGTH_SHORT).show();
		}
	}
}
