/*
 * Shows a material request form that loads the item catalog and the staff list from the server,
 * lets the user fill rows of item, quantity and remark, checks the input and posts it as JSON.
 * materialProductArrayList is the shared state: the recycler adapter shows and edits it, and
 * addMaterialRequest serializes it. init must run after the layout is inflated; it reads the
 * stored credentials before calling getMaterialProducts and getStaff. Rows can only pick items
 * once materialItemsArrayAdapter has been built from the catalog reply.
 */
package com.syrirel.management;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.MaterialItems;
import com.syrirel.model.MaterialProduct;
import com.syrirel.model.Staff;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

public class Fragment_AddMaterialRequest extends Fragment {

    EditText etDate, etRemark;
    Button btnSubmit;
    RecyclerView recyclerViewMaterial;
    AutoCompleteTextView requestedByAutocomplete;
    View rootview;
    String selectedDate, userName, password;
    Class_ConnectionDetector cd;
    private Calendar myCalendar;
    /**
     * One entry per form row; entries are changed in place by the row listeners and sent in full
     * on submit, and the last entry is the row still being filled.
     */
    ArrayList<MaterialProduct> materialProductArrayList = new ArrayList<>();
    /**
     * A single adapter instance is attached to the recycler once the catalog has loaded.
     */
    AddMaterialRecyclerAdapter recyclerAdapter = new AddMaterialRecyclerAdapter();
    ArrayAdapter<MaterialItems> materialItemsArrayAdapter;
    ArrayAdapter<Staff> staffArrayAdapter;
    /**
     * An empty string means no staff has been picked, and submit is blocked until one is.
     */
    String requestedById = "";//Staff Id.

    /**
     * Lenient parsing lets the converter read replies that are not strict JSON, such as an
     * unquoted text reply.
     */
    Gson gson = new GsonBuilder().setLenient().create();
    /**
     * The level is NONE, so this logger writes nothing unless the level is raised.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Connect and read timeouts are five minutes each, so a slow server keeps the blocking
     * progress dialog up that long before onFailure runs.
     */
    OkHttpClient client = new okhttp3.OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Each endpoint declared in RetrofitAPI is resolved against Class_Global.BASE_URL.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(Class_Global.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    public Fragment_AddMaterialRequest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_add_material_request, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        // init looks up views inside rootview, so it must come after the inflate.
        init();
        return rootview;
    }

