package com.fenrivel.base.voice.recorder.enums;

/**
 * What the in-chat voice panel does with a recording.
 */
public enum EVoiceRecordAction {
    Record, Discard, Sent, Cancel;
}
