/*
 * Shows a bottom panel over a web view that records one voice clip from the microphone and reports
 * it to a Cordova callback. setDuration sets the limit; show then inflates the panel, picks the
 * output file, wires the buttons and a countdown timer and resizes the web view, while
 * animatePanel(true) attaches the panel. performAction is the single entry for Record, Discard,
 * Sent and Cancel: it updates the buttons, runs the timer and calls finishRecording, which stops
 * the MediaRecorder and answers the callback. Sent answers with the elapsed seconds and the clip
 * as Base64, Cancel with a zero duration, and Discard only resets the panel.
 */
package com.fenrivel.base.ui.voice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.callback.ResultCallback;
import com.fenrivel.base.constants.ManifestPermission;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecordAction;

import app.layout.WebViewLayoutHelper;
import app.log.DebugLog;
import app.util.DateTimeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class VoiceRecorderPanel
{

    /**
     * A new MediaRecorder is created for each recording and released when it ends, so it must not
     * be used again after finishRecording.
     */
    private MediaRecorder recorder;
    private int sampleRate;
    private int encodingBitRate;
    /**
     * Empty until prepareStorage builds the path; the same path is reused for every recording with
     * the same rate and bit rate.
     */
    private String outputPath = "";

    public boolean autoSend;
    public boolean panelShown = false;
    /**
     * True only between a successful recorder start and the next finishRecording; performAction
     * Record reads it to detect a failed start.
     */
    public boolean recording = false;

    /**
     * Limit in milliseconds, shared by the countdown timer and the recorder's maximum duration.
     */
    private long durationLimit;
    /**
     * Whole seconds recorded, set by the timer and sent as the clip duration.
     */
    private long elapsedSeconds;
    private String durationLabel;

    private ResultCallback listener;
    private  CountDownTimer timer;

    private TextView timerText;
    private TextView labelText;
    private ImageView recordButton;
    private ImageView discardButton;
    private ImageView sendButton;

    private LayoutInflater inflater;
    private View panelView;
    private FrameLayout.LayoutParams panelParams;
    public CallbackContext callback;

    private WebViewLayoutHelper layoutHelper;

    private FrameLayout parentLayout;

    public VoiceRecorderPanel(final WebViewLayoutHelper layoutHelper, final ResultCallback listener)
    {
        this.layoutHelper = layoutHelper;
        this.listener = listener;
    }

    /**
     * Runs the action once, just before the view's next draw, then removes its own listener;
     * returning true lets that draw go ahead. This places the resize after the layout pass has
     * run.
     */
    private void runOnPreDraw(final View view, final Runnable action)
    {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {

            @Override
            public boolean onPreDraw()
            {
                action.run();
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void startRecording()
    {
        try
        {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setAudioEncodingBitRate(encodingBitRate);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The int cast keeps the millisecond limit MediaRecorder takes, so the recorder ends
            // capture at the same limit the timer counts down.
            recorder.setMaxDuration((int)durationLimit);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();

            recording = true;
        }
        catch (IOException | RuntimeException exception)
        {
            // On failure the recorder is released and recording stays false, which makes
            // performAction fall back to Discard.
            recorder.release();
            DebugLog.log(this, "Voice Recording setupRecorder exception " + exception.getMessage());
        }
    }

    /**
     * Stops the recorder according to the action and answers the Cordova callback; any exception,
     * including a failed stop in Sent, goes to callback.error instead.
     */
    private void finishRecording(final EVoiceRecordAction action)
    {
        try
        {
            switch (action)
            {
                case Record:
                        break;
                case Discard:
                    if (recording)
                    {
                        try
                        {
                            recorder.stop();
                        }
                        catch (RuntimeException exception)
                        {
                            // Nothing was recorded yet, which is what a discard leaves anyway.
                        }
                        // reset then release frees the recorder; the field is not cleared, so a
                        // later Discard with recording false skips it.
                        recorder.reset();
                        recorder.release();
                    }
                    recording = false;

                    DebugLog.log(this, "Voice Recording discarded...");
                    break;
                case Cancel:
                    if (recording)
                    {
                        try
                        {
                            recorder.stop();
                        }
                        catch (RuntimeException exception)
                        {
                            // Nothing was recorded yet, which is what a cancel answers anyway.
                        }
                        recorder.reset();
                        recorder.release();

                        recording = false;
                    }

                    // Cancel answers success even when nothing was recorded, so the web side gets
                    // a reply for each cancelled panel.
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("duration", 0);
                    jsonData.put("data", "");

                    callback.success(jsonData);

                    DebugLog.log(this, "Voice Recording cancelled...");
                    break;

                case Sent:
                    // Sent does not check the recording flag; if the recorder never started or
                    // has no audio yet, stop() throws and the catch reports the failure through
                    // callback.error, after the recorder is released.
                    try
                    {
                        recorder.stop();
                    }
                    finally
                    {
                        recorder.reset();
                        recorder.release();

                        recording = false;
                    }

                    JSONObject jsonDataSend = new JSONObject();
                    // Elapsed whole seconds from the timer, not measured from the file.
                    jsonDataSend.put("duration", (int) elapsedSeconds);
                    jsonDataSend.put("data", readFileAsBase64());

                    callback.success(jsonDataSend);

                    DebugLog.log(this, "Voice Recording sent...");

                    // Deleted only after success is sent, since the Base64 data was already read
                    // into memory.
                    deleteRecordFile();
                    break;
            }
        }
        catch (Exception exception)
        {
            callback.error(exception.getLocalizedMessage());
            DebugLog.log(this, action + " Stop exception " + exception.getLocalizedMessage());
        }
    }

    /**
     * Switches the panel between its recording state (send and discard shown) and its start state
     * (record shown, timer reset to 0:00). Both branches post to the UI thread, so it can be
     * called from any thread.
     */
    private void applyRecordingUi(final Activity activity, boolean showRecording)
    {
        if (showRecording)
        {
            activity.runOnUiThread(() ->
            {
                recordButton.setVisibility(View.GONE);
                discardButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);

                labelText.setText(activity.getResources().getText(R.string.voice_recording_label_recording));
                labelText.setTextColor(Color.BLACK);
            });
        }
        else
        {
            activity.runOnUiThread(() ->
            {
                recordButton.setVisibility(View.VISIBLE);
                discardButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);

                timerText.setTextColor(Color.BLACK);
                timerText.setText("0:00");
                labelText.setText(activity.getResources().getText(R.string.voice_recording_label_start));
                labelText.setTextColor(Color.BLACK);
            });
        }
    }

    private String readFileAsBase64()
    {
        File file = new File(outputPath);

        // Sized from the file length; a missing file gives length 0 and an empty result.
        byte[] content = new byte[(int) file.length()];

        try
        {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            inputStream.read(content, 0, content.length);
            inputStream.close();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }

        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(content, Base64.DEFAULT);
    }

    private void deleteRecordFile()
    {
        File file = new File(outputPath);

        if (file.exists())
        {
            if (file.delete())
            {
                DebugLog.log(this, "Voice Recording deleted...");
            }
            else
            {
                DebugLog.log(this, "Voice Recording is not deleted...");
            }
        }
    }

    /**
     * Must run after panelView is inflated and durationLimit is set, because the lookups and the
     * timer use both.
     */
    private void setupViews(final View webViewLayout, final Activity activity)
    {
        timerText = panelView.findViewById(R.id.tvLimit);
        labelText = panelView.findViewById(R.id.tvLabel);
        recordButton = panelView.findViewById(R.id.ivRecord);
        discardButton = panelView.findViewById(R.id.ivDiscard);
        sendButton = panelView.findViewById(R.id.ivSend);

        // Counts down durationLimit in one-second ticks; a new timer is built each time show runs.
        timer = new CountDownTimer(durationLimit, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // Whole seconds elapsed, for example 75 after a minute and a quarter.
                long seconds = (durationLimit - millisUntilFinished) / 1000;
                // Shows elapsed time and the limit separated by a slash, both formatted by
                // DateTimeUtils.formatDuration from milliseconds.
                activity.runOnUiThread(() -> timerText.setText(DateTimeUtils.formatDuration(durationLimit - millisUntilFinished) + "/" + durationLabel));

                elapsedSeconds = seconds;
            }

            public void onFinish()
            {
                activity.runOnUiThread(() ->
                {
                    timerText.setText(durationLabel + "/" + durationLabel);
                    timerText.setTextColor(activity.getResources().getColor(R.color.voice_send));
                    labelText.setText(activity.getResources().getText(R.string.voice_recording_label_limit));
                    labelText.setTextColor(activity.getResources().getColor(R.color.voice_send));
                });
                // Adds one second at the end, since the last tick reports less than the full
                // limit; a last tick at 59 seconds of a 60-second limit gives 60.
                elapsedSeconds++;
            }
        };

        recordButton.setOnClickListener(v ->
        {
            UIActivity uiActivity = (UIActivity) activity;

            // Recording requires both microphone and storage permission; the VOICE request asks
            // for both.
            if(uiActivity.hasAppPermission(ManifestPermission.VOICE) && uiActivity.hasAppPermission(ManifestPermission.STORAGE))
                performAction(activity, EVoiceRecordAction.Record);
            else
                uiActivity.requestAppPermission(ManifestPermission.VOICE);
        });

        discardButton.setOnClickListener(v -> performAction(activity, EVoiceRecordAction.Discard));
        sendButton.setOnClickListener(v ->
        {
            // Sending stops and reports the clip first; then the web view is resized with height 0
            // before its next draw and the listener gets false.
            performAction(activity, EVoiceRecordAction.Sent);

            runOnPreDraw(webViewLayout, () ->
            {
                layoutHelper.resizeView(webViewLayout, 0, Gravity.TOP);
            });

            listener.onResult(false);
        });
    }

    /**
     * Drives the UI state, the timer and the recorder together for one action; exceptions are only
     * logged here, while callback errors come from finishRecording.
     */
    public void performAction(final Activity activity, final EVoiceRecordAction action)
    {
        try
        {
            switch (action)
            {
                case Record:
                    applyRecordingUi(activity, true);
                    // The timer starts before the recorder; when startRecording fails, the panel
                    // goes back to its start state.
                    timer.start();
                    startRecording();
                    if (!recording)
                        performAction(activity, EVoiceRecordAction.Discard);
                    break;
                case Discard:
                    applyRecordingUi(activity, false);
                    timer.cancel();
                    finishRecording(EVoiceRecordAction.Discard);
                    break;
                case Sent:
                    applyRecordingUi(activity, false);
                    timer.cancel();
                    // Sent and Cancel also hide the panel; Discard leaves it shown for a new
                    // attempt.
                    activity.runOnUiThread(() -> animatePanel(false));
                    finishRecording(EVoiceRecordAction.Sent);
                    break;
                case Cancel:
                    applyRecordingUi(activity, false);
                    timer.cancel();
                    activity.runOnUiThread(() -> animatePanel(false));
                    finishRecording(EVoiceRecordAction.Cancel);
                    break;
            }
        }
        catch (Exception exception)
        {
            DebugLog.log(this, "performAction exception = " + exception.getMessage());
        }
    }

    /**
     * Called from updateLayout while the panel is shown, so the panel height follows the current
     * orientation.
     */
    public void resizePanel(final Activity activity)
    {
        activity.runOnUiThread(() ->
        {
            panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, computePanelHeight(activity), Gravity.BOTTOM | Gravity.CENTER);
            panelView.setLayoutParams(panelParams);
        });
    }

    /*
     * Set record limit duration
     * @note - this method should be called before show
     */
    public void setDuration(final long duration)
    {
        durationLabel = DateTimeUtils.formatDuration(duration);
        durationLimit = duration;
    }

    /*
     * Set up the voice recording panel and resize the web view layout
     */
    public void show(final View webViewLayout, final Context context, final Activity activity, final CallbackContext callback)
    {
        this.callback = callback;

        // The web view's parent must be a FrameLayout; the panel is later added to it at the
        // bottom.
        parentLayout = (FrameLayout)webViewLayout.getParent();
        panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, computePanelHeight(activity), Gravity.BOTTOM | Gravity.CENTER);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panelView = inflater.inflate(R.layout.voice_inchat_layout, null);
        panelView.setLayoutParams(panelParams);

        // Sets sampleRate, encodingBitRate and outputPath before the recorder can start.
        prepareStorage(activity);

        setupViews(webViewLayout, activity);

        // Resizes the web view with the panel height on its next draw.
        runOnPreDraw(webViewLayout, () -> layoutHelper.resizeView(webViewLayout, computePanelHeight(activity), Gravity.TOP));
    }

    public void prepareStorage(final Activity activity)
    {
        sampleRate = activity.getResources().getInteger(R.integer.SAMPLING_RATE);
        encodingBitRate = activity.getResources().getInteger(R.integer.ENCODING_BIT_RATE);
        // For example, rate 44100 and bit rate 96000 give cacheDir/Records/44100_96000.m4a.
        outputPath = activity.getCacheDir().getAbsolutePath() + "/Records/" + sampleRate + "_" + encodingBitRate + ".m4a";

        File recordsDir = new File(activity.getCacheDir().getAbsoluteFile() + "/Records");

        if (!recordsDir.exists())
        {
            // mkdir creates only the last level; getCacheDir has already made the directory above
            // it.
            recordsDir.mkdir();
            DebugLog.log(activity, "Creating directory for the voice records");
        }
    }

    /**
     * panelShown is what isPanelShown, cancelIfShown, discardIfShown and updateLayout rely on, so
     * it changes with every add and remove.
     */
    public void animatePanel(boolean show)
    {
        if (show)
        {
            // Slides in from 300 pixels below over 200 ms; the hide branch slides down and keeps
            // its end position.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 300, 0);
            anim.setDuration(200);
            panelView.startAnimation(anim);

            parentLayout.addView(panelView);
            panelShown = true;
        }
        else
        {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 300);
            anim.setDuration(200);
            anim.setFillAfter(true);
            panelView.startAnimation(anim);

            parentLayout.removeView(panelView);
            panelShown = false;
        }
    }

    /**
     * Resizes the web view first, then cancels, which hides the panel, stops any recording and
     * answers the callback with a zero duration.
     */
    public void cancelIfShown(final Activity activity, final View webView)
    {
        if(isPanelShown())
        {
            layoutHelper.resizeView(webView, 0, Gravity.TOP);
            performAction(activity, EVoiceRecordAction.Cancel);
        }
    }

    /**
     * Panel height is the screen height divided by the orientation's proportion resource, with
     * integer division; 1920 pixels and a proportion of 4 give 480.
     */
    public int computePanelHeight(final Activity activity)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final int screenHeight = displayMetrics.heightPixels;

        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return screenHeight / activity.getResources().getInteger(R.integer.VOICE_UI_HEIGHT_PORT_PROPORTION);
        else
            return screenHeight / activity.getResources().getInteger(R.integer.VOICE_UI_HEIGHT_LAND_PROPORTION);
    }

    public boolean isPanelShown()
    {
        return panelShown;
    }

    /**
     * With the panel shown, the web view is resized with the panel height and the panel gets new
     * params; otherwise the web view is resized with 0.
     */
    public void updateLayout(final Activity activity, final View webViewLayout)
    {
        if(isPanelShown())
        {
            layoutHelper.resizeView(webViewLayout, computePanelHeight(activity), Gravity.TOP);
            this.resizePanel(activity);
        }
        else
        {
            layoutHelper.resizeView(webViewLayout, 0, Gravity.TOP);
        }
    }

    /**
     * Discard runs only with both permissions granted, matching the check the record button makes
     * before recording.
     */
    public void discardIfShown(final Activity activity)
    {
        if(isPanelShown() && ((UIActivity) activity).hasAppPermission(ManifestPermission.VOICE) && ((UIActivity) activity).hasAppPermission(ManifestPermission.STORAGE))
            performAction(activity, EVoiceRecordAction.Discard);
    }

}
