// Stand-in for the Helpshift SDK's ConversationsLookup: finds the local conversation a fetched one matches,
// by server id.
package com.helpshift.conversation.pollersync.model;

import com.helpshift.common.f_2;
import com.helpshift.conversation.activeconversation.model.c;
import com.helpshift.util.d0;

import java.util.List;

public class ConversationsLookup {

    private final List<c> conversations;

    public ConversationsLookup(List<c> conversations, com.helpshift.common.domain.l.c domainConfig) {
        this.conversations = conversations;
    }

    // The index and the local conversation, or null when none matches.
    public d0<Integer, c> a(c fetched) {
        for (int i = 0; i < conversations.size(); i++) {
            c local = conversations.get(i);
            if (!f_2.b(fetched.c) && fetched.c.equals(local.c)) {
                return new d0<>(i, local);
            }
        }
        return null;
    }
}
