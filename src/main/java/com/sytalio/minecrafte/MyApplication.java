/*
 * Application object that sets up process-wide services at startup: ImageLoader defaults, the
 * TrackerProvider analytics tracker, AdsManager and a billing client. It also logs an install
 * event once. It stores itself in a static field so activities reach it through getInstance() for
 * screen, event and exception tracking. Purchase and subscription checks read id lists as JSON
 * from AdConfig and test each enabled id against billingClient. The purchase flows store the
 * caller's ConfirmCallback in billingCallback, so the listener registered in onCreate can answer
 * it later.
 */
package com.sytalio.minecrafte;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sytalio.minecrafte.action.ConfirmCallback;
import com.sytalio.minecrafte.ads.AdConfig;
import com.sytalio.minecrafte.ads.AdsManager;
import com.darcyminecr.minecrafte.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.i;
import com.google.android.gms.analytics.j;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.u1;

import d.a.a.a.a.g;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import lib.common.base.util.PrefUtils;

public class MyApplication extends Application {

    /**
     * Set only in onCreate; getInstance() returns null before that assignment runs.
     */
    private static MyApplication instance;

    /**
     * Holds the callback of the most recent subscribe or subscribeProduct call. A later call
     * replaces it, so the listener's d() answers only the latest caller.
     */
    ConfirmCallback billingCallback;
    /**
     * Created once in onCreate, and read by every billing method below.
     */
    d.a.a.a.a.c_2 billingClient;

