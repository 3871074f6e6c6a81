/*
 * Shows a shuffled list of DataMap records as at most ten cards, each with a name, likes,
 * downloads, views and a thumbnail, and opens the detail screen on tap. setItems or refreshItems
 * replace and shuffle the backing list. onBindViewHolder then reads records by position, asks
 * AdsManager for banners at positions 1 and 4, and adds one to the like count of posts that
 * AdPreferences marks as liked. A tap asks AdsManager for an interstitial, and on either outcome
 * starts ItemDetailActivity and finishes the hosting activity.
 */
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
import com.sytalio.minecrafte.ads.AdsManager;
import com.sytalio.minecrafte.ads.ResultListener;
import com.sytalio.minecrafte.api.AdPreferences;
import com.sytalio.minecrafte.keys.CategoryKeys;
import com.sytalio.minecrafte.keys.ItemKeys;
import com.darcyminecr.minecrafte.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import lib.base.core.data.DataMap;

import java.util.ArrayList;
import java.util.Collections;

public class ItemAdapter2  extends RecyclerView.Adapter<ItemAdapter2.ItemViewHolder> {
    /**
     * The adapter owns this list. Callers' records are copied in, so shuffling here does not
     * reorder the caller's list.
     */
    private ArrayList<DataMap> items = new ArrayList<>();
    LayoutInflater inflater;
    Activity activity;
    /**
     * Together with isLiked, a scratch value that each onBindViewHolder call overwrites and uses
     * only within that call, so it holds no per-row state.
     */
    int likeCount = 0;
    /**
     * Starts at -1 so that position 0 counts as new on the first bind. setItems and refreshItems
     * do not reset it.
     */
    int lastPosition = -1;

    boolean isLiked;

    @Override
    public int getItemCount() {
        // Caps the count at ten. With 25 records only positions 0–9 are bound; with 4 records all
        // 4 are.
        return items.size() > 10 ? 10 : items.size();
    }

    /**
     * Each call clears, copies and shuffles, so a different random ten may appear; an empty list
     * leaves no rows.
     */
    public void setItems(ArrayList<DataMap> list) {
        items.clear();
        this.items.addAll(list);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }
    /**
     * Indexes the shuffled list, not the caller's order; a position outside it throws
     * IndexOutOfBoundsException.
     */
    public DataMap getItem(int i) {
        return items.get(i);
    }

    public ItemAdapter2(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int i) {
        // Banners are only requested while scrolling forward past any position bound before, and
        // only into an empty container, so a recycled holder that already has an ad does not get a
        // second one; a holder reused for any other position drops its ad.
        if (i != 1 && i != 4) itemViewHolder.bannerLayout.removeAllViews();
        if(i > lastPosition){
            if(itemViewHolder.bannerLayout.getChildCount() == 0){
                if (i == 1){
                    AdsManager.getInstance(activity).showBanner(itemViewHolder.bannerLayout,0);
                } else if(i == 4){
                    AdsManager.getInstance(activity).showBanner(itemViewHolder.bannerLayout,1);
                }
            }
        }


        // The highest position bound so far.
        lastPosition = Math.max(lastPosition, i);
        DataMap item = getItem(i);
        itemViewHolder.nameView.setText(item.getString(ItemKeys.name, ""));
        itemViewHolder.likeView.setText(item.getString(ItemKeys.postLike, ""));
        itemViewHolder.downloadView.setText(item.getString(ItemKeys.download, ""));
        itemViewHolder.viewCountView.setText(item.getString(ItemKeys.views, ""));
        // For a liked post, one is added for display only: a postLike of 12 shows as 13, and the
        // record itself is unchanged.
        isLiked = AdPreferences.isLiked(item.getString(ItemKeys.postId, ""), activity);
        // A missing or non-numeric postLike counts as 0.
        likeCount = item.getInt(ItemKeys.postLike, 0);
        if (isLiked) {
            likeCount++;
            itemViewHolder.likeView.setText("" + likeCount);
        }

        // The shimmer runs from the start of the load until it completes, fails or is cancelled,
        // so each of those three callbacks must stop it.
        ImageLoader.getInstance().displayImage(item.getString(ItemKeys.thumbnail, ""), itemViewHolder.thumbnail, MyApplication.createImageOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                itemViewHolder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                itemViewHolder.shimmerLayout.startShimmer();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                itemViewHolder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                itemViewHolder.shimmerLayout.stopShimmer();
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(this.inflater.inflate(R.layout.item, viewGroup, false));
    }

    /**
     * Does the same as setItems: replaces, shuffles and redraws every row.
     */
    public void refreshItems(ArrayList<DataMap> list) {
        this.items.clear();
        this.items.addAll(list);
        Collections.shuffle(items);

        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once at creation and sets a click listener that looks up the record
     * when tapped.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView commentView;
        TextView downloadView;
        ImageView thumbnail;
        TextView likeView;
        TextView nameView;
        TextView viewCountView;

        ShimmerFrameLayout shimmerLayout;
        LinearLayout bannerLayout;

        public ItemViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.img);
            this.nameView = (TextView) view.findViewById(R.id.tvName);
            this.likeView = (TextView) view.findViewById(R.id.tvLike);
            this.commentView = (TextView) view.findViewById(R.id.tvComment);
            this.downloadView = (TextView) view.findViewById(R.id.tvDownload);
            this.viewCountView = (TextView) view.findViewById(R.id.tvView);
            this.shimmerLayout = view.findViewById(R.id.layoutShimmer);
            this.bannerLayout = view.findViewById(R.id.lnBannerView);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, because
                    // the holder is reused for other positions.
                    final DataMap item = ItemViewHolder.this.getOuter().getItem(ItemViewHolder.this.getAdapterPosition());
                    ImageLoader.getInstance().loadImage(item.getString(CategoryKeys.image, ""), null);
                    final Intent intent = new Intent(ItemAdapter2.this.activity, ItemDetailActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "smalllisst");
                    intent.putExtra("category", item.getString(CategoryKeys.name, ""));



                    // Both outcomes run the same code, so the detail screen opens whether the
                    // interstitial shows, is throttled or was not loaded; on success it opens only
                    // after that callback fires.
                    AdsManager.getInstance(activity).showInterstitial(new ResultListener() {
                        @Override
                        public void onSuccess(String msg) {
                            ItemAdapter2.this.activity.startActivityForResult(intent, 1);
                            ItemAdapter2.this.activity.finish();
                        }

                        @Override
                        public void onFailure(String msg) {
                            ItemAdapter2.this.activity.startActivityForResult(intent, 1);
                            ItemAdapter2.this.activity.finish();
                        }
                    });

                }
            });
        }


        final ItemAdapter2 getOuter() {
            return ItemAdapter2.this;
        }
    }
}
