package com.fenrivel.base.voicebridge;

import android.app.Activity;

import com.fenrivel.base.activities.UIActivity;
import com.fenrivel.base.voice.chat.VoiceChatManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * <P><B>Description:</B></P>
 * This VoiceChatActionHandler class processes voice chat actions received by the WebView, where each action
 * corresponds to an operation such as toggling microphone, sound, joining, leaving, muting, or kicking participants.
 * The class extracts action details from JSON arguments and executes
 * the corresponding behavior on the VoiceChatManager instance if applicable at the call.
 *
 */
public class VoiceChatActionHandler
{

    private Activity activity;
    private CallbackContext callbackContext;
    private JSONArray args;

    /**
     * Constructor.
     *
     * @param activity The activity associated with the handler.
     * @param callbackContext The callback context to send responses back to the WebView.
     * @param args The JSON array containing parameters for the action.
     */
    public VoiceChatActionHandler(Activity activity, CallbackContext callbackContext, JSONArray args)
    {
        this.activity = activity;
        this.callbackContext = callbackContext;
        this.args = args;
    }

    /**
     * Execute action related to voice chat based on the received message from the WebView.
     * This method processes various actions such as joining a voice chat, leaving, muting, kicking, toggling mic, and toggling sound.
     *
     * @param manager The instance of the VoiceChatManager to manage the voice chat session.
     */
    public void execute(VoiceChatManager manager)
    {
        try
        {
            // Only the first element of args is read; an empty array, a missing "action" key or a
            // non-object entry throws and is reported through callbackContext.error.
            final String action = args.getJSONObject(0).getString("action");

            switch (action)
            {
                /*
                 * ACTION: join
                 */
                case "join":
                    // Joining is skipped silently while the UI activity is not in the foreground,
                    // so a join sent from the background has no effect and sends no callback.
                    if(args.getJSONObject(0).has("args") && UIActivity.inForeground)
                        manager.join(args.getJSONObject(0).getString("args"));
                    break;
                /*
                 * ACTION: leave
                 */
                case "leave":
                    manager.leave();
                    break;
                /*
                 * ACTION: mute
                 */
                case "mute":
                    // Each action that needs an argument checks for "args" first; when it is
                    // absent the action is a silent no-op and no error is reported.
                    if(args.getJSONObject(0).has("args"))
                        manager.mute(args.getJSONObject(0).getString("args"));
                    break;
                /*
                 * ACTION: kick
                 */
                case "kick":
                    if(args.getJSONObject(0).has("args"))
                        manager.kick(args.getJSONObject(0).getString("args"));
                    break;
                /*
                 * ACTION: toggleMic
                 */
                case "toggleMic":
                    if(args.getJSONObject(0).has("args"))
                        manager.toggleMic(args.getJSONObject(0).getString("args"));
                    break;
                /*
                 * ACTION: toggleSound
                 */
                case "toggleSound":
                    if(args.getJSONObject(0).has("args"))
                        manager.toggleSound(args.getJSONObject(0).getString("args"));
                    break;
                // Unknown actions are ignored and send no callback, so the WebView gets neither
                // success nor error.
                default:
                    break;
            }
        }
        catch (Exception exception)
        {
            // Every failure, including JSON parsing errors and exceptions from the manager, ends
            // up here as a single error callback with the exception message.
            callbackContext.error(exception.getLocalizedMessage());
        }
    }

}