    // image options
    public static DisplayImageOptions createImageOptions() {
        // These options become ImageLoader's defaults in onCreate: no loading delay, memory and
        // disk caching, EXIF orientation ignored, and 32-bit ARGB_8888 bitmaps.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.delayBeforeLoading(0);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        // Fades in over 500 ms only images fetched from the network; images served from the disk
        // or memory cache appear without the animation.
        builder.displayer(new FadeInBitmapDisplayer(500, true, false, false));
        return builder.build();
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Every tracking method below goes through this, so all hits use TrackerProvider's single APP
     * tracker.
     */
    synchronized public j getTracker() {
        return TrackerProvider.getInstance().get(TrackerProvider.Target.APP);
    }

    // Billing
    public boolean isBillingReady() {
        // Answers true only when a client exists and its t() returns true. When t() is false, it
        // calls r() again, the same call onCreate makes right after building the client, and still
        // answers false this time.
        if (billingClient == null || !billingClient.t()) {
            billingClient.r();
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as one enabled entry of the list_product array passes
     * billingClient.w(id). It returns false when AdConfig turns products off, when billing is not
     * ready, or when no entry passes. Example: with [{"id":"a"},{"id":"b","disable":false}], "a"
     * is skipped because a missing disable flag counts as true, and only "b" is checked.
     */
    public boolean hasPurchasedProduct() {
        if (!AdConfig.getInstance(this).isProductEnabled()) {
            return false;
        }
        if (!isBillingReady()) {
            return false;
        }
        billingClient.z();
        try {
            // An empty or missing list_product value gives the empty string, which JSONArray
            // rejects with a JSONException, so the method ends with false.
            JSONArray array = new JSONArray(AdConfig.getInstance(this).getData().optString("list_product", ""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.optString("id", "");
                boolean disabled = item.optBoolean("disable", true);
                if (!disabled) {
                    try {
                        // q is queried with AdConfig's single product id on every pass, whatever
                        // the entry's own id is.
                        g result = billingClient.q(
                                AdConfig.getInstance(getApplicationContext()).getProductId());
                        String temp = "purchaseTime: " + result.f.d_4.e;
                        temp = "purchaseState: " + result.f.d_4.f_2;
                        temp = "autoRenewing: " + result.f.d_4.i;
                        temp = id + " isPurchased: " + billingClient.w(id);
                        // When the record's d_4.i flag is false, the whole method returns false at
                        // once, before any later entry is tried. An exception in this block, such
                        // as a null result, is swallowed, and the w(id) test below still runs.
                        if (!result.f.d_4.i) {
                            return false;
                        }
                    } catch (Exception e) {
                    }
                    if (billingClient.w(id)) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same steps as hasPurchasedProduct for subscriptions: it is gated on
     * isIapEnabled, reads list_sub, queries q with AdConfig's subscription id and tests each
     * enabled entry with x(id) instead of w(id).
     */
    public boolean hasSubscription() {
        if (!AdConfig.getInstance(this).isIapEnabled()) {
            return false;
        }
        if (!isBillingReady()) {
            return false;
        }
        billingClient.z();
        try {
            JSONArray array = new JSONArray(AdConfig.getInstance(this).getData().optString("list_sub", ""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.optString("id", "");
                boolean disabled = item.optBoolean("disable", true);
                if (!disabled) {
                    try {
                        g result = billingClient.q(
                                AdConfig.getInstance(getApplicationContext()).getSubId());
                        String temp = "purchaseTime: " + result.f.d_4.e;
                        temp = "purchaseState: " + result.f.d_4.f_2;
                        temp = "autoRenewing: " + result.f.d_4.i;
                        temp = id + " isSubscribed: " + billingClient.x(id);
                        if (!result.f.d_4.i) {
                            return false;
                        }
                    } catch (Exception e) {
                    }
                    if (billingClient.x(id)) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void subscribe(Activity activity, ConfirmCallback callback) {
        this.billingCallback = callback;
        if (!d.a.a.a.a.c_2.s(this)) {
            callback.onConfirm();
            return;
        }
        if (!isBillingReady()) {
            return;
        }
        if (!billingClient.u()) {
            callback.onConfirm();
            return;
        }
        if (!billingClient.y()) {
            callback.onConfirm();
            return;
        }
        String id = AdConfig.getInstance(this).getSubId();
        String temp = "call subscribe->" + id;
        billingClient.I(activity, id);
    }

    /**
     * Uses the same checks and callback rules as subscribe, but calls C with AdConfig's product
     * id.
     */
    public void subscribeProduct(Activity activity, ConfirmCallback callback) {
        this.billingCallback = callback;
        if (!d.a.a.a.a.c_2.s(this)) {
            callback.onConfirm();
            return;
        }
        if (!isBillingReady()) {
            return;
        }
        if (!billingClient.u()) {
            callback.onConfirm();
            return;
        }
        if (!billingClient.y()) {
            callback.onConfirm();
            return;
        }
        String id = AdConfig.getInstance(this).getProductId();
        String temp = "call subscribe product->" + id;
        billingClient.C(activity, id);
    }

    /**
     * Category, action and label go into one d_2 builder, and the built result goes to the
     * tracker's a0, the same call trackException and trackScreen use to send.
     */
    public void trackEvent(String category, String action, String label) {
        // Get tracker.
        j t = getTracker();
        // Build and send an Event.
        d_2 builder = new d_2();
        builder.d(category);
        builder.c(action);
        builder.e(label);
        t.a0(builder.a());
    }

    /**
     * A null exception is ignored and nothing is sent. Otherwise the hit's description is built by
     * i.a from the current thread's name and the exception.
     */
    public void trackException(Exception ex) {
        if (ex != null) {
            j t = getTracker();
            com.google.android.gms.analytics.e_2 builder = new com.google.android.gms.analytics.e_2();
            builder.c(new i(this, null)
                    .a(Thread.currentThread().getName(), ex));
            builder.d(false);
            t.a0(builder.a());
        }
    }

    /**
     * Calls d0 with the screen name before a0 sends the built hit, then calls h() on c_2.k(this).
     * MainActivity calls this once per creation.
     */
    public void trackScreen(String screenName) {
        j t = getTracker();
        t.d0(screenName);
        t.a0(new com.google.android.gms.analytics.g().a());
        com.google.android.gms.analytics.c_2.k(this).h();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // The default options come from createImageOptions, and ImageLoader is initialized before
        // any activity can request an image.
        config.defaultDisplayImageOptions(createImageOptions());
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        // TrackerProvider must be initialized before its first get(). The get on the next line
        // fetches the APP tracker once at startup, ahead of any tracking call.
        TrackerProvider.initialize(this);

        TrackerProvider.getInstance().get(TrackerProvider.Target.APP); // init track

        AdsManager.getInstance(this).initWithTestDevice(this, "");

        // instance is assigned only here, after the image, tracker and AdsManager setup. The
        // install events below and the billing listener reach the app through getInstance(), so
        // they must stay after this line.
        instance = this;
        // The stored "app_install" flag makes the install events fire only on the first launch, not
        // again.
        if (!PrefUtils.contains( "app_install", this)) {
            // Only the presence of the key matters; the stored value "ok" is never read here.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("app_install", new Bundle());
            PrefUtils.putString("app_install", "ok", this);
            trackEvent("install", "install", "install");
        }

        u1.p builder = u1.o1(this);
        builder.a(u1.b0.Notification);
        builder.c(true);
        builder.b();

        // The client is built from two string resources and an anonymous listener whose a() and
        // c() bodies are empty.
        billingClient = d.a.a.a.a.c_2.B(this, getString(R.string.apikey), getString(R.string.id_app),
                new d.a.a.a.a.c_2.c_3() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void d(String productId, g response) {
                        String temp = "productId: " + productId;
                        temp = "responseData: " + response.f.b;
                        temp = "purchaseData: " + response.f.d_4;
                        // Every call to d() logs a Billing/OK/Success event, then calls onCancel,
                        // not onConfirm, on the stored callback. Before any subscribe call,
                        // billingCallback is null and only the event is logged.
                        MyApplication.getInstance().trackEvent(
                                "Billing", "OK", "Success");
                        if (billingCallback != null) {
                            billingCallback.onCancel();
                        }
                    }

                    @Override
                    public void b(int errorCode, Throwable error) {
                        String temp = "onBillingError: " + errorCode;
                        String message = error != null ? error.getMessage() : "";
                        // Each listed code maps to one Billing event with a fixed action name.
                        // Most labels append the error message, which is empty when error is null.
                        // A code not listed, such as 105, logs nothing.
                        switch (errorCode) {
                            case 113:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_BIND_PLAY_STORE_FAILED",
                                        "error in bindPlayServices " + message);
                                break;
                            case 112:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_SKUDETAILS_FAILED",
                                        "Failed to call getSkuDetails " + message);
                                break;
                            case 111:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_CONSUME_FAILED",
                                        "Error in consumePurchase " + message);
                                break;
                            case 110:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_OTHER_ERROR",
                                        "Error in purchase " + message);
                                break;
                            case 103:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_LOST_CONTEXT",
                                        "BILLING_ERROR_LOST_CONTEXT");
                                break;
                            case 101:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE",
                                        "BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE");
                                break;
                            case 102:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_INVALID_SIGNATURE",
                                        "Public key signature doesn't match! " + message);
                                break;
                            case 100:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_FAILED_LOAD_PURCHASES",
                                        "Error in loadPurchasesByType " + message);
                                break;
                            case 104:
                                MyApplication.getInstance().trackEvent(
                                        "Billing", "BILLING_ERROR_INVALID_MERCHANT_ID",
                                        "Invalid or tampered merchant id! " + message);
                                break;
                        }
                    }

                    @Override
                    public void c() {

                    }
                });
        // r() runs once right after the client is created; isBillingReady repeats it whenever t()
        // reports false.
        billingClient.r();
    }


}
