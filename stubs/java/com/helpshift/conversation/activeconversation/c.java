// Stand-in for the Helpshift SDK internal conversation manager (com.helpshift.conversation.activeconversation.c):
// its storage is kept in memory, conversations by local id and messages by id.
package com.helpshift.conversation.activeconversation;

import com.helpshift.conversation.activeconversation.message.MessageDM;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {

    public final Map<String, com.helpshift.conversation.activeconversation.model.c> conversations = new LinkedHashMap<>();
    public final Map<String, MessageDM> messages = new LinkedHashMap<>();

    // Saves conversations.
    public void k(List<com.helpshift.conversation.activeconversation.model.c> list) {
        for (com.helpshift.conversation.activeconversation.model.c conversation : list) {
            conversations.put(conversation.d, conversation);
        }
    }

    // Saves messages of the given conversation.
    public void l(com.helpshift.conversation.activeconversation.model.c conversation, List<MessageDM> list) {
        for (MessageDM message : list) {
            message.conversationLocalId = conversation.d;
        }
        a(list);
    }

    // Saves messages under the conversation each names.
    public void a(List<MessageDM> list) {
        for (MessageDM message : list) {
            messages.put(message.id, message);
        }
    }
}
