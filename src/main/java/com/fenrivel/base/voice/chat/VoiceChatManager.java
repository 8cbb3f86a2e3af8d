package com.fenrivel.base.voice.chat;

import android.app.Activity;
import android.content.Context;

import com.fenrivel.base.bridge.WindowEvent;
import com.fenrivel.base.bridge.WindowEventBridge;
import com.fenrivel.base.requests.api.RetrofitClient;
import com.fenrivel.base.user.UserManager;

import app.log.DebugLog;
import app.util.AppConfig;

import java.io.IOException;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.vivox.VoiceService;

/**
 * Voice chat for the page through the Vivox voice service at the api, domain and issuer AppConfig
 * holds. Join, mute and kick are each authorized by an access token the game's server issues for
 * the signed-in user (generateVivoxToken with the user's token); what happens in the channel is
 * fired into the page as vivox* document events, and any failure as vivoxError.
 */
public class VoiceChatManager implements VoiceService.Listener {

    /**
     * Lets the token steps throw; anything they throw ends in onFailure and a vivoxError event.
     */
    private interface TokenAction {
        void run(String token) throws Exception;
    }

    private final Context context;
    private final CordovaWebView webView;
    private final VoiceService.Client client;

    // The channel joined, null when none.
    private String channel;

    public VoiceChatManager(Activity activity, Context context, CordovaWebView webView) {
        this.context = context;
        this.webView = webView;
        AppConfig config = AppConfig.getInstance();
        // Registering this as the listener turns every participant callback below into a vivox*
        // event.
        client = VoiceService.at(config.getVivoxApi(), config.getVivoxDomain(), config.getVivoxIssuer()).connect(this);
    }

    /**
     * Joins the channel named by args as the signed-in user, leaving the channel joined before.
     */
    public void join(String args) {
        // The user id is read when join is called, before any token is asked for.
        String user = UserManager.INSTANCE.getCurrentUserData().getUserProfile().getId();
        authorize("join", args, user, token -> {
            // The old channel is left only once a token arrives, so a refused token keeps the
            // current channel.
            leave();
            VoiceService.Participant self = client.join(args, user, token);
            // Set only after client.join returns. If it throws, the old channel is already left,
            // channel stays null and vivoxError fires.
            channel = args;
            fire(WindowEvent.vivoxParticipantJoined, args, self);
        });
    }

    public void leave() {
        if (channel != null) {
            // Fires the left event with the participant client.leave returns, then clears channel.
            // With no channel joined nothing happens and no event fires.
            fire(WindowEvent.vivoxParticipantLeft, channel, client.leave(channel));
            channel = null;
        }
    }

    /**
     * Mutes or unmutes, for everyone in the channel, the participant whose user id is args.
     */
    public void mute(String args) {
        // Needs a joined channel; channel is read when the token is asked for and read again when
        // it arrives.
        authorize("mute", channel, args, token -> client.mute(channel, args, token));
    }

    /**
     * Removes the participant whose user id is args from the channel.
     */
    public void kick(String args) {
        authorize("kick", channel, args, token -> client.kick(channel, args, token));
    }

    /**
     * Switches the local microphone on ("true") or off.
     */
    public void toggleMic(String args) {
        // Only "true", in any letter case, switches on; null or any other text switches off.
        client.micEnabled = Boolean.parseBoolean(args);
        // The event carries the value actually set, not the text received.
        fireLocal(WindowEvent.vivoxLocalMicToggled, client.micEnabled);
    }

    /**
     * Switches the local sound on ("true") or off.
     */
    public void toggleSound(String args) {
        client.soundEnabled = Boolean.parseBoolean(args);
        fireLocal(WindowEvent.vivoxLocalSoundToggled, client.soundEnabled);
    }

    /**
     * The activity went to the background, where a join is refused: leaves the channel.
     */
    public void handlePause() {
        // Leaving fires vivoxParticipantLeft to the page, as any leave does.
        leave();
    }

    private void authorize(String action, String channel, String target, TokenAction then) {
        // The user's session token authorizes the request, and action, channel and target say what
        // the voice token is for.
        RetrofitClient.INSTANCE.getApiInterface().generateVivoxToken(UserManager.INSTANCE.getToken(), action, channel, target)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        try {
                            // A non-2xx answer becomes an IOException with its status code and
                            // takes the same failure path.
                            if (!response.isSuccessful())
                                throw new IOException("Voice token refused: " + response.code());
                            // A body that is not a map, or a token that is not a string, throws
                            // here and also ends in onFailure.
                            then.run((String) ((Map<?, ?>) response.body()).get("token"));
                        } catch (Exception e) {
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        DebugLog.log(context, "Vivox " + action + " failed: " + t.getMessage());
                        try {
                            // getMessage may be null, and put then drops the "message" key, so the
                            // event carries only "action".
                            WindowEventBridge.fire(webView, WindowEvent.vivoxError, new JSONObject().put("action", action).put("message", t.getMessage()));
                        } catch (JSONException e) {
                            DebugLog.reportException(context, e);
                        }
                    }
                });
    }

    private void fire(WindowEvent event, String channel, VoiceService.Participant participant) {
        try {
            WindowEventBridge.fire(webView, event, new JSONObject().put("channel", channel).put("userId", participant.user)
                    .put("muted", participant.muted).put("speaking", participant.speaking));
        } catch (JSONException e) {
            DebugLog.reportException(context, e);
        }
    }

    private void fireLocal(WindowEvent event, boolean enabled) {
        try {
            WindowEventBridge.fire(webView, event, new JSONObject().put("enabled", enabled));
        } catch (JSONException e) {
            DebugLog.reportException(context, e);
        }
    }

    /**
     * The listener callbacks map one to one onto page events, each carrying channel, userId, muted
     * and speaking.
     */
    @Override
    public void onParticipantAdded(String channel, VoiceService.Participant participant) {
        fire(WindowEvent.vivoxParticipantAdded, channel, participant);
    }

    @Override
    public void onParticipantRemoved(String channel, VoiceService.Participant participant) {
        fire(WindowEvent.vivoxParticipantRemoved, channel, participant);
    }

    @Override
    public void onParticipantMuted(String channel, VoiceService.Participant participant) {
        fire(WindowEvent.vivoxParticipantMuted, channel, participant);
    }

    @Override
    public void onParticipantSpeaking(String channel, VoiceService.Participant participant) {
        fire(WindowEvent.vivoxParticipantSpeaking, channel, participant);
    }
}
