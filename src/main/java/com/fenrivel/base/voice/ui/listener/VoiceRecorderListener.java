/*
 * Callbacks through which a VoiceRecorder reports state changes, per-second progress and reaching
 * its duration limit.
 */
package com.fenrivel.base.voice.ui.listener;

import com.fenrivel.base.voice.recorder.enums.EVoiceRecorderState;

public interface VoiceRecorderListener {
    void onStateChanged(EVoiceRecorderState state);
    void onProgress(long currentDuration, long maxDuration);
    void onLimitReached(long maxDuration);
}
