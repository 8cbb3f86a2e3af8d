// Stand-in for the Helpshift SDK's core (f.d.a): keeps the logged-in user and the language until
// logout, and takes in the support desk's pushes, each a new unread message told to the delegate.
package f.d;

import android.content.Context;
import android.content.Intent;

import com.helpshift.support.j;

public class a {

    public static d_2 user;
    public static String language;

    // Login.
    public static void e(d_2 user) {
        a.user = user;
    }

    public static void h(String language) {
        a.language = language;
    }

    // Logout: the user, the language and the user's unread messages are dropped.
    public static void f() {
        user = null;
        language = null;
        j.unreadCount = 0;
    }

    public static void a(Context context, Intent intent) {
        j.unreadCount++;
        if (j.delegate != null) j.delegate.c(j.unreadCount);
    }
}
