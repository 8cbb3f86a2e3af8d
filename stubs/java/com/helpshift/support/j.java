// Stand-in for the Helpshift SDK's support entry point (com.helpshift.support.j): opens the FAQs or
// the conversation on a plain support screen (SupportActivity), holds the delegate (j.e_2) told of
// the session and of unread messages, and the unread count (messages taken in by f.d.a.a, read when
// the conversation opens).
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.helpshift.conversation.activeconversation.model.ActionType;
import com.helpshift.delegate.AuthenticationFailureReason;

import java.io.File;

public class j {

    public static e_2 delegate;
    public static int unreadCount;

    public interface e_2 {
        // The support session began.
        void a();

        // The support session ended.
        void b();

        // The count of unread messages changed.
        void c(int count);

        void d(String s);

        void e(Uri uri);

        void f(ActionType actionType, String s);

        void g(int i, String s);

        void h(f.d.d_2 d, AuthenticationFailureReason authenticationFailureReason);

        void i(File file);

        void j(String s);

        void k();
    }

    public static void j(e_2 delegate) {
        j.delegate = delegate;
    }

    public static int i() {
        return unreadCount;
    }

    // Shows the FAQs.
    public static void l(Activity activity, b config) {
        open(activity, config, false);
    }

    // Shows the conversation, where its messages are read.
    public static void n(Activity activity, b config) {
        unreadCount = 0;
        open(activity, config, true);
    }

    private static void open(Activity activity, b config, boolean conversation) {
        activity.startActivity(new Intent(activity, SupportActivity.class)
                .putExtra(SupportActivity.CONVERSATION, conversation)
                .putExtra(SupportActivity.ENABLE_CONTACT_US, config.enableContactUs));
    }
}
