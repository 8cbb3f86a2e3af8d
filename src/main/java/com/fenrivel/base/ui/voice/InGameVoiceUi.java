/*
 * Shows a bottom panel over the web view for recording an in-game voice message, with a timer
 * label and discard and send buttons, and drives it from a VoiceRecorder whose listener callbacks
 * update those views. The constructor only stores the session callback, so initialize must run
 * before any other method: it sets the activity, parent layout, inflated panel and recorder. The
 * panel is added to the web view's parent FrameLayout, and the web view is moved up by the panel
 * height so the panel does not cover it. Both buttons stop the recorder, which reports a result to
 * the Cordova callback. They then hide the panel, restore the web view's position and detach the
 * listener, while the public shown and active flags are read by the controller.
 */
package com.fenrivel.base.ui.voice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.callback.ResultCallback;
import com.fenrivel.base.voice.ui.listener.VoiceRecorderListener;
import com.fenrivel.base.voice.ui.recorder.VoiceRecorder;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecorderState;

import app.layout.WebViewLayoutHelper;
import app.util.DateTimeUtils;

import org.apache.cordova.CallbackContext;

public class InGameVoiceUi  implements VoiceRecorderListener {

    /**
     * Colour given to the timer text once recording has finished or hit its limit; it is loaded
     * from resources in initialize.
     */
    private int sendColor;

    public boolean autoSend;

    /**
     * shown tracks whether rootView is attached to parentLayout; active marks a session opened by
     * the controller and is cleared whenever the panel is hidden.
     */
    public boolean shown = false;
    public boolean active = false;

    /**
     * Cordova callback that receives the result JSON from the recorder's discard or send; the
     * controller's stopRecording may replace it.
     */
    public CallbackContext callback;

    private LayoutInflater inflater;

    private View rootView;

    // UI controls
    private TextView timerText;
    private ImageView discardButton;
    private ImageView sendButton;

    private Activity activity;

    public VoiceRecorder recorder;


    private FrameLayout parentLayout;
    /**
     * Full-width params anchored to the bottom, with height from getPanelHeight; shiftPanel
     * rebuilds them so the height follows orientation changes.
     */
    private FrameLayout.LayoutParams layoutParams;

    private ResultCallback sessionCallback;

    /**
     * Stores only the session callback; views, activity and recorder stay null until initialize
     * runs.
     */
    public InGameVoiceUi(WebViewLayoutHelper layoutHelper, ResultCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    @Override
    public void onStateChanged(EVoiceRecorderState state) {
        // Each branch posts its view changes with runOnUiThread, so the recorder may call this
        // from any thread.
        switch (state){
            case RECORDING: {
                activity.runOnUiThread(() -> {
                    discardButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                });
                break;
            }

            // FINISHED only recolours the timer; its text keeps the last value shown.
            case FINISHED: {
                activity.runOnUiThread(() -> timerText.setTextColor(sendColor));
                break;
            }

            // IDLE restores the look the panel had before recording: hidden buttons and a black
            // "00:00".
            case IDLE: {
                activity.runOnUiThread(() -> {
                    discardButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    timerText.setTextColor(Color.BLACK);
                    timerText.setText("00:00");
                });
                break;
            }
        }
    }

    @Override
    public void onProgress(long elapsedInMillis, long maxDuration) {
        // The limit label is formatted on the calling thread; the posted text is "elapsed/limit",
        // both formatted by DateTimeUtils.
        String limitLabel = DateTimeUtils.formatDuration(maxDuration);
        activity.runOnUiThread(() -> timerText.setText(DateTimeUtils.formatDuration(elapsedInMillis) + "/" + limitLabel));
    }

    @Override
    public void onLimitReached(long maxDuration) {
        // At the limit both sides of the slash show the maximum, and the text takes sendColor as
        // in FINISHED.
        String limitLabel = DateTimeUtils.formatDuration(maxDuration);
        activity.runOnUiThread(() -> {
            timerText.setText(limitLabel + "/" + limitLabel);
            timerText.setTextColor(sendColor);
        });
    }


    public void setPanelVisible(boolean visible) {
        if(visible) {
            // Slide-in starts 50 pixels below the final spot and moves up over 200 ms as the view
            // is attached.
            TranslateAnimation animate = new TranslateAnimation(0, 0, 50, 0);
            animate.setDuration(200);
            rootView.startAnimation(animate);

            // A view that already has a parent cannot be added again, so this branch must only run
            // while shown is false.
            parentLayout.addView(rootView);
            shown = true;
        } else {
            // Slide-out moves 50 pixels down; hiding also clears active, so the controller's
            // isActive reports no in-game session.
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 50);
            animate.setDuration(200);
            animate.setFillAfter(true);
            rootView.startAnimation(animate);

            parentLayout.removeView(rootView);
            shown = false;
            active = false;
        }
    }


