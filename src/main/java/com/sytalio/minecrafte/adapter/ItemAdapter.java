package com.sytalio.minecrafte.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytalio.minecrafte.ItemDetailActivity;
import com.sytalio.minecrafte.MyApplication;
import com.sytalio.minecrafte.SubCategoryActivity;
import com.sytalio.minecrafte.ads.AdsManager;
import com.sytalio.minecrafte.ads.ResultListener;
import com.sytalio.minecrafte.api.AdPreferences;
import com.sytalio.minecrafte.keys.CategoryKeys;
import com.sytalio.minecrafte.keys.ItemKeys;
import com.darcyminecr.minecrafte.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows items in random order with like, download and view counts, and opens the detail screen
 * after an interstitial ad.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    boolean liked;
    /**
     * Forwarded unchanged to the detail screen; stays "" when the one-argument constructor is
     * used.
     */
    String type="";
    int likeCount=0;
    Activity activity;
    LayoutInflater inflater;

    private ArrayList<d.d.a.c.a> items = new ArrayList<>();
    public ItemAdapter(Activity activity ) {
        super();
        this.activity = activity;

       inflater = LayoutInflater.from(activity);


    }
    public ItemAdapter(Activity activity,String type) {
        super();
       this.type = type;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);


    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Appends and then shuffles the whole list, so rows already on screen can move after each
     * load.
     */
    public void addItems(ArrayList<d.d.a.c.a> items) {

        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    public d.d.a.c.a getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        // Banners are never filled here, so the slot is hidden on every bind.
        viewHolder.bannerLayout.setVisibility(View.GONE);
        d.d.a.c.a item = getItem(i);




         viewHolder.likeText.setText(item.d(ItemKeys.postLike,""));
       viewHolder.downloadText.setText(item.d(ItemKeys.download,""));
        viewHolder.viewText.setText(item.d(ItemKeys.views,""));
         liked = AdPreferences.isLiked(item.d(ItemKeys.postId,""),activity);

        // The stored like count must parse as an integer; an empty or non-numeric value throws
        // NumberFormatException and stops the bind.
        likeCount = Integer.parseInt(item.d(ItemKeys.postLike,""));


        // Count the user's own like on top of the stored number
        if(liked) {
            // A stored count of 12 with the user's like shows 13; the stored value itself is not
            // changed.
            likeCount++;
           viewHolder. likeText.setText(likeCount+"");

        }
        viewHolder.nameText.setText(item.d(CategoryKeys.name, ""));

        d.c.a.b.d_2.i().d(item.d(CategoryKeys.thumbnail,""), viewHolder.thumbnail,MyApplication.createImageOptions(),new d.c.a.b.o.a() {
            @Override
            public void a(String s, View v, Bitmap bitmap) {
                // Callbacks a, c and d all call g() and only b calls f(), so the shimmer has one
                // state while loading and another once it finishes, fails or is cancelled.
                viewHolder.shimmerLayout.g();
            }

            @Override
            public void b(String s, View v) {
                viewHolder.shimmerLayout.f();
            }

            @Override
            public void c(String s, View v, d.c.a.b.j.b_2 failReason) {
                viewHolder.shimmerLayout.g();
            }

            @Override
            public void d(String s, View v) {
                viewHolder.shimmerLayout.g();
            }
        });




    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item, viewGroup, false);

        return new ItemViewHolder(view);
    }

    public void setItems(ArrayList<d.d.a.c.a> items) {

        this.items.clear();
        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView nameText;
        TextView likeText;
        TextView commentText;
        TextView downloadText;
        TextView viewText;
        ImageView thumbnail;
        ShimmerFrameLayout shimmerLayout;
        LinearLayout adsLayout;
        LinearLayout bannerLayout;
        public ItemViewHolder(View itemView) {
            super(itemView);


            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            likeText = (TextView) itemView.findViewById(R.id.tvLike);
            commentText = (TextView) itemView.findViewById(R.id.tvComment);
            downloadText = (TextView) itemView.findViewById(R.id.tvDownload);
            viewText = (TextView) itemView.findViewById(R.id.tvView);
            shimmerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.layoutShimmer);
            adsLayout = (LinearLayout) itemView.findViewById(R.id.layoutAds);
            bannerLayout = (LinearLayout) itemView.findViewById(R.id.lnBannerView);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.d.a.c.a item = getAdapter().getItem(j());

                    // The full image is requested before the detail screen opens; the null
                    // listener means the result is not watched.
                    d.c.a.b.d_2.i().l(item.d(CategoryKeys.image,""), null);

                    Intent intent = new Intent(activity, ItemDetailActivity.class);


                    intent.putExtra("data", item);

                    intent.putExtra("type", type);

                    // The cast assumes this adapter is always hosted by SubCategoryActivity; any
                    // other Activity throws ClassCastException on tap.
                    intent.putExtra("category",((SubCategoryActivity)activity).getCategory());

                    // The detail screen opens whether or not the interstitial was shown
                    AdsManager.getInstance(activity).showInterstitial(new ResultListener() {
                        @Override
                        public void onSuccess(String data) {
                            activity.startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onFailure(String data) {
                            activity.startActivityForResult(intent, 1);
                        }
                    });

                }
            });

        }

        final ItemAdapter getAdapter() {
            return ItemAdapter.this;
        }



    }
}
