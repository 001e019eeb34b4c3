/*
 * Lets the user pick one of their buses from a spinner and shows that bus's reported positions as
 * labelled markers on a MapView. getBus posts the stored userId and fills the spinner; the
 * server's refresh time comes back with that list. Picking a bus opens the shared progressDialog
 * and calls getBusLocation, which either fetches once or starts a Timer that refetches every
 * refreshTime seconds. Each location response goes to addRouteMarkers, which redraws the map and
 * closes the dialog. The map is only drawn on after onMapReady has stored mGoogleMap.
 */
package com.syrirel.management;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Bus;
import com.syrirel.model.BusDetails;
import com.syrirel.model.BusLocation;
import com.syrirel.model.BusRoute;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.RetrofitAPI;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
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

public class Fragment_BusRoutes extends Fragment implements OnMapReadyCallback {

    /**
     * userId comes from shared preferences; busId is set by the spinner listener and sent as the
     * "busId" parameter on every location poll, so a new selection redirects the next tick.
     */
    String userId = "", busId = "";
    View rootview;
    public MapView mapView;
    private GoogleMap mGoogleMap;
    Spinner spBus;
    ArrayAdapter<Bus> busArrayAdapter;
    ArrayList<BusRoute> busRouteArrayList = new ArrayList<>();
    ArrayList<BusLocation> busLocations = new ArrayList<>();
    Class_ConnectionDetector cd;
    ProgressDialog progressDialog;
    Timer refreshTimer;
    /**
     * Polling interval in seconds, taken from the bus list response; 0 (the default, kept if that
     * response never arrives) means a single fetch with no timer.
     */
    int refreshTime = 0;

