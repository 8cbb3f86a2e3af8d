/*
 * Application entry point that gathers configuration and starts the app's services at process
 * start. Its static block loads the `flavourmodule` native library, which backs the `native`
 * getters for keys, IDs and URLs. `onCreate` publishes `instance` and fills the `SentryEventStore`
 * and `AppConfig` singletons from resources and those getters. It sets the API base URL, then
 * starts Firebase, error reporting, attribution, helpdesk, Twitter, notification channels and
 * analytics, and finally logs two analytics events.
 */
package com.fenrivel.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDexApplication;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.analytics.Analytics;
import com.fenrivel.base.sentry.SentryReporter;
import com.fenrivel.base.attribution.Attribution;
import com.fenrivel.base.requests.api.RetrofitClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import app.device.OperatorInfo;
import app.log.DebugLog;
import app.util.AppConfig;
import app.util.SentryEventStore;
import app.helpdesk.HelpdeskConfig;
import app.helpdesk.HelpdeskCore;

public class App extends MultiDexApplication implements LifecycleObserver {

    /**
     * Each native getter is resolved in the library loaded by the static block. Calling one before
     * that load would fail with `UnsatisfiedLinkError`.
     */
    public native String getDeltaDnaEnvKey();

    public native String getDeltaDnaCollectionUrl();

    public native String getHelpshiftApiKey();

    public native String getHelpshiftDomain();

    public native String getHelpshiftAppId();

    public native String getAttributionAppToken();

    public native String getTwitterConsumerKey();

    public native String getGoogleWebClientId();

    public native String getTwitterConsumerKeySecret();

    public native String getVivoxApi();

    public native String getVivoxIssuer();

    public native String getVivoxDomain();

    public native String getAdmobInterstitialId();

    public native String getAdmobBannerId();

    public native String[] getAdmobRewardedVideoContainerIds();

    public native String[] getAdmobRewardedVideoIds();

    public native String getSentryId();

    public native String[] getEMIds();

    /**
     * Assigned at the start of `onCreate`, so the field is null until the Application has been
     * created.
     */
    public static App instance;

    private void initHelpshift() {
        // Builds a helpdesk config with default settings only.
        HelpdeskConfig installConfig = new HelpdeskConfig.Builder()
                .build();
        // `init` is called before `install`, so the helpdesk core already holds the support
        // instance when the credentials arrive.
        HelpdeskCore.init(Support.getInstance());

        try {
            HelpdeskCore.install(this,
                    getHelpshiftApiKey(),
                    getHelpshiftDomain(),
                    getHelpshiftAppId(),
                    installConfig);
        } catch (InstallException ex) {
            // Bad credentials are logged and startup continues.
            Log.e("Application", "invalid install credentials : ", ex);
        }
    }

    private void initTwitter() {
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        // The Twitter SDK is set to debug logging and debug mode.
        builder.logger(new DefaultLogger(Log.DEBUG));
        builder.twitterAuthConfig(new TwitterAuthConfig(getTwitterConsumerKey(), getTwitterConsumerKeySecret()));
        builder.debug(true);
        Twitter.initialize(builder.build());
    }

