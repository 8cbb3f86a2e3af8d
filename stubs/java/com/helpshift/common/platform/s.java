// Stand-in for the Helpshift SDK internal platform (com.helpshift.common.platform.s): its network to the
// support server is replaced by the conversations this holds, keyed by route and server id
// ("<route>/<server id>"), filled by whoever runs it.
package com.helpshift.common.platform;

import com.helpshift.conversation.activeconversation.model.c;

import java.util.HashMap;
import java.util.Map;

public class s {

    public final Map<String, c> conversations = new HashMap<>();

    // The server's answer for one conversation at a route, or null when it holds none there.
    public c a(String route, String serverId) {
        return conversations.get(route + "/" + serverId);
    }
}
