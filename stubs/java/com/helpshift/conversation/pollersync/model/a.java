// Stand-in for the Helpshift SDK poller sync response (com.helpshift.conversation.pollersync.model.a):
// the conversations sent (a), the ones fetched (c) and the message updates per fetched conversation (d).
package com.helpshift.conversation.pollersync.model;

import com.helpshift.conversation.activeconversation.model.c;

import java.util.List;
import java.util.Map;

public class a {

    public final List<c> a;
    public final List<c> c;
    public final Map<c, b> d;

    public a(List<c> a, List<c> c, Map<c, b> d) {
        this.a = a;
        this.c = c;
        this.d = d;
    }
}
