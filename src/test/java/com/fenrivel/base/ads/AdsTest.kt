package com.fenrivel.base.ads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.device.keyboard.KeyboardVisibilityDetector
import app.util.AppConfig
import com.adjust.sdk.Adjust
import com.alliedbloom.dagesh.R
import com.google.android.gms.ads.AdSize
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh resumed activity and
     * event list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<Any>()

    @Before
    fun clearRevenue() {
        // The revenue records are shared across tests, so they are cleared before each one.
        Adjust.adRevenues.clear()
        FirebaseAnalytics.getInstance(activity).events.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Revenue of one placeholder impression (1,500,000 micros) reaches analytics and attribution as 1.5. */
    private fun assertRevenue() {
        assertEquals(listOf(1.5 to "USD"), Adjust.adRevenues.map { it.revenue to it.currency })
        val event = FirebaseAnalytics.getInstance(activity).events.single()
        assertEquals("custom_ad_impression", event.first)
        assertEquals(1.5, event.second.getDouble("value"), 0.0)
    }

    /**
     * Returns null if notifyReady has not called back by the time it returns.
     */
    private fun ready(video: RewardedVideo): Boolean? {
        var ready: Boolean? = null
        video.notifyReady(activity, object : RewardResultListener { override fun onResult(result: Boolean) { ready = result } })
        return ready
    }

    @Test
    fun rewardedVideoReadyBetweenLoadAndShowRewardsAndReloads() {
        val video = RewardedVideo("container1", "unit-1")
        val listener = object : RewardListener {
            override fun onRewardResult(result: Boolean) { events += result }
            override fun onRewardFailed() { events += "failed" }
        }
        // A video is never ready before loadAd.
        assertEquals(false, ready(video))
        video.loadAd(activity); idle()
        assertEquals(true, ready(video))

        // Showing uses up the loaded ad: it rewards once and stays not ready until the reload runs
        // on the looper.
        video.showAd(activity, listener)
        assertEquals(listOf<Any>(true), events)
        assertEquals(false, ready(video))
        assertRevenue()
        idle()
        assertEquals(true, ready(video))

        // A show outside the foreground fails, and the unit is not loaded again.
        video.showAd(Robolectric.buildActivity(Activity::class.java).create().get(), listener)
        idle()
        assertEquals(listOf<Any>(true, "failed"), events)
        // After a failed show nothing is reloaded, so the video stays not ready even after idling.
        assertEquals(false, ready(video))
    }

    @Test
    fun interstitialShowsOnlyAfterALoadReportedSuccess() {
        val listener = object : InterstitialListener {
            // Showing from onAdLoaded is the path that must play the ad. The direct show below
            // comes before any load has succeeded and must do nothing, or "closed" would appear
            // twice.
            override fun onAdLoaded() { events += "loaded"; AdInterstitial.showAd(activity) }
            override fun onAdClosed() { events += "closed" }
            override fun onAdFailed(desc: String) { events += "failed" }
        }
        AppConfig.getInstance().admobInterstitialId = "interstitial-1"
        AdInterstitial.loadAd(activity, listener)
        AdInterstitial.showAd(activity)
        idle()
        assertEquals(listOf<Any>("loaded", "closed"), events)
        assertRevenue()

        // A failed load drops the shown ad, so a later show does nothing.
        AppConfig.getInstance().admobInterstitialId = ""
        AdInterstitial.loadAd(activity, listener); idle()
        AdInterstitial.showAd(activity)
        assertEquals(listOf<Any>("loaded", "closed", "failed"), events)
    }

    @Test
    fun bannerAddsOneViewBesideTheContainerAndResizesIt() {
        val root = FrameLayout(activity)
        val container = View(activity)
        root.addView(container)
        activity.setContentView(root)
        AppConfig.getInstance().admobBannerId = "banner-1"
        val banner = BannerAd(activity, container, KeyboardVisibilityDetector(activity))

        // A second loadBanner must not add a second ad view.
        banner.loadBanner(); banner.loadBanner(); idle()
        // Pre-draw is what triggers the container resize that the banner hooks into.
        container.viewTreeObserver.dispatchOnPreDraw()
        // Sorted, so child order doesn't matter: the container has no id and the other child is
        // adView.
        assertEquals(listOf(View.NO_ID, R.id.adView), (0 until root.childCount).map { root.getChildAt(it).id }.sorted())
        assertRevenue()
        val withBanner = container.layoutParams.height

        banner.removeBanner(true)
        assertEquals(1, root.childCount)
        // Removing the banner gives the container back exactly the smart banner's height in
        // pixels.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity), container.layoutParams.height - withBanner)
    }
}
