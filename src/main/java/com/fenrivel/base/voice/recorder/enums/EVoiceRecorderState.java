package com.fenrivel.base.voice.recorder.enums;

/**
 * The state a voice recorder reports to its listener.
 */
public enum EVoiceRecorderState {
    IDLE, RECORDING, FINISHED;
}
