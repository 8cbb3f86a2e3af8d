// Stand-in for the Helpshift SDK message update DTO (com.helpshift.conversation.pollersync.model.b): the
// conversation's messages as sent (a), the updated messages (b) and the new ones (c).
package com.helpshift.conversation.pollersync.model;

import com.helpshift.conversation.activeconversation.message.MessageDM;

import java.util.List;

public class b {

    public final List<MessageDM> a;
    public final List<MessageDM> b;
    public final List<MessageDM> c;

    public b(List<MessageDM> a, List<MessageDM> b, List<MessageDM> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
