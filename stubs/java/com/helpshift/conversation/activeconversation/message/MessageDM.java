// Stand-in for the Helpshift SDK message model: id, text and the local id of its conversation.
package com.helpshift.conversation.activeconversation.message;

public class MessageDM {

    public final String id;
    public final String body;
    public String conversationLocalId;

    public MessageDM(String id, String body, String conversationLocalId) {
        this.id = id;
        this.body = body;
        this.conversationLocalId = conversationLocalId;
    }
}
