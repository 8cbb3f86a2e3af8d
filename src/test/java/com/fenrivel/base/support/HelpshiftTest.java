package com.fenrivel.base.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.util.SentryEventStore;
import com.fenrivel.base.user.UserManager;
import com.fenrivel.base.voicebridge.HelpshiftAction;
import com.helpshift.support.SupportActivity;
import com.helpshift.support.m;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner provides a real Activity whose started intents can be read back without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpshiftTest {

    /**
     * Listener callbacks are appended in arrival order, so the final assertion checks both which
     * events fired and their sequence.
     */
    private final List<String> heard = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HelpshiftDelegate delegate = new HelpshiftDelegate(new SupportListener() {
        @Override public void onShown() { heard.add("shown"); }
        @Override public void onHidden() { heard.add("hidden"); }
        @Override public void onUnreadCountChanged(int count) { heard.add("unread " + count); }
    });

    private static JSONArray args(String action) throws Exception {
        return new JSONArray().put(new JSONObject().put("action", action));
    }

    @Before
    public void logIn() throws Exception {
        // Every test starts signed in, and the identity and language assertions read these values
        // back: id '7', username 'ann', language 'de'.
        UserManager.INSTANCE.updateUserData(new JSONObject(
                "{profile:{id:'7',username:{currentUsername:'ann'}},settings:{lang:'de'}}"));
    }

    private Intent ask(String action) throws Exception {
        new HelpshiftAction(activity, null, args(action)).handle(delegate);
        // This is null when the action started no activity, and the unread count check relies on
        // that.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bridgeMapsEachActionAndLeavesOthersNull() throws Exception {
        assertEquals(HelpshiftBridgeAction.ShowFAQs, new HelpshiftBridge(args("showFAQs")).action.action);
        assertEquals(HelpshiftBridgeAction.ShowConversation, new HelpshiftBridge(args("showConversation")).action.action);
        assertEquals(HelpshiftBridgeAction.GetUnreadMessagesCount,
                new HelpshiftBridge(args("getUnreadMessagesCount")).action.action);
        // An unknown action and an empty argument array both leave the action null instead of
        // throwing.
        assertNull(new HelpshiftBridge(args("rate")).action.action);
        assertNull(new HelpshiftBridge(new JSONArray()).action.action);
    }

    @Test
    public void delegatePassesSessionAndUnreadCount() throws Exception {
        delegate.updateUserIdentity();
        // The identifier and the name are joined: "7" + "ann" gives "7ann".
        assertEquals("7ann", f.d.a.user.identifier + f.d.a.user.name);
        assertEquals("de", f.d.a.language);
        delegate.clearSession();
        Intent faqs = ask("showFAQs");
        assertFalse(faqs.getBooleanExtra("conversation", true));
        // Creating and then destroying the support screen adds "shown" and then "hidden" to the
        // heard list.
        Robolectric.buildActivity(SupportActivity.class, faqs).setup().destroy();
        f.d.a.a(activity, new Intent().putExtra("origin", "helpshift"));
        // The count query starts no activity. Together with the push above, it accounts for the
        // two "unread 1" entries asserted next.
        assertNull(ask("getUnreadMessagesCount"));
        assertEquals(Arrays.asList("shown", "hidden", "unread 1", "unread 1"), heard);
    }

    @Test
    public void showConversationIsMutedOnlyBeforeTheResetTime() throws Exception {
        // With the reset time one minute (60000 ms) ahead, the contact-us extra is set. Once that
        // time has passed by 1 ms, the extra is absent.
        SentryEventStore.INSTANCE.setHelpshiftConversationsDate(System.currentTimeMillis() + 60000);
        assertEquals(m.b.b, ask("showConversation").getSerializableExtra("enableContactUs"));
        SentryEventStore.INSTANCE.setHelpshiftConversationsDate(System.currentTimeMillis() - 1);
        assertNull(ask("showConversation").getSerializableExtra("enableContactUs"));
    }
}
