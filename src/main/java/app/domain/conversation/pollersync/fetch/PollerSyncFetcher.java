package app.domain.conversation.pollersync.fetch;

import com.helpshift.common.f_2;
import com.helpshift.common.platform.s;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.c;
import com.helpshift.conversation.pollersync.exception.PollerSyncException;
import com.helpshift.conversation.pollersync.model.a;
import com.helpshift.conversation.pollersync.model.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the server's state of a list of conversations from one route and answers it as a response:
 * per conversation a copy carrying the server's status, and its new and updated messages.
 */
public abstract class PollerSyncFetcher {

    private final s platform;

    PollerSyncFetcher(s platform) {
        this.platform = platform;
    }

    abstract String route();

    public a fetch(List<c> conversations) throws PollerSyncException {
        // Resolved once, so every conversation in this fetch uses the same route.
        String route = route();
        List<c> fetchedConversations = new ArrayList<>();
        Map<c, b> messageUpdates = new HashMap<>();
        for (c conversation : conversations) {
            // A conversation with no server id is not on the server yet.
            if (f_2.b(conversation.c)) {
                continue;
            }
            // One request per conversation, one after the other.
            c serverConversation = platform.a(route, conversation.c);
            if (serverConversation == null) {
                // A single missing answer fails the whole fetch; nothing gathered so far is
                // returned.
                throw new PollerSyncException("No answer from " + route + " for conversation " + conversation.c);
            }
            // The server's status goes onto fetched, while conversation itself is left as it was.
            c fetched = conversation.d();
            fetched.status = serverConversation.status;
            List<MessageDM> updatedMessages = new ArrayList<>();
            List<MessageDM> newMessages = new ArrayList<>();
            for (MessageDM message : serverConversation.j) {
                // Messages unknown locally are new; known ones count as updated only when the body
                // differs, so unchanged ones are dropped.
                MessageDM known = findMessage(conversation.j, message.id);
                if (known == null) {
                    newMessages.add(new MessageDM(message.id, message.body, conversation.d));
                } else if (!message.body.equals(known.body)) {
                    updatedMessages.add(new MessageDM(message.id, message.body, conversation.d));
                }
            }
            fetchedConversations.add(fetched);
            messageUpdates.put(fetched, new b(conversation.j, updatedMessages, newMessages));
        }
        // Skipped conversations stay in the first list but have no fetched entry and no update
        // entry.
        return new a(conversations, fetchedConversations, messageUpdates);
    }

    /**
     * First match wins; null when no message has the id.
     */
    private static MessageDM findMessage(List<MessageDM> messages, String id) {
        for (MessageDM message : messages) {
            if (message.id.equals(id)) {
                return message;
            }
        }
        return null;
    }
}
