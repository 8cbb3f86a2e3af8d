/*
 * Syncs a list of conversations with fetched data, chunk by chunk. The list is sorted first; if
 * the caller says it isn't sorted and a local or server id repeats, it is split into chunks by
 * com.helpshift.common.e_2.e, otherwise it stays one chunk. For each chunk the account fetcher
 * runs first and its result goes to the conversation updater. Only when domainConfig.e() is
 * non-null do the message fetcher and message updater run, fed by a list built from the account
 * result. The chunk is saved last, through the shared conversationManager.
 */
package app.dramenex;

import com.helpshift.common.domain.e_2;
import com.helpshift.common.platform.s;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.c;
import com.helpshift.conversation.pollersync.exception.PollerSyncException;
import com.helpshift.conversation.pollersync.model.ConversationsLookup;
import com.helpshift.conversation.pollersync.model.a;
import com.helpshift.conversation.pollersync.model.b;
import com.helpshift.util.d0;
import com.helpshift.util.f_2;
import com.helpshift.util.j;
import com.helpshift.util.p;

import app.domain.conversation.pollersync.fetch.AccountPollerSyncFetcher;
import app.domain.conversation.pollersync.fetch.MessagePollerSyncFetcher;
import app.domain.conversation.pollersync.fetch.PollerSyncFetcher;
import app.dramenex.update.ConversationUpdateListener;
import app.dramenex.update.ConversationUpdater;
import app.dramenex.update.MessageUpdater;
import app.domain.conversation.ConversationListHelper;
import app.domain.conversation.util.sort.ConversationComparatorFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrameNexManager {

    /**
     * Shared with both fetchers and both updaters; the result of e() decides whether the message
     * fetch runs at all.
     */
    private com.helpshift.common.domain.l.c domainConfig;
    private com.helpshift.conversation.activeconversation.c conversationManager;
    private PollerSyncFetcher accountSyncer;
    private PollerSyncFetcher messageSyncer;
    private ConversationUpdateListener conversationUpdater;
    private ConversationUpdateListener messageUpdater;

    /**
     * Results of accountSyncer go to conversationUpdater and results of messageSyncer go to
     * messageUpdater, so the two pairs must stay matched.
     */
    public DrameNexManager(e_2 eventbus, s platform, com.helpshift.account.domainmodel.c accountManager,
                             com.helpshift.common.domain.l.c domainConfig,
                             com.helpshift.conversation.activeconversation.c conversationManager) {
        this.conversationManager = conversationManager;
        this.domainConfig = domainConfig;
        this.accountSyncer = new AccountPollerSyncFetcher(platform, eventbus, accountManager, domainConfig);
        this.messageSyncer = new MessagePollerSyncFetcher(platform, eventbus, domainConfig);
        this.conversationUpdater = new ConversationUpdater(conversationManager, domainConfig);
        this.messageUpdater = new MessageUpdater(eventbus, platform, conversationManager, domainConfig);
    }

    // Get all conversations to be used in the following calls
    private List<c> extractConversations(a
                                                 response) {
        List<c> result = new ArrayList<>();

        // Builds the input for the message fetch from response.c; map entries in response.d are
        // looked up by the original conversation, not by the result of d().
        for (c oldConversation : response.c) {
            c finalConversation = oldConversation.d();

            b messageUpdateDTO = response.d.get(oldConversation);

            // add the new and updated messages
            if (messageUpdateDTO != null) {
                // Both the c and b lists of the entry pass through f_2.b before being appended to
                // j; a conversation with no entry is added without appended messages.
                finalConversation.j.addAll(f_2.b(messageUpdateDTO.c));
                finalConversation.j.addAll(f_2.b(messageUpdateDTO.b));
            }

            result.add(finalConversation);
        }
        return result;
    }

    private void applyUpdates(ConversationUpdateListener updateListener, a
            response) {
        // A null listener or response leaves everything as it was.
        if (updateListener == null || response == null) {
            return;
        }
        List<c> oldConversationList = response.a;
        List<c> fetchedConversationList = response.c;
        // Fetched conversations from response.c are matched against response.a; updateConversation
        // runs only for a match and receives the matched pair's b value.
        ConversationsLookup lookup = new ConversationsLookup(oldConversationList, domainConfig);

        for (c fetchedConversation : fetchedConversationList) {
            d0<Integer, c> updatedConversationAndIndex = lookup.a(fetchedConversation);
            if (updatedConversationAndIndex != null) {
                updateListener.updateConversation(updatedConversationAndIndex.b, fetchedConversation);
            }
            // Message callbacks run even when the lookup found no match for this conversation.
            b messageUpdateDTO = response.d.get(fetchedConversation);
            if (messageUpdateDTO != null) {
                List<MessageDM> updatedMessages = messageUpdateDTO.b;
                if (!com.helpshift.common.e_2.b(updatedMessages)) {
                    updateListener.updateMessages(fetchedConversation, updatedMessages);
                }
                List<MessageDM> newMessages = messageUpdateDTO.c;
                if (!com.helpshift.common.e_2.b(newMessages)) {
                    // addNewMessages receives the entry's a list along with the new messages.
                    updateListener.addNewMessages(messageUpdateDTO.a, newMessages);
                }
            }
        }
    }

    // partitions conversation list into multiple list if duplicates are found
    private List<List<c>> chunkConversations(List<c> conversationList, boolean isSorted) {
        // Chunk the conversation list if duplicates are found
        if (!isSorted) {
            // Scans for a repeated local id (d) or server id (c) and stops at the first one; a
            // value for which f_2.b is true skips the check but is still added to its set.
            // Example: local ids x, y, x make the third conversation end the scan with a
            // duplicate.
            Set<String> localIds = new HashSet<>();
            Set<String> serverIds = new HashSet<>();
            boolean isDuplicateFound = false;
            for (c conversation : conversationList) {
                if (!com.helpshift.common.f_2.b(conversation.d) && localIds.contains(conversation.d)) {
                    isDuplicateFound = true;
                    break;
                }
                localIds.add(conversation.d);
                if (!com.helpshift.common.f_2.b(conversation.c) && serverIds.contains(conversation.c)) {
                    isDuplicateFound = true;
                    break;
                }
                serverIds.add(conversation.c);
            }
            if (isDuplicateFound) {
                p.a("HS_DrameNexManager", "Found duplicate conversations in same response, will chunk the data for processing");
                // The whole list is handed to e_2.e, whose result is used as the chunk list.
                return com.helpshift.common.e_2.e(conversationList);
            }
        }
        // With isSorted true or no duplicate found, the full list is a single chunk.
        List<List<c>> result = new ArrayList<>();
        result.add(conversationList);
        return result;
    }

    private List<c> sortConversations(List<c> conversationList) {
        // Ordering uses a comparator built from conversationManager, and
        // ConversationListHelper.sort is then applied to that result.
        List<c> conversations = j.a(conversationList, ConversationComparatorFactory.create(conversationManager));
        ConversationListHelper.sort(conversations);
        return conversations;
    }

    private void saveConversations(List<c> conversations, a
            response) {
        // Saves the chunk that was passed in, not the fetched conversations; then each map entry's
        // c list goes to conversationManager.l.
        conversationManager.k(conversations);
        Map<c, b> messageUpdateDTOMap = response.d;
        for (Map.Entry<c, b> entry : messageUpdateDTOMap.entrySet()) {
            c conv = entry.getKey();
            b value = entry.getValue();
            conversationManager.l(conv, value.c);
        }
    }

    private void processConversations(List<c> conversations) throws PollerSyncException {

        // fetch the conversations
        a response = accountSyncer.fetch(conversations);

        // apply the conversation updates
        applyUpdates(conversationUpdater, response);

        // When e() is null the message fetch is skipped but the chunk is still saved.
        if (domainConfig.e() != null) {
            // get conversations to be used for the message fetch
            List<c> conversationList = extractConversations(response);
            if (!com.helpshift.common.e_2.b(conversationList)) {
                a messageResponse = messageSyncer.fetch(conversationList);
                applyUpdates(messageUpdater, messageResponse);
            }
        }

        // Saving comes after both update passes; a PollerSyncException from either fetch leaves
        // this method before the save.
        saveConversations(conversations, response);
    }

    /**
     * Syncs the given conversations, chunk by chunk.
     *
     * @param conversations conversations to be updated
     * @param isSorted      when false, the list is chunked if it holds duplicate conversations
     */
    public void syncConversations(List<c> conversations, boolean isSorted) throws PollerSyncException {
        // An input for which e_2.b is true causes no fetch and no save.
        if (com.helpshift.common.e_2.b(conversations)) {
            return;
        }

        List<c> conversationList = sortConversations(conversations);
        // The sorted result is checked again before chunking.
        if (com.helpshift.common.e_2.b(conversationList)) {
            return;
        }

        // chunks conversation list if duplicates found
        List<List<c>> conversationChunk = chunkConversations(conversationList, isSorted);

        // process one or more chunk based on duplicate conversation check
        for (List<c> chunk : conversationChunk) {
            // Chunks are processed in order; an exception in one chunk stops the remaining chunks.
            processConversations(chunk);
        }
    }
}
