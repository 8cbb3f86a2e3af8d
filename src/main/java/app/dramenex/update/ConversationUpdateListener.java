/*
 * Callbacks through which fetched sync results are applied: one for a matched pair of local and
 * fetched conversations, one for updated messages, one for new messages.
 */
package app.dramenex.update;

import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.c;

import java.util.List;

public interface ConversationUpdateListener {

    void updateConversation(c localConversation, c
            fetchedConversation);

    void updateMessages(c conversation, List<MessageDM>
            messageDMList);

    void addNewMessages(List<MessageDM> messages, List<MessageDM>
            newMessages);
}
