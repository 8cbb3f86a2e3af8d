package com.fenrivel.base.voicebridge;

import android.app.Activity;

import com.fenrivel.base.social.FacebookConnect;
import com.fenrivel.base.social.SocialHub;
import com.fenrivel.base.social.SocialLogin;
import com.fenrivel.base.support.HelpshiftDelegate;
import com.fenrivel.utils.notifications.NotificationHelper;

import org.apache.cordova.CallbackContext;

public class FacebookLoginAction {

    private Activity activity;

    public FacebookLoginAction(Activity activity, CallbackContext callbackContext) {
        this.activity = activity;
    }

    /**
     * Signs the user out of every service: social hub, social login,
     * Facebook and the Helpshift session. It also cancels notification ID 100.
     */
    public void logout(HelpshiftDelegate helpshiftDelegate, FacebookConnect facebookConnect) {
        SocialHub.instance.logout();
        SocialLogin.Companion.logout();
        NotificationHelper notificationHelper = new NotificationHelper(activity);
        notificationHelper.cancelNotification(100);
        facebookConnect.logout();
        helpshiftDelegate.clearSession();
    }
}
