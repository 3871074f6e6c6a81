/*
 * Supplies one fragment per DataMap tab: the first tab gets an ItemListFragment and every later
 * one a SubCategoryFragment, each built from its record, with the record's "name" as the tab
 * title.
 */
package com.sytalio.minecrafte.adapter;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytalio.minecrafte.fragment.BaseListFragment;
import com.sytalio.minecrafte.fragment.ItemListFragment;
import com.sytalio.minecrafte.fragment.SubCategoryFragment;

import lib.base.core.data.DataMap;

import java.util.ArrayList;

public class ItemPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<DataMap> items = new ArrayList<>();

    /**
     * Returning null means no page state is saved for restoring.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public ItemPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public BaseListFragment getItem(int i) {
        if (i == 0) {
            return new ItemListFragment(items.get(i));
        }
        return new SubCategoryFragment(items.get(i));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return items.get(i).getString("name", "");
    }

    /**
     * Replaces all tabs; the records are copied, so later changes to the caller's list need
     * another call.
     */
    public void setItems(ArrayList<DataMap> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
