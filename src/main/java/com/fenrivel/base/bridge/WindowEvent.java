/*
 * Names the document events that the native side fires into the web view.
 */
package com.fenrivel.base.bridge;

public enum WindowEvent {
    HelpshiftSupportSessionHasBegun("helpshiftSupportSessionHasBegun"),
    HelpshiftSupportUnreadMessages("helpshiftSupportUnreadMessages"),
    BackButtonPressed("backButtonPressed"),
    vivoxParticipantJoined("vivoxParticipantJoined"),
    vivoxParticipantLeft("vivoxParticipantLeft"),
    vivoxParticipantAdded("vivoxParticipantAdded"),
    vivoxParticipantRemoved("vivoxParticipantRemoved"),
    vivoxParticipantSpeaking("vivoxParticipantSpeaking"),
    vivoxParticipantMuted("vivoxParticipantMuted"),
    vivoxError("vivoxError"),
    vivoxLocalMicToggled("vivoxLocalMicToggled"),
    vivoxLocalSoundToggled("vivoxLocalSoundToggled");

    /**
     * The JavaScript event name, which differs from the enum's name(): BackButtonPressed.name is
     * "backButtonPressed", while name() returns "BackButtonPressed".
     */
    public final String name;

    WindowEvent(String name) {
        this.name = name;
    }
}
