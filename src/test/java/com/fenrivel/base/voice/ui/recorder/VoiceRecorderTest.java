package com.fenrivel.base.voice.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenrivel.base.voice.recorder.enums.EVoiceRecorderState;
import com.fenrivel.base.voice.ui.listener.VoiceRecorderListener;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();

    /**
     * Every answer's message is captured, so the test sees exactly what the recorder replied, and
     * how often.
     */
    private final CallbackContext callback = new CallbackContext("voice", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            answers.add(result.getMessage());
        }
    };

    private final VoiceRecorderListener listener = new VoiceRecorderListener() {
        public void onStateChanged(EVoiceRecorderState state) {
            heard.add(state.name());
        }

        public void onProgress(long currentDuration, long maxDuration) {
            heard.add(currentDuration + "/" + maxDuration);
        }

        public void onLimitReached(long maxDuration) {
            heard.add("limit " + maxDuration);
        }
    };

    /**
     * Advancing the main looper's clock runs the recorder's once-per-second progress and limit
     * callbacks.
     */
    private void record(VoiceRecorder recorder, int seconds) {
        recorder.startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sendAnswersTheSecondsCountedUpToTheLimitAndTheFileThenDeletesIt() throws Exception {
        // With a 2000 ms limit, recording for 5 s gives one progress of 1000/2000 and then the
        // limit at 2000. The answered duration is therefore 2, not 5.
        VoiceRecorder recorder = new VoiceRecorder(context, listener, 2000);
        record(recorder, 5);
        File file = new File(context.getCacheDir(), "Records/44100_96000.m4a");
        // Robolectric's MediaRecorder writes nothing, so the expected file is filled here before
        // sending.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        recorder.send(callback);
        assertEquals(Arrays.asList("RECORDING", "1000/2000", "limit 2000", "IDLE"), heard);
        // The bytes 1, 2, 3 in Base64 are "AQID", followed by a trailing newline.
        assertEquals(Arrays.asList("{\"duration\":2,\"data\":\"AQID\\n\"}"), answers);
        assertFalse(file.exists());
    }

    @Test
    public void discardAnswersDurationZeroAndStopsTheCount() {
        VoiceRecorder recorder = new VoiceRecorder(context, listener, 5000);
        record(recorder, 1);
        recorder.discard(callback);
        // Idling 5 s more after discard adds no progress entries, which shows the count stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("RECORDING", "1000/5000", "IDLE"), heard);
        assertEquals(Arrays.asList("{\"duration\":0,\"data\":\"\"}"), answers);
    }
}