    private void createNotificationChannels() {
        // `NotificationChannel` exists only from API 26, so older devices create no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            String[] channelIds = getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_IDS);
            String[] channelNames =
                    getResources().getStringArray(R.array.NOTIFICATION_CHANNEL_NAMES);

            // IDs and names are paired by index. The names array must be at least as long as the
            // IDs array, or the loop throws `ArrayIndexOutOfBoundsException`.
            for (int i = 0; i < channelIds.length; i++) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelIds[i],
                                channelNames[i], NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    private void installSecurityProvider() {
        try {
            // The install runs asynchronously, so the base URL is set in the success callback
            // rather than right after this call.
            ProviderInstaller.installIfNeededAsync(this,
                    new ProviderInstaller.ProviderInstallListener() {
                        @Override
                        public void onProviderInstalled() {
                            Log.e("Application", "New security provider installed.");
                            RetrofitClient.INSTANCE.setBaseUrl((getResources()
                                    .getString(R.string.API_URL)));
                        }

                        @Override
                        public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                            Log.e("Application", "New security provider install failed.");
                        }
                    });
        } catch (Exception e) {
            DebugLog.logException(this, e, false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DebugLog.init(this);
        DebugLog.init(this);
        // Forces the light theme for every activity, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // `init` runs before the setters so the store has a context when it receives the URLs and
        // port from resources.
        SentryEventStore.INSTANCE.init(getApplicationContext());
        SentryEventStore.INSTANCE.setTargetUrl(
                (getResources().getString(R.string.LOAD_URL)));
        SentryEventStore.INSTANCE.setPort(getResources().getInteger(R.integer.PORT));
        SentryEventStore.INSTANCE.setApiUrlValue(
                (getResources().getString(R.string.API_URL)));
        SentryEventStore.INSTANCE.setSocketUrl(
                (getResources().getString(R.string.SOCKET_URL)));

        // Older devices first install an updated security provider; the API URL is set once it is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RetrofitClient.INSTANCE.setBaseUrl(getResources().getString(R.string.API_URL));

        } else {
            installSecurityProvider();
        }

        // `AppConfig` is filled before the services below start. For example, the Sentry DSN is
        // set here and `startSentry` runs later.
        AppConfig.getInstance().setBaseUrl(getDeltaDnaCollectionUrl());
        AppConfig.getInstance().setAppKey(getDeltaDnaEnvKey());
        AppConfig.getInstance().setAppKey(getDeltaDnaEnvKey());

        AppConfig.getInstance().setVivoxApi(getVivoxApi());
        AppConfig.getInstance().setVivoxDomain(getVivoxDomain());
        AppConfig.getInstance().setVivoxIssuer(getVivoxIssuer());

        AppConfig.getInstance().setAttributionAppToken(getAttributionAppToken());

        AppConfig.getInstance().setAdmobBannerId(getAdmobBannerId());
        AppConfig.getInstance().setAdmobInterstitialId(getAdmobInterstitialId());
        AppConfig.getInstance().setAdmobRewardedVideoContainerIds(getAdmobRewardedVideoContainerIds());
        AppConfig.getInstance().setAdmobRewardedVideoIds(getAdmobRewardedVideoIds());
        AppConfig.getInstance().setGoogleWebClientId(getGoogleWebClientId());
        AppConfig.getInstance().setEmIds(getEMIds());
        AppConfig.getInstance().setSentryDsn(getSentryId());

        // A Firebase failure is logged and does not stop the remaining setup.
        try {
            FirebaseApp.initializeApp(this);
            // The token arrives asynchronously after `onCreate` returns and is stored only when
            // the task succeeds.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    SentryEventStore.INSTANCE.setFirebaseToken(task.getResult());
                }
            });
        } catch (Exception e) {
            DebugLog.logException(this, e, false);
        }

        SentryReporter.INSTANCE.startSentry(this);
        Attribution.Companion.getInstance().startAdjust(this);
        initHelpshift();
        initTwitter();
        createNotificationChannels();
        Analytics.initialize(this);

        Bundle appEventParams = new Bundle();
        // The version code comes from this fixed literal, not from the package info.
        appEventParams.putInt("version_code", 21022);
        Analytics.logEvent("app", appEventParams);

        OperatorInfo operatorInfo = new OperatorInfo(this);

        Bundle carrierEventParams = new Bundle();
        // The operator name is sent under both keys.
        carrierEventParams.putString("value", operatorInfo.getNetworkOperatorName());
        carrierEventParams.putString("name", operatorInfo.getNetworkOperatorName());
        Analytics.logEvent("carrier", carrierEventParams);
    }

    static {
        // Runs once when the class loads, before `onCreate`, so every native getter has its
        // library.
        System.loadLibrary("flavourmodule");
    }
}
