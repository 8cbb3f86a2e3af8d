/*
 * Places an ad-network banner above a web content view and keeps that view sized around it. The
 * constructor captures the hosting Activity (the context must be one, since it is cast), the
 * content view, a keyboard detector and a layout helper. loadBanner then, on the UI thread,
 * removes any earlier banner, adds a new AdView to the content view's parent FrameLayout and
 * starts a request whose outcome BannerAdListener handles. removeBanner finds the banner by its
 * view id rather than by the field, so each banner must carry R.id.adView.
 */
package com.fenrivel.base.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alliedbloom.dagesh.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.device.keyboard.KeyboardVisibilityDetector;
import app.layout.WebViewLayoutHelper;
import app.log.DebugLog;
import app.util.AppConfig;

public class BannerAd {

    private Activity activity;

    public String adUnitId;

    AdView adView;

    Context context;

    private Boolean initialized = false;

    View container;

    WebViewLayoutHelper layoutHelper;

    KeyboardVisibilityDetector keyboardDetector;

    public BannerAd(Context context, View container, KeyboardVisibilityDetector keyboardDetector) {
        this.context = context;
        this.activity = (Activity) context;
        this.container = container;
        this.keyboardDetector = keyboardDetector;
        this.layoutHelper = new WebViewLayoutHelper(context, keyboardDetector);
        // Test mode replaces the ad unit id in loadBanner.
        this.adUnitId = AppConfig.getInstance().getAdmobBannerId();
        this.initialized = true;
    }
	
	/**
	 * Runs the task once, just before the view's next draw, then unregisters itself so later
	 * frames do not repeat it; returning true lets that draw go ahead. BannerAdListener uses this
	 * so that resizing happens after the banner has been laid out.
	 */
	final void runWhenLaidOut(final View view, final Runnable runnable) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				runnable.run();
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

    public void loadBanner() {
        DebugLog.log(context, "Loading Ad Banner", false);
        if (context.getResources().getBoolean(R.bool.ADMOB_TEST)) {
            adUnitId = context.getResources().getString(R.string.ADMOB_BANNER_TEST_ID);
        }
        // The catch covers posting the block. It covers the block's own exceptions only when the
        // caller is already on the UI thread, because runOnUiThread then runs the block at once
        // instead of queuing it.
        try {
            activity.runOnUiThread(() -> {
                if (initialized) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER);
                    FrameLayout root = (FrameLayout) container.getParent();
                    // On the UI thread this removal runs immediately, so the old banner with the
                    // same id is gone before the new one is added. If it ran later, findViewById
                    // would find the new banner and remove it.
                    removeBanner(true);
                    adView = new AdView(context);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(adUnitId);
                    adView.setId(R.id.adView);
                    adView.setLayoutParams(layoutParams);
                    adView.setAdListener(new BannerAdListener(this));
                    root.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    DebugLog.log(context, "Can't load. Banner not initialized or disabled.", false);
                    layoutHelper.resizeView(container, 0, Gravity.BOTTOM);
                }
            });
        } catch (Exception exception) {
            DebugLog.logException(context, exception, false);
        }
    }

    public void removeBanner(final Boolean resize) {
        DebugLog.log(context, "Removing banner with resize: " + resize, false);
        activity.runOnUiThread(() -> {
            if (initialized) {
                // The field is replaced by whatever view currently has the banner id, which may be
                // null when no banner is attached.
                adView = activity.findViewById(R.id.adView);
                FrameLayout root = (FrameLayout) container.getParent();
                if (adView != null) {
                    root.removeView(adView);
                    adView.destroy();
                    if (resize == true) {
                        layoutHelper.resizeView(container, 0, Gravity.BOTTOM);
                    }
                } else {
                    DebugLog.log(context, "There is no AdMob banner to unload", false);
                }
            } else {
                DebugLog.log(context, "Can't unload. Banner not initialized", false);
            }
        });
    }
}
