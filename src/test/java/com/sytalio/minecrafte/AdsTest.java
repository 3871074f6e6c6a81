/*
 * Checks how ads settings served by the test server shape the app. It covers banner children in
 * the home slot and in list rows, the interstitial shown before a detail at most once per
 * time_show window, and no ad activity when ads are off. Ad loading and showing are observed
 * through messages logged under the "Ads" tag.
 */
package com.sytalio.minecrafte;

import static com.sytalio.minecrafte.SubCategoryTest.assertDetail;
import static com.sytalio.minecrafte.SubCategoryTest.at;
import static com.sytalio.minecrafte.SubCategoryTest.home;
import static com.sytalio.minecrafte.SubCategoryTest.list;
import static com.sytalio.minecrafte.SubCategoryTest.open;
import static com.sytalio.minecrafte.SubCategoryTest.tap;
import static com.sytalio.minecrafte.SubCategoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.darcyminecr.minecrafte.R;
import com.google.android.gms.ads.u.e_2;
import com.sytalio.minecrafte.ads.AdConfig;
import com.sytalio.minecrafte.fragment.ItemListFragment;

import lib.common.base.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The ads settings fetched at start decide the banners and the interstitial before a detail. */
public class AdsTest extends AppTestBase {
    /**
     * Ads are enabled, with a two-minute time_show window and one admob entry giving the banner,
     * interstitial and rewarded ids.
     */
    private static final String ADS_ON = "{\"is_ads\": true, \"time_show\": 2, \"list_ads\": [{\"type\": \"admob\","
            + " \"banner_list\": \"ca-test/banner1#ca-test/banner2#ca-test/banner3\", \"full\": \"ca-test/full1\", \"video\": \"ca-test/video1\"}]}";

    @Test
    public void adsOnLoadAdsAtStartAndFillHomeSlotAndFirstPageRowsOnceCached() {
        server.setAdsSettings(ADS_ON);
        // The first start loads the ads; the second home screen, opened after both loads are
        // logged, is the one expected to show banners.
        home();
        waitUntil(() -> logged("interstitial loaded: ca-test/full1") == 1 && logged("rewarded loaded: ca-test/video1") == 1);
        MainActivity main = home();
        ViewGroup slot = main.findViewById(R.id.lnBannerView);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof e_2);
        assertBannerRows(main, true);
    }

    @Test
    public void adsOffShowNoBannersAndOpenDetailWithoutAd() {
        home();
        MainActivity main = home();
        // Without ADS_ON served, the home banner slot stays empty.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.lnBannerView)).getChildCount());
        SubCategoryActivity sub = assertBannerRows(main, false);
        View row = at(list(sub, ItemListFragment.class), 1);
        row.performClick();
        assertDetail(shadowOf(sub).getNextStartedActivity(), text(row, R.id.tvName), "Adventure");
        // Only messages starting with "initialize" may appear under the Ads tag; any load or show
        // message fails the test.
        assertEquals(0, ShadowLog.getLogsForTag("Ads").stream().filter(l -> !l.msg.startsWith("initialize")).count());
    }

    @Test
    public void interstitialShowsAtMostOncePerWindowAndDetailOpensEitherWay() {
        server.setAdsSettings(ADS_ON);
        MainActivity main = home();
        waitUntil(() -> logged("interstitial loaded: ca-test/full1") == 1);
        SubCategoryActivity sub = open(tap(main, R.id.imgMaps));
        RecyclerView list = list(sub, ItemListFragment.class);
        // Row 1 is tapped only after the first page holds all 30 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 30);
        View row = at(list, 1);
        row.performClick();
        // Nothing starts at the tap itself: the interstitial comes first, and the detail follows
        // afterwards.
        assertNull(shadowOf(sub).getNextStartedActivity());
        waitUntil(() -> shadowOf(sub).peekNextStartedActivity() != null);
        assertDetail(shadowOf(sub).getNextStartedActivity(), text(row, R.id.tvName), "Adventure");
        // The ad reloads after being shown, so the next tap has one ready and still opens the
        // detail directly; the time_show window, not a missing ad, holds it back.
        waitUntil(() -> logged("interstitial loaded: ca-test/full1") == 2);
        row.performClick();
        assertDetail(shadowOf(sub).getNextStartedActivity(), text(row, R.id.tvName), "Adventure");
        assertEquals(1, logged("interstitial shown: ca-test/full1"));
    }

    @Test
    public void interstitialWindowIsTimeShowMinutesFromLastClose() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AdConfig.saveAdsData(new JSONObject(ADS_ON), app);
        AdConfig config = AdConfig.getInstance(app);
        // With no close time stored yet, ads are allowed.
        assertTrue(config.shouldShowAds());
        // A last close 90000 ms ago is 1.5 minutes, which is inside the 2-minute window, so no ad
        // is shown.
        PrefUtils.putLong(AdConfig.timeShowKey, System.currentTimeMillis() - 90000, app);
        assertFalse(config.shouldShowAds());
        // 150000 ms is 2.5 minutes, which is past the window, so ads are allowed again.
        PrefUtils.putLong(AdConfig.timeShowKey, System.currentTimeMillis() - 150000, app);
        assertTrue(config.shouldShowAds());
    }

    /** Opens the first category's first page and checks which of its first rows carry a banner. */
    private static SubCategoryActivity assertBannerRows(MainActivity main, boolean adsOn) {
        SubCategoryActivity sub = open(tap(main, R.id.imgMaps));
        RecyclerView list = list(sub, ItemListFragment.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 30);
        for (int i = 0; i < 8; i++) {
            ViewGroup banner = at(list, i).findViewById(R.id.lnBannerView);
            // With ads on, rows 0, 3 and 6 of the first eight carry one banner child each; every
            // other row, and every row with ads off, carries none.
            assertEquals("row " + i, adsOn && i % 3 == 0 ? 1 : 0, banner.getChildCount());
        }
        return sub;
    }

    private static long logged(String message) {
        // Counts "Ads" log lines equal to the message, so a test can require exactly one load or
        // show.
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.equals(message)).count();
    }
}
