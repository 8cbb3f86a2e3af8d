/*
 * Sends voice commands to either the chat panel or the in-game panel, chosen by the public
 * voiceType field, which callers set first. When voiceType matches neither type, each method does
 * nothing and isActive returns false. A session runs through beginRecording, which marks it active
 * and may show the panel and start at once, then startRecording, then stopRecording, which cancels
 * or discards and clears the active flag. Both panels share one session callback, and the in-game
 * path requires the activity to be a UIActivity for its permission checks.
 */
package com.fenrivel.base.ui.voice;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.callback.ResultCallback;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecordAction;
import com.fenrivel.base.voice.recorder.enums.EVoiceTypes;

import app.layout.WebViewLayoutHelper;

import org.apache.cordova.CallbackContext;

public class VoiceUiController {

    private Activity activity;

    private VoiceRecorderPanel chatPanel;
    private InGameVoiceUi gamePanel;

    /**
     * Selects which panel every method acts on.
     */
    public EVoiceTypes voiceType;

    private WebViewLayoutHelper layoutHelper;



    /**
     * Both panels are built up front; the in-game panel cannot be used until beginRecording calls
     * its initialize.
     */
    public VoiceUiController(Activity appContext, WebViewLayoutHelper layoutHelper, ResultCallback sessionCallback) {

        this.activity = appContext;
        this.layoutHelper = layoutHelper;

        this.chatPanel = new VoiceRecorderPanel(layoutHelper, sessionCallback);
        this.gamePanel = new InGameVoiceUi(layoutHelper, sessionCallback);
    }

    /**
     * Acts only during an active session. The active flag is cleared whenever isActive was true,
     * even if the matching panel was not shown.
     */
    public void stopRecording(CallbackContext callback, View appWebView) {
        if (isActive()) {
            if (voiceType == EVoiceTypes.InChat && chatPanel.isPanelShown()) {

                // Replacing the callback sends the cancellation result to the caller of stop, not
                // to the caller of begin.
                chatPanel.callback = callback;

                // Resizes the web view to full height before cancelling the chat panel.
                activity.runOnUiThread(() -> layoutHelper.resizeView(appWebView, 0, Gravity.TOP));
                chatPanel.performAction(activity, EVoiceRecordAction.Cancel);

            } else if (voiceType == EVoiceTypes.InGame && gamePanel.shown) {

                // The hide is posted to the UI thread, while the discard below runs on the calling
                // thread.
                gamePanel.callback = callback;

                activity.runOnUiThread(() -> {
                    gamePanel.setPanelVisible(false);
                    appWebView.animate().translationY(0);
                });
                gamePanel.recorder.discard(callback);
                gamePanel.recorder.detachListener();
            }
            setActive(false);
        }
    }


    /**
     * The chat panel uses panelShown as its active flag, while the in-game panel keeps active
     * separate from shown.
     */
    public boolean isActive() {
        if(voiceType == EVoiceTypes.InChat) return chatPanel.panelShown;
        else if(voiceType == EVoiceTypes.InGame) return gamePanel.active;
        return false;
    }

    public void discardPanel(View appWebView) {
        if(voiceType == EVoiceTypes.InChat) chatPanel.cancelIfShown(activity, appWebView);
        else if(voiceType == EVoiceTypes.InGame) gamePanel.discard(appWebView);
    }

    public void shiftPanel( View webView) {
        if (voiceType == EVoiceTypes.InChat && chatPanel != null) chatPanel.updateLayout(activity, webView);
        else if (voiceType == EVoiceTypes.InGame && gamePanel != null) gamePanel.shiftPanel(webView);
    }

    /**
     * Re-checks the state after a permission change; the in-game panel dismisses itself only when
     * both voice and storage permissions are granted.
     */
    public void checkPermissions() {
        if(voiceType == EVoiceTypes.InChat) chatPanel.discardIfShown(activity);
        else if(voiceType == EVoiceTypes.InGame) gamePanel.discardIfShown();
    }

    /**
     * The in-game branch needs beginRecording to have run first, since the recorder and views are
     * created in initialize.
     */
    public void startRecording( View appWebView) {
        if(voiceType == EVoiceTypes.InChat) {
            chatPanel.performAction(activity, EVoiceRecordAction.Record);
        } else if(voiceType == EVoiceTypes.InGame) {

            appWebView.animate().translationY(-gamePanel.getPanelHeight());
            activity.runOnUiThread(() -> gamePanel.setPanelVisible(true));
            gamePanel.recorder.startRecording();
        }
    }

    public void setAutoSend(boolean autoSend) {
        if(voiceType == EVoiceTypes.InChat) chatPanel.autoSend = autoSend;
        else if(voiceType == EVoiceTypes.InGame) gamePanel.autoSend = autoSend;
    }

    public void setActive(boolean active) {
        if(voiceType == EVoiceTypes.InChat) chatPanel.panelShown = active;
        else if(voiceType == EVoiceTypes.InGame) gamePanel.active = active;
    }

    /**
     * Starts a session only when none is active. A non-zero autoStart shows the panel at once, and
     * duration sets the maximum length.
     */
    public void beginRecording( long autoStart, long duration, CallbackContext voiceListener, View appWebView) {
        if(!isActive()) {
            if(voiceType == EVoiceTypes.InChat) {
                chatPanel.setDuration(duration);

                if(autoStart != 0) {
                    chatPanel.show(appWebView, activity, activity, voiceListener);
                    activity.runOnUiThread(() -> chatPanel.animatePanel(true));
                }
            }

            else if(voiceType == EVoiceTypes.InGame) {
                // Every begin re-initializes the in-game panel, giving it a fresh view and
                // recorder even when autoStart is 0.
                gamePanel.initialize(appWebView, activity, voiceListener, duration);

                if(autoStart != 0) {
                    // Recording needs both voice and storage permissions; the VOICE request asks
                    // for both. The session is still marked active below.
                    if (((UIActivity)activity).hasAppPermission(ManifestPermission.VOICE) && ((UIActivity)activity).hasAppPermission(ManifestPermission.STORAGE)) {
                        activity.runOnUiThread(() -> {
                            gamePanel.setPanelVisible(true);
                            appWebView.animate().translationY(-gamePanel.getPanelHeight());
                        });
                        gamePanel.recorder.startRecording();
                    } else ((UIActivity)activity).requestAppPermission(ManifestPermission.VOICE);
                }
            }
            // The session is marked active even when nothing was shown or permission was only
            // requested.
            setActive(true);
        }
    }

}
