package app.domain.conversation.util.sort;

import com.helpshift.conversation.activeconversation.model.c;

import java.util.Comparator;

public class ConversationComparatorFactory {

    // Oldest conversation first.
    public static Comparator<c> create(com.helpshift.conversation.activeconversation.c conversationManager) {
        // Ascending createdAt; conversations with equal timestamps compare as equal.
        return Comparator.comparingLong(conversation -> conversation.createdAt);
    }
}
