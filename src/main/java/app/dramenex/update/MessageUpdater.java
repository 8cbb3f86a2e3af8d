package app.dramenex.update;

import com.helpshift.common.domain.e_2;
import com.helpshift.common.platform.s;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.c;

import java.util.List;

/**
 * Applies the message fetch: updated and new messages are stored. The conversations themselves are left
 * to the account fetch.
 */
public class MessageUpdater implements ConversationUpdateListener {

    private final com.helpshift.conversation.activeconversation.c conversationManager;

    public MessageUpdater(e_2 eventbus, s platform, com.helpshift.conversation.activeconversation.c conversationManager,
                          com.helpshift.common.domain.l.c domainConfig) {
        this.conversationManager = conversationManager;
    }

    /**
     * Does nothing, so a message fetch never changes a conversation's status.
     */
    @Override
    public void updateConversation(c localConversation, c fetchedConversation) {
    }

    @Override
    public void updateMessages(c conversation, List<MessageDM> messageDMList) {
        conversationManager.l(conversation, messageDMList);
    }

    @Override
    public void addNewMessages(List<MessageDM> messages, List<MessageDM> newMessages) {
        // Unlike ConversationUpdater, new messages go to conversationManager and the passed list
        // is left unchanged.
        conversationManager.a(newMessages);
    }
}
