package app.dramenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.helpshift.common.platform.s;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.c;
import com.helpshift.conversation.pollersync.exception.PollerSyncException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DrameNexManagerTest {

    /**
     * The test puts each server copy under this prefix plus its server id. The messages route
     * copies go under the route, "/" and the id.
     */
    private static final String ACCOUNT = "/users/u1/conversations/";
    private final s platform = new s();
    private final List<String> saves = new ArrayList<>();
    private final com.helpshift.conversation.activeconversation.c store = new com.helpshift.conversation.activeconversation.c() {
        @Override
        public void k(List<c> list) {
            StringBuilder chunk = new StringBuilder();
            // One record per save. Each item adds d, its status and its number of entries in j,
            // e.g. "aresolved2" for "a", "resolved" and two entries.
            for (c conversation : list) chunk.append(conversation.d).append(conversation.status).append(conversation.j.size());
            // "+m3" is checked at save time, so it shows whether the messages route fetch finished
            // before the save.
            saves.add(chunk + (messages.containsKey("m3") ? "+m3" : ""));
            // Still saves, so the store's conversations and messages can be asserted afterwards.
            super.k(list);
        }
    };

    /**
     * A null messagesRoute means no messages route fetch happens, as the second test checks.
     */
    private DrameNexManager manager(String messagesRoute) {
        return new DrameNexManager(null, platform, new com.helpshift.account.domainmodel.c("u1"),
                new com.helpshift.common.domain.l.c(messagesRoute), store);
    }

    private static c conversation(String localId, String serverId, long createdAt, String status, MessageDM... messages) {
        c conversation = new c(localId, serverId, createdAt);
        conversation.status = status;
        conversation.j.addAll(Arrays.asList(messages));
        return conversation;
    }

    @Test
    public void chunksOnlyOnARepeatedIdAndSavesAfterBothPasses() throws Exception {
        MessageDM m1 = new MessageDM("m1", "hi", null);
        // The account copy of s1 is resolved and holds m1 and m2.
        platform.conversations.put(ACCOUNT + "s1", conversation("", "s1", 0, "resolved", m1, new MessageDM("m2", "new", null)));
        // The route copy of s1 holds m1 and m3, with no status.
        platform.conversations.put("/messages/s1", conversation("", "s1", 0, null, m1, new MessageDM("m3", "later", null)));
        // b (created 2) is passed before a (created 1), yet a is saved first. Both share s1, so
        // they are saved separately.
        manager("/messages").syncConversations(Arrays.asList(conversation("b", "s1", 2, "open", m1),
                conversation("a", "s1", 1, "open", m1)), false);
        // Each record shows "resolved", two entries and "+m3", so both saves come after the route
        // fetch.
        assertEquals(Arrays.asList("aresolved2+m3", "bresolved2+m3"), saves);

        saves.clear();
        // Emptied so "+m3" from the first sync cannot show in the second.
        store.messages.clear();
        // Blank and null server ids count as no repeat, so both are saved together without any
        // server copy merged.
        manager("/messages").syncConversations(Arrays.asList(conversation("", "", 1, "open"),
                conversation(" ", null, 2, "open")), false);
        // One save: "" + "open0", then " " + "open0".
        assertEquals(Arrays.asList("open0 open0"), saves);
    }

    @Test
    public void skipsTheMessageFetchWithoutARouteAndStopsAtAFailingChunk() throws Exception {
        platform.conversations.put(ACCOUNT + "s1", conversation("", "s1", 0, "resolved", new MessageDM("m2", "new", null)));
        platform.conversations.put("/messages/s1", conversation("", "s1", 0, null, new MessageDM("m3", "later", null)));
        try {
            // Passed in the order c (3), x (2), a (1); platform holds no copy for s9.
            manager(null).syncConversations(Arrays.asList(conversation("c", "s1", 3, "open"),
                    conversation("x", "s9", 2, "open"), conversation("a", "s1", 1, "open")), false);
            // Fails the test if the sync does not throw.
            fail();
        } catch (PollerSyncException expected) {
            // Only a was saved, with one entry and no "+m3" because there is no route.
            assertEquals(Arrays.asList("aresolved1"), saves);
            assertTrue(store.messages.containsKey("m2"));
            // m3 never arrives without a route, and c, past the failing chunk, is never stored.
            assertFalse(store.messages.containsKey("m3") || store.conversations.containsKey("c"));
        }
    }
}
