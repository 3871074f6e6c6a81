/*
 * Shows one category as pages of a ViewPager, one page per sub-category. The category DataMap
 * arrives in the "data" extra. Its CategoryKeys.menus value is JSON array text, which JsonParser
 * turns into one DataMap per sub-category for ItemPagerAdapter. Its CategoryKeys.name value titles
 * the toolbar.
 */
package com.sytalio.minecrafte;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sytalio.minecrafte.adapter.ItemPagerAdapter;
import com.sytalio.minecrafte.keys.CategoryKeys;
import com.darcyminecr.minecrafte.R;

import lib.base.core.data.DataMap;
import lib.common.base.util.JsonParser;

import org.json.JSONException;

/**
 * One category: a page for each of its sub-categories ("menus"), the first with banner rows.
 */
public class SubCategoryActivity extends BaseActivity {
    DataMap category;
    TextView toolbarTitle;
    ViewPager viewPager;
    ItemPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        toolbarTitle = findViewById(R.id.tvToolBar);
        viewPager = findViewById(R.id.view_pager);

        // A tile whose category is not in the list opens this screen without "data".
        category = getIntent().getParcelableExtra("data");
        // An empty DataMap keeps the getters working: the title comes out blank, and the empty
        // menus text fails to parse.
        if (category == null) {
            category = new DataMap();
        }
        toolbarTitle.setText(getCategoryName());

        pagerAdapter = new ItemPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        try {
            pagerAdapter.setItems(JsonParser.parseAppUpcoming(category.getString(CategoryKeys.menus, "")));
        } catch (JSONException e) {
            // A parse failure is only reported to analytics, so the pager has no pages and the
            // screen stays open.
            MyApplication.getInstance().trackException(e);
        }
    }

    public String getCategoryName() {
        return category.getString(CategoryKeys.name, "");
    }

    public String getCategory() {
        return category.getString(CategoryKeys.id, "");
    }
}