    // REST API
    Gson gson = new GsonBuilder().setLenient().create(); // for non-json data type
    /**
     * Logs the full request and response bodies of every call under the "Retro" tag.
     */
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();
    /**
     * Relative paths declared in RetrofitAPI resolve against Class_Global.BASE_URL, and bodies are
     * parsed with the lenient Gson above.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_bus_routes, container, false);

        cd = new Class_ConnectionDetector(getActivity());
        // Replaces the main thread's StrictMode policy with one that permits everything, for the
        // whole process from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        init(savedInstanceState);

        return rootview;
    }

    private void init(Bundle savedInstanceState) {

        getActivity().setTitle("BUS ROUTE");

        mapView = rootview.findViewById(R.id.mapViewRoute);
        spBus = rootview.findViewById(R.id.spBus);

        // MapView needs onCreate with the saved state before getMapAsync; the map arrives later in
        // onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        SharedPreferences pref = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId = pref.getString("userId", "");

        // Setting Array Adapter
        busArrayAdapter = new ArrayAdapter<Bus>(getActivity(), R.layout.spinner_dropdown);
        busArrayAdapter.add(new Bus("", "Select Bus", ""));
        busArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);


        // Without a connection the bus list is never requested, so the spinner gets no adapter and
        // no selection can start loading locations.
        if (cd.isConnectingToInternet()) {
            getBus();
        }

        // Based on Selected Bus
        spBus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Bus busModel = (Bus) spBus.getSelectedItem();
                // A null selection leaves busId empty, which is still sent as the poll parameter.
                busId = busModel != null ? busModel.getFld_bus_id() : "";

                // This is the field, not a local, so the location callbacks and addRouteMarkers
                // can close it after the first response and set it to null; later timer ticks then
                // find no dialog to close.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle(R.string.app_name);
                progressDialog.setMessage("Wait while loading..!!");
                progressDialog.setCancelable(false);
                progressDialog.show();

                getBusLocation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    // Keeps the map once it is ready
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            mapView.onResume();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            mapView.onPause();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            mapView.onDestroy();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();
            mapView.onLowMemory();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts userId and, on a non-null body, stores refreshTime, replaces the adapter contents with
     * the server's buses and attaches the adapter to the spinner.
     */
    public void getBus() {

        // A local dialog that shadows the field, so only this request's callbacks close it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Wait while loading..!!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("userId", userId);

        Call<BusDetails> getBusRequest = apiService.getBus(postParam);
        getBusRequest.enqueue(new Callback<BusDetails>() {
            @Override
            public void onResponse(Call<BusDetails> call, Response<BusDetails> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    refreshTime = response.body().getRefreshTime();
                    busArrayAdapter.clear();
                    busArrayAdapter.addAll(response.body().getBus());
                    // Attaching the adapter selects the first item, which in Android normally
                    // fires onItemSelected and starts loading that bus's locations without a user
                    // tap.
                    spBus.setAdapter(busArrayAdapter);
                }
            }

            @Override
            public void onFailure(Call<BusDetails> call, Throwable t) {
                 progressDialog.dismiss();
            }
        });
    }

    /**
     * One request for busId's positions; it runs on the UI thread when called from the timer, and
     * its callback redraws the map or reports that there is nothing to show.
     */
    public void getBusCurrentLocation() {

        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("busId", busId);

        Call<ArrayList<BusLocation>> getBusLocationsRequest = apiService.getBusCurrentLocation(postParam);
        getBusLocationsRequest.enqueue(new Callback<ArrayList<BusLocation>>() {
            @Override
            public void onResponse(Call<ArrayList<BusLocation>> call, Response<ArrayList<BusLocation>> response) {
                try {
                    // A non-empty list replaces busLocations and is drawn; a null or empty body
                    // shows a toast and wipes the markers left from earlier ticks.
                    if (response.body() != null && response.body().size() > 0) {
                        busLocations.clear();
                        busLocations = response.body();
                        addRouteMarkers();
                    } else {
                        Toast.makeText(getActivity(), "No Routes Found.!", Toast.LENGTH_SHORT).show();
                        // mGoogleMap is null until onMapReady runs; an early response throws here
                        // (or in addRouteMarkers), and the catch below then closes the dialog.
                        mGoogleMap.clear();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BusLocation>> call, Throwable t) {
                // getActivity() returns null once the fragment is detached, so the toast is
                // skipped then.
                if (getActivity() != null) Toast.makeText(getActivity(), "Something went wrong.!", Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });

    }

    // Adding Markers to Maps
    public void addRouteMarkers() {

        // Clearing first means each poll shows only the latest positions instead of adding to the
        // previous markers.
        mGoogleMap.clear();

        for(int i = 0; i < busLocations.size(); i++) {

            BusLocation busLocModel = busLocations.get(i);
            // Points with a latitude or longitude of zero (no position) are skipped.
            if(busLocModel.getFld_latitude() != 0 && busLocModel.getFld_longitude() != 0){

                LatLng latLng = new LatLng(busLocModel.getFld_latitude(), busLocModel.getFld_longitude());
                String busNo  = busLocModel.getFld_bus_no();

                TextView tvBus = new TextView(getActivity());
                tvBus.setTextSize(12);
                tvBus.setTypeface(tvBus.getTypeface(), Typeface.BOLD);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvBus.setPaddingRelative(5,5,5,5);

                tvBus.setText(busNo);
                tvBus.setTextColor(Color.BLACK);

                ImageView imvBus = new ImageView(getActivity());
                // Only the value 1 selects the arriving icon; any other value gets the departing
                // one.
                if (busLocModel.getFld_is_arriving() == 1) {
                    imvBus.setImageDrawable(getResources().getDrawable(R.drawable.arriving_bus));
                } else {
                    imvBus.setImageDrawable(getResources().getDrawable(R.drawable.departing_bus));
                }

                LinearLayout ll = new LinearLayout(getActivity());
                ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(tvBus);
                ll.addView(imvBus);

                // The text-above-icon layout is rendered into one bitmap, which becomes the
                // marker's icon.
                IconGenerator iconGenerator = new IconGenerator(getActivity());
                iconGenerator.setContentView(ll);
                Bitmap icon = iconGenerator.makeIcon();

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon));

                mGoogleMap.addMarker(markerOptions);

                // The camera moves only if the last element passes the zero check; for three
                // points the third is used at zoom 13, and if that one has a zero coordinate the
                // camera stays where it was.
                if (i == busLocations.size() - 1) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(busLocModel.getFld_latitude(),
                            busLocModel.getFld_longitude()), 13));
                }

            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * With refreshTime 30, any older timer is cancelled and a new one fetches at once (delay 0)
     * and then every 30000 ms at a fixed rate; with refreshTime 0 it fetches once.
     */
    private void getBusLocation() {

        if (refreshTime > 0) {
            // Only one polling timer at a time
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();
            TimerTask doAsyncTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own background thread, so the fetch
                    // and its map and dialog work are posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getBusCurrentLocation();
                        }
                    });
                }
            };
            refreshTimer.scheduleAtFixedRate(doAsyncTask, 0, refreshTime * 1000);
        } else {
            getBusCurrentLocation();
        }

    }

    /**
     * Cancelling stops future ticks, so getActivity() is not called after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Polling stops when the fragment stops and is not restarted in onResume; it only starts again
     * when getBusLocation runs on a new selection.
     */
    @Override
    public void onStop() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onStop();
    }
}
