package com.fenrivel.base.voicebridge;

import android.app.Activity;
import android.view.View;

import com.fenrivel.base.ui.voice.VoiceUiController;
import com.fenrivel.base.voice.recorder.enums.EVoiceTypes;

import app.log.DebugLog;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * <P><B>Description:</B></P>
 * This VoiceRecorderActionHandler class handles actions related to voice recording, such as showing and hiding voice recording.
 * It extracts action details from the JSON arguments, determines the type of recording (manual or auto), and executes the corresponding
 * operation on the VoiceUiController.
 *
 */
public class VoiceRecorderActionHandler
{

    private Activity activity;
    private CallbackContext callbackContext;
    private JSONArray args;

    /**
     * Constructor to initialize the handler with the activity, callback context, and arguments.
     *
     * @param activity The activity related to the handler.
     * @param callbackContext The callback context to send results back to the WebView.
     * @param args The JSON array containing parameters for the voice recording action.
     */
    public VoiceRecorderActionHandler(Activity activity, CallbackContext callbackContext, JSONArray args)
    {
        this.activity = activity;
        this.callbackContext = callbackContext;
        this.args = args;
    }

    /**
     * Executes the action related to voice recording based on the received message from the WebView.
     * This method processes actions such as showing or hiding voice recording, and handles different types of recording (manual/auto).
     *
     * @param voiceUiController The controller responsible for managing the voice UI and interactions.
     * @param webViewEngine The web view passed on to the controller.
     */
    public void execute(final VoiceUiController voiceUiController, final View webViewEngine)
    {
        try
        {
            final String action = args.getJSONObject(0).getString("action");

            DebugLog.logMessage(activity, "VoiceRecorderMessage -> " + action, false);

            // Type and duration are optional; without them the type switch leaves voiceType
            // unchanged and the duration stays 0.
            String type = "";
            long durationSeconds = 0;

            if (args.getJSONObject(0).has("type")) type = args.getJSONObject(0).getString("type");
            if (args.getJSONObject(0).has("durationLimitSeconds")) durationSeconds = args.getJSONObject(0).getLong("durationLimitSeconds");

            // Both units are passed on; for example durationLimitSeconds 30 gives durationMilli
            // 30000.
            final long durationMilli = TimeUnit.SECONDS.toMillis(durationSeconds);

            // Type is applied before the action, so the "show" branch sees the voiceType set by
            // this same message.
            switch (type)
            {
                /*
                 * Type: auto
                 */
                case "auto":
                    voiceUiController.voiceType = EVoiceTypes.InGame;
                    break;
                /*
                 * Type: manual
                 */
                case "manual":
                    voiceUiController.voiceType = EVoiceTypes.InChat;
                    break;
                default:
                    break;
            }

            switch (action)
            {
                /*
                 * Action Show voice recording
                 */
                case "show":
                    voiceUiController.beginRecording(durationSeconds, durationMilli, callbackContext, webViewEngine);
                    break;
                /*
                 * Action Hide voice recording
                 */
                case "hide":
                    voiceUiController.stopRecording(callbackContext, webViewEngine);
                    break;
                // Unknown actions are ignored and send no callback to the WebView.
                default:
                    break;
            }

        }
        catch (Exception exception)
        {
            // JSON errors and exceptions thrown by the controller both end up in one error
            // callback.
            callbackContext.error(exception.getLocalizedMessage());
        }
    }

}
