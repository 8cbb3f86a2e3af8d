package com.fenrivel.base.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.ads.Ads;
import com.fenrivel.base.ads.BannerAd;
import com.fenrivel.base.ads.RewardedVideo;
import com.fenrivel.base.advertising.AdvertisingIdTask;
import com.fenrivel.base.analytics.Analytics;
import com.fenrivel.base.attribution.Attribution;
import com.fenrivel.base.bridge.WindowEventBridge;
import com.fenrivel.base.bridge.WindowEvent;
import com.fenrivel.base.commands.controllers.HideSplashScreenCommand;
import com.fenrivel.base.commands.controllers.SplashScreenCommand;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.support.HelpshiftDelegate;
import com.fenrivel.base.support.SupportListener;
import com.fenrivel.base.tasks.TaskQueue;
import com.fenrivel.base.ui.voice.VoiceUiController;
import com.fenrivel.base.voicebridge.AdActionHandler;
import com.fenrivel.base.voicebridge.FacebookLoginAction;
import com.fenrivel.base.voicebridge.GameCenterAction;
import com.fenrivel.base.voicebridge.HelpshiftAction;
import com.fenrivel.base.voicebridge.OrientationAction;
import com.fenrivel.base.voicebridge.PostLoginAction;
import com.fenrivel.base.voicebridge.VoiceChatActionHandler;
import com.fenrivel.base.voicebridge.VoiceRecorderActionHandler;
import com.fenrivel.base.social.FacebookConnect;
import com.fenrivel.base.social.PlayGames;
import com.fenrivel.base.social.SignInHelper;
import com.fenrivel.base.social.SocialResultHandler;
import com.fenrivel.base.voice.chat.VoiceChatManager;
import com.fenrivel.utils.notifications.NotificationHelper;
import com.facebook.applinks.AppLinkData;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import app.config.RemoteConfigs;
import app.version.DeepLinkParams;
import app.log.DebugLog;
import app.device.SystemUiHelper;
import app.device.keyboard.KeyboardVisibilityDetector;
import app.files.FileManager;
import app.util.DialogHelper;
import app.util.SentryEventStore;
import app.util.DateTimeUtils;
import app.util.AppConfig;
import app.core.base.util.SnackbarHelper;
import app.layout.WebViewLayoutHelper;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIActivity extends CordovaActivity {
    /**
     * Set to true in onStart and false in onStop. Because it is static, it holds the value from
     * whichever instance changed it last.
     */
    public static Boolean inForeground = false;
    /**
     * This class only reads it. It decides whether the banner is reloaded after recording stops,
     * after a configuration change, or when the voice recorder closes.
     */
    public static boolean bannerShown = false;
    public static Boolean webServerRunning;
    /**
     * Static and replaced on each onCreate. It is stopped in onDestroy.
     */
    public static SimpleWebServer webServer;

    /**
     * Filled in by the advertising id callback in initServices and copied to SentryEventStore
     * before the start page loads.
     */
    public String deviceId;
    /**
     * Assigned only in loadStartPage, once the advertising id is known.
     */
    public String startUrl;

    /**
     * Built with the instance and initialized in onCreate. It also receives every activity result
     * whose request code is not matched in onActivityResult.
     */
    private FacebookConnect facebookConnect = new FacebookConnect();
    private NotificationHelper notificationsHelper;
    private KeyboardVisibilityDetector keyboardDetector;
    private WebViewLayoutHelper webViewLayoutHelper;
    private SystemUiHelper systemUiHelper;
    private VoiceUiController voiceUiController;

    private AudioManager audioManager;
    private HelpshiftDelegate supportHelper;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener appUpdateListener;
    private VoiceChatManager voiceChatManager;

    /**
     * Stays null until initServices runs. The banner reload paths assume it exists by the time
     * bannerShown is true.
     */
    private BannerAd bannerAd;
    /**
     * Filled once by initServices. The whole list is handed to AdActionHandler on every ad
     * command.
     */
    private final ArrayList<RewardedVideo> rewardedVideos = new ArrayList<>();

    /**
     * Stays null if the remote JSON never parses. onPause passes it to scheduleFromJson as it is.
     */
    private JSONObject localNotificationsConfig;
    private String localNotificationsLang;

    /**
     * Y position in view pixels, truncated to int, of the latest touch on the web view. Both touch
     * listeners write it, and the keyboard listener in loadStartPage reads it.
     */
    private int touchY;

    /**
     * Reached from the install listener or from onResume once the download has finished. It
     * unregisters the listener first, so later install states raise no more snackbars. The action
     * button calls completeUpdate, which installs the update and restarts the app.
     */
    private void showUpdateReadySnackbar() {
        appUpdateManager.unregisterListener(appUpdateListener);
        SnackbarHelper.INSTANCE
                .showAction(
                        findViewById(android.R.id.content),
                        getString(R.string.in_app_update_download_ready),
                        getString(R.string.in_app_update_download_restart),
                        getResources().getColor(R.color.loading_progress),
                        view -> appUpdateManager.completeUpdate());
    }

    /**
     * Runs on every onResume and reads getIntent(), which onNewIntent replaces. Sources are
     * applied in a fixed order: URI query parameters first, then intent extras, then the
     * AFFILIATE_ID resource, so each later source overwrites the earlier ones. A field is written
     * only when its value is present, so values from an earlier resume stay in the static
     * DeepLinkParams. The deferred Facebook callback may arrive after all of this and overwrite
     * route.
     */
    private void handleDeepLink() {
        Uri data = getIntent().getData();

        // Attribution is called even when the intent carries no URI, in which case data is null.
        Attribution.Companion.getInstance().onAppOpenUrl(data, this);

        // The deferred link is fetched on a launch without a link too. The SDK may answer on a
        // background thread, so the values are set on the main thread.
        AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> runOnUiThread(() -> {
            if (appLinkData != null) {
                DebugLog.log(this, "Received DeepLink from Facebook: uri " + appLinkData.getTargetUri(), false);

                String deferredRoute = appLinkData.getTargetUri().getQueryParameter("route");
                String deferredAffiliateId = appLinkData.getTargetUri().getQueryParameter("affiliateId");

                if (deferredRoute != null) {
                    DeepLinkParams.route = deferredRoute;
                }
                // A non-empty AFFILIATE_ID resource keeps the last word, as below.
                if (deferredAffiliateId != null && getResources().getString(R.string.AFFILIATE_ID).isEmpty()) {
                    DeepLinkParams.affiliateId = deferredAffiliateId;
                }
            }
        }));

        // Query parameter names are case-sensitive, so both the camel-case and the lowercase
        // spelling are read. The lowercase one is applied second and wins:
        // ?forwardTo=a&forwardto=b ends with forwardTo "b".
        if (data != null) {
            String forwardTo = data.getQueryParameter("forwardTo");
            String affiliateId = data.getQueryParameter("affiliateId");
            String forwardto = data.getQueryParameter("forwardto");
            String affiliateid = data.getQueryParameter("affiliateid");
            String referralId = data.getQueryParameter("referralId");
            String dataValue = data.getQueryParameter("data");
            String route = data.getQueryParameter("route");
            String promoCode = data.getQueryParameter("promoCode");

            // A promoCode replaces any data and forwardTo from the same URI. For
            // ?promoCode=X&data=Y, data becomes {"promoCode":"X"} and forwardTo becomes
            // "redeemPromoCode". A lowercase forwardto in that URI is still applied afterwards and
            // wins.
            if (promoCode != null) {
                JSONObject promoData = new JSONObject();
                try {
                    promoData.put("promoCode", promoCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dataValue = promoData.toString();
                forwardTo = "redeemPromoCode";
            }

            if (forwardTo != null) {
                DeepLinkParams.forwardTo = forwardTo;
            }
            if (forwardto != null) {
                DeepLinkParams.forwardTo = forwardto;
            }
            if (affiliateId != null) {
                DeepLinkParams.affiliateId = affiliateId;
            }
            if (affiliateid != null) {
                DeepLinkParams.affiliateId = affiliateid;
            }
            if (referralId != null) {
                DeepLinkParams.referralId = referralId;
            }
            if (dataValue != null) {
                DeepLinkParams.data = dataValue;
            }
            if (route != null) {
                DeepLinkParams.route = route;
            }
        }

        // Extras are read after the URI, so an extra overrides the URI parameter of the same name.
        // As with the URI, the lowercase key is applied last.
        if (getIntent().hasExtra("_ddCampaign")) {
            DeepLinkParams.campaign = getIntent().getStringExtra("_ddCampaign");
        }
        if (getIntent().hasExtra("forwardTo")) {
            DeepLinkParams.forwardTo = getIntent().getStringExtra("forwardTo");
        }
        if (getIntent().hasExtra("forwardto")) {
            DeepLinkParams.forwardTo = getIntent().getStringExtra("forwardto");
        }
        if (getIntent().hasExtra("affiliateId")) {
            DeepLinkParams.affiliateId = getIntent().getStringExtra("affiliateId");
        }
        if (getIntent().hasExtra("affiliateid")) {
            DeepLinkParams.affiliateId = getIntent().getStringExtra("affiliateid");
        }
        if (getIntent().hasExtra("data")) {
            DeepLinkParams.data = getIntent().getStringExtra("data");
        }
        if (getIntent().hasExtra("route")) {
            DeepLinkParams.route = getIntent().getStringExtra("route");
        }

        // A non-empty AFFILIATE_ID resource always replaces any affiliateId from the URI, the
        // extras or the deferred Facebook link.
        String configAffiliateId = getResources().getString(R.string.AFFILIATE_ID);
        if (!configAffiliateId.isEmpty())
            DeepLinkParams.affiliateId = configAffiliateId;
    }

    // Remembers the last touch position so the view can be shifted when the keyboard opens.
    private void installTouchTracker() {
        // If the WebView has no view yet, no tracker is installed and touchY stays at its last
        // value.
        if (appView.getView() != null)
            appView.getView().setOnTouchListener(
                    (view, motionEvent) -> {
                        touchY = (int) motionEvent.getY();
                        // Returning false leaves the touch unconsumed, so the WebView still
                        // handles it normally.
                        return false;
                    });
    }

    /**
     * Called from initWebApp only after super.init() has created appView. BannerAd and the start
     * page both use appView.
     */
    private void initServices() {
        // The task is created here but executed only at the end of initServices. The start page is
        // loaded from its result, so ads, notification settings and bannerAd already exist
        // by then.
        AsyncTask<Void, Void, String> deviceTask = new AdvertisingIdTask(getApplicationContext()) {
            @Override
            public void onIdResolved(String result) {
                try {
                    // A null result throws NullPointerException and falls back to ANDROID_ID.
                    // Dashes are stripped only from the task's result, not from the fallback.
                    deviceId = result.replace("-", "");
                } catch (Exception e) {
                    // The exception is reported before the ANDROID_ID fallback is used, so a
                    // failed id lookup still leaves a trace.
                    DebugLog.reportException(getApplicationContext(), e, false);
                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                // The id is stored before loadStartPage, so anything reading SentryEventStore
                // during page load already sees it.
                SentryEventStore.INSTANCE.setAdvertId(deviceId);

                // Because the start page is loaded only from this callback, no page appears until
                // id resolution finishes, whether it succeeds or fails.
                loadStartPage();
            }
        };

        // Reads the remote config once per initServices call. onPause uses the result.
        loadLocalNotificationSettings();

        Ads.Companion.initialize(this, this);

        // Takes the keyboardDetector that onCreate built before calling initWebApp.
        bannerAd = new BannerAd(this, appView.getView(), keyboardDetector);

        String[] containerIds = AppConfig.getInstance().getAdmobRewardedVideoContainerIds();
        String[] unitIds = AppConfig.getInstance().getAdmobRewardedVideoIds();

        // Container ids and unit ids are paired by index. Entries beyond the shorter array are
        // ignored, so 3 container ids with 2 unit ids load only 2 placements.
        for (int i = 0; i < Math.min(containerIds.length, unitIds.length); i++) {
            RewardedVideo video = new RewardedVideo(containerIds[i], unitIds[i]);
            // Each placement starts loading as soon as it is created, before the start page
            // exists.
            video.loadAd(this);
            rewardedVideos.add(video);
        }

        deviceTask.execute();
    }

    /**
     * Asks Play for update info asynchronously. When an update is available and FLEXIBLE is
     * allowed, it starts the flow with request code 9001, whose result arrives in
     * onActivityResult. The install listener is registered synchronously at the end, before either
     * callback runs. It is removed on failure, when the download is ready, or in onDestroy.
     */
    private void checkFlexibleUpdate() {
        Task<AppUpdateInfo> updateTask = appUpdateManager.getAppUpdateInfo();

        updateTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                DebugLog.log(this, "Flexible update is available with version: " + appUpdateInfo.availableVersionCode(), false);
                try {
                    // 9001 must match the case in onActivityResult that reports whether the user
                    // accepted the download.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 9001);
                } catch (IntentSender.SendIntentException e) {
                    DebugLog.logException(UIActivity.this, e, false);
                    e.printStackTrace();
                }
            }
        });

        updateTask.addOnFailureListener(e -> {
            DebugLog.log(UIActivity.this, "Flexible update is failed: " + e.getMessage(), false);
            appUpdateManager.unregisterListener(appUpdateListener);
        });

        // Registered even if the lookup later finds no update. In that case it stays registered
        // until onDestroy.
        appUpdateManager.registerListener(appUpdateListener);
    }

    /**
     * If the local_notifications string is not valid JSON, the exception is only printed and
     * localNotificationsConfig keeps its previous value.
     */
    private void loadLocalNotificationSettings() {
        localNotificationsLang = RemoteConfigs.getInstance().getConfig().getString("local_notifications_default_lang");
        try {
            String json = RemoteConfigs.getInstance().getConfig().getString("local_notifications");
            localNotificationsConfig = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the start URL from the stored target URL, device language, DeepLinkParams and
     * STORE_PROVIDER. With lang "en", affiliateId "a1", referralId "r9" and route "shop", the tail
     * is ...&affiliateId=a1&devicePlatform=<provider>&referralId=r9/#/shop. The route follows
     * "/#/", so it reaches the web app as its hash route.
     */
    private void loadStartPage() {
        String baseUrl = SentryEventStore.INSTANCE.getTargetUrl();

        startUrl = baseUrl
                + "/index.html?device=android&lang=" + Locale.getDefault().getLanguage()
                + "&affiliateId=" + DeepLinkParams.affiliateId + "&devicePlatform=" + getString(R.string.STORE_PROVIDER)
                + "&referralId=" + DeepLinkParams.referralId + "/#/" + DeepLinkParams.route;

        DebugLog.log(this, "URL: " + startUrl, false);

        loadUrl(startUrl);

        // The WebView is configured after loadUrl is called, and the touch and keyboard listeners
        // are attached to the same view after that.
        webViewLayoutHelper.configureWebView(appView.getView());

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        systemUiHelper.addUiVisibilityListener();

        installTouchTracker();

        // Worked example: a view 1800 px tall with an 800 px keyboard gives margin (1800-800)/2 =
        // 500. A last touch at touchY 1400 then gives an offset of 900, which is passed to
        // shiftForKeyboard.
        keyboardDetector.addKeyboardListener(
                appView.getView(),
                (show, height) -> {
                    // Offset of the last touch relative to the area left above the keyboard.
                    int margin = (appView.getView().getHeight() - height) / 2;
                    int offset = touchY - margin;
                    webViewLayoutHelper.shiftForKeyboard(appView.getView(), offset, height, show);
                    // Once the keyboard closes, the system UI flags set up in onCreate are applied
                    // again.
                    if (!show)
                        systemUiHelper.applyUiFlags();
                });

        // voiceChatManager stays null until the start page is loaded, which is why onPause checks
        // it for null.
        voiceChatManager = new VoiceChatManager(this, this, appView);
    }

    /**
     * super.init() must run before initServices because initServices uses appView. An exception
     * from either shows a dialog whose only button finishes the activity.
     */
    public void initWebApp() {
        try {
            super.init();
            initServices();
        } catch (Exception e) {
            DialogHelper.showConfirmDialog(
                    "Oops",
                    "Something went wrong! Please try again later",
                    "Ok",
                    this::finish,
                    null,
                    null,
                    this,
                    isFinishing());

            e.printStackTrace();
        }
    }

    public void openAppSettings() {
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // It is started from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        getApplicationContext().startActivity(intent);
    }

    public void runOrientationCommand(JSONArray args, CallbackContext callbackContext) {
        (new OrientationAction(this, callbackContext, args)).setOrientation();
    }

    /**
     * finish() closes the activity, then System.exit(0) ends the whole process.
     */
    public Runnable exitRunnable = () -> {
        finish();
        System.exit(0);
    };

    /**
     * Schedules exitRunnable, which ends the app 3000 ms later.
     */
    public void exitDelayed() {
        new Handler().postDelayed(exitRunnable, 3000);
    }

    /**
     * Request codes 1 and 2 must match the cases in onRequestPermissionsResult, which read the
     * grant results by index in the order of these arrays. Any other value, such as CAMERA, is
     * only logged.
     */
    public void requestAppPermission(final ManifestPermission permission) {
        switch (permission) {
            case STORAGE:
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1);
                break;

            case VOICE:
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                        2);
                break;

            default:
                DebugLog.log(this, "Unknown permission requested", false);
        }
    }

    /**
     * Each action queues a single command and runs it at once. "hide" also resets the WebView text
     * zoom on the UI thread. onCreate calls this with "show" before anything else is set up.
     */
    public void handleSplashAction(String state) {
        ArrayList<com.fenrivel.base.tasks.Task> commandsList = new ArrayList<>();
        switch (state) {
            case "show":
                commandsList.add(new SplashScreenCommand(this, this, getWindow().getDecorView().getRootView()));
                new TaskQueue(commandsList).runAll();
                break;
            case "hide":
                commandsList.add(new HideSplashScreenCommand(this, getWindow().getDecorView().getRootView()));
                new TaskQueue(commandsList).runAll();
                runOnUiThread(() -> webViewLayoutHelper.resetTextZoom(appView));
                break;
            default:
                DebugLog.log(this, "Unknown splash action", false);
        }
    }

    public void runSupportCommand(JSONArray args, CallbackContext callbackContext) {
        new HelpshiftAction(this, callbackContext, args).handle(supportHelper);
    }

    public void runLogoutCommand(JSONArray args, CallbackContext callbackContext) {
        (new FacebookLoginAction(this, callbackContext)).logout(supportHelper, facebookConnect);
    }

    public void runVoiceChatCommand(JSONArray args, CallbackContext callbackContext) {
        (new VoiceChatActionHandler(this, callbackContext, args)).execute(voiceChatManager);
    }

    /**
     * After the recorder handler runs, the first argument's action decides the banner. "show"
     * removes it; any other action reloads it, but only while bannerShown is true. If the argument
     * is missing, the JSONException is only printed, and the handler has already run.
     */
    public void runVoiceRecorderCommand(JSONArray args, CallbackContext callbackContext) {
        (new VoiceRecorderActionHandler(this, callbackContext, args)).execute(voiceUiController, appView.getView());

        try {
            String action = args.getJSONObject(0).getString("action");
            if (action.equals("show")) {
                bannerAd.removeBanner(false);
            } else {
                if (bannerShown)
                    bannerAd.loadBanner();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This replaces the touch tracker installed by installTouchTracker, so it keeps touchY
        // up to date as well. Any touch while recording is active stops the recording.
        appView.getView().setOnTouchListener(
                (v, event) -> {
                    touchY = (int) event.getY();
                    if (voiceUiController.isActive()) {
                        voiceUiController.stopRecording(callbackContext, appView.getView());
                        if (bannerShown)
                            bannerAd.loadBanner();
                    }
                    return false;
                });
    }

    public void runAdCommand(JSONArray args, CallbackContext callbackContext) {
        (new AdActionHandler(this, callbackContext, args)).handleAction(bannerAd, rewardedVideos);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                voiceUiController.discardPanel(appView.getView());
                WindowEventBridge.fire(appView, WindowEvent.BackButtonPressed, null);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void runFacebookCommand(JSONArray args, CallbackContext callbackContext) {
        facebookConnect.execute(args, callbackContext);
    }

    public void openGameCenter(String method) {
        new GameCenterAction().openGameCenter(this, method);
    }

    public void runPostLoginCommand(JSONArray args, CallbackContext callbackContext) {
        new PostLoginAction(this, callbackContext, args).onLoggedIn(supportHelper);
    }

    /**
     * Each case checks a single permission: STORAGE checks only WRITE_EXTERNAL_STORAGE, VOICE only
     * RECORD_AUDIO, and CAMERA only CAMERA. Any other value returns false.
     */
    public boolean hasAppPermission(ManifestPermission permission) {
        switch (permission) {
            case STORAGE:
                return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case VOICE:
                return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            case CAMERA:
                return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            default:
                return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        DebugLog.log(this, "requestCode = " + requestCode + " resultCode = " + resultCode, false);

        switch (requestCode) {
            case 9001:
                DebugLog.log(this, "Flexible update result: " + resultCode, false);
                if (resultCode == Activity.RESULT_OK)
                    Toast.makeText(this, getString(R.string.in_app_update_started_downloading), Toast.LENGTH_LONG).show();
                else
                    DebugLog.log(this, getString(R.string.in_app_update_cancelled), false);
                break;

            case 2003:
            case 2004:
                if (resultCode == 10001)
                    PlayGames.Companion.getInstanceLazy().disconnect();
                break;
            case 2001:
                SignInHelper.INSTANCE.handleResult(resultCode, intent);
                break;

            case 2002:
                DebugLog.log(this, "GPGS: " + resultCode, false);
                if (resultCode == 10002)
                    DebugLog.log(this, "Failed to connect to Google Play Game Services!", false);

                if (resultCode == Activity.RESULT_OK)
                    PlayGames.Companion.getInstanceLazy().connect();

                break;

            default:
                facebookConnect.handleActivityResult(requestCode, resultCode, intent);
                SocialResultHandler.INSTANCE.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (bannerShown) {
            // The banner is reloaded only while it is shown and the keyboard is hidden.
            if (!keyboardDetector.keyboardShown)
                bannerAd.loadBanner();
        } else {
            webViewLayoutHelper.resizeView(appView.getView(), 0, Gravity.TOP);
        }

        // This may run before onCreate has built voiceUiController, hence the null check.
        if (voiceUiController != null)
            voiceUiController.shiftPanel(appView.getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.logEvent("WebScreen", null);

        handleSplashAction("show");

        try {
            FileManager fileManager = new FileManager(this);
            int port = SentryEventStore.INSTANCE.getPort();
            // Serves the files under the app's www path on localhost, at the port stored in
            // SentryEventStore. A failure to build or start the server is only printed, and
            // startup continues.
            webServer = new SimpleWebServer(
                    "127.0.0.1", port, new File(fileManager.getWwwPath()), false);

            if (!webServer.isAlive()) {
                webServer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlayGames.Companion.getInstanceLazy().initialize(getApplicationContext(), this);
        PlayGames.Companion.getInstanceLazy().connect();

        SignInHelper.INSTANCE.initialize(this);
        SignInHelper.INSTANCE.connect();

        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Created before checkFlexibleUpdate so that method can register it. It shows the restart
        // snackbar once the download reaches DOWNLOADED.
        appUpdateListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED)
                showUpdateReadySnackbar();
        };

        checkFlexibleUpdate();

        // keyboardDetector must exist before WebViewLayoutHelper is built, because it is passed in, and
        // before initWebApp, which passes it to BannerAd.
        keyboardDetector = new KeyboardVisibilityDetector(this);

        notificationsHelper = new NotificationHelper(this);

        systemUiHelper = new SystemUiHelper(this);
        // Keeps the screen on and enters fullscreen before the WebView is created.
        systemUiHelper.keepScreenOn();
        systemUiHelper.enterFullscreen();

        webViewLayoutHelper = new WebViewLayoutHelper(this, keyboardDetector);

        facebookConnect.initialize(this, this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // onHidden counts closed support sessions against DAILY_CONVERSATIONS. The count is read
        // before it is incremented. With a limit of 3, the stored value goes 1, 2, 3; on the
        // fourth hide the count read is 3, so the date is set to tomorrow and the count is reset
        // to 0.
        supportHelper =
                new HelpshiftDelegate(
                        new SupportListener() {
                            @Override
                            public void onHidden() {
                                int conversationCount = SentryEventStore.INSTANCE.getHelpshiftConversations();

                                SentryEventStore.INSTANCE.setHelpshiftConversations(conversationCount + 1);

                                if (conversationCount >= getResources().getInteger(R.integer.DAILY_CONVERSATIONS)) {
                                    SentryEventStore.INSTANCE.setHelpshiftConversationsDate(DateTimeUtils.getTomorrowMillis());
                                    SentryEventStore.INSTANCE.setHelpshiftConversations(0);
                                }
                            }

                            @Override
                            public void onShown() {
                                WindowEventBridge.fire(appView, WindowEvent.HelpshiftSupportSessionHasBegun, null);
                            }

                            @Override
                            public void onUnreadCountChanged(int count) {
                                try {
                                    JSONObject payload = new JSONObject();
                                    payload.put("count", count);
                                    WindowEventBridge.fire(appView, WindowEvent.HelpshiftSupportUnreadMessages, payload);
                                } catch (Exception e) {
                                    // A failure to build or send the unread payload is only
                                    // reported, so the support UI is not affected.
                                    DebugLog.reportException(getApplicationContext(), e, false);
                                }
                            }
                        });

        // The callback reloads the banner when recording stops, but only while bannerShown is
        // true.
        voiceUiController =
                new VoiceUiController(
                        this,
                        webViewLayoutHelper,
                        isRecording -> {
                            if (!isRecording) {
                                if (bannerShown)
                                    bannerAd.loadBanner();
                            }
                        });

        initWebApp();
    }

    @Override
    public void onDestroy() {
        // All three steps share one try block, so an exception in an earlier step, such as a null
        // webServer, skips the steps after it.
        super.onDestroy();
        try {
            webServer.stop();

            appUpdateManager.unregisterListener(appUpdateListener);

            PlayGames.Companion.getInstanceLazy().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default back handling never runs; dispatchKeyEvent has
        // already notified the web app. Each volume key moves the music stream with the system
        // volume UI and the voice-call stream silently, so both change together.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0);
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the onResume that follows read this intent's deep link in
        // handleDeepLink, rather than the one that launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        notificationsHelper.scheduleFromJson(localNotificationsConfig, localNotificationsLang);

        keyboardDetector.hideKeyboard();

        if (voiceChatManager != null)
            voiceChatManager.handlePause();

        // Runs on every pause; voiceUiController was built in onCreate.
        voiceUiController.checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        rebus.permissionutils.c.b(this, requestCode, permissions, grantResults);

        // Case 2 answers the VOICE request and case 1 the STORAGE request, as issued by
        // requestAppPermission. On API 23 and above, a denial where no rationale should be shown
        // for either permission means the user chose not to be asked again, so the dialog offers
        // Settings instead of Retry. In case 2, every branch re-enables auto-send.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.log(this, "Permission granted: " + requestCode, false);
                    voiceUiController.startRecording(appView.getView());
                    voiceUiController.setAutoSend(true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO))) {
                    DialogHelper.showConfirmDialog(
                            getResources().getString(R.string.alert_title_PermissionFailed),
                            getResources().getString(R.string.alert_message_PermissionFailedVoice),
                            getResources().getString(R.string.alert_button_Settings),
                            this::openAppSettings,
                            getResources().getString(R.string.alert_button_Dismiss),
                            null,
                            this,
                            isFinishing());
                    voiceUiController.setAutoSend(true);
                } else {
                    DebugLog.log(this, "Permission not granted: " + requestCode, false);
                    DialogHelper.showConfirmDialog(
                            getResources().getString(R.string.alert_title_PermissionFailed),
                            getResources().getString(R.string.alert_message_PermissionFailed),
                            getResources().getString(R.string.alert_button_Retry),
                            () -> requestAppPermission(ManifestPermission.VOICE),
                            getResources().getString(R.string.alert_button_Dismiss),
                            null,
                            this,
                            isFinishing());
                    voiceUiController.setAutoSend(true);
                }
                break;

            case 1:
                // Only the first result, WRITE_EXTERNAL_STORAGE, decides the outcome here; the
                // CAMERA result is not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.log(this, "Permission granted: " + requestCode, false);
                } else {
                    DebugLog.log(this, "Permission not granted: " + requestCode, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))) {
                        DialogHelper.showConfirmDialog(
                                getResources().getString(R.string.alert_title_PermissionFailed),
                                getResources().getString(R.string.alert_message_PermissionFailed),
                                getResources().getString(R.string.alert_button_Settings),
                                this::openAppSettings,
                                getResources().getString(R.string.alert_button_Dismiss),
                                null,
                                this,
                                isFinishing());
                    } else {
                        DebugLog.log(this, "Permission not granted: " + requestCode, false);
                        DialogHelper.showConfirmDialog(
                                getResources().getString(R.string.alert_title_PermissionFailed),
                                getResources().getString(R.string.alert_message_PermissionFailed),
                                getResources().getString(R.string.alert_button_Retry),
                                () -> requestAppPermission(ManifestPermission.STORAGE),
                                getResources().getString(R.string.alert_button_Dismiss),
                                null,
                                this,
                                isFinishing());
                    }
                }
                break;
            default:
                DebugLog.log(this, "Unknown request code", false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        handleDeepLink();

        notificationsHelper.cancelAllNotifications();

        supportHelper.reportUnreadCount();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            info -> {
                                if (info.installStatus() == InstallStatus.DOWNLOADED)
                                    showUpdateReadySnackbar();

                                // An update flow the app started earlier is still in progress, so
                                // it is resumed with the same request code, 9001, that
                                // onActivityResult handles.
                                if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    try {
                                        appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, 9001);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set after super.onStart, so it becomes true only once the activity is visible.
        inForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset in onStop rather than onPause, so a paused but still visible activity counts as in
        // the foreground.
        inForeground = false;
    }
}
