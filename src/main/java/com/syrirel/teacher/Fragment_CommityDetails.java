/*
 * Fetches the committee list from a remote service and shows one row per committee, with a label
 * that opens a folding panel listing that committee's members. onCreateView inflates the layout,
 * and init finds the views and starts getCommity, whose async callback hands the decoded list to
 * parseResponse. parseResponse stores the list in arrayList_commity, which CommityAdapter reads
 * directly. Tapping a row's member label calls openDetails, which fills the panel's list through
 * CommityDetailsRecyclerAdapter and then unfolds the shared commity_details_layout. While a fold
 * animation runs, listTouchInterceptor is made clickable.
 */
package com.syrirel.teacher;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.foldablelayout.UnfoldableView;
import com.syrirel.Class_Global;
import com.syrirel.R;
import com.syrirel.model.Commity;
import com.syrirel.utils.Class_ConnectionDetector;
import com.syrirel.utils.EmptyRecyclerView;
import com.syrirel.utils.RetrofitAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_CommityDetails extends Fragment {
    View rootview;
    String userId;
    Class_ConnectionDetector cd;
    private View listTouchInterceptor;
    private View commity_details_layout;
    /**
     * Because this field is static, it holds the view from whichever instance of this fragment ran
     * init most recently.
     */
    public static UnfoldableView unfoldableView;
    EmptyRecyclerView recyclerViewAttendanceDetails;
    EmptyRecyclerView rv_commity;
    /**
     * CommityAdapter has no list of its own and reads this field on every call, so when
     * parseResponse replaces the reference the adapter sees the new list at once.
     */
    ArrayList<Commity> arrayList_commity=new ArrayList<>();
    /**
     * Lenient parsing lets Gson accept some malformed JSON that strict mode would reject.
     */
    Gson gson = new GsonBuilder().setLenient().create();

    // Add logging
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro", message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * With five-minute connect and read timeouts, a stalled request can keep the non-cancelable
     * progress dialog on screen that long before onFailure runs.
     */
    OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .addInterceptor(interceptor)
                        .build();

    // Get Retrofit Object
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(Class_Global.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    // create an instance of our RetrofitAPI interface.
    RetrofitAPI apiService = retrofit.create(RetrofitAPI.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        rootview = inflater.inflate(R.layout.xml_commity_details, container, false);
        getActivity().setTitle("COMMITTEE");
        // userId falls back to an empty string when no value was saved under "userId".
        SharedPreferences preferences=getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
        userId=preferences.getString("userId","");
        // init looks views up through rootview, so it must run after the inflate above.
        init();
        return rootview;
    }
    /**
     * Every view is looked up before getCommity starts, so the callbacks find rv_commity already
     * set. The panel starts invisible and the interceptor non-clickable, so the list takes
     * touches. Gestures are disabled, so only openDetails calls unfold the panel, not swipes.
     */
    private void init(){
        recyclerViewAttendanceDetails= rootview.findViewById(R.id.recyclerViewAttendanceDetails);
        unfoldableView= rootview.findViewById(R.id.unfoldable_view);
        commity_details_layout= rootview.findViewById(R.id.commity_details_layout);
        listTouchInterceptor= rootview.findViewById(R.id.touch_interceptor_view);
        rv_commity=rootview.findViewById(R.id.rv_commity);
        unfoldableView.setVisibility(View.VISIBLE);
        commity_details_layout.setVisibility(View.INVISIBLE);
        listTouchInterceptor.setClickable(false);
        unfoldableView.setGesturesEnabled(false);
        getCommity();
    }
    /**
     * A blocking dialog is shown first, then the request is enqueued; Retrofit on Android delivers
     * the callbacks on the main thread, so they may touch views. Both callbacks dismiss the dialog
     * before anything else. The catch here covers only errors while building or enqueuing; network
     * errors arrive in onFailure.
     */
    public void getCommity(){
        try {
            final ProgressDialog dialog=new ProgressDialog(getActivity());
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Wait while loading..!!");
            dialog.setCancelable(false);
            dialog.show();
            apiService.getCommity().enqueue(new Callback<ArrayList<Commity>>() {
                @Override
                public void onResponse(Call<ArrayList<Commity>> call, Response<ArrayList<Commity>> response) {
                    dialog.dismiss();
                    // This check keeps parseResponse from running with a null context after
                    // detach. For a non-2xx status, Retrofit's body() is null, and that null
                    // reaches parseResponse, which ends in the error view.
                    if (getActivity() == null) return;
                    parseResponse(response.body());
                }

                @Override
                public void onFailure(Call<ArrayList<Commity>> call, Throwable t) {
                    dialog.dismiss();
                    // If the fragment has detached before the callback runs, getActivity() returns
                    // null here, and there is nothing left to tell.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * If the list is empty, shows a toast and the empty view; otherwise attaches a fresh adapter
     * and layout manager. A null argument makes size() throw a NullPointerException; the catch
     * turns that into the error view and a toast.
     */
    public void parseResponse(ArrayList<Commity> arrayList){
        try {
            // The previous list object is emptied before the field is pointed at the new one.
            arrayList_commity.clear();
            arrayList_commity=arrayList;
            if(arrayList_commity.size()==0){
                Toast.makeText(getActivity(),"No Records Found.!",Toast.LENGTH_SHORT).show();
                rv_commity.setEmptyView();
            }else {
                rv_commity.setRecyclerView();
                // A new adapter is built on each call; it takes no list and reads
                // arrayList_commity.
                CommityAdapter adpter=new CommityAdapter(getActivity());
                LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
                rv_commity.setLayoutManager(layoutManager);
                rv_commity.setAdapter(adpter);
                adpter.notifyDataSetChanged();
            }
        }catch (Exception e){
            rv_commity.setErrorView();
            Toast.makeText(getActivity(),"Internal Server Error.!\nPlease Try Later.!",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * getItemCount returns 0 when arrayList_commity is null, so a null list shows no rows.
     */
    public class CommityAdapter extends RecyclerView.Adapter<CommityViewHolder> {
        private Context context;

        public CommityAdapter(Context context){
            this.context=context;
        }
        @Override
        public int getItemCount() {
            return arrayList_commity != null ? arrayList_commity.size() : 0;
        }

        @NonNull
        @Override
        public CommityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_commity, parent, false);
            return new CommityViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CommityViewHolder holder, final int position) {
            // Each committee carries four parallel arrays indexed by member. They are captured as
            // finals, so the listener set below opens the members of the committee bound at this
            // moment.
            final String[] designation=arrayList_commity.get(position).getFld_designation();
            final String[] type=arrayList_commity.get(position).getFld_type();
            final String[] img=arrayList_commity.get(position).getFld_img();
            final String[] member_name=arrayList_commity.get(position).getFld_member_name();
            holder.tv_commity_name.setText(arrayList_commity.get(position).getFld_commity_name());
            holder.tv_organisation.setText(arrayList_commity.get(position).getFld_organaisation_name());
            holder.tv_branch.setText(arrayList_commity.get(position).getFld_branch_code());

            // The count comes from member_name, which also sets the row count of the details list;
            // for example, three names give "Member(3)" and three detail rows.
            holder.tvMember.setText("Member("+member_name.length+")");
            holder.tvMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped label is the view the panel unfolds from, and
                    // commity_details_layout is the one panel that every row shares.
                    openDetails(v,commity_details_layout,member_name,img,designation,type);
                }
            });

            // Both branches set a colour because holders are reused; rows alternate starting with
            // white, so position 0 is white, 1 shaded and 2 white.
            if(position%2!=0) {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
            }else {
                holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
            }

        }
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }
    public  class  CommityViewHolder extends RecyclerView.ViewHolder{
        TextView tv_commity_name,tv_organisation,tv_branch,tvMember;
        View view;
        public CommityViewHolder(View view) {
            super(view);
            this.view=view;
            tv_commity_name=view.findViewById(R.id.tv_commity_name);
            tv_organisation=view.findViewById(R.id.tv_organisation);
            tv_branch=view.findViewById(R.id.tv_branch);
            tvMember=view.findViewById(R.id.tvMember);
        }
    }
    /**
     * The folding listener is replaced on every call. The interceptor is clickable only while
     * unfolding or folding back, so taps on the list are absorbed mid-animation. The panel becomes
     * visible as unfolding starts and hidden once it has folded back. The member list is filled
     * before unfold, and a failure there still lets the panel open.
     */
    public void openDetails(final View item, final View detailsLayout, final String[] member_name, final String[] img, final String[] designation, final String[] type) {
        try {
            unfoldableView.setOnFoldingListener(new UnfoldableView.SimpleFoldingListener() {

                @Override
                public void onUnfolding(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                    detailsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUnfolded(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                }
                @Override
                public void onFoldingBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(true);
                }
                @Override
                public void onFoldedBack(UnfoldableView unfoldableView) {
                    listTouchInterceptor.setClickable(false);
                    detailsLayout.setVisibility(View.INVISIBLE);
                }
            });
            try {
                CommityDetailsRecyclerAdapter adapter = new CommityDetailsRecyclerAdapter(getActivity(),member_name,img,designation,type);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerViewAttendanceDetails.setLayoutManager(layoutManager);
                recyclerViewAttendanceDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewAttendanceDetails.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
            unfoldableView.unfold(item, detailsLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rows come from parallel arrays; member_name decides how many rows there are, and the same
     * position indexes the other arrays.
     */
    public class CommityDetailsRecyclerAdapter extends RecyclerView.Adapter<CommityDetailsRecyclerViewHolder>  {
        String[] member_name,img,designation,type;
        private Context context;

        public CommityDetailsRecyclerAdapter(Context context, String[] name, String[] image, String[] designation, String[] type){

              this.member_name = name;
              this.img = image;
              this.designation = designation;
              this.type = type;
              this.context = context;
        }

        @Override
        public int getItemCount() {
            return member_name.length;
        }

        @Override
        public CommityDetailsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_commity_details, parent, false);
            return new CommityDetailsRecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CommityDetailsRecyclerViewHolder holder, int position) {

          holder.tvUserName.setText(member_name[position]);

            // A shorter designation array gives empty brackets; for example, with three names and
            // two designations, row 2 shows "()".
            final String strDesignation= designation.length !=0 &&  position < designation.length ? designation[position] :"";
          holder.tvUserDegignation.setText("("+strDesignation +")");
          holder.tvUserType.setText(type[position]);

            // A photo is requested only when img has a non-empty entry at this position; the
            // spinner stays visible until Picasso reports success or error, and on error the
            // default icon is shown.
            if(img.length != 0 && position < img.length && !"".equals(img[position])) {
              try {
                  String image_url=Class_Global.IMAGE_URL+ img[position];
                  // Only spaces are encoded, so "a b.jpg" becomes IMAGE_URL plus "a%20b.jpg";
                  // other characters are sent unchanged.
                  String image=image_url.replaceAll(" ","%20");
                  holder.progressView.setVisibility(View.VISIBLE);
                  holder.ivUser.setVisibility(View.VISIBLE);
                  // fit() scales the image to the ImageView's measured size, so Picasso waits
                  // until the view has been laid out before loading.
                  Picasso.with(getActivity())
                          .load(image)
                          .fit()
                          .into(holder.ivUser, new com.squareup.picasso.Callback() {
                              @Override
                              public void onSuccess() {
                                  holder.progressView.setVisibility(View.GONE);
                              }

                              @Override
                              public void onError() {
                                  holder.progressView.setVisibility(View.GONE);
                                  holder.ivUser.setImageResource(R.mipmap.studenticon);
                              }
                          });

              }catch (Exception e){
                  e.printStackTrace();
              }
          }else {
              // Because holders are recycled, this branch must cancel a pending load and reset the
              // image and spinner explicitly, or the previous member's photo would remain.
              Picasso.with(getActivity()).cancelRequest(holder.ivUser);
              holder.progressView.setVisibility(View.GONE);
              holder.ivUser.setImageResource(R.mipmap.studenticon);
          }

          // Odd rows put the image before the text, and even rows put the text first.
          // removeAllViews has to come first, because addView throws an IllegalStateException for
          // a child that still has a parent.
          if(position % 2 != 0) {  //For Odd position
                holder.llGallery.removeAllViews();
                holder.llGallery.addView(holder.llImg, 0);
                holder.llGallery.addView(holder.llText, 1);
              holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorRowBackground));
          }
          else {  //For Even Position
                holder.llGallery.removeAllViews();
                holder.llGallery.addView(holder.llText, 0);
                holder.llGallery.addView(holder.llImg, 1);
              holder.view.setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorWhite));
          }
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

    }
    /**
     * The holder caches view lookups so that binding does not search the row's view tree each
     * time. llImg and llText are moved around inside llGallery during binding.
     */
    public class CommityDetailsRecyclerViewHolder extends RecyclerView.ViewHolder{

        View view;
        ImageView ivUser;
        TextView tvUserName,tvUserDegignation,tvUserType;
        ProgressBar progressView;
        LinearLayout llGallery,llImg,llText;

        public CommityDetailsRecyclerViewHolder(View view) {
            super(view);
            this.view=view;
            ivUser=view.findViewById(R.id.ivUser);
            progressView=view.findViewById(R.id.progressView);
            llGallery=view.findViewById(R.id.llGallery);
            llImg=view.findViewById(R.id.llImg);
            llText=view.findViewById(R.id.llText);
            tvUserName=view.findViewById(R.id.tvUserName);
            tvUserDegignation=view.findViewById(R.id.tvUserDegignation);
            tvUserType=view.findViewById(R.id.tvUserType);

        }
    }

}
