package app.dramenex.update;

import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.c;

import java.util.List;

/**
 * Applies the account fetch: the server's status goes onto the local conversation, updated messages are
 * stored, new messages join the conversation's list (the poller stores them when it saves the chunk).
 */
public class ConversationUpdater implements ConversationUpdateListener {

    private final com.helpshift.conversation.activeconversation.c conversationManager;

    public ConversationUpdater(com.helpshift.conversation.activeconversation.c conversationManager,
                               com.helpshift.common.domain.l.c domainConfig) {
        this.conversationManager = conversationManager;
    }

    @Override
    public void updateConversation(c localConversation, c fetchedConversation) {
        // Only the status is taken over; the other fields of the fetched conversation are ignored.
        localConversation.status = fetchedConversation.status;
    }

    @Override
    public void updateMessages(c conversation, List<MessageDM> messageDMList) {
        conversationManager.l(conversation, messageDMList);
    }

    @Override
    public void addNewMessages(List<MessageDM> messages, List<MessageDM> newMessages) {
        // Appends in the server's order to the list the caller passes; nothing is stored here.
        messages.addAll(newMessages);
    }
}
