package com.sytalio.minecrafte.adapter;

import android.os.Parcelable;

import c.j.a.i;
import c.j.a.n;

import com.sytalio.minecrafte.fragment.BaseListFragment;
import com.sytalio.minecrafte.fragment.ItemListFragment;
import com.sytalio.minecrafte.fragment.SubCategoryFragment;

import java.util.ArrayList;

/**
 * Pager where the first tab is an item list and every later tab is a subcategory list.
 */
public class ItemPagerAdapter extends n {

    ArrayList<d.d.a.c.a> items = new ArrayList<>();

    @Override
    public Parcelable m() {
        // Returning null means the pager does not save its own state.
        return null;
    }

    public ItemPagerAdapter(i fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public BaseListFragment t(int i) {
        if (i == 0) {
            // Only index 0 gets an ItemListFragment.
            return new ItemListFragment(items.get(i));
        }
        return new SubCategoryFragment(items.get(i));
    }

    @Override
    public int d() {
        return items.size();
    }

    @Override
    public CharSequence f(int i) {
        return items.get(i).d("name", "");
    }

    public void setItems(ArrayList<d.d.a.c.a> list) {
        items.clear();
        items.addAll(list);
        // Tells the pager the data changed so the tabs are rebuilt.
        j();
    }
}
