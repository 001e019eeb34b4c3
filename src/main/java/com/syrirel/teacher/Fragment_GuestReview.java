/*
 * Fetches the guest reviews from the server, lists them, and opens a picture screen for any review
 * that has detail entries. init attaches an empty adapter first and starts getGuestReviews only if
 * the connection check passes. The asynchronous reply replaces the contents of
 * guestReviewArrayList and refreshes the adapter. The adapter and each row's click read that same
 * list by position, so it is the only state shared between the network reply and the rows.
 */
package com.syrirel.teacher;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.GuestReview;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_GuestReview extends Fragment {
    View rootView;

    EmptyRecyclerView guestRecyclerView;

    /**
     * Filled only by parseGuestReviewResponse. The adapter and the pictures click both read it by
     * position.
     */
    ArrayList<GuestReview> guestReviewArrayList = new ArrayList<>();
    GuestReviewAdapter guestReviewAdapter;
    Class_ConnectionDetector cd;

    /**
     * Same lenient Gson, body-level logging under tag Retro, and five-minute timeouts as in
     * Fragment_CompleteSyllabus, with one client per fragment instance.
     */
    Gson gson = new GsonBuilder()
            .setLenient()
            .create();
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
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_guest_review, container, false);

        init();
        return rootView;
    }

    private void init() {
        getActivity().setTitle("GUEST REVIEW");
        guestRecyclerView = rootView.findViewById(R.id.guestRecyclerView);
        cd = new Class_ConnectionDetector(getActivity());
        guestReviewAdapter = new GuestReviewAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        guestRecyclerView.setLayoutManager(layoutManager);
        // The adapter is attached before the request, so the list exists (empty) while waiting and
        // the reply only has to notify it.
        guestRecyclerView.setAdapter(guestReviewAdapter);

        // Without a connection, no request is made and the list stays empty.
        if (cd.isConnectingToInternet()) {
            getGuestReviews();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection.!", Toast.LENGTH_SHORT).show();
        }
    }

    private void getGuestReviews() {
        try {
            // Non-cancelable, so the screen stays blocked until the reply or the failure callback
            // dismisses it.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();

            apiService.getGuestReviews().enqueue(new Callback<ArrayList<GuestReview>>() {
                @Override
                public void onResponse(Call<ArrayList<GuestReview>> call, Response<ArrayList<GuestReview>> response) {
                    dialog.dismiss();
                    // A null body and an empty list both count as no records, and the current list
                    // is left as it was.
                    if (response.body() != null && response.body().size() > 0) {
                        parseGuestReviewResponse(response.body());
                    } else {
                        Toast.makeText(getActivity(), "No Records Found.!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<GuestReview>> call, Throwable t) {
                    dialog.dismiss();
                    // Network or parse failure: the dialog closes and a message is shown.
                    Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached if creating or queuing the call throws, before any callback runs.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    private void parseGuestReviewResponse(ArrayList<GuestReview> body) {
        // Clearing before addAll makes each reply replace the list, so a repeated fetch does not
        // duplicate rows.
        guestReviewArrayList.clear();
        guestReviewArrayList.addAll(body);
        guestReviewAdapter.notifyDataSetChanged();
    }

    private class GuestReviewAdapter extends RecyclerView.Adapter<GuestReviewViewHolder> {
        @NonNull
        @Override
        public GuestReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_guest_review, parent, false);
            GuestReviewViewHolder guestReviewViewHolder = new GuestReviewViewHolder(itemView);
            return guestReviewViewHolder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull GuestReviewViewHolder holder, final int position) {
            GuestReview guestReview = guestReviewArrayList.get(position);
            holder.tvDate.setText(guestReview.getFld_review_date());
            // The academic year is shown with a "Yr : " prefix; the lint warning for concatenated
            // text is suppressed above.
            holder.tvAcademicYr.setText("Yr : " + guestReview.getFld_academic_year());
            holder.tvGuestName.setText(guestReview.getFld_guest_name());
            holder.tvOrg.setText(guestReview.getFld_organaisation_name());
            holder.tvBranch.setText(guestReview.getFld_branch_code());
            holder.tvGuestReview.setText(guestReview.getFld_guest_review());
            // The pictures link is shown only when the review has at least one detail entry. A
            // null or empty list hides it with GONE, so it takes no space.
            holder.tvReviewPictures.setVisibility(guestReview.getReviewDetails() != null && guestReview.getReviewDetails().size() > 0 ? TextView.VISIBLE : TextView.GONE);
            // The listener is attached even when the link is hidden. At click time it looks up the
            // review again by the bound position.
            holder.tvReviewPictures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment_ReviewDetails fragment_reviewDetails = new Fragment_ReviewDetails();
                    fragment_reviewDetails.setReviewDetails(guestReviewArrayList.get(position).getReviewDetails());
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Replaces whatever fills coordinatorLayout and records the change on the back
                    // stack, so Back returns here. This screen's view is then rebuilt and the
                    // reviews are fetched again.
                    transaction.replace(R.id.coordinatorLayout, fragment_reviewDetails);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack("demo");
                    transaction.commit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return guestReviewArrayList != null ? guestReviewArrayList.size() : 0;
        }
    }

    /**
     * Holds the text views of one review row, looked up once when the row is inflated.
     */
    private class GuestReviewViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvAcademicYr, tvGuestName, tvGuestReview, tvOrg, tvBranch, tvReviewPictures;

        public GuestReviewViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAcademicYr = itemView.findViewById(R.id.tvAcademicYr);
            tvGuestName = itemView.findViewById(R.id.tvGuestName);
            tvGuestReview = itemView.findViewById(R.id.tvGuestReview);
            tvOrg = itemView.findViewById(R.id.tvOrg);
            tvBranch = itemView.findViewById(R.id.tvBranch);
            tvReviewPictures = itemView.findViewById(R.id.tvReviewPictures);
        }
    }
}
