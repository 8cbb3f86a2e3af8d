// Stand-in for the Facebook SDK's app request dialog (com.facebook.share.widget.GameRequestDialog): the
// local user sends the request to the recipients the content names; the result (a new request id
// and those recipients) comes back through the registered callback manager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {
    private CallbackManagerImpl callbackManager;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.GAME_REQUEST, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) callback.onCancel();
            else callback.onSuccess(new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
        });
    }

    /** Shows the dialog for content. */
    public void i(GameRequestContent content) {
        // Without a registered callback nothing is shown here; the SDK shows the dialog
        // regardless.
        if (callbackManager == null) return;
        ArrayList<String> recipients = new ArrayList<>();
        if (content.getRecipients() != null) recipients.addAll(content.getRecipients());
        callbackManager.answer(CallbackManagerImpl.GAME_REQUEST, new Intent()
                .putExtra("request", UUID.randomUUID().toString()).putStringArrayListExtra("to", recipients));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        /** The request id. */
        public String a() {
            return requestId;
        }

        /** The recipients. */
        public List<String> b() {
            return recipients;
        }
    }
}
