/*
 * Shows a form for sending a notice to one staff member or one department, and posts it to the
 * server. On creation it reads login settings from shared preferences and uses two "Yes" flags to
 * decide whether the organisation and branch pickers appear. Lists of organisations, branches,
 * staff and departments load over Retrofit into adapters that begin with a placeholder entry whose
 * id is empty. Spinner listeners write the chosen ids into the shared string fields, and the
 * submit button checks those fields in order before addStaffNotice sends them. Each request shows
 * a non-cancelable progress dialog that both callbacks dismiss.
 */
package com.syrirel.management;

import android.app.Fragment;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Branch;
import com.syrirel.model.Department;
import com.syrirel.model.Organisation;
import com.syrirel.model.Staff;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_AddStaffNotice extends Fragment {
	
	/**
	 * These adapters are kept as fields so the asynchronous callbacks can refill them later.
	 */
	ArrayAdapter<Organisation> arrayAdapterOrganization;
	ArrayAdapter<String> arrayAdaptersendTo;
	ArrayAdapter<Staff> arrayAdapterSaff;
	ArrayAdapter<Department> arrayAdapterdepartment;
	
	LinearLayout llOrganisation,llBranch,ll_Staff_Department;
	Spinner sp_orgnization,sp_branch,sp_send_to,sp_staff_department,sp_medium;
	EditText etTitle,etNotice;
	RadioButton radioShow,radioHide;
	Button btnSubmit;
	TextView tv_staff_department;
	
	/**
	 * An empty string means "not chosen yet"; the submit checks and the reload checks in the
	 * staff/department listener compare against "".
	 */
	String organisationId = "", branchId = "", userId = "", sendType = "", sendToId = "";
	
	String password = "", userName = "", login_type = "";
	
	/**
	 * showNotice only sets which radio button starts checked; addStaffNotice reads the radio
	 * buttons, not this field.
	 */
	boolean isMultiOrganisation = false, isMultiBranch = false, showNotice = true;
	
	Class_ConnectionDetector cd;
	/**
	 * A one-entry list holding only the "Select Branch" placeholder, given to the placeholder
	 * organisation so that selecting it leaves the branch spinner with just that entry.
	 */
	ArrayList<Branch> branchList = new ArrayList<Branch>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// rootView must be assigned before init runs, because init finds every view through it.
		rootView = inflater.inflate(R.layout.xml_add_staff_notice,container, false);
		
		cd = new Class_ConnectionDetector(getActivity());
		
		init();
		
		return rootView;
	}
	
	public void init() {
		
		getActivity().setTitle("Add Staff Notice");
		llOrganisation = rootView.findViewById(R.id.llOrganisation);
		sp_orgnization = rootView.findViewById(R.id.sp_orgnization);
		llBranch = rootView.findViewById(R.id.llBranch);
		sp_branch = rootView.findViewById(R.id.sp_branch);
		sp_medium = rootView.findViewById(R.id.sp_medium);
		ll_Staff_Department = rootView.findViewById(R.id.ll_Staff_Department);
		tv_staff_department = rootView.findViewById(R.id.tv_staff_department);
		sp_staff_department = rootView.findViewById(R.id.sp_staff_department);
		sp_send_to = rootView.findViewById(R.id.sp_send_to);
		
		etTitle = rootView.findViewById(R.id.etTitle);
		etNotice = rootView.findViewById(R.id.etNotice);
		
		radioShow = rootView.findViewById(R.id.radioShow);
		radioHide = rootView.findViewById(R.id.radioHide);
		
		btnSubmit = rootView.findViewById(R.id.btnSubmit);
		
		if (showNotice) {
			
			radioShow.setChecked(true);
		} else {
			
			radioHide.setChecked(true);
		}
		
		// Reading saved login settings
		SharedPreferences prefs = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);

		String organisation_status = prefs.getString("organisationStatus", "");
		String branch_status = prefs.getString("branchStatus", "");

		// Only "Yes" in any letter case turns a picker on; a missing key reads as "" and gives
		// false.
		isMultiOrganisation = organisation_status.equalsIgnoreCase("Yes");
		isMultiBranch = branch_status.equalsIgnoreCase("Yes");

		userId = prefs.getString("userId", "");
		userName = prefs.getString("userName", "");
		password = prefs.getString("password", "");
		login_type = prefs.getString("loginType", "");
		
		// When offline, nothing is loaded and no ids are set here, so the spinners hold only their
		// placeholders.
		if (cd.isConnectingToInternet()) {
			
			// The first three cases all call the same endpoint, which receives both flags; only
			// the visible pickers differ. The call is asynchronous, so the organisation adapter
			// created further down exists before onResponse fills it.
			if (isMultiOrganisation && isMultiBranch) {
				
				// Multiselect Organisation and Multiselect Branch
				
				getOrganisationAndBranches();

				llOrganisation.setVisibility(View.VISIBLE);
				llBranch.setVisibility(View.VISIBLE);

			} else if (isMultiOrganisation && !isMultiBranch) {

				// Multiselect Organisation and Non-Multiselect Branch

				getOrganisationAndBranches();

				llOrganisation.setVisibility(View.VISIBLE);
				llBranch.setVisibility(View.GONE);

			} else if (!isMultiOrganisation && isMultiBranch) {

				// Non-Multiselect Organisation and Multiselect Branch

				getOrganisationAndBranches();

				llOrganisation.setVisibility(View.GONE);
				llBranch.setVisibility(View.VISIBLE);

			} else if (!isMultiOrganisation && !isMultiBranch) {

				// Non-Multiselect Organisation and Non-Multiselect Branch

				llOrganisation.setVisibility(View.GONE);
				llBranch.setVisibility(View.GONE);

				// With no pickers, both ids are fixed at "1", and staff and departments can load
				// at once because they need no user selection.
				organisationId = "1";
				branchId = "1";
				
				getStaff();
				getDepartment();
			}
		}
		
		if (isMultiOrganisation) {

			arrayAdapterOrganization = new ArrayAdapter<Organisation>(getActivity(), R.layout.spinner_dropdown);
			arrayAdapterOrganization.setDropDownViewResource(R.layout.spinner_dropdown);		
			
			// branchList is a field, so this placeholder branch is appended to it each time init
			// runs.
			branchList.add(new Branch("","Select Branch"));
			arrayAdapterOrganization.add(new Organisation("", "Select Oraganisation", branchList));

			sp_orgnization.setAdapter(arrayAdapterOrganization);

			sp_orgnization.setOnItemSelectedListener(new OnItemSelectedListener() {

				// When branches are selectable, each organisation choice rebuilds the branch
				// spinner from that organisation's own branch list. Otherwise the branch is fixed
				// at "1" and only the organisation id is taken.
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					try {
						if (isMultiBranch) {

							Organisation org = (Organisation) sp_orgnization.getSelectedItem();
							organisationId = (org != null && org.getFld_id() != null) ? org.getFld_id() : "";

							ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
							arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);

							arrayAdapterBranch.addAll(org.getBranch());
							sp_branch.setAdapter(arrayAdapterBranch);

							// An organisation with exactly one branch gets branchId "1" straight
							// away. This includes the placeholder organisation, whose list holds
							// only "Select Branch".
							if (org.getBranch().size() == 1) branchId = "1";
						} else {

							branchId = "1";

							Organisation org = (Organisation) sp_orgnization.getSelectedItem();

							organisationId = (org != null && org.getFld_id() != null) ? org.getFld_id() : "";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
		} else if (isMultiBranch) {

			ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
			arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);

			arrayAdapterBranch.add(new Branch("", "Select Branch"));

			sp_branch.setAdapter(arrayAdapterBranch);
		}
		
		arrayAdaptersendTo = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
		arrayAdaptersendTo.setDropDownViewResource(R.layout.spinner_dropdown);		
		
		// The listeners and the submit check compare against these exact strings, and the chosen
		// string is sent as "sendTo", so renaming an entry changes behaviour.
		arrayAdaptersendTo.addAll(new String[] {"Select Send To"});
		
		arrayAdaptersendTo.addAll(new String[] {"Individual"});
		
		arrayAdaptersendTo.addAll(new String[] {"Department"});

		sp_send_to.setAdapter(arrayAdaptersendTo);
		
		// Starts with a placeholder whose id is empty; getStaff clears it, so after a load only
		// real staff remain.
		arrayAdapterSaff = new ArrayAdapter<Staff>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterSaff.setDropDownViewResource(R.layout.spinner_dropdown);		
		arrayAdapterSaff.add(new Staff("", "Select Staff"));
		
		arrayAdapterdepartment = new ArrayAdapter<Department>(getActivity(), R.layout.spinner_dropdown);
		arrayAdapterdepartment.setDropDownViewResource(R.layout.spinner_dropdown);		

		arrayAdapterdepartment.add(new Department("", "Select Department"));

		sp_send_to.setOnItemSelectedListener(new OnItemSelectedListener() {

			// The same spinner serves both types. Its adapter and label are swapped by send type,
			// and the row is hidden only while the placeholder is chosen.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				sendType = sp_send_to.getSelectedItem().toString();

				if(sendType.equals("Individual")) {
					
					tv_staff_department.setText("Staff Name");
					sp_staff_department.setAdapter(arrayAdapterSaff);
					
				} else if(sendType.equals("Department")) {
					
					tv_staff_department.setText("Department Name");
					sp_staff_department.setAdapter(arrayAdapterdepartment);							
				}
				if(!sendType.equals("Select Send To")) {
					ll_Staff_Department.setVisibility(View.VISIBLE);
				} else {
					ll_Staff_Department.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		sp_staff_department.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Picking an entry stores its id in sendToId. If the picked entry has an empty id (the
			// placeholder) and both organisation and branch are known, the list is reloaded. For
			// example, with organisation "5" and branch "2" chosen and send type "Individual", the
			// "Select Staff" entry triggers getStaff with orgId 5 and branchId 2.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if(sendType.equals("Individual")) {
					
					Staff selectedStaff = (Staff) sp_staff_department.getSelectedItem();
					
					sendToId = selectedStaff.getFld_staff_id();
					
					if(!organisationId.equals("") && !branchId.equals("") && sendToId.equals("")) {
						
						getStaff();
					}
					
				} else if(sendType.equals("Department")) {
					
					Department selectedDepartment = (Department) sp_staff_department.getSelectedItem();
					
					sendToId = selectedDepartment.getFld_id();
					
					if(!organisationId.equals("") && !branchId.equals("") && sendToId.equals("")) {
						
						getDepartment();
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		sp_branch.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Recomputes both ids for each of the four picker combinations. Fixed parts are set to
			// "1", and both spinners are read only when both pickers are on.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				try {
					if (!isMultiOrganisation && isMultiBranch) {

						organisationId = "1";

						Branch branch = (Branch) sp_branch.getSelectedItem();
						branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";

					} else if (isMultiOrganisation && !isMultiBranch) {

						branchId = "1";

						Organisation org = (Organisation) sp_orgnization.getSelectedItem();

						organisationId = (org != null && org.getFld_id() != null) ? org.getFld_id() : "";

					} else if (!isMultiOrganisation && !isMultiBranch) {

						organisationId = "1";
						branchId = "1";

					} else if (isMultiOrganisation && isMultiBranch) {

						Organisation org = (Organisation) sp_orgnization.getSelectedItem();

						Branch branch = (Branch) sp_branch.getSelectedItem();

						organisationId = (org != null && org.getFld_id() != null) ? org.getFld_id() : "";
						branchId = (branch != null && branch.getFld_branch_id() != null) ? branch.getFld_branch_id() : "";
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (isMultiOrganisation && organisationId.equals("")) {
					
					Toast.makeText(getActivity(), "Please Select Organisation Name.!",
							Toast.LENGTH_SHORT).show();
				} else if (isMultiBranch && branchId.equals("")) {
					
					Toast.makeText(getActivity(), "Please Select Branch.!",
							Toast.LENGTH_SHORT).show();					
				} else if (sendType.equals("") || sendType.equals("Select Send To")) {
					
					Toast.makeText(getActivity(), "Please Select Send Type.!",
							Toast.LENGTH_SHORT).show();	
				} else if(sendToId.equals("")) {
					
					// The message depends on send type because sendToId holds either a staff id or
					// a department id.
					Toast.makeText(getActivity(), (sendType.equals("Individual") ? "Please Select Staff.!" : "Please Select Department.!"),
							Toast.LENGTH_SHORT).show();
				} else if (etTitle.getText().toString().trim().length() == 0) {

					Toast.makeText(getActivity(),"Please Enter Title.!",
							Toast.LENGTH_SHORT).show();
				} else if (etNotice.getText().toString().trim().length() == 0) {

					Toast.makeText(getActivity(),"Please Enter Notice.!",
							Toast.LENGTH_SHORT).show();
				} else {
					
					// When offline, submit does nothing and shows no message.
					if(cd.isConnectingToInternet()) {
						
						addStaffNotice();
					}
				}
				
			}
		});
	}
	
	/**
	 * Sends the stored credentials and both flags. The reply is parsed as a list of organisations
	 * when organisations are selectable, and otherwise as a list of branches.
	 */
	public void getOrganisationAndBranches() {

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("userName", userName);
		map.put("password", password);
		map.put("isMultiOrganisation", String.valueOf(isMultiOrganisation));
		map.put("isMultiBranch", String.valueOf(isMultiBranch));
		map.put("loginType", login_type);

		Call<ResponseBody> call = RetrofitService.getRetrofitAPI().getOrganisationAndBranches(map);

		call.enqueue(new Callback<ResponseBody>() {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> result) {

				dialog.dismiss();

				Gson gson = new Gson();
				String response = null;

				try {

					// The body can be read only once. A null body or a read error leaves response
					// null, which leads to the error toast.
					if (result != null && result.body() != null) {

						response = result.body().string();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				if (response != null) {

					if (isMultiOrganisation) {

						ArrayList<Organisation> models = gson.fromJson(response, new TypeToken<ArrayList<Organisation>>() {}.getType());

						// An empty or unparsable list keeps the placeholder adapter unchanged.
						if (models != null && models.size() > 0) {

							// Clearing first drops the placeholder organisation so that only
							// server entries remain.
							arrayAdapterOrganization.clear();
							arrayAdapterOrganization.addAll(models);
							sp_orgnization.setAdapter(arrayAdapterOrganization);
						}

					} else if (isMultiBranch) {

						ArrayList<Branch> models = gson.fromJson(response, new TypeToken<ArrayList<Branch>>() {}.getType());

						if (models != null && models.size() > 0) {

							ArrayAdapter<Branch> arrayAdapterBranch = new ArrayAdapter<Branch>(getActivity(), R.layout.spinner_dropdown);
							arrayAdapterBranch.setDropDownViewResource(R.layout.spinner_dropdown);
							arrayAdapterBranch.addAll(models);
							sp_branch.setAdapter(arrayAdapterBranch);
						}
					}

				} else {

					Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable error) {

				dialog.dismiss();

				Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	/**
	 * Uses whatever organisationId and branchId hold at call time, so they must be set before this
	 * runs.
	 */
	public void getStaff() {

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("orgId",String.valueOf(organisationId));
		map.put("branchId",String.valueOf(branchId));


		Call<ArrayList<Staff>> call = RetrofitService.getRetrofitAPI().getStaff(map);

		call.enqueue(new Callback<ArrayList<Staff>>() {

			@Override
			public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {

				dialog.dismiss();

				// A null body leaves the current entries, including the placeholder, in place.
				if(response.body() != null) {
					arrayAdapterSaff.clear();
					arrayAdapterSaff.addAll(response.body());
				}
			}

			// Failure only closes the dialog; the spinner keeps its previous entries and no
			// message is shown.
			@Override
			public void onFailure(Call<ArrayList<Staff>> call, Throwable error) {

				dialog.dismiss();

			}

		});
	}
	
	public void getDepartment() {

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();

		// The map is sent empty, so the department request does not depend on the chosen
		// organisation or branch.
		HashMap<String, String> map = new HashMap<String, String>();

		Call<ArrayList<Department>> call = RetrofitService.getRetrofitAPI().getDepartment(map);

		call.enqueue(new Callback<ArrayList<Department>>() {

			@Override
			public void onResponse(Call<ArrayList<Department>> call, Response<ArrayList<Department>> response) {

				dialog.dismiss();

				if(response.body() != null){
					// As with staff, clearing removes the "Select Department" placeholder once
					// real data arrives.
					arrayAdapterdepartment.clear();
					arrayAdapterdepartment.addAll(response.body());
				}
				
			}

			@Override
			public void onFailure(Call<ArrayList<Department>> call, Throwable error) {

				dialog.dismiss();

			}

		});
	}
	
	public void addStaffNotice() {

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("Wait while loading..!!");
		dialog.setCancelable(false);
		dialog.show();
		
		String show = "";
		
		// The checked radio button decides the "showNotice" value, either "show" or "hide".
		if(radioShow.isChecked()) {
			
			show = "show";
		} else {
			
			show = "hide";
		}

		// Title and message are trimmed, matching the emptiness checks done before submit.
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("sendTo",sendType);
		map.put("staffDeptId",sendToId);
		map.put("title",etTitle.getText().toString().trim());
		map.put("message",etNotice.getText().toString().trim());
		map.put("showNotice",show);
		map.put("orgId",organisationId);
		map.put("branchId",branchId);
		map.put("userId",userId);

		Call<String> call = RetrofitService.getRetrofitAPI().addStaffNotice(map);

		call.enqueue(new Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {

				dialog.dismiss();

				// The server replies with a plain string. "success" closes this screen and
				// "failure" keeps the form for another try. Any other reply, including a null
				// body, gets a generic message.
				if(response.body() != null && response.body().equals("success")) {
					
					Toast.makeText(getActivity(),"Notice Added Successfully.!", Toast.LENGTH_SHORT).show();
					
					// Popping the back stack returns to the previous fragment after a successful
					// save.
					getFragmentManager().popBackStack();
				}
				else if(response.body() != null && response.body().equals("failure")) {
					
					Toast.makeText(getActivity(),"Unable to Add Notice.!", Toast.LENGTH_SHORT).show();
				}
				else {
					
					Toast.makeText(getActivity(),"Something went wrong.\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
				}				
			}

			@Override
			public void onFailure(Call<String> call, Throwable error) {

				dialog.dismiss();

				Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Declared last but assigned in onCreateView; init and the other methods reach views through
	 * it.
	 */
	View rootView;

}
