// Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager): logins and dialogs
// registered on it are answered through onActivityResult.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
