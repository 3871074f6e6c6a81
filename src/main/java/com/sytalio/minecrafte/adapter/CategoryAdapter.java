/*
 * Lists the enabled categories as tiles, each with an icon and a label made of count and name;
 * tapping a tile opens SubCategoryActivity for that category. setItems drops entries whose disable
 * flag is true before any binding happens. onBindViewHolder then picks a bundled icon for known
 * category ids and loads the map's image URL for any other id.
 */
package com.sytalio.minecrafte.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytalio.minecrafte.MyApplication;
import com.sytalio.minecrafte.SubCategoryActivity;
import com.sytalio.minecrafte.keys.CategoryKeys;
import com.darcyminecr.minecrafte.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import lib.base.core.data.DataMap;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Activity activity;
    LayoutInflater inflater;

    private ArrayList<DataMap> items = new ArrayList<>();
    public CategoryAdapter(Activity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each position is its own view type, so a holder is reused only for its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public DataMap getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {
        DataMap item = getItem(i);


        // Built-in categories use a bundled icon, others load their image from the data
        int resId=-1;
        // resId stays -1 for an id outside the switch; for example, "maps" sets the maps drawable,
        // while an id such as "skins" keeps -1 and sends the tile to the image loader. "builder"
        // is the last case, so no break is needed.
        switch (item.getString(CategoryKeys.id,"")) {
            case "mods":
                resId = R.drawable.mods;
                break;
            case "packs":

                resId = R.drawable.packs;
                break;
            case "seeds":
                resId = R.drawable.seeds;
                break;
            case "textures":
                resId = R.drawable.textures;
                break;
            case "servers":
                resId = R.drawable.servers;
                break;
            case "maps":
                resId = R.drawable.maps;
                break;
            case "builder":
                resId = R.drawable.building;

        }
        if(resId!=-1)
        viewHolder.image.setImageResource(resId);
        else
            ImageLoader.getInstance().displayImage(item.getString(CategoryKeys.image,""), viewHolder.image, MyApplication.createImageOptions());

        // Count and name are joined by one space, so a count of "12" and the name "Maps" give "12
        // Maps"; with no count the default text "coming soon 100+" comes first.
        viewHolder.countText.setText(item.getString(CategoryKeys.count,"coming soon 100+")+" "+item.getString(CategoryKeys.name,""));



    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Rebuilds the list from scratch in input order, keeping only entries whose disable flag is
     * not true; a missing flag counts as false, so those entries are kept.
     */
    public void setItems(ArrayList<DataMap> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            DataMap item = items.get(i);
            if(!item.getBoolean(CategoryKeys.disable,false))
            this.items.add(item);

        }
        notifyDataSetChanged();
    }


    public class CategoryViewHolder  extends RecyclerView.ViewHolder {

        TextView countText;
        ImageView image;
        public CategoryViewHolder(View itemView) {
            super(itemView);

            countText = (TextView) itemView.findViewById(R.id.tvCount);
            image = (ImageView) itemView.findViewById(R.id.img);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped category map goes to SubCategoryActivity as the "data" extra,
                    // started with request code 1.
                    Intent intent = new Intent(activity, SubCategoryActivity.class);
                    intent.putExtra("data", getAdapter().getItem(getAdapterPosition()));
                    activity.startActivityForResult(intent, 1);
                }


            });
        }

        final CategoryAdapter getAdapter() {
            return CategoryAdapter.this;
        }




    }
}