    /**
     * Divides the display height by an integer resource chosen by orientation, with integer
     * division; for example, 1920 pixels in portrait with a proportion of 4 gives 480.
     */
    public int getPanelHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;

        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return isPortrait ?  (height / activity.getResources().getInteger(R.integer.INGAME_VOICE_UI_HEIGHT_PORT_PROPORTION)) : (height / activity.getResources().getInteger(R.integer.INGAME_VOICE_UI_HEIGHT_LAND_PROPORTION));
    }


    /**
     * Each call inflates a new panel and creates a new VoiceRecorder, replacing earlier ones.
     * appView's parent must be a FrameLayout, or the cast throws ClassCastException.
     */
    public void initialize(View appView, Activity appContext, CallbackContext callback, long duration) {
        this.callback = callback;
        activity = appContext;
        sendColor = appContext.getResources().getColor(R.color.voice_send);

        parentLayout = (FrameLayout) appView.getParent();
        layoutParams =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPanelHeight(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the layout params are set explicitly on the next line.
        rootView = inflater.inflate(R.layout.voice_ingame_layout, null);
        rootView.setLayoutParams(layoutParams);

        // The recorder reports back through this object's listener methods, with duration as its
        // maximum length.
        recorder = new VoiceRecorder(appContext, this , duration);

        timerText = rootView.findViewById(R.id.inGameTvLimit);
        discardButton = rootView.findViewById(R.id.inGameIvDiscard);
        sendButton = rootView.findViewById(R.id.inGameIvSend);

        // Discard: the recorder sends an empty result to the callback, the panel is hidden, the
        // web view returns to place and the session callback gets false.
        discardButton.setOnClickListener(view -> {
            recorder.discard(callback);

            activity.runOnUiThread(() -> setPanelVisible(false));
            appView.animate().translationY(0);

            recorder.detachListener();
            sessionCallback.onResult(false);
        });

        // Send follows the same steps as discard, but the recorder returns the recorded audio; the
        // session callback is also given false.
        sendButton.setOnClickListener(view -> {
            recorder.send(callback);
            activity.runOnUiThread(() -> setPanelVisible(false));
            appView.animate().translationY(0);

            // Detaching comes after send, because send itself reports the IDLE state through the
            // listener.
            recorder.detachListener();
            sessionCallback.onResult(false);
        });
    }

    /**
     * Does nothing unless the panel is shown; unlike the discard button, it does not notify the
     * session callback.
     */
    public void discard(View appView) {
        if(shown) {
            appView.animate().translationY(0);
            recorder.discard(callback);
            activity.runOnUiThread(() -> setPanelVisible(false));
            recorder.detachListener();
        }
    }

    /**
     * Keeps the web view above the panel after a layout change. While shown, it lifts the web view
     * by the freshly computed panel height and rebuilds the params with that height; otherwise it
     * resets the translation.
     */
    public void shiftPanel(View view) {
        if(shown) {
            view.animate().translationY(-getPanelHeight());
            activity.runOnUiThread(() -> {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPanelHeight(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                rootView.setLayoutParams(layoutParams);
            });
        } else view.animate().translationY(0);
    }

    /**
     * Discards only while shown and while both permissions are granted; the activity must be a
     * UIActivity for the casts.
     */
    public void discardIfShown() {
        if(shown && ((UIActivity)activity).hasAppPermission(ManifestPermission.VOICE) && ((UIActivity)activity).hasAppPermission(ManifestPermission.STORAGE)) {
            recorder.discard(callback);
            activity.runOnUiThread(() -> setPanelVisible(false));
            recorder.detachListener();
        }
    }
}
