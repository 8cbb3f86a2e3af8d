/*
 * Connects the app's support screens to the Helpshift support library and relays its events to a
 * SupportListener. The constructor hands the instance to j.j, and the overridden callbacks a, b
 * and c forward show, hide and unread-count events to the listener. showFAQs and showConversation
 * each build a fresh config from the current user through buildUserConfig and buildUserMetadata,
 * then pass it to j.l or j.n. updateUserIdentity pushes the current user's id, name and language
 * into the f.d classes.
 */
package com.fenrivel.base.support;

import android.app.Activity;
import android.net.Uri;

import com.helpshift.conversation.activeconversation.model.ActionType;
import com.helpshift.delegate.AuthenticationFailureReason;
import com.helpshift.support.h_2;
import com.helpshift.support.j;
import com.helpshift.support.m;

import app.log.DebugLog;
import app.util.SentryEventStore;
import com.fenrivel.base.user.CurrentUserData;
import com.fenrivel.base.user.UserManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HelpshiftDelegate implements j.e_2 {
    private SupportListener listener;

    public HelpshiftDelegate(SupportListener listener){

        j.j(this);
        this.listener = listener;

    }

    /**
     * Each entry maps a key to a two-element array holding a type tag first and the value second.
     * There is no try here, unlike buildUserConfig, so an exception from the user data propagates
     * to showFAQs or showConversation.
     */
    private Map<String, String[]> buildUserMetadata(){
        Map<String, String[]> userDefinedData = new HashMap<>();

        CurrentUserData data = UserManager.INSTANCE.getCurrentUserData();

        userDefinedData.put("user_profile_id", new String[] { "sl", data.getUserProfile().getId() });
        userDefinedData.put("current_user_level", new String[] { "n", String.valueOf(data.getUserProfile().getLevel()) });
        userDefinedData.put("user_profile_username", new String[] { "sl", data.getUserProfile().getUsername().getCurrentUsername() });
        userDefinedData.put("current_purchase_count", new String[] { "n", String.valueOf(SentryEventStore.INSTANCE.getTransactionIds().size()) });

        // The transaction ids go in as the single string from the collection's toString, next to
        // their size above.
        userDefinedData.put("transactions_purchased", new String[] { "ml", SentryEventStore.INSTANCE.getTransactionIds().toString() });

        return userDefinedData;
    }

    private h_2 buildUserConfig(Activity parentActivity){
        HashMap<String, Object> config = new HashMap<>();

        CurrentUserData data = UserManager.INSTANCE.getCurrentUserData();

        // Keys added before a failing getter stay in the map, because the catch only logs and the
        // partial config is still returned.
        try{
            config.put("device_applicationVersion", SentryEventStore.INSTANCE.getAppVersion());
            config.put("device_firebase_pushToken", SentryEventStore.INSTANCE.getFirebaseToken());

            config.put("user_profile_id", data.getUserProfile().getId());
            config.put("user_profile_username", data.getUserProfile().getUsername().getCurrentUsername());
            config.put("user_profile_isVip", data.getUserProfile().isVip());
            config.put("user_profile_level", data.getUserProfile().getLevel());
            config.put("user_verified", data.getVerified());
            config.put("user_affiliateId", data.getAffiliateId());

            config.put("user_analytics_userId", data.getAnalytics().getUserId());
            config.put("user_analytics_sessionId", data.getAnalytics().getSessionId());

            config.put("user_settings_lang", data.getSettings().getLang());

            // Unlike the metadata, the config keeps the transaction collection as an object rather
            // than in string form.
            config.put("transactions_purchased", SentryEventStore.INSTANCE.getTransactionIds());
            config.put("transactions_purchased_count", SentryEventStore.INSTANCE.getTransactionIds().size());

        } catch (Exception e){
            DebugLog.logException(parentActivity, e, false);
        }

        return new h_2(config, null);
    }

    @Override
    public void a() {
        listener.onShown();
    }

    @Override
    public void b() {
        listener.onHidden();
    }

    @Override
    public void c(int count) {
        listener.onUnreadCountChanged(count);
    }

    @Override
    public void d(String s) {

    }

    @Override
    public void e(Uri uri) {

    }

    @Override
    public void f(ActionType actionType, String s) {

    }

    @Override
    public void g(int i, String s) {

    }

    @Override
    public void h(f.d.d_2 d, AuthenticationFailureReason authenticationFailureReason) {

    }

    @Override
    public void i(File file) {

    }

    @Override
    public void j(String s) {

    }

    @Override
    public void k() {

    }

    public void reportUnreadCount(){
        // Reads the unread count from j and passes it to the listener.
        int unreadCount = j.i();

        listener.onUnreadCountChanged(unreadCount);
    }

    public void updateUserIdentity(){

        // Assumes current user data is present. Every value is reread from UserManager rather than
        // cached.
        String currentName = UserManager.INSTANCE.getCurrentUserData().getUserProfile().getUsername().getCurrentUsername();

        f.d.d_2.b userData = new f.d.d_2.b(UserManager.INSTANCE.getCurrentUserData().getUserProfile().getId(), null);
        userData.g(currentName);

        f.d.a.e(userData.e());

        //Set language also
        f.d.a.h(UserManager.INSTANCE.getCurrentUserData().getSettings().getLang());
    }

    public void clearSession(){
        f.d.a.f();
    }

    public void showFAQs(Activity parentActivity){

        // A new builder is made on each call, so each opening reflects the user data at that
        // moment.
        com.helpshift.support.b.a configBuilder = new com.helpshift.support.b.a();
        configBuilder.c(buildUserConfig(parentActivity));
        configBuilder.b(buildUserMetadata());

        j.l(parentActivity, configBuilder.a());

    }

    /**
     * Uses the same user config and metadata as showFAQs, adding the mute setting only when it
     * applies, before handing the config to j.n.
     */
    public void showConversation(Activity parentActivity){

        com.helpshift.support.b.a configBuilder = new com.helpshift.support.b.a();
        configBuilder.c(buildUserConfig(parentActivity));
        configBuilder.b(buildUserMetadata());

        // The stored value is an epoch time in milliseconds, and configBuilder.d runs only when
        // that time lies in the future. A stored 0 is the 1970 epoch and never triggers it.
        long muteTimestamp = SentryEventStore.INSTANCE.getHelpshiftConversationsDate();

        Date muteUntilDate = new Date(muteTimestamp);
        Date now = new Date(System.currentTimeMillis());

        if(muteUntilDate.after(now)){
            //Muted
            configBuilder.d(m.b.b);
        }

        j.n(parentActivity, configBuilder.a());
    }
}