    /**
     * Sets the title, loads the credentials, fills in today's date, starts both downloads when
     * online and wires the date, staff and submit listeners.
     */
    public void init() {
        getActivity().setTitle("MATERIAL REQUEST");
        SharedPreferences preferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userName = preferences.getString("userName", "");
        // A missing key falls back to an empty string, and these values are sent with every
        // request.
        password = preferences.getString("password", "");

        etDate = rootview.findViewById(R.id.etDate);
        etRemark = rootview.findViewById(R.id.etRemark);
        btnSubmit = rootview.findViewById(R.id.btnSubmit);
        recyclerViewMaterial = rootview.findViewById(R.id.recyclerViewMaterial);
        requestedByAutocomplete = rootview.findViewById(R.id.requestedByAutocomplete);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The date is written as a two-digit day, a two-digit month and a four-digit year, the
        // same format selectDate uses.
        selectedDate = df.format(c.getTime());
        etDate.setText(selectedDate);

        // When offline, neither list loads, so the recycler stays empty and submit answers "No
        // material available".
        if (cd.isConnectingToInternet()) {
            getMaterialProducts();
            getStaff();
        }

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(etDate);
            }
        });

        requestedByAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Only choosing an entry from the dropdown sets the id; typing text without
                // choosing leaves the previous value.
                Staff staff = staffArrayAdapter.getItem(index);
                requestedById = staff.getFld_staff_id();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: a staff member is chosen, at least one row exists, the
                // first row has an item, the last row has an item, and the last row has a stored
                // quantity above zero. For example, rows [item with quantity 2, blank row] fail at
                // the last-row item check.
                if (requestedById.equals("")) {
                    Toast.makeText(getActivity(), "Please select Requested By.!", Toast.LENGTH_SHORT).show();
                } else if (materialProductArrayList.size() == 0) {
                    Toast.makeText(getActivity(), "No material available.!", Toast.LENGTH_SHORT).show();
                } else if (materialProductArrayList.size() != 0 && materialProductArrayList.get(0).getFld_item_id().equals("")) {
                    Toast.makeText(getActivity(), "Please select at least one material.!", Toast.LENGTH_SHORT).show();
                } else if (materialProductArrayList.get(materialProductArrayList.size() - 1).getFld_item_id().equals("")) {
                    Toast.makeText(getActivity(), "Please select material.!", Toast.LENGTH_SHORT).show();
                } else if (materialProductArrayList.get(materialProductArrayList.size() - 1).getFld_qty() == 0) {
                    Toast.makeText(getActivity(), "Please enter Quantity.!", Toast.LENGTH_SHORT).show();
                } else {
                    addMaterialRequest();
                }
            }
        });
    }

    /**
     * Shows a modal dialog, posts the credentials and, when a non-empty list comes back, builds
     * the item adapter that every row's autocomplete shares, then seeds the form with one blank
     * row.
     */
    public void getMaterialProducts() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> params = new HashMap<>();

        params.put("userName", userName);
        params.put("password", password);

        apiService.getMaterialProducts(params).enqueue(new Callback<ArrayList<MaterialItems>>() {
            @Override
            public void onResponse(Call<ArrayList<MaterialItems>> call, Response<ArrayList<MaterialItems>> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().size() > 0) {
                    // Row bindings use this adapter, so the recycler is attached only after it
                    // exists.
                    materialItemsArrayAdapter = new ArrayAdapter<MaterialItems>(getActivity(), R.layout.spinner_dropdown, response.body());
                    materialItemsArrayAdapter.notifyDataSetChanged();

                    // This is the only place the first row is added, so no rows appear until the
                    // catalog has loaded; a second successful call would add another blank row.
                    materialProductArrayList.add(new MaterialProduct("", "", "", 0, ""));
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerViewMaterial.setLayoutManager(layoutManager);
                    recyclerViewMaterial.setAdapter(recyclerAdapter);
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    // An empty or null body leaves the recycler without an adapter, so no rows are
                    // shown.
                    Toast.makeText(getActivity(), "No material available.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MaterialItems>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the staff list for the Requested By field; an empty reply leaves the field without
     * suggestions, so requestedById stays empty and submit stays blocked.
     */
    public void getStaff() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, String> params = new HashMap<>();

        params.put("userName", userName);
        params.put("password", password);

        apiService.getStaff(params).enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().size() > 0) {
                    staffArrayAdapter = new ArrayAdapter<Staff>(getActivity(), R.layout.spinner_dropdown, response.body());

                    // Suggestions start after the first typed character.
                    requestedByAutocomplete.setThreshold(1);
                    requestedByAutocomplete.setAdapter(staffArrayAdapter);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a date picker set to today, not to the date already in the field, and writes the
     * chosen date back into the given field in dd-MM-yyyy.
     */
    public void selectDate(final EditText mEditText) {
        myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based, the same as Calendar.MONTH, so it is passed
                // through unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mEditText.setText(sdf.format(myCalendar.getTime()));
            }
        };
        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Binds each MaterialProduct to a row; edits in a row are written straight into the list entry
     * at that row's position.
     */
    public class AddMaterialRecyclerAdapter extends RecyclerView.Adapter<MaterialRecyclerViewHolder> {

        @NonNull
        @Override
        public MaterialRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_material, parent, false);

            return new MaterialRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MaterialRecyclerViewHolder holder, final int position) {
            try {
                holder.etUnit.setText(materialProductArrayList.get(position).getFld_unit_id());
                holder.etMaterialRemark.setText(materialProductArrayList.get(position).getFld_remark());
                // A quantity of 0 is shown as an empty field, so a blank row starts with no text.
                if (materialProductArrayList.get(position).getFld_qty() != 0) {
                    holder.etQuantity.setText(String.valueOf(materialProductArrayList.get(position).getFld_qty()));
                } else {
                    holder.etQuantity.setText("");
                }
                holder.productAutocomplete.setText(materialProductArrayList.get(position).getFld_item_name());
                holder.productAutocomplete.setThreshold(1);
                holder.productAutocomplete.setAdapter(materialItemsArrayAdapter);
                // Choosing a catalog item copies its id, name and unit into the row and shows the
                // unit at once.
                holder.productAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        MaterialItems item = materialItemsArrayAdapter.getItem(index);
                        materialProductArrayList.get(position).setFld_item_id(item.getFld_item_id());
                        materialProductArrayList.get(position).setFld_item_name(item.getFld_item_name());
                        materialProductArrayList.get(position).setFld_unit_id(item.getFld_unit());
                        holder.etUnit.setText(item.getFld_unit());
                    }
                });

                // Debounces quantity edits: each change cancels the pending timer and starts a new
                // one, so only the text still there 100 ms after the last change is stored. Typing
                // "1" then "12" quickly stores 12.
                holder.etQuantity.addTextChangedListener(new TextWatcher() {
                    private final long DELAY = 100; // milliseconds
                    private Timer timer = new Timer();

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The row and the text are read here, on the main thread; the timer only sets the row's field.
                        final MaterialProduct product = materialProductArrayList.get(position);
                        final String quantityStr = holder.etQuantity.getText().toString().trim();
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                                           @Override
                                           public void run() {
                                               // Runs on the timer's background thread; empty text
                                               // stores 0.
                                               int quantity = quantityStr.equals("") ? 0 : Integer.parseInt(quantityStr);
                                               product.setFld_qty(quantity);
                                           }
                                       },
                                DELAY);
                    }
                });

                // Debounces remark edits the same way as quantity, storing the trimmed text after
                // 100 ms without further changes.
                holder.etMaterialRemark.addTextChangedListener(new TextWatcher() {
                    private final long DELAY = 100; // milliseconds
                    private Timer timer = new Timer();

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        final MaterialProduct product = materialProductArrayList.get(position);
                        final String remark = holder.etMaterialRemark.getText().toString().trim();
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                                           @Override
                                           public void run() {
                                               product.setFld_remark(remark);
                                           }
                                       },
                                DELAY);
                    }
                });

                // Only the last row shows the add control; every earlier row shows delete instead.
                if (position == getItemCount() - 1) {
                    holder.llDelete.setVisibility(View.GONE);
                    holder.llAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.llDelete.setVisibility(View.VISIBLE);
                    holder.llAdd.setVisibility(View.GONE);
                }

                // Appends a new blank row only when this row has an item and a quantity.
                holder.llAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field text rather than the stored quantity, because the
                        // debounced timer may not have written it yet; for example, "0" or an
                        // empty field is rejected.
                        String quantity = holder.etQuantity.getText().toString().trim();
                        if (materialProductArrayList.get(position).getFld_item_id().equals("")) {
                            Toast.makeText(getActivity(), "Please select Item.!", Toast.LENGTH_SHORT).show();
                        } else if (quantity.equals("") || quantity.equals("0")) {
                            Toast.makeText(getActivity(), "Please enter Quantity.!", Toast.LENGTH_SHORT).show();
                        } else {
                            materialProductArrayList.add(new MaterialProduct("", "", "", 0, ""));
                            notifyItemInserted(position + 1);
                            // Switches this row to delete right away, since its position is no
                            // longer the last.
                            holder.llAdd.setVisibility(View.GONE);
                            holder.llDelete.setVisibility(View.VISIBLE);
                        }
                    }
                });

                holder.llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the entry at the position captured when this row was bound.
                        materialProductArrayList.remove(position);
                        notifyItemRemoved(position);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means a holder is only reused for the same
            // position.
            return position;
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null.
            return materialProductArrayList != null ? materialProductArrayList.size() : 0;
        }
    }

    /**
     * Holds the views of one form row, looked up once when the row is inflated.
     */
    public class MaterialRecyclerViewHolder extends RecyclerView.ViewHolder {
        AutoCompleteTextView productAutocomplete;
        LinearLayout llAdd, llDelete;
        EditText etUnit, etQuantity, etMaterialRemark;
        View view;

        public MaterialRecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            productAutocomplete = view.findViewById(R.id.productAutocomplete);
            llAdd = view.findViewById(R.id.llAdd);
            llDelete = view.findViewById(R.id.llDelete);
            etUnit = view.findViewById(R.id.etUnit);
            etQuantity = view.findViewById(R.id.etQuantity);
            etMaterialRemark = view.findViewById(R.id.etMaterialRemark);
        }
    }

    /**
     * Shows a modal dialog and posts the date, staff id, overall remark, credentials and all rows
     * as a JSON array string in itemJson.
     */
    public void addMaterialRequest() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Wait while loading..!!");
        dialog.setCancelable(false);
        dialog.show();
        // The picker only updates the field, so read the date shown there
        String date = etDate.getText().toString();
        String remark = etRemark.getText().toString().trim();

        Gson gson = new Gson();
        // Every row is serialized, including the trailing row that submit checked, using
        // MaterialProduct's field names as the JSON keys.
        JsonArray materialRequestJSON = gson.toJsonTree(materialProductArrayList, new TypeToken<List<MaterialProduct>>() {}.getType()).getAsJsonArray();
        String itemJson = materialRequestJSON.toString();

        HashMap<String, String> params = new HashMap<>();

        params.put("date", date);
        params.put("requestById", requestedById);
        params.put("remark", remark);
        params.put("itemJson", itemJson);
        params.put("userName", userName);
        params.put("password", password);

        apiService.addMaterialRequest(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                if (response.body() != null) {
                    // Only a body exactly equal to "success" counts as success; any other text or
                    // a null body shows the failure message.
                    if (response.body().equals("success")) {
                        Toast.makeText(getActivity(), "Material Request Added Successfully.!", Toast.LENGTH_SHORT).show();
                        // On success the form is popped off the back stack, returning to the
                        // previous screen.
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), "Unable to add Material Request.!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Unable to add Material Request.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
