// Stand-in for the Helpshift SDK conversation model (com.helpshift.conversation.activeconversation.model.c):
// server id (c), local id (d), messages (j), status and creation time.
package com.helpshift.conversation.activeconversation.model;

import com.helpshift.conversation.activeconversation.message.MessageDM;

import java.util.ArrayList;
import java.util.List;

public class c {

    public String c;
    public String d;
    public List<MessageDM> j = new ArrayList<>();
    public String status;
    public final long createdAt;

    public c(String localId, String serverId, long createdAt) {
        this.d = localId;
        this.c = serverId;
        this.createdAt = createdAt;
    }

    // A copy with its own message list.
    public c d() {
        c copy = new c(d, c, createdAt);
        copy.status = status;
        copy.j.addAll(j);
        return copy;
    }
}
