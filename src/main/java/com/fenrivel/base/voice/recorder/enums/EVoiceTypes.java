package com.fenrivel.base.voice.recorder.enums;

/**
 * Which voice panel records: the in-chat panel (type manual) or the in-game panel (type auto).
 */
public enum EVoiceTypes {
    InChat, InGame;
}
