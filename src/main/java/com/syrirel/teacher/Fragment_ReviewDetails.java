/*
 * Shows review images in a two-column grid. The image list reaches the fragment through
 * setReviewDetails; init attaches an adapter that reads the reviewDetails field for both item
 * count and binding. Each cell loads its image with Picasso from the image base URL, the "review/"
 * folder and the stored file name. A spinner shows until the load succeeds or fails, and a
 * placeholder image replaces it on error.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.ReviewDetails;
import com.syrirel.utils.EmptyRecyclerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fragment_ReviewDetails extends Fragment {

    View rootView;
    /**
     * Starts empty so the grid shows no cells if setReviewDetails is never called.
     */
    ArrayList<ReviewDetails> reviewDetails = new ArrayList<>();

    /**
     * Swaps the reference without copying it. The adapter is not notified, so a list set after the
     * view exists only shows once the grid rebinds.
     */
    public void setReviewDetails(ArrayList<ReviewDetails> reviewDetails) {
        this.reviewDetails = reviewDetails;
    }

    EmptyRecyclerView detailsRecyclerView;
    ReviewDetailsAdapter reviewDetailsAdpater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_review_details, container, false);
        init();
        return rootView;
    }

    /**
     * GridLayoutManager with span count 2 places the cells two per row.
     */
    private void init() {
        getActivity().setTitle("GUEST REVIEW");
        detailsRecyclerView = rootView.findViewById(R.id.detailsRecyclerView);
        reviewDetailsAdpater = new ReviewDetailsAdapter();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        detailsRecyclerView.setLayoutManager(layoutManager);
        detailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        detailsRecyclerView.setAdapter(reviewDetailsAdpater);
    }

    private class ReviewDetailsViewHolder extends RecyclerView.ViewHolder {

        ImageView imgReview;
        ProgressBar progressView;

        public ReviewDetailsViewHolder(View itemView) {
            super(itemView);
            imgReview = itemView.findViewById(R.id.imgReview);
            progressView = itemView.findViewById(R.id.progressView);
        }
    }

    private class ReviewDetailsAdapter extends RecyclerView.Adapter<ReviewDetailsViewHolder> {

        @NonNull
        @Override
        public ReviewDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_gallery, parent, false);
            return new ReviewDetailsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ReviewDetailsViewHolder holder, int position) {
            // The file path must be non-null, because trim runs before the try below.
            String filePath = reviewDetails.get(position).getFld_file();
            // Blank paths skip loading; a recycled holder drops its previous item's pending load,
            // image and spinner.
            if (filePath.trim().length() != 0) {
                try {
                    // For a file named "a.jpg", this loads IMAGE_URL + "review/a.jpg".
                    String image = Class_Global.IMAGE_URL + "review/" + filePath;
                    // The spinner is shown before the load starts. Both callbacks hide it, and
                    // onError also swaps in the noimage drawable.
                    holder.progressView.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity())
                            .load(image)
                            .into(holder.imgReview, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.imgReview.setImageResource(R.drawable.noimage);
                                }
                            });
                } catch (Exception e) {
                    // Only problems while building the request land here; they are printed and the
                    // cell keeps its current state.
                    e.printStackTrace();
                }
            } else {
                // A recycled cell with a blank path drops any pending load for this view and
                // clears the old image, so no earlier item's picture shows through.
                Picasso.with(getActivity()).cancelRequest(holder.imgReview);
                holder.progressView.setVisibility(View.GONE);
                holder.imgReview.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            // Null-guarded because setReviewDetails accepts any list, including null.
            return reviewDetails != null ? reviewDetails.size() : 0;
        }
    }
}
