package com.fenrivel.base.ui.voice;

import android.app.Activity;
import android.view.View;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.callback.ResultCallback;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecordAction;
import com.fenrivel.base.voice.recorder.enums.EVoiceTypes;

import app.layout.WebViewLayoutHelper;

import org.apache.cordova.CallbackContext;

/**
 * Dispatches every call to the chat panel or the in-game panel based on voiceType; with voiceType
 * null or any other value most calls do nothing.
 */
public class VoiceUiController {

    private Activity activity;

    private VoiceRecorderPanel chatController;
    private InGameVoiceUi gameController;

    public EVoiceTypes voiceType;

    private WebViewLayoutHelper layoutHelper;



    public VoiceUiController(Activity appContext, WebViewLayoutHelper layoutHelper, ResultCallback sessionCallback) {

        this.activity = appContext;
        this.layoutHelper = layoutHelper;

        this.chatController = new VoiceRecorderPanel(layoutHelper, sessionCallback);
        this.gameController = new InGameVoiceUi(layoutHelper, sessionCallback);
    }

    /**
     * Cancels whichever panel is showing and then clears the active flag, even if neither branch
     * matched.
     */
    public void stopRecording(CallbackContext callback, View appWebView) {
        if (isActive()) {
            if (voiceType == EVoiceTypes.InChat && chatController.isPanelShown()) {

                chatController.callback = callback;

                // Resizes the web view with arguments 0 and 48 before cancelling the chat panel.
                activity.runOnUiThread(() -> layoutHelper.resizeView(appWebView, 0, 48));
                chatController.performAction(activity, EVoiceRecordAction.Cancel);

            } else if (voiceType == EVoiceTypes.InGame && gameController.shown) {

                gameController.callback = callback;

                activity.runOnUiThread(() -> {
                    gameController.setPanelVisible(false);
                    appWebView.animate().translationY(0);
                });
                // Runs on the caller's thread and may do so before the posted hide has happened.
                gameController.recorder.discard(callback);
                gameController.recorder.detachListener();
            }
            // Reached only when isActive was true.
            setActive(false);
        }
    }


    /**
     * For chat the shown flag serves as the active state; for in-game the separate active flag is
     * used.
     */
    public boolean isActive() {
        if(voiceType == EVoiceTypes.InChat) return chatController.panelShown;
        else if(voiceType == EVoiceTypes.InGame) return gameController.active;
        return false;
    }

    public void discardPanel(View appWebView) {
        if(voiceType == EVoiceTypes.InChat) chatController.cancelIfShown(activity, appWebView);
        else if(voiceType == EVoiceTypes.InGame) gameController.discard(appWebView);
    }

    public void shiftPanel( View webView) {
        if (voiceType == EVoiceTypes.InChat && chatController != null) chatController.updateLayout(activity, webView);
        else if (voiceType == EVoiceTypes.InGame && gameController != null) gameController.shiftPanel(webView);
    }

    public void checkPermissions() {
        if(voiceType == EVoiceTypes.InChat) chatController.discardIfShown(activity);
        else if(voiceType == EVoiceTypes.InGame) gameController.discardIfShown();
    }

    public void startRecording( View appWebView) {
        if(voiceType == EVoiceTypes.InChat) {
            chatController.performAction(activity, EVoiceRecordAction.Record);
        } else if(voiceType == EVoiceTypes.InGame) {

            appWebView.animate().translationY(-gameController.getPanelHeight());
            activity.runOnUiThread(() -> gameController.setPanelVisible(true));
            gameController.recorder.startRecording();
        }
    }

    /**
     * For chat, auto-send is written to the panel's active field, not to a field called autoSend.
     */
    public void setAutoSend(boolean autoSend) {
        if(voiceType == EVoiceTypes.InChat) chatController.active = autoSend;
        else if(voiceType == EVoiceTypes.InGame) gameController.autoSend = autoSend;
    }

    public void setActive(boolean active) {
        if(voiceType == EVoiceTypes.InChat) chatController.panelShown = active;
        else if(voiceType == EVoiceTypes.InGame) gameController.active = active;
    }

    /**
     * Ignored while a session is active; autoStart of zero only prepares the panel without showing
     * or recording.
     */
    public void beginRecording( long autoStart, long duration, CallbackContext voiceListener, View appWebView) {
        if(!isActive()) {
            if(voiceType == EVoiceTypes.InChat) {
                chatController.setDuration(duration);

                if(autoStart != 0) {
                    chatController.show(appWebView, activity, activity, voiceListener);
                    activity.runOnUiThread(() -> chatController.animatePanel(true));
                }
            }

            else if(voiceType == EVoiceTypes.InGame) {
                // Rebuilds the in-game view and recorder on every call, so duration takes effect
                // here.
                gameController.initialize(appWebView, activity, voiceListener, duration);

                if(autoStart != 0) {
                    // Recording needs both voice and storage permissions; the VOICE request asks
                    // for both. The session is still marked active below.
                    if (((UIActivity)activity).hasAppPermission(ManifestPermission.VOICE) && ((UIActivity)activity).hasAppPermission(ManifestPermission.STORAGE)) {
                        activity.runOnUiThread(() -> {
                            gameController.setPanelVisible(true);
                            appWebView.animate().translationY(-gameController.getPanelHeight());
                        });
                        gameController.recorder.startRecording();
                    } else ((UIActivity)activity).requestAppPermission(ManifestPermission.VOICE);
                }
            }
            setActive(true);
        }
    }

}
