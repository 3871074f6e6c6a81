/*
 * Single entry point for ads: it loads an interstitial and a rewarded ad, builds banners into
 * given containers, and shows the full-screen ads with callbacks to the caller. The loads and
 * showBanner first check AdConfig's "is_ads" flag and an id from AdPreferences, and return without
 * effect when the flag is off or the id is empty. loadTask starts both loads after ApiRequestTask
 * succeeds. showInterstitial also obeys AdConfig's time throttle and records each show, and both
 * show methods start the next load from their callbacks.
 */
package com.sytalio.minecrafte.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.sytalio.minecrafte.api.AdPreferences;
import com.sytalio.minecrafte.api.ApiRequestTask;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.n;
import com.google.firebase.analytics.FirebaseAnalytics;
import lib.common.base.task.TaskListener;

public class AdsManager {
    /**
     * Passed as the id in every ResultListener and RewardListener call.
     */
    public static String adTaskKey="TASK_ADMOB_ADS";

    public static AdsManager instance;
    Context context;
    private k interstitialAd;
    private com.google.android.gms.ads.b0.c_2 rewardedAd;
    /**
     * Set and cleared only by the listener in showRewarded, and read in its v0 callback.
     */
    boolean rewardEarned;



    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * A lazily made singleton keeping the first context; later contexts are ignored.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    /**
     * Request id 2. On error nothing is loaded; both ads load only from onSuccess.
     */
    public void loadTask() {
        new ApiRequestTask(new TaskListener() {
            @Override
            public void onError(int apiId, String errorMessage) {
                super.onError(apiId, errorMessage);
            }

            @Override
            public void onSuccess(int apiId, Object result, String nextPageToken) {
                super.onSuccess(apiId, result, nextPageToken);
                loadInterstitial();
                loadRewarded();
            }
        }, 2, context).execute();
    }

    /**
     * Runs the same setup as initAds, then adds deviceId as an Audience Network test device.
     */
    public void initWithTestDevice( Context context, String deviceId) {
        initAds(context);
        AdSettings.addTestDevice(deviceId);
    }

    public void initAds(Context context) {
        n.b(context);
        AudienceNetworkAds.isInAdsProcess(context);
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Returns early when ads are off, when the locale's country equals
     * AdPreferences.getIsCountrySub, or when no id is stored; otherwise it replaces interstitialAd
     * with a new object. Example: a stored "US" with an en_US locale loads nothing.
     */
    public void loadInterstitial() {
        if (!AdConfig.getInstance(context).isAdsEnabled()) {
            return;
        }
        if (context.getResources().getConfiguration().locale.getCountry().equals(AdPreferences.getIsCountrySub(this.context))) {
            return;
        }
        String fullAdId = AdPreferences.getFullAdmob(context);
        if (fullAdId.isEmpty()) {
            return;
        }
        interstitialAd = new k(this.context);
        interstitialAd.f(fullAdId);
        interstitialAd.c(AdConfig.getInstance(context).buildAdRequest());

        interstitialAd.d(new com.google.android.gms.ads.c_2() {
            @Override
            public void i() {
                super.i();
            }

            @Override
            public void p() {
                super.p();
            }

            @Override
            public void k() {
                super.k();
                // The only callback here with an effect of its own: it logs "load_Full_Admob" to
                // Firebase Analytics.
                FirebaseAnalytics.getInstance(context).logEvent("load_Full_Admob", new Bundle());
            }

            @Override
            public void g(int i) {
                super.g(i);
            }

            @Override
            public void l() {
                super.l();
            }

            @Override
            public void f() {
                super.f();
            }
        });
    }

    /**
     * Same gates as loadInterstitial except the country check; each call replaces rewardedAd, and
     * this listener does nothing.
     */
    public void loadRewarded() {
        if (!AdConfig.getInstance(context).isAdsEnabled()) {
            return;
        }
        String videoAdId = AdPreferences.getVideoAdmob(context);
        if (videoAdId.isEmpty()) {
            return;
        }
        rewardedAd = com.google.android.gms.ads.n.a(context);
        rewardedAd.a(videoAdId, AdConfig.getInstance(context).buildAdRequest());
        rewardedAd.b(new com.google.android.gms.ads.b0.d_2() {
            @Override
            public void G0() {
            }

            @Override
            public void H0(com.google.android.gms.ads.b0.b_2 rewardItem) {
            }

            @Override
            public void J() {
            }

            @Override
            public void o0(int i) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void v0() {
            }

            @Override
            public void x0() {
            }

            @Override
            public void y0() {
            }
        });
    }

    /**
     * index selects the banner id, and ItemAdapter2 passes 0 or 1. Each call appends a new view,
     * so a second call on the same container adds a second banner.
     */
    public void showBanner(ViewGroup adContainer,int index) {

        if (!AdConfig.getInstance(context).isAdsEnabled()) {
            return;
        }
        String bannerId = AdPreferences.getBannerAdmobId(context,index);
        if (bannerId.isEmpty()) {
            return;
        }
        com.google.android.gms.ads.u.e_2 adView = new com.google.android.gms.ads.u.e_2(context);

        adView.setAdSizes(com.google.android.gms.ads.f.g, com.google.android.gms.ads.f.i, com.google.android.gms.ads.f.k);
        adView.setAdUnitId(bannerId);

        com.google.android.gms.ads.u.d_2.a builder = new com.google.android.gms.ads.u.d_2.a();
        String pubShared = "";
        builder.b(pubShared);
        adView.a(builder.a());
        adContainer.addView(adView);
    }

    /**
     * Throttled or never-loaded cases report failure at once, and a missing ad also starts a load.
     * When b() is true, it logs, shows, and reports success only from f(), which also saves the
     * show time and loads the next ad.
     */
    public void showInterstitial(final ResultListener resultListener) {
        if (!AdConfig.getInstance(context).shouldShowAds()) {
            resultListener.onFailure(adTaskKey);
            return;
        }
        if (interstitialAd == null) {
            resultListener.onFailure(adTaskKey);
            loadInterstitial();
        } else if (interstitialAd.b()) {
            FirebaseAnalytics.getInstance(context).logEvent("show_Full_Admob", new Bundle());
            interstitialAd.d(new com.google.android.gms.ads.c_2() {
                @Override
                public void f() {
                    super.f();
                    resultListener.onSuccess(adTaskKey);
                    AdConfig.getInstance(context).saveLastShowTime();
                    loadInterstitial();
                }
            });
            interstitialAd.i();
        } else {
            // Ad not ready yet: let the caller continue without it
            resultListener.onFailure(adTaskKey);
        }
    }

    /**
     * The listener set here tracks the reward: H0 sets rewardEarned, J clears it, and v0 loads the
     * next ad, then calls onRewarded only if the flag is set.
     */
    public void showRewarded(final RewardListener earnedListener) {
        // Nothing is reported to the caller if the ad is not loaded.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
            FirebaseAnalytics.getInstance(context).logEvent("show_Video_Admob", new Bundle());
            rewardedAd.b(new com.google.android.gms.ads.b0.d_2() {
                @Override
                public void G0() {
                }

                @Override
                public void H0(com.google.android.gms.ads.b0.b_2 rewardItem) {
                    rewardEarned = true;
                }

                @Override
                public void J() {
                    rewardEarned = false;
                }

                @Override
                public void o0(int i) {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }

                @Override
                public void v0() {
                    loadRewarded();
                    if (!rewardEarned) {
                        return;
                    }
                    earnedListener.onRewarded(adTaskKey);
                }

                @Override
                public void x0() {
                }

                @Override
                public void y0() {
                }
            });
        }
    }
}
