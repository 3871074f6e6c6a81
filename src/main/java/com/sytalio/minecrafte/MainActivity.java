/*
 * Home screen that shows a loading state, an ad banner, a banner pager with a dot indicator and a
 * category list, then fetches the categories through ApiRequestTask. onCreate binds all views
 * first and only then runs setupContent, which uses them. The request's success callback fills
 * both the adapter and the categories field. Seven tile images share onClick, which finds the
 * category whose id matches the tapped tile and opens SubCategoryActivity with it as the "data"
 * extra.
 */
package com.sytalio.minecrafte;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytalio.minecrafte.ads.AdsManager;
import com.sytalio.minecrafte.adapter.BannerPagerAdapter;
import com.sytalio.minecrafte.adapter.CategoryAdapter;
import com.sytalio.minecrafte.action.DialogCallback;
import com.sytalio.minecrafte.action.DialogHelper;
import com.sytalio.minecrafte.api.ApiRequestTask;
import com.sytalio.minecrafte.keys.CategoryKeys;
import com.darcyminecr.minecrafte.R;

import lib.common.base.net.HttpClient;
import lib.common.base.task.TaskListener;
import lib.base.core.data.DataMap;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    ImageView mapsImage, buildingImage, modsImage, seedsImage, serversImage, packsImage, texturesImage, giftImage;
    TextView toolbarTitle, versionText;
    LinearLayout bannerContainer;
    RecyclerView recyclerView;
    CategoryAdapter listAdapter;
    /**
     * Stays empty until the API call succeeds; a tile tapped before then finds no category.
     */
    ArrayList<DataMap> categories = new ArrayList<>();
    /**
     * Scratch values written by onClick's lookup loops; after a loop they hold the last list
     * element scanned, not necessarily the one that matched.
     */
    String selectedType = "";
    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private BannerPagerAdapter pagerAdapter;

    DataMap currentCategory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // bindViews must run before setupContent, which dereferences every bound view.
        bindViews();
        setupContent();
    }

    /**
     * Each id must exist in activity_main; otherwise findViewById returns null and setupContent
     * fails on that field.
     */
    private void bindViews() {
        toolbarTitle = (TextView) findViewById(R.id.tvToolBar);
        versionText = (TextView) findViewById(R.id.tvVersion);
        giftImage = (ImageView) findViewById(R.id.imgGift);
        bannerContainer = (LinearLayout) findViewById(R.id.lnBannerView);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        circleIndicator = (CircleIndicator) findViewById(R.id.circle);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        mapsImage = (ImageView) findViewById(R.id.imgMaps);

        buildingImage = (ImageView) findViewById(R.id.imgBuilDing);
        modsImage = (ImageView) findViewById(R.id.imgMods);
        seedsImage = (ImageView) findViewById(R.id.imgSeeds);
        serversImage = (ImageView) findViewById(R.id.imgServers);
        packsImage = (ImageView) findViewById(R.id.imgPacks);
        texturesImage = (ImageView) findViewById(R.id.imgTextures);
    }
    private void setupContent() {
        // The loading indicator is cleared only by hideLoading in the request callbacks, so it
        // stays up until the category request either succeeds or fails.
        showLoading(MainActivity.this);
        AdsManager.getInstance(this).loadTask();
        AdsManager.getInstance(this).showBanner(bannerContainer, 0);
        pagerAdapter = new BannerPagerAdapter(this);
        // The pager gets its adapter before the indicator is attached, so the indicator can read
        // the pages from the start.
        viewPager.setAdapter(pagerAdapter);
        circleIndicator.setViewPager(viewPager);

        listAdapter = new CategoryAdapter(this);
        // setHasFixedSize tells RecyclerView that item changes do not alter the list view's own
        // size, so it can skip relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        // Until onSuccess runs, categories is still the initial empty list, and tile taps find
        // nothing.
        ApiRequestTask task = new ApiRequestTask(new TaskListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, Object data, String msg) {
                super.onSuccess(code, data, msg);
                // The cast assumes the task delivers an ArrayList<DataMap>. The adapter and the
                // categories field get the same list object, so tile lookups search exactly the
                // rows the list shows.
                listAdapter.setItems((ArrayList<DataMap>) data);
                categories = (ArrayList<DataMap>) data;
                hideLoading();
            }
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The task's message is always shown. The dialog appears only when HttpClient
                // reports no network; its confirm action closes this screen, while cancel leaves
                // it open with an empty list.
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                if (!HttpClient.isNetworkAvailable(MainActivity.this)) {
                    DialogHelper.showAlertDialog(MainActivity.this, "Clode", "Network not connected!", null, new DialogCallback() {
                        @Override public void onConfirm() { finish(); }
                        @Override public void onCancel() { }
                    });
                }
                // hideLoading runs on both paths, so a failed request never leaves the loading
                // state up.
                hideLoading();
            }
        }, 0, this);
        task.execute();
        toolbarTitle.setText(getResources().getText(R.string.app_name));
        // The version label is a fixed literal; onActivityResult writes the same text again.
        versionText.setText("1.1.6");
        // Records one screen hit each time this activity is created, through MyApplication's
        // tracker.
        MyApplication.getInstance().trackScreen("MainActivity");

        // All seven tiles share this activity's onClick, which tells them apart by view id.
        mapsImage.setOnClickListener(this);
        buildingImage.setOnClickListener(this);
        modsImage.setOnClickListener(this);
        seedsImage.setOnClickListener(this);
        serversImage.setOnClickListener(this);
        packsImage.setOnClickListener(this);
        texturesImage.setOnClickListener(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        versionText.setText("1.1.6");
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the id is checked and is started after the switch in every
        // case. A tile with no matching category still opens SubCategoryActivity, just without a
        // "data" extra.
        Intent intent = new Intent(MainActivity.this, SubCategoryActivity.class);

        // Each case scans the whole list without breaking. If two categories share an id, the
        // later putExtra overwrites the earlier one, so the last match is sent. Example: with ids
        // ["maps","mods","maps"], a tap on imgMaps sends the entry at index 2.
        switch (v.getId()) {
            // The building tile looks for the id "builder", which differs from its view name; the
            // other six tiles use their own names as ids.
            case R.id.imgBuilDing: {
                for (int i = 0; i < categories.size(); i++) {
                    currentCategory = categories.get(i);
                    selectedType = currentCategory.getString(CategoryKeys.id, "");
                    if (selectedType.equals("builder")) {
                        intent.putExtra("data", currentCategory);
                    }
                }
                break;
            }

            case R.id.imgMaps: {
                for (int i = 0; i < categories.size(); i++) {
                    currentCategory = categories.get(i);
                    selectedType = currentCategory.getString(CategoryKeys.id, "");
                    if (selectedType.equals("maps")) {
                        intent.putExtra("data", currentCategory);
                    }
                }
                break;
            }

            case R.id.imgMods: {
                for (int i = 0; i < categories.size(); i++) {
                    currentCategory = categories.get(i);
                    selectedType = currentCategory.getString(CategoryKeys.id, "");
                    if (selectedType.equals("mods")) {
                        intent.putExtra("data", currentCategory);
                    }
                }
                break;
            }

            case R.id.imgSeeds: {
                for (int i = 0; i < categories.size(); i++) {
                    currentCategory = categories.get(i);
                    selectedType = currentCategory.getString(CategoryKeys.id, "");
                    if (selectedType.equals("seeds")) {
                        intent.putExtra("data", currentCategory);
                    }
                }
                break;
            }

            case R.id.imgTextures: {
                for (int i = 0; i < categories.size(); i++) {
                    currentCategory = categories.get(i);
                    selectedType = currentCategory.getString(CategoryKeys.id, "");
                    if (selectedType.equals("textures")) {
                        intent.putExtra("data", currentCategory);
                    }
                }
                break;
            }


            case R.id.imgServers: {
                for (int i = 0; i < categories.size(); i++) {
                    currentCategory = categories.get(i);
                    selectedType = currentCategory.getString(CategoryKeys.id, "");
                    if (selectedType.equals("servers")) {
                        intent.putExtra("data", currentCategory);
                    }
                }
                break;
            }

            case R.id.imgPacks: {
                for (int i = 0; i < categories.size(); i++) {
                    currentCategory = categories.get(i);
                    selectedType = currentCategory.getString(CategoryKeys.id, "");
                    if (selectedType.equals("packs")) {
                        intent.putExtra("data", currentCategory);
                    }
                }
                break;
            }
        }
        startActivity(intent);
    }
}
