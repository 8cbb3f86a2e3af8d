// Stand-in for the Facebook SDK's callback manager implementation (com.facebook.internal.CallbackManagerImpl):
// holds one callback per request code and hands the user's answer to a login or dialog back as an
// activity result on the main thread. The local user accepts; a test cancels the next one with
// cancelNext.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN = 64206;
    public static final int GAME_REQUEST = 64213;
    /** Set by a test: the user cancels the next login or dialog. */
    public static boolean cancelNext;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** The user's answer to the login or dialog started under requestCode. */
    public void answer(int requestCode, Intent data) {
        int resultCode = cancelNext ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        cancelNext = false;
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
