/*
 * Shows a shuffled list of item maps as cards with like, download and view counts, a thumbnail and
 * a name, using the same card layout as AdItemAdapter but with the banner slot hidden on every
 * row. setItems replaces the data and shuffles it, addItems appends and reshuffles, and each bind
 * reads one map. A tap requests the item's full image, shows an interstitial ad and then opens
 * ItemDetailActivity on either outcome. The click code casts the host activity to
 * SubCategoryActivity, so the adapter must be hosted by one.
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
import com.sytalio.minecrafte.SubCategoryActivity;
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

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    /**
     * Scratch values shared by all binds; each onBindViewHolder call overwrites them for its own
     * row.
     */
    boolean liked;
    String type="";
    int likeCount=0;
    Activity activity;
    LayoutInflater inflater;

    private ArrayList<DataMap> items = new ArrayList<>();
    /**
     * Leaves type as "", so the detail screen receives an empty "type" extra.
     */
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

    /**
     * Each position is its own view type, so holders are reused only for their own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Appends, then shuffles the whole list, so rows already on screen can move; 8 items plus 4
     * new ones give 12 in a new random order.
     */
    public void addItems(ArrayList<DataMap> items) {

        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    public DataMap getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
        // The item layout also holds a banner slot, which this list never fills, so it is hidden
        // on every bind.
        viewHolder.bannerLayout.setVisibility(View.GONE);
        DataMap item = getItem(i);




         viewHolder.likeText.setText(item.getString(ItemKeys.postLike,""));
       viewHolder.downloadText.setText(item.getString(ItemKeys.download,""));
        viewHolder.viewText.setText(item.getString(ItemKeys.views,""));
         // Looked up through AdPreferences by the item's post id.
         liked = AdPreferences.isLiked(item.getString(ItemKeys.postId,""),activity);

        // An empty or non-numeric stored like count counts as 0.
        likeCount = item.getInt(ItemKeys.postLike, 0);


        // Count the user's own like on top of the stored number
        if(liked) {
            // For example, a stored count of 41 that this user liked shows 42; otherwise, the text
            // stays as the stored string set above.
            likeCount++;
           viewHolder. likeText.setText(likeCount+"");

        }
        viewHolder.nameText.setText(item.getString(CategoryKeys.name, ""));

        ImageLoader.getInstance().displayImage(item.getString(CategoryKeys.thumbnail,""), viewHolder.thumbnail,MyApplication.createImageOptions(),new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View v, Bitmap bitmap) {
                // The shimmer runs while the image loads and stops once it finishes, fails or is
                // cancelled.
                viewHolder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingStarted(String s, View v) {
                viewHolder.shimmerLayout.startShimmer();
            }

            @Override
            public void onLoadingFailed(String s, View v, FailReason failReason) {
                viewHolder.shimmerLayout.stopShimmer();
            }

            @Override
            public void onLoadingCancelled(String s, View v) {
                viewHolder.shimmerLayout.stopShimmer();
            }
        });




    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, because RecyclerView attaches it.
        View view = inflater.inflate(R.layout.item, viewGroup, false);

        return new ItemViewHolder(view);
    }

    /**
     * Replaces the data, then shuffles, so the order changes even when the same list is set again.
     */
    public void setItems(ArrayList<DataMap> items) {

        this.items.clear();
        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }


    /**
     * Finds the card's views once; the click listener reads the holder's adapter position at tap
     * time, so it follows the row's current data.
     */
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
                    DataMap item = getAdapter().getItem(getAdapterPosition());

                    // Requests the full image URL before the detail screen opens, with no listener
                    // attached.
                    ImageLoader.getInstance().loadImage(item.getString(CategoryKeys.image,""), null);

                    // The intent carries the item map, this adapter's type and the host's
                    // category; both interstitial outcomes start it with request code 1, so the
                    // host handles the result the same way.
                    Intent intent = new Intent(activity, ItemDetailActivity.class);


                    intent.putExtra("data", item);

                    intent.putExtra("type", type);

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

        /**
         * Gives the anonymous click listener the enclosing adapter so it can call getItem.
         */
        final ItemAdapter getAdapter() {
            return ItemAdapter.this;
        }



    }
}
