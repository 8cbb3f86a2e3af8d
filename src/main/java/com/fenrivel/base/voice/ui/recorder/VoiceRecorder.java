/*
 * Records audio into one fixed m4a file under the app cache's Records directory and counts elapsed
 * seconds with a countdown timer that feeds the listener. Discard and send each stop the recorder,
 * report IDLE, cancel the timer and pass the Cordova callback a JSON object with duration and data
 * fields. Send fills data with the file encoded as base64 and deletes the file afterwards; discard
 * returns zero and an empty string.
 */
package com.fenrivel.base.voice.ui.recorder;

import android.content.Context;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.voice.ui.listener.VoiceRecorderListener;
import com.fenrivel.base.voice.recorder.enums.EVoiceRecorderState;

import app.audio.AudioRecorder;
import app.files.FileManager;
import app.log.DebugLog;
import app.util.SecondsCountDownTimer;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class VoiceRecorder {



    private AudioRecorder audioRecorder;
    private FileManager audioFiles;

    private VoiceRecorderListener listener;

    // The max record duration
    private long maxDuration = 0;

    /**
     * Updated on each tick and once more on finish; send reports it as the duration.
     */
    private int elapsedSeconds = 0;

    private String outputPath;

    private SecondsCountDownTimer countdownTimer;

    public VoiceRecorder(Context context, VoiceRecorderListener listener, long maxDuration) {
        this.listener = listener;
        this.audioFiles = new FileManager(context);
        this.maxDuration = maxDuration;

        int samplingRate = context.getResources().getInteger(R.integer.SAMPLING_RATE);
        int encodingRate = context.getResources().getInteger(R.integer.ENCODING_BIT_RATE);

        // The file name comes from both rates; for example, 44100 and 128000 give
        // Records/44100_128000.m4a under the cache directory.
        this.outputPath = context.getCacheDir().getAbsolutePath() + "/Records/" + samplingRate + "_" + encodingRate + ".m4a";

        // The directory must exist before AudioRecorder writes to outputPath.
        createRecordsDirectory(context);

        // maxDuration is narrowed from long to int for AudioRecorder.
        audioRecorder = new AudioRecorder(outputPath, samplingRate, encodingRate, (int)maxDuration);
    }

    /**
     * Reports zero duration and empty data, and leaves the recorded file on disk.
     */
    public void discard(CallbackContext callback) {
        audioRecorder.stop();
        listener.onStateChanged(EVoiceRecorderState.IDLE);

        if(countdownTimer != null) countdownTimer.cancel();

        // If building or delivering the JSON throws, the error goes to the same callback and is
        // logged.
        try {
            JSONObject json = new JSONObject();
            json.put("duration", 0);
            json.put("data", "");
            callback.success(json);
        } catch (Exception e) {
            callback.error(e.getLocalizedMessage());
            DebugLog.log(this, " Stop exception " + e.getLocalizedMessage());
        }
    }

    public void detachListener() {
        this.listener = null;
    }

    public void send(CallbackContext callback) {
        audioRecorder.stop();
        listener.onStateChanged(EVoiceRecorderState.IDLE);

        if(countdownTimer != null) countdownTimer.cancel();

        try {
            JSONObject json = new JSONObject();
            json.put("duration", elapsedSeconds);
            // Reads the whole file and embeds it as one base64 string.
            json.put("data", audioFiles.encodeFileToBase64(outputPath));
            callback.success(json);
            // The file is deleted only after success; if encoding throws, the file stays.
            audioFiles.deleteVoiceRecording(outputPath);
        } catch (Exception e) {
            callback.error(e.getLocalizedMessage());
            DebugLog.log(this, " Stop exception " + e.getLocalizedMessage());
        }
    }

    public void createRecordsDirectory(Context context) {
        // Create a new directory for the records in the cache folder of the app
        File directory = new File(context.getCacheDir().getAbsoluteFile() + "/Records");
        if(!directory.exists()) {
            // mkdir creates only the last path part, which is enough since the cache directory
            // already exists.
            directory.mkdir();
            DebugLog.log(context, "Creating directory for the voice records");
        }
    }

    /**
     * Starts recording and the countdown
     */
    public void startRecording() {
        // A recorder that failed to start leaves the panel idle, with no timer.
        if (!audioRecorder.start()) return;
        // Runs only after the audio recorder has started.
        listener.onStateChanged(EVoiceRecorderState.RECORDING);

        // Cancels any earlier timer so that two timers never feed the listener at once.
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        countdownTimer = new SecondsCountDownTimer(maxDuration) {
            @Override
            public void onSecondTick(int passedSeconds) {
                // Seconds are converted to milliseconds for the listener; for example, 3 passed
                // seconds become 3000.
                listener.onProgress(passedSeconds * 1000, maxDuration);
                elapsedSeconds = passedSeconds;
            }

            @Override
            public void onFinish() {
                listener.onLimitReached(maxDuration);
                // Adds one to the last tick's count, so a last tick of 29 is reported by send as
                // 30.
                elapsedSeconds++;
            }
        };

        countdownTimer.start();
    }


}
