/*
 * Supplies five fixed pages to a ViewPager, each an inflated pager_item whose image is a bundled
 * banner drawable chosen by position. instantiateItem adds the page to the container and returns
 * the view itself as the page key, so isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.sytalio.minecrafte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.darcyminecr.minecrafte.R;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        View view = LayoutInflater.from(context).inflate(R.layout.pager_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);

        image.setImageDrawable(context.getResources().getDrawable(getBannerResource(position)));

        container.addView(view);
        return view;
    }

    /**
     * Positions 0 to 3 map to banner_1 through banner_4; any other position, such as 4, falls
     * through to banner_5.
     */
    private int getBannerResource(int position) {

        switch (position){

            case 0:
                return R.drawable.banner_1;
            case 1:
                return R.drawable.banner_2;
            case 2:
                return R.drawable.banner_3;
            case 3:
                return R.drawable.banner_4;


        }

        return R.drawable.banner_5;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
